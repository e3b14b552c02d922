/*
 * Plays a courseware video full screen from the URL and ids passed in the launching Intent, and
 * reports the playback position to the server when the screen is destroyed. onCreate wires the
 * KSYArtTextureView callbacks so that a playback error, the back control or the end of playback
 * closes the activity. The full-screen button and an OrientationSensor switch between portrait and
 * landscape. Lifecycle callbacks are forwarded to the player, and onDestroy sends the progress
 * before the player itself is destroyed.
 */
package com.talvirio.basebusiness.activity.video;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.welravel.base.net.RxNet;
import com.welravel.base.net.request.IRequest;
import com.welravel.base.user.UserManager;
import com.talvirio.basebusiness.R;
import com.talvirio.basebusiness.utils.OrientationSensor;
import com.talvirio.basebusiness.utils.ScreenUtils;
import com.talvirio.basebusiness.widget.video.KSYArtTextureView;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

@Route(path = "/basebusiness/CoursewareVideoActivity")
public class CoursewareVideoActivity extends AppCompatActivity {

    /**
     * Player view found in onCreate; every lifecycle method and the progress report read it, so
     * they rely on onCreate having run setContentView first.
     */
    private KSYArtTextureView playVideo;
    private String url;
    public String lessonId;               //课程id
    public String courseId;               //系列课id
    public String videoType;              //视频类型

    public String watchPageTime;

    private OrientationSensor mOrientationSensor;

    /**
     * Reacts to device rotation reported by mOrientationSensor, swapping the player's full-screen
     * icon to match the new orientation before requesting it.
     */
    private OrientationSensor.OnOrientationListener onOrientationListener = new OrientationSensor.OnOrientationListener() {
        @Override
        public void onLandScape(int orientation) {
            // Sensor rotation is applied only when getRotateScreenType allows it, and orientation is
            // passed straight to setRequestedOrientation, so it must be an ActivityInfo
            // orientation constant.
            if (ScreenUtils.getInstance().getRotateScreenType(CoursewareVideoActivity.this)) {
                // 横屏
                playVideo.setFullScreenImageResource();
                setRequestedOrientation(orientation);
            }
        }

        @Override
        public void onPortrait(int orientation) {
            if (ScreenUtils.getInstance().getRotateScreenType(CoursewareVideoActivity.this)) {
                // 竖屏
                playVideo.setExitFullScreenImageResource();
                setRequestedOrientation(orientation);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature and full-screen flag are set before super.onCreate and
        // setContentView, because a window feature can no longer be requested once content has
        // been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //设置全屏显示
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.basebusiness_activity_courseware_video);

        // Any of the four extras may be absent, in which case the field stays null and is put into
        // the progress report as a null value.
        url = getIntent().getStringExtra("videoUrl");
        lessonId = getIntent().getStringExtra("lessonId");
        courseId = getIntent().getStringExtra("courseId");
        videoType = getIntent().getStringExtra("videoType");
        playVideo = (KSYArtTextureView) findViewById(R.id.ksy_texture_view);
        // Playback starts right away, and a later playback error closes the screen rather than
        // showing a message.
        playVideo.startPlayVideo(url);
        playVideo.setPlayVideoErrorListener(new KSYArtTextureView.OnPlayVideoErrorListener() {
            @Override
            public void onError() {
                CoursewareVideoActivity.this.finish();
            }
        });

        playVideo.setOnClickScreenListener(new KSYArtTextureView.OnClickScreenListener() {
            @Override
            public void onBackFullScreen() {
                CoursewareVideoActivity.this.finish();
            }

            @Override
            public void onFullScreenClick(boolean show) {

            }

            @Override
            public void onGetPlayVideoPercente(int percente) {

            }

            @Override
            public void onPlayVideoComplete() {
                CoursewareVideoActivity.this.finish();
            }
        });
        playVideo.setClickFullScreenListener(new KSYArtTextureView.onClickFullScreenListener() {
            @Override
            public void clickFullScreen(ImageView mFullScreen) {
                // The button toggles from the current configuration rather than from a stored
                // flag, so it stays correct after the sensor listener has already rotated the
                // screen; for example, in landscape one press requests portrait and shows the
                // enter-full-screen icon.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    // 竖屏
                    // 设置全屏  并切换为退出全屏图标
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    mFullScreen.setImageResource(R.mipmap.basebusiness_icon_exit_full_screen);
                } else {
                    // 横屏
                    // 恢复竖屏  并切换为全屏图标
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    mFullScreen.setImageResource(R.mipmap.basebusiness_icon_full_screen);
                }
            }

            @Override
            public void showBackButton(View mFinish) {
                mFinish.setVisibility(View.VISIBLE);
            }
        });
        // The sensor is enabled here and disabled in onDestroy, so rotation is tracked for the
        // whole life of the activity, including while it is paused.
        mOrientationSensor = new OrientationSensor(CoursewareVideoActivity.this, onOrientationListener);
        mOrientationSensor.enable();
    }

    @Override
    protected void onResume() {
        super.onResume();
        playVideo.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        playVideo.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        playVideo.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Progress must be sent before playVideo.onDestroy, since pushSeriesVideo reads
        // watchPageTime from the player's current position.
        pushSeriesVideo();
        mOrientationSensor.disable();
        playVideo.onDestroy();
    }

    /**
     * 保存课程进度
     */
    public void pushSeriesVideo() {

        // Builds the form body from the launch extras, the signed-in user and the player's current
        // position; every callback below is empty, so the outcome of the request is ignored and a
        // failure is neither retried nor shown.
        Map<String, Object> params = new HashMap<>();
        params.put("teacherId", UserManager.getInstance().getCurrentUserId());
        params.put("courseId", courseId);
        params.put("videoType", videoType);
        params.put("lessonId", lessonId);
        params.put("watchPageTime", playVideo.getCurrentPlayPts());

        RxNet.getInstance().post("https://onlineapi.example/api/series/pushSeriesVideo", params, Object.class, new IRequest.CallBack<Object>() {
            @Override
            public void start(Disposable disposable) {

            }

            @Override
            public void success(Object response) {

            }

            @Override
            public void failed(String code, String message) {

            }

            @Override
            public void complete() {
            }
        });
    }
}
