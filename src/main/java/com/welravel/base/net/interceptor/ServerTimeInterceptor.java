package com.welravel.base.net.interceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * 服务器时间校准拦截器
 * Lets a subclass read the server's clock from every response before it is handed on.
 */
public abstract class ServerTimeInterceptor implements Interceptor {

    /**
     * Guards the shared time fields the subclasses update from OkHttp's threads.
     */
    protected static final Object LOCK = new Object();

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        managerServerTime(response);
        return response;
    }

    public abstract void managerServerTime(Response response);
}
