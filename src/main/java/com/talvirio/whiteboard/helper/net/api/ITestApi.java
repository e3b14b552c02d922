/*
 * Declares two forms of one keyword lookup that yields TestBean: one returns an Observable, the
 * other a Flowable.
 */
package com.talvirio.whiteboard.helper.net.api;

import com.talvirio.whiteboard.helper.net.bean.TestBean;

import io.reactivex.Flowable;
import io.reactivex.Observable;

public interface ITestApi {
    Observable<TestBean> getTestBean(String keyWord);
    Flowable<TestBean> getTestBean2(String keyWord);
}
