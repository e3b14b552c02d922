/*
 * Serializable description of one upload target, with location fields and temporary access
 * credentials. toString prints only the seven location fields and leaves out AccessKeyId,
 * AccessKeySecret, SecurityToken and Expiration.
 */
package com.talvirio.whiteboard.helper.net.bean;

import java.io.Serializable;

public class UploadSelectMsb implements Serializable{
    public String storage;
    public String node;
    public String date;
    public String url;
    public String aid;
    public String bucket;
    public String sid;
    public String AccessKeySecret;
    public long Expiration;
    public String AccessKeyId;
    public String SecurityToken;
    @Override
    public String toString() {
        return "UploadSelectMsb [storage=" + storage + ", node=" + node
                + ", date=" + date + ", url=" + url + ", aid=" + aid
                + ", bucket=" + bucket + ", sid=" + sid + "]";
    }
}
