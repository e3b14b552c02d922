// Stand-in for OkRx2 (com.lzy.okrx2.adapter.ObservableBody): a cold Observable of the converted body;
// each subscription sends the request once.
package com.lzy.okrx2.adapter;

import com.lzy.okgo.adapter.CallAdapter;
import com.lzy.okgo.request.Request;

import io.reactivex.Observable;

public class ObservableBody<T> implements CallAdapter<T, Observable<T>> {
    @Override
    public Observable<T> adapt(Request<T, ?> request) {
        return Observable.fromCallable(() -> {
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
