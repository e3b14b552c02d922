/*
 * Shows a full-width, centered loading dialog whose image plays a frame animation, and stops that
 * animation when the dialog is closed. Each instance remembers only the last animation it started,
 * so a dialog should be closed through the same instance that showed it.
 */
package com.talvirio.whiteboard.helper.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.talvirio.whiteboard.helper.R;

public class LoadingUtil {
    private AnimationDrawable animation;

    public LoadingUtil(){

    }

    public Dialog showLoadingDialog(Context context, boolean isCancle) {
        RelativeLayout progress = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);
        RelativeLayout progressRL = (RelativeLayout) progress.findViewById(R.id.dialog_view);//加载布局
        ImageView rotateIv = (ImageView) progressRL.findViewById(R.id.loading);

        // A still running animation from an earlier show on this instance is stopped before the
        // field is reused.
        if (null != animation && animation.isRunning()){
            animation.stop();
            animation=null;
        }
        // The loading image's drawable in the layout must be an AnimationDrawable, or this cast
        // throws.
        animation= (AnimationDrawable)rotateIv.getDrawable();
        animation.start();

        Dialog loadingDialog = new Dialog(context, R.style.TransDialogStyle);
        loadingDialog.setContentView(progressRL);
        // 是否可以按“返回键”消失
        loadingDialog.setCancelable(isCancle);
        // 点击加载框以外的区域
        loadingDialog.setCanceledOnTouchOutside(false);
        // 使创建的对话框居中显示
        Window window = loadingDialog.getWindow();
        // Full width with wrapped height, placed at the center of the screen.
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.CENTER);
        window.setAttributes(lp);
        loadingDialog.show();
        return loadingDialog;
    }

    /**
     * 关闭dialog
     *
     * @param loadingDialog
     */
    public void closeDialog(Dialog loadingDialog) {

        // A null or already hidden dialog is ignored and its animation left as is; the field is
        // not cleared, so the next show finds the old animation stopped.
        if (null != loadingDialog && loadingDialog.isShowing()) {
            if (null != animation && animation.isRunning()){
                animation.stop();
                animation.setCallback(null);
            }
            loadingDialog.dismiss();
        }
    }
}
