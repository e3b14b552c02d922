/*
 * Shows an ad dialog built from fragment arguments. onCreate copies the ad id and three URLs into
 * fields. onViewCreated loads the image, configures the window and saves, for the current user,
 * which ad was shown and when. onClick either closes the dialog, or opens the ad's page in a web
 * view and reports the click. Lifecycle and click events are forwarded to the Sensors analytics
 * helper.
 */
package com.talvirio.studenthome.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.alibaba.android.arouter.launcher.ARouter;
import com.welravel.base.net.RxNet;
import com.welravel.base.net.request.IRequest;
import com.welravel.base.user.UserManager;
import com.welravel.base.utils.MMKVUtils;
import com.welravel.base.utils.TimeManager;
import com.welravel.uicommon.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.talvirio.imageloader.base.ImageLoader;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;

public class AdDialogFragment extends DialogFragment implements View.OnClickListener {
        private ImageView delete;
        private ImageView  dialogImageview;
        private int id;
        private String resourceUrl;
        private String otherUrl;
        private String clickReportUrl;
        /**
         * Runs before any view exists, so initView and onClick can rely on these fields. With no
         * arguments, id stays 0 and the three URLs stay null.
         */
        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (getArguments()!=null) {
                id = getArguments().getInt("id");
               resourceUrl=    getArguments().getString("resourceUrl");
               otherUrl=    getArguments().getString("otherUrl");
               clickReportUrl=    getArguments().getString("clickReportUrl");

            }
        }
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            // 获取布局视图
            View dialogView = inflater.inflate(R.layout.uicommon_dialog_ad_fragment, container, false);
            return dialogView;
        }
        /**
         * Assumes the fragment is shown as a dialog, since getDialog() is null otherwise. The
         * later setCanceledOnTouchOutside(true) overrides the earlier false, so outside taps and
         * the back key both close the dialog.
         */
        @Override
        public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            // 执行初始化操作
            initView(view);
            getDialog().getWindow().setBackgroundDrawableResource(com.talvirio.basebusiness.R.drawable.basebusiness_app_eva_window_bg);
            getDialog().setCanceledOnTouchOutside(false);
            getDialog().setCancelable(true);
            getDialog().setCanceledOnTouchOutside(true);
            String userId=  UserManager.getInstance().getCurrentUserId();
            // Both keys end with the user id, so each account on the device keeps its own record;
            // a null id just yields the suffix "null".
            MMKVUtils.getInstance().encodeInt("advertisingID"+userId,id);
            MMKVUtils.getInstance().encodeString("showAdDialogTime"+userId, TimeManager.stampToDate(System.currentTimeMillis()));
            SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
        }

    private void initView(View view) {
        delete = view.findViewById(R.id.delete);
        dialogImageview = view.findViewById(R.id.dialogImageview);
        ImageLoader.with(getActivity())
                .load(resourceUrl)
                .diskCacheStrategy("All")
                .dontAnimate()
                .scaleType("CenterCrop")
                .into(dialogImageview);
        delete.setOnClickListener(this);
        dialogImageview.setOnClickListener(this);

    }

    /**
     * Routes to the student web view screen with the URL and title in a bundle; the only caller
     * passes a null title.
     */
    private void gotoWebViewActivity(String url,String style){
        Bundle bundle=new Bundle();
        bundle.putString("extra_url",url);
        bundle.putString("extra_title",style);
        ARouter.getInstance().build("/student/StudentWebViewActivity").with(bundle).navigation();
    }

    /**
     * Close icon: skips the image block, then dismisses and tracks. Image with an empty otherUrl:
     * tracks and returns, leaving the dialog open. Image with an otherUrl: opens the page, posts
     * the report when clickReportUrl is set, then dismisses and tracks.
     */
    @Override
    public void onClick(View v) {
            if (v.getId()==R.id.dialogImageview){
                if (TextUtils.isEmpty(otherUrl)){
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                gotoWebViewActivity(otherUrl,null);
                if (!TextUtils.isEmpty(clickReportUrl)){
                    // Posts an empty map; all callbacks are empty, so the dialog is dismissed
                    // without waiting and the outcome is never shown.
                    RxNet.getInstance().post(clickReportUrl, new HashMap<>(), Object.class, new IRequest.CallBack<Object>() {
                        @Override
                        public void start(Disposable disposable) {

                        }

                        @Override
                        public void success(Object o) {


                        }

                        @Override
                        public void failed(String errorCode, String errorMsg) {

                        }

                        @Override
                        public void complete() {

                        }
                    });
                }

            }
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * This override and the next two pass hidden, resume and user-visible changes to the analytics
     * helper for page tracking.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
