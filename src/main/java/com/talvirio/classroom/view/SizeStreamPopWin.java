/*
 * A full-screen popup menu lets the user pick a 720, 480 or 360 video resolution, or toggle the
 * remote or own video window. Callers chain the setters for activity, remote id, signal type and
 * listener, then call show. show inflates the layout, labels the two toggle items, wires the
 * clicks, plays a scale-in animation and centres the window over the activity's decor view. A
 * resolution click reconfigures the live SDK encoder for the chosen signal type, sends a control
 * command to the remote id and stores the choice under the "resolution" key. A toggle click is
 * passed to the listener, and every click routed to onClick then dismisses the popup, which runs
 * the scale-out animation in onDismiss.
 */
package com.talvirio.classroom.view;

import android.app.Activity;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welravel.base.utils.LoggerUtil;
import com.welravel.base.utils.MMKVUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.talvirio.classroom.ClassroomApp;
import com.talvirio.classroom.R;
import com.talvirio.classroom.im.SignalType;
import com.talvirio.classroom.livesdk.ILiveSdk;
import com.talvirio.classroom.livesdk.LiveSdkFactory;
import com.talvirio.classroom.livesdk.LiveSdkResolutionTool;
import com.talvirio.classroom.presenter.MessageController;
import com.talvirio.classroom.utils.DiskLogUtils;

/**
 * Acts as its own dismiss and click listener, so the fields below are shared between show, onClick
 * and onDismiss.
 */
public class SizeStreamPopWin extends PopupWindow implements PopupWindow.OnDismissListener, View.OnClickListener {

    /**
     * Must be set before show, because it supplies the inflater, the string resources and the
     * decor view the popup is anchored to.
     */
    private Activity mActivity;
    /**
     * Menu container that carries the scale-in and scale-out animations; it stays null if show
     * returns early, which is why onDismiss checks it.
     */
    private LinearLayout mLayout;
    private TextView mContentTv;
    /**
     * Recipient of the resolution control command, which is sent as its decimal string form.
     */
    private int mRemoteId;
    /**
     * Chooses which live SDK instance LiveSdkFactory returns when the encoder resolution is
     * changed.
     */
    private SignalType mSignalType;

    /**
     * Receives the two window toggle clicks; the popup itself only dismisses and does not change
     * either window.
     */
    public interface OnItemClickListener {
        void closeRemoteWindow();
        void closeMySelfWindow();
    }

    private OnItemClickListener mOnItemClickListener;

    /**
     * Each setter returns this so that the calls can be chained ahead of show.
     */
    public SizeStreamPopWin setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
        return this;
    }

    public SizeStreamPopWin setActivity(Activity activity) {
        mActivity = activity;
        return this;
    }

    public SizeStreamPopWin setRemoteId(int remoteId) {
        mRemoteId = remoteId;
        return this;
    }

    public SizeStreamPopWin setSignalType(SignalType signalType) {
        mSignalType = signalType;
        return this;
    }

    /**
     * Shows both toggle items with their "close" wording.
     */
    public SizeStreamPopWin show() {
        return show(false, false);
    }

    /**
     * Each flag says whether that window is already closed; true switches its item to the "open"
     * wording. If the layout or any of the four looked-up views is missing, the method logs and
     * returns without showing anything.
     */
    public SizeStreamPopWin show(boolean isRemoteClose, boolean isMyselfClose) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.classroom_pop_size_stream, null);
        if (null == view) {
            LoggerUtil.e("初始化布局为null");
            return this;
        }
        TextView close_remote = view.findViewById(R.id.classroom_close_remote);
        TextView close_myself = view.findViewById(R.id.classroom_close_myself);
        mLayout = view.findViewById(R.id.classroom_pop_menu_layout);
        mContentTv = view.findViewById(R.id.classroom_pop_content);
        if (null == mLayout || null == mContentTv || null == close_remote || null == close_myself) {
            LoggerUtil.e("初始化控件为null");
            return this;
        }

        close_remote.setText(isRemoteClose ? mActivity.getResources().getString(R.string.classroom_size_stream_open_remote) : mActivity.getResources().getString(R.string.classroom_size_stream_close_remote));
        close_myself.setText(isMyselfClose ? mActivity.getResources().getString(R.string.classroom_size_stream_open_myself) : mActivity.getResources().getString(R.string.classroom_size_stream_close_myself));
        view.findViewById(R.id.classroom_cancel).setOnClickListener(view1 -> {
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(view1);
        });
        view.findViewById(R.id.classroom_720_button).setOnClickListener(this);
        view.findViewById(R.id.classroom_480_button).setOnClickListener(this);
        view.findViewById(R.id.classroom_360_button).setOnClickListener(this);
        close_remote.setOnClickListener(this);
        close_myself.setOnClickListener(this);
        this.setOnDismissListener(this);//不实现 会导致退出动画无效
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Scales from 0 to full size around the layout's centre; the overshoot interpolator makes
        // the menu briefly grow past full size during the 500 ms, and fill-after keeps the final
        // scale.
        ScaleAnimation scaleAnimation = new ScaleAnimation(0f, 1f, 0f, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(scaleAnimation);
        animationSet.setInterpolator(new OvershootInterpolator());
        animationSet.setDuration(500);
        animationSet.setFillAfter(true);
        mLayout.setAnimation(animationSet);
        mContentTv.setSelected(true);
        setTouchable(true);
        // Centred with no offset; because width and height are MATCH_PARENT, the window covers the
        // whole decor view.
        showAtLocation(mActivity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        return this;
    }

    @Override
    public void onDismiss() {
        if (null != mLayout) {
            ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 0f, 1f, 0f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            AnimationSet animationSet = new AnimationSet(true);
            animationSet.addAnimation(scaleAnimation);
            animationSet.setDuration(200);
            animationSet.setFillAfter(true);
            mLayout.setAnimation(animationSet);
        }
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.classroom_720_button) {
            int[] size = LiveSdkResolutionTool.calcResolutionWH(v.getContext(), 720);
            // An encoder failure is logged and swallowed, so the control command and stored
            // setting below are still sent even if the local resolution did not change.
            try {
                LiveSdkFactory.get(mSignalType).setVideoEncoderResolution(size[0], size[1], LiveSdkResolutionTool.isPortrait(v.getContext()));
            } catch (Exception e) {
                e.printStackTrace();
                ClassroomApp.logger.error(DiskLogUtils.class.getName(), e);
            }
            // Command 7 with value 4 for 720; the 480 and 360 branches send 3 and 2.
            MessageController.getInstance().sendCmdControlValue(String.valueOf(mRemoteId), 7, 4);
            // Stored as the enum's value under "resolution" in MMKV storage.
            MMKVUtils.getInstance().encodeInt("resolution", ILiveSdk.VIDEO_RESOLUTION.VIDEO_RESOLUTION_720P.getValue());
        } else if (v.getId() == R.id.classroom_480_button) {
            int[] size = LiveSdkResolutionTool.calcResolutionWH(v.getContext(), 480);
            try {
                LiveSdkFactory.get(mSignalType).setVideoEncoderResolution(size[0], size[1], LiveSdkResolutionTool.isPortrait(v.getContext()));
            } catch (Exception e) {
                e.printStackTrace();
                ClassroomApp.logger.error(getClass().getName(), e);
            }
            MessageController.getInstance().sendCmdControlValue(String.valueOf(mRemoteId), 7, 3);
            MMKVUtils.getInstance().encodeInt("resolution", ILiveSdk.VIDEO_RESOLUTION.VIDEO_RESOLUTION_480P.getValue());
        } else if (v.getId() == R.id.classroom_360_button) {
            int[] size = LiveSdkResolutionTool.calcResolutionWH(v.getContext(), 360);
            try {
                LiveSdkFactory.get(mSignalType).setVideoEncoderResolution(size[0], size[1], LiveSdkResolutionTool.isPortrait(v.getContext()));
            } catch (Exception e) {
                e.printStackTrace();
                ClassroomApp.logger.error(getClass().getName(), e);
            }
            MessageController.getInstance().sendCmdControlValue(String.valueOf(mRemoteId), 7, 2);
            MMKVUtils.getInstance().encodeInt("resolution", ILiveSdk.VIDEO_RESOLUTION.VIDEO_RESOLUTION_360P.getValue());
        } else if (v.getId() == R.id.classroom_close_remote) {
            // With no listener registered, the toggle clicks only dismiss the popup.
            if (null != mOnItemClickListener) {
                mOnItemClickListener.closeRemoteWindow();
            }
        } else if (v.getId() == R.id.classroom_close_myself) {
            if (null != mOnItemClickListener) {
                mOnItemClickListener.closeMySelfWindow();
            }
        }
        // Reached for every click routed here, including an id that matches none of the branches,
        // so the popup always closes.
        dismiss();
        // Reports the click to the Sensors Data analytics helper after dismissal.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

}
