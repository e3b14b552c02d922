/*
 * Static helpers that read app and device facts from the Android framework: screen size class,
 * package version, the manifest's channel meta-data and telephony readiness. gotoAppDetail opens
 * the app's system settings page. A lookup that fails returns 0, "" or false instead of throwing.
 */
package com.talvirio.whiteboard.helper.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.talvirio.whiteboard.helper.MainApplication;

/**
 * App facts: version, channel, tablet or phone, phone calls.
 */
public class AppUtils {
    /** Meta-data key of the release channel in the manifest. */
    private static final String CHANNEL_KEY = "UMENG_CHANNEL";

    public static boolean isPad(Context context) {
        // Masks out the size bits of screenLayout; large and xlarge count as a pad, small and
        // normal do not.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static int getVersionCode() {
        // Reads this app's package through the application singleton, so no Context is needed; 0
        // if the lookup fails.
        PackageInfo info = packageInfo(MainApplication.getInstance());
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            // Flags 0 asks for the basic PackageInfo only; NameNotFoundException gives null, which
            // both callers turn into a default.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** The release channel from the manifest's meta-data; "" when there is none. */
    public static String getMetaData(Context context) {
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // get is used rather than getString because a numeric meta-data value is stored as an
            // Integer; String.valueOf handles both.
            if (ai.metaData != null && ai.metaData.get(CHANNEL_KEY) != null) {
                return String.valueOf(ai.metaData.get(CHANNEL_KEY));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static void gotoAppDetail(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The "package" scheme URI names this app, so Settings opens its details page.
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }

    /** The device has a phone (SIM) that can place calls. */
    public static boolean isCallPhonyEnabled(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Needs both a phone radio and a ready SIM; a missing TelephonyManager counts as no phone.
        return tm != null && tm.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE
                && tm.getSimState() == TelephonyManager.SIM_STATE_READY;
    }
}
