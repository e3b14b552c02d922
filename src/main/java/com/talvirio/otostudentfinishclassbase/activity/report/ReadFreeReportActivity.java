/*
 * Shows a free report screen, reachable through an ARouter path. It inherits the report screen
 * from FreeReportedActivity, hides the coach-feedback section and does nothing after a successful
 * submit.
 */
package com.talvirio.otostudentfinishclassbase.activity.report;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Intent;

import com.welravel.base.datatrace.UmengEventBean;
import com.talvirio.basebusiness.activity.report.FreeReportedActivity;

/**
 * function: 阅读免费报告时界面
 *
 */
@Route(path = "/studentfinish/ReadFreeReportActivity")
public class ReadFreeReportActivity extends FreeReportedActivity {

    @Override
    public void gotoModifyReport() {

        UmengEventBean.getInstance().umengEvent(this, "1_4_5_click_xiugaicepingbaogao");
        // Opens the editor with lesson type "0", report id "0" and the label's work, lesson and
        // evaluation ids. The paid screen instead sends a real report id and evaluation id "0".
        Intent intent = new Intent(this, UpdateReportActivity.class);
        intent.putExtra("lessonType", "0");
        intent.putExtra("mode", 12);
        intent.putExtra("reportid", "0");
        intent.putExtra("workid", mLabelInfo.workId);
        intent.putExtra("lessonid", mLabelInfo.lessonId);
        intent.putExtra("evaluationId", mLabelInfo.evaluation_id);
        startActivity(intent);
    }

    // 教练建议 模块UI显示
    @Override
    public boolean isShowFeedBack() {
        return false;
    }

    // 提交成功后不做处理
    @Override
    public void afterSubmitSucc() {

    }
}
