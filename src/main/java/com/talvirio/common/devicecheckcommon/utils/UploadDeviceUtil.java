/*
 * Sends device diagnostics to two HTTP endpoints and keeps failed reports for a later batch send.
 * uploadDeviceCheck fills the caller's map with device, app, network and user fields and posts it;
 * on an error or a non-zero status, saveDeviceInfoFail turns the map into JSON and stores it as
 * one DeviceBatchBean row. queryDeviceInfo later reads every stored row, getMergeJson joins them
 * into a JSON array, and saveDeviceBath posts that array with its count, clearing the table only
 * when the reply has status 0. upLoadCheckStudentDevice posts the separate camera, microphone and
 * speaker result with no retry storage.
 */
package com.talvirio.common.devicecheckcommon.utils;

import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.welravel.base.files.FileManager;
import com.welravel.base.net.request.IRequest;
import com.welravel.base.net.request.RequestImpl;
import com.welravel.base.net.response.BaseResponse;
import com.welravel.base.user.UserManager;
import com.welravel.base.utils.AppUtils;
import com.welravel.base.utils.DeviceInfoUtil;
import com.welravel.base.utils.LoggerUtil;
import com.welravel.base.utils.NetWorkUtil;
import com.talvirio.common.devicecheckcommon.database.DeviceBatchBean;
import com.talvirio.common.devicecheckcommon.database.DeviceBatchDB;
import com.talvirio.common.devicecheckcommon.model.DeviceUpLoadBean;

import io.agora.rtc.RtcEngine;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description:上传设备信息工具类
 */
public class UploadDeviceUtil {

    /**
     * Created on first use in saveDeviceInfoFail and reused for every later conversion.
     */
    private static Gson mGson;
    private static HashMap mDeviceMap;

    /**
     * 上传设备信息
     */
    public static void uploadDeviceCheck(final Context context, Map<String, Object> request,
                                         final OnUploadDeviceCheckCallBack checkCallBack, int identity) {
        // Writes into the caller's map, so the caller sees all these keys after the call and any
        // existing key of the same name is overwritten; numbers and booleans become strings
        // through + "".
        request.put("bundle_id", context.getPackageName());
        request.put("free_disk_m", FileManager.getFreeDisk() + "");
        request.put("cpu", DeviceInfoUtil.getCpuUsed() + "");
        request.put("tk", "");
        request.put("app_name", AppUtils.getAppName(context));
        request.put("app_version", AppUtils.getVersionName(context));
        request.put("used_memory_m", DeviceInfoUtil.getUsedMemory(context) + "");
        request.put("agora", RtcEngine.getSdkVersion());
        request.put("charging", DeviceInfoUtil.isCharging(context) ? "1" : "0");
        request.put("sys_uptime", SystemClock.elapsedRealtime() + "");
        request.put("total_disk_m", FileManager.getTotalDisk() + "");
        request.put("manufacturer", Build.MANUFACTURER);
        request.put("build", AppUtils.getVersionCode() + "");
        request.put("battery", DeviceInfoUtil.getBattery(context) + "");
        request.put("resolution_w", DeviceInfoUtil.getResolution(context).x + "");
        request.put("cpu_arch", Build.CPU_ABI);
        request.put("os_version", Build.VERSION.RELEASE);
        request.put("model", Build.MODEL);
        request.put("resolution_h", DeviceInfoUtil.getResolution(context).y + "");
        request.put("total_memory_m", DeviceInfoUtil.getTotalMemory(context) + "");
        request.put("identity", String.valueOf(identity));
        request.put("from", "APP_ANDROID");
        // Falls back to an empty string when no user id is set, so the userid key is always
        // present.
        request.put("userid", !TextUtils.isEmpty(UserManager.getInstance().getCurrentUserId()) ?
                UserManager.getInstance().getCurrentUserId() : "");
        request.put("localIP", NetWorkUtil.getIPAddress(context));
        request.put("localDNS", NetWorkUtil.getWifiDns(context));
        request.put("useWiFi", NetWorkUtil.isWifiConnected(context) + "");
        // Addition happens before string concatenation, so the local clock and the server offset
        // are summed as longs first: 1000 + 50 gives "1050", not "100050".
        request.put("cctimestamp", System.currentTimeMillis() + DeviceCheckUtils.distance + "");

        // 存储未发送成功的数据
        if (mDeviceMap == null) {
            mDeviceMap = new HashMap();
        }
        // Copies this request into the shared static map. Each call replaces the previous copy, so
        // the callbacks below store their own copy of this request for later retry.
        mDeviceMap.clear();
        mDeviceMap.putAll(request);
        final HashMap failedMap = new HashMap(request);

        RequestImpl.getInstance().postForCustomBean("https://stat-host.example/api/device/info", request, BaseResponse.class, new IRequest.CallBack<BaseResponse>() {
            @Override
            public void success(BaseResponse response) {
                // Only status 0 counts as success; a null response or any other status reports
                // "上传失败" with a null error code and then queues the request for the batch retry.
                if (response != null && response.getStatus() == 0) {
                    if (checkCallBack != null) {
                        checkCallBack.onSuccess(response);
                    }
                } else {
                    if (checkCallBack != null) {
                        checkCallBack.onFail(null, "上传失败");
                    }
                    saveDeviceInfoFail(failedMap);
                }
            }

            @Override
            public void failed(String errorCode, String errorMsg) {
                // Passes the server's code and message through unchanged, then stores the request
                // just as the bad-status case does.
                if (checkCallBack != null) {
                    checkCallBack.onFail(errorCode, errorMsg);
                }
                saveDeviceInfoFail(failedMap);
            }

            @Override
            public void start(Disposable disposable) {

            }

            @Override
            public void complete() {

            }
        });
    }

    /**
     * 上传学生检测设备结果
     */
    public static void upLoadCheckStudentDevice(Context context, DeviceUpLoadBean deviceUpLoadBean) {
        // A null bean sends nothing. The bean itself is changed: user id, model, OS release and
        // app version are written into it before the request map is built from it.
        if (deviceUpLoadBean == null) {
            return;
        }
        // 设置userId
        String userId = UserManager.getInstance().getCurrentUserId();
        // Integer.parseInt throws NumberFormatException if the stored user id is not a plain
        // integer; with no user id, the bean keeps whatever user id it already had.
        if (!TextUtils.isEmpty(userId)) {
            deviceUpLoadBean.setUserId(Integer.parseInt(userId));
        }
        deviceUpLoadBean.setEqu(Build.MODEL);
        deviceUpLoadBean.setSystem(Build.VERSION.RELEASE);
        deviceUpLoadBean.setVersion(AppUtils.getVersionName(context));

        Map<String, Object> request = new HashMap<>();
        // Keys come from keyUtils.UploadKey, so renaming a request field means changing it there.
        request.put(keyUtils.UploadKey.USER_ID, deviceUpLoadBean.getUserId());
        request.put(keyUtils.UploadKey.IDENTITY, deviceUpLoadBean.getIdentity());
        request.put(keyUtils.UploadKey.EQU, deviceUpLoadBean.getEqu());
        request.put(keyUtils.UploadKey.SYS, deviceUpLoadBean.getSystem());
        request.put(keyUtils.UploadKey.VER, deviceUpLoadBean.getVersion());
        request.put(keyUtils.UploadKey.CAMERA, deviceUpLoadBean.getCamera());
        request.put(keyUtils.UploadKey.MICRO, deviceUpLoadBean.getMicrophone());
        request.put(keyUtils.UploadKey.SPEAKER, deviceUpLoadBean.getSpeaker());

        RequestImpl.getInstance().postForCustomBean("https://online-host.example/api/putDeviceLog", request, BaseResponse.class, new IRequest.CallBack<BaseResponse>() {
            @Override
            public void success(BaseResponse response) {
                response.getMsg();
            }

            @Override
            public void failed(String errorCode, String errorMsg) {

            }

            @Override
            public void start(Disposable disposable) {

            }

            @Override
            public void complete() {

            }
        });

    }

    /**
     * 设备信息上传结果回调
     */
    public interface OnUploadDeviceCheckCallBack {
        /**
         * 上传成功
         */
        void onSuccess(BaseResponse response);

        /**
         * 上传失败
         */
        void onFail(String errorCode, String errorMsg);
    }

    /**
     * 保存未成功上传的设备信息
     */
    public static void saveDeviceInfoFail(Map<String, String> mDeviceMap) {
        if (mGson == null) {
            mGson = new Gson();
        }
        // A null or empty map stores nothing. Otherwise Gson writes the map as one JSON object,
        // for example {"model":"X","battery":"80"}, and that string becomes the row's jsonData,
        // inserted on the IO thread by DeviceBatchDB.
        if (mDeviceMap == null || mDeviceMap.size() <= 0) {
            return;
        }
        String jsonData = mGson.toJson(mDeviceMap);
        DeviceBatchBean deviceBatchBean = new DeviceBatchBean();
        deviceBatchBean.setJsonData(jsonData);
        DeviceBatchDB.getInstance().insertData(deviceBatchBean);
    }

    /**
     * 批量上报接口
     *
     * @param data  设备信息
     * @param count 条数
     */
    public static void saveDeviceBath(String data, int count) {
        // The body holds the merged array string under data and the row count under count; count
        // is put as an int, unlike the string values in uploadDeviceCheck.
        Map map = new HashMap();
        map.put("data", data);
        map.put("count", count);
        RequestImpl.getInstance().postForCustomBean("https://stat-host.example/api/device/batchinfo", map
                , BaseResponse.class, new IRequest.CallBack<BaseResponse>() {

                    @Override
                    public void success(BaseResponse response) {
                        // Only a response with status 0 clears the whole table.
                        if (response != null && response.getStatus() == 0) {
                            LoggerUtil.e("设备检测批量上传成功===");
                            deleteAll();
                        }
                    }

                    @Override
                    public void failed(String errorCode, String errorMsg) {
                        // A failure only logs, so the rows stay in the table and a later
                        // queryDeviceInfo sends them again.
                        LoggerUtil.e("上传设备检测失败===" + errorMsg);
                    }

                    @Override
                    public void start(Disposable disposable) {

                    }

                    @Override
                    public void complete() {

                    }

                });
    }

    /**
     * Starts the retry path: the query runs on the IO thread and the callback below runs there
     * too, so merging and starting the batch post happen off the calling thread.
     */
    public static void queryDeviceInfo() {

        DeviceBatchDB.getInstance().queryDataAll(new DeviceBatchDB.SetOnDeviceDataListener() {
            @Override
            public void getDeviceDataAll(List<DeviceBatchBean> deviceBatchBeans) {
                // An empty table or an empty merge result sends nothing; the count sent is the
                // number of rows read here.
                if (deviceBatchBeans != null && deviceBatchBeans.size() > 0) {
                    String mergeJson = getMergeJson(deviceBatchBeans);
                    LoggerUtil.e("mergeJson====" + mergeJson);
                    if (!TextUtils.isEmpty(mergeJson)) {
                        saveDeviceBath(mergeJson, deviceBatchBeans.size());
                    }
                }
            }

        });
    }

    /**
     * Static buffer that getMergeJson replaces with a new one when it reaches the first list
     * entry, then appends to for the rest of that list.
     */
    private static StringBuffer stringBuffer;

    public static void deleteAll() {
        DeviceBatchDB.getInstance().deleDataAll();
    }


    /**
     * 合并为数组json数据
     */
    public static String getMergeJson(List<DeviceBatchBean> deviceBatchBeans) {
        // Builds the JSON array as text rather than by parsing: the first row opens with "[", each
        // later row is preceded by a comma, and the last row adds "]". Rows {"a":1}, {"b":2},
        // {"c":3} give [{"a":1},{"b":2},{"c":3}]; a single row {"a":1} gives [{"a":1}], since
        // index 0 is also the last index. Each row's jsonData must already be a JSON object for
        // the result to be valid JSON.
        if (deviceBatchBeans != null) {
            for (int x = 0; x < deviceBatchBeans.size(); x++) {
                DeviceBatchBean data = deviceBatchBeans.get(x);
                if (data != null) {
                    String jsonData = data.getJsonData();
                    if (x == 0) {
                        stringBuffer = new StringBuffer();
                        stringBuffer.append("[").append(jsonData);
                        if (x == deviceBatchBeans.size() - 1) {
                            stringBuffer.append("]");
                        }

                    } else {
                        if (x == deviceBatchBeans.size() - 1) {
                            stringBuffer.append("," + jsonData).append("]");
                        } else {
                            stringBuffer.append(",").append(jsonData);
                        }
                    }
                }

            }

            return stringBuffer.toString();
        }
        return null;
    }
}
