/*
 * Describes a shared item through a link, a description, a sender id, a type and a main id. Its
 * snapshot details are kept as a raw JSON string that getSnapShot turns into a Snapshot on demand.
 */
package com.talvirio.classroom.bean.im;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.io.Serializable;

public class DataShareBaseBean implements Serializable {

    /**
     * fromuid : 80069
     * type : 2
     * mainid : 148141
     * snapshot : {"startTime":1585793096312,"kCollectUserType":1,"kCollectUserNumber":"80069","studioid":"12371971","vdate":"2020-04-02","vweek":"4","subscrip_type":0,"kCollectImageWidth":280}
     */

    public String url;
    public String desc;
    public String fromuid;
    public int type;
    public String mainid;
    public String snapshot;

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
     * Returns null for a null or empty snapshot. Otherwise Gson builds a fresh Snapshot on every
     * call, so edits to the result are never written back to the string.
     */
    public Snapshot getSnapShot() {
        Gson gson = new Gson();
        if (TextUtils.isEmpty(snapshot)) {
            return null;
        }
        return gson.fromJson(snapshot, Snapshot.class);
    }
}
