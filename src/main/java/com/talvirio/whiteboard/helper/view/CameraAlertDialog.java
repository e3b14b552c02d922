/*
 * Shows a centered, title-less picture-source menu whose five text items each forward a tap to one
 * OnItemClick listener. Construct it, call builder() once to inflate and bind the layout and size
 * the window, set the listener before any tap can happen, then call show(). show() and dimiss() do
 * nothing until builder() has run. On each show() the history item is hidden unless the stored
 * image record for the current room still has entries after those of type 2 are dropped.
 */
package com.talvirio.whiteboard.helper.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvirio.whiteboard.helper.GlobalConstants;
import com.talvirio.whiteboard.helper.R;
import com.talvirio.whiteboard.helper.bean.newer.ArtPicImageBean;
import com.talvirio.whiteboard.helper.bean.newer.ArtPicImageInfoBean;
import com.talvirio.whiteboard.helper.greendao.HistoryCameraDB;
import com.talvirio.whiteboard.helper.utils.Dimensions;

import java.util.Iterator;
import java.util.List;

public class CameraAlertDialog {

    @BindView(R.id.tv_take_camera)
    TextView mTakeCamera;
    @BindView(R.id.tv_local_camera)
    TextView mLocalCamera;
    @BindView(R.id.tv_history_camera)
    TextView mHistoryCamera;
    @BindView(R.id.tv_cancel)
    TextView mCancel;
    @BindView(R.id.tv_my_course)
    TextView course;
    private Context mContext;
    private Display display;
    private Dialog dialog;
    private OnItemClick listener;

    public CameraAlertDialog(Context context) {
        this.mContext = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public void setOnItemClickListener(OnItemClick listener) {
        this.listener = listener;
    }

    public CameraAlertDialog builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_select_image, null);
        // Binding must come before initEvents(), because the click wiring dereferences the
        // TextView fields that binding assigns from the inflated view.
        ButterKnife.bind(this, view);
        dialog = new Dialog(mContext, R.style.CenterDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Only touches outside are ignored; the Dialog's default cancelable behaviour for the back
        // key is left as it is.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view);

        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp =dialogWindow. getAttributes();
        // Hides the navigation bar while the dialog window is shown, and immersive mode keeps it
        // hidden until the user swipes it in.
        lp.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE;
        dialogWindow.setAttributes(lp);

        // Attributes are read again after setAttributes so that gravity and width are layered on
        // top of the UI flags written just above.
        WindowManager.LayoutParams lp2 =dialogWindow. getAttributes();
        lp2.gravity = Gravity.CENTER;
        // Width is fixed at 250 dp, converted to pixels by Dimensions.dip2px for this context;
        // height keeps the window default.
        lp2.width = Dimensions.dip2px(mContext, 250);
        dialogWindow.setAttributes(lp2);
        // Each lambda calls the listener without a null check, so setOnItemClickListener must run
        // before the user can tap an item.
        initEvents();
        return this;
    }

    public void show() {
        if (dialog != null) {
            // The record is loaded again on every show, keyed by the room id in GlobalConstants,
            // so the history item reflects the latest stored data.
            ArtPicImageBean loadArtPicImageData = HistoryCameraDB.getInstance().loadArtPicImageData(GlobalConstants.getRoomId());
            List<ArtPicImageInfoBean> artPicImageInfoBeans = null;
            if (loadArtPicImageData != null) {
                loadArtPicImageData.resetMArtPicImageInfoBeanList();
                artPicImageInfoBeans = loadArtPicImageData.getMArtPicImageInfoBeanList();
                // Removal goes through the Iterator, because removing from the list inside a
                // for-each would throw ConcurrentModificationException; null entries are kept.
                if (artPicImageInfoBeans != null && !artPicImageInfoBeans.isEmpty()) {
                    // entries of type 2 are not shown in the history list
                    for (Iterator<ArtPicImageInfoBean> iterator = artPicImageInfoBeans.iterator(); iterator.hasNext(); ) {
                        ArtPicImageInfoBean imageInfoBean = iterator.next();
                        if (imageInfoBean != null && 2 == imageInfoBean.getType()) {
                            iterator.remove();
                        }
                    }
                }
            }
            // Example: a list of three entries that are all type 2 is empty after the loop, so the
            // item is GONE; a null record or a null list also gives GONE.
            mHistoryCamera.setVisibility(artPicImageInfoBeans == null || artPicImageInfoBeans.isEmpty() ? View.GONE : View.VISIBLE);
            dialog.show();
        }
    }

    /**
     * Dismisses only when the dialog was built and is currently showing, so a second call, or a
     * call before builder(), does nothing.
     */
    public void dimiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private void initEvents() {
        mTakeCamera.setOnClickListener(v ->  listener.tackCamera());

        mLocalCamera.setOnClickListener(v -> listener.localCamera());

        mHistoryCamera.setOnClickListener(v -> listener.historyCamera());

        mCancel.setOnClickListener(v -> listener.cancel());

        course.setOnClickListener(v -> listener.course());
    }

    /**
     * One callback per menu item; which method fires depends on the view id bound to each field,
     * for example tv_my_course calls course().
     */
    public interface OnItemClick {
        void tackCamera();

        void localCamera();

        void historyCamera();

        void cancel();

        void course();
    }

}
