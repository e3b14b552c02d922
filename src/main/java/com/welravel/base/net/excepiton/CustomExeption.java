package com.welravel.base.net.excepiton;

import com.google.gson.JsonParseException;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

import org.json.JSONException;

import retrofit2.HttpException;

/**
 * 异常统一转换
 * Turns whatever failed under a request into an ApiExeption with a code the callers know.
 */
public class CustomExeption {

    /**
     * 数据解析错误
     */
    public static final int PARSE_ERROR = 1000;
    /**
     * 未知错误
     */
    public static final int UNKNOWN = 1001;
    /**
     * 网络错误（无网络、连接失败、超时等），调用方据此显示网络错误页面
     */
    public static final int NETWORK_ERROR = 1003;

    /**
     * @param throwable the upstream error
     * @param url       the request it belongs to
     * @return an ApiExeption; one that already is passes through unchanged
     */
    public static Throwable handleException(Throwable throwable, String url) {
        if (throwable instanceof ApiExeption) {
            return throwable;
        }
        if (throwable instanceof HttpException) {
            // Only typed bodies (downloads) throw this; String replies reach RxResponse instead.
            HttpException httpException = (HttpException) throwable;
            return new ApiExeption(httpException.code(), "网络请求失败(" + httpException.code() + ")");
        }
        if (throwable instanceof JsonParseException || throwable instanceof JSONException) {
            return new ApiExeption(PARSE_ERROR, "数据解析出错");
        }
        if (throwable instanceof UnknownHostException || throwable instanceof ConnectException) {
            return new ApiExeption(NETWORK_ERROR, "网络连接失败，请检查网络");
        }
        if (throwable instanceof SocketTimeoutException) {
            return new ApiExeption(NETWORK_ERROR, "网络连接超时，请稍后重试");
        }
        if (throwable instanceof SSLException) {
            return new ApiExeption(NETWORK_ERROR, "证书验证失败，请检查网络");
        }
        if (throwable instanceof IOException) {
            return new ApiExeption(NETWORK_ERROR, "网络异常，请检查网络");
        }
        return new ApiExeption(UNKNOWN, throwable.getMessage() == null ? "未知错误" : throwable.getMessage());
    }
}
