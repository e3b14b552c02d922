/*
 * Declares the Retrofit endpoints that RequestImpl reaches through RxNet's service. Every method
 * takes its full address through @Url. Asynchronous calls return Observables of the raw Retrofit
 * Response with a String body; the sync variants return a Call for the caller to execute. Forms
 * are sent URL-encoded from a parameter map, and JSON is sent as a prebuilt body.
 */
package com.welravel.base.net.request;

import com.welravel.base.net.annotation.DisableLog;
import com.welravel.base.net.response.IResponse;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public  interface IRequestService {
    /**
     * get请求，返回json
     * @param url 请求的url
     * @return 返回json字符串
     */
    @GET
    Observable<Response<String>> get(@Url String url, @QueryMap Map<String, String> params);

    /**
     * RequestImpl runs this with execute(), blocking the calling thread.
     */
    @GET
    Call<String> syncGet(@Url String url);

    @GET
    Call<String> syncGet(@Url String url, @QueryMap Map<String, String> params);

    @DisableLog
    @GET
    @Streaming
    Observable<ResponseBody> downloadFile(@Header("Range") String start, @Url String fileUrl);

    /**
     * post请求，返回json
     * @param url url请求的url
     * @param params 请求需要的参数
     * @return 返回实体类的对象
     */
    @POST
    @FormUrlEncoded
    @Headers({"Content-Type:application/x-www-form-urlencoded;charset=utf-8"})
    Observable<Response<String>> post(@Url String url, @FieldMap Map<String, Object> params);

    /**
     * Blocking counterpart of post, with the same form encoding and content type.
     */
    @POST
    @FormUrlEncoded
    @Headers({"Content-Type:application/x-www-form-urlencoded;charset=utf-8"})
    Call<String> syncPost(@Url String url, @FieldMap Map<String, Object> params);


    /**
     * The caller builds the body, so its content goes out as given; no map is encoded here.
     */
    @POST
    @Headers({"Content-Type:application/json"})
    Observable<Response<String>> postJson(@Url String url, @Body RequestBody requestBoy);


    /**
     * Sends a single multipart part, and the reply is read as IResponse rather than as a String.
     */
    @Multipart
    @POST
    Observable<Response<IResponse>> uploadFile(@Url String url, @Part MultipartBody.Part file);

}
