// Stand-in for OkGo 3 (com.lzy.okgo.callback.Callback): an asynchronous request's converter and result.
package com.lzy.okgo.callback;

import com.lzy.okgo.convert.Converter;
import com.lzy.okgo.model.Response;

public interface Callback<T> extends Converter<T> {
    void onSuccess(Response<T> response);

    void onError(Response<T> response);
}
