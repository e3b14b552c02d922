/*
 * Shows a HintDialog with one acknowledgement button. The first overload takes the title and
 * message from the caller and dismisses the dialog on the button. The second reads both from
 * string resources, and its button callback has an empty body.
 */
package com.talvirio.basebusiness.utils;

import android.app.Activity;

import com.talvirio.basebusiness.R;
import com.talvirio.basebusiness.widget.dialog.HintDialog;

/**
 * @Description:提示作品清理回收站
 */
public class DialogUtil {
    public static void showCleanRmDialog(Activity mActivity, String tile, String msg) {
        HintDialog dialog = new HintDialog(mActivity);

        dialog.setTitle(tile);
        dialog.setMessage(msg);
        dialog.setYesOnclickListener("我知道了", () ->
                dialog.dismiss()
        );
        dialog.show();
    }

    public static void showCleanRmDialog(Activity mActivity) {
        HintDialog dialog = new HintDialog(mActivity);

        dialog.setTitle(mActivity.getResources().getString(R.string.basebusiness_cleanrm_title));
        dialog.setMessage(mActivity.getResources().getString(R.string.basebusiness_cleanrm_msg));
        dialog.setYesOnclickListener("我知道了", () ->
        {

        }
        );
        dialog.show();
    }
}
