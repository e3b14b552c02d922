/*
 * Styles the save-image entry of the share board: the superclass supplies the views, and these
 * overrides fill in a grey 14sp label and a 58dp square download icon.
 */
package yiqi.shareboard.littlebear;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import yiqi.shareboard.R;
import yiqi.shareboard.SavePicView;
import yiqi.shareboard.ShareInfo;
import yiqi.shareboard.Shareboard;

public class LittleBearSavePicView extends SavePicView {
    public LittleBearSavePicView(Context context, ShareInfo info) {
        super(context, info);
    }

    @Override
    public void setContent(TextView text) {
        text.setText("保存图片");
        text.setTextColor(Color.parseColor("#666666"));
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
    }

    @Override
    public void setIcon(ImageView view) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)view.getLayoutParams();
        // Converts 58dp to pixels using the density stored in Shareboard.mDensity; the int cast
        // truncates, so at density 2.625 the side is 152.25, stored as 152.
        params.width = (int)(58 * Shareboard.mDensity);
        params.height = (int)(58 * Shareboard.mDensity);
        view.setLayoutParams(params);
        view.setImageResource(R.drawable.shareboard_lb_download);
    }
}
