package com.talvirio.whiteboard.helper;
import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.talvirio.whiteboard.helper.bean.newer.ArtPicImageBean;
import com.talvirio.whiteboard.helper.bean.newer.ArtPicImageInfoBean;
import com.talvirio.whiteboard.helper.greendao.HistoryCameraDB;
import com.talvirio.whiteboard.helper.im.presenter.ChatPresenter;
import com.talvirio.whiteboard.helper.im.viewfeatures.ChatView;
import com.talvirio.whiteboard.helper.live.AgoraContract;
import com.talvirio.whiteboard.helper.live.HomeWatcher;
import com.talvirio.whiteboard.helper.live.home.presenter.IHomePresenter;
import com.talvirio.whiteboard.helper.live.home.view.IHomeView;
import com.talvirio.whiteboard.helper.net.RxCompatException;
import com.talvirio.whiteboard.helper.net.RxUtil;
import com.talvirio.whiteboard.helper.net.api.impl.UploadImageApiImpl;
import com.talvirio.whiteboard.helper.net.bean.UploadSelectResult;
import com.talvirio.whiteboard.helper.picmovescale.viewfeatures.PicMoveScaleView;
import com.talvirio.whiteboard.helper.point.viewfeatures.PointView;
import com.talvirio.whiteboard.helper.teacherassistant.PictureSelectActivity;
import com.talvirio.whiteboard.helper.utils.Commons;
import com.talvirio.whiteboard.helper.utils.FileUtils;
import com.talvirio.whiteboard.helper.utils.ImgUtils;
import com.talvirio.whiteboard.helper.utils.SPUtils;
import com.talvirio.whiteboard.helper.utils.ShowUtils;
import com.talvirio.whiteboard.helper.utils.UploadUtils;
import com.talvirio.whiteboard.helper.utils.Util;
import com.talvirio.whiteboard.helper.videojni.VideoPreProcessing;
import com.talvirio.whiteboard.helper.view.CameraAlertDialog;
import com.talvirio.whiteboard.helper.view.CourseAuthDialog;
import com.talvirio.whiteboard.helper.view.CourseDialog;
import com.talvirio.whiteboard.helper.view.PinchImageView;

import io.agora.rtc.RtcEngine;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import me.nereo.multi_image_selector.bean.ImageResult;

public class LiveActivity extends AppCompatActivity implements View.OnClickListener, ChatView, Handler.Callback ,PinchImageView.WbLoadListenter,PointView,PicMoveScaleView,CameraAlertDialog.OnItemClick, AgoraContract.View, IHomeView, CourseAuthDialog.Checked, CourseDialog.Choose{
    public static boolean isLockScreen ;
    private AgoraContract.Presenter agoraPresenter;
    // 阿里云上传后的图片地址
    private String aliossPath;
    private File outFile; // 拍照的文件
    private int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 101;
    private int SELECT_IMAGE_ACTIVITY_REQUEST_CODE = 102;
    // 本地图片列表
    private List<ImageResult> results;
    private List<ArtPicImageInfoBean> localImageInfos = new ArrayList<>();
    // 所有列表
    private List<ArtPicImageInfoBean> allImageInfos = new ArrayList<>();
    private PinchImageView defaultSketchView;
    private PinchImageView remoteVideoSketchView;
    // 默认总页码
    private TextView totalTv;
    private RtcEngine mRtcEngine;
    // 默认当前页
    private TextView curPageTv;
    // 图片的白板
    private PinchImageView imageSketchView;
    private HomeWatcher homeWatcher;
    private IHomePresenter homePresenter;
    private ChatPresenter presenter;
    public boolean isUploadHistory = false;
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    private Disposable disposable;
    private int uploadnum = 0;
    private ArtPicImageBean artPicImageBean;
    private PinchImageView localVideoSketchView;
    public boolean isExistMsg = true;
    private int userNum = 0;
    private CameraAlertDialog dialog;
    /**
     * Any message, whatever its content, triggers both a point fetch and a move/scale fetch.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            pointPresent.getPoints();
            picMoveScalePresent.getPicMoveScale();
            super.handleMessage(msg);
        }
    };

    private Handler mHandler;
    private PowerManager.WakeLock wakeLock = null;

    VideoPreProcessing videoPreProcessing;


    /**
     * Keeps the list in `results`, because uploadImageAliYun reads the field and not a parameter.
     * A null or empty list does nothing. Type 2 only shows already-uploaded history pictures.
     * Types 0 and 1 start an upload, and any other type is ignored.
     */
    private void upLoadImages(int cameraType, List<ImageResult> result) {
        this.results = result;
        if (results == null || results.isEmpty()) return;
        // 历史图片加载
        if (cameraType == 2) {
            // History entries already carry their storage path, so nothing is uploaded here. Each
            // entry is tagged with the current room id before being shown.
            isUploadHistory = true;
            List<ArtPicImageInfoBean> list = new ArrayList<>();
            for (ImageResult res : results) {
                ArtPicImageInfoBean info = new ArtPicImageInfoBean();
                info.setPicId(res.picId);
                info.setPath(res.path);
                info.setPicUrl(res.aliossPath);
                info.setRoomId(GlobalConstants.getRoomId());
                list.add(info);
            }

            List<ArtPicImageInfoBean> tempImageInfoBeans = removeElementCom(list);
            // If removeElementCom leaves nothing, the page labels and the current picture stay as
            // they were.
            if (tempImageInfoBeans == null || tempImageInfoBeans.isEmpty()) return;
            loadHistotyPage(tempImageInfoBeans);
            changeImage(tempImageInfoBeans.get(0));

            // 总页数
            if (allImageInfos != null) {
                // The page shown is indexOf + 1. For example, index 2 displays "3", and an entry
                // that isn't in allImageInfos displays "0".
                totalTv.setText(String.valueOf(allImageInfos.size()));
                // 当前页码
                curPageTv.setText(String.valueOf(allImageInfos.indexOf(tempImageInfoBeans.get(0)) + 1));
            }
            clearImageInfos();
            return;
        }
        // 拍照、本地上传
        if (cameraType == 0 || cameraType == 1) { // 本地数据和拍照数据上传
            // With at most one user, this activity uploads to storage itself. isExistMsg is
            // cleared first. With more users, the work goes through upload() instead.
            if (userNum <= 1) {
                isExistMsg = false;
                uploadAliossImgs();
                showTopTip("开始上传图片");
            } else {
                upload();
            }
        }
    }

    /**
     * The room record is loaded, or created and saved, on the RxUtil.net() schedulers. The storage
     * config is requested at the same time. Both calls are subscribed without keeping their
     * disposables.
     */
    private void uploadAliossImgs() {
        // 读取或创建当前房间的图片记录
        RxUtil.opDb(() -> {
            // uploadnum is reset on every new upload batch.
            artPicImageBean = HistoryCameraDB.getInstance().loadArtPicImageData(GlobalConstants.getRoomId());
            uploadnum = 0;
            if (artPicImageBean == null) {
                artPicImageBean = new ArtPicImageBean();
                artPicImageBean.setId(GlobalConstants.getRoomId());
                HistoryCameraDB.getInstance().saveArtPicImageData(artPicImageBean);
            }
        }).compose(RxUtil.net()).subscribe();
        // 获取存储配置后上传
        new UploadImageApiImpl().uploadselect("image")
                .compose(RxUtil.netUI())
                .compose(RxUtil.handleResult())
                .subscribe(selectResult -> {
                    // The upload goes ahead only with status 0, a master entry and a non-empty
                    // storage name. Anything else, including a request error, ends in
                    // uploadFail().
                    if (selectResult != null && selectResult.status == 0 && selectResult.master != null
                            && !TextUtils.isEmpty(selectResult.master.storage)) {
                        uploadImageAliYun(selectResult);
                    } else {
                        uploadFail();
                        ShowUtils.toast("图片上传失败，请重试");
                        Util.mapPoit("图片上传失败，请重试");
                    }
                }, new RxCompatException(throwable -> {
                    throwable.printStackTrace();
                    uploadFail();
                    Util.mapPoit("图片上传失败，请重试" + throwable.getMessage());
                }));
    }

    /**
     * outFile is kept in a field because onActivityResult checks it after the camera app returns.
     */
    public void takeImage(){
        // 文件保存
        String path = FileUtils.getCacheDir(LiveActivity.this);
        File fileDir = new File(path, "artchat");
        if(!fileDir.exists()){
            fileDir.mkdirs();
        }
        String isYiTouch = "YiTouch";
        // The current time in milliseconds makes each capture file name distinct within the cache
        // folder.
        String tokenName = isYiTouch + System.currentTimeMillis() + ".jpg";
        outFile = new File(fileDir, tokenName);
        Uri uri = Uri.fromFile(outFile);
        // 调用相机拍照
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        takePictureIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);// 设置视频的质量：0:最低质量；1最高质量；
        takePictureIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());  //设置照片输出格式
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);  //将拍取的照片保存到指定URI
        // When no app can handle the capture intent, only a toast is shown and no result will
        // arrive.
        if (Commons.isIntentAvailable(this, takePictureIntent)) {
            startActivityForResult(takePictureIntent, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
        } else {
            ShowUtils.toast("您的系统没有安装拍照软件");
        }
    }

    @Override
    public void tackCamera() {
        writePointLog("zhangsan-->按键点击：CameraAlertDialog---拍照");

        RxPermissions rxPermissions = new RxPermissions(LiveActivity.this);
        rxPermissions
                .request(Manifest.permission.CAMERA)
                .subscribe(grant -> {
                    // Preview and video are stopped before the system camera is launched, and
                    // takeImage runs 500 ms later on a new main-thread Handler. A denied
                    // permission leaves video running.
                    if (grant) {
                        // 1 关闭视频
                        mRtcEngine.stopPreview();
                        mRtcEngine.disableVideo();
                        // 用户已经同意该权限
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                takeImage();
                            }
                        }, 500);
                    } else {
                        // 2 用户拒绝了该权限
                        ShowUtils.toast("获取系统相机权限被拒绝");
                    }
                });
    }

    @Override
    public void localCamera() {
        writePointLog("zhangsan-->按键点击：CameraAlertDialog---从本地相册上传");
        PictureSelectActivity.start(this, 0, SELECT_IMAGE_ACTIVITY_REQUEST_CODE);
    }

    @Override
    public void historyCamera() {
        writePointLog("zhangsan-->按键点击：CameraAlertDialog---从历史文件中选择");
        PictureSelectActivity.start(this, 2, SELECT_IMAGE_ACTIVITY_REQUEST_CODE);
    }

    @Override
    public void cancel() {
        writePointLog("zhangsan-->按键点击：CameraAlertDialog---取消");
        if (dialog != null)
            dialog.dimiss();
    }

    @Override
    public void course() {
        writePointLog("zhangsan-->按键点击：CameraAlertDialog---我的课件--" + GlobalConstants.save);
        if (GlobalConstants.save) {

            CourseDialog courseDia = new CourseDialog(LiveActivity.this);
            courseDia.builder();
            courseDia.setOnItemClickListener(this);
            courseDia.show();
        } else {
            CourseAuthDialog dialog = new CourseAuthDialog(LiveActivity.this);
            dialog.builder();
            dialog.setOnItemClickListener(this);
            dialog.show();
        }
        // The camera dialog is dismissed after the course dialog has been shown.
        cancel();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE) {
            if (resultCode == RESULT_OK && outFile != null) {
                String filePath = outFile.getPath();
                if (!outFile.exists() || outFile.length() <= 0) {
                    ShowUtils.toast("文件不存在");
                    return;
                }

                // A zero EXIF angle uploads the photo as it is. Any other angle first rewrites the
                // file rotated, on a new thread, and uploads only if the rewritten file is
                // non-empty.
                int degree = ImgUtils.getExifOrientation(filePath);
                if (degree == 0) {
                    ArrayList<ImageResult> arrayList = new ArrayList<>();
                    arrayList.add(new ImageResult(filePath));
                    upLoadImages(1, arrayList);
                    return;
                }

                // 按角度旋转图片
                File filePic = new File(filePath);
                if (!filePic.exists() || filePic.length() <= 0) {
                    return;
                }

                // Decoding and rotating happen off the main thread. The upload is started back on
                // the main thread.
                Observable.create(new ObservableOnSubscribe<Boolean>() {
                    @Override
                    public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                        Bitmap rotateImage = null;
                        Bitmap originalImg = BitmapFactory.decodeFile(filePath);

                        rotateImage = ImgUtils.rotaingImageView(degree, originalImg);

                        if (rotateImage != null) {
                            File img = FileUtils.createNewFile(filePath, rotateImage);
                            if (img.exists() && img.length() > 0) {
                                e.onNext(true);
                            } else {
                                e.onNext(false);
                            }
                        } else {
                            e.onNext(false);
                        }
                    }
                }).subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(aBoolean -> {
                            if (aBoolean.booleanValue()) {
                                ArrayList<ImageResult> arrayList = new ArrayList<>();
                                arrayList.add(new ImageResult(filePath));
                                upLoadImages(1, arrayList);

                            } else {
                                ShowUtils.toast("文件不存在");
                            }
                        });
            }
        } else if (requestCode == SELECT_IMAGE_ACTIVITY_REQUEST_CODE && resultCode == RESULT_OK) {
            if(data != null) {
                // A missing "image" extra gives -1, and the result is ignored. Type 3 asks for a
                // new photo instead of an upload.
                int cameraType = data.getIntExtra("image", -1);
                List<ImageResult> list = ((List<ImageResult>) data
                        .getSerializableExtra("images"));
                if (cameraType >= 0) {
                    if (cameraType == 3){//重新拍照
                        takeImage();
                    }else {
                        upLoadImages(cameraType, list);

                    }
                }
            }
        }
    }

    /**
     * Uploads the images in `results` one at a time, since concatMap waits for each inner
     * Observable. The counter counts only images that got a non-empty storage path. An emitted -1
     * means failure.
     */
    protected void uploadImageAliYun(final UploadSelectResult masterEntity) {
        if (results == null || results.size() <= 0) {
            return;
        }
        // The batch is finished once the counter equals this size. For example, with 3 images the
        // emissions are 1, 2, 3, and the save runs on 3.
        final int resultSize = results.size();  //总图片数
        // An AtomicInteger is used because the lambda needs a mutable counter in an effectively
        // final variable.
        AtomicInteger integer = new AtomicInteger(0);
        List<ArtPicImageInfoBean> dataList = new ArrayList<>();
        // The disposable is added to mCompositeDisposable, so onDestroy cancels an upload that is
        // still running.
        disposable = Observable.fromIterable(results).concatMap((Function<ImageResult, Observable<Integer>>) imageResult -> {
            // Only the "alioss" storage with a non-empty path is uploaded. Other items emit the
            // unchanged count, so they never advance it toward resultSize.
            if (masterEntity.master.storage.equals("alioss") && !TextUtils.isEmpty(imageResult.path)){ // 阿里云

                // Images that isCompressImage rejects are rotated by their EXIF angle. The others
                // are passed to compressImage and are not rotated.
                boolean isCompress = ImgUtils.isCompressImage(imageResult.path);
                if (!isCompress) {
                    int degree = ImgUtils.getExifOrientation(imageResult.path);

                    if (degree !=0 ) {
                        Bitmap rotateImage = null;
                        Bitmap originalImg = null;
                        try {
                            File tempfile = new File(imageResult.path);
                            if (tempfile.exists() && tempfile.length() > 0) {
                                originalImg = BitmapFactory.decodeFile(imageResult.path);
                                rotateImage = ImgUtils.rotaingImageView(degree, originalImg);
                                tempfile.delete();
                                if (rotateImage != null && !rotateImage.isRecycled()) {
                                    FileUtils.createNewFile(imageResult.path, rotateImage);
                                }
                            } else {
                                rotateImage = null;
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            Util.mapPoit("图片上传阿里云失败，请重试" + e.getMessage());
                        } finally {
                            if (rotateImage != null) {
                                rotateImage.recycle();
                            }
                        }
                    }
                } else {
                    // 压缩图片
                    ImgUtils.compressImage(imageResult.path);
                }

                // The returned path is checked right away, and the callback bodies are empty. The
                // date is parsed with Long.parseLong, so a non-numeric value throws and is handled
                // as a failure below.
                aliossPath = UploadUtils.uploadAlioss(0, masterEntity.master.aid, masterEntity.master.sid, masterEntity.master.bucket, imageResult.path,
                        masterEntity.master.node, new Date(Long.parseLong(masterEntity.master.date)), masterEntity.master.url, new UploadUtils.UploadImageCallBack() {
                            @Override
                            public void onError() {
                            }
                            @Override
                            public void onSuccess() {

                            }
                        });
                if (!TextUtils.isEmpty(aliossPath)){
                    dataList.add(new ArtPicImageInfoBean(aliossPath, imageResult.path, artPicImageBean.getId()));
                    integer.incrementAndGet();
                    return Observable.just(integer.get());
                }else{
                    return Observable.just(-1);
                }
            }
            return Observable.just(integer.get());
        }).onErrorResumeNext(new Function<Throwable, ObservableSource<? extends Integer>>() {
            @Override
            public ObservableSource<? extends Integer> apply(Throwable throwable) throws Exception {
                // Any exception in the chain becomes a single -1 and completes the stream, so
                // later images in the batch are not uploaded.
                Util.mapPoit("图片上传阿里云失败，请重试" + throwable.getMessage());
                return Observable.just(-1);
            }
        }).compose(RxUtil.netUI()).subscribe(integer1 -> {
            if (integer1 == -1){ //阿里云上传后图片地址返回异常
                uploadFail();
                Util.mapPoit("图片上传阿里云失败，请重试");
                ShowUtils.toast("图片上传失败，请重试");
                return;
            }

            // Only after every image succeeded are the results saved, appended to both lists and
            // shown.
            if (integer1 == resultSize){// 最后一张图片上传完成
                insertOrUpdateImageDB(dataList);
                for (ArtPicImageInfoBean infoBean : dataList) {
                    ArtPicImageInfoBean info = new ArtPicImageInfoBean();
                    info.setPicId(infoBean.getPicId());
                    info.setPicUrl(infoBean.getPicUrl());
                    info.setPath(infoBean.getPath());
                    localImageInfos.add(info);
                    allImageInfos.add(info);
                }
                // With a single user, the first new picture replaces the current image whiteboard
                // and the lists are cleared. With several users, localImageInfos is handed to
                // uploadSuccess and kept.
                if (userNum <= 1) { // 单人联动
                    if (localImageInfos != null && !localImageInfos.isEmpty()) {
                        ArtPicImageInfoBean imageInfoBean = localImageInfos.get(0);
                        // 移除上一个白板数据
                        if (imageSketchView != null) {
                            Util.destoryWbData(imageSketchView);
                        }
                        imageSketchView = (PinchImageView) LayoutInflater.from(LiveActivity.this).inflate(R.layout.pinchimage_layout, null);
                        if (homePresenter != null) {
                            homePresenter.addWhileViewCom(imageSketchView, imageInfoBean, imageInfoBean.getPath(), imageInfoBean.getPicId(), true);
                        }
                        // 总页数
                        if (allImageInfos != null) {
                            totalTv.setText(String.valueOf(allImageInfos.size()));
                            // 当前页码
                            curPageTv.setText(String.valueOf(allImageInfos.indexOf(imageInfoBean) + 1));
                        }
                    }
                    clearImageInfos();
                }else{ //多人联动
                    ArtPicImageBean imageBean = new ArtPicImageBean();
                    imageBean.id = artPicImageBean.getId();
                    imageBean.setArtPicImageInfoBeanList(localImageInfos);
                    uploadSuccess(imageBean);

                }
            }
        }, throwable -> {
            uploadFail();
            Util.mapPoit("图片上传阿里云失败，请重试" + throwable.getMessage());
        });
        mCompositeDisposable.add(disposable);
    }


    @Override
    protected void onPause() {
        super.onPause();
        if(homeWatcher!=null)
            homeWatcher.stopWatch();
        if (dialog != null)
            dialog.dimiss();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(homeWatcher!=null)
            homeWatcher.startWatch();
        agoraPresenter.onActivityResume();
        wakeLock.acquire();
    }

    @Override
    protected void onDestroy() {

        wakeLock.release();

        if (presenter != null) {
            presenter.stop();
        }

        if (dialog != null)
            dialog.dimiss();
        agoraPresenter.onActivityDestroy();

        if (mCompositeDisposable != null) {
            mCompositeDisposable.dispose();
        }

        if(agoraPresenter!=null){
            agoraPresenter.clearDisposables();
        }


        // Pending messages are dropped so neither handler calls into presenters after destroy.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }

        if (LiveActivity.isLockScreen) {
            setIsLockScreen(false);
        }


        if (homePresenter != null) {
            homePresenter.destoryWb(localVideoSketchView, remoteVideoSketchView, imageSketchView, defaultSketchView);
        }

        if (videoPreProcessing != null) {
            videoPreProcessing.resetVideo();
        }
        Runtime.getRuntime().gc();

        zipFiles();
        zipAgoraFiles();

        // The exit time is stored both in memory and in SPUtils under "time".
        GlobalConstants.time = System.currentTimeMillis();
        SPUtils.getInstance().put("time", GlobalConstants.time);
        GlobalConstants.isRecordVideo = false;

        super.onDestroy();
    }


    private int videoProfile = 3;
    /**
     * Calling with the current profile does nothing. The field starts at 3, so a first call with 3
     * never reaches setVideoProfile.
     */
    private void setVideoProfile(int profile) {
        if (profile == videoProfile) return;
        videoProfile = profile;
        // Profile 2 maps to 20, 4 to 40, 5 and 6 keep 50, and every other value maps to 30. For
        // example, profile 7 gives 30.
        int resolution = 50;
        switch (videoProfile) {
            case 2:
                resolution = 20;
                break;
            case 4:
                resolution = 40;
                break;
            case 5:
            case 6:
                break;
            default:
                resolution = 30;

                break;
        }
        // 设置视频属性
        mRtcEngine.setVideoProfile(resolution, true);
    }
}
