/*
 * Wraps the platform DownloadManager for a single APK download: startDownload enqueues the file
 * into the app's external Downloads folder and returns its id, and the query methods read status,
 * byte counts or the local Uri back by that id. One lazily created instance holds the system
 * service and the application context for all callers.
 */
package com.talvirio.artversionupgradecomponent.utils;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class FileDownloadManager {
    private DownloadManager dm;
    private static FileDownloadManager instance;
    private Context context;

    /**
     * Only the application context is stored, so the instance does not keep a caller's Activity
     * alive.
     */
    private FileDownloadManager(Context context) {
        this.dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        this.context = context.getApplicationContext();
    }

    /**
     * The first call creates the instance; the context passed to any later call is ignored.
     */
    public static FileDownloadManager getInstance(Context context) {
        if (instance == null)
            instance = new FileDownloadManager(context);
        return instance;
    }

    /**
     * 开始下载
     *
     * @param url          下载链接
     * @param title        下载通知标题
     * @param desc         下载过程中显示文字
     * @return 下载ID，用与后期查询进度等
     */
    public long startDownload(String url, String title, String desc) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);//设置类型
        request.setAllowedOverRoaming(false);//漫游网络是否可以下载
        //在通知栏中显示，默认就是显示的
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        // Always the same file name, update.apk, in the app-specific external Downloads directory.
        request.setDestinationInExternalFilesDir(context,Environment.DIRECTORY_DOWNLOADS,"update.apk");
        request.setTitle(title);
        //设置状态栏中显示的文字，可有可无
        request.setDescription(desc);
        request.setMimeType("application/vnd.android.package-archive");
        return dm.enqueue(request);
    }

    /**
     * Exposes the raw service so callers can remove a download by id.
     */
    public DownloadManager getDm() {
        return dm;
    }


    /**
     * 查询下载状态
     * @param downloadId 下载标识id
     * @return DownloadManager.STATUS_SUCCESSFUL ,
     *          DownloadManager.STATUS_RUNNING,
     *          DownloadManager.STATUS_FAILED,
     *          DownloadManager.STATUS_PENDING,
     *          DownloadManager.STATUS_PAUSED, -1
     */
    public int getDownloadStatus(long downloadId) {
        // Returns the status column of the id's row, or -1 when the cursor is null or empty; the
        // cursor is closed in finally.
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
        Cursor c = dm.query(query);
        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    return c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
                }
            } finally {
                c.close();
            }
        }

        return -1;
    }

    /**
     * 查询下载进度，查不到时返回空列表
     * @param downloadId 下载标识id
     * @return [0]下载的字节数，[1]下载的总字节数，[2]下载的状态
     */
    public List<Integer> searchDownloadProgress(long downloadId) {
        // Fills the list only when a row exists, so callers must check for an empty list before
        // indexing; values come from getInt, and the total is -1 while the size is unknown.
        List<Integer> result = new ArrayList<Integer>();
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
        Cursor cursor = dm.query(query);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    //下载的字节数
                    result.add(0,cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR)));
                    //总字节数
                    result.add(1,cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES)));
                    //下载的状态
                    result.add(2,cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS)));
                }
            } finally {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * 更具downloadId获取下载地址
     *
     * @return 下载地址
     */
    @SuppressLint("NewApi")
    public Uri getDownloadUri(long downloadId) {
        Uri uri = null;
        // Below API 24 getUriForDownloadedFile returns null unless the download succeeded; from 24
        // only a row in STATUS_SUCCESSFUL is read, so both paths return null for an unfinished or
        // failed download.
        if (Build.VERSION.SDK_INT < 24) {
            uri = dm.getUriForDownloadedFile(downloadId);
        } else {
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downloadId);
            query.setFilterByStatus(DownloadManager.STATUS_SUCCESSFUL);
            Cursor cursor = dm.query(query);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    String uriString = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                    if (!TextUtils.isEmpty(uriString)) {
                        uri = Uri.parse(uriString);
                    }
                }
                cursor.close();
            }
        }
        return uri;
    }
}
