// Stand-in for OkRx2 (com.lzy.okrx2.adapter.FlowableResponse): a cold Flowable of the OkGo Response
// (body and raw response; failures are in the Response, not errors of the stream).
package com.lzy.okrx2.adapter;

import com.lzy.okgo.adapter.CallAdapter;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.Request;

import io.reactivex.Flowable;

public class FlowableResponse<T> implements CallAdapter<T, Flowable<Response<T>>> {
    @Override
    public Flowable<Response<T>> adapt(Request<T, ?> request) {
        return Flowable.fromCallable(request::executeToResponse);
    }
}
