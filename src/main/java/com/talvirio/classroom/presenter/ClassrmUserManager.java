/*
 * Keeps classroom participants in one process-wide map with three groups: local, white and remote.
 * Each group maps a stream uid to a ClassRmUser holding type, device, platform, window id and
 * extra stream uids. initLocalUserInfo must run first; it clears the map and seeds the local and
 * whiteboard entries that the local and white getters read unchecked. Each addUserInfo call
 * replaces the remote group with a one-user map. getWinIdByUid resolves a main or extra uid to a
 * window id by checking the remote, local and white groups in turn.
 */
package com.talvirio.classroom.presenter;

import com.talvirio.classroom.contants.ClassroomConstants;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.welravel.base.user.UserManager;
import com.talvirio.classroom.bean.ArtCommunicationV0;
import com.talvirio.classroom.bean.ClassRmUser;
import com.talvirio.classroom.bean.newer.ArtUserInfoBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClassrmUserManager {
    /**
     * The outer key is the group name and the inner key is the stream uid. getAllUserInfo hands
     * out this same mutable map, and getClassrmUserInfo serializes it.
     */
    private Map<String,Map<String, ClassRmUser>> mAllUserInfo = new HashMap<>();
    private Context mContext;
    private static ClassrmUserManager mInstance;


    private ClassrmUserManager(Context context){
        this.mContext = context;
    }

    public Map<String, Map<String, ClassRmUser>> getAllUserInfo(){
        return mAllUserInfo;
    }

    /**
     * Double-checked lazy creation: the context from the first call is kept, and later arguments
     * have no effect.
     */
    public static ClassrmUserManager getInstance(Context context){
        if (mInstance == null){
            synchronized (ClassrmUserManager.class){
                if (mInstance == null){
                    mInstance = new ClassrmUserManager(context);
                }
            }
        }
        return mInstance;
    }

    /**
     * 将当前用户信息存储起来
     *
     */
    public void initLocalUserInfo() {
        // Clears every group, remote included, so remote users added earlier are dropped when the
        // local side is reinitialized.
        mAllUserInfo.clear();
        UserManager userManager = UserManager.getInstance();
        ClassRmUser localUser = new ClassRmUser();

        localUser.mUserType = userManager.getUserType();
        localUser.mPlatform = 1;
        localUser.mDevice = userManager.getCurrentUser().getUsername();
        // 本地推流的 uid 带用户类型前缀
        localUser.mUid = getLocalUserIdPrefix() + userManager.getCurrentUserId();
        localUser.mExtraUids = new ArrayList<>();
        // The second argument is 1, the same value addUserInfo uses for a remote main stream
        // window.
        localUser.mWindowId = ClassRmUser.getWindowId(localUser.mUserType, 1);
        mAllUserInfo.remove("local");
        HashMap<String, ClassRmUser> localHashMap = new HashMap<>();
        localHashMap.put(localUser.mUid, localUser);
        mAllUserInfo.put("local", localHashMap);
        ClassRmUser white_user= new ClassRmUser();
        // The whiteboard entry gets user type -1, and its window id is derived from WHITE_UID
        // rather than from a user type.
        white_user.mUserType=-1;
        white_user.mDevice="white";
        white_user.mUid=String.valueOf(ClassroomConstants.WHITE_UID);
        white_user.mExtraUids=new ArrayList<>();
        white_user.mWindowId=ClassRmUser.getWindowId(ClassroomConstants.WHITE_UID, 0)+"";
        mAllUserInfo.remove("white");
        HashMap<String, ClassRmUser> whiteUserInfo = new HashMap<>();
        whiteUserInfo.put(white_user.mUid, white_user);
        mAllUserInfo.put("white",whiteUserInfo);

    }

    /**
     * 将其他拉流用户的数据存起来
     *
     */
    public void addUserInfo(String remoteUid, ArtUserInfoBean userInfoBean) {
        // Builds a fresh map holding only this user and swaps it in as the whole remote group, so
        // any earlier remote user is dropped.
        ClassRmUser remoteUser = new ClassRmUser();
        HashMap<String, ClassRmUser> remoteHashMap = new HashMap<>();
        remoteUser.mUserType = userInfoBean.getUserType().getNumber();
        remoteUser.mDevice = userInfoBean.getDeviceName();
        remoteUser.mUid = remoteUid;
        remoteUser.mPlatform = userInfoBean.getPlatform();
        // An exVideoId of 0 or below means no extra stream, leaving mExtraUids and mExtraWindowId
        // untouched.
        if (userInfoBean.getExVideoId() > 0) {
            remoteUser.mExtraValied = true;
            remoteUser.mExtraUids.add(userInfoBean.getExVideoId() + "");
        }

        String remoteWindowId = ClassRmUser.getWindowId(userInfoBean.getUserType().getNumber(), 1);
        remoteUser.mWindowId = remoteWindowId;
        if (userInfoBean.getExVideoId() > 0) {
            // Added in step with the extra uid above, so index 0 of mExtraWindowId pairs with
            // index 0 of mExtraUids; the window lookups read index 0.
            remoteUser.mExtraWindowId.add(ClassRmUser.getWindowId(userInfoBean.getUserType().getNumber(), 2));
        }
        mAllUserInfo.remove("remote");
        remoteHashMap.put(remoteUser.mUid, remoteUser);
        mAllUserInfo.put("remote", remoteHashMap);
    }

    public void deleteUser(String uId) {
        // Clears the whole remote group, not just uId. Does nothing if no remote group exists.
        Map<String, ClassRmUser> remoteUserInfoList = mAllUserInfo.get("remote");
        if (remoteUserInfoList != null) {
            remoteUserInfoList.remove(uId);
            remoteUserInfoList.clear();
        }
    }

    /**
     * Built from the prefix and current user id, not read from the local group, so the result
     * equals the local uid rather than its mWindowId.
     */
    public String getLocalWinId() {
        Map<String, ClassRmUser> localUserInfoList = mAllUserInfo.get("local");
        UserManager userManager = UserManager.getInstance();
        return getLocalUserIdPrefix() + userManager.getCurrentUserId();
    }

    /**
     * Throws NullPointerException if initLocalUserInfo has not run, because the white group is
     * read without a check.
     */
    public String getWhiteBoardWinId(){
        return  mAllUserInfo.get("white").get(String.valueOf(ClassroomConstants.WHITE_UID)).mWindowId;
    }

    public ClassRmUser getLocalUserInfo(){
        // The key is recomputed from the current user type. If that type changed since
        // initLocalUserInfo, the key no longer matches and null is returned. A missing local group
        // throws NullPointerException.
        return mAllUserInfo.get("local").get(getLocalUserIdPrefix()+UserManager.getInstance().getCurrentUserId());
    }

    public ClassRmUser getWhiteUserInfo(){
        return  mAllUserInfo.get("white").get(String.valueOf(ClassroomConstants.WHITE_UID));
    }

    public ClassRmUser getRemoteUserInfo(String userId){
        Map<String, ClassRmUser> stringClassRmUserMap = mAllUserInfo.get("remote");
        ClassRmUser classRmUser = null;
        if (stringClassRmUserMap != null){
            // Matches a user on its main uid or any of its extra uids. If several users match, the
            // last one in HashMap iteration order wins.
            for (final ClassRmUser user : stringClassRmUserMap.values()) {
                if (TextUtils.equals(user.mUid, userId) || user.mExtraUids.size() > 0 && user.mExtraUids.contains(userId)){
                    classRmUser = user;
                }
            }
        }
        return classRmUser;
    }

    /**
     * Copies the values only to take index 0. Returns null when the remote group is absent or
     * empty.
     */
    public ClassRmUser getFirstRemoteUserInfo(){
        Map<String, ClassRmUser> stringClassRmUserMap = mAllUserInfo.get("remote");
        List<ClassRmUser> classRmUserList = new ArrayList<>();
        if (stringClassRmUserMap != null){
            for (Map.Entry<String, ClassRmUser> entry : stringClassRmUserMap.entrySet()) {
                classRmUserList.add(entry.getValue());
            }
        }
        if (!classRmUserList.isEmpty()){
            return classRmUserList.get(0);
        }else {
            return null;
        }
    }

    /**
     * @return 返回所有远端用户
     */
    public List<ClassRmUser> getRemoteUserInfo() {
        // Returns a new list, so changing it leaves the stored group intact, though the users
        // inside are the stored objects.
        List<ClassRmUser> classRmUserList = new ArrayList<>();
        Map<String, ClassRmUser> stringClassRmUserMap = mAllUserInfo.get("remote");
        if (stringClassRmUserMap != null){
            classRmUserList.addAll(stringClassRmUserMap.values());
        }

        return classRmUserList;
    }

    /**
     * Returns "" when no remote user owns the uid. For any extra uid it returns the first extra
     * window id.
     */
    public String getRemoteWinIdByUid(String uId){
        String winId = "";
        ClassRmUser remoteUserInfo = getRemoteUserInfo(uId);
        if (null == remoteUserInfo) {
            winId = "";
        } else if (TextUtils.equals(remoteUserInfo.mUid, uId)) {
            winId = remoteUserInfo.mWindowId;
        } else if (remoteUserInfo.mExtraUids.contains(uId)) {
            winId = remoteUserInfo.mExtraWindowId.get(0);
        }
        return winId;
    }

    /**
     *  通过Uid 返回窗口id,流id有可能是推的流,有可能是拉的流
     *  @param uId 主流id或者辅流id
     * @return 窗口id
     */
    public String getWinIdByUid(String uId) {
        // Each later match overwrites the earlier one, so a uid found in several groups resolves
        // to white, then local, then remote. For example, the WHITE_UID string yields the
        // whiteboard window even if a remote user shares it.
        String targetWindId = "";
        ClassRmUser remoteUserInfo = getRemoteUserInfo(uId);
        if (null == remoteUserInfo) {
            targetWindId = "";
        } else if (TextUtils.equals(remoteUserInfo.mUid, uId)) {
            targetWindId = remoteUserInfo.mWindowId;
        } else if (remoteUserInfo.mExtraUids.contains(uId)) {
            targetWindId = remoteUserInfo.mExtraWindowId.get(0);
        }

        /*
            标识：需要判断是否存在辅流的情况...
         */
        ClassRmUser localUser = getLocalUserInfo();
        // getLocalUserInfo throws if the local group was never seeded, so this method also depends
        // on initLocalUserInfo having run.
        if (null != localUser) {
            if (TextUtils.equals(localUser.mUid, uId)) {
                targetWindId = localUser.mWindowId;
            } else if (localUser.mExtraUids.contains(uId)) {
                targetWindId = localUser.mExtraWindowId.get(0);
            }
        }

        ClassRmUser whiteUser = getWhiteUserInfo();
        if(null != whiteUser){
            if (TextUtils.equals(whiteUser.mUid, uId)) {
                targetWindId = whiteUser.mWindowId;
            } else if (whiteUser.mExtraUids.contains(uId)) {
                targetWindId = whiteUser.mExtraWindowId.get(0);
            }
        }
        return targetWindId;
    }

    /**
     * 本地推流的uid要加10或20
     */
    public  String getLocalUserIdPrefix() {
        // Type 1 gives the prefix 20, type 0 gives 10, and any other type gives none. For example,
        // type 1 with user id 5678 makes the local uid 205678.
        UserManager userManager = UserManager.getInstance();
        int userType = userManager.getUserType();
        return userType == 1 ? "20" : userType == 0 ? "10" : "";
    }

    public String getLocalClassrmUserId(){
        return  getLocalUserIdPrefix()+UserManager.getInstance().getCurrentUserId();
    }

    /**
     * Checks only the keys of the remote group, which are main uids, so an extra stream uid
     * returns false.
     */
    public boolean isUserJoined(String uid) {
        Map<String, ClassRmUser> remoteUserInfoList = mAllUserInfo.get("remote");
        if(remoteUserInfoList != null) {
            return remoteUserInfoList.containsKey(uid);
        } else {
            return false;
        }
    }
    /**
     * 根据数值获取用户类型
     * */
    public static ArtCommunicationV0.ArtUserInfo.UserType getUserType(int userType) {
        // Only 1 (student) and 2 (teacher) map to a named type; 0 and every other value give
        // USERTYPE_NONE.
        ArtCommunicationV0.ArtUserInfo.UserType type = ArtCommunicationV0.ArtUserInfo.UserType.USERTYPE_NONE;
        if (userType == 1) {
            type = ArtCommunicationV0.ArtUserInfo.UserType.USERTYPE_STUDENT;
        } else if (userType == 2) {
            type = ArtCommunicationV0.ArtUserInfo.UserType.USERTYPE_TEACHER;
        } else {
            type = ArtCommunicationV0.ArtUserInfo.UserType.USERTYPE_NONE;
        }
        return type;
    }

    public String getClassrmUserInfo() {
        Gson gson=new Gson();
        // Serializes all three groups with Gson, nested by group name and then by uid.
        String report=gson.toJson(mAllUserInfo);
        return report;
    }

    /**
     * The same mapping as getLocalUserIdPrefix, applied to a given type instead of the current
     * user's type.
     */
    public static String getUserIdPrefix(int userType) {
        return userType == 1 ? "20" : userType == 0 ? "10" : "";
    }
}
