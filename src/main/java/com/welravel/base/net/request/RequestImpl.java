/*
 * Puts RxNet's Retrofit service behind IRequest as a lazily created singleton. Blocking methods
 * execute a Retrofit Call and return the body text. Asynchronous methods compose the service
 * Observable with an RxResponse transformer chosen by method, then subscribe with four lambdas
 * that drive the caller's CallBack: start on subscribe, success per item, complete at the end, and
 * failed then complete on error. Errors also go to the optional logCallback with the URL and
 * parameters.
 */
package com.welravel.base.net.request;

import android.text.TextUtils;

import com.welravel.base.net.RxNet;
import com.welravel.base.net.excepiton.ApiExeption;
import com.welravel.base.net.response.IResponse;
import com.welravel.base.net.response.RxResponse;
import com.welravel.base.net.type.Parser;

import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * 对RxNet的再次封装
 * 转换和返回数据统一完成，返回数据与RxNet定义的数据结构无关，可以复用到别的项目中
 */
@Deprecated
public class RequestImpl implements IRequest {

    /**
     * Optional; when set, it receives each asynchronous error after the caller's callback has run,
     * whether or not a callback was given.
     */
    RxNet.LogCallback logCallback;

    public void setLogCallback(RxNet.LogCallback logCallback){
        this.logCallback = logCallback;
    }

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance. The
     * second null check inside the lock stops two threads from each creating one.
     */
    private static volatile RequestImpl mInstance = null;
    private RequestImpl() {}
    public static RequestImpl getInstance() {
        if (mInstance == null) {
            synchronized (RequestImpl.class) {
                if (mInstance == null) {
                    mInstance = new RequestImpl();
                }
            }
        }
        return mInstance;
    }

    /**
     * Passes the class to Parser's static setter; this instance keeps no copy of it.
     */
    public void init(Class<? extends IResponse> dataStructureClass){
        Parser.setDataStructureClass(dataStructureClass);
    }



    /**
     * Blocks the calling thread, so it must run off Android's main thread. Returns null when
     * execute throws an IOException, and also when Retrofit's body() is null, as it is for a
     * non-2xx response.
     */
    public String syncGet(String url) {
        String result = "";
        Call<String> call = RxNet.getReqeustService().syncGet(url);
        try {
            result = call.execute().body();
        } catch (IOException e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * Same as the one-argument form, with params added as query parameters.
     */
    @Override
    public String syncGet(String url, Map<String, String> params) {
        String result = "";
        Call<String> call = RxNet.getReqeustService().syncGet(url, params);
        try {
            result = call.execute().body();
        } catch (IOException e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * Sends params as a URL-encoded form and returns null in the same cases as syncGet.
     */
    public String syncPost(String url, Map<String, Object> params){
        String result = "";
        Call<String> call = RxNet.getReqeustService().syncPost(url, params);
        try {
            result = call.execute().body();
        } catch (IOException e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * Delegates with an empty map, so no query parameters are added and an error log shows {} as
     * the parameters.
     */
    public <T> Disposable get(String url,  Class<T> voClass, CallBack<T> callBack ) {
        return get(url, new HashMap<>(), voClass, callBack);
    }

    /**
     * handleResultObservable turns the raw response into an object whose getData() is handed to
     * success. The Disposable returned is the one also given to start, so either can cancel the
     * call.
     */
    public <T> Disposable get(String url, Map<String, String> params, Class<T> voClass, CallBack<T> callBack) {
        return RxNet.getReqeustService().get(url, params)
                .compose(RxResponse.handleResultObservable(voClass,url))
                .subscribe(response -> {
                            if (callBack != null) {
                                callBack.success(response.getData());
                            }
                        },
                        throwable -> {
                            // An ApiExeption passes its numeric code as a string, with
                            // getMessage(); any other error gives an empty code. complete is
                            // called here because RxJava never runs onComplete after onError.
                            if (throwable instanceof ApiExeption) {
                                if (callBack != null) {
                                    callBack.failed(String.valueOf(((ApiExeption) throwable).getCode()), throwable.getMessage());
                                    callBack.complete();
                                }
                            } else {
                                if (callBack != null) {
                                    callBack.failed("", throwable.getMessage());
                                    callBack.complete();
                                }
                            }
                            if(logCallback != null){
                                logCallback.log(throwable, url, params.toString());
                            }
                        },
                        () -> {
                            // Runs once when the stream finishes without error, after the last
                            // success.
                            if (callBack != null) {
                                callBack.complete();
                            }
                        }, disposable -> {
                            // Runs before any item or error arrives, handing the caller the
                            // Disposable for cancelling.
                            if(callBack != null){
                                callBack.start(disposable);
                            }
                        }
                )
                ;
    }


    /**
     * post请求
     * @param url 请求的地址
     * @param params 传递的参数
     */
    public <T> Disposable post(String url, Map<String, Object> params, Class<T> voClass, CallBack<T> callBack) {
        // Sends params as a URL-encoded form.
        return RxNet.getReqeustService().post(url, params)
                .compose(RxResponse.handleResultObservable(voClass,url))
                .subscribe(
                        response -> {
                            if (callBack != null) {
                                callBack.success(response.getData());
                            }

                }        ,   throwable -> {
                            if (throwable instanceof ApiExeption) {
                                if (callBack != null) {
                                    // Unlike get, the message passed for an ApiExeption is
                                    // getDisplayMessage(), not getMessage().
                                    callBack.failed(String.valueOf(((ApiExeption) throwable).getCode()), ((ApiExeption) throwable).getDisplayMessage());
                                    callBack.complete();
                                }
                            } else {
                                if (callBack != null) {
                                    callBack.failed("", throwable.getMessage());
                                    callBack.complete();
                                }
                            }
                            if(logCallback != null){
                                logCallback.log(throwable, url, params.toString());
                            }

                        }       ,   () -> {
                            if (callBack != null) {
                                callBack.complete();
                            }

                }         ,    disposable -> {
                            if(callBack != null){
                                callBack.start(disposable);
                            }
                        }

                );


    }

    /**
     * post请求
     * @param url 请求的地址
     * @param params 传递的参数
     */
    public <T> Disposable postForList(String url, Map<String, Object> params, Class<T> voClass, CallBack<List<T>> callBack) {
        // Same form post as post, but handleListResultObservable makes getData() a List<T>, which
        // goes to success whole.
        return  RxNet.getReqeustService().post(url, params)
                .compose(RxResponse.handleListResultObservable(voClass,url))
                .subscribe(
                        response -> {
                            if (callBack != null) {
                                callBack.success(response.getData());
                            }

                }       ,     throwable -> {
                            if (throwable instanceof ApiExeption) {
                                if (callBack != null) {
                                    callBack.failed(String.valueOf(((ApiExeption) throwable).getCode()), throwable.getMessage());
                                    callBack.complete();
                                }
                            } else {
                                if (callBack != null) {
                                    callBack.failed("", throwable.getMessage());
                                    callBack.complete();
                                }
                            }
                            if(logCallback != null){
                                logCallback.log(throwable, url, params.toString());
                            }
                }       ,  () -> {
                            if (callBack != null) {
                                callBack.complete();
                            }

                }       ,    disposable ->  {
                            if(callBack != null){
                                callBack.start(disposable);
                            }
                        }

                );
    }

    public <T> Disposable postForCustomBean(String url, Map<String, Object> params, Class<T> voClass, CallBack callBack) {

        // The item from handleCustomObservable goes to success itself, not its getData(). The
        // CallBack is raw, so its type is not checked against voClass.
        return RxNet.getReqeustService().post(url, params)
                .compose(RxResponse.handleCustomObservable(voClass, url))
                .subscribe(
                        response -> {
                            if (callBack != null) {
                                try {
                                    // An exception thrown by success is reported through failed
                                    // with an empty code. complete still follows from onComplete.
                                    callBack.success(response);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    callBack.failed("", e.getMessage());
                                }
                            }
                        },
                        throwable -> {
                            if (throwable instanceof ApiExeption) {
                                if (callBack != null) {
                                    // As in post, the display message is passed for an
                                    // ApiExeption.
                                    callBack.failed(String.valueOf(((ApiExeption) throwable).getCode()), ((ApiExeption) throwable).getDisplayMessage());
                                    callBack.complete();
                                }
                            } else {
                                if (callBack != null) {
                                    callBack.failed("", throwable.getMessage());
                                    callBack.complete();
                                }
                            }
                            if(logCallback != null){
                                logCallback.log(throwable, url, params.toString());
                            }
                        },
                        () -> {
                            if (callBack != null) {
                                callBack.complete();
                            }
                        }, disposable -> {
                            if(callBack != null){
                                callBack.start(disposable);
                            }
                        })
                ;
    }


    /**
     * Copies each entry into a JSONObject and sends its text through the String overload. A
     * JSONException, for a null key or a non-finite number, leaves json null, so no request is
     * made and the caller gets failed and complete. Android's put removes an entry whose value is
     * null, and an empty map sends {}.
     */
    public <T> Disposable postJson(String url, Map<String, Object> params, Class<T> voClass, CallBack<T> callBack) {
        JSONObject jsonObject = new JSONObject();//创建 json 对象
        String json = null;

        try {
            for (Map.Entry<String, Object> item : params.entrySet()) {
                jsonObject.put(item.getKey(), item.getValue());
            }
            json = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return postJson(url, json, voClass, callBack);
    }

    public <T> Disposable postJson(String url, String json, Class<T> voClass, CallBack<T> callBack) {
        // Null or empty json fails at once on the calling thread, with no start call, and returns
        // null, so callers must accept a null Disposable.
        if (TextUtils.isEmpty(json)) {
            if (callBack != null) {
                callBack.failed("", "数据转换异常，请求失败");
                callBack.complete();
            }
            return null;
        }
        // A media type with no charset makes RequestBody.create encode the string as UTF-8.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), json);
        return RxNet.getReqeustService().postJson(url, requestBody)
                .compose(RxResponse.handleResultObservable(voClass, url))
                .subscribe(
                        response -> {
                            if (callBack != null) {
                                callBack.success(response.getData());
                            }
                        },
                        throwable -> {
                            if (throwable instanceof ApiExeption) {
                                if (callBack != null) {
                                    callBack.failed(String.valueOf(((ApiExeption) throwable).getCode()), throwable.getMessage());
                                    callBack.complete();
                                }
                            } else {
                                if (callBack != null) {
                                    callBack.failed("", throwable.getMessage());
                                    callBack.complete();
                                }
                            }
                            if(logCallback != null){
                                // The JSON text is logged in place of a parameter map.
                                logCallback.log(throwable, url, json);
                            }
                        },
                        () -> {
                            if (callBack != null) {
                                callBack.complete();
                            }
                        }, disposable -> {
                            if(callBack != null){
                                callBack.start(disposable);
                            }
                        })
                ;

    }

    @Override
    public Disposable downloadFile(String url, String fileName, DownloadCallback<String> callback) {
        // Offset 0 asks for the whole file.
        return downloadFile(url, fileName, 0, callback);
    }

    @Override
    public Disposable downloadFile(String url, String fileName, long startPosition, DownloadCallback<String> callback) {
        // Builds an open-ended byte range: startPosition 1024 gives bytes=1024-, which asks for
        // everything from byte 1024 on, so an interrupted download can resume.
        String start = "bytes=" + startPosition + "-";
        // handleDownloadObservable gets the file name, the offset and a listener that forwards cur
        // and total to onProgress; its String item goes to success.
        return RxNet.getReqeustService().downloadFile(start, url).compose(RxResponse.handleDownloadObservable(fileName, startPosition, (cur, total) -> {
            if (callback != null) {
                callback.onProgress(cur, total);
            }
        }))
                .subscribe(
                        response -> {
                            if (callback != null) {
                                callback.success(response);
                            }
                        },
                        throwable -> {
                            if (throwable instanceof ApiExeption) {
                                if (callback != null) {
                                    callback.failed(String.valueOf(((ApiExeption) throwable).getCode()), throwable.getMessage());
                                    callback.complete();
                                }
                            } else {
                                if (callback != null) {
                                    callback.failed("", throwable.getMessage());
                                    callback.complete();
                                }
                            }
                            if(logCallback != null){
                                // A download has no parameters, so an empty string is logged in
                                // their place.
                                logCallback.log(throwable, url, "");
                            }
                        },
                        () -> {
                            if (callback != null) {
                                callback.complete();
                            }
                        }, disposable -> {
                            if(callback != null){
                                callback.start(disposable);
                            }
                        })
                ;
    }

}
