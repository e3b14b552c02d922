/*
 * Shows a lesson's header details and the student's submitted work image, lets the student pick a
 * photo and submits it to the server. onCreate reads the intent extras and calls refreshData,
 * which fills the header through getTitleSucc and setTitleData. showMode switches the views
 * according to mMode. Picking an image leads to getImageSuccess or getImageFailed. The submit tap
 * runs submitWorks, then uploadFile, then uploadSucc, which posts the file's URL and ends in
 * uploadWorkSucc or uploadWorkFailed. mMode is shared state: the bottom button changes it, and
 * getTitleSucc and onDestroy read it.
 */
package com.talvirio.otostudentfinishclassbase.activity.report;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welravel.base.datatrace.UmengEventBean;
import com.welravel.base.net.bean.BaseRxBean;
import com.welravel.base.net.request.IRequest;
import com.welravel.base.net.request.RequestImpl;
import com.welravel.base.utils.LoggerUtil;
import com.welravel.base.utils.ShowUtils;
import com.welravel.uicommon.circleimage.CircleImageView;
import com.talvirio.basebusiness.activity.report.BaseReportActivity;
import com.talvirio.basebusiness.bean.report.UploadTitleBean;
import com.talvirio.imageloader.base.ImageLoader;
import com.talvirio.otostudentfinishclassbase.R;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

/**
 * Registers this screen under a route path, so it can be opened by path as well as by class.
 */
@Route(path = "/studentfinish/UploadWorkActivity")
public class UploadWorkActivity extends BaseReportActivity {

    public static final int MODE_UPLOAD = 11;//上传作品
    /**
     * View mode shows the already submitted work; its bottom button moves the screen to
     * MODE_MODIFY_UPLOAD instead of submitting.
     */
    public static final int MODE_MODIFY = 12;//查看作品
    public static final int MODE_MODIFY_UPLOAD = 13;//重新上传

    protected String mEvaluationId;
    protected String mLessonType;
    protected TextView mStudentNameTv;
    protected TextView mStudentIdTv;
    protected CircleImageView mHeadIconCiv;
    protected TextView mTeacherNameTv;
    protected TextView mClassNameTv;
    protected TextView mClassTimeTv;
    protected TextView mClassTypeTv;
    protected TextView mWorksAddTipTv;
    protected TextView mWorksUploadBtnTv;
    protected UploadTitleBean.UpLoadTitle mTitleData;
    protected ImageView mWorksShowIv;
    protected ImageView mWorksShowEmptyIv;
    protected ImageView mEmptyTipIv;
    protected ImageView mReuploadTipIv;
    /**
     * The intent value replaces this default in onCreate, and an empty or missing value is put
     * back to "0".
     */
    protected String mWorkId = "0";
    protected TextView mBottomTipTv;
    protected TextView mBottomRightBtn;
    protected TextView mBottomLefttBtn;
    protected View mTipSpace;
    protected View mTipLayout;
    protected TextView mReplaceTv;

    /**
     * Set when the screen is created; onDestroy uses it to compute how long the screen stayed
     * open.
     */
    private long startTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("上传作品");
        mLessonId = getIntent().getStringExtra("lessonid");
        mWorkId = getIntent().getStringExtra("workid");
        // A missing "mode" extra falls back to MODE_UPLOAD, so an unknown caller gets the upload
        // layout.
        mMode = getIntent().getIntExtra("mode", MODE_UPLOAD);
        mLessonType = getIntent().getStringExtra("lessonType");
        if (TextUtils.isEmpty(mWorkId)) {
            mWorkId = "0";
        }
        mEvaluationId = getIntent().getStringExtra("evaluationId");
        if (TextUtils.isEmpty(mEvaluationId)) {
            mEvaluationId = "0";
        }

        // mReportId is not read from the intent here; an empty value becomes "0" so refreshData
        // never sends an empty report id.
        if (TextUtils.isEmpty(mReportId)) {
            mReportId = "0";
        }

        startTime = System.currentTimeMillis();

        // The header request starts before showMode runs, but its result arrives later, so
        // showMode always lays out the views first and getTitleSucc adjusts them afterwards.
        refreshData();
        showMode();
    }

    @Override
    public int getLayoutId() {
        return R.layout.studentfinishclass_activity_upload_works;
    }

    void showMode() {
        if (mMode == MODE_UPLOAD || mMode == MODE_MODIFY_UPLOAD) {
            mBottomRightBtn.setText("提交");
            mBottomTipTv.setText("请上传您的作品\n老师会在第一时间评价哦");
            mWorksAddTipTv.setVisibility(View.VISIBLE);
            mWorksUploadBtnTv.setVisibility(View.VISIBLE);
            // In both upload modes the submit button stays hidden until getImageSuccess shows it,
            // so nothing can be submitted before a photo is chosen.
            mBottomRightBtn.setVisibility(View.GONE);
            mReuploadTipIv.setVisibility(View.GONE);
            mTipSpace.setVisibility(View.GONE);
            mEmptyTipIv.setVisibility(View.VISIBLE);
            mWorksShowIv.setVisibility(View.GONE);
            mWorksShowEmptyIv.setVisibility(View.VISIBLE);
        } else if (mMode == MODE_MODIFY) {
            mBottomRightBtn.setText("重新上传");
            mBottomRightBtn.setVisibility(View.VISIBLE);
            mEmptyTipIv.setVisibility(View.GONE);
            mTipSpace.setVisibility(View.GONE);
            mReuploadTipIv.setVisibility(View.VISIBLE);
            mBottomTipTv.setText("您的作品已传送给老师\n老师评价后我们会第一时间通知您");
            mWorksAddTipTv.setVisibility(View.GONE);
            mWorksUploadBtnTv.setVisibility(View.GONE);
            mWorksShowIv.setVisibility(View.VISIBLE);
            mWorksShowEmptyIv.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initView() {
        mTitleTv = findViewById(R.id.upload_work_titlebar_title);
        mBackIv = findViewById(R.id.upload_work_titlebar_back);
        mClassNameTv = findViewById(R.id.report_head_class_name_tv);
        mTeacherNameTv = findViewById(R.id.report_head_teacher_name_tv);
        mClassTimeTv = findViewById(R.id.report_head_time_tv);
        mClassTypeTv = findViewById(R.id.report_head_type_tv);
        mHeadIconCiv = findViewById(R.id.report_head_user_ico);
        mStudentNameTv = findViewById(R.id.report_head_student_name_tv);
        mStudentIdTv = findViewById(R.id.report_head_student_id_tv);

        mWorksAddTipTv = findViewById(R.id.upload_work_add_work_tip);
        mWorksUploadBtnTv = findViewById(R.id.upload_work_upload);
        mWorksShowEmptyIv = findViewById(R.id.upload_work_img_empty);
        mWorksShowIv = findViewById(R.id.upload_work_img);
        mEmptyTipIv = findViewById(R.id.upload_work_empty_iv);
        mReuploadTipIv = findViewById(R.id.upload_work_reupload_iv);

        mBottomTipTv = findViewById(R.id.upload_work_bottom_tip);
        mBottomRightBtn = findViewById(R.id.report_bottom_right);
        mBottomLefttBtn = findViewById(R.id.report_bottom_left);
        mTipSpace = findViewById(R.id.upload_work_space);
        mTipLayout = findViewById(R.id.upload_work_img_txt_ll);
        mReplaceTv = findViewById(R.id.report_class_work_replce);

        // Hidden until showMode or getImageSuccess decides whether the bottom button applies.
        mBottomRightBtn.setVisibility(View.GONE);

        mWorksUploadBtnTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectAndShowImg();
            }
        });

        // One button does two jobs. In the upload modes it submits. In view mode it only switches
        // mMode to MODE_MODIFY_UPLOAD and redraws, so a second tap after picking a photo does the
        // submit.
        mBottomRightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMode == MODE_MODIFY_UPLOAD || mMode == MODE_UPLOAD) {
                    submitWorks();
                } else {
                    mMode = MODE_MODIFY_UPLOAD;
                    showMode();
                }

            }
        });
        mBackIv.setOnClickListener(v -> finish());
        // setTitleData still writes the user id into this view, but it stays invisible.
        mStudentIdTv.setVisibility(View.INVISIBLE);
    }

    @Override
    public void refreshData() {
        showLoading();
        // Ids that were empty in onCreate are sent as "0". mLessonType is not defaulted and may be
        // put in as null.
        Map<String, Object> params = new HashMap();
        params.put("lessonId", mLessonId);
        params.put("workId", mWorkId);//作品id
        params.put("reportId", mReportId);
        params.put("evaluationId", mEvaluationId);//测评id
        params.put("lessonType", mLessonType);
        RequestImpl.getInstance().postForCustomBean("https://onlineapi.example/api/inWork", params, UploadTitleBean.class, new IRequest.CallBack<UploadTitleBean>() {
            @Override
            public void start(Disposable disposable) {

            }

            @Override
            public void success(UploadTitleBean bean) {
                // parse() runs before bean.title is read in getTitleSucc.
                bean.parse();
                getTitleSucc(bean);
            }

            @Override
            public void failed(String errorCode, String msg) {
                getTitleFailed(msg);
            }

            @Override
            public void complete() {

            }
        });
    }

    /**
     * The existing work image is loaded only if mMode is still MODE_MODIFY when the response
     * arrives. If the user has already switched to re-upload, the stored image is not shown.
     */
    void getTitleSucc(UploadTitleBean bean) {
        closeLoading();
        mTitleData = bean.title;
        setTitleData(mTitleData);
        if (mMode == MODE_MODIFY) {
            mWorksShowEmptyIv.setVisibility(View.GONE);
            mWorksShowIv.setVisibility(View.VISIBLE);
            ImageLoader.with(this).load(bean.title.imageUrl).placeholder(R.mipmap.basebusiness_report_loading).into(mWorksShowIv);
        }

    }

    void setTitleData(UploadTitleBean.UpLoadTitle data) {
        mClassNameTv.setText(data.title);
        mTeacherNameTv.setText(data.teacherName);
        // The three parts are joined with no separator; for example, a month "3月", week "周二" and
        // time "10:00" become "3月周二10:00".
        mClassTimeTv.setText(data.month + data.week + data.time);
        mClassTypeTv.setText(data.subject);
        ImageLoader.with(this).load(data.userHead).into(mHeadIconCiv);
        mStudentNameTv.setText(data.userName);
        mStudentIdTv.setText("ID:" + data.userId);
    }

    /**
     * Only closes the loading state and shows the server message; the header keeps whatever it
     * showed before.
     */
    void getTitleFailed(String msg) {
        closeLoading();
        ShowUtils.toast("获取数据失败" + msg) ;
    }

    @Override
    protected void getImageSuccess() {
        super.getImageSuccess();
        // "IMG_ORIGIN" is the key under which the chosen image is stored. submitWorks and
        // uploadSucc read the same key, so all three must match.
        String url = getImageFilePath("IMG_ORIGIN");
        mWorksShowIv.setVisibility(View.VISIBLE);
        ImageLoader.with(getApplicationContext()).load(url).placeholder(R.mipmap.basebusiness_report_loading).into(mWorksShowIv);
        mWorksShowEmptyIv.setVisibility(View.GONE);
        mWorksAddTipTv.setVisibility(View.GONE);
        mWorksUploadBtnTv.setVisibility(View.GONE);
        mBottomTipTv.setVisibility(View.GONE);
        mEmptyTipIv.setVisibility(View.GONE);
        // The empty hints are replaced by the preview and the spacer, and the submit button
        // becomes visible.
        mTipSpace.setVisibility(View.VISIBLE);
        mBottomRightBtn.setVisibility(View.VISIBLE);

        LoggerUtil.i("tag_dev", "getImageSuccess: " + mBottomRightBtn.getText());
        Map<String, String> map = new HashMap<>();
        map.put("替换", "替换成功");
        // Reports a successful replace as an analytics event; getImageFailed sends the same event
        // name with a failure value.
        UmengEventBean.getInstance().umengEvent(this, "1_4_3_click_tihuanzuopin", map);
    }

    @Override
    protected void getImageFailed() {
        super.getImageFailed();
        LoggerUtil.i("tag_dev", "getImageFailed: ");
        ShowUtils.toast("选择作品失败");

        Map<String, String> map = new HashMap<>();
        map.put("替换", "替换失败");
        UmengEventBean.getInstance().umengEvent(this, "1_4_3_click_tihuanzuopin", map);
    }

    public void submitWorks() {
        // The loading state is shown before the path check. An empty path only shows a prompt, and
        // no upload starts.
        showLoading();
        String text = getImageFilePath("IMG_ORIGIN");
        if (TextUtils.isEmpty(text)) {
            ShowUtils.makeText(this, "请选择作品照片", Toast.LENGTH_SHORT);
        } else {
            uploadFile();
        }
    }

    @Override
    public void uploadSucc(HashMap<String, String> picResult, HashMap<String, String> videoResult) {
        // Called after the file upload. The server receives the uploaded image's URL from
        // getImageFileUrl, not the local path.
        super.uploadSucc(picResult, videoResult);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("lessonId", mLessonId);
        params.put("workId", mWorkId);//作品id
        params.put("originImage", getImageFileUrl("IMG_ORIGIN"));//作品url
        params.put("lessonType", mLessonType);
        RequestImpl.getInstance().postForCustomBean("https://onlineapi.example/api/uploadWork", params, BaseRxBean.class, new IRequest.CallBack<BaseRxBean>() {
            @Override
            public void start(Disposable disposable) {

            }

            @Override
            public void success(BaseRxBean bean) {
                // A status of 0 means success. Any other status counts as a failure and shows the
                // server's msg.
                if (bean.status == 0) {
                    uploadWorkSucc();
                } else {
                    uploadWorkFailed(bean.msg);
                }
            }

            @Override
            public void failed(String errorCode, String msg) {
                uploadWorkFailed(msg);
            }

            @Override
            public void complete() {

            }
        });
    }

    @Override
    protected void uploadFile() {
        // Only delegates to the base upload, which reports back through uploadSucc.
        super.uploadFile();
    }

    void uploadWorkSucc() {

        Map<String, String> map = new HashMap<>();
        map.put("上传", "上传成功");
        UmengEventBean.getInstance().umengEvent(this, "1_4_3_click_shanhucanzuopin", map);

        // Closes the loading state, confirms the upload and closes the screen, so the user returns
        // to the previous screen.
        closeLoading();
        ShowUtils.toast("上传成功");
        finish();
    }

    /**
     * Leaves the screen open with the chosen image, so the user can tap submit again and retry.
     */
    void uploadWorkFailed(String msg) {

        Map<String, String> map = new HashMap<>();
        map.put("上传", "上传失败");
        UmengEventBean.getInstance().umengEvent(this, "1_4_3_click_shanhucanzuopin", map);

        closeLoading();
        ShowUtils.toast(msg);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stay time is reported only if the header loaded and the screen is still in view mode.
        // Switching to re-upload or a failed header load skips it.
        if (mTitleData != null && mMode == MODE_MODIFY) {
            long endTime = System.currentTimeMillis();
            // Integer division truncates to whole seconds; for example, 125400 ms gives 125.
            long time = (endTime - startTime) / 1000;
            Map<String, String> map = new HashMap<>();
            map.put("停留时长", String.valueOf(time));
            UmengEventBean.getInstance().umengEvent(this, "1_4_3_stay_indexyichuanzuopin", map);
        }

    }

    /**
     * The playback callbacks do nothing on this screen.
     */
    @Override
    public void playCompletedCallBack(Uri path) {

    }

    @Override
    public void playStopCallBack(Uri path) {

    }
}
