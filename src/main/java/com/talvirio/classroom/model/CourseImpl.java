/*
 * Sends two independent POSTs through the shared RequestImpl client. courseMenu requests the
 * course menu with no parameters. uploadNetErrorCount reports a network-error popup event, tagged
 * with a fixed action plus the caller's number and lsid values.
 */
package com.talvirio.classroom.model;

import com.welravel.base.net.bean.BaseRxBean;
import com.welravel.base.net.request.IRequest;
import com.welravel.base.net.request.RequestImpl;
import com.talvirio.classroom.bean.CourseMenuBean;

import java.util.HashMap;
import java.util.Map;

public class CourseImpl {
    public void courseMenu(IRequest.CallBack<CourseMenuBean> callBack){
        // Left empty: the menu request sends no parameters.
        Map<String,Object> map = new HashMap<>(16);
        RequestImpl.getInstance().post("/api/series_class",map,CourseMenuBean.class,callBack);
    }

    public void uploadNetErrorCount(String name, String liveStreamId, IRequest.CallBack<BaseRxBean> callBack){
        Map<String,Object> map = new HashMap<>(16);
        map.put("action","Class_NetError_PopUp");
        map.put("number",name);
        map.put("lsid",liveStreamId);
        // Uses postForCustomBean with an absolute address, where courseMenu passes a relative path
        // to post.
        RequestImpl.getInstance().postForCustomBean("https://devstatistics.example/api/device/info",map,BaseRxBean.class,callBack);
    }
}
