/*
 * Shows a microphone icon whose open state and live voice level are drawn in one of two sizes.
 * setBigModel picks the size, image and placement, setMicroPhoneOpen toggles the selected state
 * and, in big mode, visibility, and setVoiceLevel maps a 0–255 level onto the drawable's image
 * level. A level above zero arms a 1200 ms timer on mHandler that feeds setVoiceLevel(0) back in,
 * so the meter falls to rest when no new levels arrive.
 */
package com.talvirio.classroom.view;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;

import com.welravel.base.utils.DensityUtil;
import com.talvirio.classroom.R;

public class MicrophoneView extends AppCompatImageView {

    private boolean isBigModel;
    private boolean isMicroPhoneOpen;
    private int mVoiceLevel;

    /**
     * It is created while the view is constructed, so it runs on the Looper of the thread that
     * builds the view. Message code 8 is the decay timer scheduled by setVoiceLevel.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 8) {
                setVoiceLevel(0);
            }
            return false;
        }
    });






    public MicrophoneView(Context context) {
        super(context);
    }

    public MicrophoneView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MicrophoneView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Switches between a 32x32 dp big icon, hidden while the microphone is closed, and a 12x16 dp
     * small icon that stays visible. The layout params are replaced on every call. Orientation is
     * read only at call time, so big-mode placement follows a rotation only if this is called
     * again.
     */
    public void setBigModel(boolean value) {
        this.isBigModel = value;

        FrameLayout.LayoutParams layoutParams;
        int width;
        int height;
        if (this.isBigModel) {
            width = DensityUtil.dip2px(getContext(), 32);
            height = DensityUtil.dip2px(getContext(), 32);

            setImageResource(R.drawable.classroom_microphone_big);

            if (isMicroPhoneOpen) {
                setVisibility(View.VISIBLE);
            } else {
                setVisibility(View.GONE);
            }

        } else {
            width = DensityUtil.dip2px(getContext(), 12);
            height = DensityUtil.dip2px(getContext(), 16);
            setImageResource(R.drawable.classroom_microphone_small);


            setVisibility(View.VISIBLE);
        }

        // These are FrameLayout params, so the gravity and margins below place the icon inside a
        // FrameLayout parent.
        layoutParams = new FrameLayout.LayoutParams(width, height);

        if (this.isBigModel) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                float l = getContext().getResources().getDimension(R.dimen.classroom_microphone_bottom_land);

                layoutParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                layoutParams.setMargins(0, 0, (int) l, 0);

            } else {
                float l = getContext().getResources().getDimension(R.dimen.classroom_microphone_bottom);


                layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                layoutParams.setMargins(0, 0, 0, (int) l);

            }
        } else {
            layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
            layoutParams.setMargins(0, 0, DensityUtil.dip2px(getContext(), 9), DensityUtil.dip2px(getContext(), 9));
        }


        setLayoutParams(layoutParams);
    }

    /**
     * Repeated zeros are ignored, and so is every level while the microphone is closed. A nonzero
     * level restarts the 1200 ms reset, so the icon returns to 0 only after 1200 ms without input.
     * Example: level 128 gives 4200 + 3500*128/255 = 5956 in big mode and 3470 + 6120*128/255 =
     * 6542 in small mode, and 255 gives 7700 and 9590.
     */
    public void setVoiceLevel(int voiceLevel) {
        if (mVoiceLevel == 0 && voiceLevel == 0) {
            return;
        }

        if (!isMicroPhoneOpen) {
            return;
        }

        mHandler.removeMessages(8);
        if (voiceLevel > 0) {
            Message message = Message.obtain();
            message.what = 8;
            mHandler.sendMessageDelayed(message, 1200);
        }

        this.mVoiceLevel = voiceLevel;

        setMicroPhoneOpen(true);
        if (isBigModel) {
            setImageLevel((int) (4200 + 3500 * (voiceLevel / 255.0)));
        } else {
            setImageLevel((int) (3470 + 6120 * (voiceLevel / 255.0)));
        }
    }

    /**
     * A call with the current value does nothing. Closing sets the image level to 0 and hides the
     * view only in big mode, and the selected state follows the open flag.
     */
    public void setMicroPhoneOpen(boolean microPhoneOpen) {
        if (this.isMicroPhoneOpen == microPhoneOpen) {
            return;
        }
        this.isMicroPhoneOpen = microPhoneOpen;
        setSelected(microPhoneOpen);


        if (!this.isMicroPhoneOpen) {
            setImageLevel(0);
        }

        if (isBigModel && !this.isMicroPhoneOpen) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
        }


    }

    public boolean isMicroPhoneOpen() {
        return isMicroPhoneOpen;
    }
}
