/*
 * Wraps a string tag and an optional payload into one message object, and defines the tag strings
 * as constants. A message is built once with a tag and, at most, either a Bundle or an arbitrary
 * object as its payload. The tag and the Bundle are fixed after construction, while the object
 * payload can be replaced later through setData. Readers get the tag from getType and the payload
 * from getBundle or getData, and the getter for a payload that was never supplied returns null.
 */
package com.welravel.base.constant;

import android.os.Bundle;

public class BaseRxbusTag {
    public static final String COMMON = "common";
    /**
     * A message carries the literal string, not the field name, so renaming a field leaves its tag
     * unchanged, while editing the literal produces a different tag.
     */
    final public static String TYPE_FORCE_OFFLINE = "froce_offline";
    final public static String TYPE_LOGIN_OUT = "LOGIN_OUT";
    final public static String TYOE_NOVICE_MODE = "NOVICE_MODE";
    final public static String TYPE_EXIT_LOGIN = "exit_login";
    final public static String TYPE_DWNLOAD_PROGRESS = "downLoadProgress";
    final public static String TYPE_DWNLOAD_SUCCESS = "downLoadSuccess";
    final public static String TYPE_DWNLOAD_FAILED = "downLoadFailed";
    final public static String TYPE_KICKING_BY_SERVER = "KICKING_BY_SERVER";
    final public static String TYPR_PLAY_START = "PLAY_START";
    final public static String TYPRE_CAN_CLICK = "CAN_CLICK";
    final public static String TYPE_PLAY_STOPD = "PLAY_STOPD";

    final public static String TYPE_HOME_FLUSH = "HOME_FLUSH";//刷新首页
    final public static String TYPE_SMS = "SMS";//倒计时

    final public static String TYPE_CLOSE_CAMERA = "CLOSE_CAMERA";//关闭摄像头
    final public static String TYPE_HEAD_FLUSH = "HEAD_FLUSH";
    final public static String TYPE_SELECT_IMG = "SELECT_IMG";
    final public static String TYPE_PASSWORD = "PASSWORD";

    final public static String TYPE_BACK_CLOSE = "BACK_CLOSE";

    final public static String TYPE_AUDIO_LOAD = "TYPE_AUDIO_LOAD";

    final public static String TYPE_OUTSIDE_WEB = "OUTSIDE_WEB";//点击推送标识OUTSIDE_FLUSH

    final public static String TYPE_DAY_PLAN_MSG = "DayPlanMsg";//当前可上课事件

    final public static String TYPE_SWITCH_USER_DATA = "SWITCH_USER_DATA";//切换用户

    final public static String TYPE_STUDENT_AFTER_CLASS_LIST = "StudentAfterClassListMsg";//切换到已上课表

    final public static String TYPE_STUDENT_CLASS_LIST = "StudentClassListMsg";//切换到即将开课

    final public static String TYPE_UPDATE_PUSH_MESSAGE = "UPDATE_PUSH_MESSAGE";//学生更新PUSH消息
    final public static String TYPE_STICKY_STUDENT_MESSAGE_LIST = "StickyStudentMessageList";//新消息列表

    final public static String TYPE_STUDENT_MAIN_PAGE = "StudentMainPageMsg";//切换到首页

    final public static String TYPE_FLUSH_CANDER = "FLUSH_CANDER";//刷新老师日历

    final public static String TYPE_HOME_TO_CLASS = "HOME_TO_CLASS";//首页

    final public static String TYPE_TEACHER_AFTER_FLUSH = "TEACHER_AFTER_FLUSH";//刷新老师已上课表

    final public static String TYPE_TEACHER_MAIN_PAGE = "TEACHER_MAIN_PAGE";//切换到老师端主页

    final public static String TYPE_TEACHER_CLASS_FLUSH = "TEACHER_CLASS_FLUSH";//切换到老师老师主页待上课

    final public static String TYPE_TEACHER_TIMETABLE_MONTH_FRESH = "TYPE_TEACHER_TIMETABLE_MONTH_FRESH";//刷新老师端月视图
    final public static String TYPE_TEACHER_TIMETABLE_WEEK_FRESH = "TYPE_TEACHER_TIMETABLE_WEEK_FRESH";//刷新老师端周视图
    final public static String TYPE_TEACHER_TIMETABLE_RESET = "TYPE_TEACHER_TIMETABLE_RESET";//日历回到默认选中状态
    final public static String TYPE_TEACHER_NEW_MESSAGE_LIST = "TYPE_TEACHER_NEW_MESSAGE_LIST";//更新消息列表
    final public static String TYPE_UPDATE_NEW_MESSAGE_LIST_TITLE = "TYPE_UPDATE_NEW_MESSAGE_LIST_TITLE";//更新消息会话列表标题
    final public static String TYPE_STICKY_TEACHER_MESSAGE_LIST = "TYPE_STICKY_TEACHER_MESSAGE_LIST";//老师消息列表
    final public static String FINISH_SPLASH_ACTIVITY = "FinishSplashActivity";//关闭闪屏页面

    final public static String TYPE_Home_POP = "Home_POP";//切换到老师端主页
    final public static String TYPE_JUMP_INDEX = "TYPE_JUMP_INDEX";//切换到老师端主页

    final public static String TYPE_CHANGE_PREVIEW_ENABLE = "CHANGE_PREVIEW_ENABLE";//切换是否可预览，进行主页面之间状态的改变
    final public static String TYPE_CHANGE_CLASSRECOMMEND = "TYPE_CHANGE_CLASSRECOMMEND";//切换是否可预览，进行主页面之间状态的改变

    final public static String LESSON_DETAIL_CLOSE = "LESSON_DETAIL_CLOSE";//课程详情退出
    final public static String LESSON_DETAIL_FLUSH = "LESSON_DETAIL_FLUSH";//刷新课程详情界面

    final public static String TYPE_SHOW_AD_DIALOG = "showAdDialog";//登录后，判断是否出现广告弹窗

    //上传图片异步刷新状态
    final public static String TYPE_COMBILE_PNG = "COMBILE_PNG";
    final public static String TYPE_COMBILE_PNG_SUCCESSED = "COMBILE_PNG_SUCCESSED";

    //上课问卷跳转回首页
    final public static String TYPE_OUTSIDE_FLUSH = "OUTSIDE_FLUSH";//敬请期待页面跳转刷新首页

    //刷新消息
    final public static String TYPE_FLUSH_CANDER2 = "FLUSH_CANDER2";

    //登录成功跳转首页
    final public static String TYPE_LOGIN_OUT_ROOM = "type_login_out_room";
    //会议相关
    public final static String TYPE_LOGIN_ROOM = "type_login_room";
    //登陆步骤登录页，注册页的头部变化 （兼容本地，静默，多个手机号）
    final public static String TYPE_LOGIN_REGISTER_HEADER = "LOGIN_REGISTER_HEADER";

    /**
     * 设备检测
     */
    final public static String DEVICE_CHECK = "DEVICE_CHECK";

    /**
     * 切换设备检测
     */
    final public static String TYPE_SHOW_DEVICE_CHECK = "devicecheck";
    /**
     * 切换设备检测
     */
    final public static String TYPE_CHECK_DEVICE = "CHECK_DEVICE";//检测成功
    /**
     * 切换设备检测
     */
    final public static String TYPE_CHECK_NET_RESULT = "CHECK_NET_RESULT";//检测网络- 成功与失败
    /**
     * 电器检测
     */
    final public static String TYPE_CANDAR_NUM = "CANDAR_NUM";


    /**
     * IM心跳连接与登录失败
     */
    final public static String TYPE_IM_RE_CONNECT = "IM_RE_CONNECT";

    /**
     * 切换设备检测
     */
    final public static String TYPE_GOTO_TIMETABLEFRAGMENT = "GOTO_TIMETABLEFRAGMENT";//跳转到课表页面


    /**
     * RXBUS 传递参数
     */
    final public static String TYPE_BUNDLE_TITLE_MESSAGE = "BUNDLE_TITLE_MESSAGE";//标题
    final public static String TYPE_BUNDLE_TITLE_USER = "BUNDLE_TITLE_USER";//用户信息对象

    final public static String TYPE_BUNDLE_RNETER_CLASS = "BUNDLE_RNETER_CLASS";//复习课，回顾课
    final public static String TYPE_BUNDLE_REVIEW_SWITCH = "BUNDLE_REVIEW_SWITCH";//复习课，预览课程


    /**
     * The tag, set only by the constructors; there is no setter, so a message keeps its tag for
     * its whole life.
     */
    private String type;
    /**
     * Set only by the Bundle constructor; null for messages built any other way.
     */
    private Bundle bundle;
    /**
     * Object payload; null unless it was passed to the Object constructor or set later by setData,
     * so a message built with a Bundle can still gain data this way.
     */
    private Object data;


    /**
     * Tag-only message; both payload fields stay null.
     */
    public BaseRxbusTag(String type) {
        this.type = type;
    }

    /**
     * Java picks this overload over the Object one whenever the argument's static type is Bundle,
     * including a bare null literal; a Bundle held in an Object variable goes to the other
     * constructor and ends up in data.
     */
    public BaseRxbusTag(String type, Bundle bundle) {
        this.type = type;
        this.bundle = bundle;
    }

    /**
     * Takes any payload, including a Bundle typed as Object, which can then be read only through
     * getData.
     */
    public BaseRxbusTag(String type, Object data) {
        this.type = type;
        this.data = data;
    }

    public String getType() {
        return type;
    }

    public Bundle getBundle() {
        return bundle;
    }

    /**
     * Returns Object, so the caller casts to the type the sender used; a wrong guess throws
     * ClassCastException at the cast.
     */
    public Object getData() {
        return data;

    }

    /**
     * Replaces the payload in place; every holder of this same message object sees the new value.
     */
    public void setData(Object data) {
        this.data = data;
    }
}
