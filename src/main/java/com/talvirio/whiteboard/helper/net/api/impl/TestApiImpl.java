/*
 * Implements ITestApi by posting the keyword as the id parameter to one path under this class's
 * root URL. Both methods build identical requests.
 */
package com.talvirio.whiteboard.helper.net.api.impl;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.PostRequest;
import com.talvirio.whiteboard.helper.net.BaseApi;
import com.talvirio.whiteboard.helper.net.api.ITestApi;
import com.talvirio.whiteboard.helper.net.bean.TestBean;

import io.reactivex.Flowable;
import io.reactivex.Observable;

public class TestApiImpl extends BaseApi implements ITestApi {

    @Override
    protected String getRootUrl() {
        return "https://easy-mock.com/mock/YOUR_MOCK_PROJECT_ID/";
    }

    @Override
    public Observable<TestBean> getTestBean(String keyWord) {
        PostRequest postRequest = OkGo.post(reqUrl("stoneha/test")).params("id", keyWord);
        return ob(postRequest, TestBean.class);
    }

    @Override
    public Flowable<TestBean> getTestBean2(String keyWord) {
        PostRequest postRequest = OkGo.post(reqUrl("stoneha/test")).params("id", keyWord);
        return fb(postRequest, TestBean.class);
    }
}
