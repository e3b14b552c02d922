/*
 * Process-wide singleton that keeps the logged-in user as Gson JSON under one key in the MMKVUtils
 * store. It also keeps the selected child's index under "last_selected_user" and a separate
 * MyInfo2 JSON string under its own key. Each getter reloads and reparses the stored JSON; there
 * is no in-memory copy, so a change shows up on the next read. Writes replace the whole stored
 * user. logOut removes the user key directly and hands removal of the MyInfo2 key to an IO thread.
 */
package com.welravel.base.user;

import android.os.Process;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.welravel.base.utils.DataConverUtils;
import com.welravel.base.utils.MMKVUtils;
import com.welravel.base.utils.ThreadUtils;
import com.tencent.bugly.crashreport.BuglyLog;

import java.util.ArrayList;
import java.util.List;

public class UserManager {

    private static class UserManageHolder {
        private static final UserManager SINSTANCE = new UserManager();
    }

    private UserManager() {
    }

    public static UserManager getInstance() {
        /*
         * 内部类方式实现单例：高效并发；（内部类，只有在被使用的时候，才会装载，达到了懒加载的目的）
         * 并发的线程可以保证线程安全；可以延迟加载(只有在含内部类的类被调用时，才会被加载）；
         * */
        return UserManageHolder.SINSTANCE;
    }

    /**
     * Storage keys. Renaming one orphans data already saved under the old key.
     */
    private final String USER_KEY = "user_key";
    private final String MYINFO_KEY = "myinfo2_key";

    /**
     * 保存UserEntity，传入null时清除
     *
     * @param userEntity UserEntity
     */
    public synchronized void putUserEntity(UserEntity userEntity) {
        // null means clear: the key is removed instead of storing the string "null".
        if (userEntity == null) {
            BuglyLog.d("UserManager", "putUserEntity  userEntity will set to null " + Process.myPid() + "---" + Process.myTid());
            MMKVUtils.getInstance().removeByKey(USER_KEY);
        } else {
            // The whole entity, children included, is serialized and replaces the previous value.
            String jsonStr = new Gson().toJson(userEntity);
            MMKVUtils.getInstance().encodeString(USER_KEY, jsonStr);
            BuglyLog.d("UserManager", "putUserEntity  userEntity will set " + jsonStr);
        }
    }


    /**
     * 获取用户信息
     *
     * @return UserEntity
     */

    public UserEntity getUserEntity() {
        BuglyLog.d("UserManager", "getUserEntity  start " + Process.myPid() + "---" + Process.myTid());
        String jsonStr = getUserEntityJsonStr();
        // TextUtils.isEmpty covers both a missing key and an empty stored string.
        if (!TextUtils.isEmpty(jsonStr)) {
            BuglyLog.d("UserManager", "getUserEntity  getUserEntityJsonStr is" + jsonStr);
            try {
                return (UserEntity) DataConverUtils.jsonToBean(jsonStr, UserEntity.class);
            } catch (Throwable e) {
                BuglyLog.d("UserManager", "getUserEntity  Exception " + e.getMessage());
                e.printStackTrace();
            }
        }
        BuglyLog.d("UserManager", "getUserEntity  getUserEntityJsonStr is empty");
        // Never returns null. Missing or unparsable data gives a UserEntity whose getData() is
        // null, which the callers below treat as logged out.
        return new UserEntity();
    }

    /**
     * 获取当前用户类型
     */
    public int getUserType() {
        final UserEntity userEntity = getUserEntity();
        if (userEntity == null || userEntity.getData() == null) {
            // Returns 0 when no data is stored, the same number as TYPE_TEACHER. isTeacher checks
            // data itself and so returns false in that case.
            return 0;
        }
        UserEntity.DataBean dataBean = userEntity.getData();
        if (dataBean != null) {
            return dataBean.getType();
        }
        return 0;
    }

    public int checkDevicePopType = -1;

    public String getUserMobile() {
        final UserEntity userEntity = getUserEntity();
        if (userEntity == null || userEntity.getData() == null) {
            return null;
        }
        UserEntity.DataBean data = userEntity.getData();
        if (data != null && !TextUtils.isEmpty(data.getAreaId())) {
            // Area "86" gives the bare mobile; any other area is prefixed, for example area "852"
            // with mobile "12345678" gives "852-12345678". An empty area gives null, not the
            // mobile.
            return data.getAreaId().equals("86") ? data.getMobile() : data.getAreaId() + "-" + data.getMobile();

        }
        return null;
    }

    /**
     * 获取当前选中的用户信息
     *
     * @return ChildsBean
     */
    public UserEntity.DataBean.ChildsBean getCurrentUser() {
        BuglyLog.d("UserManager", "getCurrentUser  start");
        UserEntity.DataBean.ChildsBean childsBean = null;
        UserEntity userEntity = getUserEntity();
        if (userEntity != null) {
            BuglyLog.d("UserManager", "getCurrentUser  userEntity is not null");
            UserEntity.DataBean dataBean = userEntity.getData();
            if (dataBean != null) {
                List<UserEntity.DataBean.ChildsBean> childs = dataBean.getChilds();
                // getChilds never returns null, so isEmpty is safe here. With no children the
                // method returns null.
                if (!childs.isEmpty()) {
                    int index;
                    try {
                        // The stored index defaults to 0. If it is out of range, for example 5
                        // with only 2 children, childs.get throws and the catch falls back to the
                        // first child.
                        index = getCurrentUserSelectedIndex();
                        childsBean = childs.get(index);
                    } catch (Exception e) {
                        //可能index会异常
                        childsBean = childs.get(0);
                        e.printStackTrace();
                    }
                }
            }
        }

        if (childsBean == null) {
            BuglyLog.d("UserManager", "getCurrentUser  childsBean is null");
        }

        return childsBean;
    }

    /**
     * 更新当前用户信息
     *
     * @param childsBean childsBean
     */
    public void putCurrentUser(UserEntity.DataBean.ChildsBean childsBean) {
        BuglyLog.d("UserManager", "putCurrentUser  start");
        UserEntity userEntity = getUserEntity();
        if (userEntity != null) {
            BuglyLog.d("UserManager", "putCurrentUser  userEntity is not null");
            UserEntity.DataBean dataBean = userEntity.getData();
            if (dataBean != null) {
                BuglyLog.d("UserManager", "putCurrentUser  bean is not null");
                List<UserEntity.DataBean.ChildsBean> childs = dataBean.getChilds();
                if (!childs.isEmpty()) {
                    BuglyLog.d("UserManager", "putCurrentUser  list is not empty before putUserEntity");
                    // Same fallback as getCurrentUser, done with a bounds check instead of an
                    // exception, so both methods pick the same child.
                    int index = getCurrentUserSelectedIndex();
                    if (index < 0 || index >= childs.size()) {
                        index = 0;
                    }
                    // Replaces that child in place, then writes the whole entity back. With no
                    // stored children nothing is written and the argument is dropped.
                    childs.set(index, childsBean);
                    dataBean.setChilds(childs);
                    putUserEntity(userEntity);
                }
            }
        }
    }

    /**
     * 获取当前操作的用户id
     *
     * @return id
     */
    public String getCurrentUserId() {
        String id = "";
        try {
            BuglyLog.d("UserManager", "getCurrentUserId start");
            UserEntity.DataBean.ChildsBean childsBean = getCurrentUser();
            if (childsBean == null) {
                BuglyLog.d("UserManager", "getCurrentUserId childsBean is null");
            } else {
                // String.valueOf of an int is never empty, so the check below does not fire. The
                // method returns "" only when there is no current child or an exception is caught.
                id = String.valueOf(childsBean.getId());
                if (TextUtils.isEmpty(id)) {
                    BuglyLog.d("UserManager", "getCurrentUserId childsBean.getId() is empty");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            BuglyLog.d("UserManager", "getCurrentUserId Exception " + e.getMessage());
            return "";
        }
        return id;
    }

    public synchronized void setCurrentUserSelectedIndex(int index) {
        // Only the index is stored; getCurrentUser and putCurrentUser check it against the list
        // size each time they use it.
        MMKVUtils.getInstance().encodeInt("last_selected_user", index);
    }

    /**
     * 获取用户类型list
     *
     * @return <ChildsBean>
     */
    public List<UserEntity.DataBean.ChildsBean> getChildsList() {
        UserEntity userEntity = getUserEntity();
        if (userEntity == null || userEntity.getData() == null) {
            return new ArrayList<>();
        }
        UserEntity.DataBean dataBean = userEntity.getData();
        if (dataBean != null) {
            // Returns the stored list, or a new empty list if childs is null. Changes to that
            // empty list are not saved unless passed back through putUserEntity.
            return dataBean.getChilds();
        }
        return new ArrayList<>();
    }

    /**
     * 获取登录token
     *
     * @return token
     */
    public String getToken() {
        UserEntity userEntity = getUserEntity();
        if (userEntity == null || userEntity.getData() == null) {
            return "";
        }
        UserEntity.DataBean dataBean = userEntity.getData();
        if (dataBean != null) {
            return dataBean.getToken();
        }
        return "";
    }


    public boolean isLogin() {
        UserEntity userEntity = getUserEntity();
        // Logged in means a DataBean exists and its token is non-empty. A null token counts as
        // logged out because getToken turns it into "".
        return userEntity.getData() != null && !TextUtils.isEmpty(userEntity.getData().getToken());
    }

    public boolean isTeacher() {
        UserEntity userEntity = getUserEntity();
        return userEntity.getData() != null && userEntity.getData().getType() == UserEntity.DataBean.TYPE_TEACHER;
    }

    /**
     * @return 是否为学生(type==1)
     */
    public boolean isStudent() {
        UserEntity userEntity = getUserEntity();
        return userEntity.getData() != null && userEntity.getData().getType() == UserEntity.DataBean.TYPE_STUDENT;
    }

    public boolean isTourClass() {
        UserEntity userEntity = getUserEntity();
        // Unlike isTeacher and isStudent, this also checks userEntity for null, which
        // getUserEntity never returns.
        return userEntity != null && userEntity.getData() != null && userEntity.getData().getType() == UserEntity.DataBean.TYPE_TOUR_CLASS;
    }

    public void logOut() {
        clearUserCache();
    }

    public int getCurrentUserSelectedIndex() {
        return MMKVUtils.getInstance().decodeInt("last_selected_user", 0);
    }


    private String getUserEntityJsonStr() {
        return MMKVUtils.getInstance().decodeString(USER_KEY);
    }

    /**
     * 保存MyInfo2的json串
     */
    public synchronized void putMyInfo2Entity(String jsonStr) {
        // The store call is passed to ThreadUtils.doOnIOThread instead of being run here. Holding
        // the synchronized lock covers only handing off the task, not the write itself.
        ThreadUtils.doOnIOThread(() -> MMKVUtils.getInstance().encodeString(MYINFO_KEY, jsonStr));
    }

    public String getMyInfo2Entity() {
        return MMKVUtils.getInstance().decodeString(MYINFO_KEY);
    }

    private void clearUserCache() {
        BuglyLog.d("UserManager", "clearUserCache start before putUserEntity");
        // Removes the user key directly on the calling thread. Only the MyInfo2 removal is handed
        // to the IO thread.
        putUserEntity(null);

        ThreadUtils.doOnIOThread(() -> {
            MMKVUtils.getInstance().removeByKey(MYINFO_KEY);
        });
    }
}
