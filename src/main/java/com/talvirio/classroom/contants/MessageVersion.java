package com.talvirio.classroom.contants;

/**
 * Description:
 * 信令版本用于不同端进行匹配使用，切记下列消息结构体变动时，该版本需要变更
 * 暂定仅一个字段时，以原版本号表示
 * 版本号说明
 */
public class MessageVersion {
    //下面的信令都是用同版本控制器，方便管理，但是如果信令条目出现变更，
    // 控制需要独立出来，别把所有信令变更都走这个地方。
    public static final int REQ_UPLOAD_VERSION = 3; //上传学生准备信令（请求）[AppMessage --> MessageMsgProto] 需要修改时 需升级版本号

    public static final int REP_UPLOAD_VERSION = 3; //上传学生准备信令（回复）需要修改时 需升级版本号

    /**
     * REQ_UPLOAD_VERSION and this both map to MessageMsgProto, so a change to that structure needs
     * both bumped.
     */
    public static final int REP_HELLO_VERSION = 3; //互相问候信令（回复）[AppMessage --> MessageMsgProto] 需要修改时 需升级版本号

    public static final int SAY_HELLO_VERSION = 3; //互相问候信令（请求）[AppMessage --> MessageHello] 需要修改时 需升级版本号

    /**
     * These four carry no structure note; like the rest they are 3, and the header rule still
     * applies.
     */
    public static final int VIDEO_READY_VERSION = 3;

    public static final int VIDEO_INFO_VERSION = 3;

    public static final int VIDEO_PERSPECTIVE_VERSION = 3;

    public static final int VIDEO_FOCUS_VERSION = 3;


    /**
     * Tied to MessageBye and versioned separately from the hello messages.
     */
    public static final int SAY_BYE_VERSION = 3; //互相问候信令（请求）[AppMessage --> MessageBye] 需要修改时 需升级版本号

    public static final int NOTIFY_MESSAGE_VERSION = 3; //通知设置

    public static final int SYNC_SCREEN_VERSION = 3; //学生演示视频数据，学生全屏画面

    public static final int SYNC_DOWNLOAD_VERSION = 3; //学生下载 需要修改时 需升级版本号

    public static final int SYNC_UPLOADFAIL_VERSION = 3; //学生上传失败 需要修改时 需升级版本号

    public static final int SYNC_DOWNLOADED_VERSION = 3; //学生下载完成 需要修改时 需升级版本号

    public static final int SYNC_ALLSTATE_VERSION = 3; //学生状态[MessageSyncLessonStatus] 需要修改时 需升级版本号

    public static final int SYNC_LINE_VERSION = 3; //学生网络状态信令 [MessageSyncLineInfoProto] 需要修改时 需升级版本号

    public static final int REP_LINE_VERSION = 3; //学生网络状态信令 [MessageRepSyncLineProto] 需要修改时 需升级版本号

    public static final int REP_NETWORK_VERSION = 3; //老师查询学生网络信令 [MessageRepConnectionInfo] 需要修改时 需升级版本号

    public static final int CHECK_NETWORK_VERSION = 3; //老师查询学生网络信令 [MessageReqConnectionInfo] 需要修改时 需升级版本号

    public static final int REP_ALL_IMAGE_VERSION = 3;//一段时间内收的图片LIST

    public static final int REP_PERFORMANCE_VERSION = 3; //老师查询学生性能设备信令 [MessageRepPerformanceInfo] 需要修改时 需升级版本号

    public static final int CHECK_PERFORMANCE_VERSION = 3; //老师查询学生性能设备信令 [MessageReqPerformanceInfo] 需要修改时 需升级版本号

    public static final int COURSE_CHOOSE_VERSION = 3; //所选课程成功信令[MessageSelectedCourse] 需要修改时 需升级版本号

    public static final int COMMAND_CONTROL_VERSION = 3; //[MessageControlCourse] 需要修改时 需升级版本号

    public static final int CLASS_START_VERSION = 3; //[MessageStudentStartClass] 需要修改时 需升级版本号

    public static final int SYNC_VIDEO_VERSION = 3; //[MessageCommonProto] 需要修改时 需升级版本号

    /**
     * Shares MessageCommonProto with SYNC_VIDEO_VERSION; bump both when that structure changes.
     */
    public static final int CONTROL_VIDEO_VERSION = 3; //[MessageCommonProto] 需要修改时 需升级版本号

    public static final int DRAW_LINE_VERSION = 3; //老师涂鸦信令 [MessageDrawLine] 需要修改时 需升级版本号

    public static final int CLEAR_LINE_VERSION = 3; //清除涂鸦信令 [MessageClearLines] 需要修改时 需升级版本号

    public static final int PICTURE_SELECT_VERSION = 3; //切换图片 [MessageSelectPicture] 需要修改时 需升级版本号

    public static final int PICTURE_CHANGE_VERSION = 3; //图片缩放 [MessageChangePictureSizeProto] 需要修改时 需升级版本号

    public static final int PICTURE_SCALE_VERSION = 3; //图片位移缩放 [MessageTransScaleImage] 需要修改时 需升级版本号

    /**
     * Shares MessageTransScaleImage with PICTURE_SCALE_VERSION; bump both together.
     */
    public static final int PICTURE_MOVE_VERSION = 3; //图片位移 [MessageTransScaleImage] 需要修改时 需升级版本号

    public static final int PEN_STYLE_VERSION = 3; //切换画笔样式 需要修改时 需升级版本号

    public static final int PICTURE_IMAGE_VERSION = 3; //当前图片大小 [MessagePictureInfoProto] 需要修改时 需升级版本号

    public static final int FILE_HEADER_VERSION = 3; //文件头 [MessageFileHeaderProto] 需要修改时 需升级版本号

    public static final int RECORD_IMAGE = 3; //链接发送图片 [RevolutionProtocol] 需要修改时 需升级版本号

    public static final int VIDEO_CONNECT_VERSION = 3; //老师链接学生 [HaiAutoConnectProto] 需要修改时 需升级版本号

    public static final int LOG_UPLOAD_VERSION = 3; //日志上传信令

    /**
     * ArtWindowStateInfoBean stamps this into every new outgoing window state; bump it when
     * ArtWindowStateInfo changes.
     */
    public static final int WINDOW_STATE_INFO_VERSION = 3; //口语课视频窗口状态

    public static final int VIDEO_WINDOW_INFO_VERSION = 3; //口语课单个用户视频窗口内容

}
