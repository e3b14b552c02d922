/*
 * Serializable description of one upload storage target, holding storage, node, date, URL, bucket
 * and id fields plus access-key, token and expiration fields.
 */
package com.talvirio.classroom.bean;

import java.io.Serializable;

public class UploadSelectMsb implements Serializable {

    public String storage;
    public String node;
    public String date;
    public String url;
    public String aid;
    public String bucket;
    public String sid;
    public String AccessKeyId;
    public String AccessKeySecret;
    public String SecurityToken;
    public long Expiration;

    public UploadSelectMsb() {
    }

    @Override
    public String toString() {
        // Lists only seven fields; AccessKeyId, AccessKeySecret, SecurityToken and Expiration are
        // left out of the text.
        return "UploadSelectMsb [storage=" + storage + ", node=" + node + ", date=" + date + ", url=" + url
                + ", aid=" + aid + ", bucket=" + bucket + ", sid=" + sid + "]";
    }
}
