// Stand-in for OkGo 3 (com.lzy.okgo.request.PostRequest): params go into a form-encoded body.
package com.lzy.okgo.request;

import java.util.Map;

import okhttp3.FormBody;

/**
 * Only a form body with one value per key, unlike OkGo.
 */
public class PostRequest<T> extends Request<T, PostRequest<T>> {
    public PostRequest(String url) {
        super(url);
    }

    @Override
    protected okhttp3.Request.Builder build() {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            form.add(e.getKey(), e.getValue());
        }
        return new okhttp3.Request.Builder().url(url).post(form.build());
    }
}
