/*
 * Posts a single type field to an absolute address via postForCustomBean, expecting an
 * UploadSelectResult in the callback.
 */
package com.talvirio.classroom.model;

import com.welravel.base.net.request.IRequest;
import com.welravel.base.net.request.RequestImpl;
import com.talvirio.classroom.bean.UploadSelectResult;

import java.util.HashMap;
import java.util.Map;

public class UploadImageImpl  {


    public void uploadSelect(String type, IRequest.CallBack<UploadSelectResult> callBack) {
        Map<String, Object> map = new HashMap<>(16);
        map.put("type", type);
        RequestImpl.getInstance().postForCustomBean("https://a.example/v2/uploadselect", map, UploadSelectResult.class, callBack);
    }
}
