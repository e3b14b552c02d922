// Stand-in for OkGo 3 (com.lzy.okgo.adapter.CallAdapter): turns a request into the caller's type.
package com.lzy.okgo.adapter;

import com.lzy.okgo.request.Request;

public interface CallAdapter<T, R> {
    R adapt(Request<T, ?> request);
}
