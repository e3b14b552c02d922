/*
 * Lets a request pick its server through a header named url. When that header is present it is
 * stripped, and the request URL keeps its path and query but takes the scheme, host and port of
 * the header value. Only the first value is used.
 */
package com.welravel.base.net.interceptor;

import java.io.IOException;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class MultiDomainInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request oldRequest = chain.request();

        //得到Request的旧的 url
        HttpUrl oldHttpUrl = oldRequest.url();
        //构建新的Request
        Request.Builder builder = oldRequest.newBuilder();

        //获取头信息的 url
        List<String> headerValues = oldRequest.headers("url");
        //假如会获取到个 url 的值 可能是 数组
        if (headerValues != null && headerValues.size() > 0) { //有头

            //这样拿到的就是head传递的url
            HttpUrl headerBaseUrl;

            //先将 header 中的给移除掉,不然 header 也多了
            builder.removeHeader("url");
            headerBaseUrl = HttpUrl.parse(headerValues.get(0));

            // An unparseable value sends the original request, with its url header still attached.
            if (headerBaseUrl == null) {
                return chain.proceed(oldRequest);
            }

            //重建新的HttpUrl ， 需要重新设置的url  部分
            HttpUrl newFullUrl = oldHttpUrl
                    .newBuilder()
                    .scheme(headerBaseUrl.scheme())
                    .host(headerBaseUrl.host())
                    .port(headerBaseUrl.port())
                    .build();

            // Example: a header giving https, host b, port 8443 applied to an http request to host
            // a with path /api/list?p=1 yields https, b, 8443 with /api/list?p=1. Any path in the
            // header value is ignored.
            return chain.proceed(builder.url(newFullUrl).build());
        }else{
            return chain.proceed(oldRequest);
        }
    }
}
