package com.talvirio.basebusiness.activity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.talvirio.basebusiness.BuildConfig;
import com.welravel.base.comm.AppManager;
import com.welravel.base.net.utils.CommonUtils;

/**
 * Base of the plain business screens: subclasses set their own layout in onCreate. Route extras
 * marked @Autowired are injected before the subclass's onCreate body runs.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Posts delayed work on the main thread, e.g. refreshing a button's enabled state after typing.
     */
    protected Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ARouter.getInstance().inject(this);
        AppManager.getAppManager().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().removeActivity(this);
    }

    /**
     * Hides the soft keyboard shown for the window of fromView.
     */
    public static void hiddenKeyboard(Context context, View fromView) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && fromView != null) {
            imm.hideSoftInputFromWindow(fromView.getWindowToken(), 0);
        }
    }

    /**
     * Sets drawable as the background of view; a null view is ignored.
     */
    public void loadBackground(View view, Drawable drawable) {
        CommonUtils.loadBackground(view, drawable);
    }

    /**
     * Opens the feedback and complaint page in the student web view.
     */
    public static void openFeedBack() {
        ARouter.getInstance().build("/student/StudentWebViewActivity")
                .withString("extra_url", BuildConfig.CONSULTATION_COMPLAINT)
                .withString("extra_title", "意见反馈")
                .navigation();
    }
}
