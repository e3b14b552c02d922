/*
 * Holds the video-window state as plain Java fields and converts it to and from the generated
 * ArtWindowStateInfo protobuf message. A bean is filled either through setters after the
 * no-argument constructor, or from a message or bytes, in which case the base class calls
 * parseFromProtocol. toProtocol rebuilds a message from the fields, converting each window and the
 * message info through their own beans.
 */
package com.talvirio.classroom.bean.newer;

import com.google.protobuf.InvalidProtocolBufferException;
import com.talvirio.classroom.ClassroomApp;
import com.talvirio.classroom.bean.ArtCommunicationV0;
import com.talvirio.classroom.contants.MessageVersion;

import java.util.ArrayList;
import java.util.List;

/**
 * ArtWindowStateInfo: 口语课视频窗口相关信息
 * message: 消息体
 */
public class ArtWindowStateInfoBean extends BaseProtoJavaBean<ArtCommunicationV0.ArtWindowStateInfo, ArtWindowStateInfoBean>{
    //更新视频数据
    private List<ArtVideoWindowInfoBean> windowInfos ;
    //当前同步的窗口ID
    private String syncUserId;
    //当前批注的窗口ID
    private String brushUserId;
    //当前视频窗口是否隐藏
    private boolean isHideenState;

    /**
     * Set by the no-argument constructor or by parseFromProtocol. toProtocol reads it without a
     * null check, so it must be non-null before serializing.
     */
    private ArtMsgInfoBean msgInfo;

    /**
     * Only this constructor stamps the window-state version; the other two take msgInfo from the
     * incoming message.
     */
    public ArtWindowStateInfoBean() {
        msgInfo = new ArtMsgInfoBean(MessageVersion.WINDOW_STATE_INFO_VERSION);
    }

    /**
     * The base constructor runs parseFromProtocol before this body. Because these fields have no
     * initializers, the values it assigns are not reset afterwards.
     */
    public ArtWindowStateInfoBean(ArtCommunicationV0.ArtWindowStateInfo artWindowStateInfo){
        super(artWindowStateInfo);
    }

    public ArtWindowStateInfoBean(byte[] bytes) throws InvalidProtocolBufferException {
        super(bytes);
    }

    public ArtMsgInfoBean getMsgInfo() {
        return msgInfo;
    }

    public void setMsgInfo(ArtMsgInfoBean msgInfo) {
        this.msgInfo = msgInfo;
    }

    public String getSyncUserId() {
        return syncUserId;
    }

    public void setSyncUserId(String syncUserId) {
        this.syncUserId = syncUserId;
    }

    public String getBrushUserId() {
        return brushUserId;
    }

    public void setBrushUserId(String brushUserId) {
        this.brushUserId = brushUserId;
    }

    public boolean isHideenState() {
        return isHideenState;
    }

    public void setHideenState(boolean hideenState) {
        isHideenState = hideenState;
    }

    public List<ArtVideoWindowInfoBean> getWindowInfos() {
        return windowInfos;
    }

    public void setWindowInfos(List<ArtVideoWindowInfoBean> windowInfos) {
        this.windowInfos = windowInfos;
    }

    @Override
    public ArtCommunicationV0.ArtWindowStateInfo toProtocol() {
        ArtCommunicationV0.ArtWindowStateInfo.Builder builder = ArtCommunicationV0.ArtWindowStateInfo.newBuilder();
        // A null list writes no window entries, so the message carries an empty repeated field.
        if (windowInfos != null){
            for (ArtVideoWindowInfoBean windowInfo : windowInfos) {
                builder.addWindowInfos(windowInfo.toProtocol());
            }
        }
        // Generated protobuf setters reject null, so both user ids must hold at least an empty
        // string before this call.
        builder.setSyncUserId(syncUserId);
        builder.setBrushUserId(brushUserId);
        builder.setIsHideenState(isHideenState);
        builder.setMsgInfo(msgInfo.toProtocol());
        return builder.build();
    }

    @Override
    public ArtWindowStateInfoBean parseFromProtocol(ArtCommunicationV0.ArtWindowStateInfo artWindowStateInfo) {
        // The list is always replaced, so entries from an earlier parse or setter are dropped
        // rather than merged.
        windowInfos = new ArrayList<>();
        List<ArtCommunicationV0.ArtVideoWindowInfo> list = artWindowStateInfo.getWindowInfosList();
        if (list != null) {
            for (ArtCommunicationV0.ArtVideoWindowInfo windowInfo : list) {
                windowInfos.add(new ArtVideoWindowInfoBean(windowInfo));
            }
        }
        syncUserId = artWindowStateInfo.getSyncUserId();
        brushUserId = artWindowStateInfo.getBrushUserId();
        isHideenState = artWindowStateInfo.getIsHideenState();

        // An unset msg_info comes back from the getter as the default instance, so msgInfo is
        // non-null after parsing.
        msgInfo = new ArtMsgInfoBean(artWindowStateInfo.getMsgInfo());
        return this;
    }

    @Override
    public ArtCommunicationV0.ArtWindowStateInfo parseProtoFromData(byte[] bytes) {
        try {
            return ArtCommunicationV0.ArtWindowStateInfo.parseFrom(bytes);
        } catch (InvalidProtocolBufferException e) {
            // On failure the error is logged and null is returned; parseBeanFromData sees the null
            // and throws InvalidProtocolBufferException.
            e.printStackTrace();
            ClassroomApp.logger.error(getClass().getName(),e);
        }
        return null;
    }

    @Override
    public String toString() {
        return "ArtWindowStateInfoBean{" +
                "\n" + "syncUserId = " +syncUserId +
                "\n" + "brushUserId = " +brushUserId +
                "\n" + "isHideenState = " +isHideenState +
                "\n" + "windowInfos = " +windowInfos +
                "\n" + "msgInfo = " + msgInfo +
                "\n" + '}';
    }
}
