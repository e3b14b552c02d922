/*
 * Sets out what the home screen asks of its presenter for the room's boards: creating, clearing
 * and destroying them, drawing received lines, turning pages and fetching history images. Each
 * operation takes the views it acts on as parameters. These are PinchImageView boards,
 * MyZoomScroll windows and SurfaceView video previews.
 */
package com.talvirio.whiteboard.helper.live.home.presenter;

import android.view.SurfaceView;

import com.talvirio.whiteboard.helper.bean.newer.ArtDrawLineBean;
import com.talvirio.whiteboard.helper.bean.newer.ArtLineDicBean;
import com.talvirio.whiteboard.helper.bean.newer.ArtPicImageInfoBean;
import com.talvirio.whiteboard.helper.bean.newer.ArtSyncScreenBean;
import com.talvirio.whiteboard.helper.live.MyZoomScroll;
import com.talvirio.whiteboard.helper.view.PinchImageView;

import java.util.List;

/**
 * The room's boards: the default whiteboard, the two video boards and the picture board, their
 * lines, pages and the layout the peer's lock state asks for.
 */
public interface IHomePresenter {
    void destoryWidget();

    void initDefaultWb(PinchImageView defaultSketchView);

    void destoryWb(PinchImageView firstSketchView, PinchImageView secondSketchView, PinchImageView thirdSketchView, PinchImageView fourthSketchView);

    void clearAllWb(PinchImageView firstSketchView, PinchImageView secondSketchView, PinchImageView thirdSketchView, PinchImageView preView);

    void wbCleanScreen(PinchImageView currentPinchImageView);

    /**
     * Gets everything for finishing a board load in one call: the board style, the board and its
     * scroll window, the line dictionary, the video preview and its video mode.
     */
    void wbLoadComplete(PinchImageView.WB_STYLE style, PinchImageView currentPinchImageView, MyZoomScroll scrollView,
                        ArtLineDicBean currentLineDic, SurfaceView preview, MyZoomScroll.VIDEO_MODEL videoModel);

    void initLocalVideoWb(PinchImageView currentPinchImageView);

    void initRemoteVideoWb(MyZoomScroll scrollView, PinchImageView currentPinchImageView, boolean isClear);

    /**
     * The picture info, its page path and picId arrive together with the isAdd flag.
     */
    void addWhileViewCom(PinchImageView currentPinchImageView, ArtPicImageInfoBean artPicImageInfoBean, String pagePath, String picId, boolean isAdd);

    void receiveLineAndDraw(ArtDrawLineBean artDrawLineBean, PinchImageView pinchImageView);

    void reDraw(MyZoomScroll myZoomScroll);

    void changePage(ArtPicImageInfoBean artPicImageInfoBean, PinchImageView currentImageView);

    /**
     * The sync-screen bean is applied across three windows, two boards and two video surfaces, all
     * supplied by the caller.
     */
    void handlerLockScreen(ArtSyncScreenBean artSyncScreenBean, MyZoomScroll firstWindow, MyZoomScroll secondWindow, MyZoomScroll thirdWindow,
                           PinchImageView firstSketchView, PinchImageView secondSketchView, SurfaceView firstSurfaceView, SurfaceView secondSurfaceView);

    /**
     * Takes the list of picture infos whose images are to be fetched.
     */
    void downloadHistoryImage(List<ArtPicImageInfoBean> imagePagePathList);
}
