/*
 * Custom layout for an upgrade prompt that shows the new version and its message, with an upgrade
 * button and an optional cancel button. The layout is inflated into the view in every constructor.
 * showUi fills it from an UpgradeBean and wires both buttons to the OnUpgradeListener. The
 * listener is read at click time, so it can be set before or after showUi.
 */
package com.talvirio.basebusiness.upgrade;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.talvirio.basebusiness.R;
import com.talvirio.basebusiness.bean.UpgradeRxBean;

/**
 * 升级UI
 */
public class UpgradeView extends RelativeLayout {
    private Context context;
    /**
     * ui 根view
     */
    private View rootView;
    private RelativeLayout cancelBtnL;
    private RelativeLayout upgradeBtnL;
    private View spiltV;
    private TextView upgradeMsg;
    private Activity aty;
    /**
     * A null listener means clicks are only reported to analytics.
     */
    private OnUpgradeListener upgradeListener;

    private View.OnTouchListener touchListener;
    /**
     * Stores the listener and applies it to the inflated root right away.
     */
    public void setTouchListener(View.OnTouchListener touchListener) {
        this.touchListener = touchListener;
        if(rootView!=null){
            rootView.setOnTouchListener(touchListener);
        }
    }
    public UpgradeView(Context context) {
        super(context);
        initView(context);
    }

    public UpgradeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public UpgradeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context){
        // Inflating with this as parent and attaching returns this view itself, so rootView and
        // the lookups below all refer to the UpgradeView.
        rootView=LayoutInflater.from(context).inflate(R.layout.basebusiness_upgrade_pop_ui,this);
        cancelBtnL=rootView.findViewById(R.id.cancelBtnL);
        upgradeBtnL=rootView.findViewById(R.id.upgradeBtnL);
        spiltV=rootView.findViewById(R.id.spiltV);
        upgradeMsg=rootView.findViewById(R.id.upgradeMsg);
    }

    public void showUi(UpgradeRxBean.UpgradeBean upgradeMsgBean){
        String lastVersion=upgradeMsgBean.lastVersion;
        String msg=upgradeMsgBean.updatetext;
        // For example, lastVersion "2.1.0" and text "Fixes" show as "版本号：2.1.0" with "Fixes" on
        // the next line.
        upgradeMsg.setText("版本号："+lastVersion+"\n"+msg);
        // An updateType of 1 shows the cancel button and its divider; any other value hides both
        // and leaves only the upgrade button.
        if (1 == upgradeMsgBean.updateType){
            spiltV.setVisibility(VISIBLE);
            cancelBtnL.setVisibility(VISIBLE);
        }else {
            spiltV.setVisibility(GONE);
            cancelBtnL.setVisibility(GONE);
        }
        // Each showUi call replaces both click listeners, which also restores the upgrade click
        // after focsUpgrade cleared it.
        cancelBtnL.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick( View view) {
                if (upgradeListener!=null){
                    upgradeListener.onCancel();
                }
                // The click is reported to Sensors Analytics after the listener runs.
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        upgradeBtnL.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (upgradeListener!=null){
                    upgradeListener.onUpgrade();
                }
                //神策埋点
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    /**
     * 防止重复点击
     */
    public void focsUpgrade(){
        // Clears the upgrade click handler, so further taps do nothing until showUi sets it again.
        upgradeBtnL.setOnClickListener(null);
    }

    public interface OnUpgradeListener{
        /**
         * 取消升级
         */
        void onCancel();
        /**升级*/
        void onUpgrade();
    }

    public void setUpgradeListener(OnUpgradeListener upgradeListener) {
        this.upgradeListener = upgradeListener;
    }
}
