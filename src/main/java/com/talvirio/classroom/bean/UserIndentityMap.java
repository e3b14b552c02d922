/*
 * Keeps a map from a user id to a User that holds that id and an identity type. addUser creates
 * the map on first use and stores a new User, getUserId looks one up, and clear empties the map.
 */
package com.talvirio.classroom.bean;

import android.util.ArrayMap;

public class UserIndentityMap {

    private ArrayMap<String,User> mUserSparseArray;
    private User mUser;

    /**
     * A second call with the same uid replaces the earlier entry. mUser keeps pointing at the last
     * User added, even after clear.
     */
    public void addUser(String uid, int indentity){
        if (mUserSparseArray == null){
            mUserSparseArray = new ArrayMap<>();
        }

        mUser = new User();
        mUser.setUid(uid);
        mUser.setType(indentity);
        mUserSparseArray.put(uid,mUser);
    }

    /**
     * Returns null for an unknown uid; it also creates the empty map if no user was ever added.
     */
    public User getUserId(String uid){
        if (mUserSparseArray == null){
            mUserSparseArray = new ArrayMap<>();
        }

        return mUserSparseArray.get(uid);
    }

    public void clear(){
        if (mUserSparseArray != null){
            mUserSparseArray.clear();
        }
    }


    /**
     * Inner (non-static) class, so each User holds a reference to its map; getUid turns a null uid
     * into an empty string.
     */
    public class User{
        private String uid;
        private int type;

        public String getUid() {
            return uid == null ? "" : uid;
        }

        public User setUid(String uid) {
            this.uid = uid;
            return this;
        }

        public int getType() {
            return type;
        }

        public User setType(int type) {
            this.type = type;
            return this;
        }
    }
}
