package com.talvirio.classroom.utils;

import android.text.TextUtils;

public class CoursePicIdUtil {

    /**
     * 从截取出来的课程url截取picId
     */
    public static String getPicIdFromUrl(String picUrl){
        // A null input yields "null" plus the time, because string concatenation prints null that
        // way.
        if (TextUtils.isEmpty(picUrl)) {
            return picUrl + System.currentTimeMillis();
        }
        if (picUrl.contains("meishubao") && !picUrl.endsWith("/")) {
            int startIndex = picUrl.lastIndexOf("/");
            // Returns the last path segment up to its first dot, so ".../a/abc.png" gives "abc". A
            // segment without a dot is returned whole.
            if (picUrl.substring(startIndex + 1).indexOf(".") < 0) {
                return picUrl.substring(startIndex + 1);
            }
            return picUrl.substring(startIndex + 1).substring(0, picUrl.substring(startIndex + 1).indexOf("."));
        }
        return picUrl + System.currentTimeMillis();
    }
}
