/*
 * Route path constants for ARouter navigation to activities and one fragment across modules. Each
 * path has the form /group/name, where the first segment is the ARouter group. A value must match
 * the path declared on the target's @Route exactly, or navigation finds no route. Because these
 * are compile-time constants they are inlined into callers, so changing one requires those callers
 * to be recompiled.
 */
package com.welravel.base.constant;

public class ARouterConstants {

    // 常用activity的跳转
    public static final String ACTIVITY_URL_LOCALLOG = "/basebusiness/LocalLogsActivity";
    /**
     * The log screens, the web view and the courseware video share the basebusiness group, while
     * the country picker is in splashcommon.
     */
    public static final String ACTIVITY_URL_LOCALLOGVIEW = "/basebusiness/LocalLogViewActivity";
    public static final String ACTIVITY_URL_WEBVIEW = "/basebusiness/WebViewActivity";
    public static final String ACTIVITY_URL_COUNTRY = "/splashcommon/CountryChoiceActivity";
    public static final String BASEBUSINESS_COURSEWARE_VIDEO = "/basebusiness/CoursewareVideoActivity";

    //学生端activity的跳转
    public static final String STUDENT_ACTIVITY_URL_LOGIN = "/studentlogin/StuLoginActivity";
    /**
     * Student routes span the student, studentlogin, studenttimetable and studentfinish groups;
     * only the segment before the second slash selects the group.
     */
    public static final String STUDENT_ACTIVITY_URL_MAIN_ACTIVITY = "/student/StudentMainActivity";
    public static final String STUDENT_ACTIVITY_URL_STU_SPLASH = "/student/StuSplashActivity";
    public static final String STUDENT_ACTIVITY_URL_WEBVIEW = "/student/StudentWebViewActivity";
    public static final String STUDENT_ACTIVITY_URL_FORGETPASSWORD = "/studentlogin/StuForgetPasswordActivity";
    public static final String STUDENT_ACTIVITY_URL_MODIFYPASSWORD = "/studentlogin/StuModifyPswActivity";
    public static final String STUDENT_ACTIVITY_URL_REGISTER = "/studentlogin/RegisterActivity";
    public static final String STUDENT_ACTIVITY_URL_MODIFY_USERINFO = "/studentlogin/StudentModifyUserInfoActivity";
    public static final String STUDENT_ACTIVITY_URL_LESSONDETAIL = "/studenttimetable/LessonDetailActivity";
    public static final String STUDENT_ACTIVITY_URL_UPLOAD_WORK = "/studentfinish/UploadWorkActivity";
    public static final String STUDENT_ACTIVITY_URL_READ_WORK = "/studentfinish/StudentWorksActivity";
    public static final String STUDENT_ACTIVITY_URL_READ_FREE_REPORT = "/studentfinish/ReadFreeReportActivity";
    public static final String STUDENT_ACTIVITY_URL_READ_PAIED_REPORT = "/studentfinish/ReadPaidReportActivity";
    public static final String STUDENT_ACTIVITY_URL_UPDATE_REPORT = "/studentfinish/UpdateReportActivity";
    public static final String STUDENT_ACTIVITY_URL_COURSE_EVALUATE = "/studentfinish/CourseEvaluationActivity";
    public static final String STUDENT_ACTIVITY_URL_SETTING = "/student/SettingActivity";
    public static final String STUDENT_ACTIVITY_URL_PUSH = "/student/StudentPushMessageActivity";

    //老师端activity的跳转
    public static final String TEACHER_ACTIVITY_URL_LOGIN = "/teacherlogin/TchLoginActivity";
    /**
     * Teacher routes mirror the student ones across the teacherlogin, teacher and teacherfinish
     * groups.
     */
    public static final String TEACHER_ACTIVITY_URL_FORGETPASSWORD = "/teacherlogin/TchForgetPasswordActivity";
    public static final String TEACHER_ACTIVITY_MESSAGELIST = "/teacher/TeacherMessageListActivity";
    public static final String TEACHER_ACTIVITY_URL_MAIN_ACTIVITY = "/teacher/TeacherMainActivity";
    public static final String TEACHER_ACTIVITY_URL_MODIFYPASSWORD = "/teacherlogin/TecModifyPswActivity";
    public static final String TEACHER_ACTIVITY_URL_SETTING = "/teacher/TchSettingActivity";
    public static final String TEACHER_ACTIVITY_URL_WRITE_EVALUATION_REPORT = "/teacher/TecWriteEvaluationReport";
    public static final String TEACHER_ACTIVITY_URL_MODIFY_EVALUATION_REPORT = "/teacher/TecModifyEvaluationReport";
    public static final String TEACHER_ACTIVITY_URL_READ_WORK_REPORT = "/teacherfinish/ReviewedWorkActivity";
    /**
     * Same final segment as the student free report route but in group teacherfinish, so the two
     * paths stay distinct.
     */
    public static final String TEACHER_ACTIVITY_URL_READ_FREE_REPORT = "/teacherfinish/ReadFreeReportActivity";
    public static final String TEACHER_ACTIVITY_URL_READ_PAIED_REPORT = "/teacherfinish/ReadPaidReportActivity";
    public static final String TEACHER_ACTIVITY_URL_WRITE_FREE_REPORT = "/teacherfinish/WriteFreeReportActivity";
    public static final String TEACHER_ACTIVITY_URL_WRITE_PAIED_REPORT = "/teacherfinish/WritePaidReportActivity";
    public static final String TEACHER_ACTIVITY_URL_WEBVIEW = "/teacer/TeacherWebViewActivity";
    public static final String TEACHER_ACTIVITY_URL_SPLASH = "/teacher/TchSplashActivity";
    public static final String TEACHER_ACTIVITY_URL_GUIDE_PAGER = "/teacher/TeacherGuidePagerActivity";
    public static final String TEACHER_ACTIVITY_URL_VIEW_WORK = "/teacher/ViewWorkBigImageActivity";


    //学生端，老师端教室业务组件模块化路由  两端共用
    public static final String ACTIVITY_URL_LIVE_STUDENT_CLASS = "/studentclassroom/LiveClassByStudentActivity";
    /**
     * The teacher live class is in the classroom group while the student one is in
     * studentclassroom, even though both are listed as shared.
     */
    public static final String ACTIVITY_URL_LIVE_TEACHER_CLASS = "/classroom/LiveClassByTeacherActivity";
    public static final String ACTIVITY_URL_PERFORMANCE_TEST = "/classroom/PerformanceTestActivity";
    public static final String ACTIVITY_URL_NETDIGNOSIS = "/classroom/NetDiagnosisActivity";
    public static final String ACTIVITY_URL_VOICE_TEST = "/classroom/VoiceTestActivity";
    public static final String ACTIVITY_URL_REPLAY_CLASS = "/studentclassroom/RePlayClassActivity";
    public static final String ACTIVITY_URL_REPLAYLIST_CLASS = "/classroom/RePlayClassListActivity";
    // 学生端活动直接教室路由
    public static final String ACTIVITY_URL_VERIFY_ROOM = "/teacherstudentclassroom/VerifyRoomActivity";
    /**
     * Both verify screens share the teacherstudentclassroom group.
     */
    public static final String ACTIVITY_URL_TCH_VERIFY_ROOM = "/teacherstudentclassroom/TecVerifyRoomActivity";

    //学生端，老师端查看回放路由
    public static final String ACTIVITY_URL_REPLAYCON_ACTIVITY= "/app/ReplayConActivity";
    public static final String ACTIVITY_URL_REPLAYLIST_ACTIVITY= "/app/ReplayListActivity";

    /**
     * A fragment route: ARouter's navigation returns a fragment instance for it instead of
     * starting an activity.
     */
    public static final String FRAGMENT_URL_DEVICE_CHECK_FRAGMENT = "/devicecheckcommon/DeviceCheckFragment";




}
