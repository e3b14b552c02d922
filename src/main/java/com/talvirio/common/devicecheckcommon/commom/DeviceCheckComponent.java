/*
 * A compound device-check view that inflates one layout and fills its title, progress dots, device
 * image, status texts and two buttons from XML attributes or setters. It also hosts three media
 * flows. The camera flow puts a CameraPreview into a CircleCameraLayout. The audio flow records
 * and plays through the shared AudioRecord and AudioPlay instances, whose callbacks post messages
 * to UiHandler, which starts or stops the AnimationDrawable on the device image. The video flow
 * plays a raw clip in the FloatingPlayer texture view; an RxJava ticker held in the field d drives
 * a countdown and is disposed by the completion listener or stopKsPlay. showVideo must run before
 * stopKsPlay.
 */
package com.talvirio.common.devicecheckcommon.commom;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.ksyun.media.player.IMediaPlayer;
import com.ksyun.media.player.KSYMediaPlayer;
import com.welravel.base.player.FloatingPlayer;
import com.welravel.base.utils.Commons;
import com.welravel.base.utils.DensityUtil;
import com.welravel.base.utils.LoggerUtil;
import com.welravel.base.utils.ShowUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.talvirio.artmedialibcomponent.audio.play.AudioPlay;
import com.talvirio.artmedialibcomponent.audio.play.AudioPlayCallback;
import com.talvirio.artmedialibcomponent.audio.record.AudioCallback;
import com.talvirio.artmedialibcomponent.audio.record.AudioRecord;
import com.talvirio.common.devicecheckcommon.R;
import com.talvirio.common.devicecheckcommon.commom.camera.CameraPreview;
import com.talvirio.common.devicecheckcommon.commom.camera.CircleCameraLayout;
import com.talvirio.common.devicecheckcommon.utils.DeviceCheckUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class DeviceCheckComponent extends LinearLayout {
    private static final String TAG = DeviceCheckComponent.class.getSimpleName();
    private TextView tvTitle;
    private LinearLayout llProgress;
    private LinearLayout llContent;
    private CircleCameraLayout svCamera;
    private ImageView ivDevice;
    private TextView tvMainStatus;
    private TextView tvStatusUp;
    private TextView tvStatusMiddle;
    private TextView tvStatusDown;
    private ImageView toPlay;
    private TextView countdown;
    private Button btnLeft;
    private Button btnRight;
    private RelativeLayout svVideo;
    /**
     * True for the home variant. It draws six progress dots instead of five, lets setProgressHome
     * colour dots by result and picks the home microphone animation; it is read only from the
     * is_home attribute in init.
     */
    private boolean isHome;
    /**
     * Subscription of the one-second countdown ticker. The prepared listener and the replay click
     * both assign it, and the ticker itself, the completion listener and stopKsPlay dispose it and
     * set it back to null.
     */
    private Disposable d;

    public DeviceCheckComponent(Context context) {
        super(context);
        // With no AttributeSet the attribute block in init is skipped, so every child keeps the
        // look defined in the layout XML.
        init(null);
    }

    public DeviceCheckComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public DeviceCheckComponent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    //控件
    private CameraPreview cameraPreview;

    /**
     * Inflates with a null parent, so the root's layout_* attributes are not applied; addView at
     * the end gives it this LinearLayout's default params instead.
     */
    private void init(AttributeSet attrs) {
        setBackgroundColor(0x00000000);
        View v = LayoutInflater.from(getContext()).inflate(R.layout.devicecheck_component_device_check, null);
        tvTitle = v.findViewById(R.id.tvTitle);
        llProgress = v.findViewById(R.id.llProgress);
        llContent = v.findViewById(R.id.llContent);
        svCamera = v.findViewById(R.id.svCamera);
        ivDevice = v.findViewById(R.id.ivDevice);
        tvMainStatus = v.findViewById(R.id.tvMainStatus);
        tvStatusUp = v.findViewById(R.id.tvStatusUp);
        tvStatusMiddle = v.findViewById(R.id.tvStatusMiddle);
        tvStatusDown = v.findViewById(R.id.tvStatusDown);
        toPlay = v.findViewById(R.id.toPlay);
        countdown = v.findViewById(R.id.countdown);
        btnLeft = v.findViewById(R.id.btnLeft);
        btnRight = v.findViewById(R.id.btnRight);
        svVideo = v.findViewById(R.id.svVideo);
        // Every setter below runs only for XML-declared instances; each one applies its own empty
        // or zero rule, such as hiding a status text whose attribute is absent.
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.uicommon_DeviceCheckComponent);
            isHome = typedArray.getBoolean(R.styleable.uicommon_DeviceCheckComponent_uicommon_is_home, false);
            tvTitle.setText(typedArray.getString(R.styleable.uicommon_DeviceCheckComponent_uicommon_title_text));
            // Non-home screens get their dots here, with a default step of 1. The home variant is
            // expected to call setProgressHome later, because that method needs the recorded
            // results.
            if (!isHome) {
                setProgressView(typedArray.getInt(R.styleable.uicommon_DeviceCheckComponent_uicommon_progress, 1));
            }
            // A missing device_src yields 0, which setDeviceImage treats as "hide the image".
            setDeviceImage(typedArray.getResourceId(R.styleable.uicommon_DeviceCheckComponent_uicommon_device_src, 0));
            setMainStatus(typedArray.getString(R.styleable.uicommon_DeviceCheckComponent_uicommon_main_status_text));
            tvMainStatus.setTextColor(typedArray.getColor(R.styleable.uicommon_DeviceCheckComponent_uicommon_main_status_text_color, getResources().getColor(R.color.uicommon_dialog_red)));
            setStatusUp(typedArray.getString(R.styleable.uicommon_DeviceCheckComponent_uicommon_up_status_text));
            tvStatusUp.setTextColor(typedArray.getColor(R.styleable.uicommon_DeviceCheckComponent_uicommon_up_status_text_color, getResources().getColor(R.color.uicommon_text_gray)));
            setStatusMiddle(typedArray.getString(R.styleable.uicommon_DeviceCheckComponent_uicommon_middle_status_text));
            tvStatusMiddle.setTextColor(typedArray.getColor(R.styleable.uicommon_DeviceCheckComponent_uicommon_middle_status_text_color, getResources().getColor(R.color.uicommon_text_gray)));
            setStatusDown(typedArray.getString(R.styleable.uicommon_DeviceCheckComponent_uicommon_down_status_text));
            tvStatusDown.setTextColor(typedArray.getColor(R.styleable.uicommon_DeviceCheckComponent_uicommon_down_status_text_color, getResources().getColor(R.color.uicommon_text_gray)));
            setLeftText(typedArray.getString(R.styleable.uicommon_DeviceCheckComponent_uicommon_left_btn_text));
            setRightText(typedArray.getString(R.styleable.uicommon_DeviceCheckComponent_uicommon_right_btn_text));
            // Recycling returns the TypedArray to the framework; it must not be read after this
            // line.
            typedArray.recycle();
        }
        // The no-argument Handler binds to the Looper of the thread running the constructor. The
        // record and play callbacks rely on it existing before startRecord or startPlay can post
        // to it.
        uiHandler = new UiHandler();
        addView(v);
    }

    /**
     * Appends count dots with a line after every dot except the last; dots before step are red and
     * the rest are grey. Example with count 5 and step 2: dots 1 and 2 and the line after each are
     * red, and dots 3 to 5 are grey, giving 5 dots and 4 lines. Existing children of llProgress
     * are not cleared, so each call adds another row of views.
     */
    private void setProgressView(int step) {
        int dotSize = DensityUtil.dip2px(getContext(), 10);
        int lineWidth = DensityUtil.dip2px(getContext(), 35);
        int lineHeight = DensityUtil.dip2px(getContext(), 1);
        int count = 5;
        if (isHome)
            count = 6;
        for (int i = 0; i < count; i++) {
            View dotView = new View(getContext());
            dotView.setLayoutParams(new LinearLayoutCompat.LayoutParams(dotSize, dotSize));
            View lineView = new View(getContext());
            lineView.setLayoutParams(new LinearLayoutCompat.LayoutParams(lineWidth, lineHeight));
            if (i < step) {
                if (isHome) {
                    dotView.setBackground(getResources().getDrawable(R.drawable.uicommon_shape_red_point));
                    lineView.setBackground(getResources().getDrawable(R.color.uicommon_point_red));
                } else {
                    dotView.setBackground(getResources().getDrawable(R.drawable.uicommon_shape_red_point));
                    lineView.setBackground(getResources().getDrawable(R.color.uicommon_point_red));
                }
            } else {
                dotView.setBackground(getResources().getDrawable(R.drawable.uicommon_shape_gray_point));
                lineView.setBackground(getResources().getDrawable(R.color.uicommon_point_gray));
            }
            llProgress.addView(dotView);
            if (i != count - 1)
                llProgress.addView(lineView);
        }
    }

    /**
     * 主界面的带结果的进度
     *
     * @param step
     */
    public void setProgressHome(int step) {
        int dotSize = DensityUtil.dip2px(getContext(), 10);
        int lineWidth = DensityUtil.dip2px(getContext(), 35);
        int lineHeight = DensityUtil.dip2px(getContext(), 1);
        for (int i = 0; i < 6; i++) {
            View dotView = new View(getContext());
            dotView.setLayoutParams(new LinearLayoutCompat.LayoutParams(dotSize, dotSize));
            View lineView = new View(getContext());
            lineView.setLayoutParams(new LinearLayoutCompat.LayoutParams(lineWidth, lineHeight));
            if (i < step) {
                if (isHome) {
                    if (i + 1 == 2 || i + 1 == 4 || i + 1 == 5) {
                        if (DeviceCheckUtils.reslutMap.get(String.valueOf(i + 1)) != null && DeviceCheckUtils.reslutMap.get(String.valueOf(i + 1))) {
                            dotView.setBackground(getResources().getDrawable(R.drawable.uicommon_shape_red_point));
                            lineView.setBackground(getResources().getDrawable(R.color.uicommon_point_red));
                        } else {
                            dotView.setBackground(getResources().getDrawable(R.drawable.uicommon_shape_error_point));
                            lineView.setBackground(getResources().getDrawable(R.color.uicommon_point_red));
                        }
                    } else {
                        dotView.setBackground(getResources().getDrawable(R.drawable.uicommon_shape_red_point));
                        lineView.setBackground(getResources().getDrawable(R.color.uicommon_point_red));
                    }
                }
            } else {
                dotView.setBackground(getResources().getDrawable(R.drawable.uicommon_shape_gray_point));
                lineView.setBackground(getResources().getDrawable(R.color.uicommon_point_gray));
            }
            llProgress.addView(dotView);
            if (i != 5)
                llProgress.addView(lineView);
        }
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    /**
     * Each call first releases the preview from the previous call, then swaps a fresh
     * CameraPreview into the circle layout. The main status text is hidden so that it does not sit
     * over the camera view.
     */
    public void showCamera(Activity activity) {
        //释放前一次的资源
        if (cameraPreview != null)
            cameraPreview.releaseCamera();
        cameraPreview = new CameraPreview(activity);
        svCamera.setVisibility(View.VISIBLE);
        svCamera.removeAllViews();
        svCamera.setCameraPreview(cameraPreview);
        svCamera.startView();
        tvMainStatus.setVisibility(View.GONE);
    }

    /**
     * INVISIBLE, unlike GONE, keeps the camera area's space in the layout. The cameraPreview
     * reference is kept after release, and the next showCamera releases it again before replacing
     * it.
     */
    public void closeCamera() {
        LoggerUtil.i("关闭摄像头组件");
        svCamera.setVisibility(View.INVISIBLE);
        svCamera.removeAllViews();
        if (cameraPreview != null)
            cameraPreview.releaseCamera();
        svCamera.release();
    }

    /**
     * A resource id of 0 hides the image instead of clearing it. An animation-list resource gives
     * ivDevice the AnimationDrawable that the speaker animation casts to.
     */
    public void setDeviceImage(int resourceId) {
        if (resourceId == 0)
            ivDevice.setVisibility(View.GONE);
        else {
            ivDevice.setImageResource(resourceId);
            ivDevice.setVisibility(View.VISIBLE);
        }
    }

    public void setDeviceImage(Bitmap bitmap) {
        if (bitmap == null)
            ivDevice.setVisibility(View.GONE);
        else {
            ivDevice.setImageBitmap(bitmap);
            ivDevice.setVisibility(View.VISIBLE);
        }
    }

    /**
     * These String setters hide their TextView whenever Commons.isEmpty reports the text empty,
     * and show it otherwise.
     */
    public void setMainStatus(String text) {
        tvMainStatus.setText(text);
        tvMainStatus.setVisibility(Commons.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    public void setStatusUp(String text) {
        tvStatusUp.setText(text);
        tvStatusUp.setVisibility(Commons.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    /**
     * Unlike the String overload, this one leaves visibility unchanged, so a line hidden by an
     * earlier empty string stays hidden.
     */
    public void setStatusUp(Spanned span) {
        tvStatusUp.setText(span);
    }

    public void setStatusMiddle(String text) {
        tvStatusMiddle.setText(text);
        tvStatusMiddle.setVisibility(Commons.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    public void setStatusDown(String text) {
        tvStatusDown.setText(text);
        tvStatusDown.setVisibility(Commons.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    public void setMainStatusColor(int color) {
        tvMainStatus.setTextColor(color);
    }

    /**
     * Color.parseColor accepts forms such as "#RRGGBB", "#AARRGGBB" or a colour name, and throws
     * IllegalArgumentException for anything else.
     */
    public void setMainStatusColor(String colorString) {
        tvMainStatus.setTextColor(Color.parseColor(colorString));
    }

    public void setStatusUpColor(int color) {
        tvStatusUp.setTextColor(color);
    }

    public void setStatusUpColor(String colorString) {
        tvStatusUp.setTextColor(Color.parseColor(colorString));
    }

    public void setStatusMiddleColor(int color) {
        tvStatusMiddle.setTextColor(color);
    }

    public void setStatusDownColor(int color) {
        tvStatusDown.setTextColor(color);
    }

    /**
     * An empty label hides the left button and gives the right one weight 5. Otherwise the buttons
     * share the row by weights 2 and 3, so the right button gets 3/5 of the distributed space. The
     * casts require both buttons to sit directly in a LinearLayout.
     */
    public void setLeftText(String text) {
        if (Commons.isEmpty(text)) {
            btnLeft.setVisibility(View.GONE);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) btnRight.getLayoutParams();
            params.weight = 5;
            btnRight.setLayoutParams(params);
        } else {
            btnLeft.setText(text);
            btnLeft.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) btnLeft.getLayoutParams();
            params.weight = 2;
            btnLeft.setLayoutParams(params);
            params = (LinearLayout.LayoutParams) btnRight.getLayoutParams();
            params.weight = 3;
            btnRight.setLayoutParams(params);
        }
    }

    /**
     * 设置按钮是否可以点击
     *
     * @param flag
     */
    public void setBtnEnable(boolean flag) {
        btnLeft.setEnabled(flag);
        btnRight.setEnabled(flag);
    }

    public void setRightText(String text) {
        btnRight.setText(text);
    }

    public TextView getMainText() {
        return tvMainStatus;
    }

    public Button getBtnLeft() {
        return btnLeft;
    }

    public Button getBtnRight() {
        return btnRight;
    }

    public void setLeftListener(View.OnClickListener listener) {
        btnLeft.setOnClickListener(listener);
    }

    public void setRightListener(View.OnClickListener listener) {
        btnRight.setOnClickListener(listener);
    }

    @Override
    public void setOnLongClickListener(OnLongClickListener listener) {
        btnRight.setOnLongClickListener(listener);
    }

    //录音
    private Uri fileUri;
    /**
     * Receives the start and stop messages posted by the record and play callbacks, so that the
     * drawable animations run on the thread that built this view.
     */
    private UiHandler uiHandler;

    /**
     * Sets a new callback on the shared recorder before starting it, so the events of this
     * recording reach this component.
     */
    public void startRecord() {
        AudioRecord.Companion.get().setAudioCallbakListener(new AudioCallback() {
            @Override
            public void recordTooShortRemind() {
                super.recordTooShortRemind();
            }

            @Override
            public void recordStartRemind() {
                super.recordStartRemind();
                // The animation drawable must be in place before MICRO_START is handled, because
                // startRecordAnim casts the current drawable without checking it.
                if (isHome)
                    ivDevice.setImageResource(R.drawable.uicommon_anim_micro_home);
                else
                    ivDevice.setImageResource(R.drawable.uicommon_anim_micro);
                uiHandler.sendEmptyMessage(UiHandler.MICRO_START);
            }

            @Override
            public void recordErrorRemind(Exception ex) {
                super.recordErrorRemind(ex);
                ShowUtils.toast("录音出现异常");
                // Stops the microphone animation that recordStartRemind started.
                uiHandler.sendEmptyMessage(UiHandler.MICRO_STOP);
            }

            @Override
            public void recordFinishRemind(Uri fileUri, int audioLength) {
                super.recordFinishRemind(fileUri, audioLength);
                // Stores the result for getFilePath; audioLength is not kept. Until a recording
                // finishes, getFilePath returns null.
                DeviceCheckComponent.this.fileUri = fileUri;
            }
        });
        AudioRecord.Companion.get().doRecord(getContext());
    }

    /**
     * Expects ivDevice to hold the AnimationDrawable set in recordStartRemind.
     */
    private void startRecordAnim() {
        AnimationDrawable animationDrawable = (AnimationDrawable) ivDevice.getDrawable();
        animationDrawable.start();
    }

    private void stopRecordAnim() {
        // The type check makes this a no-op when the image is a plain picture or bitmap.
        if (ivDevice.getDrawable() instanceof AnimationDrawable) {
            AnimationDrawable animationDrawable = (AnimationDrawable) ivDevice.getDrawable();
            animationDrawable.stop();
        }
    }

    public void stopRecord() {
        AudioRecord.Companion.get().stopRecord();
        // The animation is stopped through the handler, like every other animation change in the
        // record flow.
        uiHandler.sendEmptyMessage(UiHandler.MICRO_STOP);
    }

    //播放
    public void startPlay(Uri uri) {
        // Raises music volume halfway toward the maximum: cur + (max - cur) / 2 with integer
        // division. Example: max 15 and current 6 gives 6 + 4 = 10. At maximum volume it stays
        // unchanged. Flag 0 sets the volume without showing a system volume panel.
        AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        int sysMax = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC); //系统最大音量
        int cur = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC); //当前音量
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, cur + (sysMax - cur) / 2, 0);
        // Start maps to SPEAKER_START, while completion, stop and error all map to SPEAKER_STOP,
        // so the animation ends however playback ends.
        AudioPlay.Companion.get().setAudioPlayListener(new AudioPlayCallback() {
            @Override
            public void onStartLocal(Uri localUri) {
                super.onStartLocal(localUri);
                uiHandler.sendEmptyMessage(UiHandler.SPEAKER_START);
            }

            @Override
            public void onComplete(Uri uri) {
                super.onComplete(uri);
                uiHandler.sendEmptyMessage(UiHandler.SPEAKER_STOP);
            }

            @Override
            public void onStop(Uri uri) {
                super.onStop(uri);
                uiHandler.sendEmptyMessage(UiHandler.SPEAKER_STOP);
            }

            @Override
            public void onError(Uri uri, int what, int extra) {
                super.onError(uri, what, extra);
                uiHandler.sendEmptyMessage(UiHandler.SPEAKER_STOP);
            }
        });
        AudioPlay.Companion.get().startPlay(getContext(), uri);
    }

    /**
     * Requires the caller to have put an AnimationDrawable on ivDevice first, for example through
     * setDeviceImage with an animation-list resource.
     */
    private void startSpeakerAnim() {
        AnimationDrawable animationDrawable = (AnimationDrawable) ivDevice.getDrawable();
        animationDrawable.start();
    }

    private void stopSpeakerAnim() {
        if (ivDevice.getDrawable() instanceof AnimationDrawable) {
            AnimationDrawable animationDrawable = (AnimationDrawable) ivDevice.getDrawable();
            animationDrawable.stop();
        }
    }

    public void stopPlay() {
        AudioPlay.Companion.get().stopPlay();
        // Stops the animation directly as well, in addition to any SPEAKER_STOP that the onStop
        // callback posts.
        stopSpeakerAnim();
    }

    public void destoryPlay() {
        AudioPlay.Companion.get().destoryPlay();
    }

    public Uri getFilePath() {
        return fileUri;
    }

    /**
     * 视频播放
     */
    public void showVideo(Activity activity) {
        // The buttons stay disabled until the completion listener enables them again, so the user
        // has to watch the whole clip once.
        setBtnEnable(false);
        svVideo.setVisibility(View.VISIBLE);
        btnLeft.setVisibility(View.VISIBLE);
        btnRight.setVisibility(View.VISIBLE);
        tvStatusDown.setVisibility(View.GONE);
        tvStatusMiddle.setVisibility(View.GONE);
        tvStatusUp.setVisibility(View.VISIBLE);
        tvMainStatus.setVisibility(View.GONE);
        ivDevice.setVisibility(View.GONE);
        toPlay.setVisibility(View.GONE);
        FloatingPlayer.getInstance().init(activity);
        // Inserting at index 0 puts the texture view behind any views that svVideo already holds.
        svVideo.addView(FloatingPlayer.getInstance().getKSYTextureView(), 0);
        FloatingPlayer.getInstance().getKSYTextureView().setVolume(0, 0);  // 静音
        FloatingPlayer.getInstance().getKSYTextureView().setBufferTimeMax(2);  // 设置最大缓存时间
        FloatingPlayer.getInstance().getKSYTextureView().setBufferSize(15);  // 设置buffer大小
        FloatingPlayer.getInstance().getKSYTextureView().setTimeout(5, 30);   // 设置超时
        FloatingPlayer.getInstance().getKSYTextureView().setLooping(false);  // 播放结束后不自动重播
        FloatingPlayer.getInstance().getKSYTextureView().setSpeed(1.0f);
        FloatingPlayer.getInstance().getKSYTextureView().setVideoScalingMode(2);
        FloatingPlayer.getInstance().getKSYTextureView().setDecodeMode(KSYMediaPlayer.KSYDecodeMode.KSY_DECODE_MODE_SOFTWARE);
        try {
            getResources().getConfiguration();
            // Only these two device models get the landscape clip; every other model, and a null
            // model, plays the portrait clip.
            String model = Build.MODEL;
            if (model != null && (model.contains("BAH2-W09") || model.contains("SM-P600"))) {
                FloatingPlayer.getInstance().getKSYTextureView().setDataSource(activity, Uri.parse("android.resource://" + activity.getPackageName() + "/" + R.raw.landscape_548));
            } else {
                FloatingPlayer.getInstance().getKSYTextureView().setDataSource(activity, Uri.parse("android.resource://" + activity.getPackageName() + "/" + R.raw.portrait_548));
            }
            FloatingPlayer.getInstance().getKSYTextureView().shouldAutoPlay(true);
            FloatingPlayer.getInstance().getKSYTextureView().prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
        FloatingPlayer.getInstance().getKSYTextureView().setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer iMediaPlayer) {
                // Duration in whole seconds, and getCurrentPosition is also divided by 1000.
                // Example: a 12500 ms clip gives 12. At 9200 ms the remainder is 3 and "3" is
                // shown; at 12000 ms it reaches 0.
                long length = FloatingPlayer.getInstance().getKSYTextureView().getDuration() / 1000;
                // Ticks immediately and then every second, and is observed on the main thread so
                // that it may touch the countdown view.
                d = Observable.interval(0, 1, TimeUnit.SECONDS)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Long>() {
                            @Override
                            public void accept(Long aLong) throws Exception {
                                LoggerUtil.i("视频播放时间差：" + (length - FloatingPlayer.getInstance().getKSYTextureView().getCurrentPosition() / 1000));
                                // The countdown appears only for 3, 2 and 1 seconds left. At
                                // exactly 0 it hides and the ticker disposes itself; a negative
                                // remainder changes nothing.
                                if (length - FloatingPlayer.getInstance().getKSYTextureView().getCurrentPosition() / 1000 < 4) {
                                    if (length - FloatingPlayer.getInstance().getKSYTextureView().getCurrentPosition() / 1000 > 0) {
                                        countdown.setVisibility(View.VISIBLE);
                                        countdown.setText((length - FloatingPlayer.getInstance().getKSYTextureView().getCurrentPosition() / 1000) + "");
                                    } else {
                                        if (length - FloatingPlayer.getInstance().getKSYTextureView().getCurrentPosition() / 1000 == 0) {
                                            countdown.setVisibility(View.GONE);
                                            if (d != null && !d.isDisposed()) {
                                                d.dispose();
                                                d = null;
                                            }
                                        }
                                    }

                                }

                            }
                        });
            }
        });
        FloatingPlayer.getInstance().getKSYTextureView().setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer iMediaPlayer) {
                // Completion also cleans up the ticker in case it never saw a remainder of exactly
                // 0. It then offers replay and re-enables the buttons.
                countdown.setVisibility(View.GONE);
                if (d != null && !d.isDisposed()) {
                    d.dispose();
                    d = null;
                }
                toPlay.setVisibility(View.VISIBLE);
                setBtnEnable(true);
            }
        });
        // Replay restarts the existing player and creates a new ticker with the same countdown
        // rules as the prepared listener.
        toPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (FloatingPlayer.getInstance().getKSYTextureView() != null) {
                    FloatingPlayer.getInstance().getKSYTextureView().start();
                    toPlay.setVisibility(View.GONE);
                    long length = FloatingPlayer.getInstance().getKSYTextureView().getDuration() / 1000;
                    d = Observable.interval(0, 1, TimeUnit.SECONDS)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<Long>() {
                                @Override
                                public void accept(Long aLong) throws Exception {
                                    LoggerUtil.i("视频播放时间差：" + (length - FloatingPlayer.getInstance().getKSYTextureView().getCurrentPosition() / 1000));
                                    if (length - FloatingPlayer.getInstance().getKSYTextureView().getCurrentPosition() / 1000 < 4) {
                                        if (length - FloatingPlayer.getInstance().getKSYTextureView().getCurrentPosition() / 1000 > 0) {
                                            countdown.setVisibility(View.VISIBLE);
                                            countdown.setText((length - FloatingPlayer.getInstance().getKSYTextureView().getCurrentPosition() / 1000) + "");
                                        } else {
                                            if (length - FloatingPlayer.getInstance().getKSYTextureView().getCurrentPosition() / 1000 == 0) {
                                                countdown.setVisibility(View.GONE);
                                                if (d != null && !d.isDisposed()) {
                                                    d.dispose();
                                                    d = null;
                                                }
                                            }
                                        }

                                    }

                                }
                            });
                } else {
                    ShowUtils.toast("播放失败");
                }
                // Reports the click to the Sensors Data analytics SDK.
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    /**
     * The ticker is disposed first, so no tick reads the player while it is being torn down. stop
     * and release run only if the video is still playing, but the FloatingPlayer singleton is
     * destroyed in every case.
     */
    public void stopKsPlay() {
        if (d != null && !d.isDisposed()) {
            d.dispose();
            d = null;
        }
        if (FloatingPlayer.getInstance().getKSYTextureView() != null) {
            if (FloatingPlayer.getInstance().getKSYTextureView().isPlaying()) {
                FloatingPlayer.getInstance().getKSYTextureView().stop();
                FloatingPlayer.getInstance().getKSYTextureView().release();
            }
        }
        FloatingPlayer.getInstance().destroy();
    }

    //handler
    private class UiHandler extends Handler {
        private static final int MICRO_START = 0;
        private static final int MICRO_STOP = 1;
        private static final int SPEAKER_START = 2;
        private static final int SPEAKER_STOP = 3;

        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            if (msg.what == MICRO_START)
                startRecordAnim();
            else if (msg.what == MICRO_STOP)
                stopRecordAnim();
            else if (msg.what == SPEAKER_START)
                startSpeakerAnim();
            else if (msg.what == SPEAKER_STOP)
                stopSpeakerAnim();

        }
    }
}
