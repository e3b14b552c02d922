/*
 * Shows the third device-check step, a play image whose frame animation starts with the view. The
 * animation can also be started or stopped from elsewhere through "DEVICE_CHECK" events on RxBus.
 * The bus subscription is made in onCreateView and removed in onDestroyView, and lifecycle changes
 * are reported to the Sensors tracker.
 */
package com.talvirio.whiteboard.helper.widget

import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.fragment.app.Fragment

import com.welravel.base.constant.BaseRxbusTag
import com.welravel.base.rx.RxBus
import com.welravel.base.utils.LoggerUtil
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.talvirio.common.devicecheckcommon.R

import io.reactivex.disposables.Disposable

class DeviceCheckStep03Fragment : Fragment() {

    private var play: ImageView? = null
    /**
     * Holds the subscription from initRxBus so onDestroyView can hand it to RxBus.unregister.
     */
    private var rxBUsDisposable: Disposable? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        var view = LayoutInflater.from(requireContext()).inflate(R.layout.devicecheck_device_check_step03, null)
        play = view.findViewById(R.id.play) as ImageView?
        initRxBus()
        return view
    }

    private var anima: AnimationDrawable? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        try {
            // A drawable that is not an animation makes the cast throw; the exception is logged
            // and anima is left unassigned.
            anima = play!!.drawable as AnimationDrawable
            anima?.let {
                anima!!.start()
            }

        } catch (e: Exception) {
            e.printStackTrace()
            LoggerUtil.i(e.message!!)
        }
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    /**
     * Handles BaseRxbusTag types: "PLAY_START" starts the image's animation and "PLAY_STOPD" stops
     * it; any other type is ignored.
     */
    fun initRxBus(){
        rxBUsDisposable = RxBus.getDefault().register("DEVICE_CHECK", BaseRxbusTag::class.java).subscribe {
           when(it.type){
               "PLAY_START" -> {
                    (play!!.drawable as AnimationDrawable).start()
               }
               "PLAY_STOPD" -> {
                   // The stop branch checks the drawable type before casting, so a stop command on
                   // a drawable that is not an animation does nothing.
                   if (play!!.drawable is AnimationDrawable){
                       LoggerUtil.i("停止播放")
                       (play!!.drawable as AnimationDrawable).stop()
                   }
               }
           }

        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        anima?.let {
            anima!!.stop()
        }
        // Ends the bus subscription together with the animation, so later DEVICE_CHECK events are
        // no longer handled by this fragment's old view.
        RxBus.getDefault().unregister(rxBUsDisposable)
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
