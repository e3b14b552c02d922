package com.talvirio.basebusiness.utils;

import android.content.Context;

import com.welravel.base.database.message.PushMessageDAO;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Helpers about the signed-in user's local data.
 */
public class UserUtil {

    public interface UnReadCountCallBack {
        void onCount(int count);
    }

    /**
     * Counts the unread push messages off the main thread and hands the number to callBack on the
     * main thread.
     */
    public static void getUnRedCount(Context context, UnReadCountCallBack callBack) {
        Context appContext = context.getApplicationContext();
        Observable.fromCallable(() -> new PushMessageDAO(appContext).queryUnReadNum())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callBack::onCount, throwable -> callBack.onCount(0));
    }
}
