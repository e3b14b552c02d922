/*
 * Rate-limits "poor connection quality" notices. Each showUi call counts one bad report, and a
 * notice fires only on the first call after more than three reports while the dialog is hidden.
 * The counter then resets. The first such burst is ignored, the next one shows the dialog once,
 * and every later burst shows a toast instead. Each burst after the first also increments a
 * per-user counter stored in MMKV under the user id.
 */
package com.talvirio.classroom.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.welravel.base.utils.MMKVUtils;
import com.welravel.base.utils.ShowUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.talvirio.classroom.R;

public class NetCheckPop {
    private Dialog dialog;
    private Context context;
    private int badCount = 0;
    private boolean isFirst = true;
    private boolean showed = false;

    public NetCheckPop(Context context, boolean isAlike) {
        this.context = context;
        WindowManager wm = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay();
        View inflate = LayoutInflater.from(context).inflate(R.layout.classroom_net_check_pop_ui, null);
        // When isAlike is true the content is rotated 90 degrees. The window itself is not
        // rotated.
        if (isAlike) {
            inflate.setRotation(90);
        }
        dialog = new Dialog(context, R.style.ClassRoomCenterDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(inflate);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE;
        dialogWindow.setAttributes(lp);
        TextView sureBtn = inflate.findViewById(R.id.sureBtn);
        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    public void showUi(String userId) {
        badCount++;
        // badCount keeps rising while the dialog is showing. If it reaches 7 during that time, the
        // first call after the dialog closes raises it to 8 and fires at once. On the first
        // trigger, after 4 calls, it is reset and swallowed.
        if (!dialog.isShowing() && badCount > 3) {
            badCount = 0;
            if (isFirst) {
                isFirst = false;
                //第一次出现网络卡顿，不弹框
                return;
            }
            if (!TextUtils.isEmpty(userId)) {
                // Empty user ids are skipped. Stored counts start from 0 when absent, so the first
                // counted burst for a new id stores 1.
                MMKVUtils.getInstance().encodeInt(userId, MMKVUtils.getInstance().decodeInt(userId, 0) + 1);
            }
            if (showed) {
                //不再弹框，通过Toast提示
                if (MMKVUtils.getInstance().decodeBoolean("is_portrait", true)  //竖屏
                        && MMKVUtils.getInstance().decodeBoolean("video_player_is_lansscape", false)) {   //横屏
                    ShowUtils.showLanscapeToast(context.getResources().getString(R.string.classroom_current_call_connection_quality_poor));
                } else {
                    ShowUtils.toast(context.getResources().getString(R.string.classroom_current_call_connection_quality_poor));
                }
            } else {
                // context must be an Activity for this cast. If that activity is finishing,
                // nothing is shown and showed stays false, so the next burst tries the dialog
                // again.
                if (context != null && !((Activity) context).isFinishing()) {
                    dialog.show();
                    showed = true;
                }
            }
        }
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
