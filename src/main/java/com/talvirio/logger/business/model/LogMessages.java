/*
 * Mutable holder for the fields of one report. Every string field starts as "" and appInfo starts
 * as a new AppInfo, so a fresh instance never returns null from a getter. Setters store exactly
 * what they receive, with no checks or trimming, so a null passed in replaces the default and is
 * then returned. AppInfo renders its device fields as JSON through its own toString.
 */
package com.talvirio.logger.business.model;

import com.google.gson.Gson;

/**
 * 上报到日志服务器的业务字段（ServerAppender 按字段拼成请求体）。
 * url 只含协议和主机（例如 https://beta.example），route 是路径（例如 /api/device/batchinfo）。
 */
public class LogMessages {

    /**
     * The "" defaults let callers concatenate or serialize fields without null checks; only a
     * setter given null undoes this.
     */
    private String localNetInfo = "";
    private String oldUserRecordUrl = "";
    private String timeStamp = "";
    private String url = "";
    private String route = "";
    private String param = "";
    private String addr = "";
    private String title = "";
    private String roomId = "";
    private String userId = "";
    /**
     * Each instance builds its own AppInfo, so changing getAppInfo() of one message does not touch
     * another.
     */
    private AppInfo appInfo = new AppInfo();
    private String ip = "";
    private String type = "";
    private String oldErrorUrl = "";
    private String kind = "";

    public String getLocalNetInfo() {
        return localNetInfo;
    }

    public void setLocalNetInfo(String localNetInfo) {
        this.localNetInfo = localNetInfo;
    }

    public String getOldUserRecordUrl() {
        return oldUserRecordUrl;
    }

    public void setOldUserRecordUrl(String oldUserRecordUrl) {
        this.oldUserRecordUrl = oldUserRecordUrl;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getRoute() {
        return route;
    }

    public void setRoute(String route) {
        this.route = route;
    }

    public String getParam() {
        return param;
    }

    public void setParam(String param) {
        this.param = param;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public AppInfo getAppInfo() {
        return appInfo;
    }

    /**
     * Stores the given reference, not a copy, so later changes to that object show up here;
     * passing null makes getAppInfo return null.
     */
    public void setAppInfo(AppInfo appInfo) {
        this.appInfo = appInfo;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getOldErrorUrl() {
        return oldErrorUrl;
    }

    public void setOldErrorUrl(String oldErrorUrl) {
        this.oldErrorUrl = oldErrorUrl;
    }

    public String getKind() {
        return kind;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    /**
     * 设备和应用信息，toString 为 JSON，例如
     * {"version":"1.9.5","deviceModelName":"...","cpuPercent":"27.50%","deviceModel":"...","udid":"..."}
     */
    public static class AppInfo {
        /**
         * All five fields default to "", so a fresh AppInfo still serializes every key with an
         * empty value.
         */
        private String version = "";
        private String deviceModelName = "";
        private String cpuPercent = "";
        private String deviceModel = "";
        private String udid = "";

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public String getDeviceModelName() {
            return deviceModelName;
        }

        public void setDeviceModelName(String deviceModelName) {
            this.deviceModelName = deviceModelName;
        }

        public String getCpuPercent() {
            return cpuPercent;
        }

        public void setCpuPercent(String cpuPercent) {
            this.cpuPercent = cpuPercent;
        }

        public String getDeviceModel() {
            return deviceModel;
        }

        public void setDeviceModel(String deviceModel) {
            this.deviceModel = deviceModel;
        }

        public String getUdid() {
            return udid;
        }

        public void setUdid(String udid) {
            this.udid = udid;
        }

        @Override
        public String toString() {
            // A new Gson is built on each call; with its default settings null fields are left
            // out, so after setUdid(null) the "udid" key is missing, while a fresh instance gives
            // {"version":"","deviceModelName":"","cpuPercent":"","deviceModel":"","udid":""}.
            return new Gson().toJson(this);
        }
    }
}
