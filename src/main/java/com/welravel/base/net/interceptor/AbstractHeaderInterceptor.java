package com.welravel.base.net.interceptor;

import java.io.IOException;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 公共请求头拦截器
 * Puts the headers built by initHeaders() on every request, replacing a header of the same name.
 * initHeaders() runs once per request, so values such as the login state are current.
 */
public abstract class AbstractHeaderInterceptor implements Interceptor {

    public abstract Headers initHeaders();

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Headers headers = initHeaders();
        if (headers == null || headers.size() == 0) {
            return chain.proceed(request);
        }
        Request.Builder builder = request.newBuilder();
        for (int i = 0; i < headers.size(); i++) {
            builder.header(headers.name(i), headers.value(i));
        }
        return chain.proceed(builder.build());
    }
}
