/*
 * Static wrappers that vibrate once or in a pattern, keeping the last Vibrator obtained so that
 * stop can cancel it.
 */
package com.talvirio.funquiz.util;

import android.content.Context;
import android.os.Vibrator;

public class VibrateHelp {
    private static Vibrator vibrator;
    public static void vSimple(Context context,int millisecond){
        // The service is looked up on every call and kept in the static field, so stop does
        // nothing until one of these methods has run.
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(millisecond);
    }

    public static void vComplicated(Context context,long[] pattern,int repeat){
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(pattern,repeat);
    }

    public static void stop(){
        if(vibrator!=null)
            vibrator.cancel();
    }
}
