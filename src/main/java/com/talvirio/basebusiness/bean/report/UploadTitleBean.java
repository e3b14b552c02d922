/*
 * Wraps a network response whose payload stays a raw JSON object until parse converts it into the
 * typed UpLoadTitle fields. Callers must call parse before reading title, which stays null until
 * then.
 */
package com.talvirio.basebusiness.bean.report;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.welravel.base.net.bean.BaseRxBean;

public class UploadTitleBean extends BaseRxBean {
    public JsonObject data;
    public UpLoadTitle title;

    /**
     * Gson maps JSON keys onto UpLoadTitle fields by name. Keys without a matching field are
     * ignored, absent keys leave their fields null, and a null data gives a null title.
     */
    public void parse() {
        Gson gson = new Gson();
        title = gson.fromJson(
                data,
                UpLoadTitle.class);
    }

    public static class UpLoadTitle {
        public String time;
        public String title;
        public String week;
        public String month;
        public String lessonId;
        public String workId;
        public String frameId;
        public String imageHeight;
        public String imageUrl;
        public String imageWith;
        public String frameImage;
        public String teacherId;
        public String userId;
        public String teacherName;
        public String userName;
        public String userHead;
        public String subject;
        public String qrUrl;
        public String xiaochengxuImage;
        public String backGroundImage;
        public String textLeftImage;
        public String teacherHead;
        public String reportId;
    }
}
