/*
 * Builds the finished work-report screen on top of BaseReportActivity. When the activity is
 * created it reads the report id, mode, work info and selected data from the launching Intent and
 * queues the work's audio and images for upload. It also supplies the header and works views
 * through createTitleView and createWorksView. Callers then fill the screen with setTitleData or
 * setTitleInfo, createCommentView, setWorksInfo and createRelateStudentWork. createCommentView has
 * to run before setWorksInfo, because only its initRemark step binds the remark views that
 * setWorksInfo and the voice tap use. Voice playback state lives in mStatus, which taps and the
 * player's stop and complete callbacks change.
 */
package com.talvirio.basebusiness.activity.report;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.welravel.base.datatrace.UmengEventBean;
import com.welravel.base.user.UserManager;
import com.welravel.base.utils.LoggerUtil;
import com.welravel.base.utils.ShowUtils;
import com.welravel.base.utils.TimeUtil;
import com.welravel.uicommon.circleimage.CircleImageView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.talvirio.artmedialibcomponent.audio.play.AudioPlay;
import com.talvirio.basebusiness.R;
import com.talvirio.basebusiness.bean.report.ReportedLabelInfo;
import com.talvirio.basebusiness.bean.report.ReportingChunkData;
import com.talvirio.basebusiness.bean.report.ReportingData;
import com.talvirio.basebusiness.bean.report.ReportingTitle;
import com.talvirio.basebusiness.bean.report.ReportingUserSeriesWork;
import com.talvirio.basebusiness.bean.report.ReportingWorkInfo;
import com.talvirio.basebusiness.widget.report.PileView;
import com.talvirio.basebusiness.widget.report.ReportedChunkView;
import com.talvirio.basebusiness.widget.report.ReportingRowView;
import com.talvirio.imageloader.base.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 作品汇报界面
 */
public abstract class BaseReportedActivity extends BaseReportActivity {


    //改几个public对外使用---教习录音布局使用该对象
    public String txtRemark = "";  //文本教习
    /**
     * Heading for the text remark, taken from the first text entry in setWorksInfo and shown only
     * when txtRemark is not empty.
     */
    public String txtTitle = "";  //文本教习
    protected View mTitleView;
    protected View mWorksView;
    protected List<ReportedChunkView> mChunkViews = new ArrayList<>();
    protected TextView mTeacherNameTv;
    protected TextView mClassTypeTv;
    protected CircleImageView mHeadIconCiv;
    protected TextView mStudentNameTv;
    protected TextView mClassTimeTv;
    protected TextView mBigTitleTv;
    protected View mTitleLine;
    protected ImageView mPlayStatusIv, mWorksShowIv;
    protected TextView mVoiceDurationTv;
    protected TextView mWorksTipTv;
    protected FrameLayout mWorksVoiceLl;
    protected String title;
    protected String teachername;
    protected String time;
    protected TextView mWorksTitleTv;
    protected TextView mWorksTitleTv2;
    protected TextView mWorksTitleTv3;
    protected ReportingData mData;
    protected String recordDir;
    /**
     * Voice playback state: 1 means idle and 2 means playing. processVoiceClick switches on it,
     * and both player callbacks reset it to 1.
     */
    protected int mStatus = 1;
    protected View relateStudentWork;
    /**
     * False unless a subclass sets it, so createRelateStudentWork adds nothing by default.
     */
    protected boolean showRelateStudentWork;
    protected TextView mRemarkTxt;
    protected RelativeLayout rlRootTxtRemark;
    /**
     * Public so the remark recording layout can use it; it is passed with mPlayStatusIv to the
     * play and stop animations.
     */
    public TextView mVoiceTxt;
    protected RelativeLayout rlRootVoiceRemark;

    @Override
    public View createTitleView() {
        // Inflated with no parent, so the caller that adds this view decides its layout params.
        mTitleView = LayoutInflater.from(this).inflate(R.layout.basebusiness_layout_reported_head, null);
        mTeacherNameTv = mTitleView.findViewById(R.id.reported_head_teacher_name);
        mClassTimeTv = mTitleView.findViewById(R.id.reported_head_time);
        mClassTypeTv = mTitleView.findViewById(R.id.reported_head_type);
        mHeadIconCiv = mTitleView.findViewById(R.id.reported_head_user_ico);
        mStudentNameTv = mTitleView.findViewById(R.id.reported_head_user_name);
        mBigTitleTv = mTitleView.findViewById(R.id.reported_head_title);
        mTitleLine = mTitleView.findViewById(R.id.reported_head_line);
        // Hook called after every header view is bound, so subclasses can read or change them
        // here.
        initTitle();
        return mTitleView;
    }

    protected void initTitle() {

    }

    @Override
    public View createWorksView() {
        mWorksView = LayoutInflater.from(this).inflate(R.layout.basebusiness_layout_reported_works, null);
        mWorksTitleTv = mWorksView.findViewById(R.id.reported_works_title);
        mWorksTipTv = mWorksView.findViewById(R.id.reported_works_work_tip_download);
        mWorksShowIv = mWorksView.findViewById(R.id.reported_works_work);
        // Attaches the long-press save before the tip's visibility is set; both run each time the
        // works view is created.
        initWorks();
        // Read mode removes the download tip from layout (GONE). Other modes hide it but keep its
        // space (INVISIBLE), so it can be shown later without shifting the layout.
        if (mMode == MODE_READ) {
            mWorksTipTv.setVisibility(View.GONE);
        } else {
            mWorksTipTv.setVisibility(View.INVISIBLE);
        }
        return mWorksView;
    }

    void initWorks() {
        mWorksShowIv.setOnLongClickListener(view -> {
            // In preview mode, returning false leaves the long press unconsumed and nothing is
            // saved.
            if (this.mMode == MODE_PREVIEW) return false;
            saveWorksImg();
            return true;
        });
    }

    /**
     * Empty hook; a subclass overrides it to save the works image on long press.
     */
    public void saveWorksImg() {
    }

    void processVoiceClick() {
        LoggerUtil.i("fkj", "mStatus：" + mStatus);
        // Any mStatus other than 1 or 2 makes a tap do nothing.
        switch (mStatus) {
            case 1:
                // Set to 2 before playback starts, so a second tap during startup takes the stop
                // branch.
                mStatus = 2;
                startPlaySync(new AudioPlay.PlayerAnimaListener() {
                    @Override
                    public void playAnima() {
                        // The animation starts only when the player calls playAnima, not when the
                        // tap happens.
                        startPlayAnim(mPlayStatusIv, mVoiceTxt);
                    }
                });
                break;
            case 2:
                stopPlay();
                mStatus = 1;
                break;
        }
    }

    @Override
    public LinearLayout.LayoutParams getParam(int code) {
        // Density converts dp to pixels, for example 15dp at density 2.0 gives 30px.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        switch (code) {
            case 1:
                // Code 1 gives a full-width, wrap-height row with 15dp side margins; every other
                // code uses the base class params.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.leftMargin = (int) (15 * dm.density);
                params.rightMargin = (int) (15 * dm.density);
                return params;
            case 0:
            case 2:
            case 3:
                return super.getParam(code);
        }
        return super.getParam(code);
    }

    @Override
    public void onActivityCreateBeforeSetView(Bundle savedInstanceState) {
        super.onActivityCreateBeforeSetView(savedInstanceState);
        // The Intent extras carry all launch state. mode falls back to MODE_READ when absent.
        mReportId = getIntent().getStringExtra("reportid");
        mMode = getIntent().getIntExtra("mode", MODE_READ);
        mWorkInfo = getIntent().getParcelableExtra("KEY_WORKSINFO");
        mData = getIntent().getParcelableExtra("selectedData");
        mLessonId = getIntent().getStringExtra("lessonid");
        mCid = getIntent().getStringExtra("cid");

        // Upload files are queued only when work info was passed in, and the text remark starts
        // from that info.
        if (null != mWorkInfo) {

            txtRemark = mWorkInfo.txtRemark;
            addAudioFileFroUpload("AUDIO_RECOMMENT", mWorkInfo.audioUri);
            // 如果是默认图，并且已替换作品的添加原图上传
            if (2 == mWorkInfo.isDefaultPic  && mWorkInfo.isChangeWorks){

                addImageFileFroUpload("IMG_ORIGIN", mWorkInfo.workUri);
            }

            // Both the plain and the QR-code versions of the works image are queued on every
            // launch that carries work info.
            addImageFileFroUpload("IMG_NO_QRCODE", mWorkInfo.worksNoQrCodeUri);
            addImageFileFroUpload("IMG_QRCODE", mWorkInfo.worksQrCodeUri);
        }
        if (null != getIntent()) {
            time = getIntent().getStringExtra("time");

        }
    }

    @Override
    public void onActivityCreateAfterSetView(Bundle savedInstanceState) {
        super.onActivityCreateAfterSetView(savedInstanceState);
        // Runs after the base class has set the content view, which is when mContentView can take
        // a background.
        mContentView.setBackgroundResource(R.drawable.basebusiness_reported_conent_bg);
    }

    @Override
    public void playStopCallBack(Uri playUri) {
        // Stop and completion both return the state to idle, so the next tap starts playback
        // again.
        mStatus = 1;
        stopPlayAnim(mPlayStatusIv, mVoiceTxt);
    }

    @Override
    public void playCompletedCallBack(Uri playUri) {
        mStatus = 1;
        stopPlayAnim(mPlayStatusIv, mVoiceTxt);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Adds the remark section first, so it sits above the chunk views in mContentView. Chunks of
     * type "chunk_type_feedback" are skipped. Every view that is built goes into mChunkViews,
     * which canModify checks.
     */
    public void createCommentView(List<ReportingChunkData> chunkDatas) {
        initRemark();

        for (ReportingChunkData data : chunkDatas) {
            if (TextUtils.equals("chunk_type_feedback", data.chunkType)) {
                continue;
            }
            ReportedChunkView view = new ReportedChunkView(this);
            //综合评价默认不展开
            if (TextUtils.equals(data.chunkTitle.trim(), "综合评价")) {
                view.setExpanded(false);
            }
            // mShowMode is read only here, so setShowMode must be called before this method to
            // affect these views.
            view.setShowMode(mShowMode);
            view.setData(data);
            mContentView.addView(view, getParam(0));
            mChunkViews.add(view);
        }


    }

    /**
     * 创建相关学员作品
     * 作品数量大于0时显示 否则不显示
     */
    public void createRelateStudentWork(ReportingUserSeriesWork seriesWork, final String lessonId) {
        if (!showRelateStudentWork) return;
        // Nothing is added when the data is null, the works count is zero or less, or there are no
        // avatar URLs.
        if (seriesWork == null || seriesWork.worksNumber <= 0 || seriesWork.userHeads == null || seriesWork.userHeads.isEmpty()) {
            return;
        }
        // Passing mContentView with attachToRoot false gives the view matching layout params
        // without attaching it; it is added at the end of the method.
        relateStudentWork = LayoutInflater.from(this).inflate(R.layout.basebusiness_layout_reported_relate_student_work, mContentView, false);
        relateStudentWork.setOnClickListener(v -> {
            Map<String, String> map = new HashMap<>();
            // Analytics payload holds the current user id, the click time and the lesson id.
            map.put("用户ID", UserManager.getInstance().getCurrentUserId());
            map.put("点击时间", TimeUtil.getNow(System.currentTimeMillis()));
            map.put("课件ID", lessonId);
            UmengEventBean.getInstance().umengEvent(this, "1_9_3_app_yskc_xxbg_zpq", map);


            Bundle bundle = new Bundle();
            // Opens the works-wall URL in the web view route with an empty title.
            bundle.putString("extra_url", seriesWork.worksWallUrl);
            bundle.putString("extra_title", "");
            ARouter.getInstance().build("/basebusiness/WebViewActivity")
                    .with(bundle)
                    .navigation(this);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        PileView iconPilView = relateStudentWork.findViewById(R.id.relate_student_work_icon);
        TextView numberTxtView = relateStudentWork.findViewById(R.id.relate_student_work_num);
        // The count is capped for display: 1500 shows "999+", and 42 shows "42".
        String strNumber = (seriesWork.worksNumber > 999 ? "999+" : String.valueOf(seriesWork.worksNumber));
        numberTxtView.setText(String.format(getString(R.string.basebusiness_relate_student_work_num), strNumber));
        // One avatar per head URL, in list order, with a grey default head shown while loading and
        // on error.
        for (int i = 0; i < seriesWork.userHeads.size(); i++) {
            CircleImageView circleImageView = (CircleImageView) LayoutInflater.from(this).inflate(R.layout.basebusiness_item_relate_student_work_icon, iconPilView, false);
            ImageLoader.with(this).load(seriesWork.userHeads.get(i))
                    .placeholder(R.drawable.uicommon_icon_mine_head_grey)
                    .error(R.drawable.uicommon_icon_mine_head_grey)
                    .into(circleImageView);
            iconPilView.addView(circleImageView);
        }
        // A trailing "more" icon is always added after the avatars.
        CircleImageView circleImageView = (CircleImageView) LayoutInflater.from(this).inflate(R.layout.basebusiness_item_relate_student_work_icon, iconPilView, false);
        ImageLoader.with(this).load(R.drawable.basebusiness_item_relate_student_work_more)
                .placeholder(R.drawable.uicommon_icon_mine_head_grey)
                .error(R.drawable.uicommon_icon_mine_head_grey)
                .into(circleImageView);
        iconPilView.addView(circleImageView);
        // Appended at the end of mContentView, after whatever was added before this call.
        mContentView.addView(relateStudentWork);
    }

    //教习录音布局
    private void initRemark() {
        // This local view is separate from the mWorksView field; the field still refers to the
        // works view from createWorksView.
        View mWorksView = View.inflate(this, R.layout.basebusiness_layout_reported_remark, null);

        mWorksTitleTv2 = mWorksView.findViewById(R.id.reported_works_title2);
        mWorksTitleTv3 = mWorksView.findViewById(R.id.reported_works_title3);
        mWorksVoiceLl = mWorksView.findViewById(R.id.reported_works_voice);
        mPlayStatusIv = mWorksView.findViewById(R.id.reported_voice_play_status);
        mVoiceDurationTv = mWorksView.findViewById(R.id.reported_voice_duration);

        rlRootTxtRemark = mWorksView.findViewById(R.id.rlTxtRemark);
        mRemarkTxt = mWorksView.findViewById(R.id.tv_txt_remark);
        rlRootVoiceRemark = mWorksView.findViewById(R.id.rlVoiceRemark);
        mVoiceTxt = mWorksView.findViewById(R.id.tv_txt_voice);

        // Tapping the voice area toggles playback through the mStatus switch.
        mWorksVoiceLl.setOnClickListener(v -> {
            processVoiceClick();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);

        });

        // Starts from the base params for code 0, then sets 15dp side margins and a 10dp top
        // margin.
        LinearLayout.LayoutParams param = getParam(0);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        param.leftMargin = (int) (15 * dm.density);
        param.rightMargin = (int) (15 * dm.density);
        param.topMargin = (int) (10 * dm.density);

        mContentView.addView(mWorksView, param);
    }


    /**
     * Only stores the mode; chunk views that already exist keep the mode they were given.
     */
    public void setShowMode(ReportingRowView.ShowMode showMode) {
        mShowMode = showMode;
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }

    /**
     * Fills the header created in createTitleView, so it needs that view to exist first.
     */
    public void setTitleData(ReportingTitle data) {
        mBigTitleTv.setText(data.title);
        mTeacherNameTv.setText(data.teacherName);
        // Shows month, week and time joined by single spaces.
        mClassTimeTv.setText(data.month + " " + data.week + " " + data.time);
        mClassTypeTv.setText(data.subject);
        // An empty subject hides the divider but keeps its space.
        if (TextUtils.isEmpty(data.subject)) {
            mTitleLine.setVisibility(View.INVISIBLE);
        } else {
            mTitleLine.setVisibility(View.VISIBLE);
        }
        ImageLoader.with(this).load(data.userHead).into(mHeadIconCiv);
        mStudentNameTv.setText(data.userName);
    }

    public void setTitleInfo(ReportedLabelInfo titleInfo) {
        mTeacherNameTv.setText(titleInfo.teacherName);
        mClassTimeTv.setText(titleInfo.month + " " + titleInfo.week + " " + titleInfo.time);
        mClassTypeTv.setText(titleInfo.subject);
        ImageLoader.with(this).load(titleInfo.userHead).into(mHeadIconCiv);
        mStudentNameTv.setText(titleInfo.userName);

        // The voice comment URI becomes the playback source for later voice taps.
        mRecordFilePath = Uri.parse(titleInfo.voiceComment);
        if (!TextUtils.isEmpty(titleInfo.voiceTime)) {
            // voiceTime is read as a whole number; a non-numeric string makes Long.parseLong throw
            // NumberFormatException, and an empty one gives 0.
            mAudioDuration = Long.parseLong(titleInfo.voiceTime);
        } else {
            mAudioDuration = 0;
        }

        mVoiceDurationTv.setText(TimeUtil.format2MS2(mAudioDuration));
    }

    /**
     * Returns false with a toast until createCommentView has built at least one non-feedback chunk
     * view.
     */
    public boolean canModify() {
        if (mChunkViews.size() <= 0) {
            ShowUtils.toast("请求数据不全");
            return false;
        }
        return true;
    }

    public void setWorksInfo(ReportingWorkInfo work) {
        // 教习录音添加
        if (TextUtils.isEmpty(work.audioUri) || work.audio == null || work.audio.size() <= 0 || TextUtils.isEmpty(work.audio.get(0).value)) {
            // The voice section stays hidden unless both the audio URI and the first audio entry's
            // value are non-empty.
            rlRootVoiceRemark.setVisibility(View.GONE);
        } else {
            rlRootVoiceRemark.setVisibility(View.VISIBLE);
            mRecordFilePath = Uri.parse(work.audioUri);
            mAudioDuration = work.audioDuring;
            mVoiceDurationTv.setText(TimeUtil.format2MS2(mAudioDuration));

            // The first audio entry's value becomes the heading of the voice section.
            mWorksTitleTv2.setText(work.audio.get(0).value);
        }

        // 文本教习添加
        if (TextUtils.isEmpty(txtRemark) && work.text != null && work.text.size() > 0 && !TextUtils.isEmpty(work.text.get(0).content)) {

            // A remark already taken from the Intent's work info wins; this fills it only when it
            // is still empty.
            txtRemark = work.text.get(0).content;//文本教习
        }
        if (work.text != null && work.text.size() > 0) {
            // The heading comes from the first text entry whether or not the remark came from it.
            txtTitle = work.text.get(0).value;
        }

        // The text section is shown only when a remark exists after both sources have been
        // checked.
        if (TextUtils.isEmpty(txtRemark)) {
            rlRootTxtRemark.setVisibility(View.GONE);
        } else {
            rlRootTxtRemark.setVisibility(View.VISIBLE);
            mRemarkTxt.setText(txtRemark);
            mWorksTitleTv3.setText(txtTitle);
        }

        // Shows the QR-code version of the works image, with a loading placeholder until it
        // arrives.
        ImageLoader.with(this).load(work.worksQrCodeUri).placeholder(R.mipmap.basebusiness_report_loading).into(mWorksShowIv);

    }
}
