/*
 * Dialog shown after a successful share, using a transparent style. Touches outside it do not
 * close it; the cancel image dismisses it and records a Sensors click.
 */
package yiqi.shareboard;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class ShareSuccessDialog extends Dialog {

    private ImageView img_share_cancel;

    public ShareSuccessDialog(Context context) {
        super(context, R.style.shareboard_TransDialogStyle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shareboard_dialog_share_success);
        setCanceledOnTouchOutside(false);
        // findViewById works only after setContentView, so this order in onCreate is required.
        img_share_cancel = findViewById(R.id.img_share_cancel);
        img_share_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }
}
