/*
 * Implements every callback of ReceivedMessageHandler with an empty body, so a message of any kind
 * handed to it is accepted and dropped. No method reads its arguments, keeps state, or touches
 * PointCache or ScaleInfoCache, and none depends on another or on call order. Because the class is
 * public and not final, a subclass can override just the callbacks it needs and keep the silent
 * handling for the rest.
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
 * Declares no fields, so every instance behaves the same and calls share no state.
 */
public class DefaultMessageHandler implements ReceivedMessageHandler {
    /**
     * The bean is never read, so passing null here has the same effect as passing a real bean.
     */
    @Override
    public void onReceivedCheckPerformanceMessage(ArtCheckPerformanceBean performanceBean) {

    }

    @Override
    public void onReceivedClassStartMessage(ArtClassBean classBean) {

    }

    @Override
    public void onReceivedClearScreenMessage(ArtClearLineBean clearLineBean) {

    }

    /**
     * Neither clientId nor the bean is checked or read; an override that uses them must add its
     * own null checks, since this default gives none.
     */
    @Override
    public void onReceivedCommandControlMessage(String clientId, ArtCommandControlBean commandControlBean) {

    }

    @Override
    public void onReceivedControlVideoMessage(ArtConVideoBean conVideoBean) {

    }

    /**
     * Unlike most callbacks, this one also gets the room id.
     */
    @Override
    public void onReceivedDrawLineMessage(ArtDrawLineBean drawLineBean, String roomId) {

    }

    @Override
    public void onReceivedNotifyMessage(ArtNotifyMessageBean notifyMessageBean) {

    }

    @Override
    public void onReceivedPicImageMessage(ArtPicImageBean picImageBean) {

    }

    @Override
    public void onReceivedPictureChangeMessage(ArtPicChangeBean picChangeBean) {

    }

    /**
     * The hello reply is dropped, so no client state is recorded when one arrives through this
     * default.
     */
    @Override
    public void onReceivedRepHelloMessage(String clientId, ArtRepHelloBean repHelloBean) {

    }

    /**
     * No bean comes with this request, and the clientId is dropped as well.
     */
    @Override
    public void onReceivedRequestUploadMessage(String clientId) {

    }

    @Override
    public void onReceivedResponseAllImageMessage(ArtRepAllImageBean allImageBean) {

    }

    @Override
    public void onReceivedResponseLineMessage(ArtRepLineBean repLineBean) {

    }

    @Override
    public void onReceivedResponseUploadMessage(ArtRepUploadBean uploadBean) {

    }

    /**
     * A bye is ignored too; this class holds no per-client record that it could remove.
     */
    @Override
    public void onReceivedSayByeMessage(String clientId) {

    }

    @Override
    public void onReceivedSayHelloMessage(String clientId, ArtSayHelloBean sayHelloBean) {

    }

    @Override
    public void onReceivedSelectPictureMessage(ArtPicSelectBean selectBean) {

    }

    @Override
    public void onReceivedSyncAllStateMessage(String clientId, ArtSyncAllstateBean syncAllstateBean) {

    }

    /**
     * This and the other two parameterless sync callbacks do nothing, so each of those signals has
     * no effect by default.
     */
    @Override
    public void onReceivedSyncDownloadMessage() {

    }

    @Override
    public void onReceivedSyncDownloadedMessage() {

    }

    @Override
    public void onReceivedSyncScreenMessage(String clientId, ArtSyncScreenBean syncScreenBean) {

    }

    @Override
    public void onReceivedSyncUploadFailedMessage() {

    }

    /**
     * The sync-video bean is dropped like all the others.
     */
    @Override
    public void onReceivedSyncVideoMessage(ArtSyncVideoBean videoBean) {

    }

    @Override
    public void onReceivedUploadLogMessage(String clientId) {

    }

    @Override
    public void onReceivedVideoConnectMessage(ArtVideoConnectBean videoConnectBean) {

    }

    @Override
    public void onReceivedVideoInfoMessage(ArtVideoInfoBean videoBean) {

    }

    @Override
    public void onReceivedVideoPerspectiveMessage(ArtVideoPerspectiveBean perspectiveBean) {

    }

    @Override
    public void onReceivedVideoReadyMessage(ArtVideoReadyBean videoReadyBean) {

    }

    @Override
    public void onReceivedVideoRecordMessage(ArtVideoRecordBean videoRecordBean) {

    }

    /**
     * The scale bean is not stored in ScaleInfoCache here, so that cache stays unchanged when this
     * default handles a zoom.
     */
    @Override
    public void onReceivedZoomMessage(ArtPicScaleBean picScaleBean) {

    }

    /**
     * This method and the two after it keep the interface's names without the on prefix, which an
     * override must match exactly.
     */
    @Override
    public void receivedCourseChooseMessage(ArtCourseChooseBean courseChooseBean) {

    }

    @Override
    public void receivedResponsePerformaceMessage(ArtRepPerformanceBean performanceBean) {

    }

    /**
     * The last callback also ignores its bean, so the handler has no side effects anywhere.
     */
    @Override
    public void receivedSyncVideoInfoMessage(ArtWindowStateInfoBean stateInfoBean) {

    }

}
