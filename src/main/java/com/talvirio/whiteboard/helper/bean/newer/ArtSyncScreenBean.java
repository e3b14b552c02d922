/*
 * Holds a screen-sync state: string-keyed window rectangles, image and scale info, and a numeric
 * state code, converted to and from the ArtSyncScreen message. The window map travels as bytes: it
 * is flattened to JSON with one "x,y,w,h" string per key, sent as UTF-8 in frameDic, and split
 * back into floats when parsing.
 */
package com.talvirio.whiteboard.helper.bean.newer;

import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLite;
import com.talvirio.whiteboard.helper.bean.ArtCommunicationV0;
import com.talvirio.whiteboard.helper.bean.newer.util.ProtobufUtil;
import com.talvirio.whiteboard.helper.io.listener.ProtobufMessageListener;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;

public class ArtSyncScreenBean implements ProtobufMessageListener, IParseAction<ArtCommunicationV0.ArtSyncScreen, ArtSyncScreenBean> {
    /**
     * STATE_NONE (0) is also what mState holds before any set or parse.
     */
    public static final int STATE_NONE = 0;
    public static final int STATE_DEFAULT = 1;
    public static final int STATE_DRAW = 2;
    public static final int STATE_ERASER = 3;
    public static final int STATE_WINDOW = 4;
    public static final int STATE_HIDDEN = 5;
    public static final int STATE_SHOW = 6;
    private Map<String, WindowFrame> mFrames;

    private ArtPicImageInfoBean mImageInfo;
    private ArtPicScaleInfoBean mScaleInfo;
    @State
    private int mState;

    public Map<String, WindowFrame> getWindowFrameMap() {
        return mFrames;
    }

    public void setWindowFrameMap(Map<String, WindowFrame> windowFrameList) {
        mFrames = windowFrameList;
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
    public int getState() {
        return mState;
    }

    public void setState(@State int state) {
        mState = state;
    }

    @Override
    public MessageLite toMessageLite() {
        byte[] bytes = null;
        try {
            // 每个窗口框以"x,y,w,h"的字符串形式存入JSON
            Map<String, String> stringMap = new HashMap<>();
            if(mFrames != null){
                for (Map.Entry<String, WindowFrame> f : mFrames.entrySet()) {
                    WindowFrame wf = f.getValue();
                    // A frame with x=10, y=20, w=300, h=200 becomes "10.0,20.0,300.0,200.0";
                    // parseFromArt splits on these same commas in x, y, w, h order.
                    String r = wf.x + ","+wf.y+","+wf.w+","+wf.h;
                    stringMap.put(f.getKey(),r);
                }
            }
            // A null or empty map still yields "{}", so frameDic is set in both cases.
            String frameString = new GsonBuilder().enableComplexMapKeySerialization().create().toJson(stringMap);
            bytes = frameString.getBytes("utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        ArtCommunicationV0.ArtSyncScreen.Builder builder = ArtCommunicationV0.ArtSyncScreen.newBuilder();
        // forNumber looks the stored int up in the wire enum, so mState must hold a number that
        // enum defines.
        builder.setState(ArtCommunicationV0.ArtSyncScreen.State.forNumber(mState));
        if(bytes!=null){
            builder.setFrameDic(ByteString.copyFrom(bytes));
        }
        ProtobufUtil.runToMessageLite(mImageInfo,
                () -> {
                    builder.setImageInfo((ArtCommunicationV0.ArtPicImageInfo) ProtobufUtil.toMessageLite(mImageInfo));
                });
        ProtobufUtil.runToMessageLite(mScaleInfo,
                () -> {
                    builder.setScaleInfo((ArtCommunicationV0.ArtPicScaleInfo) ProtobufUtil.toMessageLite(mScaleInfo));
                });
        return builder.build();
    }

    @Override
    public ArtSyncScreenBean parseFromArt(ArtCommunicationV0.ArtSyncScreen artSyncScreen) {
        try {
            byte[] bytes = artSyncScreen.getFrameDic().toByteArray();
            String frameString = new String(bytes, "utf-8");
            // Gson yields null for empty frame bytes, which the check below turns into an empty
            // map.
            Map<String,String> stringMap = new GsonBuilder().enableComplexMapKeySerialization().create().fromJson(frameString, new TypeToken<Map<String, String>>() {
            }.getType());
            // The map is replaced before the loop, so a bad entry leaves mFrames with the entries
            // parsed before it; a failure in decoding or JSON leaves the previous map in place.
            mFrames = new HashMap<>();
            if(stringMap != null){
                for (Map.Entry<String, String> f : stringMap.entrySet()) {
                    String wf = f.getValue();
                    // Each value needs at least four comma-separated numbers; "1,2,3" throws at
                    // index 3, which the catch swallows, and extra parts are ignored.
                    String[] wdStrArray = wf.split(",");
                    WindowFrame wFrame = new WindowFrame();
                    wFrame.x = Float.parseFloat(wdStrArray[0]);
                    wFrame.y = Float.parseFloat(wdStrArray[1]);
                    wFrame.w = Float.parseFloat(wdStrArray[2]);
                    wFrame.h = Float.parseFloat(wdStrArray[3]);
                    mFrames.put(f.getKey(),wFrame);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // These run after the try block, so image, scale and state are read even when the frame
        // data could not be parsed.
        mImageInfo = new ArtPicImageInfoBean().parseFromArt(artSyncScreen.getImageInfo());
        mScaleInfo = new ArtPicScaleInfoBean().parseFromArt(artSyncScreen.getScaleInfo());
        mState = artSyncScreen.getState().getNumber();
        return this;
    }

    /**
     * Source-retention marker on mState and its accessors; it is dropped at compile time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface State {
    }

    public static class WindowFrame implements Serializable{
        public float x;
        public float y;
        public float w;
        public float h;

        @Override
        public String toString() {
            return "WindowFrame{" +
                    "x=" + x +
                    ", y=" + y +
                    ", w=" + w +
                    ", h=" + h +
                    '}';
        }
    }


}
