/*
 * A singleton that asks a server for a newer app version and shows an UpgradeView overlay on the
 * activity's content FrameLayout. toGetUpdateInfo posts the package name and version code; on
 * success it detaches any earlier overlay, creates a new one for that activity and passes the
 * response to showUploadDialog. If the server version is higher and updateType is 1 or 2,
 * showUploadDialog shows the overlay after a one-second delay. The overlay's listeners then either
 * start the download or remove it. The fields hold state across calls on the single instance, so
 * each new check replaces the stored activity and view; toUpgrade can show a stored offer again
 * after ten seconds.
 */
package com.talvirio.basebusiness.utils;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.welravel.base.mvp.view.BaseScheme;
import com.welravel.base.net.request.IRequest;
import com.welravel.base.net.request.RequestImpl;
import com.welravel.base.utils.AppUtils;
import com.welravel.base.utils.Config;
import com.talvirio.basebusiness.R;
import com.talvirio.basebusiness.bean.UpgradeRxBean;
import com.talvirio.basebusiness.upgrade.UpgradeUtils;
import com.talvirio.basebusiness.upgrade.UpgradeView;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * desc: 升级功能工具类
 */

public class UploadAppUtil {
    /**
     * The activity from the latest toGetUpdateInfo call. The callbacks in showUploadDialog use it
     * to find the content view and to start the download.
     */
    private BaseScheme mContext;
    /**
     * Set to true, along with upgradeBean, when an upgrade is offered. toUpgrade needs both. They
     * are cleared only after an updateType 1 download starts.
     */
    private boolean isUpgrade = false;
    private UpgradeView upgradeView;
    private UpgradeRxBean.UpgradeBean upgradeBean;
    /**
     * The latest delayed subscription. onUpgrade and onCancel dispose it.
     */
    private Disposable disposable;

    /**
     * The JVM creates the instance when SingletonHolder is first initialised, so creation is lazy
     * and happens once.
     */
    public static UploadAppUtil getInstance() {
        return SingletonHolder.sInstance;
    }

    /**
     * 单例创建uploadappUtil
     */
    public static class SingletonHolder {
        private static final UploadAppUtil sInstance = new UploadAppUtil();
    }

    /**
     * 检查更新
     *
     */
    public void toGetUpdateInfo(final BaseScheme context) {
        // Each call replaces the stored activity, so the callbacks of later dialogs use the newest
        // one.
        mContext = context;
        Map<String, Object> records = new HashMap<>();
        records.put("bundleid", mContext.getPackageName());
        records.put("buildversion", AppUtils.getVersionCode());

        RequestImpl.getInstance().postForCustomBean("https://api.example/version", records, UpgradeRxBean.class, new IRequest.CallBack<UpgradeRxBean>() {
            @Override
            public void success(UpgradeRxBean object) {
                // Removing the old overlay from its parent first keeps repeated checks from
                // stacking views.
                if (upgradeView != null && upgradeView.getParent() != null) {
                    ((ViewGroup) upgradeView.getParent()).removeView(upgradeView);
                }
                // A new view is created even when no upgrade is offered; it is only added if
                // showUploadDialog's checks pass.
                upgradeView = new UpgradeView(context);
                showUploadDialog(object);
            }

            // Failures and the other callbacks do nothing, so a failed check shows nothing and is
            // not retried.
            @Override
            public void failed(String s, String s1) {

            }

            @Override
            public void complete() {

            }

            @Override
            public void start(Disposable d) {

            }

        });
    }

    /**
     * 弹出升级dialog
     */
    private void showUploadDialog(UpgradeRxBean object) {
        // Example: a currentVersion of "120" against a local code of 118 with updateType 2 passes.
        // Integer.parseInt throws NumberFormatException for a non-numeric currentVersion, and
        // nothing here catches it.
        if (object != null && object.upgrade != null && !TextUtils.isEmpty(object.upgrade.currentVersion)
                && Integer.parseInt(object.upgrade.currentVersion) > AppUtils.getVersionCode()
                && (1 == object.upgrade.updateType || 2 == object.upgrade.updateType)) {
            isUpgrade = true;
            upgradeBean = object.upgrade;
            // Emits the offer once, delayed by one second, and handles it on the main thread.
            disposable = Observable.create((ObservableOnSubscribe<UpgradeRxBean.UpgradeBean>) emitter -> {
                emitter.onNext(object.upgrade);
            }).delay(1, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(bean -> {
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(Config.Screenwidth, Config.Screenheight);
                        // The overlay is added at Config.Screenwidth by Config.Screenheight, and
                        // only when it is not already attached.
                        if (upgradeView!=null&&upgradeView.getParent()==null) {
                            ((FrameLayout) mContext.findViewById(android.R.id.content)).addView(upgradeView, params);
                        }
                        upgradeView.showUi(object.upgrade);
                        upgradeView.setTouchListener(touchListener);
                        upgradeView.setUpgradeListener(new UpgradeView.OnUpgradeListener() {
                            @Override
                            public void onUpgrade() {
                                // Disposing first stops further emissions before the download
                                // starts.
                                if (disposable != null && !disposable.isDisposed()) {
                                    disposable.dispose();
                                }
                                UpgradeUtils.download(mContext, object.upgrade.downurl, mContext.getResources().getString(R.string.app_name));
                                // For updateType 2 the overlay stays and focsUpgrade is called.
                                // For type 1 the state is cleared and the overlay removed.
                                if (upgradeBean != null && 1 != upgradeBean.updateType) {
                                    upgradeView.focsUpgrade();
                                } else if (upgradeBean != null && 1 == upgradeBean.updateType) {
                                    isUpgrade = false;
                                    upgradeBean = null;
                                    ((FrameLayout) mContext.findViewById(android.R.id.content)).removeView(upgradeView);
                                    upgradeView = null;
                                }
                            }

                            @Override
                            public void onCancel() {
                                // Cancelling removes the overlay but leaves isUpgrade and
                                // upgradeBean set, so toUpgrade can show the offer again.
                                if (disposable != null && !disposable.isDisposed()) {
                                    disposable.dispose();
                                }
                                ((FrameLayout) mContext.findViewById(android.R.id.content)).removeView(upgradeView);
                                upgradeView = null;
                            }
                        });

                    });
        }
    }


    /**
     * 升级操作
     */
    private void toUpgrade(BaseScheme context) {
        // Runs only while an offer is pending. It reuses the existing view or creates one for the
        // given activity.
        if (isUpgrade && upgradeBean != null && context != null) {
            if (upgradeView == null) {
                upgradeView = new UpgradeView(context);
            }
            // The delay is ten seconds. The subscriber below reads the upgradeBean field when the
            // item arrives rather than using the emitted bean.
            disposable = Observable.create((ObservableOnSubscribe<UpgradeRxBean.UpgradeBean>) emitter -> {
                emitter.onNext(upgradeBean);
            }).delay(10, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(bean -> {
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(Config.Screenwidth, Config.Screenheight);
                        // The check covers the case where onUpgrade or onCancel has already
                        // cleared the view during the delay.
                        if (upgradeView != null) {
                            if (upgradeView.getParent() == null) {
                                ((FrameLayout) context.findViewById(android.R.id.content)).addView(upgradeView, params);
                            }
                            upgradeView.showUi(upgradeBean);
                            upgradeView.setTouchListener(touchListener);
                            upgradeView.setUpgradeListener(new UpgradeView.OnUpgradeListener() {
                                @Override
                                public void onUpgrade() {
                                    if (disposable != null && !disposable.isDisposed()) {
                                        disposable.dispose();
                                    }
                                    // This path downloads with the activity passed to toUpgrade,
                                    // not with mContext.
                                    UpgradeUtils.download(context, upgradeBean.downurl, context.getResources().getString(R.string.app_name));
                                    if (upgradeBean != null && 1 != upgradeBean.updateType) {
                                        upgradeView.focsUpgrade();
                                    } else if (upgradeBean != null && 1 == upgradeBean.updateType) {
                                        ((FrameLayout) context.findViewById(android.R.id.content)).removeView(upgradeView);
                                        upgradeView = null;
                                        isUpgrade = false;
                                        upgradeBean = null;
                                    }
                                }

                                @Override
                                public void onCancel() {
                                    if (disposable != null && !disposable.isDisposed()) {
                                        disposable.dispose();
                                    }
                                    ((FrameLayout) context.findViewById(android.R.id.content)).removeView(upgradeView);
                                    upgradeView = null;
                                }
                            });
                        }
                    });
        }
    }

    /**
     * 触摸屏屏蔽开关
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        // Returning true marks every touch as handled, so the overlay uses up all touches it
        // receives.
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return true;
        }
    };
}
