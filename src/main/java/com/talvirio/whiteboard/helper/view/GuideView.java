/*
 * Full-screen guide page that shows a given image and, when asked, a button that leaves the guide
 * for the room screen. The constructor inflates the layout into this frame and sets the image. It
 * places the button with a bottom margin that depends on whether the device is a pad, and wires
 * its click. The click starts VerityRoomActivity, records the first-login flag in shared
 * preferences, then finishes the hosting activity and fades it out.
 */
package com.talvirio.whiteboard.helper.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvirio.whiteboard.helper.R;
import com.talvirio.whiteboard.helper.ui.room.VerityRoomActivity;
import com.talvirio.whiteboard.helper.utils.AppUtils;
import com.talvirio.whiteboard.helper.utils.Commons;
import com.talvirio.whiteboard.helper.utils.Dimensions;
import com.talvirio.whiteboard.helper.utils.SPUtils;

public class GuideView extends FrameLayout {
    private Context mContext;
    private ImageView img_bg;

    private TextView into;
    public Drawable imageDrawable;
    public boolean isShowIn;

    public static GuideView newInstance(Context context, Drawable imageDrawable, boolean isShowIn) {
        return new GuideView(context, imageDrawable, isShowIn);
    }

    public GuideView(Context context, Drawable imageDrawable, boolean isShowIn) {
        super(context);
        inflate(context, R.layout.view_guide, this);
        this.imageDrawable = imageDrawable;
        this.isShowIn = isShowIn;
        this.mContext = context;
        img_bg = findViewById(R.id.img_bg);
        img_bg.setImageDrawable(imageDrawable);

        into = findViewById(R.id.into);
        // Pads get a 150dp bottom margin and other devices 60dp, each converted to pixels.
        if (AppUtils.isPad(mContext)) {
            Commons.setMargins(into, 0, 0, 0, Dimensions.dip2px(150));
        } else {
            Commons.setMargins(into, 0, 0, 0, Dimensions.dip2px(60));
        }

        into.setVisibility(isShowIn ? VISIBLE : GONE);


        into.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mContext, VerityRoomActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                mContext.startActivity(intent);
                // The flag is stored before the activity finishes; the context must be an Activity
                // because the next two lines cast it to one.
                SPUtils.getInstance().put("is_first_login", true);
                ((Activity) mContext).finish();
                ((Activity) mContext).overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

            }
        });
    }
}
