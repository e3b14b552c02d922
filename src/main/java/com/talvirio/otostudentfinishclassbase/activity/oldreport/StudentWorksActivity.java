/*
 * Shows one student work report: the student's title and lesson time, the work image, the
 * teacher's text and audio comments, and actions to share the report and to evaluate the lesson.
 * onCreate reads title, worksid and datetime from the launch extras, builds a
 * StudentWorksPresenter with them and requests data. The presenter answers through the
 * IMainlViewer callbacks, which either fill llContent or hide it and show timetableTipView in an
 * error, no-data or logged-out state. A pull-to-refresh, a tip tap other than logged-out, and a
 * true posted on RxBus under ONREFRESH_STATUS each request the data again.
 */
package com.talvirio.otostudentfinishclassbase.activity.oldreport;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.alibaba.android.arouter.launcher.ARouter;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.joooonho.SelectableRoundedImageView;
import com.welravel.base.rx.RxBus;
import com.welravel.base.utils.Config;
import com.welravel.uicommon.CommonTipView;
import com.welravel.uicommon.FullyLinearLayoutManager;
import com.welravel.uicommon.refreshlayout.ArtLiveSwipeToLoadView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.talvirio.basebusiness.activity.BaseActivity;
import com.talvirio.imageloader.base.ImageLoader;
import com.talvirio.otostudentfinishclassbase.R;
import com.talvirio.otostudentfinishclassbase.adapter.RecordPlayerAdapter;
import com.talvirio.otostudentfinishclassbase.bean.StudentWorksBean;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import yiqi.shareboard.ShareInfo;
import yiqi.shareboard.Shareboard;
import yiqi.shareboard.WechatCircleView;
import yiqi.shareboard.WechatView;

/**
 * Registered with ARouter at this path, but onCreate still reads the title, worksid and datetime
 * extras that start() puts.
 */
@Route(path = "/studentfinish/StudentWorksActivity")
public class StudentWorksActivity extends BaseActivity implements OnRefreshListener, StudentWorksContract.IMainlViewer {

    private Unbinder unbinder;
    ImageView leftBarIcon;
    RelativeLayout leftBarL;
    ImageView rightBarIcon;
    RelativeLayout rightBarL;
    Toolbar toolBar;


    private String title;
    private int worksid;
    private int datetime;
    /**
     * RxBus key. A posted Boolean true reloads this screen through onRefresh, and false is
     * ignored.
     */
    public static final String ONREFRESH_STATUS = "onRefreshStatus";

    private StudentWorksPresenter presenter;
    private Disposable disposable;
    /**
     * Latest bean from onGetDataSuccess. It is null until the first success and is not cleared by
     * the error callbacks.
     */
    private StudentWorksBean studentWorksBean;


    RecyclerView recycler;
    TextView tv_show;
    TextView tv_work_evaluation;
    private ArtLiveSwipeToLoadView artLiveSwipeToLoadView;
    private RecordPlayerAdapter recordPlayerAdapter;
    TextView tv_student_time;
    TextView tv_student_title;
    TextView tv_teacher_time;
    ImageView iv_student_head;
    TextView tv_works_title;
    SelectableRoundedImageView img_works;
    TextView tv_teacher_name;
    TextView tv_teacher_comment;
    ImageView iv_teacher_head;
    LinearLayout llContent;
    CommonTipView timetableTipView;
    /**
     * Backing list handed to recordPlayerAdapter. It is cleared and refilled in place on each
     * success, so the adapter keeps the same list reference.
     */
    private List<StudentWorksBean.AudioCommentEntity> audioCommentEntityList = new ArrayList<>();

    /**
     * Puts the extras onCreate reads. worksid and datetime are ints, read back with a default of
     * 0.
     */
    public static void start(Context context, String title, int worksid, int datetime) {
        Intent intent = new Intent(context, StudentWorksActivity.class);
        intent.putExtra("worksid", worksid);
        intent.putExtra("title", title);
        intent.putExtra("datetime", datetime);
        context.startActivity(intent);
    }


    /**
     * Shares the loaded report with the QR image as icon, user title as title, lesson time as body
     * and share URL as link. It does nothing while no data has loaded.
     */
    void rightBarL() {

        if (studentWorksBean != null && studentWorksBean.data != null) {
            ShareInfo shareInfo = new ShareInfo();
            shareInfo.shareIcon = studentWorksBean.data.qrimgurl;
            shareInfo.shareTitle = studentWorksBean.data.usertitle;
            shareInfo.shareContent = studentWorksBean.data.lessontime;
            shareInfo.webUrl = studentWorksBean.data.shareurl;
            shareInfo.uMEventMessage = "1_4_5_click_sharezuopin1";
            showShareWindow(shareInfo);

        }
    }

    /**
     * Opens CourseEvaluationActivity with the bean's ids converted to strings plus the teacher
     * name and avatar. It requires studentWorksBean and its data to be non-null, which holds once
     * a successful load has run.
     */
    void tv_work_evaluation() {
        startActivity(CourseEvaluationActivity.buildIntent(this, studentWorksBean.data.lessonCommentId + "", studentWorksBean.data.lessonId + "", studentWorksBean.data.uid + "", studentWorksBean.data.lessonType + "", studentWorksBean.data.tid + "", studentWorksBean.data.teachername, studentWorksBean.data.teacherhead));

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.studentfinishclass_activity_student_works);
        // The binding is kept only so onDestroy can unbind it. The views are assigned by
        // findViewById in initView.
        unbinder = ButterKnife.bind(this);
        // Must run before the extras are read and before rightBarL, timetableTipView and the
        // adapter are used below.
        initView();
        // getExtras() is dereferenced directly, so the launch intent must carry extras, as start()
        // does.
        title = getIntent().getExtras().getString("title");
        worksid = getIntent().getExtras().getInt("worksid", 0);
        datetime = getIntent().getExtras().getInt("datetime", 0);
        // The share button stays hidden until a load succeeds with a non-empty shareurl.
        rightBarL.setVisibility(View.GONE);
        /*****************************作品刷新*****************************/
        artLiveSwipeToLoadView = (ArtLiveSwipeToLoadView) findViewById(R.id.swipeToLoadView);
        // This activity is the refresh listener, so a pull-down calls onRefresh and requests the
        // data again.
        artLiveSwipeToLoadView.setOnRefreshListener(this);
        artLiveSwipeToLoadView.setLoadMoreEnabled(false);
        /*******************************点击提示View的回调************************************/
        timetableTipView.setTipListener(new CommonTipView.tipClickListener() {
            @Override
            public void onClickTipListener(CommonTipView.TIP_TYPE tip_type) {
                // A tip in the UN_LOGIN state opens the student login screen with pageFrom 2. Any
                // other tip state retries the request.
                if (tip_type == CommonTipView.TIP_TYPE.UN_LOGIN) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("pageFrom", 2);
                    ARouter.getInstance().build("/studentlogin/StuLoginActivity").with(bundle).navigation();
                } else {
                    presenter.requestData();
                }

            }
        });

        // Created after the tip listener is set; that listener reads presenter only on a tap, by
        // which time it is assigned.
        presenter = new StudentWorksPresenter(this, title, worksid, datetime);
        presenter.requestData();
        // The subscription is kept so onDestroy can unregister it.
        disposable = RxBus.getDefault().register(ONREFRESH_STATUS, Boolean.class).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                if (aBoolean) {
                    onRefresh();
                }
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Forwards every resume to the presenter, including the first one right after onCreate.
        presenter.onActivityResume();
    }

    private void initView() {
        toolBar = findViewById(R.id.toolBar);
        leftBarL = findViewById(R.id.leftBarL);
        leftBarIcon = findViewById(R.id.leftBarIcon);
        rightBarL = findViewById(R.id.rightBarL);
        rightBarIcon = findViewById(R.id.rightBarIcon);
        iv_student_head = findViewById(R.id.iv_student_head);
        img_works = findViewById(R.id.img_works);
        iv_teacher_head = findViewById(R.id.iv_teacher_head);
        tv_student_title = findViewById(R.id.tv_student_title);
        tv_student_time = findViewById(R.id.tv_student_time);
        tv_works_title = findViewById(R.id.tv_works_title);
        tv_show = findViewById(R.id.tv_show);
        tv_teacher_time = findViewById(R.id.tv_teacher_time);
        tv_teacher_comment = findViewById(R.id.tv_teacher_comment);
        tv_teacher_name = findViewById(R.id.tv_teacher_name);
        timetableTipView = findViewById(R.id.timetableTipView);
        llContent = findViewById(R.id.llContent);
        tv_work_evaluation = findViewById(R.id.tv_work_evaluation);
        recycler = findViewById(R.id.recycler);
        // Each click handler runs its action first and then reports the click to the SensorsData
        // tracking helper.
        leftBarL.setOnClickListener(view -> {
            finish();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        rightBarL.setOnClickListener(view -> {
            rightBarL();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        tv_work_evaluation.setOnClickListener(view -> {
            tv_work_evaluation();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        toolBar.setTitle("");
        leftBarIcon.setVisibility(View.VISIBLE);
        rightBarIcon.setVisibility(View.VISIBLE);

        toolBar.setNavigationIcon(null);
        LinearLayoutManager linearLayoutManager = new FullyLinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler.setLayoutManager(linearLayoutManager);
        recordPlayerAdapter = new RecordPlayerAdapter(this, audioCommentEntityList);
        recycler.setAdapter(recordPlayerAdapter);
    }


    @Override
    public void onGetDataSuccess(StudentWorksBean studentWorksBean) {
        // Ends any pull-refresh spinner and swaps the tip view for the content.
        artLiveSwipeToLoadView.setRefreshing(false);
        timetableTipView.setVisibility(View.INVISIBLE);
        llContent.setVisibility(View.VISIBLE);
        this.studentWorksBean = studentWorksBean;
        if (this.studentWorksBean != null && this.studentWorksBean.data != null && !TextUtils.isEmpty(this.studentWorksBean.data.shareurl)) {
            rightBarL.setVisibility(View.VISIBLE);
        } else {
            rightBarL.setVisibility(View.GONE);
        }
        // From here on data is dereferenced without checks, so this path needs a bean with
        // non-null data, although the share check above tolerates null.
        tv_student_title.setText(studentWorksBean.data.usertitle);
        tv_student_time.setText(studentWorksBean.data.lessontime);
        ImageLoader.with(this)
                .load(studentWorksBean.data.avatar)
                .scaleType("FitCenter")
                .transform("Circle")
                .placeholder(R.drawable.uicommon_icon_mine_head)
                .error(R.drawable.uicommon_icon_mine_head)
                .into(iv_student_head);
        tv_works_title.setText(studentWorksBean.data.lessontitle);
        // Scales the image to the screen width and keeps its aspect ratio, e.g. width 1080 with
        // imgheight 600 and imgwidth 800 gives 1080 × 0.75 = 810. A zero imgwidth makes the float
        // ratio Infinity or NaN, which the int cast turns into Integer.MAX_VALUE or 0.
        ImageLoader.with(this)
                .load(studentWorksBean.data.imgurl)
                .asBitmap()
                .scaleType("FitCenter")
                .override(Config.Screenwidth, (int) (Config.Screenwidth * ((float) studentWorksBean.data.imgheight / studentWorksBean.data.imgwidth)))
                .into(img_works);
        // Teacher time, comment and name each hide when empty and show otherwise, so a view hidden
        // by an earlier load reappears after a refresh.
        if (TextUtils.isEmpty(studentWorksBean.data.commenttime)) {
            tv_teacher_time.setVisibility(View.GONE);
        } else {
            tv_teacher_time.setText(studentWorksBean.data.commenttime);
            tv_teacher_time.setVisibility(View.VISIBLE);

        }
        if (TextUtils.isEmpty(studentWorksBean.data.comment)) {
            tv_teacher_comment.setVisibility(View.GONE);
        } else {
            tv_teacher_comment.setText(studentWorksBean.data.comment);
            tv_teacher_comment.setVisibility(View.VISIBLE);

        }
        if (TextUtils.isEmpty(studentWorksBean.data.teachername)) {
            tv_teacher_name.setVisibility(View.GONE);
        } else {
            tv_teacher_name.setText(studentWorksBean.data.teachername);
            tv_teacher_name.setVisibility(View.VISIBLE);

        }
        ImageLoader.with(this)
                .load(studentWorksBean.data.teacherhead)
                .scaleType("FitCenter")
                .transform("Circle")
                .placeholder(R.drawable.uicommon_icon_mine_head)
                .error(R.drawable.uicommon_icon_mine_head)
                .into(iv_teacher_head);

        // A lessonCommentId of 0 labels the button to rate the lesson, and any other id labels it
        // to view the evaluation. Both labels open the same screen through tv_work_evaluation().
        if (studentWorksBean.data.lessonCommentId==0){
            tv_work_evaluation.setText("评价课程");
        }else {
            tv_work_evaluation.setText("查看评价");
        }
        // Cleared before refilling, so a refresh replaces the audio comments instead of appending.
        // A null or empty audioComment leaves the list empty.
        audioCommentEntityList.clear();
        if (studentWorksBean.data.audioComment != null && studentWorksBean.data.audioComment.size() > 0) {
            audioCommentEntityList.addAll(studentWorksBean.data.audioComment);

        }
        recordPlayerAdapter.notifyDataSetChanged();

    }

    @Override
    public void onGetDataError() {
        // This callback and the no-data, network and logged-out callbacks follow one pattern. Each
        // hides share, stops refreshing, shows the tip with its type and hides the content, while
        // the previous bean stays stored.
        rightBarL.setVisibility(View.GONE);
        artLiveSwipeToLoadView.setRefreshing(false);

        timetableTipView.updateTip(CommonTipView.TIP_TYPE.DATA_ERROR);
        timetableTipView.setVisibility(View.VISIBLE);
        llContent.setVisibility(View.GONE);
    }

    @Override
    public void onNetError() {
        rightBarL.setVisibility(View.GONE);
        artLiveSwipeToLoadView.setRefreshing(false);

        timetableTipView.updateTip(CommonTipView.TIP_TYPE.NET_ERROR);
        timetableTipView.setVisibility(View.VISIBLE);
        llContent.setVisibility(View.GONE);

    }

    @Override
    public void showUnLoginUi() {
        rightBarL.setVisibility(View.GONE);
        artLiveSwipeToLoadView.setRefreshing(false);
        timetableTipView.updateTip(CommonTipView.TIP_TYPE.UN_LOGIN);
        timetableTipView.setVisibility(View.VISIBLE);
        llContent.setVisibility(View.GONE);
    }

    @Override
    public void noData() {
        rightBarL.setVisibility(View.GONE);
        artLiveSwipeToLoadView.setRefreshing(false);

        timetableTipView.updateTip(CommonTipView.TIP_TYPE.NO_DATA);
        timetableTipView.setVisibility(View.VISIBLE);
        llContent.setVisibility(View.GONE);

    }

    @Override
    public void onRefresh() {
        // Called by a pull-down and by the RxBus subscription when true is posted.
        presenter.requestData();

    }

    @Override
    protected void onDestroy() {
        // Unregistered first so no refresh event reaches the activity while it is being torn down.
        RxBus.getDefault().unregister(disposable);
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Rebinds every audio comment row whenever the screen pauses.
        recordPlayerAdapter.notifyDataSetChanged();
    }


    /**
     * Gives the share info a new analytics map. It builds the friend copy after setting "分享" to
     * "好友" and the circle copy after setting it to "朋友圈". Both copies are then shown as WeChat
     * targets on one Shareboard.
     */
    void showShareWindow(ShareInfo webShareInfo) {
        webShareInfo.uMMap = new HashMap<>();
        webShareInfo.uMMap.put("分享", "好友");
        ShareInfo infoFriend = new ShareInfo(webShareInfo);

        webShareInfo.uMMap.put("分享", "朋友圈");
        ShareInfo infoCircle = new ShareInfo(webShareInfo);
        new Shareboard(this)
                .addActionView(new WechatView(this, 0, infoFriend))
                .addActionView(new WechatCircleView(this, 0, infoCircle))
                .show();


    }

}
