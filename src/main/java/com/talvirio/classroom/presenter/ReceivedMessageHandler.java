/*
 * Declares the callback contract that DefaultMessageHandler fills with empty bodies. Every method
 * returns void, so a handler reacts to a message but cannot answer through the return value.
 * Parameter lists vary by kind: some take a clientId, some a bean, some both, and three take
 * nothing.
 */
package com.talvirio.classroom.presenter;

import com.talvirio.classroom.bean.newer.ArtCheckPerformanceBean;
import com.talvirio.classroom.bean.newer.ArtClassBean;
import com.talvirio.classroom.bean.newer.ArtClearLineBean;
import com.talvirio.classroom.bean.newer.ArtCommandControlBean;
import com.talvirio.classroom.bean.newer.ArtConVideoBean;
import com.talvirio.classroom.bean.newer.ArtCourseChooseBean;
import com.talvirio.classroom.bean.newer.ArtDrawLineBean;
import com.talvirio.classroom.bean.newer.ArtNotifyMessageBean;
import com.talvirio.classroom.bean.newer.ArtPicChangeBean;
import com.talvirio.classroom.bean.newer.ArtPicImageBean;
import com.talvirio.classroom.bean.newer.ArtPicScaleBean;
import com.talvirio.classroom.bean.newer.ArtPicSelectBean;
import com.talvirio.classroom.bean.newer.ArtRepAllImageBean;
import com.talvirio.classroom.bean.newer.ArtRepHelloBean;
import com.talvirio.classroom.bean.newer.ArtRepLineBean;
import com.talvirio.classroom.bean.newer.ArtRepPerformanceBean;
import com.talvirio.classroom.bean.newer.ArtRepUploadBean;
import com.talvirio.classroom.bean.newer.ArtSayHelloBean;
import com.talvirio.classroom.bean.newer.ArtSyncAllstateBean;
import com.talvirio.classroom.bean.newer.ArtSyncScreenBean;
import com.talvirio.classroom.bean.newer.ArtSyncVideoBean;
import com.talvirio.classroom.bean.newer.ArtVideoConnectBean;
import com.talvirio.classroom.bean.newer.ArtVideoInfoBean;
import com.talvirio.classroom.bean.newer.ArtVideoPerspectiveBean;
import com.talvirio.classroom.bean.newer.ArtVideoReadyBean;
import com.talvirio.classroom.bean.newer.ArtVideoRecordBean;
import com.talvirio.classroom.bean.newer.ArtWindowStateInfoBean;

/**
 * One callback per kind of incoming classroom message. Implementations receive the parsed bean,
 * plus the sender's clientId where the message has one.
 */
public interface ReceivedMessageHandler {

    /**
     * Takes only the bean; performance responses come back through
     * receivedResponsePerformaceMessage with a different bean type.
     */
    void onReceivedCheckPerformanceMessage(ArtCheckPerformanceBean performanceBean);

    void onReceivedClassStartMessage(ArtClassBean classBean);

    void onReceivedClearScreenMessage(ArtClearLineBean clearLineBean);

    /**
     * Callbacks that take both put the clientId before the bean, as here; only the draw-line
     * callback takes the bean first, followed by a room id.
     */
    void onReceivedCommandControlMessage(String clientId, ArtCommandControlBean commandControlBean);

    void  onReceivedControlVideoMessage(ArtConVideoBean conVideoBean);

    /**
     * The roomId here is the room the line was received in, which MessageController sets on the
     * receive task. It arrives separately from the bean.
     */
    void onReceivedDrawLineMessage(ArtDrawLineBean drawLineBean, String roomId);

    void onReceivedNotifyMessage(ArtNotifyMessageBean notifyMessageBean);

    void onReceivedPicImageMessage(ArtPicImageBean picImageBean);

    void onReceivedPictureChangeMessage(ArtPicChangeBean picChangeBean);

    void onReceivedRepHelloMessage(String clientId, ArtRepHelloBean repHelloBean);

    /**
     * An upload request carries only the sender's clientId and no bean.
     */
    void onReceivedRequestUploadMessage(String clientId);

    void onReceivedResponseAllImageMessage(ArtRepAllImageBean allImageBean);

    void onReceivedResponseLineMessage(ArtRepLineBean repLineBean);

    void onReceivedResponseUploadMessage(ArtRepUploadBean uploadBean);

    /**
     * A bye, like an upload request, brings only the sender's clientId and no bean.
     */
    void onReceivedSayByeMessage(String clientId);

    void onReceivedSayHelloMessage(String clientId, ArtSayHelloBean sayHelloBean);

    void onReceivedSelectPictureMessage(ArtPicSelectBean selectBean);

    void onReceivedSyncAllStateMessage(String clientId, ArtSyncAllstateBean syncAllstateBean);

    /**
     * No parameters are passed, so an implementation learns nothing about the sender or content
     * beyond which callback ran.
     */
    void onReceivedSyncDownloadMessage();

    void onReceivedSyncDownloadedMessage();

    void onReceivedSyncScreenMessage(String clientId, ArtSyncScreenBean syncScreenBean);

    void onReceivedSyncUploadFailedMessage();

    void onReceivedSyncVideoMessage(ArtSyncVideoBean videoBean);

    /**
     * Also carries only a clientId, with no bean.
     */
    void onReceivedUploadLogMessage(String clientId);

    void onReceivedVideoConnectMessage(ArtVideoConnectBean videoConnectBean);

    /**
     * Takes ArtVideoInfoBean, a different type from the ArtWindowStateInfoBean passed to
     * receivedSyncVideoInfoMessage.
     */
    void onReceivedVideoInfoMessage(ArtVideoInfoBean videoBean);

    void onReceivedVideoPerspectiveMessage(ArtVideoPerspectiveBean perspectiveBean);

    void onReceivedVideoReadyMessage(ArtVideoReadyBean videoReadyBean);

    void onReceivedVideoRecordMessage(ArtVideoRecordBean videoRecordBean);

    /**
     * The zoom arrives as an ArtPicScaleBean, a different type from the ArtPicScaleInfoBean
     * records that ScaleInfoCache stores.
     */
    void onReceivedZoomMessage(ArtPicScaleBean picScaleBean);

    /**
     * This and the next two methods are named without the on prefix used elsewhere; an
     * implementation must match these names exactly, as DefaultMessageHandler does.
     */
    void receivedCourseChooseMessage(ArtCourseChooseBean courseChooseBean);

    void receivedResponsePerformaceMessage(ArtRepPerformanceBean performanceBean);

    void receivedSyncVideoInfoMessage(ArtWindowStateInfoBean stateInfoBean);

}
