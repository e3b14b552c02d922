/*
 * Sends the art-knowledge video requests: one paged fetch whose outcome goes back to the view,
 * plus two play reports for when a video starts and stops. The view is held only through a weak
 * reference, so callbacks that arrive after it has been collected are dropped. The two reports
 * never reach the view, and their responses are ignored apart from a log line when a stop report
 * succeeds.
 */
package com.talvirio.studenthome.presenter;

import android.util.Log;

import com.welravel.base.net.RxNet;
import com.welravel.base.net.request.IRequest;
import com.talvirio.studenthome.bean.ArtKnowledgeVideoBean;
import com.talvirio.studenthome.contract.IArtKnowledgeContract;

import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class ArtKnowledgePresenter implements IArtKnowledgeContract.IArtKnowledgePresenter {

    /**
     * Weak so that a pending request does not keep a closed screen alive; every callback checks
     * get() before using the view.
     */
    private WeakReference<IArtKnowledgeContract.IArtKnowledgeView> mView;

    public ArtKnowledgePresenter(IArtKnowledgeContract.IArtKnowledgeView view) {
        mView = new WeakReference<>(view);
    }

    @Override
    public void requestArtKnowledgeData(final String userId, int page) {
        Map<String, String> postData = new HashMap<>();
        postData.put("userId", userId);
        // Every value in this map is a string, so the page number is sent as text; for example, 2
        // becomes "2".
        postData.put("page", page + "");
        RxNet.getInstance().get("https://api.paintclass.example/api/teacher_video/publish_video",
                postData, ArtKnowledgeVideoBean.class, new IRequest.CallBack<ArtKnowledgeVideoBean>() {
                    @Override
                    public void success(ArtKnowledgeVideoBean topResultData) {
                        // A null body with a live view counts as a failure with a fixed message
                        // rather than being passed on as empty data.
                        if (mView.get() != null && topResultData != null) {
                            mView.get().getDataSuccess(topResultData);
                        } else if (mView.get() != null) {
                            mView.get().getDataFail("获取数据失败");
                        }
                    }

                    @Override
                    public void failed(String errorCode, String errorData) {
                        // 1003: network failure
                        if (mView.get() != null) {
                            // The code is compared as text, so only the exact string "1003" routes
                            // to onNetFail; any other code passes errorData to getDataFail.
                            if (errorCode.equals(String.valueOf(1003))) {
                                mView.get().onNetFail();
                            } else {
                                mView.get().getDataFail(errorData);
                            }
                        }
                    }

                    @Override
                    public void start(Disposable d) {

                    }

                    @Override
                    public void complete() {

                    }
                });
    }

    @Override
    public void requestPlayVideo(String userId, int videoId, int source) {
        // Object values let videoId and source travel as boxed integers alongside the string user
        // id.
        Map<String, Object> postData = new HashMap<>();
        postData.put("userId", userId);
        postData.put("videoId", videoId);
        postData.put("source", source);
        // Fire-and-forget: all four callbacks are empty, so neither success nor failure reaches
        // the view.
        RxNet.getInstance().post("https://api.paintclass.example/api/teacher_video/play",
                postData, Object.class, new IRequest.CallBack<Object>() {

            @Override
            public void success(Object object) {

            }

            @Override
            public void failed(String errorCode, String errorData) {

            }

            @Override
            public void start(Disposable d) {

            }

            @Override
            public void complete() {

            }
        });
    }

    @Override
    public void requestStopPlayVideo(final String userId, final int videoId, final int percentage) {
        Map<String, Object> postData = new HashMap<>();
        postData.put("userId", userId);
        postData.put("videoId", videoId);
        postData.put("percentage", percentage);
        RxNet.getInstance().post("https://api.paintclass.example/api/teacher_video/stop_play",
                postData, Object.class, new IRequest.CallBack<Object>() {
            @Override
            public void success(Object object) {
                Log.e("===============","埋点成功 = "+userId+"     "+videoId+"      "+percentage);
            }

            @Override
            public void failed(String errorCode, String errorData) {

            }

            @Override
            public void start(Disposable d) {

            }

            @Override
            public void complete() {

            }
        });
    }


}
