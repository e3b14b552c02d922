/*
 * Declares one request with no parameters that emits an IsShowBean through an RxJava Observable.
 */
package com.talvirio.whiteboard.helper.net.api;

import com.talvirio.whiteboard.helper.net.bean.IsShowBean;

import io.reactivex.Observable;

public interface InitApi {

        Observable<IsShowBean> getIsShowBean();
}
