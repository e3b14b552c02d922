/*
 * Shows a full-screen startup image, makes sure storage write permission is granted, and after a
 * short delay opens either the guide screen or the room screen. onCreate records the screen size
 * and start time. If storage is already granted it calls gotoNext at once; otherwise a dialog
 * leads to getPermissions, whose denial paths retry through getSDCardPermission or end the
 * process. gotoNext shows the cached ad image (or a bundled default), asks the server for the
 * current ad, and schedules next() through handleNormalStart. A new ad URL is downloaded in the
 * background, and onDestroy drops both the pending move and the download.
 */
package com.talvirio.whiteboard.helper;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.talvirio.runtimepermission.PermissionDenied;
import com.talvirio.runtimepermission.PermissionGranted;
import com.talvirio.runtimepermission.PermissionListener;
import com.talvirio.runtimepermission.PermissionsListener;
import com.talvirio.runtimepermission.PermissionsReport;
import com.talvirio.runtimepermission.YQPermission;
import com.talvirio.runtimepermission.YQPermissionUtil;
import com.talvirio.whiteboard.helper.base.BaseActivity;
import com.talvirio.whiteboard.helper.net.RxCompatException;
import com.talvirio.whiteboard.helper.net.RxUtil;
import com.talvirio.whiteboard.helper.net.api.impl.WboApiImpl;
import com.talvirio.whiteboard.helper.net.bean.StartPage;
import com.talvirio.whiteboard.helper.ui.room.VerityRoomActivity;
import com.talvirio.whiteboard.helper.utils.AppUtils;
import com.talvirio.whiteboard.helper.utils.Config;
import com.talvirio.whiteboard.helper.utils.Dimensions;
import com.talvirio.whiteboard.helper.utils.DownloadImgUtils;
import com.talvirio.whiteboard.helper.utils.FileUtils;
import com.talvirio.whiteboard.helper.utils.SPUtils;
import com.talvirio.whiteboard.helper.utils.SystemInfoUtil;

import java.io.File;

public class SplashActivity extends BaseActivity {
    /**
     * Delay in milliseconds before moving on when no cached ad is shown, and also the elapsed-time
     * limit after which handleNormalStart moves on without waiting.
     */
    private static final int WAIT_DURATION = 2*1000;

    private Context mContext;
    /**
     * Set once in onCreate; handleNormalStart measures the time spent on permission dialogs from
     * this value.
     */
    private long currentTime;
    /**
     * Delay in milliseconds used instead of WAIT_DURATION when a cached ad image was shown.
     */
    private long SHOW_DURATION = 3500 ;
    private ImageView iv_adv;
    // Holds the delayed move to the next screen, so leaving this screen first can drop it.
    private Handler nextHandler;
    /**
     * Kept so onDestroy can cancel a download that is still running.
     */
    AsyncTask downImgTask;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When other activities already sit below this one in its task, the screen closes at once
        // and skips all startup work.
        if (!this.isTaskRoot()) {
            finish();
            return;
        }
        DisplayMetrics outMetrics = getResources().getDisplayMetrics();  // 获取分辨率
        Config.Screenheight = outMetrics.heightPixels + Dimensions.getNavigationBarHeight(this); // 获取屏幕高度（有虚拟按键 + 虚拟按键高度）
        Config.Screenwidth = outMetrics.widthPixels; // 获取屏幕宽度
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        mContext = this;
        currentTime = System.currentTimeMillis();
        // Cached course images are deleted once more than 86,400,000 ms (24 hours) have passed
        // since GlobalConstants.time.
        if(System.currentTimeMillis()- GlobalConstants.time >24 * 60 * 60 * 1000){
            FileUtils.deleteCourseImage();
        }

        // Without storage write permission nothing else runs until the user clicks through the
        // dialog and the request in getPermissions.
        if(!YQPermissionUtil.isGranted(SplashActivity.this,Manifest.permission.WRITE_EXTERNAL_STORAGE)){
            YQPermissionUtil.showForcePermission(SplashActivity.this, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getPermissions();
                }
            });
        }else{
            gotoNext();
        }
    }

    private void getPermissions(){
        // Four permissions are requested together, but only storage write decides the outcome; the
        // other three may be refused and startup still continues.
        YQPermission.getInstance(SplashActivity.this)
                .permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_PHONE_STATE,Manifest.permission.RECORD_AUDIO,Manifest.permission.CAMERA)
                .withListener(new PermissionsListener() {
                    @Override
                    public void onPermissionsChecked(PermissionsReport report) {
                        if(report.permissionIsGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                            gotoNext();
                        }else{
                            // A permanent refusal leaves only the settings route. A plain refusal
                            // offers a retry through getSDCardPermission or an exit.
                            if(report.permissionIsPermanentlyDenied(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                                YQPermissionUtil.showNoPermission(SplashActivity.this, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        AppUtils.gotoAppDetail(SplashActivity.this);
                                        finish();
                                        // Ends the whole app process, not just this screen, so the
                                        // user restarts after changing the setting.
                                        Process.killProcess(Process.myPid());
                                    }
                                },report.getPermanentlyDeniedNameList());
                            }else{
                                YQPermissionUtil.showPermissionWarnByName(SplashActivity.this, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        getSDCardPermission();
                                    }
                                }, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        finish();
                                        Process.killProcess(Process.myPid());
                                    }
                                },Manifest.permission.WRITE_EXTERNAL_STORAGE);
                            }
                        }
                    }
                }).start();
    }

    /**
     * 赋予SD卡权限
     */
    private void getSDCardPermission(){
        // Requests storage write alone and calls itself again on retry, so the user can loop until
        // the permission is granted, permanently refused, or the app is closed.
        YQPermission.getInstance(SplashActivity.this)
                .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted(PermissionGranted granted) {
                        gotoNext();
                    }

                    @Override
                    public void onPermissionDenied(PermissionDenied denied) {
                        if(denied.isPermanentlyDenied()){
                            YQPermissionUtil.showNoPermission(SplashActivity.this, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    AppUtils.gotoAppDetail(SplashActivity.this);
                                    finish();
                                    Process.killProcess(Process.myPid());
                                }
                            }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        }else{
                            YQPermissionUtil.showPermissionWarnByName(SplashActivity.this, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    getSDCardPermission();
                                }
                            }, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    finish();
                                    Process.killProcess(Process.myPid());
                                }
                            },Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        }
                    }
                }).start();
    }

    private void gotoNext(){
        // With phone-state permission, GlobalConstants is set up through
        // initGlobalConstantsWithPermission; otherwise only imei is filled, using the Wi-Fi MAC.
        if(YQPermissionUtil.isGranted(SplashActivity.this,Manifest.permission.READ_PHONE_STATE)){
            GlobalConstants.initGlobalConstantsWithPermission();
        }else{
            GlobalConstants.imei = SystemInfoUtil.getWifiMac();
        }
        // The image view must be looked up before showAdvImage, which loads into it.
        iv_adv = (ImageView) findViewById(R.id.iv_adv);
        // True only when a cached ad file existed and was loaded, which gives the longer display
        // time.
        boolean isAdv = showAdvImage();
        initinfo();
        handleNormalStart(isAdv);
    }


    private void handleNormalStart(boolean isAdv) {
        final long wait ;
        if (isAdv) {
            wait = SHOW_DURATION;
        } else {
            wait = WAIT_DURATION;
        }
        // The Handler is created inside this block, so it binds to the main thread's looper even
        // when gotoNext is reached from a permission callback.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // For example, if storage was granted 500 ms after onCreate and an ad is showing,
                // next() runs after the full 3500 ms wait, about 4000 ms after start. If 2500 ms
                // have already passed, it runs at once.
                long duration = System.currentTimeMillis() - currentTime;
                // 网络卡加载不出来时，直接跳转到下一页
                if (WAIT_DURATION < duration) {
                    next();
                } else {
                    nextHandler = new Handler();
                    nextHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            next();
                        }
                    }, wait);
                }
            }
        });

    }

    private void next() {
        // The guide screen is opened whenever the stored "is_first_login" flag is false. Either
        // way this screen finishes, and the fade animation applies to that switch.
        if(!SPUtils.getInstance().getBoolean("is_first_login")){
            Intent intent = new Intent();
            intent.setClass(SplashActivity.this,GuideActivity.class);
            startActivity(intent);
            finish();
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        } else {
            startActivity(new Intent(SplashActivity.this, VerityRoomActivity.class));
            finish();
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }
    }

    /**
     * 显示本地广告，要是图片不存在则用静态的代替
     *
     * @return 是否展示了本地广告图
     */
    private boolean showAdvImage() {
        // The cached file is filled by DownLoadImageTask on an earlier launch. An image fetched
        // during this launch is only shown the next time.
        File file = FileUtils.getStorageCacheFile(this, "onetoone_adv.jpeg");
        if (file.exists()) {
            String imgPath = file.getAbsolutePath();
            if (!TextUtils.isEmpty(imgPath)) {
                // Returns true only on this branch; every other path shows the bundled image and
                // returns false.
                Glide.with(this).load(new File(imgPath)).transition(DrawableTransitionOptions.withCrossFade()).into(iv_adv);
                return true;
            } else {
                showDefaultAd() ;
            }
        } else {
            showDefaultAd();
            // Without a cached file, the stored URL is cleared and startup_adv_image is set to
            // empty, so downloadAdsImage treats any non-empty URL from the server as new.
            clearAd();
            GlobalConstants.startup_adv_image = "";
        }
        return false;
    }


    public void initinfo() {
        // The channel id comes from the app's metadata and falls back to "10400001" when that is
        // empty.
        String market = AppUtils.getMetaData(mContext);
        String channelId = "10400001";
        if (TextUtils.isEmpty(market)) {
            //市场获取不到默认渠道id
            channelId = "10400001";
        } else {
            channelId = market;
        }
        WboApiImpl impl = new WboApiImpl();
        // A successful result passes its startPage to downloadAdsImage; errors are only printed.
        impl.getAdvIcon(channelId)
                .compose(RxUtil.netUI())
                .compose(RxUtil.handleResult())
                .subscribe(bean -> {
                    downloadAdsImage(bean.data.startPage);
                },new RxCompatException(e-> e.printStackTrace()));
    }

    /**
     * Three cases. A non-empty URL that differs from startup_adv_image is downloaded if the
     * network is available. An empty URL clears the cached ad. A null startPage or an unchanged
     * URL does nothing.
     */
    private void downloadAdsImage(StartPage startPage) {
        // 若图片url与上次的相同则不进行下载
        if (startPage != null && !TextUtils.isEmpty(startPage.getImgUrl(mContext)) && !startPage.getImgUrl(mContext).equals(GlobalConstants.startup_adv_image)) {
            // 判断网络是否可用
            if (!SystemInfoUtil.isNetworkAvailable()) {
                return;
            }
            // Runs on AsyncTask's background executor; the reference lets onDestroy cancel it.
            downImgTask = new DownLoadImageTask().execute(startPage.getImgUrl(mContext));
        } else if (startPage != null && TextUtils.isEmpty(startPage.getImgUrl(mContext))) {
            clearAd();
        }

    }

    /**
     * Static and based on the application context, so the static download task can call it without
     * holding this activity. It removes both the cached image and its stored URL.
     */
    private static void clearAd() {
        File fileTemp = FileUtils.getStorageCacheFile(MainApplication.getInstance(), "onetoone_adv.jpeg");
        if (fileTemp.exists()) {
            fileTemp.delete();
        }

        SPUtils.getInstance().remove("shared_pref_startup_adv_image");
    }

    private void showDefaultAd(){
        // Picks the tablet or phone bundled image according to AppUtils.isPad.
        Glide.with(mContext)
                .load(AppUtils.isPad(mContext)?
                        R.mipmap.default_ipad_startup_img:R.mipmap.default_iphone_startup_img)
                .into(iv_adv);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes a pending next() so a destroyed splash screen does not open the next screen.
        if (nextHandler != null) {
            nextHandler.removeCallbacksAndMessages(null);
        }
        iv_adv= null ;
        if (downImgTask != null && !downImgTask.isCancelled()){
            // Passing true also interrupts the background thread if the download has already
            // started.
            downImgTask.cancel(true);
        }
    }


    /**
     * Static, so it keeps no reference to the activity. It has no onPostExecute, and its null
     * result is ignored.
     */
    private static class DownLoadImageTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            // Cancellation is checked only once here, before the download starts.
            if (!isCancelled()) {
                // The image goes to a temporary file first, so the cached file is replaced only
                // after a successful download. On failure, clearAd removes the cached image and
                // its stored URL instead.
                File fileTemp = FileUtils.getStorageCacheFile(MainApplication.getInstance(), "temp_onetoone_adv.jpeg");
                if (DownloadImgUtils.downloadImgByUrl(params[0], fileTemp)) {
                    File file = FileUtils.getStorageCacheFile(MainApplication.getInstance(), "onetoone_adv.jpeg");
                    // The old file is deleted before the rename, because File.renameTo's behaviour
                    // with an existing target depends on the platform.
                    if (file.exists()) {
                        file.delete();
                    }
                    fileTemp.renameTo(FileUtils.getStorageCacheFile(MainApplication.getInstance(), "onetoone_adv.jpeg").getAbsoluteFile());
                    // Saves the downloaded URL under the same key that clearAd removes.
                    SPUtils.getInstance().put("shared_pref_startup_adv_image", params[0]);
                } else {
                    clearAd();
                }
            }
            return null;
        }
    }
}
