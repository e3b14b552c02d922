/*
 * Describes a pen setup for a drawing panel: colour, alpha, stroke width, panel width and height,
 * pen or eraser mode, and message info. It converts this to and from the ArtPenStyle protobuf
 * message. toProtocol chains every field into one builder, and parseFromProtocol copies them back,
 * turning the protobuf mode enum into its number. parseProtoFromData decodes raw bytes and returns
 * null, after logging, when they do not parse.
 */
package com.talvirio.classroom.bean.newer;

import com.google.protobuf.InvalidProtocolBufferException;
import com.talvirio.classroom.ClassroomApp;
import com.talvirio.classroom.bean.ArtCommunicationV0;
import com.talvirio.classroom.bean.ArtCommunicationV0.ArtPenStyle;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ArtPenStyleBean extends BaseProtoJavaBean<ArtPenStyle,ArtPenStyleBean> {
    private int color;
    private int mAlpha;
    private int mLineWidth;//画笔宽度信息
    private int mPanelWidth;//画板视图宽度

    /**
     * The edit mode is kept as a plain int, set through the EditMode-marked setter, and toProtocol
     * maps it into ArtPenStyle.EditMode by number.
     */
    private int mEditMode;

    /**
     * A source-only marker on the edit-mode getter and setter. It has no members and places no
     * limit on the int passed in.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface EditMode {
    }
    /**
     * setEditMode(EDIT_MODE_ERASER) is sent as EditMode.forNumber(1) and parsed back through
     * getNumber() as 1, so the constants survive a round trip unchanged.
     */
    public static final int EDIT_MODE_PEN=0;
    public static final int EDIT_MODE_ERASER=1;
    private int mPanelHeight;//画板视图高度
    private ArtMsgInfoBean msgInfo;

    /**
     * Only this constructor sets msgInfo, to version 3. toProtocol dereferences it, so a bean
     * built another way needs parseFromProtocol or setMsgInfo first.
     */
    public ArtPenStyleBean(){
        msgInfo=new ArtMsgInfoBean(3);
    }
    public ArtPenStyleBean(ArtPenStyle protocol) {
        super(protocol);
    }

    public ArtPenStyleBean(byte[] protocolBuf) throws InvalidProtocolBufferException {
        super(protocolBuf);
    }

    public ArtMsgInfoBean getMsgInfo() {
        return msgInfo;
    }

    public void setMsgInfo(ArtMsgInfoBean msgInfo) {
        this.msgInfo = msgInfo;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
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
    public ArtPenStyle toProtocol() {
        ArtPenStyle.Builder builder=ArtPenStyle.newBuilder();
        // mEditMode must be a number that ArtPenStyle.EditMode defines, because forNumber returns
        // null otherwise and the builder rejects null. The other int fields are copied without
        // conversion.
        builder.setColor(color).setAlpha(mAlpha)
                .setLineWidth(mLineWidth).setPanelWidth(mPanelWidth)
                .setPanelHeight(mPanelHeight)
                .setMode(ArtCommunicationV0.ArtPenStyle.EditMode.forNumber(mEditMode));
        // The nested info is encoded last, and a null msgInfo stops the whole call here.
        builder.setMsgInfo(this.msgInfo.toProtocol());
        return builder.build();
    }

    @Override
    public ArtPenStyleBean parseFromProtocol(ArtPenStyle protocol) {
        this.color=protocol.getColor();
        this.mAlpha=protocol.getAlpha();
        this.mLineWidth=protocol.getLineWidth();
        this.mPanelWidth=protocol.getPanelWidth();
        this.mPanelHeight=protocol.getPanelHeight();
        // Turns the enum back into its number, the inverse of forNumber in toProtocol, so
        // mEditMode ends up holding the same int that was sent.
        this.mEditMode=protocol.getMode().getNumber();
        this.msgInfo=new ArtMsgInfoBean(protocol.getMsgInfo());
        return this;
    }

    @Override
    public ArtPenStyle parseProtoFromData(byte[] data) {

        try {
            ArtPenStyle style=ArtPenStyle.parseFrom(data);
            return style;
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
            ClassroomApp.logger.error(getClass().getName(), e);
        }
        return null;

    }
    @Override
    public String toString() {
        return "ArtPenStyleBean{" +
                "\nmColor = " + color +
                "\nmAlpha = " + mAlpha +
                "\nmLineWidth = " + mLineWidth +
                "\nmPanelWidth = " + mPanelWidth +
                "\nmPanelHeight = " + mPanelHeight +
                "\nmEditMode = " + mEditMode +
                "\n}";
    }



}
