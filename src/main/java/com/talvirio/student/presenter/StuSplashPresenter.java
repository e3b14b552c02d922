/*
 * Drives the student splash screen and its optional start-page advertisement.
 * downLoadAdvertisement reads the advert data held by the base presenter. It reuses a cached image
 * when its URL matches the one saved in MMKV, or else downloads it, and it sets
 * obtainAdvertisementResult. A 5-second timer started in the constructor then either shows the ad,
 * with a per-second countdown ending in jumpAdvertisement, or jumps on at once. Subscriptions go
 * through add, and these callbacks share the two flags.
 */
package com.talvirio.student.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.welravel.base.net.RxNet;
import com.welravel.base.net.request.IRequest;
import com.welravel.base.net.response.BaseResponse;
import com.welravel.base.user.UserManager;
import com.welravel.base.utils.MMKVUtils;
import com.talvirio.splash.contract.ISplashContract;
import com.talvirio.splash.presenter.SplashPresenter;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

/**
 * 类的介绍：启动页
 */
public class StuSplashPresenter extends SplashPresenter {
    //广告页背景图片的本地路径
    private String localPath;
    //获取到广告页的状态:已获取成功/已获取失败
    private boolean obtainAdvertisementResult;
    //已经显示了广告页面
    private boolean alreadyShowAdvertisement;
    /**
     * Computed once at class load as the external storage root plus an msb folder with a trailing
     * separator, so a file name can be appended directly.
     */
    private static String mFolderName = Environment.getExternalStorageDirectory() + File.separator + "msb" + File.separator;
    private String adImagepath;

    public StuSplashPresenter(Context context, ISplashContract.ISplashView view) {
        super(context, view);


        // If the image is not ready when five seconds are up, this timer moves on, so an image
        // that arrives later is not shown by it.
        add(Observable.timer(5, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        if (obtainAdvertisementResult && !alreadyShowAdvertisement) {
                            showAdvertisement();//显示广告页面
                        } else {
                            mView.get().jumpAdvertisement();//跳转到主页面
                        }
                    }
                }));
    }

    /**
     * 获取广告页
     */
    @Deprecated
    @Override
    public void obtainAdvertisement() {
        // On success the response is ignored and downLoadAdvertisement works from the advIconBean
        // already held; a failure just leaves the flag false.
        add(RxNet.getInstance().post("", null, BaseResponse.class, new IRequest.CallBack<BaseResponse>() {
            @Override
            public void success(BaseResponse response) {
                downLoadAdvertisement();
            }

            @Override
            public void failed(String errorCode, String errorMessage) {
                obtainAdvertisementResult = false;
            }

            @Override
            public void start(Disposable disposable) {

            }

            @Override
            public void complete() {

            }
        }));

    }

    @Override
    public void downLoadAdvertisement() {
        // Returns without touching the flags when any link in the advert chain or the image URL is
        // null, so the timer then jumps past the ad.
        if(advIconBean ==null
                ||advIconBean.data==null
                ||advIconBean.data.startPage==null||advIconBean.data.startPage.getImgUrl(null)==null)
            return;
        // localPath is set before the cache check, so showAdvertisement has the path whether the
        // image was cached or just downloaded.
        localPath = mFolderName + resetFileName(advIconBean.data.startPage.getImgUrl(null));
        // A saved URL equal to the current one counts as already downloaded, so the flag is set
        // without fetching; otherwise the URL is saved only after a successful download, and a
        // failed one is retried on the next launch.
        if (MMKVUtils.getInstance().decodeString("advertisementUrl", "").equals(advIconBean.data.startPage.getImgUrl(null))) {
            obtainAdvertisementResult = true;
        } else {
            add(RxNet.getInstance().downloadFile(advIconBean.data.startPage.getImgUrl(null), localPath, new IRequest.DownloadCallback<String>() {
                @Override
                public void success(String filePath) {
                    obtainAdvertisementResult = true;
                    MMKVUtils.getInstance().encodeString("advertisementUrl", advIconBean.data.startPage.getImgUrl(null));

                }

                @Override
                public void failed(String errorCode, String errorMessage) {
                    obtainAdvertisementResult = false;
                }

                @Override
                public void start(Disposable disposable) {

                }

                @Override
                public void complete() {

                }

                @Override
                public void onProgress(long bytesRead, long contentLength) {

                }
            }));
        }

    }

    @Override
    public void showAdvertisement() {
        // Only logged-in users get the ad; for others the method returns without doing anything.
        if (!UserManager.getInstance().isLogin())
            return;
        // Setting alreadyShowAdvertisement right after display blocks a second display from the
        // timer or another caller.
        if (mView != null && mView.get() != null && !alreadyShowAdvertisement && obtainAdvertisementResult) {
                mView.get().showAdvertisement(localPath);
            alreadyShowAdvertisement = true;
            // intervalRange emits 0, 1, 2, 3 one second apart, starting at once, and passes each
            // to changeAdvertisementTime. It completes after the last one, so jumpAdvertisement
            // runs about three seconds after the ad appears.
            add(Observable.intervalRange(0, 4, 0, 1, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) throws Exception {
                            mView.get().changeAdvertisementTime(aLong);
                        }
                    })
                    .doOnComplete(new Action() {
                        @Override
                        public void run() throws Exception {
                            mView.get().jumpAdvertisement();
                        }
                    })
                    .subscribe());
        }
    }

    /**
     * Keeps the text after the last slash, e.g. a/b/img.png gives /img.png and then img.png; a URL
     * with no slash makes substring(-1) throw.
     */
    public static String resetFileName(String url) {
        return url.substring(url.lastIndexOf("/")).replace("/", "");
    }


    @Override
    public void advertisementClick() {
        // A click counts only once the ad is on screen and it has a non-empty open URL.
        if (!obtainAdvertisementResult
                ||!alreadyShowAdvertisement
                ||advIconBean ==null
                ||advIconBean.data==null
                ||advIconBean.data.startPage==null||TextUtils.isEmpty(advIconBean.data.startPage.getOpenUrl()))
            return;
        if (mView != null && mView.get() != null) {
            // Both casings of the mini-program scheme leave the splash through jumpAdvertisement,
            // and any other URL finishes the view. Either way the click is reported and the URL
            // opens in the web view with home set to true.
            if (advIconBean.data.startPage.getOpenUrl().startsWith("minipro://") || advIconBean.data.startPage.getOpenUrl().startsWith("miniPro://")) {
                mView.get().jumpAdvertisement();
            } else {
                mView.get().finish();
            }
            add(RxNet.getInstance().postForCustomBean("https://api.example/api/advert/clickReport?publishId="+ advIconBean.data.startPage.id+"&type=1",new HashMap<>(),null,null));

            Bundle bundle = new Bundle();
            bundle.putBoolean("home", true);
            bundle.putString("extra_url",advIconBean.data.startPage.getOpenUrl());
            bundle.putString("extra_title","");
            ARouter.getInstance().build("/student/StudentWebViewActivity").with(bundle).navigation();

        }
    }
}
