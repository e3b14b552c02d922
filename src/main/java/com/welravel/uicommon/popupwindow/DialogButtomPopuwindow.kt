/*
 * Shows a bottom dialog with two choice buttons and a cancel button, and reports the chosen option
 * to a registered DialogButtomClick listener. show inflates the layout, makes this object the
 * click listener for the three views and hands the view to the shared DialogBottomUtils singleton.
 * onClick routes by view id, and the choice and cancel paths dismiss through that singleton using
 * the activity saved in show. If no listener is set, a tapped choice is dropped but the dialog
 * still closes.
 */
package com.welravel.uicommon.popupwindow

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.welravel.uicommon.R
import com.welravel.uicommon.utils.DialogBottomUtils
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

class DialogButtomPopuwindow : View.OnClickListener {

    private var mActivity: Activity? = null
    private var dialogButtomClick: DialogButtomClick? = null

    fun show(activty: Activity) {
        mActivity = activty
        // The parent is null, so the layout's root params are ignored, and DialogBottomUtils sets
        // the window width instead.
        val contentView = LayoutInflater.from(activty)?.inflate(R.layout.uicommon_popu_userinfo_sex, null)
        contentView?.findViewById<TextView>(R.id.sex_man)?.setOnClickListener(this)
        contentView?.findViewById<TextView>(R.id.sex_women)?.setOnClickListener(this)
        contentView?.findViewById<TextView>(R.id.sex_cancel)?.setOnClickListener(this)
        // If inflation yields null, nothing is shown.
        contentView?.let { DialogBottomUtils.instance.displayDialog(activty, it) }
    }

    fun setDialogButtomClick(dialogButtomClick: DialogButtomClick) {
        this.dialogButtomClick = dialogButtomClick
    }

    override fun onClick(v: View?) {
        val id = v?.id
        when (id) {
            // A tap on sex_man passes code 1, so click calls manClick(1, ...). A tap on sex_women
            // passes 2, which reaches womenClick.
            R.id.sex_man -> click(1,"男")
            R.id.sex_women -> click(2,"女")
            R.id.sex_cancel -> {
                DialogBottomUtils.instance.dismissDialog(mActivity)
            }

        }
        // Every click, including an id that matches no branch, is reported to the analytics helper
        // after it is handled.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    private fun click(code: Int?, sex:String) {
        if (code != null) {
            when(code){
                1 -> dialogButtomClick?.let { dialogButtomClick?.manClick(1,sex) }
                2 -> dialogButtomClick?.let { dialogButtomClick?.womenClick(2,sex) }
            }
        }
        // The dialog is dismissed even when no listener is set or the code matches neither case.
        DialogBottomUtils.instance.dismissDialog(mActivity)
    }

    interface DialogButtomClick {
        fun manClick(manCode: Int,sex:String)
        fun womenClick(womenCode: Int,sex:String)
    }
}
