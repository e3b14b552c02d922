/*
 * Changes the password from three fields (old, new and repeat) and a submit control, funcL, that
 * posts them to the URL a subclass returns from getServiceUrl. Each field's text watcher reports
 * through MyICommonView whether its length lies between 6 and 16, which sets a flag and schedules
 * UpdateBtnRunnable to enable funcL only when all three flags are true. On click, funcL rechecks
 * the fields in a fixed order, toasts the first problem it finds, and otherwise shows a loading
 * dialog and sends oldPwd, pwd and repwd. The request's disposable is kept so onDestroy can
 * dispose it, besides closing the dialog and unbinding views.
 */
package com.talvirio.login.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.welravel.base.net.bean.BaseRxBean;
import com.welravel.base.net.request.IRequest;
import com.welravel.base.net.request.RequestImpl;
import com.welravel.base.utils.ShowUtils;
import com.welravel.uicommon.cleanableeditview.ICommonView;
import com.welravel.uicommon.dialog.LoadingDialog;
import com.umeng.analytics.MobclickAgent;
import com.talvirio.basebusiness.activity.BaseActivity;
import com.talvirio.login.R;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

/**
 * @Describe 修改密码
 */

public abstract class ModifyPswActivity extends BaseActivity {
    @BindView(R.id.baselib_barTitle)
    TextView barTitle;
    @BindView(R.id.funcL)
    TextView funcL;
    @BindView(R.id.baselib_leftBarIcon)
    ImageView leftBarIcon;
    @BindView(R.id.baselib_leftBarL)
    RelativeLayout leftBarL;
    @BindView(R.id.baselib_rightBarIcon)
    ImageView rightBarIcon;
    @BindView(R.id.baselib_rightBarL)
    RelativeLayout rightBarL;
    @BindView(R.id.baselib_toolBar)
    Toolbar toolBar;

    @BindView(2131427765)
    EditText oldPsw;
    @BindView(2131427692)
    View llOldPsw;
    @BindView(2131427690)
    View llNewPsw;
    @BindView(2131427752)
    EditText newPsw;
    @BindView(2131427694)
    View llRePsw;
    @BindView(2131427825)
    EditText rePsw;

    /**
     * Length flags for the old, new and repeat fields, written by MyICommonView.changeBg and read
     * by UpdateBtnRunnable; they do not check that new and repeat match.
     */
    private boolean hasOldPsw, hasNewPsw, hasRePsw;

    private Unbinder unbinder;
    private MyICommonView commonView;
    private UpdateBtnRunnable btnRunnable;
    private Disposable modifyDisposable;

    private static final int MIN = 6;
    private static final int MAX = 16;
    /**
     * Milliseconds between a text change and the submit-button refresh.
     */
    private static final int DELAY = 300;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.talvirio.login.R.layout.login_activity_modify_psw);

        unbinder = ButterKnife.bind(this);

        commonView = new MyICommonView();
        btnRunnable = new UpdateBtnRunnable();
        initView();
    }

    /**
     * Reads the flags when it runs, not when it was posted, so when fast typing queues several
     * runs the last one reflects the final field state.
     */
    private class UpdateBtnRunnable implements Runnable {
        @Override
        public void run() {
            // A delayed run can arrive after onDestroy's unbind has cleared funcL.
            if(null != funcL) {
                funcL.setEnabled(hasOldPsw&&hasNewPsw&&hasRePsw);
            }
        }
    }

    public void initView() {
        toolBar.setTitle("");

        barTitle.setText(getResources().getString(com.talvirio.login.R.string.uicommon_title_modify_psw));
        leftBarIcon.setVisibility(View.VISIBLE);
        rightBarIcon.setVisibility(View.GONE);
        toolBar.setNavigationIcon(null);

        loadBackground(leftBarIcon, getResources().getDrawable(R.mipmap.baselib_title_back));

        setListener();
    }

    private void setListener() {
        oldPsw.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Valid means 6 to 16 characters inclusive: 5 characters gives false, 6 and 16
                // give true, 17 gives false.
                commonView.changeBg(0, !TextUtils.isEmpty(s) && s.length() >= 6 && s.length() <= 16);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Focus changes go to changeLineBg, which does nothing in MyICommonView.
        oldPsw.setOnFocusChangeListener((v, hasFocus) -> {
            commonView.changeLineBg(0, hasFocus);
        });

        newPsw.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                commonView.changeBg(1, !TextUtils.isEmpty(s) && s.length() >= 6 && s.length() <= 16);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        newPsw.setOnFocusChangeListener((v, hasFocus) -> {
            commonView.changeLineBg(1, hasFocus);
        });

        rePsw.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Position 2 is the repeat field; whether it matches the new password is checked
                // only on submit.
                commonView.changeBg(2, !TextUtils.isEmpty(s) && s.length() >= 6 && s.length() <= 16);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        rePsw.setOnFocusChangeListener((v, hasFocus) -> {
            commonView.changeLineBg(2, hasFocus);
        });
    }

    @Override
    protected void onResume() {
        // Page timing starts in onResume and ends in onPause, so each visible period is counted
        // once.
        MobclickAgent.onPageStart(ModifyPswActivity.class.getName());
        super.onResume();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPageEnd(ModifyPswActivity.class.getName());
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Closes the loading dialog in case a request is still pending when the activity is
        // destroyed.
        LoadingDialog.getInstance().closeDialog();
        if (null != modifyDisposable && !modifyDisposable.isDisposed()) {
            // Disposes the request handle captured in the callback's start().
            modifyDisposable.dispose();
        }
        if (null != unbinder) {
            unbinder.unbind();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back key-down finishes the activity, and the event is still passed on to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @OnClick(2131427434)
    void leftBarL() {
        finish();
    }

    @OnClick(2131427597)
    void funcL() {
        // Checks run in this order, and only the first failure is shown as a toast.
        hiddenKeyboard(this, funcL);
        if (TextUtils.isEmpty(oldPsw.getText())) {
            ShowUtils.toast(getString(com.talvirio.login.R.string.uicommon_old_psw_hit));

        } else if (oldPsw.getText().length() < 6 || oldPsw.getText().length() > 16) {
            ShowUtils.toast(getString(com.talvirio.login.R.string.uicommon_xiugaimima_tips));

        } else if (TextUtils.isEmpty(newPsw.getText())) {
            ShowUtils.toast(getString(com.talvirio.login.R.string.uicommon_new_psw_need_hint));

        } else if (newPsw.getText().length() < 6 || newPsw.getText().length() > 16) {
            ShowUtils.toast(getString(com.talvirio.login.R.string.uicommon_new_psw_hint));

        } else if (!newPsw.getText().toString().equals(rePsw.getText().toString())) {
            // Reached only when old and new both have valid lengths; new and repeat must match
            // exactly, so abc123 against abc124 stops here.
            ShowUtils.toast("密码输入不一致，请重新输入");

        } else if (TextUtils.isEmpty(oldPsw.getText().toString().trim())
                || TextUtils.isEmpty(newPsw.getText().toString().trim())
                || TextUtils.isEmpty(rePsw.getText().toString().trim())) {
            // Catches whitespace-only input that passed the length checks, e.g. six spaces in the
            // old field.
            ShowUtils.toast("请正确输入密码");

        } else {
            LoadingDialog.getInstance().showLoadingDialog(ModifyPswActivity.this, true);
            // The raw, untrimmed text is sent; the trim above only rejects blank fields.
            Map<String, Object> body = new HashMap<>();
            body.put("oldPwd", oldPsw.getText().toString());
            body.put("pwd", newPsw.getText().toString());
            body.put("repwd", rePsw.getText().toString());
            RequestImpl.getInstance().postForCustomBean(getServiceUrl(), body, BaseRxBean.class, new IRequest.CallBack<BaseRxBean>() {
                @Override
                public void start(Disposable d) {
                    // Kept so onDestroy can dispose an unfinished request.
                    modifyDisposable = d;
                }
                @Override
                public void success(BaseRxBean bean) {
                    LoadingDialog.getInstance().closeDialog();
                    // Status 0 means success; both branches prefer the server's msg over the
                    // fallback text, and only success closes the screen.
                    if (null!= bean && 0 == bean.status) {
                        ShowUtils.toast(!TextUtils.isEmpty(bean.msg) ? bean.msg : "修改密码成功");
                        finish();
                    } else {
                        ShowUtils.toast(null != bean && !TextUtils.isEmpty(bean.msg) ? bean.msg : "修改密码失败");

                    }
                }
                @Override
                public void failed(String fromRequest, String errorMessage) {
                    LoadingDialog.getInstance().closeDialog();
                    // On failure the error message is shown if present, otherwise a retry prompt;
                    // the screen stays open for another attempt.
                    ShowUtils.toast(TextUtils.isEmpty(errorMessage) ? "修改密码失败，请重试" : errorMessage);
                }

                @Override
                public void complete() {
                }
            });
        }
    }

    /**
     * 获取修改密码接口地址
     */
    public abstract String getServiceUrl();

    private class MyICommonView implements ICommonView {
        @Override
        public void changeBg(int position, boolean has) {
            // Positions 0, 1 and 2 map to the old, new and repeat fields; any other position is
            // ignored and schedules nothing.
            switch (position) {
                case 0:
                    hasOldPsw = has;
                    handler.postDelayed(btnRunnable,DELAY);
                    break;
                case 1:
                    hasNewPsw = has;
                    handler.postDelayed(btnRunnable,DELAY);
                    break;
                case 2:
                    hasRePsw = has;
                    handler.postDelayed(btnRunnable,DELAY);
                    break;
            }
        }

        @Override
        public void changeLineBg(int position, boolean hasFocus) {
        }
    }

}
