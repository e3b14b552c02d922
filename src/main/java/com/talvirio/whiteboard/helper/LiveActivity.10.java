package com.talvirio.whiteboard.helper;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import com.bumptech.glide.Glide;
import com.talvirio.whiteboard.helper.bean.newer.ArtPicChangeBean;
import com.talvirio.whiteboard.helper.bean.newer.ArtPicImageInfoBean;
import com.talvirio.whiteboard.helper.bean.newer.ArtPicScaleInfoBean;
import com.talvirio.whiteboard.helper.bean.newer.ArtPicSelectBean;
import com.talvirio.whiteboard.helper.bean.newer.ArtRepAllImageBean;
import com.talvirio.whiteboard.helper.bean.newer.ArtRepLineBean;
import com.talvirio.whiteboard.helper.bean.newer.ArtSyncScreenBean;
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
import com.talvirio.whiteboard.helper.utils.ShowUtils;
import com.talvirio.whiteboard.helper.utils.Util;
import com.talvirio.whiteboard.helper.view.CameraAlertDialog;
import com.talvirio.whiteboard.helper.view.CourseAuthDialog;
import com.talvirio.whiteboard.helper.view.CourseDialog;
import com.talvirio.whiteboard.helper.view.PinchImageView;
import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class LiveActivity extends AppCompatActivity implements View.OnClickListener,
        ChatView, Handler.Callback, PinchImageView.WbLoadListenter, PointView, PicMoveScaleView,
        CameraAlertDialog.OnItemClick, AgoraContract.View, IHomeView, CourseAuthDialog.Checked,
        CourseDialog.Choose {

    private ChatPresenter presenter;
    private IHomePresenter homePresenter;
    private PicMoveScalePresent picMoveScalePresent;
    private PinchImageView imageSketchView;
    private String room;

    private boolean isChangPage = false;
    private String swapImageId;
    private Handler mHandler;

    private List<ArtPicImageInfoBean> allImageInfos = new ArrayList<>();

    public boolean isExistMsg = true;

    public ImageView clearIv;
    public TextView roomTv;
    public TextView timeTv;
    public ImageView reverseCameraIv;
    public ImageView voiceOpenIv;
    public ImageView selectPicturesIv;
    public ImageView paintIv;
    public ImageView eraserIv;
    public ImageView perspectiveIv;
    private ImageView zoomIv;

    private boolean isEraserChoice = false;

    private Resources resources;
    private TextView totalTv;
    private TextView curPageTv;

    private boolean firstSync = true;

    private MyZoomScroll remoteVideoFl;
    private MyZoomScroll myVideoFl;
    private SurfaceView remoteVideo;
    private SurfaceView localVideo;

    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    // 定时拉取点数据和图片缩放数据
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            pointPresent.getPoints();
            picMoveScalePresent.getPicMoveScale();
            super.handleMessage(msg);
        }
    };
    private boolean isFirstSendLineAsPoint = false;

    /**
     * 添加操作白板
     * @param imageInfoBean
     */
    private void addImageWb(ArtPicImageInfoBean imageInfoBean) {
        if (imageInfoBean != null) {
            isExistMsg = true;
            if (imageSketchView != null){
                // The previous whiteboard's data is released before the view is replaced by a
                // newly inflated one.
                Util.destoryWbData(imageSketchView);
            }
            imageSketchView = (PinchImageView) LayoutInflater.from(LiveActivity.this).inflate(R.layout.pinchimage_layout, null);
            if (homePresenter != null) {
                homePresenter.addWhileViewCom(imageSketchView, imageInfoBean, imageInfoBean.getPath(), imageInfoBean.getPicId(),true);
            }
            if (allImageInfos != null) {
                totalTv.setText(String.valueOf(allImageInfos.size()));
                // The page number is 1-based. A bean not in the list gives indexOf -1, which shows
                // as 0.
                curPageTv.setText(String.valueOf(allImageInfos.indexOf(imageInfoBean) + 1));
            }
            clearImageInfos();
        }
    }

    /**
     * 写入数据库
     * @param data
     */
    private void insertOrUpdateImageDB(List<ArtPicImageInfoBean> data) {
        // Each element is written separately with insert-or-replace on the io scheduler. An empty
        // list writes nothing.
        Observable.fromIterable(data).observeOn(Schedulers.io()).subscribe(list -> {
            HistoryCameraDB.getInstance().artImageDao.insertOrReplace(list);
        });
    }

    /**
     * 发送状态信令
     */
    private void sendAllstate() {
        // A state signal with no payload.
        CustomBean bean = new CustomBean(17, 1009);
        CustomMessage msg = new CustomMessage(bean);
        presenter.sendMessage(msg.getMessage());
    }

    /**
     * 发送历史图片列表
     * @param data
     */
    private void sendHistoryPic(List<ArtPicImageInfoBean> data) {
        ArtPicSelectBean bean = new ArtPicSelectBean();
        bean.setArtPicImageInfoBeanList(data);
        byte[] bytes = DataAssembleParserV0.toData(bean);
        // Payloads are split into chunks of at most 7987 bytes. For example, 20000 bytes gives
        // ceil 3: chunks of 7987, 7987 and 4026 bytes. An empty payload gives ceil 0 and still
        // goes out as one unsplit message.
        double ceil = Math.ceil(bytes.length / 7987.0); //拆包总数
        if (ceil <= 1) {
            CustomBean imageBean = new CustomBean(17, 8, bytes);
            CustomMessage msg = new CustomMessage(imageBean);

            presenter.sendMessage(msg.getMessage());
        } else {
            // Every chunk of one payload carries the same timestamp id, its index i and the total
            // count, so the parts can be matched and ordered on receipt.
            long mid = System.currentTimeMillis();
            int maxDataLength = 7987;
            for (int i = 0; i < ceil; i++) {
                CustomBean lineBean = new CustomBean(17, 8, i,(int)ceil,mid);
                if (i < ceil - 1) {
                    // Chunks before the last are always full length. Only the last one takes the
                    // remainder up to bytes.length.
                    lineBean.data = Arrays.copyOfRange(bytes, i * maxDataLength, i * maxDataLength + maxDataLength);
                } else {
                    lineBean.data = Arrays.copyOfRange(bytes, i * maxDataLength, bytes.length);
                }
                CustomMessage msg = new CustomMessage(lineBean);
                presenter.sendMessage(msg.getMessage());
            }
        }
    }

    /**
     * 发送图片缩放信令，最终发出缩放信令
     * @param data 缩放数据
     * @param arrs 缩放类型形式
     */
    private void sendPicScale(ArtPicScaleInfoBean data, String arrs) {
        picMoveScalePresent.setPicMoveScale(arrs,data);

        if (!isFirstSendLineAsPoint) {
            isFirstSendLineAsPoint = true;
            // The 300 ms polling is started only once, guarded by isFirstSendLineAsPoint. Later
            // scale sends only update the presenter. The subscription is held in
            // mCompositeDisposable.
            mCompositeDisposable.add(Observable.interval(0, 300, TimeUnit.MILLISECONDS)
                    .compose(RxUtil.net())
                    .subscribe(aLong -> handler.sendEmptyMessage(0))
            );
        }
    }

    /**
     *echo all_statu
     * @param artSyncScreenBean
     * @param imageArtRepLineBean
     * @param artRepAllImageBean
     */
    private void echoAllstate(ArtSyncScreenBean artSyncScreenBean, ArtRepLineBean imageArtRepLineBean,ArtRepAllImageBean artRepAllImageBean) {
        // Cleared first, before any send, so the state counts as synced even if a send below
        // fails.
        firstSync = false;
        // The screen sync is sent only when present. The full image list (2009) and then the line
        // data (2004) are always sent, in that order, each chunked on its own.
        if (artSyncScreenBean != null) {
            CustomBean syncBean = new CustomBean(17, 1003,  DataAssembleParserV0.toData(artSyncScreenBean));
            CustomMessage msg = new CustomMessage(syncBean);
            presenter.sendMessage(msg.getMessage());
        }
        double ceil;
        int maxDataLength = 7987;
        byte[] bytes = DataAssembleParserV0.toData(artRepAllImageBean);
        ceil = Math.ceil(bytes.length / 7987.0); //拆包总数
        if (ceil <= 1){
            CustomBean imageBean = new CustomBean(17, 2009, bytes);
            CustomMessage msg = new CustomMessage(imageBean);

            presenter.sendMessage(msg.getMessage());
        }else {
            long mid = System.currentTimeMillis();
            for (int i = 0; i < ceil; i++) {
                CustomBean lineBean = new CustomBean(17, 2009, i,(int)ceil,mid);
                if (i < ceil - 1) {
                    lineBean.data = Arrays.copyOfRange(bytes, i * maxDataLength, i * maxDataLength + maxDataLength);
                } else {
                    lineBean.data = Arrays.copyOfRange(bytes, i * maxDataLength, bytes.length);
                }
                CustomMessage msg = new CustomMessage(lineBean);
                presenter.sendMessage(msg.getMessage());
            }
        }

        bytes = DataAssembleParserV0.toData(imageArtRepLineBean);
        ceil = Math.ceil(bytes.length / 7987.0); //拆包总数
        if (ceil <= 1){
            CustomBean imageBean = new CustomBean(17, 2004, bytes);
            CustomMessage msg = new CustomMessage(imageBean);

            presenter.sendMessage(msg.getMessage());
        }else {
            long mid = System.currentTimeMillis();
            for (int i = 0; i < ceil; i++) {
                CustomBean lineBean = new CustomBean(17, 2004, i,(int)ceil,mid);
                if (i < ceil - 1) {
                    lineBean.data = Arrays.copyOfRange(bytes, i * maxDataLength, i * maxDataLength + maxDataLength);
                } else {
                    lineBean.data = Arrays.copyOfRange(bytes, i * maxDataLength, bytes.length);
                }
                CustomMessage msg = new CustomMessage(lineBean);
                presenter.sendMessage(msg.getMessage());
            }
        }
    }

    /**
     * 发送翻页信令
     * @param imageArtSyncBean
     */
    public void sendPageChage(ArtPicChangeBean imageArtSyncBean) {

        double ceil;
        int maxDataLength = 7987;

        byte[] bytes = DataAssembleParserV0.toData(imageArtSyncBean);
        ceil = Math.ceil(bytes.length / 7987.0); //拆包总数
        if (ceil <= 1) {
            //非拆包
            CustomBean imageBean = new CustomBean(17, 7, bytes);
            CustomMessage msg = new CustomMessage(imageBean);

            presenter.sendMessage(msg.getMessage());
        } else {
            //拆包发送
            long mid = System.currentTimeMillis();
            for (int i = 0; i < ceil; i++) {
                CustomBean lineBean = new CustomBean(17, 7, i, (int) ceil, mid);
                if (i < ceil - 1) {
                    lineBean.data = Arrays.copyOfRange(bytes, i * maxDataLength, i * maxDataLength + maxDataLength);
                } else {
                    lineBean.data = Arrays.copyOfRange(bytes, i * maxDataLength, bytes.length);
                }
                CustomMessage msg = new CustomMessage(lineBean);
                presenter.sendMessage(msg.getMessage());
            }
        }
    }

    /**
     * 切换显示的图片，本地没有图片文件时先下载
     * @param imageInfoBean
     */
    public void changeImage(ArtPicImageInfoBean imageInfoBean) {

        // swapImageId is set before any download starts, so a later call replaces it and wins the
        // page-change check.
        if (imageInfoBean == null) return;

        swapImageId = imageInfoBean.getPicId() ;

        // Downloads only when there is no path or the file is gone. Otherwise the local file is
        // shown at once.
        if (TextUtils.isEmpty(imageInfoBean.getPath())
                || !new File(imageInfoBean.getPath()).exists()) {
            Observable.just(imageInfoBean)
                    .concatMap(bean -> {
                        try {
                            // Glide's get() blocks until the download finishes, and Glide rejects
                            // it on the main thread. This mapping must stay off the UI thread.
                            // Integer.MIN_VALUE for both sizes asks Glide for the original size.
                            File file = Glide.with(this).load(bean.getPicUrl()).downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
                            if (file != null) {
                                // The local file name is the last segment of the picture URL.
                                String[] split = bean.getPicUrl().split("/");
                                String path;
                                if (2 == imageInfoBean.getType()) {
                                    path = FileUtils.savaFileToSD(split[split.length - 1], file, GlobalConstants.COURSE_IMG_FLODER);
                                } else {
                                    path = FileUtils.savaFileToSD(split[split.length - 1], file, "budejie");
                                }
                                // An empty path from the save counts as a failure, and the picture
                                // list is not updated.
                                if (path.isEmpty()) {
                                    return Observable.just(false);
                                }
                                bean.setPath(path);
                                if (allImageInfos != null && allImageInfos.size() > 0) {
                                    for (int i = 0; i < allImageInfos.size(); i++) {
                                        ArtPicImageInfoBean infoBean = allImageInfos.get(i);
                                        if (bean.getPicId().equals(infoBean.getPicId())){
                                            infoBean.setPath(path);
                                            // Long.parseLong throws if room is not numeric. That
                                            // is caught below and reported as a failed download.
                                            infoBean.setRoomId(Long.parseLong(room));
                                            break;
                                        }
                                    }
                                }

                                // While a page change is pending, the downloaded image is shown
                                // only if it is still the last requested picture (swapImageId). A
                                // slower download for an earlier page is then saved but not
                                // displayed.
                                if (isChangPage) {
                                    isChangPage = false;
                                    if (!TextUtils.isEmpty(swapImageId) && swapImageId.equals(bean.getPicId())){
                                        if (mHandler == null) {
                                            mHandler = new Handler(this);
                                        }
                                        // The display is handed to this activity's
                                        // Handler.Callback with what = 10001 and the bean as obj.
                                        Message message = mHandler.obtainMessage();
                                        message.what = 10001;
                                        message.obj = bean;
                                        mHandler.sendMessage(message);
                                    }
                                } else {
                                    if (mHandler == null) {
                                        mHandler = new Handler(this);
                                    }
                                    Message message = mHandler.obtainMessage();
                                    message.what = 10001;
                                    message.obj = bean;
                                    mHandler.sendMessage(message);
                                }

                            }
                            return Observable.just(true);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Util.mapPoit("生成白板异步下载图片失败" + e.getMessage());
                        }
                        return Observable.just(false);
                    })
                    .onErrorResumeNext(throwable -> {
                        Util.mapPoit("生成白板异步下载图片失败" + throwable.getMessage());
                        return Observable.just(false);
                    })
                    .compose(RxUtil.netUI())
                    .subscribe(aBoolean -> {
                        isChangPage = false;
                        if (aBoolean) {
                            // imageInfoBean is the same object that received the new path, so the
                            // saved record holds the local file path.
                            RxUtil.opDb(() -> HistoryCameraDB.getInstance().saveArtPicImageInfoData(imageInfoBean)).compose(RxUtil.netUI())
                                    .subscribe(aBoolean1 -> {
                                    }, throwable -> {
                                        throwable.printStackTrace();
                                    });
                        } else {
                            ShowUtils.toast("图片下载失败，请重试");
                            Util.mapPoit("生成白板异步下载图片失败");
                        }
                    }, throwable -> {
                        isChangPage = false;
                        uploadFail();
                        Util.mapPoit("生成白板异步下载图片失败" + throwable.getMessage());
                    });
        } else {
            if (allImageInfos != null) {
                totalTv.setText(String.valueOf(allImageInfos.size()));
                // Shows the 1-based position of the matching picture.
                for (int i = 0; i < allImageInfos.size(); i++) {
                    if (imageInfoBean.getPicId().equals(allImageInfos.get(i).getPicId())) {
                        i++;
                        curPageTv.setText(String.valueOf(i));
                    }
                }
                // Fallback label for when no page number has ever been written.
                if (TextUtils.isEmpty(curPageTv.getText())) {
                    curPageTv.setText("未知页");
                }
            }
            if (imageSketchView != null){
                Util.destoryWbData(imageSketchView);
            }
            imageSketchView = (PinchImageView) LayoutInflater.from(LiveActivity.this).inflate(R.layout.pinchimage_layout, null);
            if (homePresenter != null) {
                homePresenter.addWhileViewCom(imageSketchView, imageInfoBean, imageInfoBean.getPath(), imageInfoBean.getPicId(),false);
            }
            // The page change is finished here, because no download is pending.
            isChangPage = false;
        }
    }

    /**
     * 接受翻页和切换图片的消息进行页面逻辑处理
     * @param imageArtSyncBean
     */
    private void receivePageChage(ArtPicChangeBean imageArtSyncBean) {
        ArtPicImageInfoBean imageInfoBean = imageArtSyncBean.getArtPicImageInfoBean();
        // count tracks entries with a different picId. If every entry differs, the picture is new
        // and is appended before being shown.
        if (allImageInfos != null && !allImageInfos.isEmpty()) {
            int count = 0;
            for (int i = 0; i < allImageInfos.size(); i++) {
                ArtPicImageInfoBean infoBean = allImageInfos.get(i);
                if (!TextUtils.equals(infoBean.getPicId(),imageInfoBean.getPicId())) {
                    count++;
                } else {
                    // A known picture takes the line data from the incoming message and is then
                    // shown.
                    infoBean.setArtDrawLineBeanList(imageInfoBean.getArtDrawLineBeanList());
                    changeImage(infoBean);
                }
            }
            if (count == allImageInfos.size()) {
                allImageInfos.add(imageInfoBean);
                imageInfoBean.setArtDrawLineBeanList(imageInfoBean.getArtDrawLineBeanList());
                changeImage(imageInfoBean);
            }
        } else if (allImageInfos != null && allImageInfos.isEmpty()) {
            allImageInfos.add(imageInfoBean);
            imageInfoBean.setArtDrawLineBeanList(imageInfoBean.getArtDrawLineBeanList());
            changeImage(imageInfoBean);
        }
    }

    /**
     * 按状态设置按钮图标是否置灰
     * @param isSilent  为false时按钮显示为置灰图标
     * @param isFull   是否处于全屏模式，
     */
    public void setButtonGray(boolean isSilent, boolean isFull) {
        // When isSilent is false, the insert, eraser and clear buttons use the sync icons.
        // Otherwise they show their normal state, and the eraser keeps its current selection.
        if (!isSilent) {
            selectPicturesIv.setImageDrawable(getResources().getDrawable(R.mipmap.sync_insert));
        } else {
            selectPicturesIv.setImageDrawable(getResources().getDrawable(R.mipmap.icon_insert_picture));
        }

        if (!isSilent) {
            eraserIv.setImageDrawable(getResources().getDrawable(R.mipmap.sync_eraser));
        } else {
            eraserIv.setEnabled(true);
            if (!isEraserChoice) {
                eraserIv.setImageDrawable(getResources().getDrawable(R.drawable.eraser_unselected));
            } else if (isEraserChoice) {
                eraserIv.setImageDrawable(getResources().getDrawable(R.drawable.eraser_selected));
            }
        }

        if (!isSilent) {
            clearIv.setImageDrawable(getResources().getDrawable(R.mipmap.sync_clear));
        } else {
            clearIv.setImageDrawable(getResources().getDrawable(R.drawable.clear_press));
        }

        // In full screen with isFull false, the zoom button always shows the shrink icon, whatever
        // isSilent is.
        if (isFullScreen && !isFull) {
            zoomIv.setImageDrawable(getResources().getDrawable(R.mipmap.icon_shrink));
        } else {
            if (!isSilent) {
                zoomIv.setImageDrawable(getResources().getDrawable(R.mipmap.sync_all));
            } else {
                zoomIv.setImageDrawable(getResources().getDrawable(R.mipmap.icon_shrink_full));
            }
        }

    }

    public boolean isFullScreen = false;

    /**
     * Leaves full screen by making both video views, their containers, the labels and all toolbar
     * buttons visible again, and by resetting the zoom icon.
     */
    public void eixtFullScreen() {
        zoomIv.setImageDrawable(resources.getDrawable(R.mipmap.icon_shrink_full));
        myVideoFl.setVisibility(View.VISIBLE);
        remoteVideoFl.setVisibility(View.VISIBLE);

        localVideo.setVisibility(View.VISIBLE);
        remoteVideo.setVisibility(View.VISIBLE);

        roomTv.setVisibility(View.VISIBLE);
        timeTv.setVisibility(View.VISIBLE);

        reverseCameraIv.setVisibility(View.VISIBLE);
        voiceOpenIv.setVisibility(View.VISIBLE);
        selectPicturesIv.setVisibility(View.VISIBLE);
        paintIv.setVisibility(View.VISIBLE);
        eraserIv.setVisibility(View.VISIBLE);
        clearIv.setVisibility(View.VISIBLE);
        perspectiveIv.setVisibility(View.VISIBLE);
    }
}
