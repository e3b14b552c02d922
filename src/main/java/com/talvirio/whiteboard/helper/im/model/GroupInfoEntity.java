/*
 * Holds one group's profile: ids, name, owner, type, join option, texts, member counts, region,
 * location and time values. Every field is private with a getter and setter that store and return
 * the value unchanged. No checks are made within a field or between fields, and unset numbers read
 * 0 while unset objects read null. Implementing Serializable lets the whole record be written with
 * Java serialization.
 */
package com.talvirio.whiteboard.helper.im.model;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape; adding, removing or
 * retyping fields makes earlier serialized data fail to load.
 */
public class GroupInfoEntity implements Serializable {

    /**
     * _id and GroupId are separate fields with their own accessors; neither is derived from the
     * other.
     */
    private String _id;
    private String GroupId;
    private String GroupNum;//QQ 群号
    private String ApplyJoinOption;
    private String City;
    /**
     * CreateTime and UpdateTime are kept as strings, unlike the int LastMsgTime, so no date
     * parsing happens here.
     */
    private String CreateTime;
    private String FaceUrl;
    private String Introduction;
    /**
     * Held as a 32-bit int, so values above 2147483647 cannot be stored.
     */
    private int LastMsgTime;//群最后一条消息的时间戳
    private String Notification;
    private String Owner_Account;
    private String Province;
    /**
     * No status constants exist here; an unset status reads 0.
     */
    private int Status;

    private String StudioId;
    private String Type;//群类型 Public(陌生人社交 ChatRoom（直播） AVChatRoom（互动直播 BChatRoom（在线会议）
    private String UpdateTime;
    /**
     * MemberNum is never compared with MaxMemberNum, so a count above the maximum is accepted.
     */
    private int MaxMemberNum;
    private int MemberNum;
    private String Name;
    private String School;
    private List<String> Geoloc;

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getGroupId() {
        return GroupId;
    }

    public void setGroupId(String GroupId) {
        this.GroupId = GroupId;
    }

    public String getGroupNum() {
        return GroupNum;
    }

    public void setGroupNum(String GroupNum) {
        this.GroupNum = GroupNum;
    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public String getType() {
        return Type;
    }

    public void setType(String Type) {
        this.Type = Type;
    }

    public String getOwner_Account() {
        return Owner_Account;
    }

    public void setOwner_Account(String Owner_Account) {
        this.Owner_Account = Owner_Account;
    }

    public String getIntroduction() {
        return Introduction;
    }

    public void setIntroduction(String Introduction) {
        this.Introduction = Introduction;
    }

    public String getNotification() {
        return Notification;
    }

    public void setNotification(String Notification) {
        this.Notification = Notification;
    }

    public String getFaceUrl() {
        return FaceUrl;
    }

    public void setFaceUrl(String FaceUrl) {
        this.FaceUrl = FaceUrl;
    }

    public int getMemberNum() {
        return MemberNum;
    }

    public void setMemberNum(int MemberNum) {
        this.MemberNum = MemberNum;
    }

    public int getMaxMemberNum() {
        return MaxMemberNum;
    }

    public void setMaxMemberNum(int MaxMemberNum) {
        this.MaxMemberNum = MaxMemberNum;
    }

    public String getApplyJoinOption() {
        return ApplyJoinOption;
    }

    public void setApplyJoinOption(String ApplyJoinOption) {
        this.ApplyJoinOption = ApplyJoinOption;
    }

    public int getLastMsgTime() {
        return LastMsgTime;
    }

    public void setLastMsgTime(int LastMsgTime) {
        this.LastMsgTime = LastMsgTime;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int Status) {
        this.Status = Status;
    }

    public String getProvince() {
        return Province;
    }

    public void setProvince(String Province) {
        this.Province = Province;
    }

    public String getCity() {
        return City;
    }

    public void setCity(String City) {
        this.City = City;
    }

    public String getSchool() {
        return School;
    }

    public void setSchool(String School) {
        this.School = School;
    }

    public String getStudioId() {
        return StudioId;
    }

    public void setStudioId(String StudioId) {
        this.StudioId = StudioId;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String CreateTime) {
        this.CreateTime = CreateTime;
    }

    public String getUpdateTime() {
        return UpdateTime;
    }

    public void setUpdateTime(String UpdateTime) {
        this.UpdateTime = UpdateTime;
    }

    /**
     * Returns the stored list itself, so changes made through it alter this entity.
     */
    public List<String> getGeoloc() {
        return Geoloc;
    }

    /**
     * Keeps the caller's list rather than a copy; null is accepted.
     */
    public void setGeoloc(List<String> Geoloc) {
        this.Geoloc = Geoloc;
    }
}
