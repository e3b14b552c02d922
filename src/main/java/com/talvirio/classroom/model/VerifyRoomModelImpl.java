/*
 * Holds three stateless requests; results reach the caller only through the callbacks passed in.
 * verifyRoom checks a room by cname, with an optional timesId. changeLineMiddleEast sends the
 * device IP through RxNet instead of RequestImpl. uploadVideoInfo reports a width and height keyed
 * by room id.
 */
package com.talvirio.classroom.model;

import android.text.TextUtils;

import com.welravel.base.application.BaseApplication;
import com.welravel.base.net.RxNet;
import com.welravel.base.net.request.IRequest;
import com.welravel.base.net.request.RequestImpl;
import com.welravel.base.utils.NetWorkUtil;
import com.talvirio.classroom.bean.apibean.NetLineBean;
import com.talvirio.classroom.bean.apibean.VerifyRoomBean;
import com.talvirio.classroom.contract.VerifyRoomContract;

import java.util.HashMap;
import java.util.Map;

public class VerifyRoomModelImpl implements VerifyRoomContract.VerifyRoomModel<VerifyRoomBean> {
    /**
     * 必要参数：cname
     * 可选参数：timesId
     */
    @Override
    public void verifyRoom(String cname, String timesId, IRequest.CallBack<VerifyRoomBean> callBack) {
        Map<String, Object> map = new HashMap<String, Object>(16);
        map.put("cname", cname);
        // TextUtils.isEmpty treats null and "" alike, so either one leaves the timesId key out
        // instead of sending an empty value.
        if (!TextUtils.isEmpty(timesId)){
            map.put("timesId", timesId);
        }
        RequestImpl.getInstance().post("https://onlineapi.example/api/v2/verity_roomtype", map, VerifyRoomBean.class, callBack);
    }

    @Override
    public void changeLineMiddleEast(IRequest.CallBack<NetLineBean> callBack) {
        Map<String, Object> map = new HashMap<String, Object>();
        // The IP is read from the application context on each call, not cached.
        map.put("ip", NetWorkUtil.getIPAddress(BaseApplication.getInstance()));
        RxNet.getInstance().postForCustomBean("https://onlineapi.example/api/third/change_line_middle_east", map, NetLineBean.class, callBack);
    }

    /**
     * The room id is sent under the key uid. The callback argument is null, so the caller gets no
     * result from this request.
     */
    public void uploadVideoInfo(int roomId,int width,int height ){
        Map<String, Object> map = new HashMap<>(16);
        map.put("uid",roomId);
        map.put("width",width);
        map.put("height",height);
        RequestImpl.getInstance().post("https://ars.example/recorder/v1/setresolution",map,VerifyRoomBean.class,null);
    }
}
