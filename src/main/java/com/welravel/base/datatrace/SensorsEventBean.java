/*
 * Wraps the Sensors Data analytics SDK behind one shared instance. initSensors starts the SDK.
 * Most other methods build a JSONObject and pass it to SensorsDataAPI.sharedInstance() in one of
 * three forms: profile fields on the user, super properties attached to later events, or one
 * tracked event. The SDK is started only in initSensors, so that call should come before the
 * others. The student and teacher variants send the same data except for the appName value. The
 * teacher and temporary-classroom events take their names from KeyType and EventType and go
 * through track, while the report and push events call the SDK with literal names.
 */
package com.welravel.base.datatrace;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;

import com.sensorsdata.analytics.android.sdk.SAConfigOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataDynamicSuperProperties;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 神策实体类
 */

public class SensorsEventBean {

    /**
     * Scratch object reassigned by the profile, super-property and learning-report methods just
     * before each SDK call; no method reads a value left by an earlier call. The teacher and
     * classroom methods declare a local of the same name instead, which shadows this field.
     */
    private JSONObject properties = null;

    /**
     * Private so the only instance is the one created inside Holder.
     */
    private SensorsEventBean() {
    }

    /**
     * Returns the same object on every call; the JVM creates it when Holder is first initialized,
     * which happens on the first call here.
     */
    public static final SensorsEventBean getInstance() {
        return SensorsEventBean.Holder.instance;
    }

    private static class Holder {
        private static final SensorsEventBean instance = new SensorsEventBean();
    }

    //初始化神策
    public void initSensors(Context context) {
        // Builds the SDK configuration around the endpoint that events are reported to.
        SAConfigOptions options = new SAConfigOptions("https://analytics.example/sa?project=production");
        options.enableLog(false);
        options.setAutoTrackEventType(15)
                .enableLog(false);
        // Starts the SDK with these options; no other method in this class starts it.
        SensorsDataAPI.startWithConfigOptions(context, options);
        // 打开可视化埋点功能
        options.enableVisualizedAutoTrack(true);
    }

    /**
     * 学生登录设置用户属性
     */
    public void setProfile(String account) {
        try {
            // put with a String value throws only for a null name, so with these literal keys the
            // catch is not reached. account is sent under phone_encrypt exactly as received, with
            // no encoding done here.
            properties = new JSONObject();
            properties.put("registeredOrNot_lvl", "是");
            properties.put("businessName", "1v1");
            properties.put("productName", "1v1");
            properties.put("appName", "1v1_学生版_app");
            properties.put("phone_encrypt", account);
            SensorsDataAPI.sharedInstance().profileSet(properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 老师登录设置用户属性
     */
    public void setTeacherProfile(String account) {
        try {
            // Same fields as setProfile except appName, which names the teacher app instead of the
            // student app.
            properties = new JSONObject();
            properties.put("registeredOrNot_lvl", "是");
            properties.put("businessName", "1v1");
            properties.put("productName", "1v1");
            properties.put("appName", "1v1_教师端_app");
            properties.put("phone_encrypt", account);
            SensorsDataAPI.sharedInstance().profileSet(properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 学生端注册业务名称、产品名称、app名称等静态超级属性
     */
    public void registerStudentStaticSuperProperties() {
        try {
            // Super properties are merged by the SDK into every event tracked afterwards, so later
            // events carry these three fields without each method adding them.
            properties = new JSONObject();
            properties.put("businessName", "1v1");
            properties.put("productName", "1v1");
            properties.put("appName", "1v1_学生版_app");
            SensorsDataAPI.sharedInstance().registerSuperProperties(properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 教师端注册业务名称、产品名称、app名称等静态超级属性
     */
    public void registerTeacherStaticSuperProperties() {
        try {
            // Uses the same keys as the student version, so if both run, the later call's appName
            // is the one kept.
            properties = new JSONObject();
            properties.put("businessName", "1v1");
            properties.put("productName", "1v1");
            properties.put("appName", "1v1_教师端_app");
            SensorsDataAPI.sharedInstance().registerSuperProperties(properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 注册动态超级属性
     */
    public void registerDynamicSuperProperties(final String userId) {
        // The SDK calls getDynamicSuperProperties as events are tracked, so each event gets the
        // userId captured by this call. A later call hands over a new callback with the new id.
        SensorsDataAPI.sharedInstance().registerDynamicSuperProperties(new SensorsDataDynamicSuperProperties() {
            @Override
            public JSONObject getDynamicSuperProperties() {
                try {
                    JSONObject dynamicSuperProperties = new JSONObject();
                    dynamicSuperProperties.put("userId", userId);
                    return dynamicSuperProperties;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached only when building the object throws, in which case the SDK gets null
                // rather than a userId.
                return null;
            }
        });
    }

    /**
     * 用户登录时调用，修改 id
     */
    public void login(String loginId) {
        // Switches the SDK's user identity to loginId, so events from then on are attributed to
        // that id.
        SensorsDataAPI.sharedInstance().login(loginId);
    }

    /**
     * 重置 distinct id 调用
     */
    public void logout() {
        SensorsDataAPI.sharedInstance().logout();
    }

    /**
     * 打通App与H5埋点
     */
    public void openUpAppAndH5(WebView webView) {
        // Lets pages loaded in this WebView report their events through the app's SDK instance.
        SensorsDataAPI.sharedInstance().showUpWebView(webView, false,true);
    }

    public void setProfilePushId(String pushId) {
        SensorsDataAPI.sharedInstance().profilePushId("lvl_jiguangID", pushId);
    }

    /**
     * 极光打开App时上报该事件
     */
    public void setJiguangAppOpenNotification(String ruleBeanStr, String messageTitle, String messageBody) {
        JSONObject ruleBean = null;
        try {
            // A null or empty ruleBeanStr leaves ruleBean null, so only the title and content are
            // sent.
            if (!TextUtils.isEmpty(ruleBeanStr)) {
                // A malformed string throws JSONException here; the catch below then skips the
                // event, so no click is tracked at all.
                ruleBean = new JSONObject(ruleBeanStr);
            }
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("$sf_msg_title", messageTitle);
            jsonObject.put("$sf_msg_content", messageBody);
            // Each $sf_ property is copied from the same key without the $. optString gives an
            // empty string for a missing key, so these properties are still sent, just empty.
            if (ruleBean != null) {
                jsonObject.put("$sf_msg_id", ruleBean.optString("sf_msg_id"));
                jsonObject.put("$sf_plan_id", ruleBean.optString("sf_plan_id"));
                // The audience id is left out only when optString returns the text "null", as for
                // {"sf_audience_id":"null"} or a JSON null value; a missing key still sends an
                // empty string.
                if (!"null".equals(ruleBean.optString("sf_audience_id"))) {
                    jsonObject.put("$sf_audience_id", ruleBean.optString("sf_audience_id"));
                }
                jsonObject.put("$sf_link_url", ruleBean.optString("sf_link_url"));
                jsonObject.put("$sf_plan_strategy_id", ruleBean.optString("sf_plan_strategy_id"));
                jsonObject.put("$sf_plan_type", ruleBean.optString("sf_plan_type"));
                jsonObject.put("$sf_strategy_unit_id", ruleBean.optString("sf_strategy_unit_id"));
            }
            // Reported under the SDK's preset $AppPushClick event name.
            SensorsDataAPI.sharedInstance().track("$AppPushClick", jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 学习报告页面展示
     */
    public void setLearningReportPage(String courseName, String teacherName, String courseTime) {
        try {
            // In org.json, put with a null value removes the key, so a null courseName means the
            // event has no course_name rather than a null one.
            properties = new JSONObject();
            properties.put("course_name", courseName);
            properties.put("teacher_name", teacherName);
            properties.put("course_time", courseTime);
            SensorsDataAPI.sharedInstance().track("lvl_hasBeenLearningPage_learningReportPage_view", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 长按海报页面展示
     */
    public void setLongPressPosterOfLearningReportPage(String courseName, String teacherName, String courseTime) {
        try {
            // Same three fields as the report view; only the event name differs.
            properties = new JSONObject();
            properties.put("course_name", courseName);
            properties.put("teacher_name", teacherName);
            properties.put("course_time", courseTime);
            SensorsDataAPI.sharedInstance().track("lvl_hasBeenLearningPage_learningReportPage_longPressPoster", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 分享结果
     */
    public void setShareResultOfLearningReportPage(String courseName, String teacherName, String courseTime, String isSuccess, String shareType) {
        try {
            // isSuccess and shareType are sent as the strings received, with no mapping to
            // booleans or codes.
            properties = new JSONObject();
            properties.put("course_name", courseName);
            properties.put("teacher_name", teacherName);
            properties.put("course_time", courseTime);
            properties.put("is_success", isSuccess);
            properties.put("share_type", shareType);
            SensorsDataAPI.sharedInstance().track("lvl_hasBeenLearningPage_learningReportPage_shareResult", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 课件详情
     */
    public void teacherCoursewareDetailPageView(String course_name, String course_type, String entrance_page, String is_comefromthesamecourse) {
        try {
            JSONObject properties = new JSONObject();
            properties.put(KeyType.course_name, course_name);
            properties.put(KeyType.course_type, course_type);
            properties.put(KeyType.entrance_page, entrance_page);
            track(EventType.lvl_teacher_coursewareDetailPage_view, properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 学生详情此页
     */
    public void teacherStudentDetailsPageView(String course_name, String course_type, String entrance_page, String is_comefromthesamecourse, String is_haveNewParentalExpectations) {
        try {
            JSONObject properties = new JSONObject();
            properties.put(KeyType.course_name, course_name);
            properties.put(KeyType.course_type, course_type);
            properties.put(KeyType.is_haveNewParentalExpectations, is_haveNewParentalExpectations);
            properties.put(KeyType.entrance_page, entrance_page);
            track(EventType.lvl_teacher_studentDetailsPage_view, properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 消息通知点击量
     */
    public void teacherMessageAlertButtonClick(String message_name, String push_time, String message_type) {
        try {
            JSONObject properties = new JSONObject();
            properties.put(KeyType.message_name, message_name);
            properties.put(KeyType.push_time, push_time);
            properties.put(KeyType.message_type, message_type);
            // When push_time is null or empty, the event is sent with no properties at all, so
            // message_name and message_type are dropped too.
            track(EventType.lvl_teacher_MessageAlertButtonClick, TextUtils.isEmpty(push_time) ? null : properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 学习/评价报告页面展示
     */
    public void teacherLearningAndEvaluationReportPageView(String course_name, String entrance_page, String report_type, String is_comefromthesamecourse) {
        try {
            JSONObject properties = new JSONObject();
            properties.put(KeyType.course_name, course_name);
            properties.put(KeyType.entrance_page, entrance_page);
            properties.put(KeyType.report_type, report_type);
            track(EventType.lvl_teacher_learningAndEvaluationReportPage_view, properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 评价报告状态
     */
    public void teacherLearningAndEvaluationReportRemarkStatus(String course_name, String entrance_page, String report_type, String is_comefromthesamecourse, String status) {
        try {
            JSONObject properties = new JSONObject();
            properties.put(KeyType.course_name, course_name);
            properties.put(KeyType.entrance_page, entrance_page);
            properties.put(KeyType.report_type, report_type);
            // status is the only field added beyond the report-view event.
            properties.put(KeyType.status, status);
            track(EventType.lvl_teacher_learningAndEvaluationReport_remarkStatus, properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 学生进入临时教室标记
     *
     * @param teacherId 老师id
     * @param studentId 学生id
     * @param classRoomId 教室id
     * @param inTime  进入时间
     */
    public void setStudentEnterTempClassroomMark(String teacherId, String studentId,
                                                 String classRoomId, String inTime) {
        try {
            JSONObject properties = new JSONObject();
            // The classroom events use the upper-case KeyType names, which are sent as snake_case
            // strings such as teacher_id.
            properties.put(KeyType.TEACHER_ID, teacherId);
            properties.put(KeyType.STU_ID, studentId);
            properties.put(KeyType.ROOM_ID, classRoomId);
            properties.put(KeyType.IN_TIME,inTime);
            track(EventType.STUDENT_TMP_CLASSROOM_ENTRY, properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * 学生退出临时教室标记
     *
     * @param teacherId 老师id
     * @param studentId 学生id
     * @param classRoomId 教室id
     * @param timeLen    课堂时长
     * @param leaveTime  离开时间
     */
    public void setStudentQuitTempClassroomMark(String teacherId, String studentId,
                                                 String classRoomId, long timeLen,String leaveTime) {
        try {
            JSONObject properties = new JSONObject();
            properties.put(KeyType.TEACHER_ID, teacherId);
            properties.put(KeyType.STU_ID, studentId);
            properties.put(KeyType.ROOM_ID, classRoomId);
            // timeLen is stored as a JSON number, while every other value in these events is a
            // string.
            properties.put(KeyType.TIME_LEN,timeLen);
            properties.put(KeyType.LEAVE_TIME,leaveTime);
            track(EventType.STUDENT_TMP_CLASSROOM_QUIT, properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Pass-through used by the teacher and classroom methods; teacherMessageAlertButtonClick may
     * pass null here when it has no push time.
     */
    public void track(String event, JSONObject prop) {
        SensorsDataAPI.sharedInstance().track(event, prop);
    }

    /**
     * Property names used by the teacher and classroom events. For the classroom keys the Java
     * name differs from the string sent; for example, TIME_LEN is sent as time_length_class.
     */
    public static class KeyType {
        // 新建事件时 公用key【课程名】
        public static final String course_name = "course_name";
        // 新建事件时 公用key【课程类型】
        public static final String course_type = "course_type";
        // 新建事件时 公用key【报告类型】
        public static final String report_type = "report_type";
        // 新建事件时 公用key【消息】
        public static final String message_name = "message_name";
        // 新建事件时 公用key【状态】
        public static final String status = "status";
        // 新建事件时 公用key【来自于点击进入的入口】
        public static final String entrance_page = "entrance_page";
        // 新建事件时 公用key【是否有新的家长期望】
        public static final String is_haveNewParentalExpectations = "is_haveNewParentalExpectations";
        // 新建事件时 公用key【消息类型】
        public static final String message_type = "message_type";
        // 新建事件时 公用key【推送时间】
        public static final String push_time = "push_time";

        // 新建事件时 公用key【老师ID】
        public static final String TEACHER_ID = "teacher_id";
        // 新建事件时 公用key【学生ID】
        public static final String STU_ID = "student_id";
        // 新建事件时 公用key【房间ID】
        public static final String ROOM_ID = "room_id";
        // 新建事件时 公用key【进入时间】
        public static final String IN_TIME = "in_time";
        // 新建事件时 公用key【离开时间】
        public static final String LEAVE_TIME = "leave_time";
        // 新建事件时 公用key【时长】
        public static final String TIME_LEN = "time_length_class";
    }

    /**
     * Event names passed to track. The five lvl_teacher_ constants equal their own names, while
     * the two classroom constants map to longer lvl_student_ names.
     */
    public static class EventType {
        public static final String lvl_teacher_coursewareDetailPage_view = "lvl_teacher_coursewareDetailPage_view";
        public static final String lvl_teacher_studentDetailsPage_view = "lvl_teacher_studentDetailsPage_view";
        public static final String lvl_teacher_learningAndEvaluationReportPage_view = "lvl_teacher_learningAndEvaluationReportPage_view";
        public static final String lvl_teacher_learningAndEvaluationReport_remarkStatus = "lvl_teacher_learningAndEvaluationReport_remarkStatus";
        public static final String lvl_teacher_MessageAlertButtonClick = "lvl_teacher_MessageAlertButtonClick";
        //进入临时教室
        public static final String STUDENT_TMP_CLASSROOM_ENTRY = "lvl_student_TemporaryClassroom_enter_classroom";
        //退出临时教室
        public static final String STUDENT_TMP_CLASSROOM_QUIT = "lvl_student_TemporaryClassroom_quit_classroom";

    }
}
