package com.talvirio.whiteboard.helper;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.talvirio.whiteboard.helper.bean.ArtConResolutionBean;
import com.talvirio.whiteboard.helper.bean.DataType;
import com.talvirio.whiteboard.helper.bean.newer.ArtCheckPerformanceBean;
import com.talvirio.whiteboard.helper.bean.newer.ArtDrawLineBean;
import com.talvirio.whiteboard.helper.bean.newer.ArtPicImageInfoBean;
import com.talvirio.whiteboard.helper.bean.newer.ArtPicMoveBean;
import com.talvirio.whiteboard.helper.bean.newer.ArtPicScaleBean;
import com.talvirio.whiteboard.helper.bean.newer.ArtPicScaleInfoBean;
import com.talvirio.whiteboard.helper.bean.newer.ArtPointInfoBean;
import com.talvirio.whiteboard.helper.bean.newer.ArtRepPerformanceBean;
import com.talvirio.whiteboard.helper.bean.newer.ArtSyncScreenBean;
import com.talvirio.whiteboard.helper.bean.newer.ArtVideoPerspectiveBean;
import com.talvirio.whiteboard.helper.im.bean.CustomBean;
import com.talvirio.whiteboard.helper.im.model.CustomMessage;
import com.talvirio.whiteboard.helper.im.presenter.ChatPresenter;
import com.talvirio.whiteboard.helper.im.viewfeatures.ChatView;
import com.talvirio.whiteboard.helper.io.DataAssembleParserV0;
import com.talvirio.whiteboard.helper.live.AgoraContract;
import com.talvirio.whiteboard.helper.live.MyZoomScroll;
import com.talvirio.whiteboard.helper.live.SingleScaleView;
import com.talvirio.whiteboard.helper.live.home.view.IHomeView;
import com.talvirio.whiteboard.helper.picmovescale.viewfeatures.PicMoveScaleView;
import com.talvirio.whiteboard.helper.point.viewfeatures.PointView;
import com.talvirio.whiteboard.helper.utils.Util;
import com.talvirio.whiteboard.helper.videojni.VideoPreProcessing;
import com.talvirio.whiteboard.helper.view.CameraAlertDialog;
import com.talvirio.whiteboard.helper.view.CourseAuthDialog;
import com.talvirio.whiteboard.helper.view.CourseDialog;
import com.talvirio.whiteboard.helper.view.PinchImageView;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class LiveActivity extends AppCompatActivity implements View.OnClickListener, ChatView,
        Handler.Callback, PinchImageView.WbLoadListenter, PointView, PicMoveScaleView, CameraAlertDialog.OnItemClick, AgoraContract.View, IHomeView, CourseAuthDialog.Checked, CourseDialog.Choose {

    public static boolean isLockScreen;
    public static boolean isZoom;
    private SingleScaleView mainVideoFl;
    private MyZoomScroll myVideoFl;
    private MyZoomScroll remoteVideoFl;
    private MyZoomScroll whiteVideoFl;
    private SurfaceView localVideo;
    private SurfaceView remoteVideo;
    private PinchImageView imageSketchView, defaultSketchView, localVideoSketchView, remoteVideoSketchView;
    private boolean isLocalVideoClose;
    private boolean isRemoteVidClose;
    private AgoraContract.Presenter agoraPresenter;
    public ImageView perspectiveIv, eraserIv;
    private RelativeLayout pageL;
    public boolean doneLockScreen = false;
    private ChatPresenter presenter;
    private boolean firstSync = true;
    public ArtSyncScreenBean firstSyncScreenBean = null;
    public int currentStrokeType = 0;
    private List<ArtPicImageInfoBean> allImageInfos = new ArrayList<>();
    private Map<Long, List<DataType>> datatype = new HashMap<>();
    private boolean isPaintChoice = false;
    private boolean isEraserChoice = false;
    public boolean isPerspective = false;
    private int isReverse = 1;
    private int isReverseRemote = 1;
    private int oldIsReverse = 1;
    private int oldIsReverseRemote = 1;

    /**
     * Reassembles a message sent in chunks, grouped by the chattype key. Completion is judged only
     * by the count of stored chunks reaching total. The chunks are then sorted in DataType's
     * natural order and joined; for example chunks of 3, 2 and 4 bytes with total 3 give a 9-byte
     * buffer. Dispatch uses the type of the chunk that completed the set.
     */
    private void setDatatype(long chattype, int type, byte[] data, int index, int total) {
        DataType dataType = new DataType();
        dataType.data = data;
        dataType.index = index;
        dataType.total = total;
        dataType.type = type;

        if (datatype.containsKey(chattype)) {
            datatype.get(chattype).add(dataType);
        } else {
            List<DataType> list = new ArrayList<>();
            list.add(dataType);
            datatype.put(chattype, list);
        }
        if (datatype.get(chattype).size() == total) {
            Collections.sort(datatype.get(chattype));
            int len = 0;
            for (DataType dataType1 : datatype.get(chattype)) {
                len += dataType1.data.length;
            }
            ByteBuffer buf = ByteBuffer.allocate(len);
            for (DataType dataType1 : datatype.get(chattype)) {
                buf.put(dataType1.data);
            }
            // The entry is dropped before dispatch, so the next message under the same key starts
            // a fresh list even if a handler throws. Types not listed below are discarded
            // silently.
            datatype.remove(chattype);
            switch (type) {
                case 4://放大缩小图片
                    handlePicScaleValue(type, buf.array());
                    break;
                case 5://移动图片
                    handlePicMoveValue(type, buf.array());
                    break;
                case 7://更换图片
                    handlePicChangeValue(type, buf.array());
                    break;
                case 8://选择了某一个图片
                    handlePicSelectValue(type, buf.array());
                    break;
                case 1003:
                    handleSyncScreenValue(type, buf.array());
                    break;
                case 2004://增加线条
                    handleRepLineValue(type, buf.array());
                    break;
                case 2009:
                    handleRepAllImageValue(type, buf.array());
                    break;
            }
        }
    }

    /**
     * Applies only to whiteboard images. Scale for the video sketch views, identified by device
     * ids or "remoteViewId", is ignored here.
     */
    public void receiveScaleAndTranslate(ArtPicScaleInfoBean scaleInfo) {
        PinchImageView pinchImageView = obtainOperationPinchImageView();
        if (pinchImageView != null && !"remoteViewId".equals(pinchImageView.getViewid()) && !GlobalConstants.remoteDeviceId.equals(pinchImageView.getViewid()) && !GlobalConstants.uniqueDeviceId.equals(pinchImageView.getViewid())) {
            pinchImageView.setReceiveScale(scaleInfo);
        }
    }

    /**
     * Paint takes precedence over eraser; paint uses stroke type 2 and eraser uses 1. isZoom is
     * true only while a tool is chosen. A null view leaves isZoom unchanged.
     */
    public void setPaintOreraserState(PinchImageView imageView) {
        if (imageView != null) {
            if (!isPaintChoice && !isEraserChoice) {
                isZoom = false;
                return;
            }
            if (isPaintChoice) {
                isZoom = true;
                imageView.setStrokeType(2);
                return;
            } else if (isEraserChoice) {
                isZoom = true;
                imageView.setStrokeType(1);
                return;
            }
            isZoom = false;
        }
    }

    public void sendScaleCom(ArtPicScaleInfoBean scaleInfo) {
        if (isValidSendScaleComCmd()) {
            PinchImageView imageView = obtainOperationPinchImageView();
            if (imageView != null) {
                sendPicScale(scaleInfo, imageView.getViewid());
            }
        }
    }

    /**
     * 是否能发送缩放指令
     */
    public boolean isValidSendScaleComCmd() {
        return !isLockScreen && doneLockScreen;
    }

    VideoPreProcessing videoPreProcessing;

    public void sendConResolution(ArtConResolutionBean artConResolutionBean) {
        CustomBean customBean = new CustomBean(17, 1010, DataAssembleParserV0.toData(artConResolutionBean));
        CustomMessage message = new CustomMessage(customBean);
        presenter.sendMessage(message.getMessage());
    }

    public void sendVideoPerspective(ArtVideoPerspectiveBean artVideoPerspective) {
        CustomBean customBean = new CustomBean(17, 9, DataAssembleParserV0.toData(artVideoPerspective));
        CustomMessage message = new CustomMessage(customBean);
        presenter.sendMessage(message.getMessage());
    }

    private String cpuStatus = "", networkQuality = "", speed = "";

    /**
     * Sends only while openSendPerformance is set, reporting the last stored cpu, network and
     * speed strings.
     */
    public void sendPerformance() {
        if (openSendPerformance) {
            ArtRepPerformanceBean repPerformance = new ArtRepPerformanceBean();
            repPerformance.setCpu(cpuStatus);
            repPerformance.setNetQuality(networkQuality);
            repPerformance.setIoBytes(speed);
            CustomBean customBean = new CustomBean(17, 2667, DataAssembleParserV0.toData(repPerformance));
            CustomMessage message = new CustomMessage(customBean);
            presenter.sendMessage(message.getMessage());
        }
    }

    private boolean openSendPerformance = false, openRemotePerformance = false;

    public void sendOpenRemotePerformance() {
        ArtCheckPerformanceBean checkPerformance = new ArtCheckPerformanceBean();
        checkPerformance.setOpen(openRemotePerformance);
        CustomBean customBean = new CustomBean(17, 1667, DataAssembleParserV0.toData(checkPerformance));
        CustomMessage message = new CustomMessage(customBean);
        presenter.sendMessage(message.getMessage());
    }

    private void updateVideo(boolean isLocalSide) {
        if (isLocalSide) {
            if (!isLocalVideoClose) {
                localVideo.setVisibility(View.VISIBLE);
                myVideoFl.updateVideoClose(false);
            } else {
                localVideo.setVisibility(View.INVISIBLE);
                myVideoFl.updateVideoClose(true);
            }
        } else {
            // An offline peer shows the waiting-for-link state whatever the remote close flag
            // says.
            if (agoraPresenter.isOffLine()) {
                remoteVideoFl.updateVideoModel(MyZoomScroll.VIDEO_MODEL.WAIT_LINK, null, remoteVideoSketchView);
            } else if (!isRemoteVidClose) {
                remoteVideoFl.updateVideoClose(false);
                remoteVideo.setVisibility(View.VISIBLE);
            } else {
                remoteVideo.setVisibility(View.INVISIBLE);
                remoteVideoFl.updateVideoClose(true);
            }
        }
    }

    private void resetImageWb() {
        PinchImageView pinchImageView = whiteVideoFl.getCurrentPinchImageView();

        if (pinchImageView != null) {
            pinchImageView.reset();
        }
    }

    /**
     * The target view follows the picId: the local device id maps to the local video sketch and
     * the remote ids map to the remote one. Default or other ids keep the operation view. Nothing
     * is applied when no window is big, even if picId names a video view.
     */
    public void receiveScaleCom(ArtPicScaleBean artPicScaleBean) {
        PinchImageView currentImage = obtainOperationPinchImageView();
        if (currentImage != null && artPicScaleBean != null) {
            PinchImageView currentImageView = currentImage;
            if (!"default_disImage".equals(artPicScaleBean.getPicId())) {
                if (GlobalConstants.uniqueDeviceId.equals(artPicScaleBean.getPicId())) {
                    currentImageView = localVideoSketchView;
                } else if ("remoteViewId".equals(artPicScaleBean.getPicId()) || GlobalConstants.remoteDeviceId.equals(artPicScaleBean.getPicId())) {
                    currentImageView = remoteVideoSketchView;
                }
            }
            List<ArtPicScaleInfoBean> artPicScaleInfoBeanList = artPicScaleBean.getArtPicScaleInfoBeanList();
            if (artPicScaleInfoBeanList != null && !artPicScaleInfoBeanList.isEmpty()) {
                // Scale steps are applied in list order, so order matters.
                for (ArtPicScaleInfoBean artPicScaleInfo : artPicScaleInfoBeanList) {
                    currentImageView.setReceiveScale4Move(artPicScaleInfo);
                }
            }
        }
    }

    public void receiveTranslateCom(ArtPicMoveBean artPicMoveBean) {
        PinchImageView currentImage = obtainOperationPinchImageView();
        if (currentImage != null && artPicMoveBean != null) {
            PinchImageView currentImageView = currentImage;
            if (!"default_disImage".equals(artPicMoveBean.getPicId())) {
                if (GlobalConstants.uniqueDeviceId.equals(artPicMoveBean.getPicId())) {
                    currentImageView = localVideoSketchView;
                } else if ("remoteViewId".equals(artPicMoveBean.getPicId()) || GlobalConstants.remoteDeviceId.equals(artPicMoveBean.getPicId())) {
                    currentImageView = remoteVideoSketchView;
                }
            }
            List<ArtPointInfoBean> artPicMoveInfoBeanList = artPicMoveBean.getArtPicMoveInfoBeanList();
            if (artPicMoveInfoBeanList != null && !artPicMoveInfoBeanList.isEmpty()) {
                for (ArtPointInfoBean artPointInfo : artPicMoveInfoBeanList) {
                    currentImageView.setReceivTranslateNew(artPointInfo);
                }
            }
        }
    }

    /**
     * Keeps allImageInfos unique by picId: matching old entries are removed, then the incoming
     * bean is appended, so the newest is last. Beans with an empty picId are appended without
     * removing anything. The input list is returned unchanged.
     */
    private List<ArtPicImageInfoBean> removeElementCom(List<ArtPicImageInfoBean> list) {
        if (list != null && !list.isEmpty()) {
            for (ArtPicImageInfoBean bean : list) {
                Iterator<ArtPicImageInfoBean> iterator = allImageInfos.iterator();
                while (iterator.hasNext()) {
                    ArtPicImageInfoBean oldArtPicImageInfoBean = iterator.next();
                    if (bean != null && oldArtPicImageInfoBean != null) {
                        if (!TextUtils.isEmpty(bean.getPicId()) && bean.getPicId().equals(oldArtPicImageInfoBean.getPicId())) {
                            iterator.remove();
                        }
                    }
                }
                allImageInfos.add(bean);
            }
        }
        return list;
    }

    /**
     * Same as removeElementCom, but entries are matched by picUrl instead of picId.
     */
    private List<ArtPicImageInfoBean> removeElementComCourse(List<ArtPicImageInfoBean> list) {
        if (list != null && !list.isEmpty()) {
            for (ArtPicImageInfoBean bean : list) {
                Iterator<ArtPicImageInfoBean> iterator = allImageInfos.iterator();
                while (iterator.hasNext()) {
                    ArtPicImageInfoBean oldArtPicImageInfoBean = iterator.next();
                    if (bean != null && oldArtPicImageInfoBean != null) {
                        if (!TextUtils.isEmpty(bean.getPicUrl()) && bean.getPicUrl().equals(oldArtPicImageInfoBean.getPicUrl())) {
                            iterator.remove();
                        }
                    }
                }
                allImageInfos.add(bean);
            }
        }
        return list;
    }

    /**
     * Blocks repeat taps on the view for delayMillis, then re-enables it. A null view is ignored.
     */
    private void setClickDelayed(final View view, long delayMillis) {
        if (view != null) {
            view.setClickable(false);
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    view.setClickable(true);
                }
            }, delayMillis);
        }
    }

    /**
     * 关闭视频画中画
     */
    public void closePerspective() {
        if (localVideoSketchView != null) {
            localVideoSketchView.setVisibility(View.VISIBLE);
        }
        isPerspective = false;
        mainVideoFl.setEnable(false);
        DrawableTypeRequest<Integer> typeRequest = Glide.with(LiveActivity.this)
                .load(R.mipmap.icon_perspective);
        typeRequest.skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(perspectiveIv);

        setPerspectiveStatus(isPerspective);
        // Saved zoom data is restored before the reverse flags, so the restored layout matches the
        // side that is big.
        mainVideoFl.restoreSaveData(!myVideoFl.isBigWindow());

        //如果当前是本地大屏
        if (myVideoFl.isBigWindow()) {
            isReverse = oldIsReverse;
        } else {
            isReverseRemote = oldIsReverseRemote;
            ArtVideoPerspectiveBean artVideoPerspectiveBean = mainVideoFl.getVideoScaleData(1, isReverseRemote);
            sendVideoPerspective(artVideoPerspectiveBean);
        }
        if (videoPreProcessing == null) {
            videoPreProcessing = new VideoPreProcessing();
        }
        // The flag passed is the one for the big side. The second argument is true only when the
        // remote video is big.
        videoPreProcessing.enablePreProcessingReverse(myVideoFl.isBigWindow() ? isReverse : isReverseRemote, myVideoFl.isBigWindow() ? false : true);
        videoPreProcessing.openRemoteVideoAdjust(false);
    }

    /**
     * Priority is whiteboard, then local video, then remote video, whichever is the big window. If
     * the whiteboard is big, a view is always returned, even when it has no current image. If none
     * is big, null is returned and callers skip the command.
     */
    public PinchImageView obtainOperationPinchImageView() {
        if (whiteVideoFl.isBigWindow() == true) {
            PinchImageView pinchImageView = whiteVideoFl.getCurrentPinchImageView();
            if (pinchImageView != null) {
                if ("default_disImage".equals(pinchImageView.getViewid())) {
                    return defaultSketchView;
                } else {
                    return imageSketchView;
                }
            }
            return imageSketchView;
        } else if (myVideoFl.isBigWindow() == true) {
            return localVideoSketchView;
        } else if (remoteVideoFl.isBigWindow() == true) {
            return remoteVideoSketchView;
        }
        return null;
    }

    /**
     * Page controls are shown only when the whiteboard is the big window and shows a non-default
     * image.
     */
    public void pageIsShow() {

        if (whiteVideoFl != null && whiteVideoFl.isBigWindow() == false) {
            pageL.setVisibility(View.GONE);
        } else if (whiteVideoFl != null && whiteVideoFl.getCurrentPinchImageView() != null) {
            if ("default_disImage".equals(whiteVideoFl.getCurrentPinchImageView().getViewid())) {
                pageL.setVisibility(View.GONE);
            } else {
                pageL.setVisibility(View.VISIBLE);
            }
        } else
            pageL.setVisibility(View.GONE);
    }

    /**
     * States 2 and 3 set the stroke type and then carry on. States 0 and 1 are applied at once and
     * end the first-sync phase. Any parse failure is logged and the message is dropped.
     */
    private void handleSyncScreenValue(int type, byte[] data) {
        try {
            ArtSyncScreenBean syncScreenBean = (ArtSyncScreenBean) DataAssembleParserV0.toBean(type, data);
            PinchImageView pinchImageView = obtainOperationPinchImageView();
            if (syncScreenBean == null) {
                return;
            }
            if (syncScreenBean.getState() == 2) {
                currentStrokeType = 2;
                eraserIv.setEnabled(false);
            } else if (syncScreenBean.getState() == 3) {
                currentStrokeType = 1;
                eraserIv.setEnabled(false);
            }
            if (syncScreenBean.getState() == 0 || 1 == syncScreenBean.getState()) {
                firstSync = false;
                recvierLockScreenCom(syncScreenBean);
                return;
            }
            // Until the first sync is applied, the bean is only kept. It is applied only when its
            // picId matches the current operation view. An empty or default picId with no lines
            // just finishes the sync, and firstSync stays true.
            if (firstSync) {
                firstSyncScreenBean = syncScreenBean;
                ArtPicImageInfoBean artPicImageInfoBean = firstSyncScreenBean.getImageInfo();
                if (artPicImageInfoBean != null && !TextUtils.isEmpty(artPicImageInfoBean.getPicId()) && !"default_disImage".equals(artPicImageInfoBean.getPicId()) && pinchImageView != null && !TextUtils.isEmpty(pinchImageView.getViewid()) && artPicImageInfoBean.getPicId().equals(pinchImageView.getViewid())) {
                    if (firstSyncScreenBean != null) {
                        recvierLockScreenCom(firstSyncScreenBean);
                        firstSync = false;
                    }
                } else if (artPicImageInfoBean != null && TextUtils.isEmpty(artPicImageInfoBean.getPicId())) {
                    List<ArtDrawLineBean> artDrawLineBeanList = artPicImageInfoBean.getArtDrawLineBeanList();
                    if (artDrawLineBeanList == null || artDrawLineBeanList.isEmpty()) {
                        wbDoneSyncScreen();
                    }
                } else if (artPicImageInfoBean != null && !TextUtils.isEmpty(artPicImageInfoBean.getPicId()) && "default_disImage".equals(artPicImageInfoBean.getPicId())) {
                    List<ArtDrawLineBean> artDrawLineBeanList = artPicImageInfoBean.getArtDrawLineBeanList();
                    if (artDrawLineBeanList == null || artDrawLineBeanList.isEmpty()) {
                        wbDoneSyncScreen();
                    }
                }
            } else if (!firstSync) {
                ArtPicImageInfoBean artPicImageInfoBean = syncScreenBean.getImageInfo();
                if (artPicImageInfoBean != null && TextUtils.isEmpty(artPicImageInfoBean.getPicId())) {
                    recvierLockScreenCom(syncScreenBean);
                } else if (artPicImageInfoBean != null && !"default_disImage".equals(artPicImageInfoBean.getPicId()) && !GlobalConstants.remoteDeviceId.equals(artPicImageInfoBean.getPicId()) && !GlobalConstants.uniqueDeviceId.equals(artPicImageInfoBean.getPicId())) {
                    if (whiteVideoFl != null && whiteVideoFl.getCurrentPinchImageView() != null) {
                        if (artPicImageInfoBean.getPicId().equals(whiteVideoFl.getCurrentPinchImageView().getViewid())) {
                            recvierLockScreenCom(syncScreenBean);
                        } else {
                            firstSyncScreenBean = syncScreenBean;
                        }
                    }
                } else {
                    recvierLockScreenCom(syncScreenBean);
                }
            }

        } catch (Exception e) {
            Util.mapPoit("接收对方同步霸屏，数据解析失败" + e.getMessage());
            e.printStackTrace();
        }

    }

}
