package com.talvirio.classroom.course;

import android.graphics.Bitmap;

import com.talvirio.basebusiness.bean.ClassPlanBean;
import com.talvirio.classroom.bean.newer.ArtConVideoBean;
import com.talvirio.classroom.bean.newer.ArtPicImageInfoBean;
import com.talvirio.classroom.bean.newer.ArtPicScaleInfoBean;
import com.talvirio.classroom.bean.newer.ArtRepPerformanceBean;
import com.talvirio.classroom.bean.newer.ArtSyncScreenBean;
import com.talvirio.classroom.bean.newer.ArtSyncVideoBean;
import com.talvirio.classroom.bean.newer.ArtVideoPerspectiveBean;
import com.talvirio.classroom.im.SignalType;
import com.talvirio.classroom.view.LiveDrawboardWindow;
import com.talvirio.funquiz.bean.QuestionBean;

import java.util.Map;

/**
 * Operations the course presenter uses to read and drive the classroom screen.
 */
public interface ICourseView {
    SignalType getSignalType();

    boolean hasCourseWare();

    ClassPlanBean getClassPlan();

    String getCourseId();

    void setMenuState(boolean visible, boolean authorized);

    void setVideoAndPreviewStatus(boolean open);

    /**
     * isLocal tells the own camera apart from a remote user given by userId.
     */
    void updateVideoClose(boolean isClose, String userId, boolean isLocal);

    boolean isLocalVideoClose();

    boolean isRemoteVideoClose();

    boolean isVoiceOpen();

    void forceOpenLocal();

    void switchLocalVoice(boolean open);

    void updateWindowStateForUseNormalLeave();

    void showFullScreen(boolean fullScreen);

    void swtichWindowToBig(LiveDrawboardWindow liveDrawboardWindow);

    /**
     * type is passed through with the frames map.
     */
    void updateWindowFrames(Map<String, ArtSyncScreenBean.WindowFrame> windowFrames, int type);

    void setTopTip(String tip);

    void dismissCoursePlayer();

    void syncVideo(ArtSyncVideoBean artSyncVideoBean);

    void conVideo(ArtConVideoBean artConVideoBean);

    void handlerSyncPictureZoomInfo(String windowId, ArtPicScaleInfoBean artPicScaleInfoBean);

    void handlerVideoPerspectiveMessage(ArtVideoPerspectiveBean artVideoPerspectiveBean);

    void addQuizView(QuestionBean questionBean, String questionId, String userId, String answer);

    void handlerResponsePerformaceMessage(ArtRepPerformanceBean artRepPerformanceBean);

    void setRemoteVideoOpen();

    /**
     * isTeacher selects the role the player is opened for.
     */
    void showCoursePlayer(String url, boolean isTeacher);

    void setWhiteBoardWindowId(String windowId);

    void changeToVideoWhiteboard(String coverUrl, String drawBoardId, String videoUrl);

    /**
     * Same inputs as changePictureWhiteboard, but without a bitmap.
     */
    void changErrorWhiteboard(ArtPicImageInfoBean artPicImageInfoBean, String windowId, String imageUrl, boolean isTeacher);

    void changePictureWhiteboard(Bitmap bitmap, ArtPicImageInfoBean artPicImageInfoBean, String windowId, String imageUrl, boolean isTeacher);

    String getDefaultWbPicId();

    void receiveChooseResult(int result);

    void interactiveRewards(int count);

    void pauseVideoCourse(boolean pause);

    /**
     * time comes with whether the class has already started.
     */
    void onReceivedCreateClassTime(long time, boolean isStarted);

    /**
     * Called when the local user has been removed from the room.
     */
    void kickedOutRoom();

    void showLoadingDialog();

    void cancelLoadingDialog();
}
