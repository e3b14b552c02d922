/*
 * Loads the teacher's own detail data for a view in two ways: a network POST whose parsed bean, or
 * failure code, is handed to the view, and a cached JSON string from UserManager that is parsed
 * and shown first. loadCacheData reads and parses the cache on a new thread, then switches to the
 * main thread to show the cached page. After that it waits 300 ms and asks the view to flushData.
 * If any step in that chain errors, the view gets flushComponent after the same delay instead.
 * Both paths reach the view through the mView field inherited from BusinessPresenter.
 */
package com.talvirio.personalcenter.presenter;

import android.text.TextUtils;
import android.util.Log;

import com.welravel.base.net.request.IRequest;
import com.welravel.base.net.request.RequestImpl;
import com.welravel.base.user.UserManager;
import com.welravel.base.utils.DataConverUtils;
import com.talvirio.basebusiness.bean.TeacherMineDetailBean;
import com.talvirio.basebusiness.mvp.BusinessPresenter;
import com.talvirio.basebusiness.mvp.contract.BusinessContract;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;
import java.util.concurrent.TimeUnit;

public class Presenter extends BusinessPresenter implements BusinessContract.Presenter {
    public Presenter(BusinessContract.View view) {
        super(view);
    }

    /**
     * Posts params and asks the request layer to convert the reply into TeacherMineDetailBean.
     * Only success and failed reach the view; start and complete just log.
     */
    public void requestTeacherDetail(Map<String, Object> params) {
        RequestImpl.getInstance().postForCustomBean("https://onlineapi.example/api/app/teacherapp/teacher/info/v20", params, TeacherMineDetailBean.class, new IRequest.CallBack<TeacherMineDetailBean>() {
            @Override
            public void start(Disposable disposable) {
                Log.e("test", "start()。。。。。。。。");
            }

            @Override
            public void success(TeacherMineDetailBean data) {
                mView.requestDatasuccess(data);
            }

            @Override
            public void failed(String code, String msg) {
                Log.e("test", "failed()。。。。。。。。code::" + code + "        msg::" + msg);
                // Only the code is passed on to the view; msg is logged and dropped.
                mView.requestDataFail(code);
            }

            @Override
            public void complete() {
                Log.e("test", "complete()。。。。。。。。");
            }
        });
    }

    @Override
    public void loadCacheData() {
        // The emitter never calls onComplete, so at most one item flows through the chain below.
        Flowable.<TeacherMineDetailBean>create(e -> {
            String teacherDetail = UserManager.getInstance().getMyInfo2Entity();
            if (TextUtils.isEmpty(teacherDetail)) {
                e.onNext(null);
            } else {
                // A parse exception thrown inside this lambda is caught by Flowable.create and
                // routed to the error handler, which calls flushComponent.
                e.onNext((TeacherMineDetailBean) DataConverUtils.jsonToBean(teacherDetail, TeacherMineDetailBean.class));
            }
        }, BackpressureStrategy.LATEST)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap((Function<TeacherMineDetailBean, Flowable<Boolean>>) data -> {
                            boolean isNoCacheData = data == null;
                            if (!isNoCacheData) {
                                mView.showPage(data, true);
                            }

                            // Always emits true, so the isContinue branch below runs for every
                            // item that reaches this step.
                            return Flowable.just(true);
                        }
                ).subscribe(isContinue -> {
                    if (isContinue) {
                        // Waits 300 ms after the cached page is shown, then calls flushData on the
                        // main thread.
                        Flowable.timer(300, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(aLong -> mView.flushData());
                    }
                }, ex -> {
                    // Error path: after the same 300 ms delay, flushComponent is called instead of
                    // flushData.
                    Flowable.timer(300, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(aLong -> mView.flushComponent());
                });
    }
}
