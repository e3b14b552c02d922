/*
 * Checks runtime permissions and, when some are missing, requests them and reacts with dialogs.
 * isGranted treats devices below Android M as always granted and otherwise asks the system per
 * permission, choosing the check by the app's target SDK. canDoNext answers at once when nothing
 * is missing; otherwise it starts a request through YQPermission, returns false, and later shows
 * either a dialog leading to the app's settings page or a warning whose confirm button retries the
 * whole check. The show methods only build a dialog, set its listener and permission names, and
 * show it.
 */
package com.talvirio.runtimepermission;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;

import androidx.core.content.PermissionChecker;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;

/**
 * 动态权限申请
 */
public class YQPermissionUtil {

    private YQPermissionUtil() {

    }

    public static void showForcePermission(final Context context, final View.OnClickListener listener) {
        ForcePermissionDialog dialog = new ForcePermissionDialog(context);

        dialog.setNextListener(listener);
        dialog.show();
    }

    /**
     * Both overloads show the same dialog, taking the names as an array or as a list; canDoNext
     * uses the list form with the permanently denied names.
     */
    public static void showNoPermission(final Context context, final View.OnClickListener listener, final String... permission) {
        NoPermissionDialog dialog = new NoPermissionDialog(context);

        dialog.setPermission(permission);
        dialog.setNextListener(listener);
        dialog.show();
    }

    public static void showNoPermission(Context context, View.OnClickListener listener, List<String> name) {
        NoPermissionDialog dialog = new NoPermissionDialog(context);

        dialog.setPermission(name);
        dialog.setNextListener(listener);
        dialog.show();
    }

    /**
     * canDoNext passes the denied names here, with a next listener that retries the request and a
     * cancel listener that only tracks the click.
     */
    public static void showPermissionWarnByName(Context context,
                                                View.OnClickListener onClickListener,
                                                View.OnClickListener cancelListener,
                                                String... permission) {
        PermissionWarnDialog dialog = new PermissionWarnDialog(context);

        dialog.setNextListener(onClickListener);
        dialog.setCancelListener(cancelListener);
        dialog.setPermission(permission);
        dialog.show();
    }

    public static void showPermissionWarnByName(Context context,
                                                View.OnClickListener onClickListener,
                                                View.OnClickListener cancelListener,
                                                List<String> permission) {
        PermissionWarnDialog dialog = new PermissionWarnDialog(context);

        dialog.setNextListener(onClickListener);
        dialog.setCancelListener(cancelListener);
        dialog.setPermission(permission);
        dialog.show();
    }

    /**
     * 检查单个权限是否拥有
     */
    public static boolean isGranted(Context context, String permission) {
        // Below M every permission counts as granted, since runtime grants do not exist there.
        if (isMarshmallow()) {
            return selfPermissionGranted(context, permission);
        } else {
            return true;
        }
    }

    /**
     * Reached only on M or later because of the guard, which keeps the API 23 checkSelfPermission
     * call off older devices. Apps targeting M or later use Context.checkSelfPermission; older
     * targets go through PermissionChecker, which also takes the app-op state into account.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private static boolean selfPermissionGranted(Context context, String permission) {
        if(!isMarshmallow()){
            return true;
        }
        boolean result;
        int targetSdkVersion = getTargetSdkVersion(context);
        if (targetSdkVersion >= Build.VERSION_CODES.M) {
            result = context.checkSelfPermission(permission)
                    == PackageManager.PERMISSION_GRANTED;
        } else {
            result = PermissionChecker.checkSelfPermission(context, permission)
                    == PackageManager.PERMISSION_GRANTED;
        }

        return result;
    }

    private static int getTargetSdkVersion(Context context) {
        // Stays 0 if the package lookup fails, which sends selfPermissionGranted to the
        // PermissionChecker branch.
        int targetSdkVersion = 0;
        try {
            final PackageInfo info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            targetSdkVersion = info.applicationInfo.targetSdkVersion;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return targetSdkVersion;
    }

    /**
     * 检查权限是否都拥有
     */
    public static boolean isGranted(Context context, String... permissions) {
        // Null or empty input stays true; otherwise the loop stops at the first denied permission,
        // e.g. CAMERA granted then RECORD_AUDIO denied gives false after two checks.
        boolean allGranted = true;

        if (permissions != null && permissions.length > 0) {
            for (String permission : permissions) {
                // A single String argument picks the one-permission overload, not this varargs
                // one, so there is no recursion.
                if (!isGranted(context, permission)) {
                    allGranted = false;
                    break;
                }
            }
        }

        if (isMarshmallow()) {
            return allGranted;
        } else {
            return true;
        }
    }

    /**
     * 当前版本是否需要动态申请权限
     */
    private static boolean isMarshmallow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * 是否具有申请中的权限
     */
    public static boolean canDoNext(Activity context, final String... permission) {
        return canDoNext(context, null, permission);
    }

    /**
     * Returns true only when nothing is asked for or all are already granted; otherwise it starts
     * an asynchronous request and returns false at once, so the outcome reaches the caller only
     * through the listener.
     */
    public static boolean canDoNext(final Activity activity, final PermissionsListener listener, final String... permission) {
        if (permission == null || permission.length == 0) {
            return true;
        }
        if (isGranted(activity, permission)) {
            return true;
        } else {
            YQPermission.getInstance(activity).permissions(permission)
                    .withListener(new PermissionsListener() {
                        @Override
                        public void onPermissionsChecked(PermissionsReport report) {
                            // The caller's listener, if any, sees the report before any dialog,
                            // including when every permission was granted.
                            if (listener != null) {
                                listener.onPermissionsChecked(report);
                            }
                            if (!report.areAllPermissionsGranted()) {
                                // Permanently denied takes priority: the dialog lists only those
                                // names and its button opens the app's settings page, since the
                                // system will not prompt again.
                                if (report.isAnyPermissionPermanentlyDenied()) {
                                    showNoPermission(activity, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            gotoAppDetail(activity);
                                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                        }
                                    }, report.getPermanentlyDeniedNameList());
                                } else {
                                    showPermissionWarnByName(activity, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Calls canDoNext again with the same listener and
                                            // permissions, so the check and request run again from
                                            // the start.
                                            canDoNext(activity, listener, permission);

                                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                        }
                                    }, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                            // Cancel only reports the click to the analytics
                                            // helper.
                                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                        }
                                    }, report.getDeniedPermissionNameList());
                                }
                            }
                        }
                    })
                    .start();
        }

        return false;
    }

    /**
     * 跳到应用的权限详情
     */
    private static void gotoAppDetail(Context mContext) {
        Intent intent = new Intent();
        // NEW_TASK lets the intent start from any Context, not only an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getAppPackageName(mContext), null);
        intent.setData(uri);
        // If no activity resolves the intent, nothing is launched and no error is raised.
        if (isIntentAvailable(mContext, intent)) {
            mContext.startActivity(intent);
        }
    }

    private static String getAppPackageName(Context mContext) {
        String apkPackageName = null;
        try {
            PackageInfo info = mContext.getPackageManager()
                    .getPackageInfo(mContext.getPackageName(), 0);
            apkPackageName = info.packageName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return apkPackageName;
    }

    private static boolean isIntentAvailable(Context mContext, Intent intent) {
        PackageManager packageManager = mContext.getPackageManager();
        // MATCH_DEFAULT_ONLY keeps only activities that startActivity can launch for an implicit
        // intent; a null or empty result means none.
        final List<ResolveInfo> list = packageManager
                .queryIntentActivities(intent,
                        PackageManager.MATCH_DEFAULT_ONLY);
        return list != null && list.size() > 0;
    }
}
