// Stand-in for OkRx2 (com.lzy.okrx2.adapter.FlowableBody): a cold Flowable of the converted body;
// each subscription sends the request once.
package com.lzy.okrx2.adapter;

import com.lzy.okgo.adapter.CallAdapter;
import com.lzy.okgo.request.Request;

import io.reactivex.Flowable;

public class FlowableBody<T> implements CallAdapter<T, Flowable<T>> {
    @Override
    public Flowable<T> adapt(Request<T, ?> request) {
        return Flowable.fromCallable(() -> {
            try {
                return request.executeAndConvert(request.getConverter());
            } catch (Exception e) {
                throw e;
            } catch (Throwable t) {
                throw new Exception(t);
            }
        });
    }
}
