/*
 * Posts roomid and lessonTimeId to a relative leave-room path, with BaseRxBean as the expected
 * response type for the caller's callback.
 */
package com.talvirio.classroom.model;

import com.welravel.base.net.bean.BaseRxBean;
import com.welravel.base.net.request.IRequest;
import com.welravel.base.net.request.RequestImpl;

import java.util.HashMap;
import java.util.Map;

public class LeaveClassRoomImpl {

    public void leaveRoom(String roomid, String lessonTimeId, IRequest.CallBack<BaseRxBean> callBack){
        Map<String,Object> map = new HashMap<>(16);
        // Both values are put as given; HashMap accepts null values, so a null id is still sent as
        // a key.
        map.put("roomid",roomid);
        map.put("lessonTimeId",lessonTimeId);
        RequestImpl.getInstance().post("/leave_room",map,BaseRxBean.class,callBack);
    }
}
