/*
 * Extends BaseRxBean with a DataEntity payload of channel, lesson, student, timing and heartbeat
 * fields used for entering a classroom; heartBeatRate arrives as a String.
 */
package com.talvirio.basebusiness.bean;

import com.welravel.base.net.bean.BaseRxBean;

/**
 * @Description: 进入教室接口
 */
public class InRoomBean extends BaseRxBean {

    public DataEntity data;

    public static class DataEntity {

        public int chanelId;
        public String lessonId;
        public String classTime;
        public int courseType;
        public int studnetId;
        public int lessonTimeId;
        public String heartBeatRate;

    }
}
