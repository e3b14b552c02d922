/*
 * Supplies one initialization step as an Observable; InitManager calls create once, when the
 * processor is added.
 */
package com.welravel.base.comm.init;

import io.reactivex.Observable;

public interface RxInitProcessor {

    Observable<Object> create();

}
