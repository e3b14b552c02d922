/*
 * Static accessors that persist app flags and small values in MMKV. Each getter and setter pair
 * uses the same string key, so renaming a key makes values stored earlier unreadable. Sign info is
 * stored as Gson JSON and decoded back through DataConverUtils.
 */
package com.talvirio.basebusiness.contants;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.welravel.base.utils.DataConverUtils;
import com.welravel.base.utils.MMKVUtils;
import com.talvirio.basebusiness.bean.AdvIconBean;

public class Contants {

    /**
     * Process-wide mutable flag held only in memory and not persisted.
     */
    public static boolean audioItemClickable = true;
    public static  boolean getIsShowGuideView(){
        // Returns false without reading the guide_flag value that saveIsShowGuideView writes.
        return false;
    }

    public static void setSignInfo(AdvIconBean.SignInfo data){
        MMKVUtils.getInstance().encodeString("n_signInfo", new Gson().toJson(data));
    }

    public static AdvIconBean.SignInfo getSignInfo(){
        // Returns null when nothing has been stored under the key or the stored string is empty.
        String data = MMKVUtils.getInstance().decodeString("n_signInfo");
        if(!TextUtils.isEmpty(data)){
            return (AdvIconBean.SignInfo)DataConverUtils.jsonToBean(data,AdvIconBean.SignInfo.class);
        }
        return null;
    }

    public static void saveGuidePosition(int position) {
        MMKVUtils.getInstance().encodeInt("guide_position", position);
    }

    public static int getGuidePosition() {
        // Defaults to 0 when no position has been saved.
        return  MMKVUtils.getInstance().decodeInt("guide_position", 0);
    }

    public static void saveIsShowGuideView(boolean has_show){
        MMKVUtils.getInstance().encodeBoolean("guide_flag", has_show);
    }

    public static void saveIsGuideViewDowloadSuc(boolean has_suc){
        MMKVUtils.getInstance().encodeBoolean("guide_success_flag", has_suc);
    }

    public static boolean getIsGuideViewDowloadSuc(){
        return MMKVUtils.getInstance().decodeBoolean("guide_success_flag", false);
    }

    public static void saveUserType(int type) {
        MMKVUtils.getInstance().encodeInt("userType", type);
    }

    public static int getUserType() {
        return MMKVUtils.getInstance().decodeInt("userType");
    }

    //存储权限，是否同意
    public static boolean getSplashPermissions(){
        // A fresh install reads false until setSplashPermissions(true) is called.
        return MMKVUtils.getInstance().decodeBoolean("splashPermissions", false);
    }

    public static void setSplashPermissions(boolean flag){
        MMKVUtils.getInstance().encodeBoolean("splashPermissions",flag);
    }

    /**
     * 协议是否齐全
     */
    public static boolean getServiceProto(){
        // Reads false until setServiceProto stores true.
        return MMKVUtils.getInstance().decodeBoolean("service_proto", false);
    }

    public static void setServiceProto(boolean flag){
        MMKVUtils.getInstance().encodeBoolean("service_proto",flag);
    }

    public static void setStudentClassNum(int num){
        MMKVUtils.getInstance().encodeInt("student_classed_num",num);
    }

    public static int getStudentClassNum(){
        // Returns 0 until setStudentClassNum has stored a count.
        return MMKVUtils.getInstance().decodeInt("student_classed_num", 0);
    }
}
