/*
 * Holds the share fields common to custom chat messages and, on request, parses the snapshot JSON
 * string into a Snapshot with Gson.
 */
package com.talvirio.whiteboard.helper.im.bean;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.io.Serializable;

public class DataShareBaseBean implements Serializable {
    public String url;      //	跳转地址
    public String desc;     //	备注
    public String fromuid;  //	分享人id
    public int type;  //	内容类型
    public String mainid;   //	主键id
    public String snapshot; //	数据源


    public DataShareBaseBean() {
    }

    public DataShareBaseBean(String url, String desc, String fromuid, int type, String mainid, String snapshot) {
        this.url = url;
        this.desc = desc;
        this.fromuid = fromuid;
        this.type = type;
        this.mainid = mainid;
        this.snapshot = snapshot;
    }

    /**
     * Returns null for a null or empty snapshot string. A new Gson is built on each call, and
     * malformed JSON makes fromJson throw.
     */
    public Snapshot getSnapShot() {
        Gson gson = new Gson();
        if (TextUtils.isEmpty(snapshot)) return null;
        Snapshot snapshot = gson.fromJson(this.snapshot, Snapshot.class);
        return snapshot;
    }
}
