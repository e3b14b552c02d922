/*
 * Shows a full-screen confirmation popup that asks whether to act on the given nickname and
 * reports the answer through a KickingListener. showUi inflates the layout, wires the confirm and
 * cancel areas, sizes the window and dims the host activity, but it does not display the popup;
 * the caller still has to show it afterwards. Either button notifies the listener, if one is set,
 * and then closes through dismissView.
 */
package com.welravel.uicommon.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welravel.uicommon.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class KickingPopWin extends PopupWindow {

    private Context context;
    private Activity aty;
    private KickingListener kickingListener;

    public void setKickingListener(KickingListener kickingListener) {
        this.kickingListener = kickingListener;
    }

    public KickingPopWin(Context context, Activity aty) {
        this.context = context;
        this.aty = aty;
    }

    public void showUi(String nickName) {
        final View view = LayoutInflater.from(context).inflate(R.layout.uicommon_kicking_pop_ui, null);
        TextView msg = view.findViewById(R.id.msg);
        RelativeLayout sureL = view.findViewById(R.id.sureL);
        RelativeLayout cancelL = view.findViewById(R.id.cancelL);

        msg.setText("确认理清房间：" + nickName + "？");

        // The listener runs before dismissal, so it sees the popup still open; with no listener
        // set, a tap only closes the popup.
        sureL.setOnClickListener(v -> {
            if (kickingListener != null) {
                kickingListener.kickingSure();
            }
            dismissView();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        cancelL.setOnClickListener(v -> {
            if (kickingListener != null) {
                kickingListener.kickingCancel();
            }
            dismissView();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        this.setContentView(view);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setAnimationStyle(R.style.Uicommon_AlertDialogStyle);
        // Focusable lets the popup take touches and the back key while it is up.
        this.setFocusable(true);

        // Dims the whole activity window to 40 percent opacity; the change stays on the activity
        // window until something resets the alpha.
        WindowManager.LayoutParams params = aty.getWindow().getAttributes();
        params.alpha = 0.4f;
        aty.getWindow().setAttributes(params);
    }

    public void dismissView() {
        // The dismiss listener is installed right before dismiss, so it is in place for this
        // close, and it gets the same activity whose window showUi dimmed.
        this.setOnDismissListener(new PoponDismissListener(aty));
        this.dismiss();
    }

    public interface KickingListener {
        void kickingSure();

        void kickingCancel();
    }
}
