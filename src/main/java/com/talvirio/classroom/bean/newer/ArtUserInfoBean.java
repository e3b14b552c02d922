/*
 * Converts a participant's details between the ArtUserInfo protobuf and bean fields: device name,
 * address, video id, user name and id, user type and platform. toProtocol fills a builder from the
 * fields, and parseFromProtocol copies every field back and returns this. The user type is kept as
 * the protobuf enum. The platform is kept as an int, checked at compile time against the PLATFORM_
 * constants and mapped to the protobuf enum by number.
 */
package com.talvirio.classroom.bean.newer;

import androidx.annotation.IntDef;

import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.google.protobuf.InvalidProtocolBufferException;
import com.talvirio.classroom.ClassroomApp;
import com.talvirio.classroom.bean.ArtCommunicationV0;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;

public class ArtUserInfoBean extends BaseProtoJavaBean<ArtCommunicationV0.ArtUserInfo,
        ArtUserInfoBean> {

    public ArtUserInfoBean() {
        super();
    }

    public ArtUserInfoBean(ArtCommunicationV0.ArtUserInfo artUserInfo) {
        super(artUserInfo);
    }

    public ArtUserInfoBean(byte[] data) throws InvalidProtocolBufferException {
        super(data);
    }

    private Map<String, String> getMap() {
        return new HashMap<>();
    }

    @IntDef(flag = true, value = {
            PLATFORM_NONE, PLATFORM_ANDROID, PLATFORM_IOS, PLATFORM_WEB
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface Platform {
    }

    /**
     * toProtocol passes these numbers to Platform.forNumber and parseFromProtocol reads them back
     * with getNumber, so they must match that protobuf enum's numbers.
     */
    public static final int PLATFORM_NONE = 0;
    public static final int PLATFORM_ANDROID = 1;
    public static final int PLATFORM_IOS = 2;
    public static final int PLATFORM_WEB = 3;

    // 老师
    public static final int TYPE_TEACHER = 1;
    // 学生
    public static final int TYPE_STUDENT = 2;
    // 监课老师
    public static final int TYPE_SUEPRVISE = 3;

    /**
     * Plain int codes that follow TYPE_TEACHER through TYPE_SUEPRVISE. userType itself is held as
     * the protobuf UserType enum, not as one of these ints.
     */
    public static final int TYPE_CONTROLL = 4;
    public static final int TYPE_PARENT =5 ;

    /**
     * @see ArtUserInfoBean#PLATFORM_NONE
     * @see ArtUserInfoBean#PLATFORM_ANDROID
     * @see ArtUserInfoBean#PLATFORM_IOS
     * @see ArtUserInfoBean#PLATFORM_WEB
     */
    @Platform
    private int mPlatform;

    @Platform
    public int getPlatform() {
        return mPlatform;
    }

    /**
     * Returns this so the call can be chained, unlike the other setters, which return void.
     */
    public ArtUserInfoBean setPlatform(@Platform int platform) {
        this.mPlatform = platform;
        return this;
    }

    /**
     * After a round trip, a null address comes back as an empty string, because toProtocol sends
     * null as "".
     */
    private String addrIP;


    public String getAddrIP() {
        return addrIP;
    }

    public void setAddrIP(String addrIP) {
        this.addrIP = addrIP;
    }


    private String deviceName;//设备名

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }


    //视频ID
    private int exVideoId;

    public int getExVideoId() {
        return exVideoId;
    }

    public void setExVideoId(int exVideoId) {
        this.exVideoId = exVideoId;
    }



    //userName
    private String userName;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    //userId
    private String userId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }


    private ArtCommunicationV0.ArtUserInfo.UserType userType;

    public ArtCommunicationV0.ArtUserInfo.UserType getUserType() {
        return userType;
    }

    public void setUserType(ArtCommunicationV0.ArtUserInfo.UserType userType) {
        this.userType = userType;
    }

    @Override
    public ArtCommunicationV0.ArtUserInfo toProtocol() {
        ArtCommunicationV0.ArtUserInfo.Builder builder = ArtCommunicationV0.ArtUserInfo.newBuilder();

        // A null addrIP is sent as an empty string. The builder therefore never
        // receives null here.
        builder.setAddrIP(addrIP == null ? "" : addrIP);

        // deviceName, userName and userId get no null default, unlike addrIP, so each must be set
        // before toProtocol. A protobuf builder throws NullPointerException on a null string.
        builder.setDeviceName(deviceName);//设备名
        builder.setExVideoId(exVideoId);//视频ID
        builder.setUserName(userName);
        // userType must be non-null. mPlatform must be a number that Platform.forNumber
        // recognizes, or forNumber yields null and the builder throws.
        builder.setUserType(userType);
        builder.setPlatform(ArtCommunicationV0.ArtUserInfo.Platform.forNumber(mPlatform));
        builder.setUserId(userId);

        return builder.build();
    }

    @Override
    public ArtUserInfoBean parseFromProtocol(ArtCommunicationV0.ArtUserInfo data) {
        // Protobuf string getters return empty strings for unset fields, so the strings parsed
        // here are never null.
        deviceName = data.getDeviceName();

        addrIP = data.getAddrIP();

        exVideoId = data.getExVideoId();
        userName = data.getUserName();
        userType = data.getUserType();

        mPlatform = data.getPlatform().getNumber();
        userId = data.getUserId();
        try {
            new GsonBuilder().enableComplexMapKeySerialization().create();
            new TypeToken<Map<String,
                    String>>() {
            }.getType();
        } catch (Exception e) {
            e.printStackTrace();
            ClassroomApp.logger.error(this.getClass().getName(), e);
        }

        return this;
    }

    @Override
    public ArtCommunicationV0.ArtUserInfo parseProtoFromData(byte[] data) {
        // Stays null when parsing fails. The exception is printed and logged instead of thrown.
        ArtCommunicationV0.ArtUserInfo info = null;
        try {
            info = ArtCommunicationV0.ArtUserInfo.parseFrom(data);
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
            ClassroomApp.logger.error(this.getClass().getName(), e);
        }
        return info;
    }
    @Override
    public String toString() {
        return "ArtUserInfoBean{" + "\n"
                + "addrIP = " + addrIP + "\n"
                + "deviceName = " + deviceName + "\n"
                + "exVideoId = " + exVideoId + "\n"
                + "userName = " + userName + "\n"
                + "userType = " + userType + "\n"
                + "userId = " + userId + "\n"
                + "mPlatform = " + mPlatform + "\n"
                + '}';
    }
}
