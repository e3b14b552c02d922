package com.welravel.base.database.message;

import java.io.Serializable;

/**
 * A push message as it arrives in the push extras (Gson, same field names) and as it is kept in
 * the local message list.
 */
public class PushMessage implements Serializable {

    /**
     * What a tap opens: 1 H5 page, 2 and 13 a detail page, 4 student works, 6 in-app link,
     * 7 class tab, 8 free-class report, 9 paid-class report, 12 work upload, 14 share page.
     */
    private int opentype;
    /**
     * Id of the object the message is about (works id, lesson id, report id...).
     */
    private String mainid;
    private String url;
    private String title;
    /**
     * 1 notification, 2 pass-through message.
     */
    private int pushtype;
    private boolean read;
    private String body;
    private String reportUrl;
    private String userid;
    /**
     * Push time in seconds.
     */
    private long pushtime;
    private String dataVersion;
    /**
     * Unique id of this push; the local list is keyed by it.
     */
    private String uniqid;

    public int getOpentype() {
        return opentype;
    }

    public void setOpentype(int opentype) {
        this.opentype = opentype;
    }

    public String getMainid() {
        return mainid;
    }

    public void setMainid(String mainid) {
        this.mainid = mainid;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getPushtype() {
        return pushtype;
    }

    public void setPushtype(int pushtype) {
        this.pushtype = pushtype;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getReportUrl() {
        return reportUrl;
    }

    public void setReportUrl(String reportUrl) {
        this.reportUrl = reportUrl;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public long getPushtime() {
        return pushtime;
    }

    public void setPushtime(long pushtime) {
        this.pushtime = pushtime;
    }

    public String getDataVersion() {
        return dataVersion;
    }

    public void setDataVersion(String dataVersion) {
        this.dataVersion = dataVersion;
    }

    public String getUniqid() {
        return uniqid;
    }

    public void setUniqid(String uniqid) {
        this.uniqid = uniqid;
    }
}
