package com.talvirio.basebusiness.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvirio.basebusiness.R;
import com.talvirio.basebusiness.adapter.AppointmentTimeAdapter;
import com.talvirio.basebusiness.bean.LessonTimeCardBean;

/**
 * Bottom popup for booking a lesson time: a row of days, the free and booked slots of the chosen
 * day, and a confirm button (R.id.tv_sure, wired by the caller). The chosen day and slot are kept
 * in the public fields.
 */
public class AppointmentPopupwindow extends android.widget.PopupWindow {

    /** Week label of the chosen day (set once a day is chosen). */
    public String lessonWeek;
    /** The chosen slot's text, or null when no slot is chosen. */
    public String lessonTime;
    /** The chosen day's date as sent to the server. */
    public String dayTime;
    public String weekLable;

    public AppointmentPopupwindow(Context context, LessonTimeCardBean bean) {
        super(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.basebusiness_appointment_popupwindow, null);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0));

        RecyclerView weekRecycler = contentView.findViewById(R.id.week_recycler);
        RecyclerView timeRecycler = contentView.findViewById(R.id.time_recycler);
        weekRecycler.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        AppointmentTimeAdapter adapter = new AppointmentTimeAdapter(context, timeRecycler, bean, 0);
        adapter.setOnWeekClickListener(dateLableBean -> {
            dayTime = dateLableBean.datetime;
            weekLable = dateLableBean.weekLable;
            lessonWeek = dateLableBean.weekLable;
        });
        adapter.mAdapter.setOnHourClickListener(hourBean -> lessonTime = hourBean == null ? null : hourBean.value);
        weekRecycler.setAdapter(adapter);
        contentView.findViewById(R.id.iv_close).setOnClickListener(v -> dismiss());
    }
}
