/*
 * Drives a report editing screen made of four parts: a header with class and student details, a
 * works section where a picked image is framed and shown, a voice-and-text remark section, and
 * chunk views for feedback and comments. onActivityCreateBeforeSetView reads the mode, work info
 * and ids from the intent, and when a saved work is passed in, its audio and images are registered
 * under fixed keys straight away. Text edits, recording results, deletions and framing results all
 * end in previewEnable, which enables the bottom right button only when canSubmit passes. Voice
 * input is a state machine in mRecordStatus, driven by the touch handler, the shared AudioRecord
 * callbacks and the playback callbacks. Framing and loading of the student's work run through
 * RxUtil chains, whose success and failure handlers update the works section.
 */
package com.talvirio.basebusiness.activity.report;

import android.Manifest;
import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welravel.base.files.FileManager;
import com.welravel.base.net.excepiton.RxCompatException;
import com.welravel.base.net.utils.RxUtil;
import com.welravel.base.utils.LoggerUtil;
import com.welravel.base.utils.ShowUtils;
import com.welravel.base.utils.TimeUtil;
import com.welravel.uicommon.circleimage.CircleImageView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.talvirio.artmedialibcomponent.audio.record.AudioCallback;
import com.talvirio.artmedialibcomponent.audio.record.AudioRecord;
import com.talvirio.artmedialibcomponent.util.LogUtils;
import com.talvirio.basebusiness.BasebusinessApp;
import com.talvirio.basebusiness.R;
import com.talvirio.basebusiness.bean.report.AudioTextItem;
import com.talvirio.basebusiness.bean.report.ReportingChunkData;
import com.talvirio.basebusiness.bean.report.ReportingData;
import com.talvirio.basebusiness.bean.report.ReportingModuleData;
import com.talvirio.basebusiness.bean.report.ReportingTitle;
import com.talvirio.basebusiness.bean.report.ReportingWorkInfo;
import com.talvirio.basebusiness.bean.report.WorkFrameInfo;
import com.talvirio.basebusiness.widget.dialog.RecordPopWindow;
import com.talvirio.basebusiness.widget.report.ReportingChunkView;
import com.talvirio.basebusiness.widget.report.ReportingRowView;
import com.talvirio.imageloader.base.ImageLoader;
import com.talvirio.imageloader.base.config.InitConfig;
import com.talvirio.runtimepermission.YQPermission;
import com.talvirio.runtimepermission.YQPermissionUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * combineWorks and initTitle are empty in this class, so what clickFrameSelect does and what
 * createTitleView adds beyond binding views depends on overrides.
 */
public abstract class BaseReportingActivity extends BaseReportActivity {

    protected TextView mClassNameTv;
    protected TextView mTeacherNameTv;
    protected TextView mClassTimeTv;
    protected TextView mClassTypeTv;
    protected CircleImageView mHeadIconCiv;
    protected TextView mStudentNameTv;
    protected TextView mStudentIdTv;
    protected View mTitleLine;
    protected View mTitleView;
    protected ReportingData mData;


    protected TextView mWorksTitleTv;
    protected TextView mWorksTipTv;
    protected TextView mWorksUploadTv;
    protected TextView mWorksReplaceTv;
    protected ImageView mWorksShowSpaceIv;
    protected RelativeLayout mParentrecomment;
    protected View mWorksShowLL;
    protected RecyclerView mFrameSelectRcv;
    protected Switch pushSwitch;
    protected TextView pushSwitchTxt;
    protected int recommendWorks;
    protected View mWorksView;

    protected int mRecordStatus = 1;//1未录音   2正在录音 3录音完成  4播放中
    protected TextView mVoiceTitleTv;
    protected TextView mVoiceTipTv;
    protected ImageView mVoiceLeftIcoIv;
    protected TextView mVoiceRightTxtTv;
    protected TextView mVoiceDurationTv;
    protected LinearLayout mVoiceStartTv;
    protected ImageView mVoiceDeleteTv;
    protected ImageView mVoicePlayStatusIv;
    private  TextView mTextTipTv;
    protected View mVoiceView;
    protected EditText mEdTextRemark;
    protected TextView mTextMax;


    /**
     * True except between an ACTION_DOWN that starts a recording and the next ACTION_UP or
     * ACTION_CANCEL; while it is false, a release cannot start playback.
     */
    private boolean isCanPlay=true;
    /**
     * Holds the feedback and comment chunk views added by createCommentView; canSubmit needs it
     * non-empty and every view complete, and isModified asks each view for changes.
     */
    protected List<ReportingChunkView> mChunkViews = new ArrayList<>();
    protected List<WorkFrameInfo> mWorkFrameInfo = new ArrayList<>();
    protected int frameIndex;
    /**
     * Frame id of the saved work; isModified compares it with mWorkInfo.mFrameId, and an empty
     * value turns frame checking off.
     */
    public String mOldFrameId;
    private RecordPopWindow recordPop;
    /**
     * Time of the last accepted ACTION_DOWN on the record button, used to drop a new press within
     * 700 ms.
     */
    private long mLastRecordPress = 0;
    /**
     * Set in onPause and cleared in onResume; showRecordDailog reads it so the popup is not shown
     * while the activity is paused.
     */
    private boolean mIsActivityPausing =false;
    /**
     * Set once an image is picked in getImageSuccess; isModified counts it as a frame change.
     */
    private boolean hasSelectWork = false;


    public BaseReportingActivity() {
        // One popup per activity, reused for every recording: showRecordDailog shows it, the
        // countdown callback updates it, and closeRecordingDailog or the recorder callbacks
        // dismiss it.
        recordPop = new RecordPopWindow(this,this);
    }


    @Override
    public View createTitleView() {
        // The header is inflated without a parent and returned unattached; setTitleData later
        // fills the views bound below.
        mTitleView = LayoutInflater.from(this).inflate(R.layout.basebusiness_layout_reporting_head, null);
        mClassNameTv = mTitleView.findViewById(R.id.report_head_class_name_tv);
        mTeacherNameTv = mTitleView.findViewById(R.id.report_head_teacher_name_tv);
        mClassTimeTv = mTitleView.findViewById(R.id.report_head_time_tv);
        mClassTypeTv = mTitleView.findViewById(R.id.report_head_type_tv);

        mHeadIconCiv = mTitleView.findViewById(R.id.report_head_user_ico);
        mStudentNameTv = mTitleView.findViewById(R.id.report_head_student_name_tv);
        mStudentIdTv = mTitleView.findViewById(R.id.report_head_student_id_tv);

        mTitleLine = mTitleView.findViewById(R.id.report_head_line);
        // Runs after all header views are bound, so an initTitle override can use them.
        initTitle();
        return mTitleView;
    }


    @Override
    public View createWorksView() {
        mWorksView = LayoutInflater.from(this).inflate(R.layout.basebusiness_layout_reporting_works, null);
        mWorksTitleTv = mWorksView.findViewById(R.id.report_class_work_title);
        mWorksTipTv = mWorksView.findViewById(R.id.report_class_work_tip);
        mWorksUploadTv = mWorksView.findViewById(R.id.report_class_work_upload);
        mWorksShowSpaceIv = mWorksView.findViewById(R.id.report_class_work_img);
        mFrameSelectRcv = mWorksView.findViewById(R.id.report_class_work_frames);
        mWorksReplaceTv= mWorksView.findViewById(R.id.report_class_work_replce);
        pushSwitch=mWorksView.findViewById(R.id.push_prodction_switch);
        mParentrecomment=(RelativeLayout) mWorksView.findViewById(R.id.rl_parent_recomment);
        pushSwitchTxt=mWorksView.findViewById(R.id.tvswitchTxt);

        // Frame choices scroll horizontally in a single row.
        mFrameSelectRcv.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        // initWorks uses the upload, replace and switch views bound above, so it has to come last.
        initWorks();
        return mWorksView;
    }

    /**
     *  初始化btn状态
     */
    protected void initWorks() {
        // Upload and replace do the same thing, so replacing an image takes the same path as the
        // first upload.
        mWorksUploadTv.setOnClickListener(v -> {
            selectWorkImg();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        mWorksReplaceTv.setOnClickListener(v -> {
            selectWorkImg();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // The switch starts from the saved recommendWorks flag; it is set before the listener is
        // attached, so this initial value does not pass through the listener and the
        // recommendWorks field keeps its value.
        if (mWorkInfo!=null && mWorkInfo.recommendWorks == 1) {
            pushSwitch.setChecked(true);
        } else {
            pushSwitch.setChecked(false);
        }

        // On each user toggle, recommendWorks is set to 1 or 0 to match the switch.
        pushSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                recommendWorks = 1;//1打开  0关闭
            }else {
                recommendWorks = 0;
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
        });
    }

    /**
     * 加载装裱模板图片
     */
    protected void loadFrameImg() {
        //加载相框
        File tempDir = FileManager.getWorkFrameTempDir(this);
        // Both local paths are stored on each info before its download starts;
        // checkFrameDownloadStat later tests exactly these paths. Each file name combines the
        // frame id and the current time in milliseconds; the background name adds a "_bg" suffix.
        for (WorkFrameInfo info : mWorkFrameInfo) {
            Log.e("lhq", "readyLoadFrame: " + info.photo_frame);
            File frameFile = new File(tempDir + File.separator + info.id + "_" + System.currentTimeMillis() + ".png");
            info.localFramePath = frameFile.getPath();
            FileManager.downloadFile(info.photo_frame, frameFile.getPath());

            File bgFile = new File(tempDir + File.separator + info.id + "_" + System.currentTimeMillis() + "_bg.png");
            info.localBgPath = bgFile.getPath();
            FileManager.downloadFile(info.photo_img, bgFile.getPath());
        }
    }

    /**
     * 下载小程序二维码图片
     */
    protected void loadQRImg(){
        // The target name is built from the current time, and the path is stored in
        // mLocalQRImgPath before the download call; mImgInfo must already be set.
        File tempDir = FileManager.getImageCacheDir(this);
        File qrShare = new File(tempDir + File.separator + "_" + System.currentTimeMillis() + "xiaochengxuImage.png");
        mLocalQRImgPath= qrShare.getPath();
        FileManager.downloadFile(mImgInfo.xiaochengxuImage, qrShare.getPath());
    }
    /**
     * 下载说明图片
     */
    protected void loadDesImg(){
        // Same pattern as loadQRImg, with the path kept in mLocalDesImgPath and the source taken
        // from mImgInfo.textLeftImage.
        File tempDir = FileManager.getImageCacheDir(this);
        File qrDesShare = new File(tempDir + File.separator + "_" + System.currentTimeMillis() + "textLeftImage.png");
        mLocalDesImgPath = qrDesShare.getPath();
        FileManager.downloadFile(mImgInfo.textLeftImage, qrDesShare.getPath());
    }
    /**
     * 作品装裱时候 模板是否下载完成
     * 0：未下载完成  1：部分下载完成  2：全部下载完成
     */
    protected int checkFrameDownloadStat() {
        // Expects loadFrameImg to have filled localBgPath and localFramePath for every entry,
        // since new File(null) throws a NullPointerException.
        int result = 0;
        int workFrameInfoSize = mWorkFrameInfo.size();
        int count = 0;
        for (WorkFrameInfo info : mWorkFrameInfo) {
            File bgFile = new File(info.localBgPath);
            File frameFile = new File(info.localFramePath);
            // A frame counts only when both its background file and its frame file exist on disk.
            if (bgFile.exists() && frameFile.exists()) {
                count++;
            }
        }
        // With an empty list, count and size are both 0, so the result is 2. Example: with three
        // frames of which two are complete, count is 2 and the result is 1; with none complete the
        // result is 0.
        if (count == mWorkFrameInfo.size()) {
            result = 2;
        } else if (count > 0 && count < workFrameInfoSize) {
            result = 1;
        }
        return result;
    }


    public void selectWorkImg() {
        selectAndShowImg();
    }

    @Override
    protected void getImageSuccess() {
        // Base handling runs first; then isDefaultPic 2 marks a picked image, which
        // clickFrameRunSucc checks before showing the framed result.
        super.getImageSuccess();
        if (mImgInfo!=null) {
            mImgInfo.isDefaultPic = 2;
        }
        // Recommending the work is allowed only after an image is picked, and the label color
        // changes along with it.
        pushSwitch.setEnabled(true);
        pushSwitchTxt.setTextColor(Color.parseColor("#666666"));
        // In update mode, isModified counts this as a frame change.
        hasSelectWork = true;
        // The indicator is closed by clickFrameRunSucc or by clickFrameRunFailed, whichever the
        // chain reaches.
        showLoading();
        clickFrameSelect();
    }


    protected void clickFrameSelect() {
        // combineWorks runs inside RxUtil.opDb and its result passes through the RxUtil.netUI
        // transformer; success calls clickFrameRunSucc, and an error goes through
        // RxCompatException to clickFrameRunFailed.
        RxUtil.opDb(() -> combineWorks())
                .compose(RxUtil.netUI())
                .subscribe(obj -> clickFrameRunSucc(),
                        new RxCompatException(thr -> clickFrameRunFailed(thr)));
    }


    protected void clickFrameRunSucc() {
        // 装裱成功后 切换显示装裱后的作品图片
        if ((mWorkInfo != null && mWorkInfo.isDefaultPic == 2) || (mImgInfo != null && mImgInfo.isDefaultPic == 2)) {
            mWorksReplaceTv.setVisibility(View.VISIBLE);//作品装裱
            mWorksTipTv.setVisibility(View.GONE);//状态提示语（九张卡片）
            mWorksUploadTv.setVisibility(View.GONE);//作品装裱上传
            mWorksShowSpaceIv.setAdjustViewBounds(true);
            // Decodes the file registered under IMG_NO_QRCODE; BitmapFactory.decodeFile returns
            // null for a missing or unreadable file, which leaves the view empty.
            Bitmap bitmap = BitmapFactory.decodeFile(getImageFilePath("IMG_NO_QRCODE"));
            mWorksShowSpaceIv.setImageBitmap(bitmap);
        }
        // Runs even when neither flag is 2, so every success settles the button state and the
        // loading indicator.
        previewEnable();
        closeLoading();

    }

    protected void clickFrameRunFailed(Throwable throwable) {
        ShowUtils.toast("作品装裱失败，请重试");
        closeLoading();
        // Puts the works section back into its upload-prompt state so the user can pick again.
        mWorksReplaceTv.setVisibility(View.GONE);
        mWorksTipTv.setVisibility(View.VISIBLE);
        mWorksUploadTv.setVisibility(View.VISIBLE);
    }

    public void showWorkFrame() {
        mFrameSelectRcv.setVisibility(View.VISIBLE);
    }


    /**
     * 语音跟文本说的
     *
     * @return 语音与文本备注的布局
     */
    public View createVoiceView() {//语音布局
        // Each call inflates a new voice view and rebinds the voice fields to it;
        // createCommentView calls it once per build.
        mVoiceView = LayoutInflater.from(this).inflate(R.layout.basebusiness_layout_reporting_voice, null);
        mVoiceTitleTv = mVoiceView.findViewById(R.id.report_class_voice_title);
        mVoiceTipTv = mVoiceView.findViewById(R.id.report_class_voice_tip);
        mVoiceStartTv = mVoiceView.findViewById(R.id.report_class_voice_recoder);
        mVoiceDeleteTv = mVoiceView.findViewById(R.id.report_class_voice_delete);
        mVoicePlayStatusIv = mVoiceView.findViewById(R.id.report_class_voice_play_status);
        mVoiceDurationTv = mVoiceView.findViewById(R.id.report_class_voice_duration);
        mVoiceLeftIcoIv = mVoiceView.findViewById(R.id.report_class_voice_recoder_iv);
        mVoiceRightTxtTv = mVoiceView.findViewById(R.id.report_class_voice_recoder_tv);
        mTextTipTv=mVoiceView.findViewById(R.id.report_class_text_title);
        mEdTextRemark=mVoiceView.findViewById(R.id.et_report_txt_remark);
        mTextMax=mVoiceView.findViewById(R.id.tv_report_txt_remark_max);
        // Both init methods use the views bound above, so they run after binding.
        initVoice();
        initTxtRemark();
        return mVoiceView;
    }

    /**
     * 监听editText 字符串改变
     */
    void initTxtRemark() {

        // Returning an empty string drops the whole inserted text if any character in it matches,
        // and returning null accepts the input unchanged. A paste with a single match therefore
        // inserts nothing.
        InputFilter emojiFilter = new InputFilter() {
            // The first two ranges are written as surrogate pairs, so with Java's code-point
            // matching they cover supplementary characters; the third is a plain BMP range.
            Pattern emoji = Pattern.compile("[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]",
                    Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

            @Override
            public CharSequence filter(CharSequence charSequence, int start, int end, Spanned spanned, int i2, int i3) {
                Matcher emojiMatcher = emoji.matcher(charSequence);
                if (emojiMatcher.find()) {
                    return "";
                }
                return null;
            }
        };
        // setFilters replaces any filters from the layout; the length filter caps the remark at
        // 200 characters, the figure the counter below assumes.
        mEdTextRemark.setFilters(new InputFilter[]{
                emojiFilter,

                new InputFilter.LengthFilter(200)});
        mEdTextRemark.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the current length against the 200 cap, e.g. 37 characters show as 37/200.
                mTextMax.setText(s.length()+"/200");
            }

            @Override
            public void afterTextChanged(Editable s) {
                // canSubmit reads this text when there is no recording, so each edit rechecks the
                // button.
                previewEnable();//能不能点击
            }
        });


    }
    /**
     * 描述：录音部分的逻辑处理
     * 按住录音，松开停止录音；录音完成后点击播放或停止播放
     */
    @SuppressLint("ClickableViewAccessibility")
    void initVoice() {
        // Holding the button in state 1 starts a recording and releasing it stops it; a later
        // short tap in state 3 or 4 toggles playback through processVoiceClick. The handler
        // returns true every time, so it keeps receiving the rest of the gesture.
        mVoiceStartTv.setOnTouchListener(new View.OnTouchListener() {
            // Start time of the current press, kept per listener to measure how long the finger
            // stayed down.
            private long mDownTime;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                LoggerUtil.i("fkj", "onTouchEvent: " + event.getAction());
                // Only ACTION_DOWN is dropped here; the matching UP still reaches the switch
                // below.
                if (System.currentTimeMillis() - mLastRecordPress < 700 && event.getAction() == MotionEvent.ACTION_DOWN) {
                    //忽略700ms内的重复按下
                    return true;
                }
                // Without microphone permission every event is consumed and a permission request
                // starts with no listener, so the user has to press again after granting it.
                if(!YQPermissionUtil.isGranted(BaseReportingActivity.this, Manifest.permission.RECORD_AUDIO)){
                    YQPermission.getInstance(BaseReportingActivity.this).permission(Manifest.permission.RECORD_AUDIO).withListener(null).start();
                    return true;
                }
                LoggerUtil.i("lhq", "onTouch: can process " + MotionEvent.actionToString(event.getAction()) + " mRecordStatus = " + mRecordStatus + " ][ " + event.getAction() + " ]");
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN://短按事件
                        LoggerUtil.i("fkj", "ACTION_DOWN:" + "----mRecordStatus" + mRecordStatus);
                        // If the recording ends while the finger is still down, recordFinishRemind
                        // sets state 3 before the release; clearing isCanPlay stops that same
                        // release from starting playback.
                        if (1 == mRecordStatus) {
                            isCanPlay = false;//本次按下用于录音，抬起时不播放
                        }
                        // Both timestamps are set on every accepted press, in any state.
                        mLastRecordPress = System.currentTimeMillis();
                        mDownTime = System.currentTimeMillis();
                        // The state moves to 2 right after startRecord, so the matching release is
                        // handled as stopping a recording.
                        if (mRecordStatus == 1) { //按下显示窗口
                            startRecord();
                            mRecordStatus = 2;
                            showRecordDailog();
                            showVoiceViewStatus(mRecordStatus);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL://离开窗口，
                        LoggerUtil.e("lhq", "onTouch: up cancel ");
                        if (mRecordStatus == 2) {
                            LoggerUtil.i("fkj", "mRecordStatus:" + mRecordStatus);
                            // stopRecord only tells the recorder to stop; the new state arrives
                            // later through recordFinishRemind or recordTooShortRemind.
                            stopRecord();
                            closeRecordingDailog();
                        } else {
                            LoggerUtil.i("fkj", "mRecordStatus:" + mRecordStatus);
                            //处理录音完成后的逻辑
                            long dif = System.currentTimeMillis() - mDownTime;
                            LoggerUtil.e("lhq", "onTouch: dif = " + dif + " " + MotionEvent.actionToString(event.getAction()));
                            // Playback toggles only on a real release, not a cancel, that lasted
                            // over 50 ms, with no recording just ended and a recording present.
                            // Example: a 30 ms tap in state 3 does nothing.
                            if (dif > 50 && event.getAction() == MotionEvent.ACTION_UP && isCanPlay && (mRecordStatus == 3 || mRecordStatus == 4)) { //控制当快速点击时状态跟播放不一致的情况
                                processVoiceClick();
                            }
                        }
                        // Reset on every release or cancel, so the next tap can play.
                        isCanPlay = true;

                        break;
                }

                return true;
            }
        });


        mVoiceDeleteTv.setOnClickListener(v -> {
            deletVoice();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

    }

    /**
     * 描述：删除语音文件，终止文件播放
     */
    public void deletVoice() {
        LogUtils.i("改变状态deletVoice");
        // Reset to state 1 before redrawing, because showVoiceViewStatus reads this field and not
        // its argument.
        mRecordStatus = 1;
        mRecordFilePath = null;
        // Now that mRecordFilePath is null, canSubmit again needs a non-empty text remark.
        previewEnable();//重新判断提交、预览按钮的状态
        // Passes null under the AUDIO_RECOMMENT key that recordFinishRemind and
        // onActivityCreateBeforeSetView fill with a path.
        addAudioFileFroUpload("AUDIO_RECOMMENT", null);
        showVoiceViewStatus(mRecordStatus);
        // Playback is stopped only when isPLaying reports it running.
        if (isPLaying) {
            stopPlay();
            stopPlayAnim(mVoicePlayStatusIv);
        }
    }

    /**
     * 描述：播放语音文件，终止文件播放
     */
    void processVoiceClick() {

        // States 1 and 2 change nothing; state 3 starts playback and moves to 4, and state 4 stops
        // it and moves back to 3.
        switch (mRecordStatus) {
            case 1:
                break;
            case 2:
                break;
            case 3:
                startPlay();
                startPlayAnim(mVoicePlayStatusIv);
                mRecordStatus = 4;//切换为播放中
                break;
            case 4:
                stopPlay();
                stopPlayAnim(mVoicePlayStatusIv);
                mRecordStatus = 3;//播放状态关闭
                break;
        }
        // Skipped when the state ends at 3; showVoiceViewStatus gives states 3 and 4 the same
        // visibilities, so only state 3's duration text would differ.
        if (mRecordStatus != 3) {
            LogUtils.i("改变状态processVoiceClick");
            showVoiceViewStatus(mRecordStatus);
        }
    }

    /**
     * @param status 控制语音录制UI显示效果（实际按 mRecordStatus 显示）
     */
    public void showVoiceViewStatus(int status) {

        // The status argument is not used; each branch reads mRecordStatus.
        LogUtils.i("状态" + mRecordStatus);
        if (mRecordStatus == 1) {
            mVoiceLeftIcoIv.setImageResource(R.mipmap.basebusiness_voice_record);
            mVoiceRightTxtTv.setText("按住开始录音");
            changeDelOrReStatus(View.GONE);//删除按钮隐藏
            changePlayStatus(View.GONE);//播放按钮与时长隐藏
            changeRecordStatus(View.VISIBLE);//录音显示
        } else if (mRecordStatus == 2) {

            mVoiceLeftIcoIv.setImageResource(R.mipmap.basebusiness_voice_record);
            mVoiceRightTxtTv.setText("松开停止录音");
            changeDelOrReStatus(View.GONE);//删除按钮隐藏
            changePlayStatus(View.GONE);//播放按钮与时长隐藏
            changeRecordStatus(View.VISIBLE);//录音显示
        } else if (mRecordStatus == 3) {
            LogUtils.i("显示播放按钮" + mRecordStatus);

            // A duration of 0 or less leaves the duration view's current text as it is.
            if (mAudioDuration > 0) {
                mVoiceDurationTv.setText(TimeUtil.format2MS2(mAudioDuration));//记录音时长
            }
            changeDelOrReStatus(View.VISIBLE);//删除按钮显示
            changePlayStatus(View.VISIBLE);//播放按钮与时长显示
            changeRecordStatus(View.GONE);//录音隐藏
        } else if (mRecordStatus == 4) {
            changeDelOrReStatus(View.VISIBLE);//删除按钮显示
            changePlayStatus(View.VISIBLE);//播放按钮与时长显示
            changeRecordStatus(View.GONE);//录音隐藏
        }

    }

    public void changeDelOrReStatus(int delVisible) {
        mVoiceDeleteTv.setVisibility(delVisible);
    }

    public void changePlayStatus(int playVisible) {
        mVoicePlayStatusIv.setVisibility(playVisible);
        mVoiceDurationTv.setVisibility(playVisible);
    }

    public void changeRecordStatus(int recordVisible) {

        // The record button also holds the playback controls, so its background switches between
        // the record style and the play style.
        if (recordVisible == View.VISIBLE) {
            mVoiceStartTv.setBackgroundResource(R.drawable.basebusiness_report_class_record_bg);
        } else {
            mVoiceStartTv.setBackgroundResource(R.drawable.basebusiness_report_class_voice_play_status_bg);
        }
        mVoiceLeftIcoIv.setVisibility(recordVisible);
        mVoiceRightTxtTv.setVisibility(recordVisible);
    }

    /**
     * 开始录音
     */
    public void startRecord() {
        // AudioRecord.Companion.get() serves as a shared recorder, and a fresh callback is set
        // before every doRecord so that events update this activity's current state.
        AudioRecord.Companion.get().setAudioCallbakListener(new AudioCallback() {
            @Override
            public void recordTooShortRemind() {
                super.recordTooShortRemind();
                LoggerUtil.e("lhq", " setAudioShortTipView " );
                if (recordPop != null) {
                    recordPop.dismissView();
                }
                // A recording that is too short returns to state 1 with no file, so no upload is
                // registered.
                mRecordStatus = 1;
                LogUtils.i("改变状态recordTooShortRemind");
                showVoiceViewStatus(mRecordStatus);
                ShowUtils.toast("录音时间过短");
            }

            @Override
            public void recordCancelRemind() {
                super.recordCancelRemind();
                //取消录音提醒
                LoggerUtil.e("lhq", "recordCancelRemind: " );
            }

            @Override
            public void recordDestroyRemind() {
                super.recordDestroyRemind();
                LoggerUtil.e("lhq", "recordDestroyRemind: " );
            }

            @Override
            public void recordBeforeTimeout10Senc(int count) {
                super.recordBeforeTimeout10Senc(count);
                // Countdown values reach the popup only while it is showing.
                if (recordPop != null && recordPop.isShowing()){
                    recordPop.countdown(count);
                }

            }

            @Override
            public void recordFinishRemind(@org.jetbrains.annotations.Nullable Uri uri, int duration) {
                super.recordFinishRemind(uri, duration);
                LogUtils.i( "录制的音频文件：" + uri);
                // Posted with runOnUiThread because it touches views and state that the touch
                // handler also reads.
                runOnUiThread(() -> {
                    if (recordPop != null){
                        recordPop.dismissView();
                    }
                    // A null uri means no file was produced, so the voice section falls back to
                    // state 1.
                    if (uri == null) {
                        mRecordStatus = 1;
                        LogUtils.i("改变状态recordFinishRemind1");
                        showVoiceViewStatus(mRecordStatus);
                    } else {
                        // The path is set before previewEnable so canSubmit sees the new
                        // recording.
                        mRecordFilePath = uri;
                        previewEnable();//重新判断提交、预览按钮的状态
                        mAudioDuration = duration;
                        mRecordStatus = 3;

                        showVoiceViewStatus(mRecordStatus);
                        // Registers the new file under the same key that
                        // onActivityCreateBeforeSetView uses for saved audio.
                        addAudioFileFroUpload("AUDIO_RECOMMENT", mRecordFilePath.getPath());

                        // In update mode, the saved work info also takes the new duration.
                        if (mMode == MODE_UPDATE) {
                            mWorkInfo.audioDuring = mAudioDuration;
                        }
                    }
                });
            }

            @Override
            public void recordDbChangedRemind(int db) {
                super.recordDbChangedRemind(db);
            }
        });
        AudioRecord.Companion.get().doRecord(this);
    }

    /**
     * 停止录音
     */
    public void stopRecord() {
        // Also called from onDestroy, so the shared recorder is told to stop when the activity is
        // destroyed.
        AudioRecord.Companion.get().stopRecord();
    }

    @Override
    public void playStopCallBack(@org.jetbrains.annotations.Nullable Uri uri) {
        // Ignored after deletVoice has reset to state 1, so a late stop callback does not bring
        // back a deleted recording.
        if (mRecordStatus != 1) {
            mRecordStatus = 3;
            LogUtils.i("改变状态playStopCallBack");
            // showVoiceViewStatus ignores the argument 1 and draws state 3 from mRecordStatus.
            showVoiceViewStatus(1);
            stopPlayAnim(mVoicePlayStatusIv);
        }
    }

    @Override
    public void playCompletedCallBack(@org.jetbrains.annotations.Nullable Uri uri) {
        // Handled the same way as playStopCallBack, for playback that reached its end.
        if (mRecordStatus != 1) {
            mRecordStatus = 3;
            LogUtils.i("改变状态playCompletedCallBack");
            showVoiceViewStatus(1);
            stopPlayAnim(mVoicePlayStatusIv);
        }
    }


    /**
     * 重要逻辑 采用实时判断模式，来控制 作品发布按钮是否可以点击
     * <p>
     * 创建或修改模式下，根据 canSubmit() 设置按钮的样式和是否可点击
     */
    @Override
    protected void previewEnable() {
        //内容填写完成后 根据是否可以提交 设置按钮的样式和点击事件
        if (mMode == MODE_CREATING || mMode == MODE_UPDATE) {
            // In any other mode the button is left as it is.
            boolean canSubmit = canSubmit();
            if (canSubmit) {

                mBottomRightTv.setBackgroundResource(R.drawable.basebusiness_report_class_preview_enable_bg);
            } else {

                mBottomRightTv.setBackgroundResource(R.drawable.basebusiness_report_class_preview_disable_bg);
            }
            mBottomRightTv.setEnabled(canSubmit);
        }
    }

    /**
     * 是否可以提交作品
     */
    protected boolean canSubmit() {

        // With no chunk views nothing can be submitted, even if a recording or text exists.
        if (mChunkViews.isEmpty()) {
            return false;
        }
        //没有录音时 文本备注不能为空
        if (mRecordFilePath==null){
            // A remark made only of spaces counts as empty after trim; if the text view was never
            // created, the check is skipped.
            if (mEdTextRemark!=null&&TextUtils.isEmpty(mEdTextRemark.getText().toString().trim())){
                return false;
            }
        }

        boolean canSubmit = true;

        // Stops at the first chunk whose completeSelect returns false.
        for (ReportingChunkView view : mChunkViews) {
            if (!view.completeSelect()) {
                canSubmit = false;
                break;
            }
        }

        // In update mode, a complete form must also differ from the saved work.
        if (canSubmit && mMode == MODE_UPDATE) {
            canSubmit = isModified();
        }

        return canSubmit;
    }


    /**
     *  是否修改过作品相关内容的逻辑
     * @return 相框、语音文本或评论任一有修改时返回 true
     */
    protected boolean isModified() {
        // Expects mWorkInfo to be set, as it is read without a null check; previewEnable reaches
        // this only in MODE_UPDATE.
        boolean modified = false;
        //判断相框是否发生变化
        boolean frameModified = false;
        // With no saved frame id, neither a picked image nor a changed frame counts here.
        if (!TextUtils.isEmpty(mOldFrameId)) {
            if (hasSelectWork || !TextUtils.equals(mOldFrameId, mWorkInfo.mFrameId)) {
                frameModified = true;
            }
        }
        boolean audioOrTextModified = false;
        // If the saved work lacks an audio entry or a text entry, the remark is treated as
        // changed.
        if (mWorkInfo.audio==null||mWorkInfo.audio.size()<=0||mWorkInfo.text==null||mWorkInfo.text.size()<=0){
            audioOrTextModified =true;
        }else {
            String audioOld = mWorkInfo.audio.get(0).content;
            String textOld = mWorkInfo.text.get(0).content;
            String textNew = null;
            if (mEdTextRemark != null) {
                textNew = mEdTextRemark.getText().toString().trim();
            }
            // Below, a path starting with http is treated as the saved audio left in place, and
            // any other path as a new recording.
            if (TextUtils.isEmpty(textNew)){
                if (mRecordFilePath==null){
                    // Leaves the whole method, so frame and chunk changes are not checked;
                    // canSubmit has already refused this case when the text view exists.
                    return false;
                }else if (mRecordFilePath.toString().startsWith("http")){
                    // Text was cleared and the saved audio kept: changed only if the saved text
                    // was non-empty.
                    if (!TextUtils.isEmpty(textOld)){
                        audioOrTextModified =true;
                    }else {
                        audioOrTextModified =false;
                    }
                }else {
                    audioOrTextModified =true;
                }
            }else {
                if (mRecordFilePath  != null){
                    // Example: saved text abc, new text abc and an http audio path give false; new
                    // text abd gives true.
                    if  (mRecordFilePath .toString().startsWith("http")){
                        if (!TextUtils.equals(textOld,textNew)){
                            audioOrTextModified =true;
                        }else {
                            audioOrTextModified =false;
                        }
                    }else {
                        audioOrTextModified =true;
                    }
                }else {
                    // No recording now: changed if the text differs, or if the saved work had
                    // audio, since that audio is gone. Example: unchanged text with a saved audio
                    // entry gives true.
                    if (!TextUtils.equals(textOld,textNew)){
                        audioOrTextModified =true;
                    }else {
                        if (!TextUtils.isEmpty(audioOld)){
                            audioOrTextModified =true;
                        }else {
                            audioOrTextModified =false;
                        }
                    }
                }
            }

        }
        boolean chunkModified = false;
        // Stops at the first chunk that reports a change.
        for (ReportingChunkView chunkView : mChunkViews) {
            if (chunkView.isModified()) {
                chunkModified = true;
                break;
            }
        }

        if (frameModified || audioOrTextModified || chunkModified) {
            modified = true;
        }
        return modified;
    }

    //region override function

    @Override
    public void onActivityCreateBeforeSetView(Bundle savedInstanceState) {
        super.onActivityCreateBeforeSetView(savedInstanceState);
        // Reads the launch extras by key; the mode defaults to MODE_CREATING when absent.
        mLessonId = getIntent().getStringExtra("lessonid");
        mMode = getIntent().getIntExtra("mode", BaseReportActivity.MODE_CREATING);
        mWorkInfo = getIntent().getParcelableExtra("KEY_WORKSINFO");
        mData = getIntent().getParcelableExtra("selectedData");
        mReportId = getIntent().getStringExtra("KEY_REPORTID");
        mCid = getIntent().getStringExtra("cid");

        // A saved work's audio and both images are registered under the keys that later steps
        // read, e.g. IMG_NO_QRCODE in clickFrameRunSucc.
        if(mWorkInfo!=null){
            addAudioFileFroUpload("AUDIO_RECOMMENT", mWorkInfo.audioUri);
            addImageFileFroUpload("IMG_NO_QRCODE", mWorkInfo.worksNoQrCodeUri);
            addImageFileFroUpload("IMG_QRCODE", mWorkInfo.worksQrCodeUri);
        }
    }

    @Override
    public void onActivityCreateAfterSetView(Bundle savedInstanceState) {
        super.onActivityCreateAfterSetView(savedInstanceState);

    }

    @Override
    protected void onDestroy() {
        // Base teardown runs first, then the shared recorder is stopped.
        super.onDestroy();
        stopRecord();
    }

    //endregion

    //region 页面状态处理

    public void createCommentView(List<ReportingChunkData> data) {
        // The list is rebuilt from data, so canSubmit and isModified see only the chunk views
        // created here.
        mChunkViews.clear();

        boolean hasFeedback = false;
        ReportingChunkData feedbackData = null;
        // Only the first chunk of type chunk_type_feedback is used; it goes above the remark
        // section, and the later loop skips every feedback chunk.
        for (ReportingChunkData chunkData : data) {
            if (TextUtils.equals(chunkData.chunkType, "chunk_type_feedback")) {
                hasFeedback = true;
                feedbackData = chunkData;
                break;
            }
        }
        //增加老师反馈
        if (hasFeedback && feedbackData != null) {
            addDivider();
            ReportingChunkView feedbackView = new ReportingChunkView(this);
            feedbackView.setShowMode(mShowMode);
            feedbackView.setData(feedbackData);
            mContentView.addView(feedbackView, getParam(0));
            mChunkViews.add(feedbackView);
        }

        //增加语音跟文本说的
        View voiceView = createVoiceView();
        // The remark section sits between the feedback and the comment chunks; its views are not
        // in mChunkViews, so canSubmit checks them separately.
        if (voiceView != null) {
            mContentView.addView(voiceView, getParam(2));
        }
        //增加老师评论
        if (data != null && data.size() > 0) {
            addDivider();
        }
        for (ReportingChunkData chunkData : data) {
            if (!TextUtils.equals(chunkData.chunkType, "chunk_type_feedback")) {
                ReportingChunkView chunkView = new ReportingChunkView(this);
                chunkView.setShowMode(mShowMode);
                // Comment chunks show stars only while creating or updating.
                if (TextUtils.equals(chunkData.chunkType, "chunk_type_comment")) {
                    for (ReportingModuleData moduleData : chunkData.moduleDatas) {
                        moduleData.showStar = mMode == MODE_CREATING || mMode == MODE_UPDATE;
                    }
                }
                chunkView.setData(chunkData);
                mContentView.addView(chunkView, getParam(0));
                mChunkViews.add(chunkView);
            }
        }
        // Settles the button once all chunk views are in place.
        previewEnable();
    }

    private void addDivider() {
        //分割线高8dp
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        View divider = new View(this);
        divider.setLayoutParams(new LinearLayout.LayoutParams(-1, height));
        // An opaque color in ARGB form.
        divider.setBackgroundColor(Color.parseColor("#fff7f7f7"));
        mContentView.addView(divider);
    }

    /**
     * Must be set before createCommentView, which passes mShowMode to every chunk view it creates.
     */
    public void setShowMode(ReportingRowView.ShowMode mShowMode) {
        this.mShowMode = mShowMode;
    }

    protected void initTitle() {
    }

    /**
     * Empty here; clickFrameSelect runs it through RxUtil.opDb, and whatever it does comes before
     * clickFrameRunSucc.
     */
    public void combineWorks() {
    }

    public void setTitleData(ReportingTitle title) {
        mClassNameTv.setText(title.title);
        mTeacherNameTv.setText(title.teacherName);
        // Joins month, week and time with single spaces.
        mClassTimeTv.setText(title.month + " " + title.week + " " + title.time);
        mClassTypeTv.setText(title.subject);
        // INVISIBLE keeps the line's space in the layout when there is no subject.
        if (TextUtils.isEmpty(title.subject)) {
            mTitleLine.setVisibility(View.INVISIBLE);
        } else {
            mTitleLine.setVisibility(View.VISIBLE);
        }
        //头像
        ImageLoader
                .with(this)
                .load(title.userHead)
                .placeholder(R.drawable.uicommon_icon_mine_head)
                .error(R.drawable.uicommon_icon_mine_head)
                .into(mHeadIconCiv);

        // Names longer than five characters are cut to their first five plus an ellipsis, so a
        // seven-character name shows five characters and "..."; userName must not be null.
        if (title.userName.length() > 5) {
            mStudentNameTv.setText(title.userName.substring(0, 5) + "...");
        } else {
            mStudentNameTv.setText(title.userName);
        }
        mStudentIdTv.setText("ID:" + title.userId);
    }

    public void setRemarkData(List<AudioTextItem> voiceList, List<AudioTextItem> textList) {
        // Only the first item of each list is used; a null or empty list leaves the labels
        // unchanged.
        if (voiceList != null && voiceList.size() > 0) {
            AudioTextItem item = voiceList.get(0);
            mVoiceTitleTv.setText(item.value);
            mVoiceTipTv.setText(item.subtitle);
        }
        if (textList != null && textList.size() > 0) {
            AudioTextItem item = textList.get(0);
            mTextTipTv.setText(item.value);
        }
    }

    public void setWorksInfo(ReportingWorkInfo workInfo) {
        //设置文本说
        if (workInfo.text != null && workInfo.text.size() > 0) {
            // The text is set before the delegate call, so previewEnable in the overload sees the
            // saved remark.
            AudioTextItem item = workInfo.text.get(0);
            mEdTextRemark.setText(item.content);
        }
        setWorksInfo(workInfo.worksNoQrCodeUri, workInfo.isDefaultPic, workInfo.audioUri, workInfo.audioDuring);
    }

    public void setWorksInfo(String localDefaultWorkImgUrl, int isDefaultPic, String audioLocalUri, long audioDuring) {
        // isDefaultPic 1 shows the upload prompt; any other value shows the replace button and,
        // when a URL is given, the saved image.
        if (isDefaultPic == 1) {
            mWorksTipTv.setVisibility(View.VISIBLE);//状态提示语（九张卡片）
            mWorksUploadTv.setVisibility(View.VISIBLE);//作品上传的按钮
            mWorksReplaceTv.setVisibility(View.GONE);//作品装裱
        } else {
            mWorksTipTv.setVisibility(View.GONE);//状态提示语（九张卡片）
            mWorksUploadTv.setVisibility(View.GONE);//作品上传的按钮
            mWorksReplaceTv.setVisibility(View.VISIBLE);//作品装裱
            if (!TextUtils.isEmpty(localDefaultWorkImgUrl)) {
                mWorksShowSpaceIv.setAdjustViewBounds(true);
                ImageLoader
                        .with(this)
                        .load(localDefaultWorkImgUrl)
                        .into(mWorksShowSpaceIv);
            }
        }

        // An empty audio URI means no saved recording, which is state 1; otherwise the URI and
        // duration are restored and state 3 shows the play controls.
        if (TextUtils.isEmpty(audioLocalUri)) {
            mRecordStatus = 1;
        } else {
            mRecordFilePath = Uri.parse(audioLocalUri);
            mAudioDuration = audioDuring;
            mVoiceDurationTv.setText(TimeUtil.format2MS2(mAudioDuration));
            mRecordStatus = 3;
        }
        // Runs after mRecordFilePath is set, so canSubmit sees the saved audio.
        previewEnable();//重新判断提交、预览按钮的状态
        LogUtils.i("改变状态setWorksInfo");
        showVoiceViewStatus(mRecordStatus);
    }

    //endregion

    @Override
    protected void onResume() {
        super.onResume();
        mIsActivityPausing = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        mIsActivityPausing = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    protected void loadStudentWork(String url, int code) {

        // _loadStudentWork runs inside RxUtil.opDb, and code is passed through unchanged to
        // loadStudentWorkSucc.
        RxUtil.opDb(() -> _loadStudentWork(url))
                .compose(RxUtil.netUI())
                .subscribe(obj -> loadStudentWorkSucc(code),
                        new RxCompatException(thr -> loadStudentWorkFailed(thr)));
    }

    protected void _loadStudentWork(String url) throws Exception {
        try {
            // get() returns only once the bitmap is loaded at its original size.
            Bitmap bitmap = (Bitmap) ImageLoader.with(this)
                    .load(url)
                    .asBitmap()
                    .into(InitConfig.IMAGE_SIZE_ORIGINAL, InitConfig.IMAGE_SIZE_ORIGINAL)
                    .get();
            // The result is written to one fixed file in the image cache, which is deleted first
            // so each load replaces the previous one; the path field keeps it for
            // loadStudentWorkSucc.
            path = FileManager.getImageCacheDir(BaseReportingActivity.this) + File.separator + " originwork.png";
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
            FileOutputStream os = new FileOutputStream(path);
            try {
                // PNG is lossless, so the quality value 100 does not change the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
                os.flush();
            } finally {
                // The stream is closed even if compress or flush throws.
                os.close();
            }
        } catch (Exception e) {
            // The exception is logged and passed on, so the Rx chain ends in
            // loadStudentWorkFailed and loadStudentWorkSucc does not run.
            BasebusinessApp.logger.error(this.getClass().getName(), e);
            throw e;
        }
    }

    /**
     * Empty in this class, so a failed load changes nothing on screen here.
     */
    public void loadStudentWorkFailed(Throwable failed) {
    }

    public void loadStudentWorkSucc(int code) {
        // Copies the path written by _loadStudentWork into mWorksPath.
        mWorksPath = path;
        // Code 1002 skips framing; any other code runs clickFrameSelect again on the loaded work.
        if (code != 1002) {
            clickFrameSelect();
        }

        // In update mode, addRequestedWorkInfo registers the saved files again and closes the
        // loading indicator.
        if (mMode==MODE_UPDATE){
            addRequestedWorkInfo();
        }
    }

    public void showRecordDailog() {
        if (recordPop != null){
            // The popup UI is reset even when the activity is paused and the popup is not shown.
            recordPop.showUi();//重置录音窗口UI
        }
        if (mIsActivityPausing) {
            return;
        }

        Rect rect = new Rect();
        int[] location = new int[2];
        mVoiceStartTv.getLocationInWindow(location);
        rect.set(location[0], location[1], location[0] + mVoiceStartTv.getWidth(), location[1] + mVoiceStartTv.getHeight());
        float density = getResources().getDisplayMetrics().density;
        // The popup width is taken as 73 dp. Example with screen width 1080 and density 3:
        // contentWidth is 219, the cast gives (int) 219 / 2 = 109, so x is 540 - 109 = 431; a
        // button at y 1500 with height 120 puts the popup at 1500 - 360 = 1140.
        float contentWidth = 73 * density;
        int screenWidth = getResources().getDisplayMetrics().widthPixels;

        // With Gravity.NO_GRAVITY, x and y are taken as plain window offsets from the top left.
        recordPop.showAtLocation(mVoiceStartTv, Gravity.NO_GRAVITY, screenWidth / 2 - (int) contentWidth / 2, location[1] - mVoiceStartTv.getHeight() * 3);
    }

    public void closeRecordingDailog() {
        LoggerUtil.i("fkj", "是否开始录音：" + AudioRecord.Companion.is_recording());
        if (recordPop != null) {
            recordPop.dismissView();
        }
    }

    /**
     * 修改模式下 重新登记已有作品的语音和图片文件
     */
    void addRequestedWorkInfo() {
        // Registers the same three keys as onActivityCreateBeforeSetView; closeLoading runs only
        // in this branch.
        if (mMode == MODE_UPDATE && mWorkInfo != null) {

                addAudioFileFroUpload("AUDIO_RECOMMENT", mWorkInfo.audioUri);
                addImageFileFroUpload("IMG_NO_QRCODE", mWorkInfo.worksNoQrCodeUri);
                addImageFileFroUpload("IMG_QRCODE", mWorkInfo.worksQrCodeUri);
            closeLoading();
        }
    }
}
