package com.talvirio.basebusiness.bean;

import java.util.ArrayList;

/**
 * @Description: H5调用原生的数据
 */
public class JsInvokeNativeResult {
    /** 调用方法名称 */
    public String action;
    public String _action;
    /** 各行为参数 */
    public Param params;
    /** h5页面url */
    public String url;

    /**
     * Non-static inner class, so each instance is tied to an enclosing JsInvokeNativeResult.
     */
    public class Param {
        /** 上传完成事件 task_finish */
        public String event;

        /** 当前选中的阶段 */
        public int index;

        public String videoUrl;
        /** 作业、课堂、课程评价等 title */
        public String title;
        public String lessonId;
        /** 上课状态topic 封面图url */
        public String img;
        /** share 分享链接 */
        public String url;
        /** image图片,编码后的base64 */
        public String imageData;
        /** image loading图片一张Android使用 */
        public String imgUrl;
        /**
         * Differs from lessonId only by letter case, so the two hold separate values.
         */
        public String lessonid;
        public String courseId;
        /** 视频类型（1 直播，2,回放） */
        public String videoType;
        /** 自己老师name */
        public String tname;
        /** 预约下一节课失败回参 */
        public String type;
        public int is_show;
        /** 上课状态topic 封面图type */
        public String desc;
        /** 上课状态topic 0，正常课， 1，预习课 */
        public String data;
        public String noDialog;
        public String userid;
        public String platform;
        /** 网络连接测试 */
        public String reportID;

        /** 学习报告需要my_works传的参数(截图图片list) */
        public ArrayList<String> imgList;

        /** 学习报告作品解析列表 */
        public ArrayList<JsWorkListItem> worksList;
    }
}
