/*
 * Drives an in-app APK upgrade. download checks the stored download id and starts a new download
 * only when the earlier one finished, failed or is gone. toInstall turns the stored id into the
 * finished file's URI and launches the package installer. The id is persisted through CConfigure,
 * so it carries over between calls.
 */
package com.talvirio.basebusiness.upgrade;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.welravel.base.utils.ShowUtils;

public class UpgradeUtils {
    /**
     * MMKV key for the last enqueued download id, read and written through CConfigure.
     */
    public static final String KEY_DOWNLOAD_ID="downloadId";

    /**
     * 开始下载
     */
    public static void download(Context context,String url,String title){
        long downloadId=CConfigure.readDownloadId(context);
        // Only a successful, failed or no longer listed earlier download leads to a new one. A pending, running or
        // paused download is left alone and nothing new starts.
        if (downloadId!=-1){
            FileDownloadManager fileDownloadManager= FileDownloadManager.getInstance(context);
            int status=fileDownloadManager.getDownloadStatus(downloadId);
            if (status==DownloadManager.STATUS_SUCCESSFUL){
                // Removing a finished download also deletes its file from the manager before the
                // new download starts.
                fileDownloadManager.getDm().remove(downloadId);
                start(context,url,title);
            }else if (status==DownloadManager.STATUS_FAILED || status==-1){
                //下载失败
                start(context,url,title);
            }
        }else {
            //第一次下载
            start(context,url,title);
        }
    }

    /**
     * 开启下载
     * @param context
     * @param url
     * @param title
     */
    private static void start(Context context,String url,String title){
        // Overwrites the stored id, so later toInstall calls refer to this new download.
        long downloadId=FileDownloadManager.getInstance(context).startDownload(url,title,"下载完成后点击打开");
        CConfigure.saveUpgradeInfo(context,downloadId);
    }

    /**
     * 安装APK
     * @param context
     */
    public static void toInstall(Context context){
        FileDownloadManager fileDownloadManager= FileDownloadManager.getInstance(context);
        long downloadId=CConfigure.readDownloadId(context);
        // With no stored id, or with a null URI because the download has not succeeded, nothing
        // happens.
        if (-1==downloadId){
            return;
        }
        Uri uri=fileDownloadManager.getDownloadUri(downloadId);
        if (uri!=null){
            startInstall(context,uri);
        }
    }

    /**
     * 安装apk
     * @param context
     * @param uri
     */
    public static void startInstall(Context context,Uri uri){
        // From API 24 the installer needs FLAG_GRANT_READ_URI_PERMISSION to read the content URI;
        // older versions launch the same intent without that flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            // NEW_TASK lets the intent start even when the context is not an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // If no app handles the install intent, a toast asks the user to install the APK by
            // hand.
            if (intent.resolveActivity(context.getPackageManager()) != null){
                context.startActivity(intent);
            } else {
                ShowUtils.toast("请手动安装下载的apk");
            }
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (intent.resolveActivity(context.getPackageManager()) != null){
                context.startActivity(intent);
            } else {
                ShowUtils.toast("请手动安装下载的apk");
            }
        }
    }
}
