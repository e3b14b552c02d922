/*
 * Reads the version name and label of a package from PackageManager. A null context, an unknown
 * package or a missing value each become "", so neither method returns null.
 */
package com.talvirio.logger.business.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public final class AppUtils {

    private AppUtils() {
    }

    /**
     * 应用的 versionName，取不到时为 ""
     */
    public static String getAppVersionName(Context context, String packageName) {
        if (context == null) {
            return "";
        }
        try {
            // Flags 0 asks for no extra data; an unknown package throws NameNotFoundException,
            // which is caught below.
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * 应用名称（清单里的 label），取不到时为 ""
     */
    public static String getAppName(Context context, String packageName) {
        if (context == null) {
            return "";
        }
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
            // The label comes back as a CharSequence and is flattened with toString, which drops
            // any styling.
            CharSequence label = pm.getApplicationLabel(info);
            return label == null ? "" : label.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
