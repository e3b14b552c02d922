/*
 * Activity base for the MVP screens: onCreate registers the activity with AppManager, sets and
 * binds the layout, lets the subclass run init, styles the status bar, and forwards onCreate to a
 * presenter set by then. Later lifecycle stages go to the presenter through a cast to
 * BasePresenter, and onDestroy tears the presenter down before the activity, hides loading, and
 * unregisters from AppManager. The class stays abstract, leaving the other IMvpVIew methods, such
 * as the remaining showToast overloads, to subclasses.
 */
package com.welravel.base.mvp.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.welravel.base.comm.AppManager;
import com.welravel.base.utils.ShowUtils;
import com.welravel.base.utils.StatusBarUtil;
import com.welravel.uicommon.dialog.LoadingDialog;

import io.reactivex.disposables.Disposable;

public abstract class BaseScheme <P, T, E> extends AppCompatActivity implements IMvpVIew<P, T, E>  {
    protected Context mContext;
    protected P mPresenter;
    protected LoadingDialog mLoadingDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // beforeCreate runs ahead of super.onCreate, so an override can act before the window and
        // content are set up.
        beforeCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
        mContext = this;
        addToAppManager();
        setContentView(getContentLayoutId());
        ButterKnife.bind(BaseScheme.this);
        // init runs after binding, so bound views are usable there, and before the presenter
        // forward below, so a presenter set during init still receives onCreate.
        init(savedInstanceState);
        //设置状态栏的字色模式，根据具体需求可以重写
        setStatusColor(Color.WHITE);
        //P层根据需求：完成一些必要操作，
        if (mPresenter != null) {
            ((BasePresenter) mPresenter).onCreate(savedInstanceState);
        }
    }

    protected void beforeCreate(Bundle savedInstanceState) {
    }

    /**
     * Applied only from API 23 (M) up; below that the status bar is left unchanged.
     */
    protected void setStatusColor(int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarUtil.setColor(this, color, 0);
            StatusBarUtil.setRootView(this);
            StatusBarUtil.setLightMode(this);
        }
    }

    protected abstract int getContentLayoutId();
    protected abstract void init(Bundle savedInstanceState);

    @Override
    protected void onRestart() {
        super.onRestart();
        if (mPresenter != null) {
            ((BasePresenter) mPresenter).onRestart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mPresenter != null) {
            ((BasePresenter) mPresenter).onResume();
        }
    }
    @Override
    protected void onStart() {
        super.onStart();
        if (mPresenter != null) {
            ((BasePresenter) mPresenter).onStart();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mPresenter != null) {
            ((BasePresenter) mPresenter).onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mPresenter != null) {
            ((BasePresenter) mPresenter).onStop();
        }
    }

    @Override
    protected void onDestroy() {
        //注意销毁顺序。先进行P的销毁事件
        if (mPresenter != null) {
            ((BasePresenter) mPresenter).setDestroy();
            ((BasePresenter) mPresenter).onDestroy();
        }
        super.onDestroy();
        hideLoading();
        // Pairs with addToAppManager in onCreate, so the activity is unregistered as it is
        // destroyed.
        AppManager.getAppManager().removeActivity(this);
    }

    /**
     * ＠param disposable
     *
     * p层，用于管理网络事件
     *
     */
    public void add(Disposable disposable) {
        ((BasePresenter) mPresenter).add(disposable);
    }

    // 将所有activity添加到appManager中，全局管理
    private void addToAppManager() {
        AppManager.getAppManager().addActivity(this);
    }

    @Override
    public boolean isActive() {
        // isActive stays true until finish is called, unlike BaseFragment which tests isAdded.
        return !isFinishing();
    }

    @Override
    public void setPresenter(P presenter) {
        mPresenter = presenter;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void finish(){
        super.finish();
    }

    @Override
    public void showLoading(String tip) {
        // A finishing activity gets no dialog; the instance is fetched once and cached, and the
        // dialog is not cancelable, unlike BaseFragment's.
        if (!isFinishing()) {
            if (mLoadingDialog == null) {
                mLoadingDialog = LoadingDialog.getInstance();
            }

            mLoadingDialog.showLoadingDialog(BaseScheme.this, false);
        }
    }

    @Override
    public void showToast(String message) {
        ShowUtils.makeText(this, message, 1);
    }

    @Override
    public void hideLoading() {
        // Does nothing until showLoading has cached the dialog.
        if (mLoadingDialog != null) {
            mLoadingDialog.closeDialog();
        }
    }

}
