package com.welravel.base.net.response;

/**
 * 接口返回数据的统一结构（信封）
 * The envelope every JSON reply is parsed into by Parser: a status (0 = success), a message and
 * the business data.
 */
public interface IResponse<T> {

    /**
     * Whether the server reported success, i.e. the request can hand getData() to the caller.
     */
    boolean isSuccess();

    int getStatus();

    String getMsg();

    T getData();
}
