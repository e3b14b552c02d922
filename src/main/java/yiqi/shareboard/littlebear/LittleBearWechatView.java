/*
 * Styles the WeChat chat share entry on top of WechatView, giving it the same grey 14sp label and
 * 58dp icon as the other entries here.
 */
package yiqi.shareboard.littlebear;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import yiqi.shareboard.R;
import yiqi.shareboard.ShareInfo;
import yiqi.shareboard.Shareboard;
import yiqi.shareboard.WechatView;

public class LittleBearWechatView extends WechatView {
    public LittleBearWechatView(Context context, int type, ShareInfo info) {
        super(context, type, info);
    }

    @Override
    public void setContent(TextView text) {
        text.setText("微信");
        text.setTextColor(Color.parseColor("#666666"));
        // The SP unit makes the label follow the user's font scale setting.
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
    }

    @Override
    public void setIcon(ImageView view) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)view.getLayoutParams();
        // Icon pixels are 58 times the density, truncated toward zero by the int cast.
        params.width = (int)(58 * Shareboard.mDensity);
        params.height = (int)(58 * Shareboard.mDensity);
        view.setLayoutParams(params);
        view.setImageResource(R.drawable.shareboard_lb_wechat);
    }
}
