/*
 * A vertical, centred LinearLayout that stacks an ImageView above a TextView, both built in code,
 * with two public setters to change the image and the text later.
 */
package com.talvirio.personalcenter.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvirio.personalcenter.R;

public class ImageTextLinearLayout extends LinearLayout {

    private ImageView mImageView;
    private TextView textView;

    private Context mApplicationContext;


    /**
     * Creates no child views; only the one-argument constructor builds the image and text views
     * that both setters rely on.
     */
    public ImageTextLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageTextLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ImageTextLinearLayout(Context context) {
        super(context);
        setBackgroundColor(Color.RED);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // Must be set before textView(context) runs, because that method reads its text colour
        // through mApplicationContext.
        mApplicationContext = context.getApplicationContext();
        imageView(context);

        textView(context);
    }

    private void imageView(Context context) {
        mImageView = new ImageView(context);
        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mImageView.setBackgroundColor(Color.BLUE);
        mImageView.setLayoutParams(mParams);
        addView(mImageView);
    }

    private void textView(Context context) {
        textView = new TextView(context);
        // The plain float overload of setTextSize uses sp units, so this is 12sp.
        textView.setTextSize(12);
        textView.setTextColor(mApplicationContext.getResources().getColor(R.color.uicommon_c_ff333));

        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        textView.setLayoutParams(mParams);
        addView(textView);
    }

    /**
     * Public overload of the private builder with the same name; it only swaps the drawable on the
     * already created ImageView.
     */
    public void imageView(Drawable mDrawable) {
        mImageView.setImageDrawable(mDrawable);
    }

    public void textView(String text) {
        textView.setText(text);
    }
}
