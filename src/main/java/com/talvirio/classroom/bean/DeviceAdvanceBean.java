/*
 * Groups a session's collected stats into one report: start and end times, student and teacher
 * ids, room and lesson ids, and a list of timestamped samples. Each DeviceDataBean pairs a
 * dataType code with a DataBean. Each of the three DataBean constructors fills a different group
 * of fields and leaves the rest at zero. typeToNum supplies four named integer codes.
 */
package com.talvirio.classroom.bean;

import com.welravel.base.net.bean.BaseRxBean;

import java.util.List;

public class DeviceAdvanceBean extends BaseRxBean {

    public static class DeviceDataBean {

        public static class DataBean {
            public double cpuAppUsage;
            public double cpuTotalUsage;
            public int duration;
            public int lastmileDelay;
            public int txAudioKBitrate;
            public int txVideoKBitrate;
            public int userCount;

            /**
             * Fills the session-level CPU, duration, bitrate and user-count fields; the window
             * stream and loss fields stay at zero.
             */
            public DataBean(double cpuAppUsage, double cpuTotalUsage, int duration, int lastmileDelay, int txAudioKBitrate, int txVideoKBitrate, int userCount) {
                this.cpuAppUsage = cpuAppUsage;
                this.cpuTotalUsage = cpuTotalUsage;
                this.duration = duration;
                this.lastmileDelay = lastmileDelay;
                this.txAudioKBitrate = txAudioKBitrate;
                this.txVideoKBitrate = txVideoKBitrate;
                this.userCount = userCount;
            }

            // 窗口流数据
            public int width;
            public int height;
            public int receivedBitrate;
            public int receivedFrameRate;
            public int rxStreamType;
            public int uid;
            public int delay;

            /**
             * Fills the stream fields of one window for a uid, while the CPU, duration and loss
             * fields stay at zero. It takes seven ints, so Java picks it over the four-int
             * constructor by argument count; its argument order is not the same as the order of
             * the field declarations.
             */
            public DataBean(int uid, int delay, int width, int height, int receivedBitrate, int receivedFrameRate, int rxStreamType) {
                this.uid = uid;
                this.delay = delay;
                this.width = width;
                this.height = height;
                this.receivedBitrate = receivedBitrate;
                this.receivedFrameRate = receivedFrameRate;
                this.rxStreamType = rxStreamType;
            }

            public int lost;
            public int rxKBitRate;

            /**
             * Fills only uid, delay, lost and rxKBitRate; every other field stays at zero.
             */
            public DataBean(int uid, int delay, int lost, int rxKBitRate) {
                this.uid = uid;
                this.delay = delay;
                this.lost = lost;
                this.rxKBitRate = rxKBitRate;
            }
        }

        public int dataType;
        public DataBean data;
        public long timestamp;

        /**
         * The timestamp comes from System.currentTimeMillis at construction, so it records when
         * this object was built.
         */
        public DeviceDataBean(int dataType, DataBean data) {
            this.dataType = dataType;
            this.data = data;
            this.timestamp = System.currentTimeMillis();
        }
    }

    /**
     * Inner (non-static) class, so each instance belongs to a DeviceAdvanceBean; its fields hold
     * the codes 0 through 3 as instance values rather than as constants.
     */
    public class typeToNum {
        public int reportRtcStats = 0;
        public int audioTransport = 1;
        public int videoTransport = 2;
        public int remoteVideo = 3;
    }

    public long startTime;
    public long endTime;
    public int studentId;
    public int teacherId;
    public String roomId;
    public String lessionsId;
    /**
     * Each report creates its own typeToNum instance. The field has the same name as the class, so
     * inside the outer class the name typeToNum refers to this field.
     */
    public typeToNum typeToNum = new typeToNum();
    public List<DeviceDataBean> data;
}
