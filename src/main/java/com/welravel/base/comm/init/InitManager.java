/*
 * Runs initialization Observables in order: create is called when a processor is added, and init
 * concatenates them so each starts after the previous completes.
 */
package com.welravel.base.comm.init;

import com.welravel.base.rx.RxSchedulers;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

public class InitManager {

    private static List<Observable<Object>> sList = new ArrayList<>();

    private static void addParams(RxInitProcessor rxInitProcessor) {
        sList.add(rxInitProcessor.create());
    }

    private static Observable<Object> init(){
       return  Observable.concat(sList).compose(RxSchedulers.io_main());
    }

}
