/*
 * Shows one step of a device check. Once the view exists, it reads a network-quality code from the
 * shared AgoraNetCheckUtils instance, picks a matching icon and posts a matching level as a
 * "CHECK_NET_RESULT" event on the RxBus "DEVICE_CHECK" channel. The lookup runs in onViewCreated,
 * so it depends on onCreateView having bound the icon first. It reflects only the code held at
 * that moment. Tearing down the view stops the shared instance's lastmile test, and the other
 * overrides report lifecycle and visibility changes to the Sensors analytics helper.
 */
package com.talvirio.whiteboard.helper.widget

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.fragment.app.Fragment

import com.welravel.base.constant.BaseRxbusTag
import com.welravel.base.rx.RxBus
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.talvirio.common.devicecheckcommon.R
import com.talvirio.common.devicecheckcommon.view.DeviceCheckFragment

class DeviceCheckStep06Fragment: Fragment() {

    /**
     * Bound in onCreateView and read with !! in onViewCreated, which the fragment lifecycle always
     * runs afterwards.
     */
    private var checkNetStatus: ImageView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view: View = LayoutInflater.from(requireContext()).inflate(R.layout.devicecheck_device_check_step06, null)
        checkNetStatus = view.findViewById<ImageView>(R.id.checkNetStatus)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Map the measured network quality to a display level and broadcast it
        when (DeviceCheckFragment.AgoraNetCheckUtils.getInstance().networkQuality) {
            0 -> {
                checkNetStatus!!.setImageResource(R.drawable.net_home_1)
                val bundle = Bundle()
                // Subscribers read the "level" key, and in every branch its value equals the digit
                // in the chosen drawable name.
                bundle.putInt("level", 1)
                // For example, code 0 posts a bundle holding level 1 to every "DEVICE_CHECK"
                // subscriber.
                RxBus.getDefault().post(
                    "DEVICE_CHECK",
                    BaseRxbusTag("CHECK_NET_RESULT", bundle)
                )
            }
            6 -> {
                checkNetStatus!!.setImageResource(R.drawable.net_home_2)
                val bundle = Bundle()
                bundle.putInt("level", 2)
                RxBus.getDefault().post(
                    "DEVICE_CHECK",
                    BaseRxbusTag("CHECK_NET_RESULT", bundle)
                )
            }

            5 -> {
                checkNetStatus!!.setImageResource(R.drawable.net_home_3)
                val bundle = Bundle()
                bundle.putInt("level", 3)
                RxBus.getDefault().post(
                    "DEVICE_CHECK",
                    BaseRxbusTag("CHECK_NET_RESULT", bundle)
                )
            }

            4 -> {
                checkNetStatus!!.setImageResource(R.drawable.net_home_4)
                val bundle = Bundle()
                bundle.putInt("level", 4)
                RxBus.getDefault().post(
                    "DEVICE_CHECK",
                    BaseRxbusTag("CHECK_NET_RESULT", bundle)
                )
            }

            3 -> {
                checkNetStatus!!.setImageResource(R.drawable.net_home_5)
                val bundle = Bundle()
                bundle.putInt("level", 5)
                RxBus.getDefault().post(
                    "DEVICE_CHECK",
                    BaseRxbusTag("CHECK_NET_RESULT", bundle)
                )
            }

            2 -> {
                checkNetStatus!!.setImageResource(R.drawable.net_home_6)
                val bundle = Bundle()
                bundle.putInt("level", 6)
                RxBus.getDefault().post(
                    "DEVICE_CHECK",
                    BaseRxbusTag("CHECK_NET_RESULT", bundle)
                )
            }

            1 -> {
                checkNetStatus!!.setImageResource(R.drawable.net_home_7)
                val bundle = Bundle()
                bundle.putInt("level", 7)
                RxBus.getDefault().post(
                    "DEVICE_CHECK",
                    BaseRxbusTag("CHECK_NET_RESULT", bundle)
                )
            }
        }
        // This call comes after the when, so the view is tracked whether or not a branch matched.
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The null check means a missing instance skips the stop instead of throwing.
        if (DeviceCheckFragment.AgoraNetCheckUtils.getInstance() != null) {
            // The test stops as soon as this step's view goes away, even if no result was
            // reported.
            DeviceCheckFragment.AgoraNetCheckUtils.getInstance().stopLastmileTest()
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Passes the hidden state on to analytics for fragments that are shown or hidden without
        // being recreated.
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden)
    }

    override fun onResume() {
        super.onResume()
        SensorsDataAutoTrackHelper.trackFragmentResume(this)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Forwards the visibility hint so that analytics can count views inside pagers that use
        // this hint.
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser)
    }

}
