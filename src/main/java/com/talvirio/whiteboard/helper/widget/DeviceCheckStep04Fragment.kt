/*
 * Runs the fourth device-check step, a live camera preview drawn inside a CircleCameraLayout.
 * onViewCreated builds a CameraPreview and attaches it, then subscribes to "DEVICE_CHECK" bus
 * events. A "CLOSE_CAMERA" event hides the preview area. onDestroyView ends the subscription and
 * releases the preview and the layout, and lifecycle changes are also reported to the Sensors
 * tracker.
 */
package com.talvirio.whiteboard.helper.widget

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.welravel.base.constant.BaseRxbusTag
import com.welravel.base.rx.RxBus
import com.welravel.base.utils.LoggerUtil
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.talvirio.common.devicecheckcommon.R
import com.talvirio.common.devicecheckcommon.commom.camera.CameraPreview
import com.talvirio.common.devicecheckcommon.commom.camera.CircleCameraLayout

import io.reactivex.disposables.Disposable

class DeviceCheckStep04Fragment : Fragment() {

    private var svCamera: CircleCameraLayout? = null
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        var view = LayoutInflater.from(requireContext()).inflate(R.layout.devicecheck_device_check_step04, null)

        svCamera = view.findViewById(R.id.svCamera) as CircleCameraLayout?
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The camera is only opened while the fragment is attached, and the view's context is used
        // as the host Activity.
        if (isAdded) {
            showCamera(view.context as Activity)
        }
        initRxBus()
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    private var rxbusDisposable: Disposable? = null
    /**
     * Set by showCamera and released in closeCamera.
     */
    private var cameraPreview: CameraPreview? = null

    //初始化RxBus
    fun initRxBus(){
        rxbusDisposable = RxBus.getDefault().register("DEVICE_CHECK", BaseRxbusTag::class.java).subscribe {
            when(it.type){
                "CLOSE_CAMERA" -> {
                    LoggerUtil.i("已销毁摄像头区域")
                    // INVISIBLE hides the preview but keeps its space in the layout; the camera
                    // itself is not released here.
                    svCamera!!.visibility = View.INVISIBLE
                }

            }
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
        RxBus.getDefault().unregister(rxbusDisposable)
        // The subscription is ended before closeCamera tears down the preview and the layout.
        closeCamera()
    }

    fun showCamera(activity : Activity) {

            // Releases any preview from an earlier call before a new one is made. The container is
            // then cleared, so only the new preview is attached before startView.
            cameraPreview?.let {
               cameraPreview!!.releaseCamera()
            }
            cameraPreview = CameraPreview(activity)
            svCamera!!.removeAllViews()
            svCamera!!.setCameraPreview(cameraPreview)
            svCamera!!.startView()

    }

    /**
     * 关闭摄像头
     */
    fun closeCamera() {
        LoggerUtil.i("关闭摄像头组件")
        // Views are detached first, then the preview is released, and the layout itself is
        // released last.
        svCamera!!.removeAllViews()
        cameraPreview?.let {
            cameraPreview!!.releaseCamera()
        }
        svCamera!!.release()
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
