package com.talvirio.whiteboard.helper;
import android.graphics.Point;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import com.talvirio.whiteboard.helper.bean.newer.ArtDrawLineBean;
import com.talvirio.whiteboard.helper.bean.newer.ArtLineDicBean;
import com.talvirio.whiteboard.helper.bean.newer.ArtPicChangeBean;
import com.talvirio.whiteboard.helper.bean.newer.ArtPicImageBean;
import com.talvirio.whiteboard.helper.bean.newer.ArtPicImageInfoBean;
import com.talvirio.whiteboard.helper.bean.newer.ArtPicMoveBean;
import com.talvirio.whiteboard.helper.bean.newer.ArtPicScaleBean;
import com.talvirio.whiteboard.helper.bean.newer.ArtPicSelectBean;
import com.talvirio.whiteboard.helper.bean.newer.ArtRepAllImageBean;
import com.talvirio.whiteboard.helper.bean.newer.ArtRepLineBean;
import com.talvirio.whiteboard.helper.bean.newer.ArtScreenInfoBean;
import com.talvirio.whiteboard.helper.bean.newer.ArtSyncScreenBean;
import com.talvirio.whiteboard.helper.bean.newer.ArtTouchPointBean;
import com.talvirio.whiteboard.helper.greendao.HistoryCameraDB;
import com.talvirio.whiteboard.helper.im.viewfeatures.ChatView;
import com.talvirio.whiteboard.helper.io.DataAssembleParserV0;
import com.talvirio.whiteboard.helper.live.AgoraContract;
import com.talvirio.whiteboard.helper.live.MyZoomScroll;
import com.talvirio.whiteboard.helper.live.home.presenter.IHomePresenter;
import com.talvirio.whiteboard.helper.live.home.view.IHomeView;
import com.talvirio.whiteboard.helper.net.RxUtil;
import com.talvirio.whiteboard.helper.picmovescale.viewfeatures.PicMoveScaleView;
import com.talvirio.whiteboard.helper.point.viewfeatures.PointView;
import com.talvirio.whiteboard.helper.utils.Config;
import com.talvirio.whiteboard.helper.utils.Util;
import com.talvirio.whiteboard.helper.view.CameraAlertDialog;
import com.talvirio.whiteboard.helper.view.CourseAuthDialog;
import com.talvirio.whiteboard.helper.view.CourseDialog;
import com.talvirio.whiteboard.helper.view.PinchImageView;
import java.util.ArrayList;
import java.util.List;

/**
 * 直播界面
 */

public class LiveActivity extends AppCompatActivity implements View.OnClickListener,ChatView,Handler.Callback , PinchImageView.WbLoadListenter, PointView, PicMoveScaleView, CameraAlertDialog.OnItemClick, AgoraContract.View, IHomeView, CourseAuthDialog.Checked, CourseDialog.Choose {

    /**
     * This is static, so the lock state is shared by every instance of this activity.
     */
    public static boolean isLockScreen = false;

    //白板
    private boolean isChangPage = false;
    private ArtPicImageBean artPicImageBean;//缓存拍照bean
    private ArtPicImageInfoBean currentPicImageInfo;

    private IHomePresenter homePresenter;

    //是否上传了本地图片线的标识
    public boolean isUploadHistory = false;

    //图片发送数据
    private String swapImageId;//交换图片id


    private boolean firstSync = true;
    public ArtSyncScreenBean firstSyncScreenBean = null;

    //所有图片线
    private List<ArtPicImageInfoBean> allImageInfos = new ArrayList<>();

    public ArtLineDicBean currentLineDic = null;


    private ArtLineDicBean defaultLineDic = null;
    private ArtLineDicBean localLineDic = null;
    private ArtLineDicBean remoteLineDic = null;

    private Handler mHandler;

    //默认白板
    private PinchImageView defaultSketchView;
    //图片白板
    private PinchImageView imageSketchView;
    private PinchImageView localVideoSketchView;
    private PinchImageView remoteVideoSketchView;

    private MyZoomScroll remoteVideoFl;
    private MyZoomScroll myVideoFl;
    private MyZoomScroll whiteVideoFl;

    /**
     * This holds seconds elapsed since the server time received with the image sync.
     */
    int cnt = 0; //计时使用

    private void handleRepLineValue(int responseCode, byte[] content) {
        try {
            ArtRepLineBean artRepLineBean = (ArtRepLineBean) DataAssembleParserV0.toBean(responseCode, content);
            if (artRepLineBean != null) {
                if (homePresenter != null) {
                    homePresenter.clearAllWb(defaultSketchView, localVideoSketchView, remoteVideoSketchView, imageSketchView);
                }

                // The small window is one sixth of the screen per side. On a 1920x1080 screen that
                // is 320x180, so the shrunk local window is placed at (1600, 900).
                int xLen = (int) (Config.Screenwidth / 6f);
                int yLen = (int) (Config.Screenheight / 6f);

                List<ArtLineDicBean> artLineDicBeanList = artRepLineBean.getArtLineDicBeanList();
                if (artLineDicBeanList != null && !artLineDicBeanList.isEmpty()) {
                    // The database write runs asynchronously. The on-screen replay below does not
                    // wait for it.
                    RxUtil.opDb(() -> {
                        for (ArtLineDicBean obj : artLineDicBeanList) {
                            // Stored records for each window id are deleted before inserting, so a
                            // repeated sync replaces the history instead of duplicating it.
                            HistoryCameraDB.getInstance().deleteArtPicImageInfoData(obj.getWindowId());
                        }
                        HistoryCameraDB.getInstance().insertLineHistory(artLineDicBeanList);
                    }).compose(RxUtil.netUI())
                            .subscribe();
                    for (ArtLineDicBean artLineDicBean : artLineDicBeanList) {
                        // This window id marks the default board. Any id that matches neither the
                        // default board nor a device id falls through to the image board.
                        if (artLineDicBean.getWindowId().equals("default_disImage")) {
                            defaultLineDic = artLineDicBean;
                            receiveLine(defaultSketchView, defaultLineDic);
                        } else if (artLineDicBean.getWindowId().equals(GlobalConstants.remoteDeviceId)) {//远端画线----小窗口
                            remoteLineDic = artLineDicBean;
                            // The small remote window is switched to its big state only around
                            // receiveLine and switched back right after, so the lines are replayed
                            // while the view has its big-window size. Keep receiveLine between the
                            // two updateWindow calls.
                            if (!remoteVideoFl.isBigWindow()) {
                                remoteVideoFl.updateWindow(true);
                                receiveLine(remoteVideoSketchView, remoteLineDic);
                                remoteVideoFl.updateWindow(false);
                            } else {
                                receiveLine(remoteVideoSketchView, remoteLineDic);
                            }
                        } else if (artLineDicBean.getWindowId().equals(GlobalConstants.uniqueDeviceId)) {//本地画线----小窗口
                            localLineDic = artLineDicBean;
                            // This is the same temporary enlarge, replay and shrink as for the
                            // remote window. Here the window returns to the bottom-right corner,
                            // one sixth of the screen in from each edge.
                            if (!myVideoFl.isBigWindow()) {
                                myVideoFl.updateWindow(true, 0, 0);
                                receiveLine(localVideoSketchView, localLineDic);
                                myVideoFl.updateWindow(false, Config.Screenwidth - xLen, Config.Screenheight - yLen);
                            } else {
                                receiveLine(localVideoSketchView, localLineDic);
                            }
                        } else {
                            currentLineDic = artLineDicBean;
                            receiveLine(imageSketchView, currentLineDic);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Parse failures are logged and swallowed, so a bad packet leaves the boards as they
            // were. The clear above happens only after a successful parse.
            Util.mapPoit("同步数据接收对方线数据，数据解析失败" + e.getMessage());
            e.printStackTrace();
        }
    }

    private void handleRepAllImageValue(int responseCode, byte[] content) {
        try {
            ArtRepAllImageBean artRepAllImageBean = (ArtRepAllImageBean) DataAssembleParserV0.toBean(responseCode, content);
            if (artRepAllImageBean != null) {
                // createTime arrives in seconds and is stored in milliseconds.
                GlobalConstants.SERVICETIME = artRepAllImageBean.getCreateTime() * 1000L;// 服务器时间戳,精确到毫秒
                // This is the elapsed time in whole seconds since the server timestamp, adjusted
                // by DIFFERENCE. With now = 1,000,000 ms, SERVICETIME = 940,000 ms and DIFFERENCE
                // = 0 it gives 60. A negative result, from a local clock behind the server, is
                // clamped to 0 below.
                cnt = (int) (System.currentTimeMillis() - GlobalConstants.SERVICETIME + GlobalConstants.DIFFERENCE) / 1000;
                if (cnt < 0) {
                    cnt = 0;
                }
                List<ArtPicImageInfoBean> artPicImageInfoBeanList = artRepAllImageBean.getArtPicImageInfoBeanList();
                if (artPicImageInfoBeanList != null && !artPicImageInfoBeanList.isEmpty()) {
                    RxUtil.opDb(() -> {
                        artPicImageBean = HistoryCameraDB.getInstance().loadArtPicImageData(GlobalConstants.getRoomId());
                        if (artPicImageBean == null) {
                            artPicImageBean = new ArtPicImageBean();
                            artPicImageBean.setId(GlobalConstants.getRoomId());
                            HistoryCameraDB.getInstance().saveArtPicImageData(artPicImageBean);
                        }
                        // The cached list is replaced by the received one, not merged. This
                        // happens inside the database task.
                        allImageInfos = artPicImageInfoBeanList;
                        for (ArtPicImageInfoBean obj : allImageInfos) {
                            obj.setRoomId(artPicImageBean.getId());
                        }
                        //加到数据库，更新图片信息
                        insertOrUpdateImageDB(allImageInfos);
                    }).compose(RxUtil.netUI())
                            .subscribe();

                    // The database update above is still queued when the current image id is
                    // empty. Only the on-screen switch is skipped.
                    if (TextUtils.isEmpty(artRepAllImageBean.getCurrentImageId())) {
                        Util.mapPoit("接收到数据解析失败，当前白板viewId为空");
                        return;
                    }

                    for (ArtPicImageInfoBean obj : artPicImageInfoBeanList) {
                        obj.setRoomId(GlobalConstants.getRoomId());

                        // With the whiteboard in the small window, every received item is applied
                        // in turn to the current view, so the last one stays displayed. In the big
                        // window, only the item whose id matches the current image id is shown,
                        // and the loop stops there.
                        if (whiteVideoFl != null && !whiteVideoFl.isBigWindow()) {
                            PinchImageView pinchImageView = whiteVideoFl.getCurrentPinchImageView();
                            pinchImageView.setPicImageInfo(obj);
                            changeImage(pinchImageView.getPicImageInfo());
                        } else if (whiteVideoFl != null && whiteVideoFl.isBigWindow() && obj.getPicId().equals(artRepAllImageBean.getCurrentImageId())) {
                            currentPicImageInfo = obj;
                            changeImage(currentPicImageInfo);
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            Util.mapPoit("同步数据接收对方白板图片数据，数据解析失败" + e.getMessage());
            e.printStackTrace();
        }
    }


    private void handlePicChangeValue(int responseCode, byte[] content) {
        try {
            // The flag is raised before parsing. Every path that does not reach a database write
            // lowers it again, including parse failures.
            isChangPage = true;
            ArtPicChangeBean artPicChangeBean = (ArtPicChangeBean) DataAssembleParserV0.toBean(responseCode, content);
            if (artPicChangeBean != null && artPicChangeBean.getArtPicImageInfoBean() != null) {
                swapImageId = artPicChangeBean.getArtPicImageInfoBean().getPicId();
            }
            if (whiteVideoFl != null) {
                PinchImageView mSketchView = whiteVideoFl.getCurrentPinchImageView();
                if (mSketchView != null) {
                    if (artPicChangeBean != null && artPicChangeBean.getArtPicImageInfoBean() != null) {
                        // A different picture from the one shown triggers a full page change. The
                        // same picture only has its lines redrawn on the image board.
                        if (!artPicChangeBean.getArtPicImageInfoBean().getPicId().equals(mSketchView.getPicImageInfo().getPicId())) {
                            RxUtil.opDb(() -> {
                                // Delete-then-insert replaces the stored record for this picture
                                // id with the received lines.
                                HistoryCameraDB.getInstance().deleteArtPicImageInfoData(artPicChangeBean.getArtPicImageInfoBean().getPicId());
                                ArtPicImageInfoBean mArtPicImageInfoBean = artPicChangeBean.getArtPicImageInfoBean();
                                HistoryCameraDB.getInstance().insertLineHistory(mArtPicImageInfoBean);
                            }).compose(RxUtil.netUI())
                                    .subscribe(isTrue -> {
                                        ArtLineDicBean artLineDicBean = new ArtLineDicBean();
                                        artLineDicBean.setWindowId(artPicChangeBean.getArtPicImageInfoBean().getPicId());
                                        artLineDicBean.setArtDrawLineBeanList(artPicChangeBean.getArtPicImageInfoBean().getArtDrawLineBeanList());
                                        currentLineDic = artLineDicBean;
                                        receivePageChage(artPicChangeBean);
                                    });
                        } else {
                            RxUtil.opDb(() -> {
                                HistoryCameraDB.getInstance().deleteArtPicImageInfoData(artPicChangeBean.getArtPicImageInfoBean().getPicId());
                                ArtPicImageInfoBean mArtPicImageInfoBean = artPicChangeBean.getArtPicImageInfoBean();
                                HistoryCameraDB.getInstance().insertLineHistory(mArtPicImageInfoBean);
                            }).compose(RxUtil.netUI())
                                    .subscribe(isTrue -> {
                                        ArtLineDicBean artLineDicBean = new ArtLineDicBean();
                                        artLineDicBean.setWindowId(artPicChangeBean.getArtPicImageInfoBean().getPicId());
                                        artLineDicBean.setArtDrawLineBeanList(artPicChangeBean.getArtPicImageInfoBean().getArtDrawLineBeanList());
                                        currentLineDic = artLineDicBean;
                                        receiveLine(imageSketchView, currentLineDic);
                                    });
                        }
                    } else {
                        isChangPage = false;
                    }
                } else {
                    isChangPage = false;
                }
            } else {
                isChangPage = false;
            }
        } catch (Exception e) {
            isChangPage = false;
            Util.mapPoit("接收对方发送切换页IM解析失败" + e.getMessage());
            e.printStackTrace();
        }
    }

    private void handlePicScaleValue(int responseCode, byte[] content) {
        try {
            ArtPicScaleBean artPicScaleBean = (ArtPicScaleBean) DataAssembleParserV0.toBean(responseCode, content);
            if (artPicScaleBean != null) {
                receiveScaleCom(artPicScaleBean);
            }
        } catch (Exception e) {
            Util.mapPoit("接收对方放缩IM解析失败" + e.getMessage());
            e.printStackTrace();
        }

    }

    private void handlePicMoveValue(int responseCode, byte[] content) {
        try {
            ArtPicMoveBean artPicMoveBean = (ArtPicMoveBean) DataAssembleParserV0.toBean(responseCode, content);
            if (artPicMoveBean != null) {
                receiveTranslateCom(artPicMoveBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void handlePicSelectValue(int responseCode, byte[] content) {
        ArtPicSelectBean artPicSelectBean = null;
        try {
            // The flag is set before parsing and cleared again only when parsing throws.
            isUploadHistory = true;
            artPicSelectBean = (ArtPicSelectBean) DataAssembleParserV0.toBean(responseCode, content);
        } catch (Exception e) {
            isUploadHistory = false;
            e.printStackTrace();
        }
        if (artPicSelectBean != null) {
            List<ArtPicImageInfoBean> artPicImageInfoBeanList = artPicSelectBean.getArtPicImageInfoBeanList();
            // Loading or creating the room record runs asynchronously, so the inserts below are
            // not ordered after it.
            RxUtil.opDb(() -> {
                artPicImageBean = HistoryCameraDB.getInstance().loadArtPicImageData(GlobalConstants.getRoomId());
                if (artPicImageBean == null) {
                    artPicImageBean = new ArtPicImageBean();
                    artPicImageBean.setId(GlobalConstants.getRoomId());
                    HistoryCameraDB.getInstance().saveArtPicImageData(artPicImageBean);
                }
            }).compose(RxUtil.netUI())
                    .subscribe();
            for (ArtPicImageInfoBean obj : artPicImageInfoBeanList) {
                obj.setRoomId(GlobalConstants.getRoomId());
            }
            insertOrUpdateImageDB(artPicImageInfoBeanList);

            if (artPicImageInfoBeanList != null && !artPicImageInfoBeanList.isEmpty()) {
                List<ArtPicImageInfoBean> beanList;
                // The first entry's type decides which filter is used for the whole list.
                if (artPicImageInfoBeanList.get(0).getType() == 2) {
                    beanList = removeElementComCourse(artPicImageInfoBeanList);
                } else {
                    beanList = removeElementCom(artPicImageInfoBeanList);
                }
                if (beanList != null && !beanList.isEmpty()) {
                    // The first entry left after filtering becomes the displayed image.
                    ArtPicImageInfoBean currentImgInfo = beanList.get(0);
                    if (currentImgInfo != null) {
                        // When the screen is locked, the received lines overwrite the stored ones.
                        // Otherwise the lines already stored for this picture are loaded and shown
                        // in place of the received ones.
                        if (isLockScreen) {
                            RxUtil.opDb(() -> {
                                HistoryCameraDB.getInstance().deleteArtPicImageInfoData(currentImgInfo.getPicId());
                                HistoryCameraDB.getInstance().insertLineHistory(currentImgInfo);
                            }).compose(RxUtil.netUI())
                                    .subscribe(isTrue -> {
                                        ArtLineDicBean artLineDicBean = new ArtLineDicBean();
                                        artLineDicBean.setWindowId(currentImgInfo.getPicId());
                                        artLineDicBean.setArtDrawLineBeanList(currentImgInfo.getMArtDrawLineBeanList());
                                        currentLineDic = artLineDicBean;
                                        changeImage(currentImgInfo);
                                    });
                        } else {
                            RxUtil.opDb(() -> {
                                ArtPicImageInfoBean mArtPicImageInfoBean = HistoryCameraDB.getInstance().loadArtDrawLineData(currentImgInfo.getPicId());
                                List<ArtDrawLineBean> artDrawLineBeanList = new ArrayList<>();
                                // Without a stored record, currentLineDic keeps its previous value
                                // and the image is shown with the lines it arrived with.
                                if (mArtPicImageInfoBean != null) {
                                    mArtPicImageInfoBean.resetMArtDrawLineBeanList();
                                    List<ArtDrawLineBean> mList = mArtPicImageInfoBean.getMArtDrawLineBeanList();
                                    if (mList != null) {
                                        for (ArtDrawLineBean artDrawLineBean : mList) {
                                            // Each stored line reloads its touch points and copies
                                            // them into the list that receiveLine reads.
                                            artDrawLineBean.resetMArtTouchPointBeanList();
                                            artDrawLineBean.setArtTouchPointBeanList(artDrawLineBean.getMArtTouchPointBeanList());
                                            artDrawLineBeanList.add(artDrawLineBean);
                                        }
                                    }
                                    currentImgInfo.setArtDrawLineBeanList(artDrawLineBeanList);
                                    ArtLineDicBean artLineDicBean = new ArtLineDicBean();
                                    artLineDicBean.setWindowId(mArtPicImageInfoBean.getPicId());
                                    artLineDicBean.setArtDrawLineBeanList(artDrawLineBeanList);
                                    currentLineDic = artLineDicBean;
                                }

                            }).compose(RxUtil.netUI())
                                    .subscribe(isTrue -> changeImage(currentImgInfo));
                        }
                    }
                }
            }
        }
    }

    /**
     * 接收线
     */
    private void receiveLine(PinchImageView sketchView, ArtLineDicBean artLineDicBean) {

        // Lines are replayed only when the dictionary's window id equals the view's id. A view
        // with an empty id is ignored.
        if (sketchView != null && !TextUtils.isEmpty(sketchView.getViewid()) && artLineDicBean != null && artLineDicBean.getWindowId().equals(sketchView.getViewid())) {
            List<ArtDrawLineBean> artDrawLineBeanList = artLineDicBean.getArtDrawLineBeanList();
            if (artDrawLineBeanList != null && !artDrawLineBeanList.isEmpty()) {
                for (ArtDrawLineBean artDrawLineBean : artDrawLineBeanList) {
                    List<ArtTouchPointBean> artTouchPointBeanList = artDrawLineBean.getArtTouchPointBeanList();
                    if (artTouchPointBeanList != null && !artTouchPointBeanList.isEmpty()) {
                        for (ArtTouchPointBean artTouchPointBean : artTouchPointBeanList) {
                            if (sketchView != null) {
                                receiveLineAsLine(sketchView, artTouchPointBean);
                            }
                        }
                    }
                }
                // The replayed list is saved on the view's bean. An empty list leaves the bean's
                // existing lines untouched.
                sketchView.getArtPicImageInfoBean().setArtDrawLineBeanList(artDrawLineBeanList);
            }
            // This runs even when there were no lines to draw, so the pending screen sync and the
            // paint/eraser state are always applied after a matching dictionary arrives.
            wbDoneSyncScreen();
            setPaintOreraserState(sketchView);
        }
    }


    /**
     * 白板渲染完成
     */
    private void wbDoneSyncScreen() {
        if (firstSync) {
            firstSync = false;
        }
        // firstSyncScreenBean is replayed one second after each board finishes rendering, not only
        // the first time.
        if (firstSyncScreenBean != null) {
            // The Handler is created lazily on the calling thread's Looper, so this must first run
            // on a thread that has one.
            if (mHandler == null)
                mHandler = new Handler();
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    recvierLockScreenCom(firstSyncScreenBean);
                }
            }, 1000);
        }
    }

    /**
     * 按对方屏幕比例调整视频画面大小
     */
    private SurfaceView handlerSurface(SurfaceView localSurface, ArtScreenInfoBean artScreenInfoBean) {
        if (localSurface != null) {
            // The black background fills the bars left around the resized surface.
            remoteVideoFl.setBackgroundColor(getResources().getColor(R.color.black));
            ViewGroup.LayoutParams params = localSurface.getLayoutParams();
            int newWidth;
            int newHeight;
            // Explicit layout params win. The container's current size is used only when the
            // surface has none.
            if (params != null) {
                newWidth = params.width;
                newHeight = params.height;
            } else {
                newWidth = remoteVideoFl.getWidth();
                newHeight = remoteVideoFl.getHeight();
            }
            // This is the remote screen's width-to-height ratio. The surface is shrunk along one
            // axis to match it and centred.
            float artWidth = artScreenInfoBean.getWidth() / artScreenInfoBean.getHeight();
            float viewWidth = (1.0f * newWidth) / newHeight;
            // The view is narrower than the remote ratio, so full width is kept and the height is
            // reduced. With ratio 2.0 in a 1000x1000 view the result is 1000x500.
            if (viewWidth < artWidth) {
                int newNeedH = (int) ((1.0f * newWidth) / artWidth);
                params = new RelativeLayout.LayoutParams(newWidth, newNeedH);
                ((RelativeLayout.LayoutParams) params).addRule(RelativeLayout.CENTER_IN_PARENT);
                localSurface.setLayoutParams(params);
                return localSurface;
            } else if (viewWidth > artWidth) {
                int newNeedW = (int) (artWidth * newHeight);
                params = new RelativeLayout.LayoutParams(newNeedW, newHeight);
                ((RelativeLayout.LayoutParams) params).addRule(RelativeLayout.CENTER_IN_PARENT);
                localSurface.setLayoutParams(params);
                return localSurface;
            }
        }
        // A null surface or an equal ratio is returned unchanged.
        return localSurface;
    }

    /**
     * This applies the same fit as handlerSurface, but against the full screen, and returns the
     * size instead of applying it. On a 1920x1080 screen, a ratio of 1.333 gives 1440x1080.
     */
    public Point obtainNewSie(ArtScreenInfoBean artScreenInfoBean) {
        Point point = new Point();
        int newWidth = Config.Screenwidth;
        int newHeight = Config.Screenheight;
        float artWidth = artScreenInfoBean.getWidth() / artScreenInfoBean.getHeight();
        float viewWidth = (1.0f * newWidth) / newHeight;
        if (viewWidth < artWidth) {
            int newNeedH = (int) ((1.0f * newWidth) / artWidth);
            point.x = newWidth;
            point.y = newNeedH;
            return point;
        } else if (viewWidth > artWidth) {
            int newNeedW = (int) (artWidth * newHeight);
            point.x = newNeedW;
            point.y = newHeight;
            return point;

        }
        // An equal ratio keeps the full screen size.
        point.x = Config.Screenwidth;
        point.y = Config.Screenheight;
        return point;
    }
}
