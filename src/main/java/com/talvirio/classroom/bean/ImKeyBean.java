package com.talvirio.classroom.bean;

/**
 * One recorded signalling message of a replay: a line "<time> <GPBType> <base64> <extra>" of the
 * replay's im_key file, with the payload already decoded. time is in ms from the recording's start.
 */
public class ImKeyBean {
    private String time;
    private String GPBType;
    private String extra;
    private byte[] bytes;

    public ImKeyBean(String time, String GPBType, String extra, byte[] bytes) {
        this.time = time;
        this.GPBType = GPBType;
        this.extra = extra;
        this.bytes = bytes;
    }

    public String getTime() {
        return time;
    }

    public String getGPBType() {
        return GPBType;
    }

    public String getExtra() {
        return extra;
    }

    public byte[] getBytes() {
        return bytes;
    }

    @Override
    public String toString() {
        return "ImKeyBean{time='" + time + "', GPBType='" + GPBType + "', extra='" + extra + "'}";
    }
}
