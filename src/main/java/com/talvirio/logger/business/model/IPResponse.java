/*
 * Read-only holder for the ip_location reply; with no setters or constructors, status stays 0 and
 * msg and data stay null unless set reflectively, e.g. by a JSON parser.
 */
package com.talvirio.logger.business.model;

/**
 * ip_location 接口的响应：{"status":0,"msg":"","data":{"region":"...","ip":"..."}}
 */
public class IPResponse {

    private int status;
    private String msg;
    private Data data;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public Data getData() {
        return data;
    }

    /**
     * getData returns null when the reply carried no data object.
     */
    public static class Data {
        private String region;
        private String ip;

        public String getRegion() {
            return region;
        }

        public String getIp() {
            return ip;
        }
    }
}
