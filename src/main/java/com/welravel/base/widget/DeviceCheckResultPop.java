/*
 * Builds a full-screen popup over an activity that shows a fixed notice and a close control.
 * showUi inflates the layout, sets the text, sets size, animation style and focus, and dims the
 * activity window to 40% alpha; it does not display the popup, so callers show it themselves
 * afterwards. Tapping the close control goes through dismissView, which attaches a
 * PoponDismissListener built from the activity before dismissing.
 */
package com.welravel.base.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welravel.uicommon.popupwindow.PoponDismissListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.talvirio.baselib.R;

import java.util.Calendar;
import java.util.Date;

public class DeviceCheckResultPop extends PopupWindow {
    /**
     * Activity whose window attributes are dimmed in showUi and which is handed to the dismiss
     * listener.
     */
    private Activity aty;
    private Context context;
    private Resources resources;
    private LayoutInflater mInflater;
    private View view;
    /**
     * funcL is the close control; resultMsg shows the notice text.
     */
    private TextView funcL,resultMsg;

    public DeviceCheckResultPop( Activity aty, Context mc) {
        this.aty = aty;
        this.context = mc;
        resources = mc.getResources();
        mInflater = LayoutInflater.from(mc);
    }

    public void showUi(){
         view = mInflater.inflate(R.layout.baselib_uicommon_widget_device_check_result_pop, null);

         resultMsg = (TextView) view.findViewById(R.id.resultMsg);
         funcL = (TextView) view.findViewById(R.id.funcL);
         Calendar c = Calendar.getInstance();
         c.setTime(new Date(System.currentTimeMillis()));
         c.get(Calendar.HOUR_OF_DAY);

        // Fixed notice text, set directly rather than from resources.
        resultMsg.setText("请保持电话畅通，技术人员会尽快联系您");

        funcL.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DeviceCheckResultPop.this.dismissView();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        this.setContentView(view);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setAnimationStyle(R.style.baselib_Uicommon_AlertDialogStyle);
        this.setFocusable(true);
        // Lowering the window alpha dims the whole activity behind the popup; it stays dimmed
        // until something resets the attribute.
        WindowManager.LayoutParams lp = this.aty.getWindow().getAttributes();
        lp.alpha = 0.4f;
        this.aty.getWindow().setAttributes(lp);
    }

    public void dismissView() {
        // The listener is set only on this path, so a direct dismiss() call does not run it.
        this.setOnDismissListener(new PoponDismissListener(this.aty));
        this.dismiss();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

}
