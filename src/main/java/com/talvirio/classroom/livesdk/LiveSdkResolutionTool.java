/*
 * Converts between resolution tiers and pixel sizes. calcResolutionP classifies a width and height
 * by their shorter side. calcResolutionWH scales a requested short side to the current screen's
 * aspect ratio, with the device orientation deciding which axis stays fixed.
 */
package com.talvirio.classroom.livesdk;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

import com.welravel.base.utils.LoggerUtil;

public class LiveSdkResolutionTool {
    /**
     * Returns null for any array whose length is not exactly two. A null array throws
     * NullPointerException at the length check.
     */
    public static RESOLUTION_P calcResolutionP(int[] widthAndHeight){
        if(widthAndHeight.length != 2)
            return null;
        return calcResolutionP(widthAndHeight[0],widthAndHeight[1]);
    }

    public static RESOLUTION_P calcResolutionP(int width,int height){
        RESOLUTION_P resolution;
        // Keys on the shorter side, so 1280x720 and 720x1280 both give 720p. Any value other than
        // exactly 120, 240, 360 or 480, such as 540 or 0, falls through to the 720p default.
        switch (Math.min(width,height)){
            case 120:
                resolution = RESOLUTION_P.RESOLUTION_120_P;
                break;
            case 240:
                resolution = RESOLUTION_P.RESOLUTION_240_P;
                break;
            case 360:
                resolution = RESOLUTION_P.RESOLUTION_360_P;
                break;
            case 480:
                resolution = RESOLUTION_P.RESOLUTION_480_P;
                break;
            case 720:
            default:
                resolution = RESOLUTION_P.RESOLUTION_720_P;
                break;
        }
        return resolution;
    }

    /**
     * p is the short side in pixels. In portrait on a 1080x2340 screen, p = 360 gives width 360
     * and height 360*2340/1080 = 780. In landscape on 2340x1080 it gives width 780 and height 360.
     * Multiplying before dividing keeps precision, and integer division truncates the result.
     */
    public static int[] calcResolutionWH(Context context,int p){
        Configuration configuration = context.getResources().getConfiguration();
        int[] screenWH = getScreenWH(context);
        int width;
        int height;
        if(isPortrait(context)){
            width = p;
            height = p * screenWH[1] / screenWH[0];
        }else{
            width = p * screenWH[0] / screenWH[1];
            height = p;
        }
        LoggerUtil.e("LiveSdkResolutionTool ========= isPortrait:"+isPortrait(context)+
                " screenWH:" + screenWH[0] + "x" + screenWH[1] + " 分辨率：" + width + "x" + height);
        return new int[]{width,height};
    }

    /**
     * Only ORIENTATION_PORTRAIT counts as portrait; landscape and undefined both take the
     * landscape branch in calcResolutionWH.
     */
    public static boolean isPortrait(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * Reads the display metrics of the context's resources, so the returned width and height
     * follow the current orientation.
     */
    private static int[] getScreenWH(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        return new int[]{width,height};
    }

    public enum RESOLUTION_P {
        RESOLUTION_120_P(0),
        RESOLUTION_240_P(1),
        RESOLUTION_360_P(2),
        RESOLUTION_480_P(3),
        RESOLUTION_720_P(4);

        private final int mValue;
        RESOLUTION_P(int value) {
            mValue = value;
        }

        public int getValue() {
            return mValue;
        }
    }
}
