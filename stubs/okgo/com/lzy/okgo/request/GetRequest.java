// Stand-in for OkGo 3 (com.lzy.okgo.request.GetRequest): params go into the query.
package com.lzy.okgo.request;

import java.util.Map;

import okhttp3.HttpUrl;

/**
 * One query value per key, where OkGo allows several.
 */
public class GetRequest<T> extends Request<T, GetRequest<T>> {
    public GetRequest(String url) {
        super(url);
    }

    @Override
    protected okhttp3.Request.Builder build() {
        HttpUrl.Builder u = HttpUrl.parse(url).newBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            u.addQueryParameter(e.getKey(), e.getValue());
        }
        return new okhttp3.Request.Builder().url(u.build()).get();
    }
}
