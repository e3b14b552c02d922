/*
 * Base class for API clients that send requests through the shared OkGo instance. Building any
 * subclass writes a set of common headers into OkGo's global header map, so later OkGo requests
 * carry them until another instance overwrites them. These headers include a timestamp and a SHA-1
 * signature derived from it. Subclasses supply the root URL, and reqUrl appends an action path to
 * it. The ob/fb helpers attach a Gson converter for the target class and turn a request into an
 * RxJava Observable or Flowable that emits either the parsed body or the whole Response.
 */
package com.talvirio.whiteboard.helper.net;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okrx2.adapter.FlowableBody;
import com.lzy.okrx2.adapter.FlowableResponse;
import com.lzy.okrx2.adapter.ObservableBody;
import com.lzy.okrx2.adapter.ObservableResponse;
import com.talvirio.whiteboard.helper.GlobalConstants;
import com.talvirio.whiteboard.helper.utils.AppUtils;

import io.reactivex.Flowable;
import io.reactivex.Observable;

import java.security.MessageDigest;

import yiqi.com.netlib.core.GsonConverter;

public abstract class BaseApi {
    protected BaseApi() {
        // The same millisecond value becomes the Timestamp header and the suffix that is hashed
        // into sign, so the two headers always agree within one construction.
        long diff = System.currentTimeMillis();

        final String sign = getSha1("where are you now" + diff);

        // Each put writes to the process-wide OkGo headers, not to this object, so constructing a
        // second API instance replaces these values for all requests.
        put("Timestamp", diff + "")
                .put("sign", sign)
                .put("platform", "1")
                .put("User-Agent", "ydy-apk")
                .put("model", GlobalConstants.PhoneModel)
                .put("buildversion", AppUtils.getVersionCode() + "")
                .put("imei", GlobalConstants.imei);

    }
    /**
     * Returns the lowercase hex SHA-1 of the UTF-8 bytes of str. It returns null for null or empty
     * input and an empty string if hashing throws.
     */
    private String getSha1(String str) {
        if (null == str || 0 == str.length()) {
            return null;
        }
        char hexDigits[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
                'a', 'b', 'c', 'd', 'e', 'f' };
        try {
            MessageDigest mdTemp = MessageDigest.getInstance("SHA1");
            mdTemp.update(str.getBytes("UTF-8"));

            byte[] md = mdTemp.digest();
            int j = md.length;
            // A SHA-1 digest is 20 bytes, which gives a 40-character hex string.
            char buf[] = new char[j * 2];
            int k = 0;
            // Each byte becomes two hex chars, high nibble first. The & 0xf drops the sign bits
            // that the widened negative int carries. For example, byte 0xAB (-85) yields 'a' then
            // 'b'.
            for (byte byte0 : md) {
                buf[k++] = hexDigits[byte0 >>> 4 & 0xf];
                buf[k++] = hexDigits[byte0 & 0xf];
            }
            return new String(buf);
        } catch (Exception e) {
            return "";
        }

    }

    /**
     * Returns this so that header writes can be chained in the constructor.
     */
    private BaseApi put(String key, String value) {
        OkGo.getInstance().getCommonHeaders().put(key, value);
        return this;
    }

    protected abstract  String getRootUrl();

    /**
     * Joins the two strings with no separator, so act must start with '/' unless the root URL ends
     * with one.
     */
    protected String reqUrl(String act) {
        return getRootUrl() + act;
    }

    //定制创建调用实质方法Observable
    protected <T> Observable<T> ob(PostRequest request, Class<T> cls) {
        // Parses the response body into cls with Gson and emits only the parsed object.
        return (Observable<T>) request.converter(new GsonConverter<T>(cls)).adapt(new ObservableBody<T>());
    }

    //定制创建调用实质方法Observable
    protected <T> Observable<T> ob(GetRequest request, Class<T> cls) {
        return (Observable<T>) request.converter(new GsonConverter<T>(cls)).adapt(new ObservableBody<T>());
    }

    // Observable<Response<T>>
    protected <T> Observable<Response<T>> obRes(GetRequest request, Class<T> cls) {
        // Emits OkGo's Response wrapper, so the caller sees status and headers along with the
        // parsed body.
        return (Observable<Response<T>>) request.converter(new GsonConverter<T>(cls)).adapt(new ObservableResponse<T>());
    }

    //定制创建调用实质方法Flowable<T>
    protected <T> Flowable<T> fb(PostRequest request, Class<T> cls) {
        // Same as ob but returns a backpressure-aware Flowable.
        return (Flowable<T>) request.converter(new GsonConverter<T>(cls)).adapt(new FlowableBody<T>());
    }

    //定制创建调用实质方法Flowable<T>
    protected <T> Flowable<T> fb(GetRequest request, Class<T> cls) {
        return (Flowable<T>) request.converter(new GsonConverter<T>(cls)).adapt(new FlowableBody<T>());
    }

    //Flowable<Response<T>>
    protected <T> Flowable<Response<T>> fbRes(GetRequest request, Class<T> cls) {
        return (Flowable<Response<T>>) request.converter(new GsonConverter<T>(cls)).adapt(new FlowableResponse<T>());
    }

    private <T> Observable<T> exampleA(String a, String b, Class<T> cls) {
        return ob(OkGo.<T>post(reqUrl("/v1/log/pub"))
                .cacheTime(5000)
                .params("p1", a)
                .params("p2", b), cls);
    }

    private <T> Flowable<T> exampleB(String a, String b, Class<T> cls) {
        return fb(OkGo.<T>post(reqUrl("/v1/log/pub"))
                .cacheTime(5000)
                .params("p1", a)
                .params("p2", b), cls);
    }
}
