/*
 * Contract a course screen exposes to its presenter and controllers. It answers queries for signal
 * type, courseware, class plan and course id, and toggles menu, window, video and voice state. It
 * also applies synced room messages to the whiteboard windows: video sync and control, picture
 * zoom, video perspective, quizzes, performance responses and rewards. The screen can switch a
 * whiteboard between picture, error and video content, pause a course video or show a course
 * player, and react to class start time and being kicked out.
 */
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

public interface ICourseView {
    /**
     * The same SignalType that VerifyRoomContract's verifySuccess hands over after room
     * verification.
     */
    SignalType getSignalType();

    boolean hasCourseWare();

    ClassPlanBean getClassPlan();

    String getCourseId();

    /**
     * Both flags arrive together, so the menu is redrawn from a full state rather than one change
     * at a time.
     */
    void setMenuState(boolean authorized, boolean screenUnlocked);

    void setVideoAndPreviewStatus(boolean freeze);

    /**
     * isFromSelfMenu tells a change from this user's own menu, which is signalled to the room.
     */
    void updateVideoClose(boolean closeVideo, String windowId, boolean isFromSelfMenu);

    boolean isLocalVideoClose();

    boolean isRemoteVideoClose();

    boolean isVoiceClose();

    void forceOpenLocal();

    void switchLocalVoice(boolean close);

    void updateWindowStateForUseNormalLeave();

    void showFullScreen(boolean fullScreen);

    void swtichWindowToBig(LiveDrawboardWindow liveDrawboardWindow);

    /**
     * CourseController passes the remote platform as showType.
     */
    void updateWindowFrames(Map<String, ArtSyncScreenBean.WindowFrame> windowFrames, int showType);

    void setTopTip(String tip);

    void dismissCoursePlayer();

    /**
     * Takes the same bean as AbsCoursePlayerDialog.syncVideo, which aligns play or pause and
     * position with the sender.
     */
    void syncVideo(ArtSyncVideoBean artSyncVideoBean);

    /**
     * Takes the same bean as AbsCoursePlayerDialog.conVideo, which applies close, pause or play
     * commands.
     */
    void conVideo(ArtConVideoBean artConVideoBean);

    /**
     * The zoom info is tied to one drawboard by drawboardId, so only that window is rescaled.
     */
    void handlerSyncPictureZoomInfo(String drawboardId, ArtPicScaleInfoBean artPicScaleInfoBean);

    void handlerVideoPerspectiveMessage(ArtVideoPerspectiveBean artVideoPerspectiveBean);

    /**
     * The quiz is attached to the drawboard named by drawBoardId, with url and coverUrl supplied
     * for it.
     */
    void addQuizView(QuestionBean question, String url, String coverUrl, String drawBoardId);

    void handlerResponsePerformaceMessage(ArtRepPerformanceBean artRepPerformanceBean);

    void setRemoteVideoOpen();

    /**
     * isShowDialog plays the video in a dialog instead of the drawboard window.
     */
    void showCoursePlayer(String coursePlayerUrl, boolean isShowDialog);

    void setWhiteBoardWindowId(String windowId);

    /**
     * Turns the given drawboard into a video board that has a cover image and a video url.
     */
    void changeToVideoWhiteboard(String coverUrl, String drawBoardId, String videoUrl);

    /**
     * Unlike changePictureWhiteboard it carries no Bitmap. forecShow is passed as spelled and is
     * used the same way in both methods.
     */
    void changErrorWhiteboard(ArtPicImageInfoBean artPicImageInfoBean, String pageNum, String page, boolean forecShow);

    void changePictureWhiteboard(Bitmap bitmap, ArtPicImageInfoBean artPicImageInfoBean, String pageNum, String page, boolean forecShow);

    /**
     * Picture id of the default whiteboard image, as kept by the screen.
     */
    String getDefaultWbPicId();

    void receiveChooseResult(int result);

    void interactiveRewards(int type);

    void pauseVideoCourse(boolean pause);

    /**
     * isServiceTime tells a start time that the server sent.
     */
    void onReceivedCreateClassTime(long startTime, boolean isServiceTime);

    void kickedOutRoom();

    /**
     * Paired with cancelLoadingDialog, which should follow once the pending work ends.
     */
    void showLoadingDialog();

    void cancelLoadingDialog();
}
