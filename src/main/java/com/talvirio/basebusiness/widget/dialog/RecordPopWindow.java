/*
 * Builds a popup for recording feedback that first shows an animated image and can switch to a
 * countdown number. The constructor only stores the contexts. showUi inflates and configures the
 * content but does not display it, so the caller shows it afterwards, and countdown and
 * getPopwinWidth rely on showUi having run. dismissView stops the animation and closes the popup.
 */
package com.talvirio.basebusiness.widget.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welravel.base.utils.DensityUtil;
import com.welravel.uicommon.popupwindow.PoponDismissListener;
import com.talvirio.basebusiness.R;

/**
 * 录音PopWindow
 */

public class RecordPopWindow extends PopupWindow {

    private Context context;
    private Activity aty;
    private ImageView voiceNum;// 录音动画
    private AnimationDrawable animationDrawable;
    private TextView countdownTxet;// 录制倒计时

    public RecordPopWindow(Context context, Activity aty) {
        this.context = context;
        this.aty = aty;
    }

    // 显示popwindow
    public void showUi() {

        View contentView = LayoutInflater.from(context).inflate(R.layout.basebusiness_recrod_pop_ui, null);
        // Measuring with zero specs (unspecified mode) gives the content its natural size, which
        // getPopwinWidth later returns.
        contentView.measure(0, 0);

        voiceNum = (ImageView) contentView.findViewById(R.id.voiceNum);
        voiceNum.setVisibility(View.VISIBLE);

        countdownTxet = (TextView) contentView.findViewById(R.id.countdownTxet);
        countdownTxet.setVisibility(View.GONE);
        TextPaint tp = countdownTxet.getPaint();
        tp.setFakeBoldText(true);

        // The cast expects the image's drawable to be an AnimationDrawable; a missing drawable
        // just skips the animation.
        animationDrawable = (AnimationDrawable) voiceNum.getDrawable();
        if (animationDrawable != null) {
            animationDrawable.start();
        }

        setContentView(contentView);
        //设置弹框宽
        setWidth(DensityUtil.dip2px(aty, 100));
        setHeight(DensityUtil.dip2px(aty, 100));

        setAnimationStyle(R.style.basebusiness_AlertDialogStyle);
        setFocusable(true);
        setOutsideTouchable(true);
        setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes every touch before the popup's own handling, so its
                // outside-touch dismissal does not run.
                return true;
            }
        });
    }

    public void countdown(int time) {
        // Replaces the animation with the number, e.g. countdown(3) hides the image and shows "3".
        voiceNum.setVisibility(View.GONE);
        countdownTxet.setVisibility(View.VISIBLE);
        countdownTxet.setText(String.valueOf(time));
    }

    public int getPopwinWidth() {
        return getContentView().getMeasuredWidth();
    }

    public void dismissView() {
        if (animationDrawable != null) {
            animationDrawable.stop();
        }
        // The listener is attached right before dismiss, so it fires for this closing.
        setOnDismissListener(new PoponDismissListener(aty));
        dismiss();
    }

}
