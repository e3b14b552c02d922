package com.welravel.uicommon.dialog;

import android.content.Context;

/**
 * The share board's "shared" dialog, under the uicommon package.
 */
public class ShareSuccessDialog extends yiqi.shareboard.ShareSuccessDialog {

    public ShareSuccessDialog(Context context) {
        super(context);
    }
}
