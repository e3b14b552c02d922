/*
 * Singleton HTTP gateway that turns tag-addressed requests into Retrofit calls over one shared
 * OkHttpClient and reports results through caller callbacks. init must run first: it copies the
 * given client, adds curl and body logging interceptors when debug is on, and builds the Retrofit
 * instance that getReqeustService lazily turns into an IRequestService. The sync methods block and
 * return the raw response body, or null after an IOException. The async methods run the service
 * observable through an RxResponse transformer, then map success, errors, completion and
 * subscription onto the callback. Errors that are not ApiExeption are wrapped as code 4001, and
 * every error is also sent to an optional LogCallback.
 */
package com.welravel.base.net;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.welravel.base.net.excepiton.ApiExeption;
import com.welravel.base.net.interceptor.CurlLoggerInterceptor;
import com.welravel.base.net.request.IRequest;
import com.welravel.base.net.request.IRequestService;
import com.welravel.base.net.response.IResponse;
import com.welravel.base.net.response.RxResponse;
import com.welravel.base.net.type.Parser;
import com.welravel.base.net.utils.HttpErrorUtils;

import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Configuration lives in static fields, so the instance methods and the static getters all see the
 * state left by the last init call.
 */
public class RxNet implements IRequest {
    private static final String TAG = "RxNet";

    public  static final int TIMEOUT_TIME = 30;//超时时间

    /**
     * Holds the application context rather than the caller's Activity, so keeping it in a static
     * field does not keep a screen alive.
     */
    private static Context mContext; //上下文



    /**
     * Created once from mRetrofit on the first getReqeustService call; volatile so the unlocked
     * null check sees a fully published reference.
     */
    private static volatile IRequestService mRequestService;
    private static OkHttpClient mOkHttpClient;
    private static Retrofit mRetrofit; //Retrofit网络实现类;
    /**
     * Read only inside init, so setDebug must be called before init to have any effect.
     */
    private boolean isDebug = false; //是否debug

    /**
     * Optional hook, null by default; when set, every async error handler calls it after the
     * caller's callback has been told.
     */
    LogCallback logCallback;

    public void setLogCallback(LogCallback logCallback) {
        this.logCallback = logCallback;
    }

    /**
     * Receives the raw throwable, the request tag, and a string form of what was sent: the params
     * map, the JSON text, or an empty string for downloads.
     */
    public interface LogCallback{
        void log(Throwable e, String url, String param);
    }

    /**
     * Holder idiom: the JVM creates INSTANCE only when getInstance first touches this class, which
     * gives lazy, thread-safe construction without locking.
     */
    private static class RxNetHolder {
        private final static RxNet INSTANCE = new RxNet();
    }


    private RxNet() {
    }


    public static RxNet getInstance() {
        return RxNetHolder.INSTANCE;
    }

    /**
     * Returns this for chaining, for example
     * getInstance().setDebug(true).setDataStructure(...).init(...).
     */
    public RxNet setDebug(boolean mDebug) {
        isDebug = mDebug;
        return this;
    }



    /**
     * Stored statically in Parser rather than on this instance, so it applies process-wide.
     */
    public RxNet setDataStructure(Class<? extends IResponse> mIDataStructure) {
        Parser.setDataStructureClass(mIDataStructure);
        return this;
    }

    /**
     * Calling init again replaces the client and Retrofit, but a service already created by
     * getReqeustService keeps using the Retrofit it was built from.
     */
    public void init(Context context, String baseUrl, OkHttpClient okHttpClient) {
        this.mContext = context.getApplicationContext();

        // newBuilder shares the caller's pool and settings but yields a separate client, so
        // interceptors added below do not change the caller's client.
        OkHttpClient.Builder okHttpClientBuilder = okHttpClient.newBuilder();

        //debug
        if (isDebug) {
            //打印curl用log
            okHttpClientBuilder.addInterceptor(new CurlLoggerInterceptor());
            // Logs each request and response line at BODY level and skips empty lines; BODY reads
            // whole bodies into the log, downloads included.
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(message -> {
                if (!TextUtils.isEmpty(message)) {
                    Log.i(TAG, message);
                }
            }).setLevel(HttpLoggingInterceptor.Level.BODY);
            okHttpClientBuilder.addInterceptor(loggingInterceptor);
        }

        // The built client backs Retrofit below: the RxJava2 adapter lets service methods return
        // Observables, and the Scalars converter keeps bodies as Strings until the RxResponse
        // transformers handle them.
        mOkHttpClient = okHttpClientBuilder.build();

        //RXretrofit
        mRetrofit = new Retrofit.Builder()
                .client(mOkHttpClient)
                .baseUrl(baseUrl)
                .addConverterFactory(ScalarsConverterFactory.create()) //添加转换器  用于返回String
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create()) //添加call适配器
                .build();//build
    }

    /**
     * Creation needs mRetrofit, so any request before a successful init throws
     * IllegalStateException instead of returning null.
     */
    public static IRequestService getReqeustService() {
        if (mRequestService == null) {
            synchronized (Request.class) {
                if (mRetrofit == null)
                    throw new IllegalStateException("RxNet not init or init failed..");
                mRequestService = mRetrofit.create(IRequestService.class);
            }
        }
        return mRequestService;
    }


    /**
     * Throws rather than returning null, so use before init fails at the call site.
     */
    public static OkHttpClient getOkHttpClient() {
        if (mOkHttpClient == null)
            throw new IllegalStateException("RxNet not init or init failed..");
        return mOkHttpClient;
    }


    public static Context getContext() {
        /*获取上下文*/
        if (mContext == null)
            throw new IllegalStateException("RxNet not init or init failed..");
        return mContext;
    }


    /**
     * 同步get请求
     */
    @Override
    public String syncGet(final String tag) {
        // Stays null when execute throws IOException; Retrofit's body() is also null for non-2xx
        // responses, so null covers both cases and callers cannot tell them apart.
        String respone = null;
        // execute blocks the calling thread, so this must not run on Android's main thread.
        final Call<String> call = getReqeustService().syncGet(tag);
        try {
            retrofit2.Response<String> response = call.execute();
            respone = response.body();
        } catch (IOException e) {
            e.printStackTrace();
            // Records with an empty second argument and the tag, the same as the other sync
            // methods.
            HttpErrorUtils.recordeExceptionInfo(e,"",tag);
        }
        return respone;
    }

    /**
     * 同步get请求
     */
    @Override
    public String syncGet(final String tag, final Map<String, String> params) {
        String respone = null;
        final Call<String> call = getReqeustService().syncGet(tag, params);
        try {
            retrofit2.Response<String> response = call.execute();
            respone = response.body();
        } catch (IOException e) {
            e.printStackTrace();
            HttpErrorUtils.recordeExceptionInfo(e,"",tag);
        }
        return respone;
    }

    @Override
    public String syncPost(final String tag, final Map<String, Object> params) {
        String respone = null;
        final Call<String> call = getReqeustService().syncPost(tag, params);
        try {
            retrofit2.Response<String> response = call.execute();
            respone = response.body();
        } catch (IOException e) {
            e.printStackTrace();
            HttpErrorUtils.recordeExceptionInfo(e,"",tag);
        }
        return respone;
    }

    /**
     * Get请求
     */
    @Override
    public <T> Disposable get(final String tag, final Class<T> cls, final IRequest.CallBack<T> callback) {
        // Delegates with an empty map, so the error handler's params.toString() prints "{}" rather
        // than failing on null.
        Map<String, String> params = new HashMap<>();
        return get(tag,params,cls,callback);
    }

    @Override
    public <T> Disposable get(String tag, Map<String, String> params, final Class<T> cls, final IRequest.CallBack<T> callback) {
        // The RxResponse transformer turns the raw string into a typed result, and the success
        // lambda hands the caller only its getData() value.
        return getReqeustService().get(tag, params)
                .compose(RxResponse.handleResultObservable(cls,tag))
                .subscribe((d) -> {
                    if (callback != null) callback.success(d.getData());
                }, error -> {
                    // An ApiExeption keeps its own code and its getMessage text. Any other
                    // throwable is wrapped by HttpErrorUtils with code 4001 and its stack text,
                    // and the caller gets the wrapped display message, so a socket timeout arrives
                    // as failed("4001", ...).
                    if(error instanceof ApiExeption){
                        if (callback != null){
                            callback.failed(String.valueOf(((ApiExeption)error).getCode()),error.getMessage());
                            // complete is called here because RxJava ends a stream with onError or
                            // onComplete, never both, so callers see complete once on either path.
                            callback.complete();
                        }
                    }else if (callback != null) {
                        ApiExeption apiEx = HttpErrorUtils.packageThrowableCustom(4001
                                , error.getMessage()
                                , HttpErrorUtils.obtainExceptionStack(error), tag);
                        callback.failed(String.valueOf(apiEx.getCode()), apiEx.getDisplayMessage());
                        callback.complete();
                    }
                    // Runs even when callback is null, so error logging does not depend on a
                    // listener.
                    if (logCallback != null){
                        logCallback.log(error,tag,params.toString());
                    }
                }, () -> {
                    if (callback != null) callback.complete();
                }, (disposable) -> {
                    // start gets the Disposable at subscription, before any network result, so the
                    // caller can cancel early.
                    if (callback != null) callback.start(disposable);
                });
    }

    /**
     * Post请求
     */
    @Override
    public <T> Disposable post(final String tag, final Map<String, Object> params, Class<T> cls, final IRequest.CallBack<T> callback) {

        // Same callback contract as get, except that the ApiExeption branch reports
        // getDisplayMessage instead of getMessage.
        return getReqeustService().post(tag, params)
                .compose(RxResponse.handleResultObservable(cls,tag))
                .subscribe((d) -> {
                    if (callback != null) callback.success(d.getData());
                }, error -> {
                    if(error instanceof ApiExeption){
                        if (callback != null){
                            ApiExeption apiEx = (ApiExeption) error;
                            callback.failed(String.valueOf(apiEx.getCode()),apiEx.getDisplayMessage());
                            callback.complete();
                        }
                    }else if (callback != null) {
                        ApiExeption apiEx = HttpErrorUtils.packageThrowableCustom(4001
                                , error.getMessage()
                                , HttpErrorUtils.obtainExceptionStack(error), tag);
                        callback.failed(String.valueOf(apiEx.getCode()), apiEx.getDisplayMessage());
                        callback.complete();
                    }
                    if (logCallback != null){
                        logCallback.log(error,tag,params.toString());
                    }
                }, () -> {
                    if (callback != null) callback.complete();
                }, (disposable) -> {
                    if (callback != null) callback.start(disposable);
                });
    }

    @Override
    public <T> Disposable postForList(String tag, Map<String, Object> params, Class<T> cls, final CallBack<List<T>> callback) {
        // handleListResultObservable yields a result whose getData() is a List<T>, which matches
        // the CallBack<List<T>> parameter.
        return getReqeustService().post(tag, params)
                .compose(RxResponse.handleListResultObservable(cls,tag))
                .subscribe((d) -> {
                    if (callback != null) callback.success(d.getData());
                }, error -> {
                    if(error instanceof ApiExeption){
                        if (callback != null){
                            callback.failed(String.valueOf(((ApiExeption)error).getCode()),error.getMessage());
                            callback.complete();
                        }
                    }else if (callback != null) {
                        ApiExeption apiEx = HttpErrorUtils.packageThrowableCustom(4001
                                , error.getMessage()
                                , HttpErrorUtils.obtainExceptionStack(error), tag);
                        callback.failed(String.valueOf(apiEx.getCode()), apiEx.getDisplayMessage());
                        callback.complete();
                    }
                    if (logCallback != null){
                        logCallback.log(error,tag,params.toString());
                    }
                }, () -> {
                    if (callback != null) callback.complete();
                }, (disposable) -> {
                    if (callback != null) callback.start(disposable);
                });
    }

    @Override
    public <T> Disposable postForCustomBean(String tag, Map<String, Object> params, Class<T> cls, CallBack callback) {
        // Raw CallBack: success receives the whole transformed object d, not d.getData() as in the
        // other async methods.
        return  getReqeustService().post(tag, params)
                .compose(RxResponse.handleCustomObservable(cls,tag))
                .subscribe((d) -> {
                    if (callback != null) {
                        // An exception thrown by the caller's success handler is turned into
                        // failed with code "4001" instead of reaching the stream's error handler.
                        try{
                            callback.success(d);
                        }catch(Exception ex){
                            ex.printStackTrace();
                            // The stream itself still completes normally, so complete follows this
                            // failed call through the onComplete handler.
                            callback.failed("4001",ex.getMessage());
                        }

                    }
                }, error -> {
                    if(error instanceof ApiExeption){
                        if (callback != null){
                            ApiExeption apiEx = (ApiExeption) error;
                            callback.failed(String.valueOf(apiEx.getCode()),apiEx.getDisplayMessage());
                            callback.complete();
                        }
                    }else if (callback != null) {
                        ApiExeption apiEx = HttpErrorUtils.packageThrowableCustom(4001
                                , error.getMessage()
                                , HttpErrorUtils.obtainExceptionStack(error), tag);
                        callback.failed(String.valueOf(apiEx.getCode()), apiEx.getDisplayMessage());
                        callback.complete();
                    }
                    if (logCallback != null){
                        logCallback.log(error,tag,params.toString());
                    }
                }, () -> {
                    if (callback != null) callback.complete();
                }, (disposable) -> {
                    if (callback != null) callback.start(disposable);
                });
    }

    /**
     * Post上传json
     */
    @Override
    public <T> Disposable postJson(String tag, Map<String, Object> params, Class<T> cls, final IRequest.CallBack<T> callback) {

        // An empty map gives "{}", which is not empty and so is sent. A JSONException, for example
        // from a NaN double value, leaves jsonStr null, and the string overload rejects it.
        JSONObject jsonObject = new JSONObject();
        String jsonStr = null;
        try {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                jsonObject.put(entry.getKey(), entry.getValue());
            }
            jsonStr = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            HttpErrorUtils.recordeExceptionInfo(e,"",tag);
        }

        return postJson(tag,jsonStr,cls,callback);
    }


    @Override
    public <T> Disposable postJson(String tag, String json, Class<T> cls, final IRequest.CallBack<T> callback) {
        // Null or empty JSON never reaches the network: the callback gets code 4001 and a fixed
        // message, then complete, and null is returned instead of a Disposable, so callers must
        // null-check the result.
        if(TextUtils.isEmpty(json)){
            if (callback != null ) {
                ApiExeption apiEx = HttpErrorUtils.packageThrowableCustom(4001
                        , "数据转换异常，请求失败"
                        , tag);
                callback.failed(String.valueOf(apiEx.getCode()), apiEx.getDisplayMessage());
                callback.complete();
            }
            return null;
        }
        // Effectively final copy so the error lambda can log the JSON that was sent in place of a
        // params map.
        String jsonStr = json;
        // The media type names no charset, so OkHttp encodes the string as UTF-8.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonStr);
        return getReqeustService().postJson(tag, requestBody)
                .compose(RxResponse.handleResultObservable(cls,tag))
                .subscribe((d) -> {
                    if (callback != null) callback.success(d.getData());
                }, error -> {
                    if(error instanceof ApiExeption){
                        if (callback != null){
                            callback.failed(String.valueOf(((ApiExeption)error).getCode()),error.getMessage());
                            callback.complete();
                        }
                    }else  if (callback != null){
                        ApiExeption apiEx = HttpErrorUtils.packageThrowableCustom(4001
                                , error.getMessage()
                                , HttpErrorUtils.obtainExceptionStack(error), tag);
                        callback.failed(String.valueOf(apiEx.getCode()),apiEx.getDisplayMessage());
                        callback.complete();
                    }
                    if (logCallback != null){
                        logCallback.log(error,tag,jsonStr);
                    }
                }, () -> {
                    if (callback != null) callback.complete();
                }, (disposable) -> {
                    if (callback != null) callback.start(disposable);
                });
    }

    /**
     * 文件下载
     */
    @Override
    public Disposable downloadFile(final String tag, final String filePath,final DownloadCallback<String> callback) {
       // A start offset of 0 requests the whole file.
       return downloadFile(tag,filePath,0,callback);
    }


    @Override
    public Disposable downloadFile(String tag, String filePath,long byteStart, DownloadCallback<String> callback) {
        // Builds an HTTP Range header value: byteStart 1024 gives "bytes=1024-", which asks for
        // everything from that offset to the end, so an interrupted download can continue.
        String pos = "bytes=" + byteStart + "-";
        return getReqeustService().downloadFile(pos,tag)
                .compose(RxResponse.handleDownloadObservable(filePath,byteStart,(byteRead,contentLength)->{
                    if (callback != null) callback.onProgress(byteRead,contentLength);
                }))
                .subscribe((d)->{
                    if(callback != null){
                        callback.success(d);
                    }
                },error -> {
                    if(error instanceof ApiExeption){
                        if (callback != null){
                            callback.failed(String.valueOf(((ApiExeption)error).getCode()),error.getMessage());
                            callback.complete();
                        }
                    }else if (callback != null) {
                        ApiExeption apiEx = HttpErrorUtils.packageThrowableCustom(4001
                                , error.getMessage()
                                , HttpErrorUtils.obtainExceptionStack(error), tag);
                        callback.failed(String.valueOf(apiEx.getCode()), apiEx.getDisplayMessage());
                        callback.complete();
                    }
                    if (logCallback != null){
                        // Downloads have no parameter map, so an empty string is logged in its
                        // place.
                        logCallback.log(error,tag,"");
                    }
                }, () -> {
                    if (callback != null) callback.complete();
                }, (disposable) -> {
                    if (callback != null) callback.start(disposable);
                });

    }



}
