/*
 * A lazy singleton whose holder class creates the instance on the first getInstance call. It
 * offers two checks: whether system auto-rotate is on and whether the current configuration is
 * portrait.
 */
package com.talvirio.basebusiness.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.provider.Settings;

/**
 * 屏幕旋转工具类
 */

public class ScreenUtils {
    private ScreenUtils(){

    }
    public static ScreenUtils getInstance(){
        return ScreenUtilsViewHolder.INSTANCE;
    }
    private static class ScreenUtilsViewHolder{
        private static final ScreenUtils INSTANCE = new ScreenUtils();
    }


    /**
     * 判断手机是否开启系统旋转屏幕
     * @return true : 打开系统旋转false : 没有打开系统旋转
     */
    public boolean getRotateScreenType(Context context) {
        // Reads ACCELEROMETER_ROTATION and defaults to 0 when the setting is missing; only the
        // value 1 counts as enabled.
        int rotate_type = Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
        if(rotate_type!=1 ){
            return false;
        }
        return true;
    }

    /**
     * 判断屏幕横竖屏
     */
    public boolean isScreenOriatationPortrait(Context context) {
        // Any orientation other than portrait, including landscape or undefined, gives false.
        if (Configuration.ORIENTATION_PORTRAIT == context.getResources().getConfiguration().orientation) { //竖屏
            return true;
        }

        if (Configuration.ORIENTATION_LANDSCAPE == context.getResources().getConfiguration().orientation) { //横屏
            return false;
        }
        return false;
    }
}
