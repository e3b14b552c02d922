/*
 * Caches and fetches the list of NewCountryEntity records through a process-wide singleton, which
 * the holder class creates lazily on the first getInstance call. saveCountryToDb replaces the
 * stored table on the IO scheduler. getCountryList joins the database copy and a fresh network
 * copy in one stream.
 */
package com.talvirio.basebusiness.utils;

import com.welravel.base.net.RxNet;
import com.welravel.base.net.response.RxResponse;
import com.welravel.base.utils.DaoHelper;
import com.talvirio.basebusiness.bean.AdvIconBean;
import com.talvirio.basebusiness.bean.NewCountryEntity;
import com.talvirio.basebusiness.bean.NewCountryInnerEntity;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;

public class CountryMananger {

    private DaoHelper mDaoHelper = DaoHelper.getInstance("basebusiness-db", "com.talvirio.basebusiness.greendao.gen");

    private static class CountryManagerHolder {
        private static final CountryMananger INSTANCE = new CountryMananger();
    }

    public static CountryMananger getInstance() {
        return CountryMananger.CountryManagerHolder.INSTANCE;
    }

    /**
     * An empty list is skipped so the stored rows are not wiped. Otherwise all rows are deleted
     * and the new ones inserted in one transaction, and the empty error handler ignores failures
     * from either step.
     */
    public void saveCountryToDb(List<NewCountryEntity> data) {
        if (!data.isEmpty()) {
            Observable.just(data)
                    .subscribeOn(Schedulers.io())
                    .subscribe(t -> {
                        mDaoHelper.deletAll(NewCountryEntity.class);
                        mDaoHelper.insertInTx(t);
                    }, throwable -> {
                    });
        }
    }

    public Observable<List<NewCountryEntity>> getCountryList() {
        // Emits the stored list only when it has rows and then completes, so an empty table adds
        // nothing to the stream.
        Observable<List<NewCountryEntity>> queryObservable = Observable.create((ObservableOnSubscribe<List<NewCountryEntity>>) emitter -> {
            List<NewCountryEntity> list = mDaoHelper.createQueryBuilder(NewCountryEntity.class).build().list();
            if (list != null && !list.isEmpty()) {
                emitter.onNext(list);
            }
            emitter.onComplete();
        }).subscribeOn(Schedulers.io());
        HashMap param = new HashMap();
        param.put("keyVersion", 0);
        Observable<List<NewCountryEntity>> netObservable = RxNet
                .getReqeustService()
                .post("https://online.example/api/app/v1/init", param)
                .compose(RxResponse.handleCustomObservable(AdvIconBean.class, "https://online.example/api/app/v1/init"))
                .map(response -> response)
                .flatMap((Function<AdvIconBean, ObservableSource<List<NewCountryEntity>>>) advIconBean ->
                        Observable.just(advIconBean.data.telPrexNew));
        // concat subscribes to the network request only after the database query completes. A
        // subscriber therefore sees the cached list first, when one exists, and then the server's
        // telPrexNew list.
        return Observable.concat(
                queryObservable,
                netObservable);
    }

    public NewCountryInnerEntity getDefaultCountry() {
        return new NewCountryInnerEntity();
    }
}
