/*
 * Shows one lesson's details and lets the student share it, ask for leave or enter the classroom.
 * onCreate reads the launch extras, builds a LessonDetailPresenter from them and requests data.
 * The presenter answers through the IMainlViewer callbacks, which swap between the content and a
 * CommonTipView error state. The loaded LessonDetailBean is kept in a field that the share and
 * enter-room click handlers read, and both pull-to-refresh and an RxBus flush clear it before
 * reloading. Button clickability doubles as remembered state: the enter-room and leave buttons
 * change only when the wanted state differs from the current one.
 */
package com.talvirio.studenttimetable.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.joooonho.SelectableRoundedImageView;
import com.welravel.base.constant.BaseRxbusTag;
import com.welravel.base.datatrace.UmengEventBean;
import com.welravel.base.rx.RxBus;
import com.welravel.base.utils.DensityUtil;
import com.welravel.base.utils.LoggerUtil;
import com.welravel.base.utils.ShowUtils;
import com.welravel.base.utils.ThreadUtils;
import com.welravel.base.utils.TimeManager;
import com.welravel.classroom.presenter.VerifyRoomManager;
import com.welravel.uicommon.CommonTipView;
import com.welravel.uicommon.refreshlayout.ArtLiveSwipeToLoadView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.talvirio.basebusiness.activity.BaseActivity;
import com.talvirio.basebusiness.activity.BaseMainActivity;
import com.talvirio.basebusiness.bean.ClassPlanBean;
import com.talvirio.basebusiness.utils.DialogUtil;
import com.talvirio.imageloader.base.ImageLoader;
import com.talvirio.imageloader.base.callback.LoadCallBack;
import com.talvirio.studenttimetable.R;
import com.talvirio.studenttimetable.bean.LessonDetailBean;
import com.talvirio.studenttimetable.contract.LessonDetailContract;
import com.talvirio.studenttimetable.presenter.LessonDetailPresenter;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

import yiqi.shareboard.ShareInfo;
import yiqi.shareboard.Shareboard;
import yiqi.shareboard.WechatCircleView;
import yiqi.shareboard.WechatView;

/**
 * 课程详情页
 */
@Route(path = "/studenttimetable/LessonDetailActivity")
public class LessonDetailActivity extends BaseActivity implements OnRefreshListener, LessonDetailContract.IMainlViewer {

    Toolbar toolBar;
    RelativeLayout leftBarL;
    ImageView leftBarIcon;
    RelativeLayout rightBarL;
    ImageView rightBarIcon;
    TextView tv_student_timetable_title;
    SelectableRoundedImageView img_sample;
    ImageView img_top_bg;
    TextView tv_lesson_target_des;
    TextView tv_lesson_tool;
    TextView tv_ask_leave;
    TextView tv_lesson_enter_room;
    CommonTipView timetableTipView;
    LinearLayout llContent;
    LinearLayout llBottom;//底部网络检测、请假按钮存放的layout
    ScrollView sc_class;//滚动布局


    private LessonDetailPresenter presenter;

    private ArtLiveSwipeToLoadView artLiveSwipeToLoadView;

    /**
     * Launches with only the lesson time; the other extras are absent, so onCreate falls back to
     * null strings and a lessonTimeType of 0.
     */
    public static void start(Context context, int datetime){
        Intent intent = new Intent(context, LessonDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("datetime", datetime);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Full launch; lessontype is parsed as an integer when entering the classroom, and a
     * lessonTimeType of 1 hides the bottom bar.
     */
    public static void start(Context context, int datetime, String teacherId, String cid, String lessontype, int lessonTimeType){
        Intent intent = new Intent(context, LessonDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("datetime", datetime);
        bundle.putString("teacherId", teacherId);
        bundle.putString("cid", cid);
        bundle.putString("lessontype", lessontype);
        bundle.putInt("lessonTimeType", lessonTimeType);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    private int datetime;
    private String teacherId;
    private String cid;
    private String lessontype;
    private int lessonTimeType;//课表类型
    private boolean isFromPush;//是否是从push通知进入的
    private String fromuid;//接收push的用户uid
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.studenttimetable_activity_course_detail);
        // getExtras must be non-null here, so the activity has to be launched with an extras
        // bundle like the ones the start methods build; isFromPush and fromuid are not set by
        // either start method.
        datetime = getIntent().getExtras().getInt("datetime", 0);
        teacherId = getIntent().getExtras().getString("teacherId", null);
        cid = getIntent().getExtras().getString("cid", null);
        lessontype = getIntent().getExtras().getString("lessontype", null);
        isFromPush = getIntent().getExtras().getBoolean("isFromPush", false);
        fromuid = getIntent().getExtras().getString("fromuid", null);
        lessonTimeType = getIntent().getExtras().getInt("lessonTimeType", 0);
        // Views are looked up first because the presenter callbacks and the RxBus handler touch
        // them.
        findView();

        initRxBus();

        presenter = new LessonDetailPresenter(this,
                datetime,
                teacherId,
                cid,
                lessontype,
                fromuid,
                isFromPush,
                lessonTimeType);
        // Both requests run on every create; only requestData is repeated by refresh, tip retry
        // and the flush event.
        presenter.requestData();
        presenter.requestArtificialServices();
        // The share button stays hidden until onGetDataSuccess sees a non-empty share URL.
        rightBarL.setVisibility(View.GONE);

        artLiveSwipeToLoadView = findViewById(R.id.swipeToLoadView);
        artLiveSwipeToLoadView.setOnRefreshListener(this);
        // Only pull-to-refresh is used; this screen has no paging.
        artLiveSwipeToLoadView.setLoadMoreEnabled(false);

        timetableTipView.setTipListener(new CommonTipView.tipClickListener() {
            @Override
            public void onClickTipListener(CommonTipView.TIP_TYPE tip_type) {
                // An unlogged tip opens the student login with pageFrom 2; any other tip type
                // retries the data request.
                if(tip_type== CommonTipView.TIP_TYPE.UN_LOGIN){
                    Bundle bundle = new Bundle();
                    bundle.putInt("pageFrom",2);
                    ARouter.getInstance().build("/studentlogin/StuLoginActivity").with(bundle).navigation();
                }else {
                    presenter.requestData();
                }
            }
        });
        initView();

        // 初始化进教室、请假按钮为不可点击状态
        tv_lesson_enter_room.setClickable(false);
        // The setOnClickListener calls in findView made both views clickable. Clearing that here
        // means the first in-window updateEnterRoomButton, or a true canAskLeave, applies the
        // enabled state instead of returning early.
        tv_ask_leave.setClickable(false);
    }



    private Disposable rxbusDisposable;
    private LessonDetailBean lessonDetailBean;

    private void initRxBus(){
        // Listens for tagged events on the "common" RxBus channel: a flush reloads, a close leaves
        // through finishSelf, and other types are ignored; the subscription is released in
        // onDestroy.
        rxbusDisposable = RxBus.getDefault().register("common", BaseRxbusTag.class).subscribe(baseRxbusTag -> {
            switch (baseRxbusTag.getType()){
                case "LESSON_DETAIL_FLUSH":
                    // A flush that arrives before the presenter is built is dropped; clearing the
                    // bean first makes share and enter-room taps inert until the reload succeeds.
                    if(presenter != null) {
                        lessonDetailBean = null;
                        presenter.requestData();
                    }
                    break;
                case "LESSON_DETAIL_CLOSE":
                    finishSelf();
                    break;
            }
        });
    }

    private void findView() {
        toolBar = (Toolbar) findViewById(R.id.toolBar);
        leftBarL = (RelativeLayout) findViewById(R.id.leftBarL);
        leftBarL.setOnClickListener(view -> {
            finish();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);

        });
        leftBarIcon = (ImageView) findViewById(R.id.leftBarIcon);
        rightBarL = (RelativeLayout) findViewById(R.id.rightBarL);
        rightBarL.setOnClickListener(view -> {
            UmengEventBean.getInstance().umengEvent(LessonDetailActivity.this, "1_4_0_click_View_teacher_Forward");
            // Sharing needs loaded data, so taps before onGetDataSuccess or during a reload only
            // get tracked.
            if(lessonDetailBean != null && lessonDetailBean.data != null) {
                ShareInfo shareInfo = new ShareInfo();
                shareInfo.shareIcon = lessonDetailBean.data.cover;
                shareInfo.shareTitle = lessonDetailBean.data.title;
                shareInfo.shareContent = "我在绘彩岛1对1预约了在线美术课程，课程内容很有趣呢！";
                shareInfo.webUrl = lessonDetailBean.data.shareurl;
                Shareboard shareboard = new Shareboard(this);
                shareboard.addActionView(new WechatView(this, 0, shareInfo))
                        .addActionView(new WechatCircleView(this, 0, shareInfo))
                        .show();
            }

            SensorsDataAutoTrackHelper.trackViewOnClick(view);

        });
        rightBarIcon = (ImageView) findViewById(R.id.rightBarIcon);
        tv_ask_leave = findViewById(R.id.tv_ask_leave);
        tv_ask_leave.setOnClickListener(view -> {
            UmengEventBean.getInstance().umengEvent(LessonDetailActivity.this, "1_4_0_click_detailed_qingjia");
            presenter.showHelpDialog(this);
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        tv_lesson_enter_room = findViewById(R.id.tv_lesson_enter_room);
        tv_lesson_enter_room.setOnClickListener(view -> {
            if(lessonDetailBean != null && lessonDetailBean.data != null) {
                ClassPlanBean classPlanBean = new ClassPlanBean();
                // A parse failure here is only logged, and the partly filled ClassPlanBean still
                // goes to the classroom entry below.
                try {
                    classPlanBean.id = lessonDetailBean.data.lessonTimeId;
                    classPlanBean.courseid = lessonDetailBean.data.cid;
                    classPlanBean.datetime = Long.parseLong(lessonDetailBean.data.datetime);
                    classPlanBean.endtime = 0;
                    // A lessontype of "1" gives type 1 and any other integer string gives 2, so
                    // "3" becomes 2. An empty or null value leaves type at its default, and a
                    // non-numeric one throws and is logged.
                    if(!TextUtils.isEmpty(lessontype)) {
                        if (Integer.parseInt(lessontype) == 1) {
                            classPlanBean.type = 1;
                        } else {
                            classPlanBean.type = 2;
                        }
                    }
                } catch (Exception e){
                    e.printStackTrace();
                    LoggerUtil.i("课程数据封装失败");
                }
                Map<String,String> map = new HashMap<>();
                map.put("fanghao", lessonDetailBean.data.room);
                UmengEventBean.getInstance().umengEvent(LessonDetailActivity.this,"enter_room_number",map);

                // Classroom entry is handed to VerifyRoomManager with the room, course and plan,
                // tagged with the "DETAIL" source.
                VerifyRoomManager.getInstance().with(LessonDetailActivity.this).
                        setRoomId(lessonDetailBean.data.room).setCourseId(lessonDetailBean.data.cid).
                        setObject(classPlanBean).entryClassRoom("DETAIL");
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);

        });
        tv_lesson_target_des = (TextView) findViewById(R.id.tv_lesson_target_des);
        tv_lesson_tool = (TextView) findViewById(R.id.tv_lesson_tool);
        tv_student_timetable_title = (TextView) findViewById(R.id.tv_student_timetable_title);
        img_sample = (SelectableRoundedImageView) findViewById(R.id.img_sample);
        img_top_bg = (ImageView) findViewById(R.id.img_top_bg);
        timetableTipView = (CommonTipView) findViewById(R.id.timetableTipView);
        llContent = findViewById(R.id.llContent);
        llBottom=findViewById(R.id.llBottom);
        sc_class=findViewById(R.id.sc_class);
        findViewById(R.id.img_scroll_top).setOnClickListener(view -> {

            sc_class.fullScroll(ScrollView.FOCUS_UP);
            SensorsDataAutoTrackHelper.trackViewOnClick(view);

        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Lets the presenter react to every return to the screen, including the first one after
        // onCreate.
        presenter.onActivityResume();
    }

    private void initView() {
        toolBar.setTitle("");
        leftBarIcon.setVisibility(View.VISIBLE);
        rightBarIcon.setVisibility(View.VISIBLE);
        toolBar.setNavigationIcon(null);
    }

    @Override
    public void onGetDataSuccess(LessonDetailBean lessonDetailBean) {
        artLiveSwipeToLoadView.setRefreshing(false);
        timetableTipView.setVisibility(View.INVISIBLE);
        llContent.setVisibility(View.VISIBLE);
        // A lessonTimeType of 1 hides the bottom button bar; any other value shows it.
        if(lessonTimeType==1){
            llBottom.setVisibility(View.GONE);
        }else {
            llBottom.setVisibility(View.VISIBLE);
        }
        // Stored for the share and enter-room handlers, which read it on tap.
        this.lessonDetailBean = lessonDetailBean;
        tv_student_timetable_title.setText(lessonDetailBean.data.title);
        // The share button shows only when the lesson has a non-empty share URL.
        if(this.lessonDetailBean != null && lessonDetailBean.data != null && !TextUtils.isEmpty(lessonDetailBean.data.shareurl)){
            rightBarL.setVisibility(View.VISIBLE);
        } else {
            rightBarL.setVisibility(View.GONE);
        }
        // Runs after the field is stored because it reads lessonDetailBean.
        updateEnterRoomButton();
        artLiveSwipeToLoadView.setRefreshing(false);
        tv_lesson_target_des.setText(lessonDetailBean.data.target);
        tv_lesson_tool.setText(lessonDetailBean.data.tool);
        if (!TextUtils.isEmpty(lessonDetailBean.data.cover)) {
            ImageLoader.with(this).load(lessonDetailBean.data.cover).scaleType("CenterCrop").placeholder(R.drawable.studenttimetable_class_default).error(R.drawable.studenttimetable_class_default).into(img_top_bg);
            // The cover is loaded a second time as a bitmap so that its aspect ratio can size
            // img_sample before the image is shown there.
            ImageLoader.with(LessonDetailActivity.this).load(lessonDetailBean.data.cover).asBitmap().into(new LoadCallBack<Bitmap>() {
                @Override
                public void onLoadStarted(@Nullable Drawable placeholder) {

                }

                @Override
                public void onLoadSuccess(final Bitmap resource) {
                    ThreadUtils.runOnUiThread(() -> {
                        // Height follows the view's current width: a 600x400 bitmap gives a scale
                        // of 0.667, so a 300 px wide view becomes 200 px high. A view not yet laid
                        // out has width 0 and gets height 0.
                        float scale = resource.getHeight() / (float)resource.getWidth();
                        int width = img_sample.getWidth();
                        int height = (int) (width * scale);
                        LinearLayout.LayoutParams sample_params = new LinearLayout.LayoutParams(width, height);
                        sample_params.topMargin = DensityUtil.dip2px(LessonDetailActivity.this, 9);
                        img_sample.setLayoutParams(sample_params);
                        // The activity may have closed while the bitmap loaded, and in that case
                        // loading into its views is skipped.
                        if(!LessonDetailActivity.this.isFinishing() && !LessonDetailActivity.this.isDestroyed()) {
                            ImageLoader.with(LessonDetailActivity.this).load(lessonDetailBean.data.cover).asBitmap().scaleType("FitCenter")
                                    .into(img_sample);
                        }
                    });
                }

                @Override
                public void onLoadError(@Nullable Drawable errorDrawable, Exception e) {

                }

                @Override
                public void onProgress(int progress, String url) {

                }
            });

        }


    }

    /**
     * 更新进入教室按钮文案、样式
     */
    private void updateEnterRoomButton() {
        // getCurrentTime is divided by 1000 so the comparison is in seconds. With datetime 1000000
        // and timelength 30, the window runs from 999400 to 1001800, both ends included. A
        // datetime that fails to parse throws; the catch then shows a format-error toast and
        // leaves the button as it was.
        try{
            //当时间在上课前10分钟至下课时
            if (lessonDetailBean != null && lessonDetailBean.data != null &&
                    TimeManager.getCurrentTime() / 1000 >= Integer.parseInt(lessonDetailBean.data.datetime)-600 &&
                    TimeManager.getCurrentTime()/1000-Integer.parseInt(lessonDetailBean.data.datetime)<=(lessonDetailBean.data.timelength*60)) {
                if(tv_lesson_enter_room != null) {
                    // Clickability records the last state applied, so a repeat call in the same
                    // state changes nothing.
                    if(tv_lesson_enter_room.isClickable()) {
                        return;
                    }
                    tv_lesson_enter_room.setClickable(true);
                    //进教室按钮生效
                    tv_lesson_enter_room.setBackground(getResources().
                            getDrawable(R.drawable.studenttimetable_selector_login_btn));
                    tv_lesson_enter_room.setText("进入教室");
                }
            } else if(tv_lesson_enter_room != null) {
                // The same guard applies outside the window: the method returns early when the
                // button is already unclickable.
                if(!tv_lesson_enter_room.isClickable()) {
                    return;
                }
                tv_lesson_enter_room.setClickable(false);
                tv_lesson_enter_room.setText("课程未开始");
                tv_lesson_enter_room.
                        setBackground(getResources().
                                getDrawable(R.drawable.studenttimetable_shape_btn_gray));
            }
        }catch (Exception e){
            e.printStackTrace();
            ShowUtils.toast("服务器格式错误");
        }
    }

    /**
     * Load failures stop the refresh spinner and replace the content with the matching tip.
     */
    @Override
    public void onGetDataError() {
        setUIResult(CommonTipView.TIP_TYPE.DATA_ERROR, false);
    }

    @Override
    public void onNetError() {
        setUIResult(CommonTipView.TIP_TYPE.NET_ERROR,false);
    }

    @Override
    public void showUnLoginUi() {
        // Unlike the other error states, the unlogged state leaves the refresh indicator as it is.
        setUIResult(CommonTipView.TIP_TYPE.UN_LOGIN);
    }

    @Override
    public void noData() {
        setUIResult(CommonTipView.TIP_TYPE.NO_DATA,false);
    }

    private void setUIResult(CommonTipView.TIP_TYPE tipType, boolean refreshing){
        setUIResult(tipType);
        artLiveSwipeToLoadView.setRefreshing(refreshing);
    }

    /**
     * Every error state hides the share button, bottom bar and content and shows the tip in their
     * place; onGetDataSuccess reverses this.
     */
    private void setUIResult(CommonTipView.TIP_TYPE tipType){
        rightBarL.setVisibility(View.GONE);
        llBottom.setVisibility(View.GONE);
        timetableTipView.updateTip(tipType);
        timetableTipView.setVisibility(View.VISIBLE);
        llContent.setVisibility(View.GONE);

    }


    @Override
    public void canAskLeave(boolean canAskLeave) {
        // Changes clickability only when it differs, in the same way as updateEnterRoomButton; no
        // style or text is touched here.
        if(canAskLeave) {
            if (tv_ask_leave.isClickable()) {
                return;
            }
            tv_ask_leave.setClickable(true);
        } else {
            if (!tv_ask_leave.isClickable()) {
                return;
            }
            tv_ask_leave.setClickable(false);
        }
    }

    @Override
    public void finishSelf() {

        // The flag on BaseMainActivity is set before routing to the student main screen, which
        // opens after this activity is told to finish.
        finish();
        BaseMainActivity.gotoClass=true;
        ARouter.getInstance().build("/student/StudentMainActivity")
                .navigation();
    }

    @Override
    public void onRefresh() {
        // Dropping the bean disables share and enter-room taps until new data arrives.
        lessonDetailBean = null;
        presenter.requestData();
    }

    @Override
    protected void onDestroy() {
        // Unregisters the RxBus subscription so that events cannot reach a destroyed activity.
        RxBus.getDefault().unregister(rxbusDisposable);
        super.onDestroy();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only this result code opens the dialog; other results are ignored.
        if(resultCode == 10213){
            DialogUtil.showCleanRmDialog(this);
        }
    }
}
