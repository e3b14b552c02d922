/*
 * Generic outcome callback for an OSS request. Success gets the request and its result; failure
 * gets the request with a client-side or a service-side exception.
 */
package com.talvirio.whiteboard.helper.aliyun;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;

public interface Callback<Request, Result> {

    /**
     * 成功后回调
     */
    public void onSuccess(Request request, Result result);

    /**
     * 失败后回调
     */
    public void onFailure(Request request, ClientException clientException, ServiceException serviceException);
}
