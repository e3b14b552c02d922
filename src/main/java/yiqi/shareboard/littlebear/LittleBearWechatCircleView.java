/*
 * Styles the WeChat Moments share entry, passing the type and share info to WechatCircleView and
 * overriding only how the label and icon look.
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
import yiqi.shareboard.WechatCircleView;

public class LittleBearWechatCircleView extends WechatCircleView {
    public LittleBearWechatCircleView(Context context, int type, ShareInfo info) {
        super(context, type, info);
    }

    @Override
    public void setContent(TextView text) {
        text.setText("朋友圈");
        text.setTextColor(Color.parseColor("#666666"));
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
    }

    @Override
    public void setIcon(ImageView view) {
        // The cast requires the icon to sit in a LinearLayout, otherwise a ClassCastException is
        // thrown; the side is scaled from 58dp, giving 116px at density 2.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)view.getLayoutParams();
        params.width = (int)(58 * Shareboard.mDensity);
        params.height = (int)(58 * Shareboard.mDensity);
        // Setting the params again is what applies the changed width and height to the view.
        view.setLayoutParams(params);
        view.setImageResource(R.drawable.shareboard_lb_wechat_circle);
    }
}
