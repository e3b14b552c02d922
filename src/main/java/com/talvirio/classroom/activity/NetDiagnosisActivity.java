/*
 * Runs a network diagnosis against a host typed by the user and streams its log into a text view.
 * onCreate binds the views and pre-fills the host field. The diagnosis button toggles between
 * starting a new LDNetDiagnoService and cancelling the current one, and isRunning decides which
 * branch the next click takes. The service reports back through the two listener callbacks:
 * OnNetDiagnoUpdated appends partial log text, and OnNetDiagnoFinished shows the final log and
 * resets the button and flag. onDestroy stops any service still referenced before releasing the
 * view bindings.
 */
package com.talvirio.classroom.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.welravel.base.utils.AppUtils;
import com.netease.LDNetDiagnoService.LDNetDiagnoListener;
import com.netease.LDNetDiagnoService.LDNetDiagnoService;
import com.talvirio.basebusiness.activity.BaseActivity;
import com.talvirio.student.R;

@Route(path = "/classroom/NetDiagnosisActivity")
public class NetDiagnosisActivity extends BaseActivity implements LDNetDiagnoListener {
    @BindView(com.talvirio.student.R.id.baselib_toolBar)
    Toolbar toolBar;
    @BindView(com.talvirio.student.R.id.baselib_leftBarL)
    RelativeLayout leftBarL;
    @BindView(com.talvirio.student.R.id.baselib_leftBarIcon)
    ImageView leftBarIcon;
    @BindView(com.talvirio.student.R.id.baselib_barTitle)
    TextView barTitle;
    @BindView(com.talvirio.student.R.id.baselib_rightBarL)
    RelativeLayout rightBarL;
    @BindView(com.talvirio.student.R.id.baselib_rightBarIcon)
    ImageView rightBarIcon;
    @BindView(com.talvirio.student.R.id.dialognosis)
    TextView dialognosis;
    @BindView(com.talvirio.student.R.id.progress)
    ProgressBar progress;
    @BindView(com.talvirio.student.R.id.domainName)
    EditText domainName;
    @BindView(com.talvirio.student.R.id.text)
    TextView text;

    /**
     * Log text gathered from update callbacks for the current run; it is cleared on every start so
     * the output of two runs never mixes.
     */
    private String showInfo = "";

    /**
     * True from a start click until a stop click or the finish callback; it decides whether the
     * next click starts or cancels.
     */
    private boolean isRunning = false;
    /**
     * Service for the current run; it is nulled after a cancel but left set after a normal finish,
     * so onDestroy may still call stop on a finished service.
     */
    private LDNetDiagnoService _netDiagnoService;

    private Unbinder unbinder;

    @OnClick(com.talvirio.student.R.id.baselib_leftBarL)
    void leftBarL() {
        finish();
    }

    @OnClick(com.talvirio.student.R.id.dialognosis)
    void dialognosis() {
        // Idle branch: a fresh service is built for each run from the trimmed host text and the
        // app version name, with fixed strings for the other constructor arguments.
        if (!isRunning) {
            showInfo = "";
            String domain = domainName.getText().toString().trim();
            _netDiagnoService = new LDNetDiagnoService(this,
                    AppUtils.getVersionName(this), "DemoApp", "V" + AppUtils.getVersionName(this), " ", " ", domain, " ", "", " ", " ", this);

            _netDiagnoService.setIfUseJNICTrace(true);
            _netDiagnoService.execute();
            progress.setVisibility(View.VISIBLE);
            text.setText("Traceroute with max 30 hops...");
            // The button stays enabled while a run is going and gets a different label, so the
            // same click now cancels the run.
            dialognosis.setText("停止诊断");
            dialognosis.setEnabled(true);
        } else {
            progress.setVisibility(View.GONE);
            dialognosis.setText("开始诊断");
            // Cancel, then drop the reference so a later onDestroy does not try to stop this
            // service again.
            _netDiagnoService.cancel(true);
            _netDiagnoService = null;
            dialognosis.setEnabled(true);
        }
        // Flipped after either branch: a start leaves it true and a cancel leaves it false.
        isRunning = !isRunning;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.talvirio.classroom.R.layout.classroom_net_diagnosis);
        unbinder = ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        toolBar.setTitle("");
        barTitle.setText(getResources().getString(com.talvirio.classroom.R.string.classroom_net_diagnosis));
        leftBarIcon.setVisibility(View.VISIBLE);
        rightBarIcon.setVisibility(View.GONE);
        toolBar.setNavigationIcon(null);

        domainName.clearFocus();
        if (TextUtils.isEmpty("https://api.demo.example")) {
            domainName.setText("无效域名");
        } else {
            domainName.setText("https://api.demo.example".replace("https://", ""));
        }
        // INVISIBLE rather than GONE keeps the progress bar's space in the layout until the first
        // run starts.
        progress.setVisibility(View.INVISIBLE);
        dialognosis.setText("开始诊断");
        dialognosis.setEnabled(true);
    }

    @Override
    protected void onDestroy() {
        // The field is null only before the first start or after a cancel.
        if (_netDiagnoService != null) {
            _netDiagnoService.stopNetDialogsis();
        }
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back key press finishes the screen, and the event is still passed to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void OnNetDiagnoFinished(String log) {
        // The final log replaces the text built from the updates, and the button goes back to its
        // idle label so the next click starts a new run.
        text.setText(log);
        System.out.println();
        progress.setVisibility(View.GONE);
        dialognosis.setText("开始诊断");
        dialognosis.setEnabled(true);
        isRunning = false;
    }

    @Override
    public void OnNetDiagnoUpdated(String log) {
        // Each chunk is appended, so the view shows everything received since the last start.
        showInfo += log;
        text.setText(showInfo);
    }
}
