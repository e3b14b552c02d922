package com.welravel.base.mvp.view;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.welravel.base.comm.AppManager;

/**
 * 简单页面的基类：设置布局后调用 initView
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        setContentView(getLayoutId());
        initView();
    }

    protected abstract int getLayoutId();

    /**
     * Runs right after the layout is set, so views can be looked up here.
     */
    protected abstract void initView();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().removeActivity(this);
    }
}
