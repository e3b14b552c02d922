/*
 * Shows a paid report screen, reachable through an ARouter path, on top of PaidReportedActivity.
 * onCreate reads the hideShareAndModify extra, and initView looks up the two bottom bars.
 * processBottom then configures them by mode: preview offers cancel and submit, while read mode
 * offers modify and sharing to WeChat Moments. Sharing fills mShareInfo from mLabelInfo and sends
 * an image through Umeng. The listener records success or error through setSensorsChatShare, which
 * reads those same mShareInfo fields.
 */
package com.talvirio.otostudentfinishclassbase.activity.report;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.welravel.base.datatrace.SensorsEventBean;
import com.welravel.base.datatrace.UmengEventBean;
import com.welravel.base.utils.ShowUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.talvirio.basebusiness.activity.report.PaidReportedActivity;
import com.talvirio.otostudentfinishclassbase.R;

import yiqi.shareboard.ShareInfo;
import yiqi.shareboard.ShareSuccessDialog;

/**
 * function: 阅读已付费报告时界面
 *
 */
@Route(path = "/studentfinish/ReadPaidReportActivity")
public class ReadPaidReportActivity extends PaidReportedActivity {

    private UMShareAPI mShareAPI;

    private View mReportBottom;
    private View mReportNewBottom;
    /**
     * Clicking this view starts the Moments share in read mode.
     */
    private ViewGroup mReportBottomRithtContaintView;//选择朋友圈的view
    private View mLeftView;

    /**
     * Filled in by shareWeChatCiecle and read later by setSensorsChatShare when the share result
     * arrives.
     */
    private ShareInfo mShareInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        boolean hideShareAndModify = getIntent().getBooleanExtra("hideShareAndModify", false);
        if (!hideShareAndModify) {
            // Set before super.onCreate so the value is already in place during the inherited
            // setup.
            showRelateStudentWork = true;
        }
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so the inherited mBottom and mShareIv are hidden only after
        // the base setup has run.
        if (hideShareAndModify) {//隐藏底部栏和分享入口
            mBottom.setVisibility(View.GONE);
            mShareIv.setVisibility(View.INVISIBLE);
        }
        mShareAPI = UMShareAPI.get(getBaseContext());
    }

    @Override
    protected int getLayoutId() {
        return com.talvirio.basebusiness.R.layout.basebusiness_activity_base_new_report;
    }

    @Override
    protected void processBottom() {
        // The base bottom setup runs first, and the visibility changes below override it for the
        // two handled modes; any other mode keeps the base result.
        super.processBottom();
        if (mMode == MODE_PREVIEW) {//已付费状态 提交界面
            mReportBottom.setVisibility(View.VISIBLE);
            mReportNewBottom.setVisibility(View.GONE);

            mBottomRightTv.setVisibility(View.VISIBLE);
            mBottomLeftTv.setVisibility(View.VISIBLE);
            mBottomLeftTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            mBottomRightTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    submitReport();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        } else if (mMode == MODE_READ) {// 已付费学习报告
            mReportBottom.setVisibility(View.GONE);
            mReportNewBottom.setVisibility(View.VISIBLE);

            mBottomRightTv.setVisibility(View.GONE);
            mBottomLeftTv.setVisibility(View.GONE);
            mLeftView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    modify();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            mReportBottomRithtContaintView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareWeChatCiecle();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    /*分享到微信*/
    private void shareWeChatCiecle() {
        // Stops with a toast if the Moments target is not installed, so no ShareInfo is built.
        if (!mShareAPI.isInstall(this, SHARE_MEDIA.WEIXIN_CIRCLE)) {
            ShowUtils.makeText(ReadPaidReportActivity.this, "未安装微信客户端", 0);
            return;
        }

        mShareInfo = new ShareInfo();
        // If mLabelInfo is null, mShareInfo keeps ShareInfo's default field values.
        if (this.mLabelInfo != null) {
            mShareInfo.webUrl = mLabelInfo.shareUrl;
            mShareInfo.imageUrl = mLabelInfo.fullImage;
            mShareInfo.shareTitle = "专业美院" + teachername + "对我画的画点评了，快来一起看看";
            mShareInfo.shareContent = "15万+妈妈的选择，学美术就来小画家1对1";
            mShareInfo.course_name = title;
            mShareInfo.teacher_name = teachername;
            mShareInfo.course_time = time;

        }

        UMImage image;
        // TextUtils.isEmpty treats null and "" alike, so either one falls back to the bundled
        // share icon.
        if (!TextUtils.isEmpty(mShareInfo.imageUrl)) {
            image = new UMImage(ReadPaidReportActivity.this.getBaseContext(), mShareInfo.imageUrl);
        } else {
            image = new UMImage(ReadPaidReportActivity.this.getBaseContext(), R.drawable.shareboard_icon_app_share);
        }

        // The image is set as its own thumbnail.
        image.setThumb(image);      //设置缩略图
        // Only the image is shared; the URL, title and content in mShareInfo are not passed to
        // ShareAction.
        new ShareAction(ReadPaidReportActivity.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).withMedia(image).setCallback(umShareListener).share();
    }

    /**
     * Success records "是" and shows a success dialog, and an error records "否" and shows the
     * throwable's text; a cancel only shows a toast and records nothing.
     */
    public UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            ShowUtils.makeText(ReadPaidReportActivity.this, "分享中...", 0);
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            ReadPaidReportActivity.this.setSensorsChatShare("是");
            new ShareSuccessDialog(ReadPaidReportActivity.this).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            ReadPaidReportActivity.this.setSensorsChatShare("否");
            ShowUtils.makeText(ReadPaidReportActivity.this, t.toString(), 0);
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ShowUtils.makeText(ReadPaidReportActivity.this, "分享取消", 0);
        }
    };

    @Override
    public void afterSubmitSucc() {
    }

    @Override
    protected void initView() {
        super.initView();
        // Looked up after super.initView, and processBottom relies on these fields being set.
        mReportBottomRithtContaintView = findViewById(R.id.report_bottom_right_ll);
        mLeftView = findViewById(R.id.report_bottom_new_left);//修改

        mReportBottom = findViewById(R.id.report_bottom_rl);
        mReportNewBottom = findViewById(R.id.report_bottom_new_rl);
    }

    // 切换到修改报告页面
    @Override
    public void gotoModifyReport() {

        UmengEventBean.getInstance().umengEvent(this, "1_4_5_click_xiugaixuexibaogao");
        // Opens the editor with lesson type "1", the label's report id, the lesson id converted to
        // a String and evaluation id "0".
        Intent intent = new Intent(this, UpdateReportActivity.class);
        intent.putExtra("lessonType", "1");
        intent.putExtra("mode", 12);
        intent.putExtra("reportid", mLabelInfo.reportId);
        intent.putExtra("workid", mLabelInfo.workId);
        intent.putExtra("lessonid", String.valueOf(mLabelInfo.lessonId));
        intent.putExtra("evaluationId", "0");
        startActivity(intent);
    }

    //分享朋友圈神策打点方法
    public void setSensorsChatShare(String result) {
        // Sends course name, teacher, time and result with the channel label "微信朋友圈". The call is
        // skipped when mData is null.
        if (this.mData != null) {
            SensorsEventBean.getInstance().setShareResultOfLearningReportPage(mShareInfo.course_name, mShareInfo.teacher_name, mShareInfo.course_time, result, "微信朋友圈");
        }
    }
}
