/*
 * A RecyclerView adapter that shows either a list of booked lessons or one placeholder row, which
 * is a no-network prompt or an empty-state message. getItemCount and getItemViewType test the same
 * flags in the same order: no network first, then show-empty, then the data list.
 * onCreateViewHolder and onBindViewHolder then branch on the view type or holder class those two
 * produce. For lesson rows, the enter-classroom label comes from the bean's status text and its
 * start time measured against mTimeStamp, so setTimeStamp needs to run before rows are bound. Taps
 * go to the OnClickListenter with the bound position, and each tap is also reported to
 * SensorsDataAutoTrackHelper.
 */
package com.talvirio.basebusiness.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.welravel.base.datatrace.UmengEventBean;
import com.welravel.base.net.utils.CommonUtils;
import com.welravel.uicommon.circleimage.CircleImageView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.talvirio.basebusiness.R;
import com.talvirio.basebusiness.activity.BaseMainActivity;
import com.talvirio.basebusiness.bean.ClassPlanBean;
import com.talvirio.imageloader.base.ImageLoader;
import com.talvirio.imageloader.base.LoaderManager;

import java.util.List;

public class ClassPlanAdpter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Lesson rows in display order; may be null, which getItemCount counts as zero rows.
     */
    private List<ClassPlanBean> datas;
    private Context context;
    private LoaderManager loaderManager;
    private OnClickListenter clickListenter;
    private String dayStr;
    /**
     * Picks which of the two start-time rules onBindViewHolder applies to a booked lesson.
     */
    private boolean isToday; // 当前是否是今天
    /**
     * View type for the empty-state row; non-zero so it differs from the 0 that
     * super.getItemViewType returns for lesson rows.
     */
    private static final int EMPTY_VIEW = 1;
    /**
     * View type for the no-network row; takes precedence over EMPTY_VIEW wherever both flags are
     * set.
     */
    private static final int NONET_VIEW = 2;
    private boolean isShowEmpty = false;
    private boolean isHasNet = true;
    /**
     * One-shot tip for the empty row: the empty bind clears it, so later binds fall back to the
     * default tip unless setShowEmpty(boolean, String) runs again.
     */
    private String mEmptyText;
    private Resources resources;

    /**
     * Current time in milliseconds; it is compared with bean.datetime * 1000L, so bean.datetime is
     * in seconds. Stays 0 until setTimeStamp is called.
     */
    private long mTimeStamp;

    /**
     * The context inflates every layout, supplies resources and the toast, and is checked for
     * BaseMainActivity when the parent-expectation tag is tapped.
     */
    public ClassPlanAdpter(Context context, LoaderManager loaderManager, List<ClassPlanBean> datas, String dayStr, boolean isToday) {
        this.datas = datas;
        this.context = context;
        this.dayStr = dayStr;
        this.isToday = isToday;
        this.loaderManager = loaderManager;
        resources = context.getResources();
    }

    public void setClickListenter(OnClickListenter clickListenter) {
        this.clickListenter = clickListenter;
    }

    /**
     * Only swaps the list reference; the caller must notify the adapter before RecyclerView sees
     * the change.
     */
    public void setData(List<ClassPlanBean> datas){
        this.datas = datas;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == NONET_VIEW) {
            View netView = LayoutInflater.from(context).inflate(R.layout.uicommon_item_nonet, parent, false);
            return new NoNetViewHolder(netView);
        } else if (viewType == EMPTY_VIEW) {
            View emptyView = LayoutInflater.from(context).inflate(R.layout.uicommon_item_empty, parent, false);
            return new EmptyViewHolder(emptyView);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.basebusiness_item_class_plan, parent, false);
            return new ViewHolder(view);
        }
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ViewHolder) {
            // A lesson holder bound while the list is null or empty returns here with its views
            // unchanged.
            if (datas == null || datas.isEmpty()) {
                return;
            }
            ViewHolder viewHolder = (ViewHolder) holder;
            // getItemCount returns datas.size() for lesson rows, so position is within range here.
            final ClassPlanBean bean = datas.get(position);
            if (bean != null) {
                // A missing status gets the grey disabled button labelled "进入教室".
                if (TextUtils.isEmpty(bean.lessonstatus)) {
                    CommonUtils.loadBackground(viewHolder.enterClass, context.getResources().getDrawable(R.drawable.basebusiness_enter_class_draw_gray));
                    viewHolder.enterClassL.setEnabled(false);
                    viewHolder.enterClass.setTextColor(context.getResources().getColor(R.color.white));
                    viewHolder.enterClass.setText("进入教室");
                } else {
                    // Every branch of this switch disables enterClassL. The branches differ only
                    // in label, and the default case also uses a different background and text
                    // colour.
                    switch (bean.lessonstatus){
                        case "已完成" :
                            CommonUtils.loadBackground(viewHolder.enterClass, context.getResources().getDrawable(R.drawable.basebusiness_enter_class_draw_gray));
                            viewHolder.enterClassL.setEnabled(false);
                            viewHolder.enterClass.setTextColor(context.getResources().getColor(R.color.white));
                            viewHolder.enterClass.setText("已完成");
                            break;
                        case "已约课" :
                            if (isToday) {
                                // 判断距上课时间是否在10分钟以内
                                if (bean.datetime * 1000L - mTimeStamp <= 10 * 60 * 1000L) {
                                    // 10分钟以内判断60分钟以内
                                    if (mTimeStamp - bean.datetime * 1000L <= 60 * 60 * 1000L) {
                                        CommonUtils.loadBackground(viewHolder.enterClass, context.getResources().getDrawable(R.drawable.basebusiness_enter_class_draw_gray));
                                        viewHolder.enterClassL.setEnabled(false);
                                        viewHolder.enterClass.setTextColor(context.getResources().getColor(R.color.white));
                                        viewHolder.enterClass.setText("进入教室");
                                    } else {
                                        CommonUtils.loadBackground(viewHolder.enterClass, context.getResources().getDrawable(R.drawable.basebusiness_enter_class_draw_gray));
                                        viewHolder.enterClassL.setEnabled(false);
                                        viewHolder.enterClass.setTextColor(context.getResources().getColor(R.color.white));
                                        viewHolder.enterClass.setText("进入教室");
                                    }
                                } else {
                                    // Reached only when the start is more than ten minutes away.
                                    // Example: start 10:00, now 9:00, diff = 3600000 > 600000, so
                                    // the label is "未到时间".
                                    if (bean.datetime * 1000L - mTimeStamp > 10 * 60 * 1000L) { //10分钟以外
                                        CommonUtils.loadBackground(viewHolder.enterClass, context.getResources().getDrawable(R.drawable.basebusiness_enter_class_draw_gray));
                                        viewHolder.enterClassL.setEnabled(false);
                                        viewHolder.enterClass.setTextColor(context.getResources().getColor(R.color.white));
                                        viewHolder.enterClass.setText("未到时间");
                                    } else {
                                        if (mTimeStamp - bean.datetime * 1000L > 60 * 60 * 1000L) { //一个小时后以外
                                            CommonUtils.loadBackground(viewHolder.enterClass, context.getResources().getDrawable(R.drawable.basebusiness_enter_class_draw_gray));
                                            viewHolder.enterClassL.setEnabled(false);
                                            viewHolder.enterClass.setTextColor(context.getResources().getColor(R.color.white));
                                            viewHolder.enterClass.setText("进入教室");
                                        }
                                    }
                                }
                            } else {
                                // On a day other than today, a start that is within ten minutes or
                                // already past gives a negative or small diff here and takes the
                                // "进入教室" label. Example: a lesson yesterday gives diff < 0.
                                if (bean.datetime * 1000L - mTimeStamp <= 10 * 60 * 1000L) { // 在10分钟以内，或者已经开始上
                                    CommonUtils.loadBackground(viewHolder.enterClass, context.getResources().getDrawable(R.drawable.basebusiness_enter_class_draw_gray));
                                    viewHolder.enterClassL.setEnabled(false);
                                    viewHolder.enterClass.setTextColor(context.getResources().getColor(R.color.white));
                                    viewHolder.enterClass.setText("进入教室");
                                } else {
                                    CommonUtils.loadBackground(viewHolder.enterClass, context.getResources().getDrawable(R.drawable.basebusiness_enter_class_draw_gray));
                                    viewHolder.enterClassL.setEnabled(false);
                                    viewHolder.enterClass.setTextColor(context.getResources().getColor(R.color.white));
                                    viewHolder.enterClass.setText("未到时间");
                                }
                            }
                            break;
                        // Any other status text is shown as the label itself, in lighter grey.
                        default:
                            CommonUtils.loadBackground(viewHolder.enterClass, context.getResources().getDrawable(R.drawable.basebusiness_enterclass_gray));
                            viewHolder.enterClassL.setEnabled(false);
                            viewHolder.enterClass.setTextColor(Color.parseColor("#BDBDBD"));
                            viewHolder.enterClass.setText(bean.lessonstatus);
                            break;
                    }

                }

                // Without a lesson-plan URL the lesson-plan control is disabled and dimmed; with
                // one it is enabled and styled as active.
                if (TextUtils.isEmpty(bean.keurl)) {
                    viewHolder.classWordL.setEnabled(false);
                    CommonUtils.loadBackground(viewHolder.classPlan, context.getResources().getDrawable(R.drawable.basebusiness_class_plan_null));
                    viewHolder.classPlan.setText("暂无教案");
                    viewHolder.classPlan.setTextColor(context.getResources().getColor(R.color.uicommon_text_color_11));
                } else {
                    viewHolder.classWordL.setEnabled(true);
                    CommonUtils.loadBackground(viewHolder.classPlan, context.getResources().getDrawable(R.drawable.basebusiness_class_plan_nonull));
                    viewHolder.classPlan.setText("课程教案");
                    viewHolder.classPlan.setTextColor(context.getResources().getColor(R.color.uicommon_text_color_06));
                }

                // Loads the avatar through ImageLoader.with(context), not the injected
                // loaderManager. The head icon shows while loading and on failure.
                ImageLoader.with(context)
                        .load(bean.avatar)
                        .scaleType("CenterCrop")
                        .placeholder(R.drawable.uicommon_icon_mine_head)
                        .error(R.drawable.uicommon_icon_mine_head)
                        .into(viewHolder.classPlanIcon);
                viewHolder.classPlanName.setText("学员：" + bean.username);
                viewHolder.className.setText(bean.title);
                // Only type 1 counts as a regular lesson (amber); every other value, 0 included,
                // is shown as a trial lesson (red).
                if (1 == bean.type) {
                    viewHolder.classType.setText("正式课");
                    viewHolder.classType.setTextColor(Color.parseColor("#FFB500"));
                } else {
                    viewHolder.classType.setText("新手试听课");
                    viewHolder.classType.setTextColor(Color.parseColor("#FF3300"));
                }

                viewHolder.classSub.setText(bean.s_title);
                viewHolder.classLevel.setText(bean.level);
                viewHolder.classLesson.setText(bean.number);
                viewHolder.classTime.setText(bean.lessontime);
                // Listeners are set again on each bind, replacing the ones from the holder's
                // previous row, and pass the position captured at this bind.
                viewHolder.classWordL.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickListenter != null) {
                            clickListenter.toClassDetail(v, position);
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                viewHolder.enterClassL.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickListenter != null) {
                            clickListenter.enterClass(v, position);
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                viewHolder.classPlanIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickListenter != null) {
                            clickListenter.toUserInfo(v, position);
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });

                // hope values "1" and "2" enable the parent-expectation tag, and only "2" also
                // shows the "new" marker. Any other value, null included, dims the tag and makes a
                // tap show a toast.
                if (!"2".equals(bean.hope) && !"1".equals(bean.hope)) {
                    CommonUtils.loadBackground(viewHolder.tv_parent_expect, context.getResources().getDrawable(R.drawable.basebusiness_class_plan_null));
                    viewHolder.tv_parent_expect.setTextColor(context.getResources().getColor(R.color.uicommon_text_color_11));
                    viewHolder.tv_parent_expect_new.setVisibility(View.INVISIBLE);
                    viewHolder.tv_parent_expect.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Toast.makeText(context, "暂无家长期望", Toast.LENGTH_SHORT).show();
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                } else {
                    CommonUtils.loadBackground(viewHolder.tv_parent_expect, context.getResources().getDrawable(R.drawable.basebusiness_class_plan_nonull));
                    viewHolder.tv_parent_expect.setTextColor(context.getResources().getColor(R.color.uicommon_ff3300));
                    if ("2".equals(bean.hope)) {
                        viewHolder.tv_parent_expect_new.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.tv_parent_expect_new.setVisibility(View.INVISIBLE);
                    }
                    viewHolder.tv_parent_expect.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The analytics event depends on the host tab: tab 0 logs one event id
                            // and any other tab logs the other. No event is logged when the
                            // context is not a BaseMainActivity.
                            if (context instanceof BaseMainActivity) { // 当前在主页面
                                int currentTabPostion = ((BaseMainActivity) context).currentTabPosition;
                                if (currentTabPostion == 0) {
                                    UmengEventBean.getInstance().umengEvent(context, "1_8_1_app_sy_jcqw_sy");
                                } else {
                                    UmengEventBean.getInstance().umengEvent(context, "1_8_1_app_sy_jcqw_kb");
                                }
                            }
                            // The web page opens through ARouter with the bean's hopeUrl and a
                            // fixed title under the "extra_url" and "extra_title" keys.
                            Bundle bundle = new Bundle();
                            bundle.putString("extra_url", bean.hopeUrl);
                            bundle.putString("extra_title", "个人信息");
                            ARouter.getInstance()
                                    .build("/teacer/TeacherWebViewActivity")
                                    .with(bundle)
                                    .navigation();
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                }
            }

        } else if (holder instanceof NoNetViewHolder) {
            // The no-network row sends its retry button to reflush() and its settings link to
            // netSetting(); both are skipped when no listener is set.
            NoNetViewHolder viewHolder = (NoNetViewHolder) holder;
            viewHolder.btn_timetable_tip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListenter != null) {
                        clickListenter.reflush();
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            viewHolder.tv_timetable_open_net_set.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListenter != null) {
                        clickListenter.netSetting();
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        } else if (holder instanceof EmptyViewHolder) {
            EmptyViewHolder viewHolder = (EmptyViewHolder) holder;
            // The empty layout's own date label is always hidden for this list.
            viewHolder.dayStr.setVisibility(View.GONE);
            loaderManager.load(R.drawable.basebusiness_empty_data).scaleType("CenterCrop").into(viewHolder.emptyIcon);
            // The passed tip is shown once and then cleared, so a later rebind shows the default
            // "no lessons today" text.
            viewHolder.tips.setText(TextUtils.isEmpty(mEmptyText) ? "今天没有课程，可以休息一下嘛！" : mEmptyText);
            mEmptyText = "";
        }
    }

    @Override
    public int getItemCount() {
        // No network always gives exactly one row, whatever datas holds. The empty flag likewise
        // gives one row, and only after these two checks does the list size count.
        if (!isHasNet) {
            return 1;
        }
        if (isShowEmpty) {
            return 1;
        }
        if (datas == null || datas.isEmpty()) {
            return 0;
        }
        return datas.size();
    }

    /**
     * Looks up every lesson-row view once per holder and sets the avatar border at creation, since
     * that border never changes between binds.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        CircleImageView classPlanIcon;
        TextView classPlanName, className, classType, classSub, classLevel, classLesson, classTime;
        LinearLayout classWordL, enterClassL;
        TextView enterClass, classPlan;
        TextView tv_parent_expect_new, tv_parent_expect;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            classPlanIcon = itemView.findViewById(R.id.classPlanIcon);
            classPlanName = itemView.findViewById(R.id.classPlanName);
            className = itemView.findViewById(R.id.className);
            classType = itemView.findViewById(R.id.classType);
            classSub = itemView.findViewById(R.id.classSub);
            classLevel = itemView.findViewById(R.id.classLevel);
            classLesson = itemView.findViewById(R.id.classLesson);
            classTime = itemView.findViewById(R.id.classTime);
            classWordL = itemView.findViewById(R.id.classWordL);
            enterClassL = itemView.findViewById(R.id.enterClassL);
            enterClass = itemView.findViewById(R.id.enterClass);
            classPlan = itemView.findViewById(R.id.classPlan);
            tv_parent_expect_new = itemView.findViewById(R.id.tv_parent_expect_new);
            tv_parent_expect = itemView.findViewById(R.id.tv_parent_expect);
            classPlanIcon.setBorderColor(context.getResources().getColor(R.color.uicommon_logo_spilt));
            classPlanIcon.setBorderWidth(2);
        }
    }

    /**
     * Position arguments are the adapter positions captured when the row was bound; netSetting and
     * reflush come only from the no-network row.
     */
    public interface OnClickListenter {
        void toClassDetail(View v, int position);

        void toUserInfo(View v, int position);

        void enterClass(View v, int position);

        void netSetting();

        void reflush();
    }

    /**
     * The dayStr field holds the empty layout's date label, which onBindViewHolder hides.
     */
    public class EmptyViewHolder extends RecyclerView.ViewHolder {
        TextView dayStr;
        ImageView emptyIcon;
        TextView tips;

        public EmptyViewHolder(@NonNull View itemView) {
            super(itemView);
            dayStr = itemView.findViewById(R.id.dayStr);
            emptyIcon = itemView.findViewById(R.id.emptyIcon);
            tips = itemView.findViewById(R.id.tips);
        }
    }

    public class NoNetViewHolder extends RecyclerView.ViewHolder {
        ImageView img_timetable_tip;
        TextView tv_timetable_tip, btn_timetable_tip, tv_timetable_open_net_set;


        public NoNetViewHolder(@NonNull View itemView) {
            super(itemView);
            img_timetable_tip = itemView.findViewById(R.id.img_timetable_tip);
            tv_timetable_tip = itemView.findViewById(R.id.tv_timetable_tip);
            btn_timetable_tip = itemView.findViewById(R.id.btn_timetable_tip);
            tv_timetable_open_net_set = itemView.findViewById(R.id.tv_timetable_open_net_set);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (!isHasNet) {
            return NONET_VIEW;
        }
        if (isShowEmpty) {
            return EMPTY_VIEW;
        }
        return super.getItemViewType(position);
    }

    /**
     * Changes only the flag; the caller must notify the adapter to swap between placeholder and
     * list.
     */
    public void setHasNet(boolean hasNet) {
        isHasNet = hasNet;
    }

    public void setShowEmpty(boolean showEmpty) {
        isShowEmpty = showEmpty;
    }

    /**
     * The text affects only the next empty-row bind; see mEmptyText.
     */
    public void setShowEmpty(boolean showEmpty, String emptyText) {
        isShowEmpty = showEmpty;
        this.mEmptyText = emptyText;
    }

    /**
     * Takes milliseconds, since binding compares this value with bean.datetime scaled by 1000.
     */
    public void setTimeStamp(long timeStamp) {
        this.mTimeStamp = timeStamp;
    }

}
