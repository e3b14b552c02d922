/*
 * Holds display details of a shared item, such as image size and address, video, live title,
 * studio, school and date fields, and writes them back to JSON by hand. Gson fills it through
 * DataShareBaseBean.getSnapShot by matching JSON keys to these field names. getSnapshotGsonString
 * writes the same key names, including the capital K of KCollectVideoURL, so Gson reads its output
 * back into the same fields.
 */
package com.talvirio.whiteboard.helper.im.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Snapshot implements Serializable {

    public int kCollectImageWidth;
    public int kCollectImageHeight;
    public String KCollectVideoURL;
    public String kCollectImageURL;
    public String kCollectThemeTakepartCount;
    public String kCollectIMGroupUserCount;
    public String kCollectStudioName;
    public String kCollectUserNumber;
    public String kCollectLiveTitle;
    public long startTime;
    public String kCollectVideoDuration;

    public int kCollectUserType;            //用户类型
    public String studioid;                 //工作室id

    public String vdate;                   //日期
    public String vweek;                   //日期，已周几字段展示,星期一
    public String kSchoolName;//学校实体名字
    public String kSchoolDesc;//学校实体描述
    public int subscrip_type;//订阅类型

    public Snapshot() {
    }

    /**
     * Image-only snapshot; every other field keeps its default.
     */
    public Snapshot(String url, int width, int height) {

        this.kCollectImageWidth = width;
        this.kCollectImageHeight = height;
        this.kCollectImageURL = url;
    }


    /**
     * The optional strings from kCollectImageURL to kCollectSchoolDesc are added only when
     * non-null. The later keys are put unconditionally, but org.json drops a key whose value is
     * null, so a null kCollectUserNumber, studioid, vdate or vweek is left out too. Numeric fields
     * are always written, zero included.
     */
    public String getSnapshotGsonString() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("kCollectImageWidth", kCollectImageWidth);
            jsonObject.put("kCollectImageHeight", kCollectImageHeight);
            if (kCollectImageURL != null) {
                jsonObject.put("kCollectImageURL", kCollectImageURL);
            }
            if (KCollectVideoURL != null) {
                jsonObject.put("KCollectVideoURL", KCollectVideoURL);
            }
            if (kCollectVideoDuration != null) {
                jsonObject.put("kCollectVideoDuration", kCollectVideoDuration);
            }
            if (kCollectThemeTakepartCount != null) {
                jsonObject.put("kCollectThemeTakepartCount", kCollectThemeTakepartCount);
            }
            if (kCollectIMGroupUserCount != null) {
                jsonObject.put("kCollectIMGroupUserCount", kCollectIMGroupUserCount);
            }
            if (kCollectStudioName != null) {
                jsonObject.put("kCollectStudioName", kCollectStudioName);
            }
            if (kCollectLiveTitle != null) {
                jsonObject.put("kCollectLiveTitle", kCollectLiveTitle);
            }

            if (kSchoolName != null) {
                jsonObject.put("kSchoolName", kSchoolName);
            }
            if (kSchoolDesc != null) {
                jsonObject.put("kSchoolDesc", kSchoolDesc);
            }

            jsonObject.put("startTime", startTime);
            jsonObject.put("kCollectUserType", kCollectUserType);
            jsonObject.put("kCollectUserNumber", kCollectUserNumber);
            jsonObject.put("studioid", studioid);

            jsonObject.put("vdate", vdate);
            jsonObject.put("vweek", vweek);
            jsonObject.put("subscrip_type", subscrip_type);


        } catch (JSONException e) {
            // The error is only printed, and the keys put before it are still returned.
            e.printStackTrace();
        }

        return jsonObject.toString();
    }
}
