/*
 * A small tip banner that shows a line of text and an optional point icon. It inflates its layout
 * into itself at construction, so its setters can be used as soon as any constructor returns.
 */
package com.talvirio.basebusiness.widget.report;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvirio.basebusiness.R;

public class ReportTipView extends FrameLayout {

    private View mRootView;
    private TextView mTextTv;
    private ImageView mPointIv;

    public ReportTipView(Context context) {
        super(context);
        initView();
    }

    public ReportTipView(Context context, AttributeSet set) {
        super(context, set);
        initView();
    }

    public ReportTipView(Context context, AttributeSet set, int defStyle) {
        super(context, set, defStyle);
        initView();
    }

    void initView() {
        mRootView = LayoutInflater.from(getContext()).inflate(R.layout.basebusiness_layout_report_tip_view, this, true);
        mPointIv = mRootView.findViewById(R.id.report_tip_view_point);
        mTextTv = mRootView.findViewById(R.id.report_tip_view_txt);
    }

    public void setTipTxt(CharSequence txt, boolean point) {
        mTextTv.setText(txt);
        // GONE is used rather than INVISIBLE, so a hidden icon takes no space and the text can
        // move into its place.
        if (point) {
            mPointIv.setVisibility(View.VISIBLE);
        } else {
            mPointIv.setVisibility(View.GONE);
        }
    }


    public void setTextColor(int color) {
        mTextTv.setTextColor(color);
    }

    /**
     * Returns whatever the text view currently holds: the last text passed to setTipTxt, or
     * whatever the layout gave it if none was set.
     */
    public CharSequence getTip() {
        return mTextTv.getText();
    }
}
