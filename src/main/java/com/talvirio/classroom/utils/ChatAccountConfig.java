/*
 * Holds the chat account's identifier, user signature, room id, user id and display name in static
 * fields shared across the process. Each getter returns whatever was last set: null for the
 * strings and 0 for the room id before any setter has run.
 */
package com.talvirio.classroom.utils;

public class ChatAccountConfig {
    private static String mIdentify;
    private static String mUserSig;
    private static long mRoomId;
    private static String mUserid;
    private static String mUserName;

    public static String getIdentify() { return mIdentify;}

    public static void setIdentify(String identify) { mIdentify = identify;}

    public static String getUserSig() {
        return mUserSig;
    }

    public static void setUserSig(String userSig) {
        ChatAccountConfig.mUserSig = userSig;
    }

    public static void setRoomId(long roomId) {
        ChatAccountConfig.mRoomId = roomId;
    }

    public static long getRoomId() {
        return mRoomId;
    }

    public static void setUserId(String mUserid) {
        ChatAccountConfig.mUserid = mUserid;
    }

    public static String getUserId() {
        return mUserid;
    }

    public static String getUserName() { return mUserName; }

    public static void setUserName(String userName) { mUserName = userName; }

}
