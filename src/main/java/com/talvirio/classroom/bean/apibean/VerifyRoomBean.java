/*
 * Models a room verification reply: scalar room values plus a list of participants, each with a
 * textual role and a numeric user id. It only stores and returns values. The one piece of logic is
 * the inner class's role getter, which turns the role text into an int and falls back to -1 when
 * that fails, so callers can compare against numbers without handling parse errors.
 */
package com.talvirio.classroom.bean.apibean;

import android.text.TextUtils;

import com.talvirio.classroom.ClassroomApp;

import java.util.List;

public class VerifyRoomBean {

    /**
     * functionOpenType : 5
     * curtime : 1510298789
     * buildnumber : 0
     * room : 0
     * serialMans : 0
     * users : [{"role":"1","userid":78894},{"role":"2","userid":67394}]
     * roomtype : 1
     */

    private int functionOpenType;
    private long curtime;
    private int buildnumber;
    private String room;
    private int serialMans;
    private int roomtype;
    private List<UsersBean> users;

    public int getFunctionOpenType() {
        return functionOpenType;
    }

    public void setFunctionOpenType(int functionOpenType) {
        this.functionOpenType = functionOpenType;
    }

    public long getCurtime() {
        return curtime;
    }

    public void setCurtime(long curtime) {
        this.curtime = curtime;
    }

    public int getBuildnumber() {
        return buildnumber;
    }

    public void setBuildnumber(int buildnumber) {
        this.buildnumber = buildnumber;
    }

    /**
     * Unlike the string getters in SignBean, this has no null substitution, so it returns null
     * when the reply omitted room; getUsers behaves the same way.
     */
    public String getRoom() {
        return room;
    }

    public void setRoom(String room) {
        this.room = room;
    }

    public int getSerialMans() {
        return serialMans;
    }

    public void setSerialMans(int serialMans) {
        this.serialMans = serialMans;
    }

    public List<UsersBean> getUsers() {
        return users;
    }

    public void setUsers(List<UsersBean> users) {
        this.users = users;
    }

    public int getRoomtype() {
        return roomtype;
    }

    public void setRoomtype(int roomtype) {
        this.roomtype = roomtype;
    }

    /**
     * Declared as a non-static inner class, so each instance is bound to an enclosing
     * VerifyRoomBean instance.
     */
    public class UsersBean {
        /**
         * role : 1
         * userid : 78894
         */

        private String role;
        private int userid;

        /**
         * Null or empty role text gives -1 without logging. Text such as "2" gives 2, while text
         * such as "x" logs the NumberFormatException and also gives -1.
         */
        public int getRole() {
            if (TextUtils.isEmpty(role))
                return -1;
            try {
                return Integer.parseInt(role);
            } catch (NumberFormatException e) {
                ClassroomApp.logger.error(getClass().getName(), e);
            }
            return -1;
        }

        public void setRole(String role) {
            this.role = role;
        }

        public int getUserid() {
            return userid;
        }

        public void setUserid(int userid) {
            this.userid = userid;
        }
    }
}
