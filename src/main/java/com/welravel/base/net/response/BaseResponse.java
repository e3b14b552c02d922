/*
 * Holds one server reply as a numeric status, a message, a typed payload and a time value, with
 * setters that return the same instance so a reply can be built in one chained expression.
 */
package com.welravel.base.net.response;

import java.io.Serializable;

/**
 * @Description 业务对象封装类
 */
public class BaseResponse<T> implements IResponse<T>, Serializable {

    private int status;
    private String msg;
    private T data;
    private long curtime;

    public BaseResponse() {
    }

    @Override
    public boolean isSuccess() {
        // Status 0 is the only success value, and since a new instance starts at 0 it reports
        // success until setStatus changes it.
        return status == 0;
    }

    @Override
    public int getStatus() {
        return status;
    }

    public BaseResponse<T> setStatus(int status) {
        this.status = status;
        return this;
    }

    @Override
    public String getMsg() {
        // Never returns null: a missing message reads as an empty string, so callers can build
        // error text without a null check.
        return msg == null ? "" : msg;
    }

    public BaseResponse setMsg(String msg) {
        this.msg = msg;
        return this;
    }

    @Override
    public T getData() {
        return data;
    }

    public BaseResponse<T> setData(T data) {
        this.data = data;
        return this;
    }

    public long getCurtime() {
        return curtime;
    }

    public BaseResponse<T> setCurtime(long curtime) {
        this.curtime = curtime;
        return this;
    }

}
