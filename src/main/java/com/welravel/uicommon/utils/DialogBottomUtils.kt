/*
 * Keeps one app-wide Dialog in a lazily created singleton and uses it to show a caller's view as a
 * full-width, bottom-aligned popup. displayDialog first dismisses any dialog still held, so only
 * one is tracked at a time. It then sets style, gravity, background, animation and width before
 * showing. dismissDialog closes the held dialog and drops the reference. Both methods work on the
 * shared mDialog field, and Android requires dialog calls to run on the main thread.
 */
package com.welravel.uicommon.utils

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.View
import android.view.WindowManager

import com.welravel.uicommon.R

class DialogBottomUtils {

    companion object {
        // 获取单例
        val instance: DialogBottomUtils
            get() = DialogBottomUtilsHolder.INSTANCE
    }

    /**
     * The holder is initialised on the first access of instance, so JVM class loading makes
     * creation lazy and thread-safe.
     */
    private object DialogBottomUtilsHolder {
        val INSTANCE = DialogBottomUtils()
    }

    private var mDialog: Dialog? = null

    @JvmOverloads
    fun displayDialog(context: Activity, view: View, gravity: Int = Gravity.BOTTOM, backGround: Int = Color.TRANSPARENT) {
        // A finishing activity cannot host a new window, so nothing is shown and any dialog
        // already held stays as it is.
        if (context.isFinishing) {
            return
        }
        // Closing the previous dialog first keeps one dialog on screen. Replacing the field
        // without it would lose the only reference to a dialog that is still visible.
        dismissDialog(context)
        mDialog = Dialog(context, R.style.Uicommon_MenuDialog)
        mDialog!!.setContentView(view)
        mDialog!!.setCanceledOnTouchOutside(true)
        val dialogWindow = mDialog!!.window!!
        dialogWindow.run {
            setGravity(gravity)
            setBackgroundDrawable(ColorDrawable(backGround))
            setWindowAnimations(R.style.Uicommon_MenuAnimation)
        }

        // The attributes are read after the window settings above, then changed and written back
        // through setAttributes.
        val lp = mDialog!!.window!!.attributes
        //获取屏幕宽
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val dm = DisplayMetrics()
        wm.defaultDisplay.getMetrics(dm)

        // Only the width is forced, to the screen width in pixels, such as 1080 on a
        // 1080-pixel-wide display. The height comes from the style and content.
        lp.width = dm.widthPixels
        mDialog!!.window!!.setAttributes(lp)


        mDialog!!.show()
    }

    fun dismissDialog(context: Activity?) {
        // For a null activity the dialog reference is kept, not cleared.
        if (context == null) {
            return
        }
        if (mDialog != null) {
            if (mDialog!!.isShowing) {
                try {
                    // dismiss can throw, for example when the owning activity's window is gone.
                    // The error is printed and the field is still cleared.
                    mDialog!!.dismiss()
                } catch (e: Throwable) {
                    e.printStackTrace()
                }

            }
        }
        // The field is cleared whether or not the dialog was showing, so a hidden dialog is
        // forgotten too.
        mDialog = null
    }
}
