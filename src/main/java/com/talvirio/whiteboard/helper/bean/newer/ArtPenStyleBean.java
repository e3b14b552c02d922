/*
 * Holds pen style settings (color, alpha, line width, panel size and edit mode) and converts them
 * to and from the ArtPenStyle protobuf message. toMessageLite copies each int field and maps
 * mEditMode through the protobuf EditMode enum. parseFromArt copies all six fields back and
 * returns this for chaining.
 */
package com.talvirio.whiteboard.helper.bean.newer;

import androidx.annotation.IntDef;

import com.google.protobuf.MessageLite;
import com.talvirio.whiteboard.helper.bean.ArtCommunicationV0;
import com.talvirio.whiteboard.helper.io.listener.ProtobufMessageListener;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 画笔样式
 */
public class ArtPenStyleBean implements ProtobufMessageListener, IParseAction<ArtCommunicationV0.ArtPenStyle, ArtPenStyleBean> {

    public static final int EDIT_MODE_PEN = 0;
    public static final int EDIT_MODE_ERASER = 1;

    /**
     * Source retention means only lint checks edit modes; setEditMode accepts any int at runtime.
     */
    @IntDef({EDIT_MODE_PEN, EDIT_MODE_ERASER})
    @Retention(RetentionPolicy.SOURCE)
    public @interface EditMode {
    }

    //颜色
    private int mColor;
    //透明度
    private int mAlpha;
    // 线宽
    private int mLineWidth;
    //画布宽
    private int mPanelWidth;
    //画布高
    private int mPanelHeight;
    //编辑模式
    private int mEditMode;

    public int getColor() {
        return mColor;
    }

    public void setColor(int color) {
        mColor = color;
    }

    public int getAlpha() {
        return mAlpha;
    }

    public void setAlpha(int alpha) {
        mAlpha = alpha;
    }

    public int getLineWidth() {
        return mLineWidth;
    }

    public void setLineWidth(int lineWidth) {
        mLineWidth = lineWidth;
    }

    public int getPanelWidth() {
        return mPanelWidth;
    }

    public void setPanelWidth(int panelWidth) {
        mPanelWidth = panelWidth;
    }

    public int getPanelHeight() {
        return mPanelHeight;
    }

    public void setPanelHeight(int panelHeight) {
        mPanelHeight = panelHeight;
    }

    @EditMode
    public int getEditMode() {
        return mEditMode;
    }

    public void setEditMode(@EditMode int editMode) {
        mEditMode = editMode;
    }

    @Override
    public MessageLite toMessageLite() {
        // forNumber returns null for an edit mode with no enum constant, and the protobuf builder
        // throws NullPointerException on a null enum, so mEditMode must be a defined mode before
        // this call.
        return ArtCommunicationV0.ArtPenStyle.newBuilder()
                .setColor(mColor)
                .setAlpha(mAlpha)
                .setLineWidth(mLineWidth)
                .setPanelWidth(mPanelWidth)
                .setPanelHeight(mPanelHeight)
                .setMode(ArtCommunicationV0.ArtPenStyle.EditMode.forNumber(mEditMode))
                .build();
    }

    @Override
    public ArtPenStyleBean parseFromArt(ArtCommunicationV0.ArtPenStyle art) {
        mColor = art.getColor();
        mAlpha = art.getAlpha();
        mLineWidth = art.getLineWidth();
        mPanelWidth = art.getPanelWidth();
        mPanelHeight = art.getPanelHeight();
        // Stores the enum's number, so a mode that forNumber accepted comes back as the same int:
        // 1 sent is 1 parsed.
        mEditMode = art.getMode().getNumber();
        return this;
    }

    @Override
    public String toString() {
        return "ArtPenStyleBean{" +
                "mColor=" + mColor +
                ", mAlpha=" + mAlpha +
                ", mLineWidth=" + mLineWidth +
                ", mPanelWidth=" + mPanelWidth +
                ", mPanelHeight=" + mPanelHeight +
                ", mEditMode=" + mEditMode +
                '}';
    }
}
