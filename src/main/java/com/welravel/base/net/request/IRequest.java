package com.welravel.base.net.request;

import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.Map;

/**
 * The sync methods block and return the raw body string. The async methods return a Disposable
 * that cancels the request.
 */
public interface IRequest {

    /**
     * 同步get请求
     * @param url 请求的路径
     * @return 返回json字符串
     */
    String syncGet(String url);
    /**
     * params are sent as query parameters.
     */
    String syncGet(String url, Map<String, String> params);

    /**
     * 同步post请求
     * @param url 请求的路径
     * @param params  请求需要的参数
     * @return 返回json字符串
     */
    String syncPost(String url, Map<String, Object> params);


    /*---------------------------异步请求-------------------------------------*/
    /**
     * Request with the base of RxNet
     * 父类，请输入完整的url路径
     * @param url
     * @param voClass
     * @param callBack
     * @param <T>
     */
    <T> Disposable get(String url, Class<T> voClass, CallBack<T> callBack);
    <T> Disposable get(String url, Map<String, String> params, Class<T> voClass, CallBack<T> callBack);
    <T> Disposable post(String url, Map<String, Object> params, Class<T> voClass, CallBack<T> callBack);
    <T> Disposable postForList(String url, Map<String, Object> params, Class<T> voClass, CallBack<List<T>> callBack);
    <T> Disposable postForCustomBean(String url, Map<String, Object> params, Class<T> voClass, CallBack callBack);
    <T> Disposable postJson(String url, Map<String, Object> params, Class<T> voClass, CallBack<T> callBack);
    /**
     * json参数的post请求
     * @param url
     * @param json 参数拼接的json字符串
     * @param callBack
     * @param <T>
     */
    <T> Disposable postJson(String url, String json, Class<T> voClass, CallBack<T> callBack);


    /**
     * Same as starting at byte offset 0.
     */
    Disposable downloadFile(String url, String fileName, DownloadCallback<String> callback);
    /**
     * startPosition resumes the download from that byte offset.
     */
    Disposable downloadFile(String url, String fileName, long startPosition, DownloadCallback<String> callback);

    /**
     * Order is start, then success followed by complete, or failed followed by complete.
     */
    interface CallBack<E> {
        /**
         * 接口请求成功
         * @param data
         */
        void success(E data);

        /**
         * 请求失败（网络异常、数据异常或者数据转换异常）
         * @param code
         * @param errorMessage
         */
        void failed(String code, String errorMessage);


        /**
         * Receives the Disposable before the request runs, so the caller can cancel it.
         */
        void start(Disposable disposable);

        /**
         * 请求结束（无论成功失败）
         */
        void complete();
    }

    interface DownloadCallback<T> {

        /**
         * Reports the current count against the total.
         */
        void onProgress(long cur, long total);

        /**
         * 接口请求成功
         * @param data
         */
        void success(T data);

        /**
         * 请求失败（网络异常、数据异常或者数据转换异常）
         * @param code
         * @param errorMessage
         */
        void failed(T code, T errorMessage);


        void start(Disposable disposable);

        /**
         * 请求结束（无论成功失败）
         */
        void complete();
    }


}
