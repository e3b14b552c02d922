/*
 * Maps the ArtSyncScreen protobuf to a bean holding a sync state, a hidden flag, per-window
 * frames, image and scale info, and message info. Window frames have no protobuf fields of their
 * own. toProtocol flattens each WindowFrame to a comma-joined string, puts the strings in a map
 * under the window keys, and stores that map as UTF-8 JSON bytes in frameDic. parseFromProtocol
 * reverses these steps. Image, scale and message info are converted by their own beans in both
 * directions, and parse failures are logged, not thrown.
 */
package com.talvirio.classroom.bean.newer;

import androidx.annotation.IntDef;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import com.talvirio.classroom.ClassroomApp;
import com.talvirio.classroom.bean.ArtCommunicationV0;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class ArtSyncScreenBean extends BaseProtoJavaBean<ArtCommunicationV0.ArtSyncScreen,
        ArtSyncScreenBean> {

    @IntDef(flag = true, value = {
            STATE_NONE, SNYCSCREEN, WINDOW
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface State {
    }

    public static final int STATE_NONE = 0;
    public static final int SNYCSCREEN = 1;
    public static final int WINDOW = 2;


    public ArtSyncScreenBean() {
        super();
        msgInfo = new ArtMsgInfoBean(3);
    }

    public ArtSyncScreenBean(ArtCommunicationV0.ArtSyncScreen artSyncScreen) {
        super(artSyncScreen);
    }

    public ArtSyncScreenBean(byte[] data) throws InvalidProtocolBufferException {
        super(data);
    }

    private ArtMsgInfoBean msgInfo;

    public ArtMsgInfoBean getMsgInfo() {
        return msgInfo;
    }

    public void setMsgInfo(ArtMsgInfoBean msgInfo) {
        this.msgInfo = msgInfo;
    }

    /**
     * The map keys become the JSON keys in frameDic. A null map is allowed and is sent as an empty
     * JSON object.
     */
    private Map<String, WindowFrame> mFrames;

    private ArtPicImageInfoBean mImageInfo;
    private ArtPicScaleInfoBean mScaleInfo;

    /**
     * These four floats are the whole wire form of a frame, written and read in x, y, w, h order.
     */
    public static class WindowFrame implements Serializable {
        public float x;
        public float y;
        public float w;
        public float h;

        @Override
        public String toString() {
            return "WindowFrame{" + "\n"
                    + "x=" + x + "\n"
                    + "y=" + y + "\n"
                    + "w=" + w + "\n"
                    + "h=" + h + "\n"
                    + '}';
        }
    }

    private boolean isHideenState;

    public boolean isHideenState() {
        return isHideenState;
    }

    public void setHideenState(boolean hideenState) {
        isHideenState = hideenState;
    }

    public Map<String, WindowFrame> getWindowFrameMap() {
        return mFrames;
    }

    public void setWindowFrameMap(Map<String, WindowFrame> frames) {
        mFrames = frames;
    }

    public ArtPicImageInfoBean getImageInfo() {
        return mImageInfo;
    }

    public void setImageInfo(ArtPicImageInfoBean imageInfo) {
        mImageInfo = imageInfo;
    }

    public ArtPicScaleInfoBean getScaleInfo() {
        return mScaleInfo;
    }

    public void setScaleInfo(ArtPicScaleInfoBean scaleInfo) {
        mScaleInfo = scaleInfo;
    }

    @State
    private int mState;

    @State
    public int getState() {
        return mState;
    }

    public void setState(@State int state) {
        mState = state;
    }

    @Override
    public ArtCommunicationV0.ArtSyncScreen toProtocol() {
        byte[] bytes = null;
        try {
            // 每个窗口编码为 "x,y,w,h"，整体以 JSON 存入 frameDic
            Map<String, String> stringMap = new HashMap<>();
            if (mFrames != null) {
                for (Map.Entry<String, WindowFrame> entry : mFrames.entrySet()) {
                    WindowFrame windowFrame = entry.getValue();
                    // For example, x=0.5, y=0.25, w=100, h=50 becomes "0.5,0.25,100.0,50.0", which
                    // parseFromProtocol splits back on the commas.
                    String curFrameDataStr =
                            windowFrame.x + "," + windowFrame.y + "," + windowFrame.w + "," +
                                    windowFrame.h;

                    stringMap.put(entry.getKey(), curFrameDataStr);
                }
            }

            // A null mFrames leaves stringMap empty, so "{}" is still encoded. With String keys,
            // enableComplexMapKeySerialization changes nothing.
            bytes = new GsonBuilder().enableComplexMapKeySerialization()
                    .create()
                    .toJson(stringMap)
                    .getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            // Any failure, such as a null WindowFrame value, leaves bytes null. The message is
            // still built, only without frameDic.
            e.printStackTrace();
            ClassroomApp.logger.error(this.getClass().getName(), e);
        }

        ArtCommunicationV0.ArtSyncScreen.Builder builder = ArtCommunicationV0.ArtSyncScreen.newBuilder();
        // forNumber returns null for a number the protobuf enum does not define, and the builder
        // rejects null, so mState must hold a number that enum defines.
        builder.setState(ArtCommunicationV0.ArtSyncScreen.State.forNumber(mState));
        builder.setIsHideenState(isHideenState);
        if (bytes != null) {
            builder.setFrameDic(ByteString.copyFrom(bytes));
        }

        // The no-arg constructor gives mImageInfo and mScaleInfo no defaults. setImageInfo and
        // setScaleInfo must therefore be called before toProtocol, or this line throws.
        builder.setImageInfo(mImageInfo.toProtocol());
        builder.setScaleInfo(mScaleInfo.toProtocol());
        builder.setMsgInfo(msgInfo.toProtocol());

        return builder.build();
    }

    @Override
    public ArtSyncScreenBean parseFromProtocol(ArtCommunicationV0.ArtSyncScreen data) {

        try {
            ByteString artFramedic = data.getFrameDic();
            byte[] bytes = artFramedic.toByteArray();
            String artFramedicString = new String(bytes, StandardCharsets.UTF_8);

            Gson gson = new GsonBuilder().enableComplexMapKeySerialization().create();
            Map<String, String> map =
                    gson.fromJson(artFramedicString, new TypeToken<Map<String, String>>() {
                    }.getType());

            // mFrames is replaced before the loop. A bad entry jumps to the catch block and keeps
            // the frames parsed so far. If Gson yields null, mFrames ends as an empty map.
            mFrames = new HashMap<>();
            if (map != null) {
                for (Map.Entry<String, String> mapEntry : map.entrySet()) {
                    String curFrameDataStr = mapEntry.getValue();
                    // Each value needs at least four comma-separated numbers, and any extra parts
                    // are ignored. Fewer parts throw ArrayIndexOutOfBoundsException and a
                    // non-number throws NumberFormatException, and both are caught below.
                    String[] curFrameDataStrArr = curFrameDataStr.split(",");

                    WindowFrame windowFrame = new WindowFrame();
                    windowFrame.x = Float.parseFloat(curFrameDataStrArr[0]);
                    windowFrame.y = Float.parseFloat(curFrameDataStrArr[1]);
                    windowFrame.w = Float.parseFloat(curFrameDataStrArr[2]);
                    windowFrame.h = Float.parseFloat(curFrameDataStrArr[3]);

                    mFrames.put(mapEntry.getKey(), windowFrame);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ClassroomApp.logger.error(this.getClass().getName(), e);
        }

        // These fields are read even when frame parsing failed, so a broken frameDic does not lose
        // the rest of the message.
        ArtPicImageInfoBean imageInfoBean = new ArtPicImageInfoBean().parseFromProtocol(data.getImageInfo());
        mImageInfo = imageInfoBean;

        ArtPicScaleInfoBean artPicScaleInfoBean = new ArtPicScaleInfoBean(data.getScaleInfo());
        mScaleInfo = artPicScaleInfoBean;

        // Stored as a number so that getState returns the same kind of int that toProtocol later
        // passes to forNumber.
        mState = data.getState().getNumber();

        isHideenState = data.getIsHideenState();

        msgInfo = new ArtMsgInfoBean(data.getMsgInfo());
        return this;
    }

    @Override
    public ArtCommunicationV0.ArtSyncScreen parseProtoFromData(byte[] data) {
        // Null when parsing fails, after the error is printed and logged.
        ArtCommunicationV0.ArtSyncScreen screen = null;
        try {
            screen = ArtCommunicationV0.ArtSyncScreen.parseFrom(data);
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
            ClassroomApp.logger.error(this.getClass().getName(), e);
        }
        return screen;
    }
    @Override
    public String toString() {
        return "ArtSyncScreenBean{" + "\n"
                + "mFrames=" + mFrames + "\n"
                + "mImageInfo=" + mImageInfo + "\n"
                + "mScaleInfo=" + mScaleInfo + "\n"
                + "mState=" + mState + "\n"
                + "isHideenState=" + isHideenState + "\n"
                + "msgInfo=" + msgInfo + "\n"
                + '}';
    }
}
