/*
 * Wraps the system DownloadManager in a lazily created singleton that fetches an upgrade APK and
 * queries it by download id. startDownload enqueues the file as update.apk in the app's external
 * Downloads directory and returns the id. getDownloadStatus reads that id's status, and
 * getDownloadUri turns a finished download into a URI for installing. UpgradeUtils keeps the id
 * between these calls.
 */
package com.talvirio.basebusiness.upgrade;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

/**
 * 下载apk
 */
public class FileDownloadManager {


    /**
     * 系统下载管理
     */
    private DownloadManager dm;

    /**
     * Created on the first getInstance call; the context passed to later calls is ignored.
     */
    private static FileDownloadManager instance;

    private Context context;

    private FileDownloadManager(Context context) {
        dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // Keeps the application context, so the singleton does not hold on to an activity.
        this.context=context.getApplicationContext();
    }

    public static FileDownloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new FileDownloadManager(context);
        }
        return instance;
    }

    /**
     * Downloads over mobile or Wi-Fi but not while roaming, with a notification that stays after
     * completion; every call asks for the same update.apk file name.
     */
    public long startDownload(String url, String title, String description) {
        DownloadManager.Request request = new DownloadManager.Request(Uri
                .parse(url));
        //移动网络和WiFi
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
        //禁止漫游
        request.setAllowedOverRoaming(false);
        //通知栏显示进度
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        //保存至本地的文件名
        request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, "update.apk");
        //通知栏描述
        request.setTitle(title);
        request.setDescription(description);
        //指定文件类型
        request.setMimeType("application/vnd.android.package-archive");
        // The returned id is what callers persist and pass to the query methods.
        return dm.enqueue(request);
    }

    public DownloadManager getDm() {
        return dm;
    }

    /**
     * Returns one of the DownloadManager STATUS_ constants, or -1 when the query gives no cursor
     * or no matching row, for example after the download was removed.
     */
    public int getDownloadStatus(long downloadId) {
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
        Cursor c = dm.query(query);
        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    int columnIndex = c.getColumnIndexOrThrow(
                            DownloadManager.COLUMN_STATUS);
                    return c.getInt(columnIndex);
                }
            } finally {
                // Closed in finally, so the cursor is released even when the column lookup throws.
                c.close();
            }
        }
        return -1;
    }

    public Uri getDownloadUri(long downloadId) {
        // Below API 24 the manager resolves the URI itself. From 24 on, a successful download with a
        // local URI is resolved to the manager's content URI. Null is returned when no finished row exists.
        if (Build.VERSION.SDK_INT < 24) {
            return dm.getUriForDownloadedFile(downloadId);
        } else {
            Uri uri = null;
            DownloadManager.Query query = new DownloadManager.Query();
            //设置过滤条件为downloadId
            query.setFilterById(downloadId);
            //过滤条状态为完成
            query.setFilterByStatus(DownloadManager.STATUS_SUCCESSFUL);
            // With both filters set, a row comes back only for this id and only once that download
            // has succeeded.
            Cursor cur = dm.query(query);
            if (cur != null) {
                try {
                    if (cur.moveToFirst()) {
                        // The local URI string only confirms that a file was recorded; the URI
                        // returned is the one from getUriForDownloadedFile, not this string.
                        String uriString = cur.getString(cur.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                        if (!TextUtils.isEmpty(uriString)) {
                            uri = dm.getUriForDownloadedFile(downloadId);
                        }
                    }
                } finally {
                    cur.close();
                }
            }
            return uri;
        }
    }
}
