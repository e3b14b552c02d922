// Stand-in for OkRx2 (com.lzy.okrx2.adapter.ObservableResponse): a cold Observable of the OkGo Response
// (body and raw response; failures are in the Response, not errors of the stream).
package com.lzy.okrx2.adapter;

import com.lzy.okgo.adapter.CallAdapter;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.Request;

import io.reactivex.Observable;

public class ObservableResponse<T> implements CallAdapter<T, Observable<Response<T>>> {
    @Override
    public Observable<Response<T>> adapt(Request<T, ?> request) {
        return Observable.fromCallable(request::executeToResponse);
    }
}
