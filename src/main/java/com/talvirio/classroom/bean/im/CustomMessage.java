/*
 * Wraps one custom instant message: a payload byte array tagged with a message type and a GPB
 * type, plus batch fields for payloads sent in several pieces. Every constructor except the JSON
 * one stamps version 3 and copies channel from ChatAccountConfig's room id at construction time,
 * so later room changes do not reach an existing message. getAttention builds the compact JSON
 * header, and the JSON constructor reads such a header back. The two are not symmetric: the header
 * carries type but not version or channel, while the reader takes version and channel but not
 * type.
 */
package com.talvirio.classroom.bean.im;

import android.text.TextUtils;

import com.talvirio.classroom.ClassroomApp;
import com.talvirio.classroom.utils.ChatAccountConfig;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义消息的最外层Bean包装
 */


public class CustomMessage {

    /**
     * data : !
     * index : 1
     * total : 2
     * timeId : 1.482913855626E9
     */

    //data传递的数据
    public byte[] data;

    //自定义数据的分批发送的顺序
    public int index;

    //自定义消息分批发送总个数
    public int total;

    //识别相同业务发送的一批数据的标识
    public Double timeId;

    public int version;
    public String channel;
    // 类型 参照GPBType
    public int type;

    private String sender;

    public String msgBase64;
    //GpbType枚举定义 data实体类对应
    public int GPBType;

    public CustomMessage() {
        this.version = 3;
        this.channel = String.valueOf(ChatAccountConfig.getRoomId());
    }

    public CustomMessage(int type, int GPBType) {
        this.type = type;
        this.GPBType = GPBType;
        this.version = 3;
        this.channel = String.valueOf(ChatAccountConfig.getRoomId());
    }

    public CustomMessage(int type, int GPBType, byte[] data) {
        this.type = type;
        this.GPBType = GPBType;
        this.data = data;
        this.version = 3;
        this.channel = String.valueOf(ChatAccountConfig.getRoomId());
    }

    public CustomMessage(int type, int GPBType, int index, int total, Double timeId) {
        this.type = type;
        this.GPBType = GPBType;
        this.index = index;
        this.total = total;
        this.timeId = timeId;
        this.version = 3;
        this.channel = String.valueOf(ChatAccountConfig.getRoomId());
    }

    /**
     * Missing keys fall back to org.json defaults: 0 for the ints, an empty string for channel and
     * NaN for timeId. data, type and sender are left unset.
     */
    public CustomMessage(JSONObject json) {
        this.version = json.optInt("version");
        this.channel = json.optString("channel");
        this.GPBType = json.optInt("GPBType");
        this.index = json.optInt("index");
        this.total = json.optInt("total");
        this.timeId = json.optDouble("timeId");
    }

    public String getAttention() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", type);
            jsonObject.put("GPBType", GPBType);
            // Batch fields are written only for split payloads. With total 2 and index 1 the
            // header gets index, total and timeId, while a single message with total 0 carries
            // just type and GPBType.
            if (total > 0) {
                jsonObject.put("index", index);
                jsonObject.put("total", total);
                jsonObject.put("timeId", timeId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            ClassroomApp.logger.error(getClass().getName(), e);
        }
        return jsonObject.toString();
    }

    /**
     * Both null and empty senders come back as "", so callers never see null.
     */
    public String getSender() {
        if (!TextUtils.isEmpty(sender)) {
            return sender;
        } else {
            return "";
        }
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    @Override
    public String toString() {
        return "CustomBean{" +
                "version=" + version +
                ", data=" + Arrays.toString(data) +
                ", index=" + index +
                ", total=" + total +
                ", timeId=" + timeId +
                ", GPBType=" + GPBType +
                ", type=" + type +
                ", channel=" + channel +
                '}';
    }
}
