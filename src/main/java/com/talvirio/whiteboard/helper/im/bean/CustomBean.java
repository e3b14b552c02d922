/*
 * Carries the payload of a custom chat message and converts it to and from JSON with org.json.
 * Each constructor fills one group of fields: the packageId, faceId and faceName ids, a
 * group-creation notice, a packet header, or share data. The JSONObject constructor reads every
 * key with opt getters. The string builders each write back a different subset of keys, and the
 * type field inherited from DataShareBaseBean drives the forwarding and callback checks.
 */
package com.talvirio.whiteboard.helper.im.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomBean extends DataShareBaseBean {
    public String packageId;//大表情id
    public String faceId;//表情id(大表情)
    public String faceName;//表情名字(大表情)

    public String imgurl;//消息缩略图
    public int imgwidth;
    public int imgheight;
    public int duration;

    public String icon;
    public String city;
    public String identity;
    public String replytext;
    public String replytime;
    public String replytype;

    public String topicid;
    public String topictext;
    public String topictype;
    public String soundurl;
    public String alert;
    public String grade;

    public String content;
    public String nickname;

    public int cateid;
    public int usertype;
    public boolean ischeck;
    public boolean isgov;
    public boolean ishonest;

    public String audioid;

    public String createGroupNoti;

    public int msgType;//msgType 20 大表情
    public long time;
    public String userid;
    public int GPBType;      //proto信息统一字段
    public int index;        //消息包序号
    public int total;        //消息包总长度
    public long timeId;      //消息包 id

    /**
     * Set only by the three-argument packet constructor; none of the JSON methods reads or writes
     * it.
     */
    public byte[] data;

    public CustomBean() {
        super();
    }

    /**
     * Header for an unsplit packet: index, total and timeId stay zero, so getAttention writes only
     * type and GPBType.
     */
    public CustomBean(int type, int GPBType) {
        this.type = type;
        this.GPBType = GPBType;
    }

    public CustomBean(int type, int GPBType, byte[] data) {
        this.type = type;
        this.GPBType = GPBType;
        this.data = data;
    }

    /**
     * Header for one chunk of a split message; with total above zero, getAttention also writes
     * index, total and timeId.
     */
    public CustomBean(int type, int GPBType, int index, int total, long timeId) {
        this.type = type;
        this.GPBType = GPBType;
        this.index = index;
        this.total = total;
        this.timeId = timeId;
    }

    /**
     * Group-creation notice, written back out by getCreateGroupString.
     */
    public CustomBean(int msgType, String createGroupNoti) {
        this.msgType = msgType;
        this.createGroupNoti = createGroupNoti;

    }

    /**
     * msgType stays 0 here; getBigExpressionString writes 20 whatever the field holds.
     */
    public CustomBean(String packageId, String faceId, String faceName) {
        this.packageId = packageId;
        this.faceId = faceId;
        this.faceName = faceName;
    }

    /**
     * desc is the inherited DataShareBaseBean field.
     */
    public CustomBean(String nickname, String desc, int msgType) {
        this.nickname = nickname;
        this.desc = desc;
        this.msgType = msgType;
    }

    /**
     * Opt getters return defaults instead of throwing, so a key missing from the JSON gives an
     * empty string, 0 or false. The url, desc, fromuid, type, mainid and snapshot keys fill the
     * inherited share fields.
     */
    public CustomBean(JSONObject jsonObject) {
        msgType = jsonObject.optInt("msgType");
        //packageId     faceId	faceName
        packageId = jsonObject.optString("packageId");
        faceId = jsonObject.optString("faceId");
        faceName = jsonObject.optString("faceName");
        //url	desc	fromuid	type	mainid	snapshot
        url = jsonObject.optString("url");
        desc = jsonObject.optString("desc");
        fromuid = jsonObject.optString("fromuid");
        type = jsonObject.optInt("type");
        mainid = jsonObject.optString("mainid");
        snapshot = jsonObject.optString("snapshot");
        //imgurl	imgwidth	imgheight	duration
        imgurl = jsonObject.optString("imgurl");
        imgwidth = jsonObject.optInt("imgwidth");
        imgheight = jsonObject.optInt("imgheight");
        duration = jsonObject.optInt("duration");

        icon = jsonObject.optString("icon");
        city = jsonObject.optString("city");
        identity = jsonObject.optString("identity");

        replytext = jsonObject.optString("replytext");
        replytime = jsonObject.optString("replytime");
        replytype = jsonObject.optString("replytype");

        topicid = jsonObject.optString("topicid");
        topictext = jsonObject.optString("topictext");
        topictype = jsonObject.optString("topictype");
        soundurl = jsonObject.optString("soundurl");

        content = jsonObject.optString("content");
        nickname = jsonObject.optString("nickname");

        usertype = jsonObject.optInt("usertype");
        ischeck = jsonObject.optBoolean("ischeck");
        isgov = jsonObject.optBoolean("isgov");
        ishonest = jsonObject.optBoolean("ishonest");
        audioid = jsonObject.optString("audioid");
        // The notice is read from the key createGroup, the same key getCreateGroupString writes.
        createGroupNoti = jsonObject.optString("createGroup");

        cateid = jsonObject.optInt("cateid");
        alert = jsonObject.optString("alert");
        grade = jsonObject.optString("grade");

        time = jsonObject.optLong("time");
        userid = jsonObject.optString("userid");

        GPBType = jsonObject.optInt("GPBType");
        index = jsonObject.optInt("index");
        total = jsonObject.optInt("total");
        timeId = jsonObject.optLong("timeId");
    }


    /**
     * Takes url from the caller instead of the JSON. For type 22 or 24, imgurl is set to a fixed
     * address, and width, height and duration stay 0. Any other type reads all four from the JSON.
     */
    public CustomBean(JSONObject jsonObject, String urls) {
        msgType = jsonObject.optInt("msgType");
        //url	desc	fromuid	type	mainid	snapshot
        url = urls;
        desc = jsonObject.optString("desc");
        fromuid = jsonObject.optString("fromuid");
        type = jsonObject.optInt("type");
        mainid = jsonObject.optString("mainid");

        snapshot = jsonObject.optString("snapshot");

        if (type == 22) {
            imgurl = "https://image1.artapp.example/img/live.png";
        } else if (type == 24) {
            imgurl = "https://image1.artapp.example/img/kejian.png";
        } else {
            imgurl = jsonObject.optString("imgurl");
            imgwidth = jsonObject.optInt("imgwidth");
            imgheight = jsonObject.optInt("imgheight");
            duration = jsonObject.optInt("duration");
        }

    }

    /**
     * Writes a fixed subset of keys, without fromuid or duration. org.json drops a key whose value
     * is null, so null string fields are left out.
     */
    public String getPush() {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("msgType", msgType);
            jsonObject.put("desc", desc);
            jsonObject.put("imgurl", imgurl);
            jsonObject.put("url", url);
            jsonObject.put("imgheight", imgheight);
            jsonObject.put("imgwidth", imgwidth);
            jsonObject.put("type", type);
            jsonObject.put("time", time);
            jsonObject.put("snapshot", snapshot);
            jsonObject.put("mainid", mainid);
        } catch (JSONException e) {
            // The error is only printed, and whatever was put before it is still returned.
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    public String getBigExpressionString() {
        JSONObject jsonObject = new JSONObject();
        try {
            // Always 20, whatever this.msgType holds.
            jsonObject.put("msgType", 20);//20 代表大表情消息
            jsonObject.put("packageId", this.packageId);
            jsonObject.put("faceId", this.faceId);
            jsonObject.put("faceName", this.faceName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * 获取关注回调Data
     * 字段     说明
     * type    关注或取消关注
     * index    消息包序号
     * total    消息包总长度
     * GPBType  GBP类型
     * timeId   消息包 id
     *
     * @return 到jsonString
     */
    public String getAttention() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", this.type);
            jsonObject.put("GPBType", this.GPBType);
            // Unsplit packets (total 0) carry only type and GPBType; with total 3 and index 1, all
            // three packet keys are added.
            if (total > 0) {
                jsonObject.put("index", index);
                jsonObject.put("total", total);
                jsonObject.put("timeId", this.timeId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }


    /**
     * The msgType parameter shadows the field, so the output uses the argument, not this.msgType.
     */
    public String getShareChatString(int msgType) {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("url", url);
            jsonObject.put("desc", desc);
            jsonObject.put("fromuid", fromuid);
            jsonObject.put("type", type);
            jsonObject.put("mainid", mainid);
            jsonObject.put("snapshot", snapshot);
            jsonObject.put("msgType", msgType);
            jsonObject.put("imgurl", imgurl);
            jsonObject.put("imgwidth", imgwidth);
            jsonObject.put("imgheight", imgheight);
            jsonObject.put("duration", duration);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * 获取建群通知Data
     */
    public String getCreateGroupString() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("msgType", msgType);
            jsonObject.put("createGroup", createGroupNoti);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return jsonObject.toString();
    }

    /**
     * 是否是需要转发
     */
    public boolean isDataForward() {
        // Returns false for types 1, 2, 5, 29 and 30 and true for every other value, including 0
        // from a missing JSON key.
        String type = String.valueOf(this.type);
        if ("29".equals(type)) {
            return false;
        }
        if ("1".equals(type)) {
            return false;
        }
        if ("2".equals(type)) {
            return false;
        }
        if ("5".equals(type)) {
            return false;
        }
        if ("30".equals(type)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 是否是转发视频
     */
    public boolean isVideoFoeward() {
        // True only for type 31.
        return "31".equals(String.valueOf(type));
    }

    /**
     * Maps type to a label by comparing its decimal string: 3 and 5 to 10 give TIEZI; 4, 12 and 13
     * give WENZHANG; 15 to 21 give HUASHI; 22 and 23 give ZHIBO; 1, 2, 29 and 30 give TU; 24 to 26
     * give KEJIAN; 11, 14, 27 and 28 each have their own label. Anything else, such as 0 or 31,
     * gives WEIZHI.
     */
    public String getCallbackType() {
        String type = String.valueOf(this.type);
        if ("3".equals(type) || "5".equals(type) || "6".equals(type) || "7".equals(type) || "8".equals(type) ||
                "9".equals(type) || "10".equals(type)) {
            return "TIEZI";
        } else if ("14".equals(type)) {
            return "HUATI";
        } else if ("11".equals(type)) {
            return "YUANXIAO";
        } else if ("4".equals(type)) {
            return "WENZHANG";
        } else if ("12".equals(type)) {
            return "WENZHANG";
        } else if ("13".equals(type)) {
            return "WENZHANG";
        } else if ("15".equals(type)) {
            return "HUASHI";
        } else if ("16".equals(type)) {
            return "HUASHI";
        } else if ("17".equals(type)) {
            return "HUASHI";
        } else if ("18".equals(type)) {
            return "HUASHI";
        } else if ("19".equals(type)) {
            return "HUASHI";
        } else if ("20".equals(type)) {
            return "HUASHI";
        } else if ("21".equals(type)) {
            return "HUASHI";
        } else if ("22".equals(type)) {
            return "ZHIBO";
        } else if ("23".equals(type)) {
            return "ZHIBO";
        } else if ("1".equals(type)) {
            return "TU";
        } else if ("2".equals(type)) {
            return "TU";
        } else if ("30".equals(type)) {
            return "TU";
        } else if ("29".equals(type)) {
            return "TU";
        } else if ("24".equals(type)) {
            return "KEJIAN";
        } else if ("25".equals(type)) {
            return "KEJIAN";
        } else if ("26".equals(type)) {
            return "KEJIAN";
        } else if ("27".equals(type)) {
            return "GERENZHUYE";
        } else if ("28".equals(type)) {
            return "QUN";
        } else {
            return "WEIZHI";
        }
    }

}
