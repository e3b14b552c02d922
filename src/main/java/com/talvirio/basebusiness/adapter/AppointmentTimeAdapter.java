/*
 * Drives a two-level appointment picker. An instance in mode 0 shows a row of days, and its first
 * constructor builds a second instance in mode 1 that shows the chosen day's time slots in a
 * four-column grid. Both instances share one dayTimesList object, so when a day is selected the
 * outer adapter clears and refills that list, resets the inner selection and refreshes mAdapter.
 * Day and slot choices are passed out through OnWeekClickListener and OnHourClickListener, and
 * deselecting a slot reports null.
 */
package com.talvirio.basebusiness.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.talvirio.basebusiness.R;
import com.talvirio.basebusiness.bean.LessonTimeCardBean;

import java.util.ArrayList;
import java.util.List;

public class AppointmentTimeAdapter extends RecyclerView.Adapter<AppointmentTimeAdapter.ViewHolder> {
    private Context context;
    private LessonTimeCardBean lessonTimeCardBean;
    /**
     * 0 selects the day-row layout and binding, and 1 selects the time-slot grid; with any other
     * value getItemCount returns 0.
     */
    private int type;
    private int TYPE_TIME_FLAG = 1;
    /**
     * Shared with the inner time adapter, which is given this same list instance, so it must be
     * cleared and refilled in place rather than replaced.
     */
    public List<LessonTimeCardBean.DayTimesListBean> dayTimesList = new ArrayList<>();
    private OnWeekClickListener mListener;
    private OnHourClickListener listener;
    private RecyclerView recyclerView;
    /**
     * Inner time-slot adapter, set only by the four-argument constructor; the day click handler
     * uses it, so only the outer adapter can handle day clicks.
     */
    public AppointmentTimeAdapter mAdapter;

    public AppointmentTimeAdapter(Context context, RecyclerView recyclerView, LessonTimeCardBean bean, int type) {
        this.context = context;
        this.lessonTimeCardBean = bean;
        this.type = type;

        recyclerView.setLayoutManager(new GridLayoutManager(context, 4, RecyclerView.VERTICAL, false));
        mAdapter = new AppointmentTimeAdapter(context, dayTimesList, TYPE_TIME_FLAG);
        recyclerView.setAdapter(mAdapter);
    }

    public AppointmentTimeAdapter(Context context, List<LessonTimeCardBean.DayTimesListBean> dayTimesList, int type) {
        this.context = context;
        this.dayTimesList = dayTimesList;
        this.type = type;
    }

    @NonNull
    @Override
    public AppointmentTimeAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = null;
        if (type == 0) {
            view = LayoutInflater.from(context).inflate(R.layout.basebusiness_week_item_layout, viewGroup, false);
        } else if (type == 1) {
            view = LayoutInflater.from(context).inflate(R.layout.basebusiness_time_item_layout, viewGroup, false);
        }
        return new ViewHolder(view);
    }

    /**
     * pos is the index of the selected day and starts at the first day; timePos is the selected
     * slot index in the inner adapter, with -1 meaning none.
     */
    int pos = 0;
    int timePos = -1;

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, final int position) {
        if (type == 0 && lessonTimeCardBean != null && lessonTimeCardBean.dateLable != null) {
            final LessonTimeCardBean.DateLableBean dateLableBean = lessonTimeCardBean.dateLable.get(position);
            viewHolder.week.setText(dateLableBean.weekLable);
            // The date label keeps only the characters after index 6, so a 10-character string
            // shows its last 4; with 6 or fewer characters the recycled view keeps its previous
            // text.
            if (!TextUtils.isEmpty(dateLableBean.datetime) && dateLableBean.datetime.length() > 6) {
                viewHolder.weekDate.setText(dateLableBean.datetime.substring(6, dateLableBean.datetime.length()));
            }
            // The colours and background are reset to the unselected look on every bind, because
            // recycled views may still carry an earlier highlight.
            viewHolder.week.setTextColor(Color.parseColor("#333333"));
            viewHolder.weekDate.setTextColor(Color.parseColor("#333333"));
            viewHolder.cWeek.setBackgroundResource(R.drawable.basebusiness_week_bg_drawable);
            if (dateLableBean.haveLesson) {
                viewHolder.redCircle.setVisibility(View.VISIBLE);
            } else {
                viewHolder.redCircle.setVisibility(View.GONE);
            }
            // While no other day has been picked, binding the first day marks it selected, loads
            // its slots into the shared list and notifies mListener; this repeats each time item 0
            // is rebound while pos is still 0.
            if (pos == 0 && position == 0) {
                viewHolder.week.setTextColor(Color.parseColor("#FF3300"));
                viewHolder.weekDate.setTextColor(Color.parseColor("#FF3300"));
                viewHolder.cWeek.setBackgroundResource(R.drawable.basebusiness_week_bg_selected_drawable);
                dayTimesList.clear();
                dayTimesList.addAll(dateLableBean.dayTimesList);
                if (mListener != null) {
                    mListener.onWeekClick(dateLableBean);
                }
            }
            viewHolder.cWeek.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The old index is passed to notifyItemChanged before pos is overwritten, so
                    // that item is redrawn unselected on the next layout pass; the clicked view is
                    // highlighted directly instead of waiting for a rebind.
                    if (pos != position) {
                        dayTimesList.clear();
                        notifyItemChanged(pos);
                        pos = position;
                        mAdapter.timePos = -1;
                        viewHolder.week.setTextColor(Color.parseColor("#FF3300"));
                        viewHolder.weekDate.setTextColor(Color.parseColor("#FF3300"));
                        viewHolder.cWeek.setBackgroundResource(R.drawable.basebusiness_week_bg_selected_drawable);
                        dayTimesList.addAll(dateLableBean.dayTimesList);
                        if (mListener != null) {
                            mListener.onWeekClick(dateLableBean);
                        }
                    }
                    // The inner grid is refreshed even when the same day is clicked again, which
                    // redraws its slots without any highlight.
                    mAdapter.notifyDataSetChanged();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        } else if (type == 1 && dayTimesList != null) {
            final LessonTimeCardBean.DayTimesListBean dayTimesListBean = dayTimesList.get(position);
            // lessonTimesType 1 is a free slot and 2 an already booked one, shown with a suffix in
            // 12sp grey text; any other value leaves the recycled view's previous look.
            if (dayTimesListBean.lessonTimesType == 1) {
                viewHolder.timeBg.setBackgroundResource(R.drawable.basebusiness_time_bg_drawable);
                viewHolder.time.setText(dayTimesListBean.value);
                // The size captured from the layout is restored in pixels, undoing the 12sp size
                // that a recycled booked slot may have set.
                viewHolder.time.setTextSize(TypedValue.COMPLEX_UNIT_PX, viewHolder.timeTextSize);
                viewHolder.time.setTextColor(Color.parseColor("#333333"));
            } else if (dayTimesListBean.lessonTimesType == 2) {
                viewHolder.timeBg.setBackgroundResource(R.drawable.basebusiness_time_bg_already_drawable);
                viewHolder.time.setText(dayTimesListBean.value + "(已约)");
                viewHolder.time.setTextSize(12);
                viewHolder.time.setTextColor(Color.parseColor("#B3B3B9"));
            }
            viewHolder.timeBg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Booked slots only record the click for tracking and cannot be selected.
                    if (dayTimesListBean.lessonTimesType == 2) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    // Clicking a new slot redraws the previous one and highlights this one;
                    // clicking the selected slot again clears the choice, sets timePos to -1 and
                    // reports null to the listener.
                    if (timePos != position) {
                        notifyItemChanged(timePos);
                        timePos = position;
                        viewHolder.timeBg.setBackgroundResource(R.drawable.basebusiness_time_bg_selected_drawable);
                        viewHolder.time.setTextColor(Color.parseColor("#FF3300"));
                        if (listener != null) {
                            listener.onHoursClick(dayTimesListBean);
                        }
                    } else {
                        viewHolder.timeBg.setBackgroundResource(R.drawable.basebusiness_time_bg_drawable);
                        viewHolder.time.setTextColor(Color.parseColor("#333333"));
                        timePos = -1;
                        if (listener != null) {
                            listener.onHoursClick(null);
                        }
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        int count = 0;
        if (type == 0 && lessonTimeCardBean != null && lessonTimeCardBean.dateLable != null) {
            count = lessonTimeCardBean.dateLable.size();
        } else if (type == 1 && dayTimesList != null) {
            count = dayTimesList.size();
        }
        return count;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView week;
        TextView weekDate;
        TextView time;
        /**
         * Text size of tv_time in pixels as inflated, kept so onBindViewHolder can restore it; it
         * is 0 when the layout has no tv_time.
         */
        float timeTextSize;
        ConstraintLayout cWeek;
        LinearLayout timeBg;
        View redCircle;

        /**
         * Both layouts share this holder, so views absent from the inflated layout are null and
         * only those for the adapter's type are used.
         */
        public ViewHolder(@NonNull View view) {
            super(view);
            week = view.findViewById(R.id.tv_week);
            weekDate = view.findViewById(R.id.tv_week_date);
            cWeek = view.findViewById(R.id.select_week);
            time = view.findViewById(R.id.tv_time);
            timeTextSize = time != null ? time.getTextSize() : 0;
            timeBg = view.findViewById(R.id.time_bg);
            redCircle = view.findViewById(R.id.readCircle);
        }
    }

    public void setOnWeekClickListener(OnWeekClickListener Listener) {
        this.mListener = Listener;
    }

    public void setOnHourClickListener(OnHourClickListener listener) {
        this.listener = listener;
    }

    public interface OnHourClickListener {
        void onHoursClick(LessonTimeCardBean.DayTimesListBean bean);
    }

    /**
     * Called with the newly selected day, including when the first day is selected automatically
     * during binding.
     */
    public interface OnWeekClickListener {
        void onWeekClick(LessonTimeCardBean.DateLableBean dateLableBean);
    }
}
