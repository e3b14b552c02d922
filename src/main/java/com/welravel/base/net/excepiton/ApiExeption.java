package com.welravel.base.net.excepiton;

/**
 * 网络请求的统一异常
 * Every request failure reaches the callbacks as one of these: a code (the server status, the
 * HTTP code, or one of the local codes of CustomExeption / RxResponse) and a text to show.
 */
public class ApiExeption extends RuntimeException {

    private final int code;
    private final String displayMessage;

    public ApiExeption(int code, String msg) {
        super(msg);
        this.code = code;
        this.displayMessage = msg;
    }

    public int getCode() {
        return code;
    }

    /**
     * The text meant for the user.
     */
    public String getDisplayMessage() {
        return displayMessage;
    }
}
