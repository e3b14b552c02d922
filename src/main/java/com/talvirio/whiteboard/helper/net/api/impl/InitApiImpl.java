/*
 * Implements InitApi on BaseApi. getRootUrl supplies the base address for this class, and
 * getIsShowBean builds an OkGo POST with no parameters from reqUrl, then hands it to ob with
 * IsShowBean.class as the response type.
 */
package com.talvirio.whiteboard.helper.net.api.impl;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.PostRequest;
import com.talvirio.whiteboard.helper.net.BaseApi;
import com.talvirio.whiteboard.helper.net.api.InitApi;
import com.talvirio.whiteboard.helper.net.bean.IsShowBean;

import io.reactivex.Observable;

public class InitApiImpl extends BaseApi implements InitApi {

    @Override
    protected String getRootUrl() {
        return "http://api.vip.example/";
    }

    @Override
    public Observable<IsShowBean> getIsShowBean() {
        PostRequest postRequest = OkGo.post(reqUrl("weixina"));
        return ob(postRequest, IsShowBean.class);
    }

}
