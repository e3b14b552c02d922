/*
 * Holds the network endpoints the app calls, as public static String constants grouped by the host
 * they belong to. Most values are built by appending a path with no leading slash to one of a few
 * base URLs that end in a slash, so each result is a complete URL. A few are bare paths beginning
 * with a slash that a caller has to resolve against a host itself. Every concatenation here joins
 * compile-time constants, so each field is itself a constant that the compiler copies into the
 * classes reading it, and changing a value means rebuilding those classes as well. One endpoint is
 * returned by a static method instead of a field.
 */
package com.welravel.base.constant;

public class ApiConstants {
    /**
     * Recorder host; in this class only UPLOAD_VIDEO_INFO is built on it, which puts
     * recorder/v1/setresolution under this host.
     */
    public static final String BASE_RECODER_URL = "https://recorder.service.example/";//视频重定位
    /**
     * Main API host shared by most constants below; its trailing slash is what lets paths such as
     * api/oss/sts be appended directly, and without it the host name would run straight into the
     * first path segment.
     */
    public static final String BASEJAVAURL = "https://api.service.example/";
    public static final String OSS_STS_API = BASEJAVAURL + "api/oss/sts";//阿里云秘钥
    /**
     * Log host behind PUTLOG_URL and STUDENT_CLASSROOM_DOTTING; UPLOAD_IMAGE_PUT_LOG repeats the
     * api/device/putlog path as a bare path with no host.
     */
    public static final String PUTLOG_SERVER_API = "https://log.service.example/";
    public static final String PUTLOG_URL = PUTLOG_SERVER_API + "api/device/putlog";//日志上传
    public static final String BASE_H5_URL = "https://h5.service.example/";
    /**
     * The query string is already part of the constant, so any extra parameter has to be appended
     * with & rather than ?.
     */
    public static final String FEEDBACK_ISSUES_URL = BASE_H5_URL + "platform/pages/feedback/complaint/index?entrySource=5";

    /**
     * Because this base ends in v2/, everything built on it lands under that v2 path, such as
     * uploadselect here.
     */
    public static final String MSB_SERVER_API = "https://upload.service.example/v2/";//图片上传地址
    public static final String UPLOADSELECT_URL = MSB_SERVER_API + "uploadselect";  //图片判断、上传

    //APP优化重构
    public static final String NUSERREG_URL = BASEJAVAURL + "api/app/nuserReg";  //注册
    public static final String MODIFYHEAD_URL = BASEJAVAURL + "api/modifyHead";  //修改头像
    public static final String GETSIG_URL = BASEJAVAURL + "get_sig";  //获取TLSSDK sig
    public static final String LEAVEROMM_URL = BASEJAVAURL + "leave_room";  //离开教室
    public static final String STUDENT_LOGIN_URL = BASEJAVAURL + "api/app/nuserLogin";  //学生登录
    public static final String TEACHER_LOGIN_URL = BASEJAVAURL + "api/teacher/nadminLogin";  //老师登录
    public static final String TEACHER_WORKINFO = BASEJAVAURL + "api/teacher/workinfo";//重图
    public static final String FORGETPASSWORD_URL = BASEJAVAURL + "api/app/userForget";  //忘记密码：发送短信验证码
    public static final String MODIFYUSERINFO_URL = BASEJAVAURL + "api/app/user/update";  //编辑学生个人信息
    public static final String API_USER_UPDATE = BASEJAVAURL + "api/app/user/update";  //一对N调编辑学生个人信息(与上面的修改地址一样)
    public static final String MYINFO_URL = BASEJAVAURL + "api/app/myInfoV1";  //获取学生个人信息

    public static final String API_INWORK = BASEJAVAURL + "api/inWork";//作业列表入口

    public static final String GETUSERINFO_URL = BASEJAVAURL + "api/app/user/getUserInfo";  //学生获取指定用户信息
    public static final String LESSONCOMDETAIL_URL = BASEJAVAURL + "api/app/lessonComDetail";  //课次评价
    public static final String STLESSONCOM_URL = BASEJAVAURL + "api/app/stLessonCom";  //写评价
    public static final String WORKSTCOMDESC_URL = BASEJAVAURL + "api/app/workstcomdesc";  //获取作业评价描述
    public static final String UPLOADWORK = BASEJAVAURL + "api/uploadWork";  //提交作品
    /**
     * Written out as one literal even though it uses the same host as DEVSTATSTICS_API, so
     * changing that base does not move this URL.
     */
    public static final String BATHINFO_URL = "https://stat.service.example/api/device/batchinfo";
    /**
     * Base for UPLOAD_DEVICE_URL, which appends api/device/info.
     */
    public static final String DEVSTATSTICS_API = "https://stat.service.example/";//上传设备信息地址
    public static final String USERSEND_URL = BASEJAVAURL + "api/app/userSend";  //发送短信验证码
    public static final String VERITY_SECERT_URL = BASEJAVAURL + "verity_secert";  //校验房间号
    public static final String UPLOADWORK2 = BASEJAVAURL + "api/uploadWork2";  //提交作品updateWork2
    public static final String GUIDE_LIST_URL = BASEJAVAURL + "api/app/myBeginnerMode";//新手引导列表
    public static final String GET_STUDENT_CLASSED_NUM = BASEJAVAURL + "api/getUserRegion";//获取用户信息，判断328


    public static final String API_GETREPORTDATA = BASEJAVAURL + "api/v2/getReportData";
    public static final String API_PUTSTUDYREPORTLABEL = BASEJAVAURL + "api/v2/getStudyReportLabel";// 报告评价
    public static final String API_PUTSTUDYREPORT = BASEJAVAURL + "api/v2/putStudyReport";// 报告评价

    //新版首页接口
    public static final String STUDENT_HOME_URL = BASEJAVAURL + "api/v2/indexinfo2";//学生首页接口
    public static final String TEACHER_HOME_URL = BASEJAVAURL + "api/teacher/bannerList";
    public static final String TEACHER_MYINFO_URL = BASEJAVAURL + "api/app/teacherapp/teacher/info/v20";//老师端获取教师个人信息
    public static final String TEACHER_COURSERESULT_URL_VIEW_WORK = BASEJAVAURL + "api/app/teacherapp/student/works_detail/v20";//老师端获取作品信息
    public static final String TEACHER_COURSERESULT_URL_CLASSLIST = BASEJAVAURL + "api/getTeacherOnlineComplaint";//老师端获取投诉接口
    public static final String TEACHER_LESSON_SERIES_LIST = BASEJAVAURL + "api/seriesList";//老师端获取美术馆接口

    /**
     * A bare path with a leading slash and no host; SERIES_CLASS_URL carries the same path already
     * joined to BASEJAVAURL, so callers using this one must supply the host themselves.
     */
    public static final String COURSE_MENU = "/api/series_class";


    public static final String TEACHER_LESSONLISTNEWMONTH_URL = BASEJAVAURL + "api/teacher/lessonListNewMonth";//老师课表列表接口(月)
    public static final String TEACHER_LESSONLISTNEW = BASEJAVAURL + "api/teacher/lessonListNew";//老师课表列表接口(周)
    public static final String TEACHER_NEW_WORK_LIST = BASEJAVAURL + "api/teacher/newworklist";//老师获取待点评作品列表
    public static final String TEACHER_LESSONDETAILS = BASEJAVAURL + "api/teacher/lessonDetailsV200";//老师课程详情
    public static final String TEACHER_ONEDAYLESSON = BASEJAVAURL + "api/teacher/oneDayLesson";//老师某天课程列表

    public static final String TEACHER_ADMINREG_URL = BASEJAVAURL + "api/teacher/adminReg";  //老师注册
    public static final String TEACHER_LESSON_LIST = BASEJAVAURL + "api/teacher/lessonList";
    public static final String TEACHER_LESSON_LIST_DETAIL = BASEJAVAURL + "api/teacher/v1/lessonListDetail";//课程列表

    public static final String TEACHER_BACKLOG_URL = BASEJAVAURL + "api/app/backLog";//待办事项:
    public static final String TEACHER_LESSON_SEARCH = BASEJAVAURL + "api/courseList";// 作品库课程筛选列表
    public static final String TEACHER_EDITEVENTION_V195 = BASEJAVAURL + "api/teacher/v195/editevention";
    public static final String TEACHER_GETEVENTION_V195 = BASEJAVAURL + "api/teacher/v195/getevention";// 图片定制接口
    public static final String TEACHER_GET_PHOTOFRAME = BASEJAVAURL + "api/teacher/getphotoframe";// 图片定制接口(必传需要定制的图片url,多张，图片逗号分隔)

    public static final String TEACHER_EDITEVENTION = BASEJAVAURL + "api/teacher/editevention";// 图片定制接口(可直接传递list，内部转为","隔开，图片url编码)
    public static final String TEACHER_GETEVENTION = BASEJAVAURL + "api/teacher/v2/getevention";// 获取图片定制url列表
    public static final String API_GETDISCUSSTAG = BASEJAVAURL + "api/teacher/v2/getdiscusstag";// 获取图片点评标签


    /**
     * Same string as UPLOADSELECT_URL, built from the same base, so the two stay equal when
     * MSB_SERVER_API changes.
     */
    public static final String UPLOAD_IMAGE_UPLOAD_SELECT = MSB_SERVER_API + "uploadselect";  //图片判断、上传
    public static final String UPLOAD_IMAGE_PUT_LOG = "/api/device/putlog";
    public static final String UPLOAD_DEVICE_URL = DEVSTATSTICS_API + "api/device/info";
    public static final String UPLOAD_VIDEO_INFO = BASE_RECODER_URL + "recorder/v1/setresolution";
    public static final String COURSERESULT_URL = BASEJAVAURL + "api/services";//作业评分详情接口
    /**
     * Same api/device/info path as UPLOAD_DEVICE_URL but on a different host, written as a literal
     * rather than built from a base.
     */
    public static final String UPLOAD_CLASS_DEVICE_INFO = "https://devstat.service.example/api/device/info";
    public static final String COURSERESULT_URL_CLASSLIST = BASEJAVAURL + "api/lesson/services";//投诉接口
    /**
     * This and the next constant are host-less paths matching the tails of LEAVEROMM_URL and
     * GETSIG_URL; they begin with a slash, so they are meant for a base that does not already end
     * in one.
     */
    public static final String VERIFY_ROOM_LEAVE = "/leave_room";  //离开教室json
    public static final String VERIFY_ROOM_GET_SIGN = "/get_sig";  //获取IMIMsig和腾讯视频Appid
    public static final String API_LIKE_VIDEO = BASEJAVAURL + "api/teacher_video/like";// 点赞视频
    public static final String API_RECORD_PLAY_VIDEO = BASEJAVAURL + "api/teacher_video/play";// 记录播放视频
    public static final String API_RECORD_STOP_PLAY_VIDEO = BASEJAVAURL + "api/teacher_video/stop_play";// 记录播放停止视频
    public static final String API_ART_KNOWLEDGE_VIDEO_LIST = BASEJAVAURL + "api/teacher_video/publish_video";// 获取预览和上课的视频列表

    public static final String API_EDITWORKS = BASEJAVAURL + "api/editworks";//编辑作业
    public static final String API_PREVIEWWORKS = BASEJAVAURL + "api/previewworks";//预览作业
    public static final String API_LESSON_INFO = BASEJAVAURL + "api/app/lessoninfo";  //课程详情

    public static final String API_LESSON_TIME_CARD = BASEJAVAURL + "api/getLessonTimeCard"; //上课时间卡片
    public static final String API_GET_LESSON_INFO = BASEJAVAURL + "api/getLessonInfo"; //预览教室 进入回顾教室
    public static final String API_CENCEL_LESSON = BASEJAVAURL + "api/student/cancelLesson";//请假接口
    public static final String AUTO_ASK_LEAVE = BASEJAVAURL + "api/automaticAskLeave";//设置免请假类型
    public static final String API_ADD_LESSON_TIMES = BASEJAVAURL + "api/student/addLessonTimes";//课次购买检测和续课

    //获取广告
    public static final String GET_ADVERTISING_INFO = BASEJAVAURL + "api/advert/firstPageAdvert";
    //广告点击上报
    public static final String report = BASEJAVAURL + "api/advert/clickReport?";
    //广告位置初始化
    public static final String init = BASEJAVAURL + "api/app/v1/init";
    //验证房间号 1.0版本
    public static final String API_VERITY_ROOMTYPE = BASEJAVAURL + "api/verity_roomtype";
    //验证房间号 2.0版本
    public static final String VERIFY_ROOM_URL_PATH = BASEJAVAURL + "api/v2/verity_roomtype";
    //UPGRADE_URL 升级检测接口   版本升级
    public static final String UPGRADE_URL = BASEJAVAURL + "api/version_wa";
    /**
     * Like COURSEINFO_URL and UPGRADE_URL_NEW, this path sits at the root of BASEJAVAURL rather
     * than under api/.
     */
    public static final String COURSE_URL = BASEJAVAURL + "course";
    //版本升级 和课程ID配置接口
    public static final String UPGRADE_URL_NEW = BASEJAVAURL + "version";
    //上报教室日志
    public static final String STUDENT_CLASSROOM_DOTTING = PUTLOG_SERVER_API + "api/putClassData";
    public static final String COURSEINFO_URL = BASEJAVAURL + "courseinfo";//课程信息
    /**
     * Versioned under v1/ at the root of the main host, apart from the log host that PUTLOG_URL
     * uses.
     */
    public static final String LOGPUB_URL = BASEJAVAURL + "v1/log/pub";
    public static final String CHANGE_LINE_MIDDLE_EAST_PATH = BASEJAVAURL + "api/third/change_line_middle_east";

    //新接口,一对多
    public static final String STUDENT_LESSON_DETAIL = BASEJAVAURL + "api/v1/stulessondetail";// 课程详情
    public static final String STUDENT_LESSON_LIST = BASEJAVAURL + "api/app/v1/lessonlist"; //按时间排序的，全部的作品列表
    public static final String STUDENT_STULESSONS = BASEJAVAURL + "api/v1/stulessons"; //作业列表

    public static final String SERIES_CLASS_URL = BASEJAVAURL + "api/series_class";//轻奢模块
    public static final String SERIES2_CLASS_URL = BASEJAVAURL + "api/series2";//美术馆模块

    public static final String TEACHER_PUSH_GETREPORTSTATUS = BASEJAVAURL + "api/teacher/push/getReportStatus";//确认课后报告是否点评

    public static final String TEACHER_PUSH_SERIES_VIDEO = BASEJAVAURL + "api/series/pushSeriesVideo";//一键推送美术视频

    //班课日志
    public static final String TEACHER_LESSON_CLASSES = BASEJAVAURL + "api/getClassList";

    public static final String DEVICE_ALL_URL = BASEJAVAURL + "api/putDeviceLog";//发表供应商日志
    public static final String API_V1_INROOM = BASEJAVAURL + "api/v1/inRoom";//入教室 （网络类型字段类型调整成字符串） 调度path
    /**
     * Same description as API_V1_INROOM but points at api/inSpareRoom, so the caller picks the
     * room endpoint by choosing the constant.
     */
    public static final String API_V1_INROOM_TEMP = BASEJAVAURL + "api/inSpareRoom";//入教室 （网络类型字段类型调整成字符串） 调度path

    public static final String API_POSTMANDATORYOFFLINE = BASEJAVAURL + "api/channel/postMandatoryOffline";

    public static final String API_VIDEO_GET = BASEJAVAURL + "api/video/get";


    /**
     * A method result is not a compile-time constant, so callers read this value at run time and
     * need no rebuild when it changes; every call returns the same literal.
     */
    public static String getDeviceAdvanceUrl() {
        return "https://devstat.service.example/api/device/advance";
    }


    /**
     * Same strings as TEACHER_EDITEVENTION_V195 and TEACHER_GETEVENTION_V195 above, built from the
     * same base, so either name reaches the same endpoint.
     */
    public static final String API_TEACHER_EDITEVENTION_V195 = BASEJAVAURL + "api/teacher/v195/editevention";
    public static final String API_TEACHER_GETEVENTION_V195 = BASEJAVAURL + "api/teacher/v195/getevention";// 图片定制接口

}
