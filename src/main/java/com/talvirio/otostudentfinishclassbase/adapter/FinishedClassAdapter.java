/*
 * Binds each finished-lesson entry to a list row showing title, course type colour, teacher avatar
 * and name, class name, schedule text, cover image, an action button, an evaluation button and,
 * for paid lessons, a classmate works strip. onBindViewHolder picks each button's label, look and
 * click target from the entry's workStatus, courseCode, reportDataVersion and lessonCommentId. The
 * click handlers record analytics events and open an upload screen, a report screen, an evaluation
 * screen or the shared web view. The private goto helpers build the Intent extras or router Bundle
 * for those screens. The list is held by reference and can be swapped through setListData.
 */
package com.talvirio.otostudentfinishclassbase.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.welravel.base.datatrace.UmengEventBean;
import com.welravel.base.user.UserManager;
import com.welravel.base.utils.TimeManager;
import com.welravel.base.utils.TimeUtil;
import com.welravel.uicommon.circleimage.CircleImageView;
import com.talvirio.imageloader.base.ImageLoader;
import com.talvirio.otostudentfinishclassbase.R;
import com.talvirio.otostudentfinishclassbase.activity.oldreport.CourseEvaluationActivity;
import com.talvirio.otostudentfinishclassbase.activity.oldreport.StudentWorksActivity;
import com.talvirio.otostudentfinishclassbase.activity.report.ReadFreeReportActivity;
import com.talvirio.otostudentfinishclassbase.activity.report.ReadPaidReportActivity;
import com.talvirio.otostudentfinishclassbase.activity.report.UploadWorkActivity;
import com.talvirio.otostudentfinishclassbase.bean.FinishedClassBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description:  已完成课程
 */
public class FinishedClassAdapter extends RecyclerView.Adapter<FinishedClassAdapter.ViewHolder> {
    /**
     * Row data, held by reference and not copied; getItemCount treats null as an empty list.
     */
    private List<FinishedClassBean.DataEntity> pushMessages;
    /**
     * Used to inflate rows, read drawables, load images, log events and start Activities.
     */
    private Context context;

    public FinishedClassAdapter(Context context, List<FinishedClassBean.DataEntity> pushMessages) {
        this.pushMessages = pushMessages;
        this.context = context;
    }

    /**
     * Replaces the list reference only and notifies nothing, so the caller must follow it with a
     * notify call such as notifyDataSetChanged for the rows to refresh.
     */
    public void setListData(List<FinishedClassBean.DataEntity> pushMessages) {
        this.pushMessages = pushMessages;
    }

    @Override
    public FinishedClassAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null root, so the view is not attached here; RecyclerView attaches it
        // when the row is laid out.
        return new FinishedClassAdapter.ViewHolder(LinearLayout.inflate(context, R.layout.studentfinishclass_item_student_finishedclass, null));
    }

    @Override
    public void onBindViewHolder(FinishedClassAdapter.ViewHolder holder, int position) {
        // Every listener below captures this entry, so a click acts on the entry bound at that
        // moment.
        FinishedClassBean.DataEntity listEntity = pushMessages.get(position);
        boolean commentStatus = listEntity.commentStatus;
        holder.tv_student_timetable_title.setText(listEntity.title);
        // workStatus chooses the action button: 2 shows a works or report entry, 1 reopens the
        // uploaded work, and 0 starts an upload.
        if (listEntity.workStatus == 2) {
            //查看作品
            holder.tv_student_look_work.setVisibility(View.VISIBLE);
            holder.tv_student_look_work.setTextColor(Color.WHITE);
            // This cid-based background lasts only in the fallback branch, because the paid and
            // free branches below overwrite it.
            if (listEntity.cid == 0) {
                holder.tv_student_look_work.setBackground(context.getResources().getDrawable(R.drawable.uicommon_shape_btn_gray_small_radius));
            } else {
                holder.tv_student_look_work.setBackground(context.getResources().getDrawable(R.drawable.uicommon_selector_login_btn));
            }

            // For paid lessons, reportDataVersion 0 labels the button for the older works screen
            // and any other value labels it as the paid report.
            if (listEntity.courseCode == 1) {//付费课
                if (listEntity.reportDataVersion == 0) {
                    holder.tv_student_look_work.setText("查看作品");
                } else {
                    holder.tv_student_look_work.setText("学习报告");
                }
                holder.tv_student_look_work.setTextColor(Color.WHITE);
                holder.tv_student_look_work.setBackground(context.getResources().getDrawable(R.drawable.uicommon_selector_login_btn));
                holder.tv_student_look_work.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // With no cid the button still looks enabled, but a click does nothing and
                        // logs no event.
                        if (listEntity.cid == 0) {
                            return;
                        }
                        //友盟
                        UmengEventBean.getInstance().umengEvent(context, "1_7_0_app_ff_yiskc_xgbg");
                        // Version 0 opens StudentWorksActivity with title, cid and datetime; other
                        // versions log a parameterised event with user, cid, lesson id and click
                        // time, then open the paid report.
                        if (listEntity.reportDataVersion == 0) {
                            StudentWorksActivity.start(context, listEntity.title, listEntity.cid, listEntity.datetime);
                        } else {
                            //友盟埋点
                            Map<String, String> map = new HashMap<>();
                            map.put("用户ID", UserManager.getInstance().getCurrentUserId());
                            map.put("课件ID", String.valueOf(listEntity.cid));
                            map.put("课程ID", String.valueOf(listEntity.id));
                            map.put("点击时间", TimeUtil.getNow(System.currentTimeMillis()));
                            UmengEventBean.getInstance().umengEvent(context, "1_9_3_app_yskc_xxbg", map);
                            gotoPaidReportedActivity(listEntity);
                        }
                    }
                });
            } else if (listEntity.courseCode == 0) {//免费课
                // Free lessons style the button with orange-red text and an icon background
                // instead of the button selector.
                holder.tv_student_look_work.setText("测评报告");
                holder.tv_student_look_work.setTextColor(Color.parseColor("#FFFF3300"));
                holder.tv_student_look_work.setClickable(true);
                holder.tv_student_look_work.setBackgroundResource(R.drawable.uicommon_icon_class_report);
                holder.tv_student_look_work.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //友盟
                        UmengEventBean.getInstance().umengEvent(context, "1_7_0_app_ff_yiskc_csbg");
                        UmengEventBean.getInstance().umengEvent(context, "1_9_5_app_sy_yskc_csbg");
                        // Routing for free reports: 0 opens testReportUrl in the web view, 1 opens
                        // the native free report, and 195 opens evaluation195Url in the web view;
                        // any other value only logs the two events.
                        if (listEntity.reportDataVersion == 0) {
                            Bundle bundle = new Bundle();
                            // When the user is logged in, the user id is appended as the query, so
                            // a URL ending in /r becomes /r?uid=42 for user 42; this expects
                            // testReportUrl to have no query yet. Logged-out users get the bare
                            // URL.
                            bundle.putString("extra_url", UserManager.getInstance().isLogin() ? listEntity.testReportUrl + "?uid=" + UserManager.getInstance().getCurrentUserId() : listEntity.testReportUrl);
                            bundle.putString("extra_title", "");
                            ARouter.getInstance().build("/student/StudentWebViewActivity").with(bundle).navigation();
                        } else if (listEntity.reportDataVersion == 1) {
                            gotoFreeReportedActivity(listEntity);
                        } else if (listEntity.reportDataVersion == 195) {
                            Bundle bundle = new Bundle();
                            bundle.putString("extra_url", listEntity.evaluation195Url);
                            bundle.putString("extra_title", "");
                            ARouter.getInstance().build("/student/StudentWebViewActivity").with(bundle).navigation();
                        }
                    }
                });
            } else {
                // Other course codes keep the cid-based background and clear any listener left on
                // the holder from a previous row.
                holder.tv_student_look_work.setText("查看作品");
                holder.tv_student_look_work.setOnClickListener(null);
            }

        } else if (listEntity.workStatus == 1) {//已传
            holder.tv_student_look_work.setTextColor(Color.WHITE);
            holder.tv_student_look_work.setText("作品已传");
            holder.tv_student_look_work.setBackground(context.getResources().getDrawable(R.drawable.uicommon_selector_login_btn));
            // Passes mode 12 so UploadWorkActivity opens the already uploaded work; the branch for
            // status 0 passes 11 instead.
            holder.tv_student_look_work.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //友盟
                    UmengEventBean.getInstance().umengEvent(context, "1_4_3_click_yichuanzuopin");
                    // 12: 已上传模式
                    gotoUploadWorkActivity(listEntity, 12);
                }
            });

        } else if (listEntity.workStatus == 0) {//未传
            holder.tv_student_look_work.setTextColor(Color.WHITE);
            holder.tv_student_look_work.setText("上传作品");
            holder.tv_student_look_work.setBackground(context.getResources().getDrawable(R.drawable.uicommon_selector_login_btn));
            holder.tv_student_look_work.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //友盟
                    UmengEventBean.getInstance().umengEvent(context, "1_4_3_click_shanghcuanzuopin");
                    // 11: 未上传模式
                    gotoUploadWorkActivity(listEntity, 11);
                }
            });
        }
        // Paid lessons get an amber type label; free lessons and any other code share the
        // orange-red colour used by the free report button.
        if (listEntity.courseCode == 1) {//付费课
            holder.tv_course_type.setTextColor(Color.parseColor("#FFFFB500"));
        } else {//免费课，其他课
            holder.tv_course_type.setTextColor(Color.parseColor("#FFFF3300"));
        }
        holder.tv_course_type.setText(listEntity.courseType);
        // The teacher avatar is drawn as a circle; the placeholder and the error image are both
        // the default head icon, so a failed load still shows a picture.
        ImageLoader
                .with(context)
                .load(listEntity.teaHead)
                .scaleType("FitCenter")
                .transform("Circle")
                .placeholder(R.drawable.uicommon_icon_mine_head)
                .error(R.drawable.uicommon_icon_mine_head)
                .into(holder.ic_teacher);
        // lessonCommentId 0 means no evaluation has been submitted, and commentStatus then decides
        // whether the evaluate button is shown or hidden; a non-zero id shows the view-evaluation
        // button instead.
        if (listEntity.lessonCommentId == 0) {
            if (listEntity.commentStatus) {//可以评价
                holder.tv_student_comment_type.setVisibility(View.VISIBLE);
                holder.tv_student_comment_type.setText("课程评价");
                holder.tv_student_comment_type.setBackgroundResource(R.drawable.uicommon_selector_login_btn);
                holder.tv_student_comment_type.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // An empty h5Url makes the button do nothing. Otherwise submitType=2 is
                        // joined with '&', so h5Url must already carry a query string.
                        if (!TextUtils.isEmpty(listEntity.h5Url)) {
                            //友盟
                            UmengEventBean.getInstance().umengEvent(context, "1_8_1_app_sy_khpj_kban");
                            gotoWebViewActivity(listEntity.h5Url + "&submitType=2", "课程评价");
                        }
                    }
                });
            } else {//评价失效
                holder.tv_student_comment_type.setVisibility(View.GONE);
                holder.tv_student_comment_type.setText("评价失效");
                holder.tv_student_comment_type.setBackgroundResource(R.drawable.uicommon_shape_btn_gray_evaluation_invalidation);
                // The listener is cleared so a recycled holder does not keep an evaluate listener
                // from another row.
                holder.tv_student_comment_type.setOnClickListener(null);
            }
        } else {//已评价
            holder.tv_student_comment_type.setVisibility(View.VISIBLE);
            holder.tv_student_comment_type.setText("查看评价");
            holder.tv_student_comment_type.setBackgroundResource(R.drawable.uicommon_selector_login_btn);
            holder.tv_student_comment_type.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //友盟
                    UmengEventBean.getInstance().umengEvent(context, "1_8_1_app_sy_khpj_kban");
                    // Without an h5Url, the native evaluation screen opens by comment id. With
                    // one, the web page opens without the submitType parameter that the submit
                    // path adds.
                    if (TextUtils.isEmpty(listEntity.h5Url)) {
                        context.startActivity(CourseEvaluationActivity.buildIntent(context, String.valueOf(listEntity.lessonCommentId)));
                    } else {
                        gotoWebViewActivity(listEntity.h5Url, "课程评价");
                    }
                }
            });
        }
        //显示班级
        if (TextUtils.isEmpty(listEntity.s_title)) {
            holder.tv_student_class.setVisibility(View.GONE);
        } else {
            holder.tv_student_class.setVisibility(View.VISIBLE);
            holder.tv_student_class.setText(listEntity.s_title);
        }
        // The avatar is hidden along with an empty teacher name and shown again otherwise, because
        // a recycled holder may arrive in either state.
        if (TextUtils.isEmpty(listEntity.teaname)) {
            holder.tv_student_teacher_name.setText("");
            holder.ic_teacher.setVisibility(View.GONE);
        } else {
            holder.tv_student_teacher_name.setText(listEntity.teaname);
            holder.ic_teacher.setVisibility(View.VISIBLE);
        }
        // Joins the non-empty parts with single spaces. Only a missing time can cause a leading
        // space: time empty, week Mon and hour 10:00 give ' Mon 10:00', and all three empty give
        // an empty string.
        holder.tv_student_timetable_time.setText((TextUtils.isEmpty(listEntity.time) ? "" : listEntity.time) +
                (TextUtils.isEmpty(listEntity.week) ? "" : " " + listEntity.week) +
                (TextUtils.isEmpty(listEntity.hour) ? "" : " " + listEntity.hour));
        ImageLoader.with(context)
                .load(listEntity.cover)
                .scaleType("CenterCrop")
                .placeholder(R.mipmap.studentfinishclass_class_default)
                .error(R.mipmap.studentfinishclass_class_default)
                .into(holder.iv_mine_head);

        // The classmate works strip appears only for paid lessons with at least five works;
        // parseWorksNumber turns a count that cannot be parsed into -1, which hides the strip.
        if (listEntity.courseCode == 1) {//付费课
            if (listEntity.worksNumber != null && parseWorksNumber(listEntity.worksNumber) >= 5) {//N>=5
                holder.rl_classmate_works.setVisibility(View.VISIBLE);
                holder.rl_classmate_works.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {//跳转作品墙
                        //友盟埋点
                        Map<String, String> map = new HashMap<>();
                        map.put("用户ID", UserManager.getInstance().getCurrentUserId());
                        map.put("课件ID", String.valueOf(listEntity.cid));
                        map.put("课程ID", String.valueOf(listEntity.id));
                        map.put("点击时间", TimeUtil.getNow(System.currentTimeMillis()));
                        UmengEventBean.getInstance().umengEvent(context, "1_9_3_app_yskc_zpq", map);
                        Bundle bundle = new Bundle();
                        bundle.putString("extra_url", listEntity.worksWallUrl);
                        bundle.putString("extra_title", "");
                        ARouter.getInstance().build("/student/StudentWebViewActivity").with(bundle).navigation();
                    }
                });
                // This parse cannot throw, because the condition above passes only for a numeric
                // string. Counts over 999 are capped in the label, so 1200 shows as 999+ while 37
                // shows as 37.
                holder.tv_works_count.setText((Integer.parseInt(listEntity.worksNumber) > 999 ? "999+" : listEntity.worksNumber) + "幅同学作品");
                // Both classmate avatars get a white border of width 3 before their images load.
                holder.ci_cm1.setBorderWidth(3);
                holder.ci_cm1.setBorderColor(Color.WHITE);
                holder.ci_cm2.setBorderWidth(3);
                holder.ci_cm2.setBorderColor(Color.WHITE);
                // The first head fills ci_cm1 and a second head, if present, fills ci_cm2; a null
                // or empty list loads neither.
                if (listEntity.userHeads != null && !listEntity.userHeads.isEmpty()) {
                    ImageLoader.with(context)
                            .load(listEntity.userHeads.get(0))
                            .scaleType("FitCenter")
                            .placeholder(R.drawable.uicommon_icon_mine_head_grey)
                            .error(R.drawable.uicommon_icon_mine_head_grey)
                            .into(holder.ci_cm1);
                    if (listEntity.userHeads.size() >= 2) {
                        ImageLoader.with(context)
                                .load(listEntity.userHeads.get(1))
                                .scaleType("FitCenter")
                                .placeholder(R.drawable.uicommon_icon_mine_head_grey)
                                .error(R.drawable.uicommon_icon_mine_head_grey)
                                .into(holder.ci_cm2);
                    }
                }
            } else {
                holder.rl_classmate_works.setVisibility(View.GONE);
            }
        } else {//其他课
            holder.rl_classmate_works.setVisibility(View.GONE);
        }
    }

    /**
     * All ids are sent as strings. mode tells UploadWorkActivity whether the work is new (11) or
     * already uploaded (12), and courseCode travels as lessonType.
     */
    private void gotoUploadWorkActivity(FinishedClassBean.DataEntity listEntity, int mode) {
        Intent intent = new Intent(context, UploadWorkActivity.class);
        intent.putExtra("lessonid", String.valueOf(listEntity.id));
        intent.putExtra("mode", mode);
        intent.putExtra("workid", String.valueOf(listEntity.cid));
        intent.putExtra("lessonType", String.valueOf(listEntity.courseCode));
        context.startActivity(intent);
    }

    /**
     * Opens the paid report in read mode, keyed by reportId, cid and wid sent as strings.
     */
    private void gotoPaidReportedActivity(FinishedClassBean.DataEntity listEntity) {
        Intent intent = new Intent(context, ReadPaidReportActivity.class);
        intent.putExtra("reportid", String.valueOf(listEntity.reportId));
        intent.putExtra("cid", String.valueOf(listEntity.cid));
        intent.putExtra("workid", String.valueOf(listEntity.wid));
        intent.putExtra("mode", ReadPaidReportActivity.MODE_READ);
        // datetime is in seconds, and the long literal keeps the multiplication in long
        // arithmetic, so 1,700,000,000 becomes 1,700,000,000,000 ms instead of overflowing int.
        intent.putExtra("time", TimeManager.stampToDate(listEntity.datetime * 1000L));
        context.startActivity(intent);
    }

    /**
     * Returns -1 for any string Integer.parseInt rejects, including null, so callers can compare
     * against a threshold without a try block.
     */
    private static int parseWorksNumber(String worksNumber) {
        try {
            return Integer.parseInt(worksNumber);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * Unlike the paid report, this passes the lesson id instead of a report id and sends no time
     * extra.
     */
    private void gotoFreeReportedActivity(FinishedClassBean.DataEntity listEntity) {
        Intent intent = new Intent(context, ReadFreeReportActivity.class);
        intent.putExtra("lessonid", "" + listEntity.id);
        intent.putExtra("cid", String.valueOf(listEntity.cid));
        intent.putExtra("workid", String.valueOf(listEntity.wid));
        intent.putExtra("mode", ReadFreeReportActivity.MODE_READ);
        context.startActivity(intent);
    }

    /**
     * Opens the shared student web view by router path, passing the url and title under the
     * extra_url and extra_title keys used by the other web view calls in this class.
     */
    private void gotoWebViewActivity(String url, String title) {
        Bundle bundle = new Bundle();
        bundle.putString("extra_url", url);
        bundle.putString("extra_title", title);
        ARouter.getInstance().build("/student/StudentWebViewActivity").with(bundle).navigation();
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows, so onBindViewHolder is never asked for a position in it.
        return pushMessages == null ? 0 : pushMessages.size();
    }

    /**
     * Looks up every row view once at creation, so binding only has to set values.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public View view;
        public TextView tv_student_timetable_title;
        public TextView tv_student_look_work;
        public ImageView ic_teacher;
        public TextView tv_student_class;
        public TextView tv_student_teacher_name;
        public TextView tv_student_timetable_time;
        public ImageView iv_mine_head;
        public TextView tv_student_comment_type;
        public TextView tv_course_type;
        public RelativeLayout rl_classmate_works;
        public CircleImageView ci_cm2;
        public CircleImageView ci_cm1;
        public TextView tv_works_count;

        public ViewHolder(View view) {
            super(view);
            tv_student_look_work = (TextView) view.findViewById(R.id.tv_student_look_work);
            ic_teacher = (ImageView) view.findViewById(R.id.ic_teacher);
            tv_student_class = (TextView) view.findViewById(R.id.tv_student_class);
            tv_student_timetable_title = (TextView) view.findViewById(R.id.tv_student_timetable_title);
            tv_student_teacher_name = (TextView) view.findViewById(R.id.tv_student_teacher_name);
            tv_student_timetable_time = (TextView) view.findViewById(R.id.tv_student_timetable_time);
            iv_mine_head = (ImageView) view.findViewById(R.id.iv_mine_head);
            tv_student_comment_type = (TextView) view.findViewById(R.id.tv_student_comment_type);
            tv_course_type = (TextView) view.findViewById(R.id.tv_course_type);
            rl_classmate_works = (RelativeLayout) view.findViewById(R.id.rl_classmate_works);
            ci_cm2 = (CircleImageView) view.findViewById(R.id.ci_cm2);
            ci_cm1 = (CircleImageView) view.findViewById(R.id.ci_cm1);
            tv_works_count = (TextView) view.findViewById(R.id.tv_works_count);

            this.view = view;
        }
    }
}
