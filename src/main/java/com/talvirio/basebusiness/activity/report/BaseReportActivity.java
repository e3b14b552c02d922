/*
 * Base screen for showing, creating, previewing and editing a work report; subclasses supply the
 * title and works views, the data refresh and the playback callbacks. onCreate runs the
 * before-view hook, inflates the layout, builds the header and content, runs the after-view hook,
 * sets up the bottom buttons from mMode and listens on an event bus for close and preview-refresh
 * events. Local image and audio paths are queued by key in one map, uploaded together on an IO
 * thread by uploadFile, and the resulting URLs are kept by key in a second map that is handed to
 * uploadSucc on the main thread. Audio playback goes through a shared player whose callbacks keep
 * isPLaying current and forward stop and completion to subclasses.
 */
package com.talvirio.basebusiness.activity.report;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.welravel.base.BaseApp;
import com.welravel.base.constant.BaseRxbusTag;
import com.welravel.base.datatrace.UmengEventBean;
import com.welravel.base.rx.RxBus;
import com.welravel.base.utils.LoggerUtil;
import com.welravel.base.utils.ShowUtils;
import com.welravel.uicommon.dialog.LoadingDialog;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.talvirio.artmedialibcomponent.audio.play.AudioPlay;
import com.talvirio.artmedialibcomponent.audio.play.AudioPlayCallback;
import com.talvirio.basebusiness.BasebusinessApp;
import com.talvirio.basebusiness.R;
import com.talvirio.basebusiness.bean.report.ReportImgInfo;
import com.talvirio.basebusiness.bean.report.ReportedLabelInfo;
import com.talvirio.basebusiness.bean.report.ReportingTitle;
import com.talvirio.basebusiness.bean.report.ReportingWorkInfo;
import com.talvirio.basebusiness.widget.report.ReportingRowView;
import com.talvirio.imageloader.base.ImageLoader;
import com.talvirio.imageloader.base.config.InitConfig;
import com.talvirio.imageselector.ImageSelector;
import com.talvirio.oss.sts.oss.OSSControl;
import com.talvirio.runtimepermission.YQPermission;
import com.talvirio.runtimepermission.YQPermissionUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 创建作品基类
 */
public abstract class BaseReportActivity extends AppCompatActivity {

    public static final String key_worksInfo = "KEY_WORKSINFO";
    public static final String key_reportid = "KEY_REPORTID";

    /**
     * key_img_origin is the slot under which getImageSuccess queues a picked picture's local path
     * for upload, so an override that reads the upload maps should look it up under this key.
     */
    public static final String key_img_origin = "IMG_ORIGIN";
    public static final String key_img_qrcode = "IMG_QRCODE";
    public static final String key_img_noqrcode = "IMG_NO_QRCODE";
    public static final String key_audio = "AUDIO_RECOMMENT";
    public static final String key_cid = "cid";
    public static final String key_lessonid = "lessonid";
    public static final String key_from = "mode";

    public static final String TAG = "ReportLog";

    /**
     * 从相册获取原始图片
     */
    public static final int CODE_LOAD_ORIGIN = 1001;
    public static final int CODE_LOAD_UPDATE_REPORT = 1002;

    public static final byte[] DEFAULTCHUNK = new byte[]{1, 2, 2, 9, 32, 0, 0, 0, 40, 0, 0, 0, 77, 0, 0, 0, 78, 0, 0, 0, 77, 0, 0, 0, 78, 0, 0, 0, 48, 0, 0, 0, 76, 0, 0, 0, -48, 1, 0, 0, 76, 0, 0, 0, -49, 1, 0, 0, 1, 0, 0, 0, 1, 0, 0, 0, 1, 0, 0, 0, 1, 0, 0, 0, 1, 0, 0, 0, 1, 0, 0, 0, 1, 0, 0, 0, 1, 0, 0, 0, 1, 0, 0, 0, 1, 0, 0, 0};

    /**
     * These are compared against mMode by initView and processBottom; any other value, including
     * the default 0, leaves the share icon invisible and the bottom buttons as the layout defines
     * them.
     */
    public static int MODE_PREVIEW = 1;
    public static int MODE_CREATING = 2;
    public static int MODE_READ = 3;
    public static int MODE_UPDATE = 4;// 修改

    /**
     * Used as bucket keys for the two upload maps, and IMAGE_KEY also as the fallback file type in
     * uploadFile; they are not checked against a file's real extension.
     */
    public static String AUDIO_KEY = ".wav";
    public static String IMAGE_KEY = ".png";

    /**
     * Must be set in onActivityCreateBeforeSetView, because initView reads it during onCreate to
     * pick the share icon's visibility; a value set later still reaches processBottom when set in
     * the after-view hook, but never the share icon.
     */
    public int mMode;

    /**
     * 保存作品
     * 从历史记录或者预览进来时，有内容
     */
    public ReportingWorkInfo mWorkInfo;
    /**
     * 报告id，含草稿id，没有则是新报告
     * 进来任何一种模式都有可能传入
     */
    public String mReportId;

    public String mCid, mLessonId;

    /**
     * Set to true by getImageSuccess once the user has picked a new picture.
     */
    public boolean isChangeWorks = false;

    /**
     * 整个页面内容，根布局
     */
    protected LinearLayout mContentView;

    /**
     * 返回，分享
     */
    protected ImageView mBackIv, mShareIv;
    protected TextView mTitleTv;

    /**
     * 底部带背景框
     */
    protected View mBottom;
    protected TextView mBottomLeftTv, mBottomRightTv;


    protected ReportingRowView.ShowMode mShowMode = ReportingRowView.ShowMode.WrapMode;
    /**
     * Outer key is AUDIO_KEY or IMAGE_KEY, inner map goes from a slot key to a local path or an
     * http URL waiting to be uploaded; adding the same slot key again overwrites the earlier path.
     */
    private HashMap<String, HashMap<String, String>> mReadyUploaded = new HashMap<>();
    /**
     * Same shape as mReadyUploaded but holds remote URLs; entries are merged in, so URLs stored
     * earlier by addAudioFileUrl, addImageFileUrl or a previous upload stay unless the same key is
     * uploaded again.
     */
    private HashMap<String, HashMap<String, String>> mUploadResult = new HashMap<>();

    /**
     * Both start methods return without doing anything while this is null, so it must be set
     * before playback is requested.
     */
    protected Uri mRecordFilePath;
    /**
     * Loaded once in initView; every startPlayAnim and stopPlayAnim call reuses these same
     * instances, so two views cannot run the same animation independently.
     */
    protected AnimationDrawable animationDrawable;
    protected AnimationDrawable animationwhiteDrawable;
    protected String path;

    /**
     * Not called from this class; subclasses decide when to reload their data.
     */
    public abstract void refreshData();

    /**
     * 作品名称，评语，推荐歌曲
     *
     * @return view
     */
    public View createTitleView() {
        // Returning null makes initView skip adding a title view.
        return null;
    }

    /**
     * 作品和批注
     *
     * @return view
     */
    public View createWorksView() {
        // Returning null makes initView skip adding a works view.
        return null;
    }

    /**
     * 分享数据
     */
    public void share() {
    }

    /**
     * 预览页刷新底部按钮用
     */
    protected void previewEnable() {
    }


    protected long mAudioDuration;
    /**
     * Called after initView has built the views and before processBottom, so changes made here to
     * views or mMode are seen by the bottom buttons.
     */
    public void onActivityCreateAfterSetView(Bundle savedInstanceState) {

    }

    /**
     * Called before setContentView and initView, so this is the place to read intent data and set
     * mMode.
     */
    public void onActivityCreateBeforeSetView(Bundle savedInstanceState) {

    }

    /**
     * Set by the image selector on success and cleared to null on failure; getImageSuccess queues
     * it for upload.
     */
    protected String mWorksPath;

    /**
     * 二维码+生僻字
     */
    protected ReportImgInfo mImgInfo;
    protected String sensorFrom = "";
    protected String mExtendComment;
    protected String mTargetComment;
    protected String mLocalDesImgPath; //  下载图片
    protected String mLocalQRImgPath; // 二维码图片
    /**
     * Kept current by the player callbacks registered in startPlay and startPlaySync; stopPlay
     * only stops the player while this is true.
     */
    protected boolean isPLaying = false;
    private Disposable rxDisposable;
    /**
     * Held so onDestroy can dispose a running upload and keep its callbacks from reaching a
     * destroyed screen.
     */
    private Disposable uploadDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the layout exists, so a subclass cannot touch views here.
        onActivityCreateBeforeSetView(savedInstanceState);

        // Becomes null when the extra is absent, replacing the empty-string default.
        sensorFrom = getIntent().getStringExtra("sensorFrom");
        setContentView(getLayoutId());
        this.initView();
        onActivityCreateAfterSetView(savedInstanceState);
        // Runs after the after-view hook, so bottom texts reflect any mMode set there.
        processBottom();
        initRxBus();
        // The upload service is set up here, before any call to uploadFile can reach
        // syncUploadFile.
        OSSControl.Companion.get().initOss(BaseApp.getApplication(), "https://api.example/api/oss/sts");
    }

    private void initRxBus() {
        // Subscribes to the "common" channel; the returned disposable is unregistered in
        // onDestroy.
        rxDisposable = RxBus.getDefault().register("common", BaseRxbusTag.class)
                .subscribe(it -> {
                    switch (it.getType()) {
                        case "BACK_CLOSE": {
                            Bundle bundle = it.getBundle();
                            int type = bundle.getInt("type");
                            // Only a type of -1 closes this screen; any other value, including a
                            // missing one read as 0, is ignored.
                            if(type == -1){
                                finish();
                            }
                            break;
                        }
                        case "CHANGE_PREVIEW_ENABLE": {
                            // Lets a subclass refresh its bottom buttons when another screen posts
                            // this event.
                            previewEnable();
                            break;
                        }
                        default: {
                            break;
                        }
                    }
                });
    }

    protected int getLayoutId() {
        return R.layout.basebusiness_activity_base_report;
    }

    /**
     * view
     */
    protected void initView() {
        // A subclass that overrides getLayoutId must keep all these ids, otherwise the lookups
        // return null and the listener calls below throw.
        mContentView = (LinearLayout) findViewById(R.id.report_content);
        this.mBackIv = (ImageView) findViewById(R.id.report_titlebar_back);
        mBackIv.setOnClickListener(v -> {
            finish();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        this.mTitleTv = (TextView) findViewById(R.id.report_titlebar_title);
        this.mBottom = findViewById(R.id.report_bottom);
        this.mBottomLeftTv = (TextView) findViewById(R.id.report_bottom_left);
        this.mBottomRightTv = (TextView) findViewById(R.id.report_bottom_right);

        mShareIv = (ImageView) findViewById(R.id.report_titlebar_share);
        mShareIv.setOnClickListener(v -> {
            share();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // INVISIBLE rather than GONE keeps the icon's space so the title bar layout does not shift
        // between modes.
        if (mMode == MODE_READ) {
            this.mShareIv.setVisibility(View.VISIBLE);
        } else {
            this.mShareIv.setVisibility(View.INVISIBLE);
        }

        animationDrawable = (AnimationDrawable) getResources().
                getDrawable(R.drawable.basebusiness_report_voice_anim);
        animationwhiteDrawable = (AnimationDrawable) getResources().
                getDrawable(R.drawable.basebusiness_report_voice_white_anim);

        // The title view is appended before the works view, both after any children the layout
        // already gives report_content.
        View titleView = createTitleView();
        if (titleView != null) {
            mContentView.addView(titleView, getParam(0));
        }
        View worksView = createWorksView();
        if (worksView != null) {
            mContentView.addView(worksView, getParam(1));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i(TAG, "onResume: " + this.getClass().getSimpleName() + " mMode = " + mMode);
    }

    /**
     * The index does not affect the result: every child gets full width and its own height.
     */
    protected LinearLayout.LayoutParams getParam(int index) {
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        return param;
    }


    /**
     * Invoked from the player's stop callback after isPLaying has been cleared.
     */
    public abstract void playStopCallBack(Uri file);

    public abstract void playCompletedCallBack(Uri file);

    /**
     * 开始播放
     */
    public void startPlay() {
        if (mRecordFilePath == null) {
            return;
        }
        LoggerUtil.i("AudioLog", "mRecordFilePath" + mRecordFilePath.toString() +
                "schema:" + mRecordFilePath.getScheme() + "host" + mRecordFilePath.getHost() +
                "path" + mRecordFilePath.getPath());
        // The player is shared, so registering a listener here replaces the one set by any earlier
        // start call; only the latest caller receives stop and completion events.
        AudioPlay.Companion.get().setAudioPlayListener(new AudioPlayCallback() {
                    @Override
                    public void onStartLocal(Uri file) {
                        super.onStartLocal(file);
                        // Here the playing flag follows onStartLocal, while startPlaySync follows
                        // onStartOrigin instead.
                        isPLaying = true;
                    }
                    @Override
                    public void onStop(Uri file) {
                        super.onStop(file);
                        isPLaying = false;
                        playStopCallBack(file);
                    }
                    @Override
                    public void onComplete(Uri file) {
                        super.onComplete(file);
                        isPLaying = false;
                        playCompletedCallBack(file);
                    }
                }
        );
        AudioPlay.Companion.get().startPlay(this, mRecordFilePath);
    }

    public void startPlaySync(AudioPlay.PlayerAnimaListener animaListener) {
        if (mRecordFilePath == null) {
            return;
        }
        LoggerUtil.i("AudioLog", "mRecordFilePath" + mRecordFilePath.toString() +
                "schema:" + mRecordFilePath.getScheme() + "host" + mRecordFilePath.getHost() +
                "path" + mRecordFilePath.getPath());
        AudioPlay.Companion.get().setAudioPlayListener(new AudioPlayCallback() {
                    @Override
                    public void onStartOrigin(Uri file) {
                        super.onStartOrigin(file);
                        isPLaying = true;
                    }
                    @Override
                    public void onStop(Uri file) {
                        super.onStop(file);
                        isPLaying = false;
                        playStopCallBack(file);
                    }
                    @Override
                    public void onComplete(Uri file) {
                        super.onComplete(file);
                        isPLaying = false;
                        playCompletedCallBack(file);
                    }
                }
        );
        // Same as startPlay except for the extra arguments and the animation listener passed
        // through to the player.
        AudioPlay.Companion.get().startPlay(this, mRecordFilePath, true, animaListener);
    }


    /**
     * The duration text is hidden only when the animation is not already running, so repeated
     * calls while it runs change nothing.
     */
    protected void startPlayAnim(ImageView mRecordVoicePlayIv, TextView duration) {
        mRecordVoicePlayIv.setImageDrawable(animationwhiteDrawable);
        if (!animationwhiteDrawable.isRunning()) {
            duration.setVisibility(View.GONE);
            animationwhiteDrawable.start();
        }
    }

    protected void startPlayAnim(ImageView mRecordVoicePlayIv) {
        mRecordVoicePlayIv.setImageDrawable(animationDrawable);
        if (!animationDrawable.isRunning()) {
            animationDrawable.start();
        }
    }

    /**
     * onDestroy stops the player without this check.
     */
    public void stopPlay() {
        if (isPLaying) {
            AudioPlay.Companion.get().stopPlay();
        }
    }

    /**
     * 结束播放恢复状态
     *
     * @param playImageView
     * @param duration
     */
    protected void stopPlayAnim(ImageView playImageView, TextView duration) {
        // The animation drawable is set first so its state can be checked, then the duration text
        // comes back only if it was running, and finally a static frame replaces it.
        playImageView.setImageDrawable(animationwhiteDrawable);
        if (animationwhiteDrawable.isRunning()) {
            duration.setVisibility(View.VISIBLE);
            animationwhiteDrawable.stop();
        }
        playImageView.setImageResource(R.drawable.basebusiness_voice_white_anim_3);
    }

    /**
     * 结束播放恢复状态
     *
     * @param playImageView
     */
    protected void stopPlayAnim(ImageView playImageView) {
        // Same sequence as the two-argument version, using the dark animation and its own static
        // frame.
        playImageView.setImageDrawable(animationDrawable);
        if (animationDrawable.isRunning()) {
            animationDrawable.stop();
        }
        playImageView.setImageResource(R.drawable.basebusiness_voice_anim_3);
    }

    /**
     * 底部按钮
     */
    protected void processBottom() {
        // Preview mode does not set the right button's visibility, so it keeps whatever an earlier
        // state or the layout gave it.
        if (mMode == MODE_PREVIEW) {// 预览模式
            mBottomLeftTv.setVisibility(View.VISIBLE);
            mBottomLeftTv.setText("继续修改");
            mBottomRightTv.setText("提交生成");
        } else if (mMode == MODE_READ) {
            mBottomLeftTv.setVisibility(View.GONE);
            mBottomRightTv.setVisibility(View.VISIBLE);
            mBottomRightTv.setText("修改报告");
        } else if (mMode == MODE_CREATING) {
            mBottomLeftTv.setVisibility(View.GONE);
            mBottomRightTv.setVisibility(View.VISIBLE);
            mBottomRightTv.setText("预览查看");
        } else if (mMode == MODE_UPDATE) {
            mBottomLeftTv.setVisibility(View.VISIBLE);
            mBottomRightTv.setVisibility(View.VISIBLE);
            mBottomLeftTv.setText("取消");
            mBottomRightTv.setText("提交报告");
        }
    }

    /**
     * If any of the four permissions is missing, only the request is made and the selector does
     * not open; the user must trigger this again after granting, since no listener is passed to
     * the request.
     */
    protected void selectAndShowImg() {
        // 没有权限先申请权限，录音，存储，相机
        if (!YQPermissionUtil.isGranted(this, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            YQPermissionUtil.showForcePermission(this, v1 -> {
                YQPermission.getInstance(BaseReportActivity.this).permissions(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA).withListener(null).start();
                SensorsDataAutoTrackHelper.trackViewOnClick(v1);
            });
        } else {
            ImageSelector.create(this, new ImageSelector.SelectorListener() {
                @Override
                public void onSuccess(String picPath) {
                    // Guards against the selector answering after the screen has been closed.
                    if (isFinishing() || isDestroyed()) {
                        return;
                    }
                    mWorksPath = picPath;
                    if (mWorkInfo != null) {
                        // user selected
                        mWorkInfo.isDefaultPic = 2;
                    }
                    getImageSuccess();
                }

                @Override
                public void onFail() {
                    if (isFinishing() || isDestroyed()) {
                        return;
                    }
                    mWorksPath = null;
                    getImageFailed();
                }
            });
        }

    }

    /**
     * 获取图片失败，子类重写
     */
    protected void getImageFailed() {
    }

    /**
     * 获取图片成功，子类重写
     */
    protected void getImageSuccess() {
        // Subclasses overriding this must call super to keep the picked picture marked as changed
        // and queued for upload.
        isChangeWorks = true;
        addImageFileFroUpload(key_img_origin, mWorksPath);
    }

    /**
     * Runs on an IO thread, handling the audio bucket first and then the image bucket; for each
     * entry an empty path is skipped, a path starting with "http" is copied to the results
     * unchanged, and any other path is uploaded synchronously and its returned URL stored under
     * the same key.
     */
    protected void uploadFile() {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) throws Exception {
                HashMap<String, String> audio = mReadyUploaded.get(AUDIO_KEY);
                String url = "";
                if (audio != null && audio.size() > 0) {
                    List<String> keys = new ArrayList<>(audio.keySet());
                    HashMap<String, String> resultA = mUploadResult.get(AUDIO_KEY);
                    if (resultA == null) {
                        resultA = new HashMap<>();
                        mUploadResult.put(AUDIO_KEY, resultA);
                    }
                    for (String key : keys) {
                        String path = audio.get(key);
                        if (TextUtils.isEmpty(path)) continue;
                        // The file type is everything from the last dot on, for example
                        // "/sdcard/rec/a.wav" gives ".wav".
                        String fileType = path.substring(path.lastIndexOf("."));
                        if (TextUtils.isEmpty(fileType)) {
                            fileType = IMAGE_KEY;
                        }
                        if (!path.startsWith("http")) {
                            url = OSSControl.Companion.get().syncUploadFile(fileType, path);
                            if (TextUtils.isEmpty(url)) {
                                e.onError(new RuntimeException(""));
                            } else {
                                resultA.put(key, url);
                            }
                        } else {
                            resultA.put(key, path);
                        }
                        Log.e(TAG, "subscribe: AUDIO_KEY " + key + " fileType" + fileType + " url = " + url + " path = " + path);
                    }
                }

                HashMap<String, String> image = mReadyUploaded.get(IMAGE_KEY);
                if (image != null && image.size() > 0) {
                    List<String> keys = new ArrayList<>(image.keySet());
                    HashMap<String, String> result = mUploadResult.get(IMAGE_KEY);
                    if (result == null) {
                        result = new HashMap<>();
                        mUploadResult.put(IMAGE_KEY, result);
                    }
                    for (String key : keys) {
                        String path = image.get(key);
                        if (TextUtils.isEmpty(path)) continue;
                        // Same rule as for audio: "/sdcard/pic/b.png" gives ".png".
                        String fileType = path.substring(path.lastIndexOf("."));
                        if (TextUtils.isEmpty(fileType)) {
                            fileType = IMAGE_KEY;
                        }
                        if (!path.startsWith("http")) {
                            url = OSSControl.Companion.get().syncUploadFile(fileType, path);
                            if (TextUtils.isEmpty(url)) {
                                e.onError(new RuntimeException(""));
                            } else {
                                result.put(key, url);
                            }
                        } else {
                            result.put(key, path);
                        }
                        Log.e(TAG, "subscribe: IMAGE_KEY " + key + " fileType" + fileType + " url = " + url + " path = " + path);
                    }
                }
                // One "succ" value is emitted after both buckets are done; onComplete is never
                // emitted, which matches the observer's empty onComplete.
                e.onNext("succ");
            }
        }).subscribeOn(Schedulers.io()
        ).observeOn(AndroidSchedulers.mainThread()
        ).subscribe(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Stored so onDestroy can cancel delivery.
                uploadDisposable = d;
            }

            @Override
            public void onNext(String str) {
                UmengEventBean.getInstance().umengEvent(BaseReportActivity.this,"1_9_5_app_sy_yskc_sczp");
                // Audio map first, image map second; either can be null when that bucket was never
                // created, for example when only images were queued.
                uploadSucc(mUploadResult.get(AUDIO_KEY), mUploadResult.get(IMAGE_KEY));
            }

            @Override
            public void onError(Throwable e) {
                // The default uploadFailed closes the loading dialog and shows the error message.
                uploadFailed(e);
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * 最终上传结果
     */
    public void uploadSucc(HashMap<String, String> value1, HashMap<String, String> value2) {
        // Default only logs; subclasses override it to use the URL maps and close the loading
        // dialog.
        Log.e(TAG, "uploadSucc: ");
    }

    /**
     * 上传失败
     */
    public void uploadFailed(Throwable e) {
        closeLoading();
        ShowUtils.toast("上传作品失败：" + e.getMessage());
    }


    /**
     * The audio bucket is created on first use.
     */
    public void addAudioFileFroUpload(String key, String localPath) {
        if (mReadyUploaded.get(AUDIO_KEY) == null) {
            mReadyUploaded.put(AUDIO_KEY, new HashMap<>());
        }
        mReadyUploaded.get(AUDIO_KEY).put(key, localPath);
    }

    public void addImageFileFroUpload(String key, String localPath) {
        if (mReadyUploaded.get(IMAGE_KEY) == null) {
            mReadyUploaded.put(IMAGE_KEY, new HashMap<>());
        }
        mReadyUploaded.get(IMAGE_KEY).put(key, localPath);
    }

    /**
     * Returns "" when no audio was ever queued, but null when the bucket exists and the key is
     * absent.
     */
    public String getAudioFilePath(String key) {
        HashMap<String, String> audioUrls = mReadyUploaded.get(AUDIO_KEY);
        return audioUrls != null ? audioUrls.get(key) : "";
    }

    /**
     * Same rule as getAudioFilePath: "" without a bucket, null for an unknown key.
     */
    public String getImageFilePath(String key) {
        HashMap<String, String> imageUrls = mReadyUploaded.get(IMAGE_KEY);
        String s = imageUrls != null ? imageUrls.get(key) : "";
        Log.e(TAG, "getImageFilePath: " + key + " <> " + s);
        return s;
    }

    public void addAudioFileUrl(String key, String url) {
        HashMap<String, String> ready = mUploadResult.get(AUDIO_KEY);
        if (ready == null) {
            ready = new HashMap<>();
            mUploadResult.put(AUDIO_KEY, ready);
        }
        ready.put(key, url);
    }

    /**
     * Requires that the audio result bucket already exists, created by addAudioFileUrl or by an
     * upload that had at least one audio entry.
     */
    public String getAudioFileUrl(String key) {
        return mUploadResult.get(AUDIO_KEY).get(key);
    }

    public void addImageFileUrl(String key, String url) {
        HashMap<String, String> ready = mUploadResult.get(IMAGE_KEY);
        if (ready == null) {
            ready = new HashMap<>();
            mUploadResult.put(IMAGE_KEY, ready);
        }
        ready.put(key, url);
    }

    /**
     * Requires that the image result bucket already exists, created by addImageFileUrl or by an
     * upload that had at least one image entry.
     */
    public String getImageFileUrl(String key) {
        return mUploadResult.get(IMAGE_KEY).get(key);
    }

    /**
     * convert
     */
    protected ReportingTitle getReportingLabelInfo(ReportedLabelInfo label) {
        // Copies only the listed header fields one by one; any other field of the label is not
        // carried over.
        ReportingTitle title = new ReportingTitle();
        title.time = label.time;
        title.week = label.week;
        title.month = label.month;
        title.subject = label.subject;
        title.teacherHead = label.teacherHead;
        title.teacherId = label.teacherId;
        title.teacherName = label.teacherName;
        title.title = label.title;
        title.userId = label.userId;
        title.userName = label.userName;
        title.userHead = label.userHead;
        return title;
    }

    public void showLoading() {
        // showLoading and closeLoading share one dialog instance; uploadFailed closes it, while
        // closing after success is left to uploadSucc overrides.
        LoadingDialog.getInstance().showLoadingDialog(BaseReportActivity.this, false);
    }

    public void closeLoading() {
        LoadingDialog.getInstance().closeDialog();
    }


    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the bus subscription, cancels a running upload, and stops and releases the
        // shared player so none of them outlive this screen.
        RxBus.getDefault().unregister(rxDisposable);
        if (uploadDisposable != null) uploadDisposable.dispose();
        AudioPlay.Companion.get().stopPlay();
        AudioPlay.Companion.get().destoryPlay();
    }

    /**
     * Loads the image at its original size as a bitmap, writes it as a PNG into the external DCIM
     * folder, also inserts it into the system image store, and asks the media scanner to index the
     * written file.
     */
    protected void loadAndSaveWork(Uri url, String name) {
        // 添加到相册
        try {
            Bitmap image = (Bitmap) ImageLoader.with(this).load(url).asBitmap().into(InitConfig.IMAGE_SIZE_ORIGINAL, InitConfig.IMAGE_SIZE_ORIGINAL).get();
            String path;
            // One device brand gets the Camera subfolder; every other brand writes straight into
            // DCIM.
            if (Build.BRAND.equals("Xiaomi")) { // 小米手机
                path = Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera";
            } else {
                path = Environment.getExternalStorageDirectory().getPath() + "/DCIM";
            }
            // A millisecond timestamp serves as both file name and image title, which makes name
            // clashes between saves unlikely.
            String name2 = "" + System.currentTimeMillis();
            String filePath = path + File.separator + name2 + ".png";
            FileOutputStream outputStream = new FileOutputStream(filePath);
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            image.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            outputStream.flush();
            outputStream.close();
            // 把文件插入到系统图库
            MediaStore.Images.Media.insertImage(getContentResolver(), image, name2, null);
            // 通知图库更新
            Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            scanIntent.setData(Uri.fromFile(new File(filePath)));
            sendBroadcast(scanIntent);
        } catch (IOException e) {
            // Only IOException is caught and it is just logged; the caller gets no signal that
            // saving failed.
            BasebusinessApp.logger.error(this.getClass().getName(), e);
        }
    }

}
