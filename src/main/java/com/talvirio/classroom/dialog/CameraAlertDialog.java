/*
 * Shows a centred picture-source chooser dialog and passes each tap to a caller-supplied
 * OnItemClick. The call order is: construct, set the listener, call builder() to inflate and wire
 * the views, then call show(courseType, classId). show() decides, on every call, whether the
 * history and course options are visible. It does nothing until builder() has created the dialog.
 * Every option except cancel calls the listener without a null check, so the listener must be set
 * before the user can tap one.
 */
package com.talvirio.classroom.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.welravel.base.utils.Dimensions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.talvirio.classroom.R;
import com.talvirio.classroom.bean.newer.ArtPicImageBean;
import com.talvirio.classroom.bean.newer.ArtPicImageInfoBean;
import com.talvirio.classroom.utils.DatabaseUtil;

import java.util.Iterator;
import java.util.List;

public class CameraAlertDialog {

    private Context         mContext;
    private Dialog          dialog;

    private TextView        mTakeCamera;
    private TextView        mLocalCamera;
    private TextView        mCancel;
    private TextView        mCourse;

    private Display         display;

    private TextView        mHistoryCamera;
    private OnItemClick     listener;

    public void setOnItemClickListener(OnItemClick listener) {
        this.listener = listener;
    }

    @SuppressWarnings("deprecation")
    public CameraAlertDialog(Context context) {
        this.mContext = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public CameraAlertDialog builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(mContext).inflate(
                R.layout.classroom_view_select_image, null);
        // 获取自定义Dialog布局中的控件
        mTakeCamera = (TextView) view.findViewById(R.id.classroom_tv_take_camera);
        // The lookups only succeed if the inflated layout holds all five ids; a missing id leaves
        // a null field, and initEvents will then throw.
        mLocalCamera = (TextView) view.findViewById(R.id.classroom_tv_local_camera);
        mHistoryCamera = (TextView) view.findViewById(R.id.classroom_tv_history_camera);
        mCancel = (TextView) view.findViewById(R.id.classroom_tv_cancel);
        mCourse = (TextView) view.findViewById(R.id.classroom_tv_my_course);

        // 定义Dialog布局和参数
        dialog = new Dialog(mContext, R.style.ClassRoomCenterDialog);
        // requestWindowFeature has to come before setContentView, because Android rejects window
        // feature requests once content has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Tapping outside does not close the dialog, so it closes only through an option, cancel
        // or the back key.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view);

        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Hides the navigation bar while the dialog is up, so the host screen's immersive mode is
        // not broken by the dialog window.
        lp.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE;
        dialogWindow.setAttributes(lp);

        // 调整dialog背景大小
        lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.CENTER;
        // Dimensions.dip2px converts the fixed 250 dp width to pixels for this device; the height
        // stays as the style and layout give it.
        lp.width = Dimensions.dip2px(mContext, 250);
        dialogWindow.setAttributes(lp);

        // Listeners are attached only after every view field has been looked up, and builder
        // returns this so calls can be chained after the constructor.
        initEvents();
        return this;
    }

    public void show(boolean courseType, String classId) {
        if (dialog != null) {
            //若存在以往对某一题目的拍照参考图片，则显示历史拍照选项
            ArtPicImageBean artPicImageBean = DatabaseUtil.loadHistoryArtPicImageData(classId);
            List<ArtPicImageInfoBean> imageInfoBeanList = null;
            if (artPicImageBean != null) {
                artPicImageBean.resetMArtPicImageInfoBeanList();
                imageInfoBeanList = artPicImageBean.getMArtPicImageInfoBeanList();
                // 只保留类型为1的记录
                if (imageInfoBeanList != null && !imageInfoBeanList.isEmpty()) {
                    Iterator<ArtPicImageInfoBean> iterator = imageInfoBeanList.iterator();
                    while (iterator.hasNext()) {
                        ArtPicImageInfoBean infoBean = iterator.next();
                        if (infoBean != null) {
                            if (1 != infoBean.getType()) {
                                iterator.remove();
                            }
                        }
                    }
                }
            }
            // History is shown only when the filtered list is non-empty, so a record holding only
            // non-type-1 entries hides the option.
            mHistoryCamera.setVisibility((imageInfoBeanList !=null && !imageInfoBeanList.isEmpty()) ? View.VISIBLE : View.GONE);
            mCourse.setVisibility(courseType ? View.VISIBLE : View.GONE);
            dialog.show();
        }
    }

    /**
     * The guard makes calls before builder() or after the dialog has closed do nothing, which lets
     * every click handler call it unconditionally.
     */
    public void dimiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Each option runs the listener first, then closes the dialog, then reports the click to
     * Sensors analytics; cancel skips the listener.
     */
    private void initEvents() {
        mTakeCamera.setOnClickListener(view -> {
            listener.tackCamera();
            dimiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        mLocalCamera.setOnClickListener(view -> {
            listener.localCamera();
            dimiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        mHistoryCamera.setOnClickListener(view -> {
            listener.historyCamera();
            dimiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        mCancel.setOnClickListener(view -> {
            dimiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        mCourse.setOnClickListener(view -> {
            listener.course();
            dimiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
    }

    public interface OnItemClick {

        void tackCamera();

        void localCamera();

        void historyCamera();

        void course();
    }
}
