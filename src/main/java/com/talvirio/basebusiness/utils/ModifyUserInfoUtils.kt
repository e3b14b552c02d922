/*
 * Builds and immediately shows a year-and-month picker when constructed, seeded with currentBirth
 * parsed as "yyyy-MM" and limited to the range from the fixed start date to the present moment.
 * When the user confirms, the picked date is formatted back to "yyyy-MM" and passed to the
 * TimePickerByBirth listener if one was set; dismiss closes the picker.
 */
package com.talvirio.basebusiness.utils

import android.content.Context
import android.graphics.Color
import android.view.View
import androidx.core.content.ContextCompat
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.talvirio.basebusiness.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * @Description: 日期选择器
 */
class ModifyUserInfoUtils(context: Context, currentBirth: String) {
    private var timePickerByBirth: TimePickerByBirth? = null
    private var currentBrithday: Calendar? = Calendar.getInstance()
    private var mContext: Context? = null
    private var timePickerView: TimePickerView? = null

    init {
        if (mContext == null) {
            mContext = context
        }
        //初始化起始时间和当前时间
        var startDate = Calendar.getInstance()
        val endDate = Calendar.getInstance()
        // Calendar months are zero-based, so set(1990, 1, 1) means 1 February 1990, the earliest
        // selectable date.
        startDate.set(1990, 1, 1)
        endDate.time = Date()
        currentBrithday?.time = parseDate(currentBirth)
        timePickerView = TimePickerBuilder(mContext, object : OnTimeSelectListener {
            override fun onTimeSelect(date: Date, v: View?) {
                if (timePickerByBirth != null)
                    timePickerByBirth!!.timePickerByBirth(getTime(date))
            }
        })
            .setType(booleanArrayOf(true, true, false, false, false, false))//显示年月
            .setTitleColor(ContextCompat.getColor(context, R.color.uicommon_text_color_01))
            .setSubmitColor(ContextCompat.getColor(context, R.color.uicommon_text_color_01))
            .setCancelColor(ContextCompat.getColor(context, R.color.uicommon_text_color_01))
            .setTitleBgColor(ContextCompat.getColor(context, R.color.uicommon_white))
            .setBgColor(Color.WHITE)
            .setDate(currentBrithday)
            .setRangDate(startDate, endDate)
            .build()
        timePickerView?.show()
    }
    /**
     * The picker is already shown inside init, so the listener has to be set right after
     * construction, before the user confirms; while it is null a selection is dropped.
     */
    fun setTimePickerByBirth(timePickerByBirth: TimePickerByBirth?) {
        this.timePickerByBirth = timePickerByBirth
    }
    interface TimePickerByBirth {
        fun timePickerByBirth(birth: String)
    }

    fun dismiss() {
        if (timePickerView != null) {
            timePickerView!!.dismiss()
        }
    }

    private fun getTime(date: Date): String {
        val format = SimpleDateFormat("yyyy-MM", Locale.CHINA)
        return format.format(date)
    }

    private fun parseDate(str: String): Date {
        val format = SimpleDateFormat("yyyy-MM", Locale.CHINA)
        return try {
            format.parse(str)
        } catch (ep: Exception){
            // An unparsable birth string such as "1995/03" fails at the '/' and falls back to
            // November 2012 as the initial selection.
            format.parse("2012-11")
        }
    }
}
