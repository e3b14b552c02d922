/*
 * Hub screen that sends the user to a device info page, a voice test, a web speed-test page and
 * the network diagnosis screen. onCreate binds the views, then initView sets up the toolbar and
 * registers this activity as the click listener for the four rows and the back area. onClick
 * dispatches by view id: two targets are opened through ARouter paths and the others through
 * direct start helpers. Every click is also reported to the analytics helper.
 */
package com.talvirio.classroom.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.android.material.appbar.AppBarLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.talvirio.basebusiness.activity.BaseActivity;
import com.talvirio.basebusiness.activity.WebViewActivity;
import com.talvirio.classroom.R;

@Route(path = "/classroom/PerformanceTestActivity")
public class PerformanceTestActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.layout.class_assessment_guide_pop_win)
    AppBarLayout baselibAppBar;
    @BindView(com.talvirio.student.R.layout.classroom_activity_picture_view)
    TextView baselibTvNumber;
    @BindView(com.talvirio.student.R.layout.classroom_activity_device_info)
    ImageView baselibLeftBarIcon;
    @BindView(com.talvirio.student.R.layout.classroom_activity_live_class_windows_land)
    ImageView baselibRightBarIcon;
    @BindView(com.talvirio.student.R.layout.classroom_activity_lottie)
    Toolbar baselibToolBar;
    @BindView(com.talvirio.student.R.layout.class_replay_activity)
    TextView baselibBarTitle;
    @BindView(com.talvirio.student.R.layout.classroom_activity_live_class_windows)
    RelativeLayout baselibLeftBarL;
    @BindView(com.talvirio.student.R.layout.classroom_activity_live_student)
    RelativeLayout baselibRightBarL;
    @BindView(R.id.voiceL)
    RelativeLayout voiceL;
    @BindView(R.id.netL)
    RelativeLayout netL;
    @BindView(R.id.netDiagnosisL)
    RelativeLayout netDiagnosisL;
    @BindView(R.id.deviceInfoL)
    RelativeLayout deviceInfoL;

    /**
     * Returned by ButterKnife.bind; onDestroy releases it so the fields no longer hold views.
     */
    private Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.classroom_performance);
        unbinder = ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        // An empty title and a null navigation icon leave only the custom bar title and back area
        // visible.
        baselibToolBar.setTitle("");
        baselibBarTitle.setText(getResources().getString(R.string.classroom_performance));
        baselibLeftBarL.setVisibility(View.VISIBLE);
        baselibRightBarIcon.setVisibility(View.GONE);
        baselibToolBar.setNavigationIcon(null);

        // Listeners are attached here and not through the binding, so unbind clears the fields but
        // leaves these listeners on the views.
        deviceInfoL.setOnClickListener(this);
        voiceL.setOnClickListener(this);
        netL.setOnClickListener(this);
        netDiagnosisL.setOnClickListener(this);
        baselibLeftBarL.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Library module ids are not compile-time constants, so no switch here
        int id = v.getId();
        // An id that matches no branch does nothing except the tracking call at the end.
        if (id == R.id.baselib_leftBarL) {
            finish();
        } else if (id == R.id.deviceInfoL) {
            DeviceInfoActivity.start(this);
        } else if (id == R.id.voiceL) {
            ARouter.getInstance().build("/classroom/VoiceTestActivity").navigation();
        } else if (id == R.id.netL) {
            WebViewActivity.start(this, "http://www.speedtest.cn", "网络检测");
        } else if (id == R.id.netDiagnosisL) {
            // This is the same path NetDiagnosisActivity declares in its Route annotation, so
            // ARouter opens that screen.
            ARouter.getInstance().build("/classroom/NetDiagnosisActivity").navigation();
        }
        // Runs after every branch, including finish, so a back press on the bar is tracked as
        // well.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
