/*
 * Adapts the shared splash to the student app: it supplies the layout, video, background and
 * routes, and sends login and register through ARouter with the current mute state. Two separate
 * paths lead to the main screen: the presenter's goMain once the user may enter, and
 * jumpAdvertisement once the start ad has had its turn. Each sets its own flag and opens main only
 * when the other flag is already set, so the second to arrive opens it. A first launch shows the
 * service agreement before permissions are asked, and onDestroy releases the bus subscription, the
 * dialog and the presenter.
 */
package com.talvirio.student.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.welravel.base.player.FloatingPlayer;
import com.welravel.base.rx.RxBus;
import com.welravel.base.utils.ShowUtils;
import com.welravel.uicommon.dialog.LoadingDialog;
import com.talvirio.basebusiness.contants.Contants;
import com.talvirio.splash.activity.SplashActivity;
import com.talvirio.splash.contract.ISplashContract;
import com.talvirio.splash.presenter.SplashPresenter;
import com.talvirio.student.R;
import com.talvirio.student.presenter.StuSplashPresenter;
import com.talvirio.student.widget.ServiceProtoDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.io.IOException;

/**
 * The student app's launcher. Logged out: the video splash with login, register and look-around.
 * Logged in: the start-page ad when it is ready (3-2-1, skip, tap), then the main screen.
 */
@Route(path = "/student/StuSplashActivity")
public class StuSplashActivity extends SplashActivity {

    /** Set by goMain (permissions done, logged in): the main screen may open. */
    private boolean mainReady;
    /** Set by jumpAdvertisement: the start-page ad has had its turn (shown, skipped or none). */
    private boolean advertisementDone;
    /**
     * Held so onDestroy can unregister it from RxBus.
     */
    private Disposable finishDisposable;
    /**
     * Kept only while the agreement still has to be accepted; null once it has been.
     */
    private ServiceProtoDialog serviceProtoDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // SplashActivity.onCreate uses mPresenter: BasePresenter's constructor hands the new
        // presenter to setPresenter.
        new StuSplashPresenter(this, this);
        // The base onCreate may already finish the activity, and nothing below may then register
        // or show a dialog.
        super.onCreate(savedInstanceState);
        if (isFinishing()) {
            return;
        }
        // Login and register close the splash that stays below them.
        finishDisposable = RxBus.getDefault().register("FinishSplashActivity", Object.class, AndroidSchedulers.mainThread())
                .subscribe(o -> finish());
        // Until the agreement is accepted, permissions wait for this dialog; with it accepted
        // earlier, no dialog is built here.
        if (!Contants.getServiceProto()) {
            serviceProtoDialog = new ServiceProtoDialog(this);
            serviceProtoDialog.setOnDismissListener(dialog -> {
                // Dismissing without accepting asks for no permissions, so the splash stays as it
                // is.
                if (Contants.getServiceProto()) {
                    mPresenter.initPermission();
                }
            });
            serviceProtoDialog.show();
        }
    }

    @Override
    public int initLayoutRes() {
        return R.layout.student_activity_splash;
    }

    @Override
    protected void goMain() {
        // Order-free join with jumpAdvertisement: with the ad still counting, this only records
        // readiness and the ad's end opens main.
        mainReady = true;
        if (advertisementDone) {
            openMain();
        }
    }

    /**
     * The student app has no guide pages (Contants.getIsShowGuideView is false): go on to main.
     */
    @Override
    protected void showGuidePagerActivity() {
        // Skipping the guide lands in the same join as a normal start, so any ad still runs first.
        goMain();
    }

    @Override
    public void setViewStatus() {
        // The logged-out layout: the ad area is hidden and the three entry buttons are shown.
        rl_adv.setVisibility(View.GONE);
        toLogin.setVisibility(View.VISIBLE);
        toRegister.setVisibility(View.VISIBLE);
        toView.setVisibility(View.VISIBLE);
    }

    /**
     * The splash video from the app's raw resources. A source that cannot be set goes up to
     * SplashActivity.showAdvImage, which keeps the splash without video.
     */
    @Override
    public void playVideo() {
        try {
            FloatingPlayer.getInstance().getKSYTextureView().setDataSource(this,
                    Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.student_splash_video));
        } catch (IOException e) {
            // Wrapped because playVideo declares no checked exception.
            throw new IllegalStateException(e);
        }
    }

    @Override
    protected void decorViewRemoveBackground() {
        // Clears the window background so the video is not drawn over a leftover backdrop.
        getWindow().getDecorView().setBackground(null);
    }

    @Override
    protected int userType() {
        return 1;
    }

    @Override
    public Drawable getSplashDrawable() {
        return getResources().getDrawable(R.drawable.student_splash_bg);
    }

    @Override
    protected void toLogin() {
        // The base class runs its own handling first; the route here only adds the student login
        // screen.
        super.toLogin();
        Bundle bundle = new Bundle();
        bundle.putInt("isShowTop", -99);
        // Passes the splash's current mute state on, so the next screen can keep it.
        bundle.putBoolean("isMute", isMute);
        ARouter.getInstance().build("/studentlogin/StuLoginActivity").with(bundle).navigation(this);
    }

    @Override
    protected void toRegister() {
        super.toRegister();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isMute", isMute);
        ARouter.getInstance().build("/studentlogin/RegisterActivity").with(bundle).navigation(this);
    }

    @Override
    protected void toView() {
        super.toView();
        // Look-around skips both flags and opens main at once.
        openMain();
    }

    private void openMain() {
        // Guards a second call, for example jumpAdvertisement arriving after toView already opened
        // main and began finishing.
        if (isFinishing()) {
            return;
        }
        ARouter.getInstance().build("/student/StudentMainActivity").navigation(this);
        // The splash is closed so Back from main does not return to it.
        finish();
    }

    @Override
    public void showAdvertisement(String url) {
        // The url is read as a local file path; a file that fails to decode gives a null bitmap
        // and an empty image.
        advertisement.setImageBitmap(BitmapFactory.decodeFile(url));
        rl_adv.setVisibility(View.VISIBLE);
        advertisementTime.setVisibility(View.VISIBLE);
    }

    @Override
    public void jumpAdvertisement() {
        // Called once the ad is shown, skipped or absent; with goMain already called, this opens
        // main.
        advertisementDone = true;
        if (mainReady) {
            openMain();
        }
    }

    /**
     * timer counts 0, 1, 2, 3 a second apart: the seconds left are 3 - timer.
     */
    @Override
    public void changeAdvertisementTime(long timer) {
        // Worked example: timer 0 shows 3, timer 2 shows 1, timer 3 shows 0.
        splashTime.setText(getString(R.string.student_splash_skip, 3 - timer));
    }

    @Override
    public boolean isActive() {
        // The presenter checks this before calling back into a closing screen.
        return !isFinishing();
    }

    @Override
    public void setPresenter(ISplashContract.ISplashPresenter presenter) {
        // Reached from the presenter's constructor during onCreate, before super.onCreate reads
        // mPresenter.
        mPresenter = (SplashPresenter) presenter;
    }

    @Override
    public void onSuccessDate(String tag, Object object) {
    }

    @Override
    public void onFailData(String tag, Object errMessage) {
    }

    @Override
    public void showLoading(String info) {
        showLoading(info, true);
    }

    @Override
    public void showLoading(String info, boolean canCel) {
        // The info text is not shown; only the cancel flag reaches the shared dialog.
        LoadingDialog.getInstance().showLoadingDialog(this, canCel);
    }

    @Override
    public void hideLoading() {
        LoadingDialog.getInstance().closeDialog();
    }

    @Override
    public void showToast(String message) {
        ShowUtils.toast(message);
    }

    @Override
    public void showToast(int resId) {
        ShowUtils.toast(getString(resId));
    }

    @Override
    public void showToast(String message, int duration) {
        ShowUtils.makeText(this, message, duration);
    }

    @Override
    public void showToast(int resId, int duration) {
        ShowUtils.makeText(this, resId, duration);
    }

    @Override
    public void showEmpty() {
    }

    @Override
    public void showError() {
    }

    @Override
    public void setActivityResult(Intent intent) {
    }

    @Override
    public void setCurrentTitle() {
    }

    @Override
    protected void onDestroy() {
        // Null when onCreate returned early because the activity was finishing.
        if (finishDisposable != null) {
            RxBus.getDefault().unregister(finishDisposable);
        }
        // Dismissed so a still-showing dialog is not left attached to a destroyed window.
        if (serviceProtoDialog != null && serviceProtoDialog.isShowing()) {
            serviceProtoDialog.dismiss();
        }
        // Tells the presenter that later callbacks target a dead screen.
        if (mPresenter != null) {
            mPresenter.setDestroy();
        }
        super.onDestroy();
    }
}
