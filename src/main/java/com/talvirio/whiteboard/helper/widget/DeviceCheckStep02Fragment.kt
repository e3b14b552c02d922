/*
 * Shows the second device-check step, whose record image carries a frame animation that runs while
 * the view exists. The image is looked up in onCreateView. The animation is started in
 * onViewCreated and stopped in onDestroyView, and lifecycle changes go to the Sensors tracker.
 */
package com.talvirio.whiteboard.helper.widget

import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.fragment.app.Fragment

import com.welravel.base.utils.LoggerUtil
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.talvirio.common.devicecheckcommon.R

class DeviceCheckStep02Fragment : Fragment() {

    /**
     * Set in onCreateView, so it is non-null by the time onViewCreated reads it.
     */
    private var record: ImageView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        var view = LayoutInflater.from(requireContext()).inflate(R.layout.devicecheck_device_check_step02, null)
        record = view.findViewById(R.id.record) as ImageView?
        return view
    }

    private var anima: AnimationDrawable? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        try {
            // If the image's drawable is not an AnimationDrawable the cast throws, the exception
            // is caught and logged, and anima is not assigned, so nothing starts.
            anima = record!!.drawable as AnimationDrawable
            anima?.let {
                anima!!.start()
            }

        } catch (e: Exception) {
            e.printStackTrace()
            LoggerUtil.i(e.message!!)
        }
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }


    override fun onDestroyView() {
        super.onDestroyView()
        anima?.let {
            // Stops the animation started in onViewCreated when the view is torn down.
            anima!!.stop()
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    override fun onResume() {
        super.onResume()
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
