/*
 * Runs the device check as a fixed chain of panels inside one dialog. onCreateView finds the five
 * step components, starts the shared network test and shows only the microphone panel; each answer
 * handler records the outcome, moves the visible panel on and starts the next step's device.
 * Outcomes are written to three places in step: the numeric DeviceCheckResult sent as action
 * parameters, the text DeviceUpLoadBean sent as the student-device record, and
 * DeviceCheckUtils.reslutMap under keys "2", "4" and "5". onDestroyView releases every device and
 * stops the network test however the dialog closed.
 */
package com.talvirio.common.devicecheckcommon.view;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.welravel.base.net.response.BaseResponse;
import com.welravel.base.utils.DensityUtil;
import com.welravel.base.utils.LoggerUtil;
import com.talvirio.common.devicecheckcommon.R;
import com.talvirio.common.devicecheckcommon.commom.DeviceCheckComponent;
import com.talvirio.common.devicecheckcommon.model.DeviceCheckResult;
import com.talvirio.common.devicecheckcommon.model.DeviceUpLoadBean;
import com.talvirio.common.devicecheckcommon.utils.DeviceCheckUtils;
import com.talvirio.common.devicecheckcommon.utils.UploadDeviceUtil;
import com.talvirio.common.devicecheckcommon.utils.keyUtils;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

/**
 * 设备检测 (from the "mine" menu): one DeviceCheckComponent per step, shown one at a time —
 * microphone (record), speaker (play the recording back), camera, the stand-guide video, and the
 * network result from the last-mile test that runs from the start. Closing on the last step
 * uploads the answers like the home wizard does and marks the device as checked. Back and outside
 * touches are blocked.
 */
@Route(path = "/devicecheckcommon/DeviceCheckFragment")
public class DeviceCheckFragment extends DialogFragment {

    /**
     * Step panels in display order; show() makes exactly one of them visible at a time.
     */
    private DeviceCheckComponent checkMic, checkSpeaker, checkCamera, checkGuide, checkNet;
    /**
     * Numeric outcomes: 1 means passed and 2 failed for mic, speaker, camera and guide; net holds
     * the quality rating. finishCheck() sends each one as text.
     */
    private final DeviceCheckResult result = new DeviceCheckResult();
    private final DeviceUpLoadBean deviceUpLoadBean = new DeviceUpLoadBean();
    /**
     * Timer that re-enables the stop-recording button, kept so onDestroyView can dispose it if the
     * dialog closes within the 3 seconds.
     */
    private Disposable stopEnableDisposable;

    public DeviceCheckFragment() {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.Uicommon_CenterDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Together these let only the flow close the dialog: outside touches are ignored, and the
        // key listener returns true for the back key, consuming it, while other keys pass on.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener((d, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.CENTER;
            // Fixed 300 dp width converted to pixels for this screen's density, for example 600 px
            // at density 2; the height follows the content.
            params.width = DensityUtil.dip2px(getActivity(), 300f);
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.devicecheck_fragment_device_check, container, false);
        checkMic = view.findViewById(R.id.checkMic);
        checkSpeaker = view.findViewById(R.id.checkSpeaker);
        checkCamera = view.findViewById(R.id.checkCamera);
        checkGuide = view.findViewById(R.id.checkGuide);
        checkNet = view.findViewById(R.id.checkNet);
        // Started here rather than at the network step, so the probes run during the earlier steps
        // before guideAnswered reads the rating. If no round has finished by then, the rating is
        // still 0 and counts as a failure.
        AgoraNetCheckUtils.getInstance().bindContextAndListener(getActivity());
        AgoraNetCheckUtils.getInstance().startLastmileTest();
        setListeners();
        // The flow always opens on the microphone step; setListeners has already run, so any tap
        // is handled.
        show(checkMic);
        return view;
    }

    private void show(DeviceCheckComponent step) {
        // Every other panel is set to GONE, not just hidden, so the wrap-content dialog takes only
        // the visible step's height.
        for (DeviceCheckComponent c : new DeviceCheckComponent[]{checkMic, checkSpeaker, checkCamera, checkGuide, checkNet}) {
            c.setVisibility(c == step ? View.VISIBLE : View.GONE);
        }
    }

    private void setListeners() {
        // Microphone: the first tap records; the stop tap is possible after 3 seconds and plays
        // the recording back on the speaker step.
        checkMic.setRightListener(v -> {
            // The button label is the recording state: any text other than the stop label means
            // not yet recording, so the first tap starts recording and the second stops it.
            // Changing the label text changes this test too.
            if (!checkMic.getBtnRight().getText().toString().equals("停止录音")) {
                checkMic.startRecord();
                checkMic.setRightText("停止录音");
                checkMic.setBtnEnable(false);
                // The button stays disabled for 3 seconds, so no recording can be stopped and
                // played back before it is at least that long.
                stopEnableDisposable = Observable.timer(3, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                        .subscribe(aLong -> checkMic.setBtnEnable(true));
            } else {
                checkMic.stopRecord();
                show(checkSpeaker);
                // With no recording file, the flow still moves to the speaker step; that step is
                // then shown without playback.
                if (checkMic.getFilePath() != null) {
                    checkSpeaker.startPlay(checkMic.getFilePath());
                }
            }
        });
        checkSpeaker.setRightListener(v -> speakerAnswered(true));
        checkSpeaker.setLeftListener(v -> speakerAnswered(false));
        checkCamera.setRightListener(v -> cameraAnswered(true));
        checkCamera.setLeftListener(v -> cameraAnswered(false));
        checkGuide.setRightListener(v -> guideAnswered(true));
        checkGuide.setLeftListener(v -> guideAnswered(false));
        checkNet.setRightListener(v -> finishCheck());
    }

    private void speakerAnswered(boolean heard) {
        checkSpeaker.stopPlay();
        checkSpeaker.destoryPlay();
        // One answer covers two devices: the speaker step plays the microphone's own recording, so
        // hearing it confirms both and not hearing it fails both.
        result.mic = heard ? 1 : 2;
        result.speaker = heard ? 1 : 2;
        deviceUpLoadBean.setMicrophone(heard ? keyUtils.Check.NORMAL : keyUtils.Check.ABNORMAL);
        deviceUpLoadBean.setSpeaker(heard ? keyUtils.Check.NORMAL : keyUtils.Check.ABNORMAL);
        // Keys written to reslutMap in this screen: "2" for mic and speaker, "4" for camera, "5"
        // for network.
        DeviceCheckUtils.reslutMap.put("2", heard);
        show(checkCamera);
        // The camera opens only once its panel is visible, and cameraAnswered closes it before
        // recording anything.
        checkCamera.showCamera(getActivity());
    }

    private void cameraAnswered(boolean seen) {
        checkCamera.closeCamera();
        result.camera = seen ? 1 : 2;
        deviceUpLoadBean.setCamera(seen ? keyUtils.Check.NORMAL : keyUtils.Check.ABNORMAL);
        DeviceCheckUtils.reslutMap.put("4", seen);
        show(checkGuide);
        // Both answers stay disabled until the guide video has played to its end.
        checkGuide.showVideo(getActivity());
    }

    private void guideAnswered(boolean understood) {
        // result.guide has no field in the upload bean, so this answer reaches only the action
        // parameters.
        checkGuide.stopKsPlay();
        result.guide = understood ? 1 : 2;
        show(checkNet);
        // The latest rating is read once; later probe rounds do not update the panel.
        showNetResult(AgoraNetCheckUtils.getInstance().getNetworkQuality());
    }

    /**
     * Agora quality 1..3 (excellent, good, poor) passes; 4..6 (bad, very bad, down) and 0
     * (unknown: no answer yet) fail. net is stored as the quality, 0 as 6.
     */
    private void showNetResult(int quality) {
        boolean ok = quality >= 1 && quality <= 3;
        // A missing rating (0) is stored as 6, so the upload reports it like a down network; a
        // rating of 2 passes and is stored as 2.
        result.net = quality == 0 ? 6 : quality;
        DeviceCheckUtils.reslutMap.put("5", ok);
        if (ok) {
            checkNet.setMainStatus("恭喜你，网络十分流畅");
        } else {
            checkNet.setMainStatus("当前网络环境较差，建议移动设备靠近路由器");
        }
        // The verdict needs mic, camera, guide and network all passed; speaker needs no separate
        // test because speakerAnswered always sets it equal to mic.
        boolean allOk = ok && result.mic == 1 && result.camera == 1 && result.guide == 1;
        checkNet.setStatusUp(allOk ? "设备检测通过，进行上课毫无压力" : "设备检测未通过");
        // Only the label differs; both labels lead to finishCheck().
        checkNet.setRightText(allOk ? "我知道了" : "关闭");
    }

    private void finishCheck() {
        // support is always sent as 0 from this screen.
        result.support = 0;
        // The device is marked checked before the upload, so a failed upload still leaves it
        // counted as checked.
        DeviceCheckUtils.setIsDeviceChecked(true);
        Map<String, Object> params = new HashMap<>();
        params.put("action", "Device_Detection");
        params.put("camera", "" + result.camera);
        params.put("mic", "" + result.mic);
        params.put("speaker", "" + result.speaker);
        params.put("guide", "" + result.guide);
        params.put("net", "" + result.net);
        params.put("support", "" + result.support);
        // The upload's outcome is not waited for: success is ignored, failure is only logged, and
        // the dialog closes right after.
        UploadDeviceUtil.uploadDeviceCheck(getActivity(), params, new UploadDeviceUtil.OnUploadDeviceCheckCallBack() {
            @Override
            public void onSuccess(BaseResponse response) {
            }

            @Override
            public void onFail(String errorCode, String errorMsg) {
                LoggerUtil.i("设备检测结果上传失败" + errorMsg);
            }
        }, 0);
        // A second upload of the same check, this time as the text record of the student's device.
        UploadDeviceUtil.upLoadCheckStudentDevice(getActivity(), deviceUpLoadBean);
        // Dismissing leads to onDestroyView, which releases the devices and stops the network
        // test.
        dismiss();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Null when the microphone button was never tapped.
        if (stopEnableDisposable != null) {
            stopEnableDisposable.dispose();
        }
        // Each step's resources are released here whichever step the dialog closed on, so these
        // calls also run for steps that never started.
        checkMic.stopRecord();
        checkSpeaker.destoryPlay();
        checkCamera.closeCamera();
        checkGuide.stopKsPlay();
        // Stopping the shared test lets the next check start a fresh one; the last rating stays
        // readable until then.
        AgoraNetCheckUtils.getInstance().stopLastmileTest();
    }

    /**
     * 网络检测: the last-mile test. While started it probes the path to the class server every
     * 2 seconds (PROBES TCP connects to its HTTPS port) and rates it on Agora's quality scale: 0
     * unknown (no answer yet), 1 excellent, 2 good, 3 poor, 4 bad, 5 very bad, 6 down. The rating
     * keeps the last answer after the test stops.
     */
    public static class AgoraNetCheckUtils {

        /**
         * Probe target: each probe only opens a TCP connection, with no TLS handshake and no
         * request.
         */
        static final String HOST = "onlineapi.artschool.example";
        static final int PORT = 443;
        /**
         * Three connects per round, each capped at one second, so a round takes at most about 3
         * seconds before the 2-second pause.
         */
        static final int PROBES = 3;
        static final int TIMEOUT_MS = 1000;
        static final long INTERVAL_MS = 2000;

        private static final AgoraNetCheckUtils INSTANCE = new AgoraNetCheckUtils();

        private Context context;
        /**
         * 0 until the first round finishes and reset to 0 on each start; volatile because the
         * probe thread writes it and the UI thread reads it.
         */
        private volatile int networkQuality = 0;
        /**
         * The running thread; a probe thread keeps going only while this field still points at it.
         */
        private volatile Thread tester;

        public static AgoraNetCheckUtils getInstance() {
            return INSTANCE;
        }

        public void bindContextAndListener(Activity activity) {
            if (activity != null) {
                context = activity.getApplicationContext();
            }
        }

        public synchronized void startLastmileTest() {
            // A second start while a test is running is ignored, so every caller shares the same
            // ongoing rating.
            if (tester != null) {
                return;
            }
            networkQuality = 0;
            Thread t = new Thread(() -> {
                // The loop exits once stop clears this field or a newer start replaces it.
                while (tester == Thread.currentThread()) {
                    int quality = probe();
                    // Checked again after the slow probe, so a stopped or replaced thread never
                    // overwrites the rating with a late result.
                    if (tester != Thread.currentThread()) {
                        break;
                    }
                    networkQuality = quality;
                    try {
                        Thread.sleep(INTERVAL_MS);
                    } catch (InterruptedException e) {
                        break;
                    }
                }
            }, "lastmile-test");
            // Daemon, so it never keeps the process from exiting.
            t.setDaemon(true);
            tester = t;
            t.start();
        }

        public synchronized void stopLastmileTest() {
            // Only clears the field; the thread is not interrupted and ends at its next check,
            // after its current probe or pause. A start right after this creates a new thread
            // while the old one winds down without writing.
            tester = null;
        }

        public int getNetworkQuality() {
            return networkQuality;
        }

        /**
         * Average connect time and share of failed probes: all failed gives 6, more than half
         * 5; otherwise under 100 ms 1, under 200 ms 2, under 400 ms 3, under 800 ms 4, else 5.
         */
        static int probe() {
            int failed = 0;
            long total = 0;
            // Each attempt uses a new socket closed by try-with-resources; any failure, including
            // the timeout or an unresolved host, only counts as failed.
            for (int i = 0; i < PROBES; i++) {
                long start = System.nanoTime();
                try (Socket socket = new Socket()) {
                    socket.connect(new InetSocketAddress(HOST, PORT), TIMEOUT_MS);
                    // The time is truncated to whole milliseconds per probe and added only for
                    // successful connects.
                    total += (System.nanoTime() - start) / 1_000_000;
                } catch (Exception e) {
                    failed++;
                }
            }
            if (failed == PROBES) {
                return 6;
            }
            // With 3 probes: 3 failures give 6, 2 give 5 (2*2 > 3), and 1 failure still rates on
            // the other two.
            if (failed * 2 > PROBES) {
                return 5;
            }
            // Example: connects of 80 and 130 ms with one failure give 210 / 2 = 105 ms, rated 2.
            // The divisor is never 0 here, because the all-failed case returned earlier.
            long avg = total / (PROBES - failed);
            if (avg < 100) {
                return 1;
            } else if (avg < 200) {
                return 2;
            } else if (avg < 400) {
                return 3;
            } else if (avg < 800) {
                return 4;
            }
            return 5;
        }
    }
}
