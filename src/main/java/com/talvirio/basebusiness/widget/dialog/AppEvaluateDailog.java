/*
 * Shows a fixed-size rating prompt that outside taps and the back key cannot close, with three
 * choices, and stores the user's choice so a later caller can decide whether to prompt again.
 * Title and content come from fragment arguments read in onCreate. initView applies them after
 * onCreateDialog inflates the layout. Each button sends an analytics event, runs its action (open
 * an app market, open the feedback web page, or nothing), dismisses the dialog and stores a type
 * code under KEY_APP_EVA_DIALOG_TYPE. canShowDialogBySelf reads that code together with a
 * last-show time to decide whether the prompt may show again.
 */
package com.talvirio.basebusiness.widget.dialog;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.alibaba.android.arouter.launcher.ARouter;
import com.welravel.base.datatrace.UmengEventBean;
import com.welravel.base.utils.AppUtils;
import com.welravel.base.utils.DensityUtil;
import com.welravel.base.utils.LoggerUtil;
import com.welravel.base.utils.MMKVUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.talvirio.basebusiness.BasebusinessApp;
import com.talvirio.basebusiness.R;

public class AppEvaluateDailog extends DialogFragment implements View.OnClickListener {

    /**
     * Persistent key for the type code of the last click: -1 for the market button, 90 for
     * feedback, 10 for ignore and 0 for any other view.
     */
    public static final String KEY_APP_EVA_DIALOG_TYPE = "key_app_eva_dialog_type";
    /**
     * Persistent key for the last show time in milliseconds; canShowDialogBySelf reads it with a
     * default of 0 and compares it against System.currentTimeMillis.
     */
    public static final String KEY_APP_EVA_DIALOG_TIME = "key_app_eva_dialog_time";
    private String mTitle, mContent;
    private TextView mTitleTv;
    private TextView mContentTv;
    private TextView mBestTv;
    private TextView mFaqTv;
    private TextView mIgonreTv;
    private View mRootView;

    public AppEvaluateDailog() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // onCreate runs before onCreateDialog, so mTitle and mContent are already set when
        // initView applies them; a null or empty value keeps the layout's own text.
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mTitle = getArguments().getString("title");
            mContent = getArguments().getString("content");
        }

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Inflated with no parent because the dialog hosts the view; the root is kept so initView
        // can find the buttons in it.
        mRootView = LayoutInflater.from(getContext()).inflate(R.layout.basebusiness_app_evaluate_dialog, null);
        Dialog dialog = new Dialog(getActivity(),
                com.talvirio.artversionupgradecomponent.R.style.VersionupgradeCustomDialog);
        // The Android dialog API needs this request before setContentView, so the order of these
        // two calls matters.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // With both outside touches and the back key disabled, the three buttons are the only way
        // to close the prompt.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setContentView(mRootView);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams attr = window.getAttributes();
        // Immersive plus hide-navigation keeps the navigation bar hidden while this dialog window
        // has focus.
        attr.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        attr.gravity = Gravity.CENTER;
        // The width is fixed at 300dp, converted to pixels for the current screen density; the
        // height follows the content.
        attr.width = DensityUtil.dip2px(getActivity(), 300);
        attr.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(attr);
        initView(mRootView);

        return dialog;

    }


    private void initView(View view) {

        mTitleTv = view.findViewById(R.id.app_eva_dialog_title);
        mContentTv = view.findViewById(R.id.app_eva_dialog_content);
        mBestTv = view.findViewById(R.id.app_eva_dialog_best);
        mFaqTv = view.findViewById(R.id.app_eva_dialog_faq);
        mIgonreTv = view.findViewById(R.id.app_eva_dialog_ignore);
        mBestTv.setOnClickListener(this);
        mFaqTv.setOnClickListener(this);
        mIgonreTv.setOnClickListener(this);
        if (!TextUtils.isEmpty(mTitle)) {
            mTitleTv.setText(mTitle);
        }
        if (!TextUtils.isEmpty(mContent)) {
            mContentTv.setText(mContent);
        }
    }

    @Override
    public void onClick(View v) {

        // type starts at 0, so a click from any unmatched view still overwrites the stored code
        // with 0, which canShowDialogBySelf treats as eligible.
        int type = 0;
        if (v.getId() == R.id.app_eva_dialog_best) {
            type = -1;
            gotoAppStore();
            this.dismiss();
        } else if (v.getId() == R.id.app_eva_dialog_faq) {
            type = 90;
            faq();
            this.dismiss();
        } else if (v.getId() == R.id.app_eva_dialog_ignore) {
            type = 10;
            ignore();
            this.dismiss();
        }
        // Written after the action, so the stored code always reflects the latest click.
        MMKVUtils.getInstance().encodeInt(KEY_APP_EVA_DIALOG_TYPE, type);

        SensorsDataAutoTrackHelper.trackViewOnClick(v);

    }


    void gotoAppStore() {
        UmengEventBean.getInstance().umengEvent(getContext(), "1_7_1_app_all_mshp");

        // The channel from the manifest metadata picks a store-specific launcher; both
        // store-specific paths fall back to goToMarket when their activity is missing.
        String channel = AppUtils.getMetaData(getContext());

        if (TextUtils.equals(channel, "1906")) {
            goToMarketQQ(getContext());
        } else if (TextUtils.equals(channel, "644925")) {
            goToMarket360(getContext());
        } else {
            goToMarket(getContext());
        }
    }

    public void goToMarket(Context context) {
        try {
            Uri uri = Uri.parse("market://details?id=" + getContext().getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(context, "您的手机没有安装Android应用市场", Toast.LENGTH_SHORT).show();
            BasebusinessApp.logger.error(this.getClass().getName(), e);
        }

    }

    public void goToMarketQQ(Context context) {
        try {
            Uri uri = Uri.parse("market://details?id=" + getContext().getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // Pinning the component makes startActivity throw ActivityNotFoundException when that
            // store is absent, which routes to the generic goToMarket.
            intent.setClassName("com.tencent.android.qqdownloader", "com.tencent.pangu.link.LinkProxyActivity");
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            goToMarket(context);
            BasebusinessApp.logger.error(this.getClass().getName(), e);

        }
    }

    public void goToMarket360(Context context) {
        try {
            Uri uri = Uri.parse("market://details?id=" + getContext().getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // Same pinned-component approach as goToMarketQQ, aimed at another store's package and
            // activity.
            intent.setClassName("com.qihoo.appstore", "com.qihoo.appstore.distribute.SearchDistributionActivity");
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            goToMarket(context);
            BasebusinessApp.logger.error(this.getClass().getName(), e);
        }
    }


    void faq() {

        UmengEventBean.getInstance().umengEvent(getContext(), "1_7_1_app_all_wtfk");

        Bundle bundle = new Bundle();
        // The feedback page opens through the router's web view route with an empty title.
        bundle.putString("extra_url", "https://h5.example/platform/pages/feedback/complaint/index?entrySource=5");
        bundle.putString("extra_title", "");
        ARouter.getInstance().build("/student/StudentWebViewActivity").with(bundle).navigation();
    }

    void ignore() {
        // Ignore performs no action beyond this event; the dismiss and the stored code 10 happen
        // in onClick.
        UmengEventBean.getInstance().umengEvent(getContext(), "1_7_1_app_all_yhzs");

    }

    public boolean isShowing() {
        return this.getDialog().isShowing();
    }


    // 是否符合限制条件，可以弹窗
    public static boolean canShowDialogBySelf() {
        // Decision: -1 never allows the prompt again; 10 or 90 allow it only after the cooldown
        // since lastShowTime; any other code allows it at once.
        long lastShowTime = MMKVUtils.getInstance().decodeLong(KEY_APP_EVA_DIALOG_TIME, 0L);
        int type = MMKVUtils.getInstance().decodeInt(KEY_APP_EVA_DIALOG_TYPE);
        long timeDif = System.currentTimeMillis() - lastShowTime;

        Log.d("app_eva", "canShowDialogBySelf: type = " + type + " timeDif = " + timeDif + " lastShowTime = " + lastShowTime);
        boolean res = false;
        if (type == -1) {
            res = false;
        } else if (type == 10 || type == 90) {
            // The 1000L makes the product a long: 1000*3600*24*30*3 = 7,776,000,000 ms, about 90
            // days, which would overflow an int. With no stored time, lastShowTime is 0 and
            // timeDif is the whole current epoch time, so the check passes.
            res = timeDif > 1000L * 3600 * 24 * 30 * 3;
        } else {
            res = true;
        }

        LoggerUtil.i("app_eva", "canShowDialogBySelf res = " + res);

        return res;
    }

    // 神策自动埋点

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Each of these lifecycle overrides calls super first, then passes the matching fragment
        // event to the auto-track helper so that visibility of this dialog fragment is recorded.
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

}
