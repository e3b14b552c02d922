/*
 * Implements IUploadImageApi. uploadselect posts the file type as the type parameter to a path
 * under the root URL and parses an UploadSelectResult with ob. saveFileInfo is not part of the
 * interface: it sends room, user and device log fields and parses only the base BaseRxBean
 * response.
 */
package com.talvirio.whiteboard.helper.net.api.impl;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.PostRequest;
import com.talvirio.whiteboard.helper.bean.BaseRxBean;
import com.talvirio.whiteboard.helper.net.BaseApi;
import com.talvirio.whiteboard.helper.net.api.IUploadImageApi;
import com.talvirio.whiteboard.helper.net.bean.UploadSelectResult;

import io.reactivex.Observable;

public class UploadImageApiImpl extends BaseApi implements IUploadImageApi {

    @Override
    public Observable<UploadSelectResult> uploadselect(String fileType) {
        PostRequest postRequest = OkGo.post(reqUrl("uploadselect")).params("type", fileType);
        return ob(postRequest, UploadSelectResult.class);
    }

    @Override
    protected String getRootUrl() {
        return "https://a.example/v2/";
    }

    /**
     * Posts to a fixed absolute URL instead of calling reqUrl, so getRootUrl plays no part here.
     * The int logtype and long logtime go out through OkGo's typed params overloads alongside the
     * string fields.
     */
    public Observable<BaseRxBean> saveFileInfo(String roomid, String otheruid, String uid, int logtype, String logurl, long logtime, String sys, String type, String build, String device_name, String idfa){
        String url = "https://apivip.example/api/device/putlog";
        PostRequest postRequest = OkGo.post(url).params("roomid", roomid).params("otheruid", otheruid).params("uid", uid).params("logtype", logtype).params("logurl", logurl).params("logtime", logtime).params("sys", sys).params("type", type).params("build", build).params("device_name", device_name).params("idfa", idfa);
        return ob(postRequest, BaseRxBean.class);
    }
}
