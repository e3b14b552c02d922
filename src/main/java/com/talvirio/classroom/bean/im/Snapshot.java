/*
 * Holds the detail fields of a shared item, grouped as common, image, video, live and card fields,
 * and serializes them to JSON with getSnapshotGsonString. The JSON keys are spelled exactly like
 * the fields, including the capital K of KCollectVideoURL. Because of this, Gson in
 * DataShareBaseBean.getSnapShot can map the string back onto a Snapshot.
 */
package com.talvirio.classroom.bean.im;

import com.talvirio.classroom.ClassroomApp;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Snapshot implements Serializable {
    /**
     * startTime : 1585793096312
     * kCollectUserType : 1
     * kCollectUserNumber : 80069
     * studioid : 12371971
     * vdate : 2020-04-02
     * vweek : 4
     * subscrip_type : 0
     * kCollectImageWidth : 280
     */
    //通用字段
    public long startTime;
    //1学生 2老师 3助教 4观众
    public int kCollectUserType;
    public String kCollectUserNumber;
    public String studioid;
    public String vdate;
    public String vweek;
    public int subscrip_type;

    //图片字段
    public int kCollectImageWidth;
    public int kCollectImageHeight;
    public String kCollectImageURL;

    //视频字段
    public String KCollectVideoURL;
    public String kCollectVideoDuration;

    //直播字段
    /**
     * 直播话题标题
     */
    public String kCollectLiveTitle;
    /**
     * 话题参与人数
     */
    public String kCollectThemeTakepartCount;
    /**
     * tim群消息人数
     */
    public String kCollectIMGroupUserCount;

    //名片字段
    public String kSchoolName;
    public String kSchoolDesc;
    /**
     * 内容
     */
    public String kCollectStudioName;

    public Snapshot() {

    }


    /**
     * Fills only the image fields. The rest keep Java defaults: 0 for numbers and null for
     * strings.
     */
    public Snapshot(String url, int width, int height) {
        this.kCollectImageWidth = width;
        this.kCollectImageHeight = height;
        this.kCollectImageURL = url;
    }


    /**
     * Image width and height are always written, and the optional text fields only when non-null.
     * The common fields are written last. If a put throws, the error is logged and whatever was
     * added so far is still returned.
     */
    public String getSnapshotGsonString() {
        JSONObject snapshotJsonObject = new JSONObject();
        try {
            snapshotJsonObject.put("kCollectImageWidth", kCollectImageWidth);
            snapshotJsonObject.put("kCollectImageHeight", kCollectImageHeight);
            if (kCollectImageURL != null) {
                snapshotJsonObject.put("kCollectImageURL", kCollectImageURL);
            }

            if (KCollectVideoURL != null) {
                snapshotJsonObject.put("KCollectVideoURL", KCollectVideoURL);
            }

            if (kCollectVideoDuration != null) {
                snapshotJsonObject.put("kCollectVideoDuration", kCollectVideoDuration);
            }

            if (kCollectThemeTakepartCount != null) {
                snapshotJsonObject.put("kCollectThemeTakepartCount", kCollectThemeTakepartCount);
            }

            if (kCollectIMGroupUserCount != null) {
                snapshotJsonObject.put("kCollectIMGroupUserCount", kCollectIMGroupUserCount);
            }

            if (kCollectStudioName != null) {
                snapshotJsonObject.put("kCollectStudioName", kCollectStudioName);
            }

            if (kCollectLiveTitle != null) {
                snapshotJsonObject.put("kCollectLiveTitle", kCollectLiveTitle);
            }

            if (kSchoolName != null) {
                snapshotJsonObject.put("kSchoolName", kSchoolName);
            }

            if (kSchoolDesc != null) {
                snapshotJsonObject.put("kSchoolDesc", kSchoolDesc);
            }


            // These fields are put without null checks. Under org.json a null value removes the
            // key instead of storing null, so a Snapshot with no studioid yields JSON without that
            // key.
            snapshotJsonObject.put("startTime", startTime);
            snapshotJsonObject.put("kCollectUserType", kCollectUserType);
            snapshotJsonObject.put("kCollectUserNumber", kCollectUserNumber);
            snapshotJsonObject.put("studioid", studioid);
            snapshotJsonObject.put("vdate", vdate);
            snapshotJsonObject.put("vweek", vweek);
            snapshotJsonObject.put("subscrip_type", subscrip_type);
        } catch (JSONException e) {
            e.printStackTrace();
            ClassroomApp.logger.error(getClass().getName(), e);
        }
        return snapshotJsonObject.toString();
    }
}
