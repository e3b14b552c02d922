/*
 * Wraps a TIMMessage whose elements are custom byte payloads, paired with a CustomBean that holds
 * the decoded fields. Outgoing messages are built from a type code and data, a CustomBean, a
 * typing Type, raw content or big-expression paths. Each writes a JSON string as the first
 * element, and the CustomBean form adds an optional second element of raw bytes. Received messages
 * go through parse, which rebuilds the bean and sets type from userAction. They also take a second
 * element as bean data. getSummary, isOnlyDelete and isShowOpration then decide by msgType.
 */
package com.talvirio.whiteboard.helper.im.model;

import android.text.TextUtils;

import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMMessage;
import com.talvirio.whiteboard.helper.im.bean.CustomBean;
import com.talvirio.whiteboard.helper.utils.Dimensions;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义类型消息
 */
public class CustomMessage extends Message {

    /**
     * Computed once when the class loads; both bounds are the same 140dp converted to pixels.
     */
    private static final int PIC_WIDTH = Dimensions.dip2px(140);
    private static final int PIC_HEIGHT = Dimensions.dip2px(140);

    private String TAG = getClass().getSimpleName();
    public CustomBean customBean;
    public boolean show = true;//IM 消息显示自定义
    /**
     * userAction value that marks a typing notice; it is written by the Type constructor and
     * matched in parse.
     */
    private final int TYPE_TYPING = 14;

    /**
     * 自定义类型消息，可扩展
     */
    public enum Type {
        TYPING, INVALID,
        NATIVEMSB
    }

    /**
     * Set to NATIVEMSB by parse and by the three-string constructor, and refined by parse to
     * TYPING or INVALID. The int, CustomBean and Type constructors leave it null.
     */
    private Type type;

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    /**
     * Receives the actionParam of a typing notice and is filled only in parse.
     */
    private String data;

    private String desc;

    public CustomMessage(int msgType, String data) {
        super();
        customBean = new CustomBean(msgType, data);
        this.message = new TIMMessage();
        TIMCustomElem elem = new TIMCustomElem();
        elem.setData(customBean.getCreateGroupString().getBytes());

        message.addElement(elem);

    }

    public CustomMessage(TIMMessage message) {
        super();
        this.message = message;
        // Element 0 is cast to TIMCustomElem, so a message whose first element is another kind
        // throws ClassCastException here.
        this.parse(((TIMCustomElem) message.getElement(0)).getData());
        // The second element's bytes become customBean.data, the reverse of the CustomBean
        // constructor. If parse failed before building the bean, the second element is ignored.
        if(message.getElementCount() > 1 && customBean != null) {
            customBean.data = ((TIMCustomElem) message.getElement(1)).getData();
        }
    }

    public CustomMessage(CustomBean customBean) {
        super();
        this.customBean = customBean;
        this.message = new TIMMessage();
        int msgType = customBean.msgType;
        TIMCustomElem elem = new TIMCustomElem();
        elem.setData(customBean.getAttention().getBytes());
        message.addElement(elem);
        // The second element exists only when data is non-null, which is what the reading
        // constructor checks through the element count.
        if(customBean.data != null) {
            TIMCustomElem elem1 = new TIMCustomElem();
            elem1.setData(customBean.data);
            message.addElement(elem1);
        }
    }


    public CustomMessage(Type type) {
        super();
        this.message = new TIMMessage();
        String content = "";
        JSONObject object = new JSONObject();
        try {
            // Only TYPING writes JSON, e.g.
            // {"userAction":14,"actionParam":"EIMAMSG_InputStatus_Ing"}. Any other type, or a JSON
            // error, leaves content empty and sends an empty element.
            switch (type) {
                case TYPING:
                    object.put("userAction", TYPE_TYPING);
                    object.put("actionParam", "EIMAMSG_InputStatus_Ing");
                    content = object.toString();
            }
        } catch (JSONException e) {

        }
        TIMCustomElem elem = new TIMCustomElem();

        elem.setData(content.getBytes());
        message.addElement(elem);
    }


    /**
     * 消息内容
     *
     * @param content 消息内容
     */
    public CustomMessage(String content) {
        super();
        this.message = new TIMMessage();
        TIMCustomElem elem = new TIMCustomElem();
        elem.setData(content.getBytes());
        message.addElement(elem);
        // Parsing the same bytes back fills customBean and type the same way a received message
        // would.
        this.parse(content.getBytes());
    }

    public CustomMessage(String bigImagePath, String imageFilePath, String faceName) {
        super();
        this.type = Type.NATIVEMSB;
        customBean = new CustomBean(bigImagePath, imageFilePath, faceName);
        this.message = new TIMMessage();

        TIMCustomElem elem = new TIMCustomElem();
        elem.setData(customBean.getBigExpressionString().getBytes());

        message.addElement(elem);

    }

    /**
     * 消息解析
     *
     * @param data 消息内容
     */
    private void parse(byte[] data) {
        // Default for anything that is not a typing notice, including payloads that fail to parse.
        type = Type.NATIVEMSB;
        try {
            // The IOException catch covers the checked UnsupportedEncodingException declared by
            // this String constructor.
            String str = new String(data, "UTF-8");
            JSONObject obj = new JSONObject(str);
            // The bean is built before userAction is read, so JSON without userAction still yields
            // a bean and keeps NATIVEMSB.
            customBean = new CustomBean(obj);
            switch (obj.getInt("userAction")) {
                case TYPE_TYPING: //正在输入
                    type = Type.TYPING;
                    this.data = obj.getString("actionParam");

                    // An end-of-input notice becomes INVALID rather than TYPING.
                    if ("EIMAMSG_InputStatus_End".equals(this.data)) {
                        type = Type.INVALID;
                    }
            }
        } catch (IOException e) {

        } catch (JSONException e) {

        }
    }

    /**
     * 消息解析
     *
     * @param data 消息内容
     */
    private void parses(byte[] data) {
        try {
            String str = new String(data, "UTF-8");
            // An empty payload, or JSON without a show key, leaves show at its current value,
            // which is true by default.
            if (TextUtils.isEmpty(str)) {
                return;
            }
            JSONObject obj = new JSONObject(str);
            this.show = obj.getBoolean("show");
        } catch (IOException e) {

        } catch (JSONException e) {

        }
    }

    /**
     * 获取缩略图的尺寸
     *
     * @param w 原始宽度
     * @param h 原始高度
     * @return 计算后的宽高
     */
    private int[] getThumbWH(int w, int h) {
        // Squares are capped at the bound but never enlarged, e.g. 100x100 stays 100x100.
        if (w == h) {
            if (w >= PIC_WIDTH) {
                w = PIC_WIDTH;
            }
            if (h >= PIC_HEIGHT) {
                h = PIC_HEIGHT;
            }
        } else if (w > h) {
            // The longer side goes to the bound and the other scales, truncated to int. With bound
            // P, an 800x400 source gives w = P and h = P/800*400 = P/2.
            h = (int) ((float) PIC_WIDTH / w * h);
            w = PIC_WIDTH;
        } else {
            w = (int) ((float) PIC_HEIGHT / h * w);
            h = PIC_HEIGHT;
        }
        // Zero or negative results, e.g. from a 0x0 source, fall back to 140dp.
        if (w <= 0) w = Dimensions.dip2px(140);
        if (h <= 0) h = Dimensions.dip2px(140);
        // Returned as width, height, then the two bounds.
        return new int[]{w, h, PIC_WIDTH, PIC_HEIGHT};
    }

    @Override
    public void save() {
    }

    @Override
    public String getSummary() {
        // No bean gives an empty summary. msgType 20 shows faceName, 24 shows an image
        // placeholder, and any other type returns desc as stored.
        if (customBean == null) return "";
        if (customBean != null && 20 == customBean.msgType) {
            return customBean.faceName;
        } else if (customBean != null && 24 == customBean.msgType) {
            return "[图片]";
        }
        return customBean.desc;
    }

    /**
     * 是否只显示删除选项
     *
     * @return
     */
    public boolean isOnlyDelete() {
        return customBean != null && 20 == customBean.msgType;
    }

    /**
     * 是否显示举报和复制
     *
     * @return
     */
    public boolean isShowOpration() {
        // msgType 20 appears both here and in isOnlyDelete.
        return customBean != null && (customBean.msgType == 0 || customBean.msgType == 19 || customBean.msgType == 20);
    }

}
