package com.welravel.uicommon;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

/**
 * The state shown in place of a list or page that has nothing to show: not logged in, load
 * failed, no network or no data. A picture, a text and a button; tapping the view or the button
 * reports the current state to the listener (the screens open login for UN_LOGIN and reload
 * otherwise).
 */
public class CommonTipView extends LinearLayout {

    public enum TIP_TYPE {
        UN_LOGIN, DATA_ERROR, NET_ERROR, NO_DATA
    }

    public interface tipClickListener {
        void onClickTipListener(TIP_TYPE type);
    }

    private ImageView ivTip;
    private TextView tvTip;
    private TextView tvTipButton;
    private TIP_TYPE tipType = TIP_TYPE.NO_DATA;
    private tipClickListener tipListener;

    public CommonTipView(Context context) {
        this(context, null);
    }

    public CommonTipView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonTipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        LayoutInflater.from(context).inflate(R.layout.uicommon_view_common_tip, this, true);
        ivTip = findViewById(R.id.iv_tip);
        tvTip = findViewById(R.id.tv_tip);
        tvTipButton = findViewById(R.id.tv_tip_button);
        OnClickListener click = v -> {
            if (tipListener != null) {
                tipListener.onClickTipListener(tipType);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        };
        setOnClickListener(click);
        tvTipButton.setOnClickListener(click);
        updateTip(tipType);
    }

    public void setTipListener(tipClickListener listener) {
        this.tipListener = listener;
    }

    public TIP_TYPE getTipType() {
        return tipType;
    }

    /**
     * Shows the picture, text and button text of the given state. Visibility is left to the
     * caller.
     */
    public void updateTip(TIP_TYPE type) {
        tipType = type == null ? TIP_TYPE.NO_DATA : type;
        switch (tipType) {
            case UN_LOGIN:
                show(R.drawable.uicommon_icon_tip_un_login, R.string.uicommon_tip_un_login, R.string.uicommon_tip_btn_login);
                break;
            case DATA_ERROR:
                show(R.drawable.uicommon_icon_tip_data_error, R.string.uicommon_tip_data_error, R.string.uicommon_tip_btn_reload);
                break;
            case NET_ERROR:
                show(R.drawable.uicommon_icon_tip_net_error, R.string.uicommon_tip_net_error, R.string.uicommon_tip_btn_reload);
                break;
            case NO_DATA:
            default:
                show(R.drawable.uicommon_icon_tip_no_data, R.string.uicommon_tip_no_data, R.string.uicommon_tip_btn_refresh);
                break;
        }
    }

    private void show(int imageRes, int textRes, int buttonTextRes) {
        ivTip.setImageResource(imageRes);
        tvTip.setText(textRes);
        tvTipButton.setText(buttonTextRes);
    }
}
