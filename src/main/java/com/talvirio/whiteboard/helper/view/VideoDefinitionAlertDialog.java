/*
 * Shows a centered, untitled dialog with four video definition choices, two toggles for the remote
 * and local video, and a cancel entry, and forwards each tap to an OnItemClick listener. builder()
 * must run first: it inflates the layout, binds the views, configures the window and attaches the
 * click handlers. Each show() call then stores the two video-closed flags, relabels the two
 * toggles from them and displays the dialog. The toggle handlers report whichever flags the latest
 * show() stored.
 */
package com.talvirio.whiteboard.helper.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvirio.whiteboard.helper.R;
import com.talvirio.whiteboard.helper.utils.Dimensions;

/**
 * 选择视频分辨率的对话框
 */
public class VideoDefinitionAlertDialog {

    @BindView(R.id.tv_definition_1080)
    TextView mDefinition1080;
    @BindView(R.id.tv_definition_720)
    TextView mDefinition720;
    @BindView(R.id.tv_definition_480)
    TextView mDefinition480;
    @BindView(R.id.tv_definition_320)
    TextView mDefinition320;
    @BindView(R.id.tv_close_other_video)
    TextView mCloseOtherVideo;
    @BindView(R.id.tv_close_self_video)
    TextView mCloseSelfVideo;
    @BindView(R.id.tv_cancel)
    TextView mCancel;

    private Context mContext;
    private Dialog dialog;
    private boolean isRemoteVideoClose; //是否是关闭对方的视频
    private boolean isLocalVideoClose;  //是否是关闭自己的视频

    /**
     * Must be set before any entry is tapped, because every click handler calls it directly.
     */
    private OnItemClick listener;

    public VideoDefinitionAlertDialog(Context context) {
        this.mContext = context;
    }

    public void setOnItemClickListener(OnItemClick onItemClickListener) {
        this.listener = onItemClickListener;
    }

    public VideoDefinitionAlertDialog builder() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_select_video_definition, null);
        ButterKnife.bind(this, view);

        dialog = new Dialog(mContext, R.style.CenterDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);//点击外部不能取消对话框

        dialog.setContentView(view);

        Window window = dialog.getWindow();

        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Hides the navigation bar in immersive mode while the dialog window is shown.
        layoutParams.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE;
        window.setAttributes(layoutParams);

        // The attributes are read again after the first setAttributes, so gravity and width are
        // set on top of the visibility flags.
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        // A fixed width of 250 is converted by Dimensions.dip2px, and the height is left to the
        // layout.
        int wp = Dimensions.dip2px(mContext, 250.0F);
        lp.width = wp;
        window.setAttributes(lp);

        // Must come after ButterKnife.bind, since the handlers are attached to the views bound
        // there.
        initEvents();
        return this;
    }

    /**
     * Needs builder() first, because updateStatus writes to the bound text views, which are unset
     * until then.
     */
    public void show(boolean isRemoteVideoClose, boolean isLocalVideoClose) {
        updateStatus(isRemoteVideoClose, isLocalVideoClose);

        if (dialog != null) {
            dialog.show();
        }
    }

    public void dimiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private void initEvents() {
        // The four definition entries pass the fixed codes 6, 5, 4 and 3 to the listener
        // unchanged.
        mDefinition1080.setOnClickListener(view -> listener.selectDefinition(6));

        mDefinition720.setOnClickListener(view -> listener.selectDefinition(5));

        mDefinition480.setOnClickListener(view -> listener.selectDefinition(4));

        mDefinition320.setOnClickListener(view -> listener.selectDefinition(3));

        // The lambdas read the fields at tap time, so they report the state stored by the most
        // recent show(), not the state when builder() ran.
        mCloseOtherVideo.setOnClickListener(view -> listener.closeOtherVideo(isRemoteVideoClose));

        mCloseSelfVideo.setOnClickListener(view -> listener.closeSelfVideo(isLocalVideoClose));

        mCancel.setOnClickListener(view -> listener.cancel());
    }

    /**
     * 刷新视频画面状态，因为显示/关闭 视频画面的时和 更新按钮上的文字 使用的同一个标志，所以不做单独区分
     *
     * @param isRemoteVideoClose 是否是打开/关闭对方的视频（即远端视频状态）
     * @param isLocalVideoClose  是否是打开/关闭自己的视频（即本地视频状态）
     */
    private void updateStatus(boolean isRemoteVideoClose, boolean isLocalVideoClose) {
        // Kept in fields so the toggle handlers in initEvents can report them later.
        this.isLocalVideoClose = isLocalVideoClose;
        this.isRemoteVideoClose = isRemoteVideoClose;

        // A closed stream labels its entry as "open" and an open one as "close", so each entry
        // offers the opposite of the current state.
        mCloseOtherVideo.setText(isRemoteVideoClose ? "打开对方的视频画面" : "关闭对方的视频画面");
        mCloseSelfVideo.setText(isLocalVideoClose ? "打开自己的视频画面" : "关闭自己的视频画面");
    }

    public interface OnItemClick {
        void cancel();

        void selectDefinition(int definition);

        void closeOtherVideo(boolean wasClosed);

        void closeSelfVideo(boolean wasClosed);
    }
}
