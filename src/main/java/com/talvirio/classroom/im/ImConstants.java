/*
 * Integer error codes for IM failures: login failures in the 400s, group errors in the 100s and
 * identifier errors in the 300s. CODE_FAILED_DEFAULT is what BaseChater reports when splitting a
 * message fails.
 */
package com.talvirio.classroom.im;

public class ImConstants {
    public static final int CODE_ERROR_UNKNOWN = 0;



    /**
     * Login failure codes. The 401–408 run is shared with CODE_LOGOUT_KICKED (405) and
     * CODE_SIGN_EXPIRED (406), declared further down.
     */
    public static final int CODE_LOGIN_FIALED_SIG_NULL = 401;
    public static final int CODE_LOGIN_FIALED_IDENTIFIER_NULL = 402;
    public static final int CODE_LOGIN_FAILED_TIMEOUT = 403;
    public static final int CODE_LOGIN_ALREADY_LOGIN = 404;
    public static final int CODE_LOGIN_FAILED_BAD_SIGN = 407;
    public static final int CODE_LOGIN_NOT_AUTHORIZED = 408;


    /**
     * 用户被踢下线
     */
    public static final int CODE_LOGOUT_KICKED = 405;
    /**
     * 签名过期
     */
    public static final int CODE_SIGN_EXPIRED = 406;

    /**
     * 创建群聊失败
     */
    public static final int CODE_CREATE_GROUP_FAILED = 102;
    /**
     * 已经在群聊中
     */
    public static final int CODE_ALREADY_IN_GROUP = 103;
    /**
     * 群聊满员，不能加入
     */
    public static final int CODE_GROUP_FULL = 104;



    /**
     * 尚未登录
     */
    public static final int CODE_NOT_LOGIN = 105;
    /**
     * 组ID为空
     */
    public static final int CODE_GROUP_ID_IS_NULL = 106;




    /**
     * id为空
     */
    public static final int CODE_ID_IS_NULL = 301;


    /**
     * id与登录ID不匹配
     */
    public static final int CODE_ID_NOT_MATCH = 302;


    /**
     * 默认错误码
     */
    public static final int CODE_FAILED_DEFAULT = 400;


}
