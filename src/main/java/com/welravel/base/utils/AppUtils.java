package com.welravel.base.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import com.welravel.base.BaseApp;

/**
 * Facts about the installed app.
 */
public class AppUtils {

    /**
     * Manifest meta-data key that holds the distribution channel.
     */
    public static final String CHANNEL_META_KEY = "UMENG_CHANNEL";

    /**
     * versionCode of this app, or 0 when it cannot be read.
     */
    public static int getVersionCode() {
        PackageInfo info = getPackageInfo(BaseApp.getApplication());
        return info == null ? 0 : info.versionCode;
    }

    /**
     * versionName of this app, or "" when it cannot be read.
     */
    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /**
     * The app's label, or "" when it cannot be read.
     */
    public static String getAppName(Context context) {
        try {
            ApplicationInfo applicationInfo = context.getApplicationInfo();
            CharSequence label = context.getPackageManager().getApplicationLabel(applicationInfo);
            return label == null ? "" : label.toString();
        } catch (Exception e) {
            LoggerUtil.printStackTrace(e);
            return "";
        }
    }

    /**
     * The channel written in the manifest meta-data {@link #CHANNEL_META_KEY}, or "" when absent.
     */
    public static String getMetaData(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData != null) {
                Object value = metaData.get(CHANNEL_META_KEY);
                if (value != null) {
                    return String.valueOf(value);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            LoggerUtil.printStackTrace(e);
        }
        return "";
    }

    /**
     * A tablet is a device whose screen layout is large or bigger.
     */
    public static boolean isPad(Context context) {
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Opens this app's page in the system settings (to grant permissions by hand).
     */
    public static void gotoAppDetail(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * True for null, "" and texts made of white space only.
     */
    public static boolean isBlank(String str) {
        return str == null || str.trim().isEmpty();
    }

    private static PackageInfo getPackageInfo(Context context) {
        if (context == null) {
            return null;
        }
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            LoggerUtil.printStackTrace(e);
            return null;
        }
    }
}
