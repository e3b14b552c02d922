/*
 * Stateless helpers used by the screens: formats a second count as clock text, checks that an
 * intent resolves to an activity, sets a view's margins, shortens titles, and scans installed
 * packages for one package name.
 */
package com.talvirio.whiteboard.helper.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;
import java.util.Locale;

/**
 * Small helpers of the screens: clock text, margins, titles, installed apps.
 */
public class Commons {
    /** Seconds as "mm:ss", or "hh:mm:ss" from one hour on. */
    public static String getStringTime(int cnt) {
        // For cnt = 3725, hour is 1, min is 3725 % 3600 / 60 = 2 and second is 5, giving
        // "01:02:05"; for 125 the hour is 0, giving "02:05".
        int hour = cnt / 3600;
        int min = cnt % 3600 / 60;
        int second = cnt % 60;
        if (hour > 0) {
            return String.format(Locale.CHINA, "%02d:%02d:%02d", hour, min, second);
        }
        return String.format(Locale.CHINA, "%02d:%02d", min, second);
    }

    public static boolean isIntentAvailable(Context context, Intent intent) {
        // MATCH_DEFAULT_ONLY counts only activities that accept the default category, which are
        // the ones a plain startActivity could launch.
        return !context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }

    public static void setMargins(View v, int l, int t, int r, int b) {
        // Views whose layout params carry no margins are left unchanged; requestLayout makes the
        // new margins take effect.
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            p.setMargins(l, t, r, b);
            v.requestLayout();
        }
    }

    /** A title of more than 10 characters is cut to 10 and "...". */
    public static String checkTitleLong(String title) {
        if (title == null) {
            return "";
        }
        // A 12-character title becomes its first 10 characters plus "...", 13 in all; a title of
        // exactly 10 is returned as is.
        return title.length() > 10 ? title.substring(0, 10) + "..." : title;
    }

    public static boolean isWeixinAvilible(Context context) {
        // Flag 0 asks for no extra package details; the loop stops at the first matching package
        // name.
        List<PackageInfo> infos = context.getPackageManager().getInstalledPackages(0);
        if (infos != null) {
            for (PackageInfo info : infos) {
                if ("com.tencent.mm".equals(info.packageName)) {
                    return true;
                }
            }
        }
        return false;
    }
}
