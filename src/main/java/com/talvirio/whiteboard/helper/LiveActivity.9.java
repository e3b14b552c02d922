package com.talvirio.whiteboard.helper;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.tencent.imsdk.TIMMessage;
import com.talvirio.whiteboard.helper.bean.newer.ArtDrawLineBean;
import com.talvirio.whiteboard.helper.bean.newer.ArtLineDicBean;
import com.talvirio.whiteboard.helper.bean.newer.ArtPicImageBean;
import com.talvirio.whiteboard.helper.bean.newer.ArtPicImageInfoBean;
import com.talvirio.whiteboard.helper.bean.newer.ArtPicScaleInfoBean;
import com.talvirio.whiteboard.helper.bean.newer.ArtRepUploadBean;
import com.talvirio.whiteboard.helper.bean.newer.ArtTouchPointBean;
import com.talvirio.whiteboard.helper.greendao.HistoryCameraDB;
import com.talvirio.whiteboard.helper.im.bean.CustomBean;
import com.talvirio.whiteboard.helper.im.model.CustomMessage;
import com.talvirio.whiteboard.helper.im.presenter.ChatPresenter;
import com.talvirio.whiteboard.helper.im.viewfeatures.ChatView;
import com.talvirio.whiteboard.helper.io.DataAssembleParserV0;
import com.talvirio.whiteboard.helper.live.AgoraContract;
import com.talvirio.whiteboard.helper.live.MyZoomScroll;
import com.talvirio.whiteboard.helper.live.home.presenter.IHomePresenter;
import com.talvirio.whiteboard.helper.live.home.view.IHomeView;
import com.talvirio.whiteboard.helper.net.RxUtil;
import com.talvirio.whiteboard.helper.picmovescale.presenter.PicMoveScalePresent;
import com.talvirio.whiteboard.helper.picmovescale.viewfeatures.PicMoveScaleView;
import com.talvirio.whiteboard.helper.point.viewfeatures.PointView;
import com.talvirio.whiteboard.helper.utils.FileUtils;
import com.talvirio.whiteboard.helper.utils.Preconditions;
import com.talvirio.whiteboard.helper.utils.ShowUtils;
import com.talvirio.whiteboard.helper.utils.Util;
import com.talvirio.whiteboard.helper.view.CameraAlertDialog;
import com.talvirio.whiteboard.helper.view.CourseAuthDialog;
import com.talvirio.whiteboard.helper.view.CourseDialog;
import com.talvirio.whiteboard.helper.view.PinchImageView;
import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LiveActivity extends AppCompatActivity implements View.OnClickListener, ChatView, Handler.Callback, PinchImageView.WbLoadListenter, PointView, PicMoveScaleView, CameraAlertDialog.OnItemClick, AgoraContract.View, IHomeView, CourseAuthDialog.Checked, CourseDialog.Choose {


    private MyZoomScroll myVideoFl, whiteVideoFl;
    private MyZoomScroll remoteVideoFl;

    private String room;

    private PinchImageView defaultSketchView;  //默认白板的画布
    private PinchImageView localVideoSketchView;  //本地视频的画布
    private PinchImageView remoteVideoSketchView;  //远程视频的画布
    private PinchImageView imageSketchView;  //图片的画布

    private SurfaceView localVideo;
    private IHomePresenter homePresenter;
    private ChatPresenter presenter;

    public boolean isUploadHistory = false;
    private ArtPicImageBean artPicImageBean;
    private List<ArtPicImageInfoBean> allImageInfos = new ArrayList<>();
    private Disposable disposable;
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    public boolean isExistMsg = true;
    private RelativeLayout topTipRl;
    private TextView tipTv;

    private PicMoveScalePresent picMoveScalePresent;
    private Handler mHandler;

    private ArtLineDicBean defaultLineDic = null;
    private ArtLineDicBean localLineDic = null;
    private ArtLineDicBean remoteLineDic = null;

    /**
     * 本地摄像头画笔加载完成
     *
     * @param artPicImageInfoBean 画笔的详细bean
     */
    @Override
    public void loadLocalComplete(ArtPicImageInfoBean artPicImageInfoBean) {
        // The handler is created only once, on first use. Whichever method creates it decides
        // whether it has this activity as its callback, because later null checks never replace
        // it.
        if (mHandler == null)
            mHandler = new Handler();
        // Posting defers the replay until after the current load callback has returned.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (artPicImageInfoBean != null) {
                    List<ArtDrawLineBean> artDrawLineBeanList = artPicImageInfoBean.getArtDrawLineBeanList();
                    // Pending lines are replayed only onto a canvas that holds no lines yet. If
                    // the canvas already has lines, localLineDic stays pending.
                    if (artDrawLineBeanList.isEmpty()) {  //证明这个画笔bean没有收到画笔数据
                        if (localLineDic != null) {
                            // The pending dictionary applies only when its window id matches this
                            // canvas. Otherwise it is kept for a later load.
                            if (localVideoSketchView.getViewid().equals(localLineDic.getWindowId())) {
                                List<ArtDrawLineBean> lineBeanList = localLineDic.getArtDrawLineBeanList();
                                if (lineBeanList != null && !lineBeanList.isEmpty()) {
                                    for (ArtDrawLineBean artDrawLineBean : lineBeanList) {
                                        // Each line is stored in history first. Its points are
                                        // drawn only in the subscribe callback, after the store
                                        // emits.
                                        RxUtil.opDb(() -> HistoryCameraDB.getInstance().insertLineHistory(artDrawLineBean, localVideoSketchView.getArtPicImageInfoBean())).compose(RxUtil.netUI()).subscribe(bean -> {
                                            List<ArtTouchPointBean> artTouchPointBeanList = artDrawLineBean.getArtTouchPointBeanList();
                                            if (artTouchPointBeanList != null && !artTouchPointBeanList.isEmpty()) {
                                                for (ArtTouchPointBean artTouchPointBean : artTouchPointBeanList) {
                                                    if (localVideoSketchView != null) {
                                                        receiveLineAsLine(localVideoSketchView, artTouchPointBean);
                                                    }
                                                }
                                            }
                                        });
                                    }
                                }
                                // The list and the cleared dictionary are set right away, without
                                // waiting for the per-line stores. So the sync and paint state
                                // below can run before every line has been drawn.
                                localVideoSketchView.getArtPicImageInfoBean().setArtDrawLineBeanList(lineBeanList);
                                // Clearing the dictionary stops the same lines from being replayed
                                // on the next load.
                                localLineDic = null;
                                wbDoneSyncScreen();
                                setPaintOreraserState(localVideoSketchView);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * 远程摄像头画笔加载完成
     *
     * @param artPicImageInfoBean 画笔的详细bean
     */
    @Override
    public void loadRemoteComplete(ArtPicImageInfoBean artPicImageInfoBean) {
        if (mHandler == null)
            mHandler = new Handler();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (artPicImageInfoBean != null) {
                    List<ArtDrawLineBean> artDrawLineBeanList = artPicImageInfoBean.getArtDrawLineBeanList();
                    // Same as the local case: replay only onto a canvas with no lines yet.
                    if (artDrawLineBeanList.isEmpty()) {  //证明这个画笔bean没有收到画笔数据
                        if (remoteLineDic != null) {
                            if (remoteVideoSketchView.getViewid().equals(remoteLineDic.getWindowId())) {
                                // A small remote window is enlarged while its lines are drawn,
                                // then restored. The restore runs in each line's callback, so it
                                // happens once per line.
                                if (!remoteVideoFl.isBigWindow()) {
                                    remoteVideoFl.updateWindow(true);
                                    List<ArtDrawLineBean> lineBeanList = remoteLineDic.getArtDrawLineBeanList();
                                    if (lineBeanList != null && !lineBeanList.isEmpty()) {
                                        for (ArtDrawLineBean artDrawLineBean : lineBeanList) {
                                            RxUtil.opDb(() -> HistoryCameraDB.getInstance().insertLineHistory(artDrawLineBean, remoteVideoSketchView.getArtPicImageInfoBean())).compose(RxUtil.netUI()).subscribe(bean -> {
                                                List<ArtTouchPointBean> artTouchPointBeanList = artDrawLineBean.getArtTouchPointBeanList();
                                                if (artTouchPointBeanList != null && !artTouchPointBeanList.isEmpty()) {
                                                    for (ArtTouchPointBean artTouchPointBean : artTouchPointBeanList) {
                                                        if (remoteVideoSketchView != null) {
                                                            receiveLineAsLine(remoteVideoSketchView, artTouchPointBean);
                                                        }
                                                    }
                                                }
                                                remoteVideoSketchView.getArtPicImageInfoBean().setArtDrawLineBeanList(lineBeanList);
                                                remoteVideoFl.updateWindow(false);
                                            });
                                        }
                                    } else {
                                        remoteVideoSketchView.getArtPicImageInfoBean().setArtDrawLineBeanList(lineBeanList);
                                        remoteVideoFl.updateWindow(false);
                                    }
                                } else {
                                    List<ArtDrawLineBean> lineBeanList = remoteLineDic.getArtDrawLineBeanList();
                                    if (lineBeanList != null && !lineBeanList.isEmpty()) {
                                        for (ArtDrawLineBean artDrawLineBean : lineBeanList) {
                                            RxUtil.opDb(() -> HistoryCameraDB.getInstance().insertLineHistory(artDrawLineBean, remoteVideoSketchView.getArtPicImageInfoBean())).compose(RxUtil.netUI()).subscribe(bean -> {
                                                List<ArtTouchPointBean> artTouchPointBeanList = artDrawLineBean.getArtTouchPointBeanList();
                                                if (artTouchPointBeanList != null && !artTouchPointBeanList.isEmpty()) {
                                                    for (ArtTouchPointBean artTouchPointBean : artTouchPointBeanList) {
                                                        if (remoteVideoSketchView != null) {
                                                            receiveLineAsLine(remoteVideoSketchView, artTouchPointBean);
                                                        }
                                                    }
                                                }
                                                // In the big-window case the window size is left
                                                // unchanged.
                                                remoteVideoSketchView.getArtPicImageInfoBean().setArtDrawLineBeanList(lineBeanList);
                                            });
                                        }
                                    }
                                }
                                // Cleared before the per-line callbacks finish, so a later load
                                // will not replay these lines again.
                                remoteLineDic = null;
                                wbDoneSyncScreen();
                                setPaintOreraserState(remoteVideoSketchView);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * 白板加载完成
     *
     * @param wb_style 白板样式
     */
    @Override
    public void wbLoadComplete(PinchImageView.WB_STYLE wb_style) {
        // Each style passes its own canvas, container, pending dictionary and video model. Only
        // LOCAL passes the camera surface. Other styles do nothing here.
        switch (wb_style) {
            case DEFAULT:
                if (homePresenter != null)
                    homePresenter.wbLoadComplete(wb_style, defaultSketchView, whiteVideoFl, defaultLineDic, null, MyZoomScroll.VIDEO_MODEL.DEFAULT);
                break;
            case LOCAL:
                if (homePresenter != null)
                    homePresenter.wbLoadComplete(wb_style, localVideoSketchView, myVideoFl, localLineDic, localVideo, MyZoomScroll.VIDEO_MODEL.LIVING);
                break;
            case REMOTE:
                if (homePresenter != null)
                    homePresenter.wbLoadComplete(wb_style, remoteVideoSketchView, remoteVideoFl, remoteLineDic, null, MyZoomScroll.VIDEO_MODEL.WAIT_LINK);
                break;
        }
    }

    /**
     * 白板加载完成
     *
     * @param path  图片本地路径
     * @param type  图片类型
     * @param picId 图片id
     */
    @Override
    public void wbLoadComplete(String picUrl, int type, String path, String picId, PinchImageView.WB_STYLE wb_style) {
        // Only IMAGE_ADD is handled. Any other style is ignored.
        switch (wb_style) {
            case IMAGE_ADD:
                whiteVideoFl.updateVideoModel(MyZoomScroll.VIDEO_MODEL.DEFAULT, null, imageSketchView);
                //更新图片
                ArtPicImageInfoBean artPicImageInfoBean = new ArtPicImageInfoBean();
                artPicImageInfoBean.setPicId(picId);
                artPicImageInfoBean.setPath(path);
                artPicImageInfoBean.setType(type);
                artPicImageInfoBean.setPicUrl(picUrl);
                artPicImageInfoBean.setRoomId(GlobalConstants.getRoomId());
                imageSketchView.setPicImageInfo(artPicImageInfoBean);
                imageSketchView.setActivity(this);
                loadDefualtComplete();
                pageIsShow();
                break;
        }
    }

    @Override
    public void wbLoadComplete(ArtPicImageInfoBean artPicImageInfoBean, String path, String picId, PinchImageView.WB_STYLE wb_style) {
        switch (wb_style) {
            case IMAGE_CHANGE:
                whiteVideoFl.updateVideoModel(MyZoomScroll.VIDEO_MODEL.DEFAULT, null, imageSketchView);
                //更新图片
                ArtPicImageInfoBean imageInfoBean = new ArtPicImageInfoBean();
                imageInfoBean.setPicId(picId);
                imageInfoBean.setPath(path);
                imageInfoBean.setPicUrl(artPicImageInfoBean.getPicUrl());
                imageInfoBean.setRoomId(GlobalConstants.getRoomId());
                imageInfoBean.setType(artPicImageInfoBean.getType());
                imageSketchView.setPicImageInfo(imageInfoBean);
                imageSketchView.setActivity(this);
                // The default load step runs only when a history upload set the flag. Resetting
                // the flag makes it run once per upload.
                if (isUploadHistory)
                    loadDefualtComplete();
                isUploadHistory = false;
                pageIsShow();
                // The incoming bean is passed here, not the new imageInfoBean, so its line data
                // reaches the canvas.
                loadDefualtCompleteToLine(artPicImageInfoBean); //把画笔的同步数据给画笔
                break;
        }
    }

    /**
     * 设置画布的移动缩放
     *
     * @param type    视频窗口类型
     * @param viewmsg 图片移动缩放的数据
     */
    @Override
    public void setPicMoveScale(String type, ArtPicScaleInfoBean viewmsg) {
        picMoveScalePresent.setPicMoveScale(type, viewmsg);
    }

    @Override
    public void sendMessagePicMoveScale(TIMMessage timMessage) {
        presenter.sendMessage(timMessage);
    }

    private AgoraContract.Presenter agoraPresenter;

    @Override
    public void setPresenter(AgoraContract.Presenter presenter) {
        agoraPresenter = Preconditions.checkNotNull(presenter);
    }

    /**
     * 顶部提示
     *
     * @param tips 顶部提示的内容
     * @Title: showTopTip
     */
    public void showTopTip(String tips) {
        // A null or empty tip shows nothing.
        if (TextUtils.isEmpty(tips))
            return;
        tipTv.setText(tips);
        topTipRl.setVisibility(View.VISIBLE);
        // The fade from 1 to 0 and the upward slide by the tip's own height both run for 2000 ms
        // together. The tip ends INVISIBLE, so it keeps its layout space.
        AnimationSet as = new AnimationSet(true);
        as.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {
                // The animation runs on tipTv, but visibility is toggled on its container
                // topTipRl.
                topTipRl.setVisibility(RelativeLayout.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {

            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                topTipRl.setVisibility(RelativeLayout.INVISIBLE);
            }
        });
        AlphaAnimation am = new AlphaAnimation(1f, 0f);
        am.setDuration(2000L);
        as.addAnimation(am);
        TranslateAnimation ta = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, -1f);
        ta.setDuration(2000L);
        as.addAnimation(ta);
        tipTv.startAnimation(as);
    }

    /**
     * 上传
     *
     * @Title: upload
     */
    private void upload() {
        // Every upload or download message in this class uses type 17. The second code tells them
        // apart.
        CustomBean customBean = new CustomBean(17, 1005);
        CustomMessage customMessage = new CustomMessage(customBean);
        presenter.sendMessage(customMessage.getMessage());
    }

    /**
     * 请求上传的回应，是否允许上传
     */
    private void echoUpload() {
        // The reply carries the current isExistMsg before it is cleared. The first request gets
        // allowed=true and shows the tip. Later requests get false until uploadFail sets the flag
        // back.
        try {
            ArtRepUploadBean artRepUploadBean = new ArtRepUploadBean();
            artRepUploadBean.setAllowed(isExistMsg);
            CustomBean customBean = new CustomBean(17, 2005, DataAssembleParserV0.toData(artRepUploadBean));
            CustomMessage customMessage = new CustomMessage(customBean);
            presenter.sendMessage(customMessage.getMessage());
            if (isExistMsg)
                showTopTip("对方正在上传图片");
            // The flag is cleared even when it was already false.
            isExistMsg = false;
        } catch (Exception e) {
            Util.mapPoit("接收对方开始上传，数据解析失败" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 上传成功
     *
     * @param artPicImageBean 图片的bean
     * @Title: uploadSuccess
     */
    private void uploadSuccess(ArtPicImageBean artPicImageBean) {
        // Code 6 is the only message here that carries the serialized image bean.
        CustomBean customBean = new CustomBean(17, 6, DataAssembleParserV0.toData(artPicImageBean));
        CustomMessage customMessage = new CustomMessage(customBean);
        presenter.sendMessage(customMessage.getMessage());
    }

    /**
     * 开始下载
     *
     * @Title: down
     */
    private void down() {
        CustomBean customBean = new CustomBean(17, 1007);
        CustomMessage customMessage = new CustomMessage(customBean);
        presenter.sendMessage(customMessage.getMessage());
        showTopTip("开始下载图片");
    }

    /**
     * 下载成功返回
     *
     * @Title: downSuccess
     */
    private void downSuccess() {
        try {
            CustomBean customBean = new CustomBean(17, 1008);
            CustomMessage customMessage = new CustomMessage(customBean);
            presenter.sendMessage(customMessage.getMessage());
            if (mHandler == null)
                mHandler = new Handler();
            // The toast is posted through mHandler rather than shown directly.
            mHandler.post(() -> ShowUtils.toastTest("下载成功"));
        } catch (Exception e) {
            Util.mapPoit("通知对方图片下载成功，数据解析失败" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 上传失败
     *
     * @Title: uploadFail
     */
    private void uploadFail() {
        CustomBean customBean = new CustomBean(17, 1006);
        CustomMessage customMessage = new CustomMessage(customBean);
        presenter.sendMessage(customMessage.getMessage());
        // Setting the flag back lets the next upload request be allowed. Removing the disposable
        // from the composite also disposes it.
        isExistMsg = true;
        if (disposable != null)
            mCompositeDisposable.remove(disposable);
    }

    /**
     * 下载图片
     *
     * @param artPicImageInfoBeans 要下载的图片
     */
    private void downLoadImages(List<ArtPicImageInfoBean> artPicImageInfoBeans) {
        // The room's image record is loaded, or created with the room id, without waiting. The
        // code below does not depend on artPicImageBean being set yet.
        RxUtil.opDb(() -> {
            artPicImageBean = HistoryCameraDB.getInstance().loadArtPicImageData(GlobalConstants.getRoomId());
            if (artPicImageBean == null) {
                artPicImageBean = new ArtPicImageBean();
                artPicImageBean.setId(GlobalConstants.getRoomId());
                HistoryCameraDB.getInstance().saveArtPicImageData(artPicImageBean);
            }
        }).compose(RxUtil.netUI()).subscribe();
        // A null or empty list sends nothing and downloads nothing.
        if (artPicImageInfoBeans != null && !artPicImageInfoBeans.isEmpty()) {
            down();
            // allImageInfos builds up across calls. Nothing in this method clears it.
            allImageInfos.addAll(artPicImageInfoBeans);
            if (allImageInfos == null || allImageInfos.isEmpty())
                return;
            // Only the first image is downloaded. The rest are kept only in allImageInfos.
            ArtPicImageInfoBean artPicImageInfoBeanNew = artPicImageInfoBeans.get(0);
            Observable.just(artPicImageInfoBeanNew)
                    .concatMap(artPicImageInfoBean -> {
                        try {
                            // Integer.MIN_VALUE for both sizes is Glide's original-size marker.
                            // future.get() blocks until the file is ready, so this mapping must
                            // not run on the main thread.
                            FutureTarget<File> future = Glide.with(this).load(artPicImageInfoBean.getPicUrl()).downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE);
                            boolean usable = true;
                            try {
                                File file = future.get();
                                if (file != null) {
                                    // The saved file name is the last URL segment, for example
                                    // ".../img/a.png" gives "a.png". A URL with no slash uses the
                                    // whole string.
                                    String[] split = artPicImageInfoBean.getPicUrl().split("/");
                                    String path = FileUtils.savaFileToSD(split[split.length - 1], file, "budejie");
                                    // An empty saved path counts as a failed download.
                                    if (path.isEmpty()) {
                                        usable = false;
                                    } else {
                                        if (allImageInfos != null && allImageInfos.size() > 0) {
                                            for (ArtPicImageInfoBean imageInfoBean : allImageInfos) {
                                                // Only the first entry with the same picId gets the
                                                // path and room id.
                                                if (artPicImageInfoBean.getPicId().equals(imageInfoBean.getPicId())) {
                                                    imageInfoBean.setPath(path);
                                                    // A room value that is not numeric throws here. The
                                                    // catch below turns that into a failed download.
                                                    imageInfoBean.setRoomId(Long.parseLong(room));
                                                    break;
                                                }
                                            }
                                        }
                                        artPicImageInfoBean.setPath(path);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                usable = false;
                            }
                            // Both the inner and outer catch turn exceptions into a false result,
                            // so the stream normally emits a boolean instead of an error.
                            return Observable.just(usable);
                        } catch (Exception e) {
                            e.printStackTrace();
                            return Observable.just(false);
                        }
                    })
                    .onErrorResumeNext(throwable -> {
                        return Observable.just(false);
                    })
                    .compose(RxUtil.netUI())
                    .subscribe(usable -> {
                        if (!usable) {
                            // On failure the peer is notified and uploads are allowed again.
                            uploadFail();
                            Util.mapPoit("图片下载失败，请重试");
                        } else {
                            // A download can succeed yet report nothing if allImageInfos is empty.
                            if (allImageInfos == null || allImageInfos.isEmpty())
                                return;
                            downSuccess();
                            if (mHandler == null)
                                mHandler = new Handler(this);
                            Message msg = mHandler.obtainMessage();
                            msg.what = 10000;
                            msg.obj = artPicImageInfoBeanNew;
                            mHandler.sendMessage(msg);
                            // The bean is saved after its local path has been set.
                            RxUtil.opDb(() -> HistoryCameraDB.getInstance().saveArtPicImageInfoData(artPicImageInfoBeanNew)).compose(RxUtil.netUI()).subscribe();
                        }
                    }, throwable -> {
                        uploadFail();
                        Util.mapPoit("图片下载失败，请重试" + throwable.getMessage());
                    });
        }
    }
}
