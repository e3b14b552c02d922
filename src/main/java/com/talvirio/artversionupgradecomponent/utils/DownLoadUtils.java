/*
 * Starts an APK download through FileDownloadManager, polls its progress once a second and reports
 * it to one listener, then verifies the finished file and launches the installer for it. The
 * current download id is persisted through MMKVUtils, so download, the polling loop and toInstall
 * all read the same id rather than passing it along. The static disposable and listener are
 * process-wide state: each new download disposes any previous poll before starting its own. Before
 * installing, the file's MD5 is compared with the digest saved in MMKVUtils, and an empty saved
 * digest skips the check.
 */
package com.talvirio.artversionupgradecomponent.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class DownLoadUtils {

    /**
     * Key under which MMKVUtils stores the download id; -1 is read back when nothing was stored.
     */
    public static final String KEY_DOWNLOAD_ID = "downloadId";

    /**
     * Subscription of the one-second polling loop; null when no poll is running.
     */
    public static Disposable downLoadDisposable = null;

    /**
     * Only one listener is kept; a null listener makes the poll skip its callbacks.
     */
    private static DownLoadUtils.DownLoadStatusListener downLoadStatusListener;

    /**
     * Drops the previously recorded download, if any, before enqueuing the new one, so only one id
     * is ever tracked.
     */
    public static void download(Context context, String downloadUrl, String msg) {
        long downloadId = MMKVUtils.getInstance().readDownloadId();
        FileDownloadManager manager = FileDownloadManager.getInstance(context);
        if (downloadId != -1) {
            // DownloadManager.remove cancels that download and deletes its file if present; the
            // stored id is overwritten in start.
            manager.getDm().remove(downloadId);
        }
        start(context, downloadUrl, msg);
    }

    private static void start(Context context, String downloadUrl, String msg) {
        FileDownloadManager manager = FileDownloadManager.getInstance(context);
        // msg becomes the notification title and the fixed text its description; the returned id
        // keys every later query.
        long downloadId = manager.startDownload(downloadUrl, msg, "下载完成后点击打开");
        MMKVUtils.getInstance().saveDownloadId(downloadId);
        // Stops any earlier poll first so two intervals never report to the same listener.
        destory();
        // Emits at once and then every second on the main thread, so the listener runs on the UI
        // thread and the first status arrives without delay.
        downLoadDisposable = Observable.interval(0, 1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    // Reads the stored id on each tick instead of capturing downloadId, so a newer
                    // id saved by another start is the one polled.
                    long downloadId1 = MMKVUtils.getInstance().readDownloadId();
                    if (-1 != downloadId1) {
                        List<Integer> progress = FileDownloadManager.getInstance(context)
                                .searchDownloadProgress(downloadId1);
                        // Index 2 is the status from searchDownloadProgress; 8 is
                        // DownloadManager.STATUS_SUCCESSFUL, which ends the poll and reports
                        // success once.
                        if (progress != null && !progress.isEmpty() && progress.get(2) == 8) {
                            destory();
                            if (downLoadStatusListener != null) {
                                Bundle bean = new Bundle();
                                bean.putString("downloadStatus", "STATUS_SUCCESSFUL");
                                downLoadStatusListener.downloadStatus(bean);
                            }
                        } else if (progress != null && !progress.isEmpty() && progress.get(2) == 16) {
                            // 16 is DownloadManager.STATUS_FAILED; the poll stops before the
                            // listener is told, so failure is reported once.
                            destory();
                            if (downLoadStatusListener != null) {
                                Bundle bean = new Bundle();
                                bean.putString("downloadStatus", "STATUS_FAILED");
                                downLoadStatusListener.downloadStatus(bean);
                            }
                        } else if (progress != null && !progress.isEmpty()) {
                            if (downLoadStatusListener != null) {
                                Bundle bean = new Bundle();
                                bean.putString("downloadStatus", "STATUS_DOWNING");
                                bean.putInt("total", progress.get(1));
                                bean.putInt("downloaded", progress.get(0));
                                downLoadStatusListener.downloadStatus(bean);
                            }
                        }
                    }
                });
    }

    /**
     * getDownloadUri yields null until the download has succeeded, and then nothing happens; the
     * boolean from installApk is dropped, so an MD5 mismatch gives no feedback here.
     */
    public static void toInstall(Context context) {
        FileDownloadManager manager = FileDownloadManager.getInstance(context);
        long downloadId = MMKVUtils.getInstance().readDownloadId();
        if (-1 != downloadId) {
            Uri uri = manager.getDownloadUri(downloadId);
            if (uri != null) {
                installApk(context, uri);
            }
        }
    }

    /**
     * Checks the MD5 against the resolved file when the Uri maps to an existing path, otherwise by
     * streaming the Uri itself; a mismatch or read error returns without launching anything.
     */
    public static void startInstall(Context context, Uri uri) {
        File apkFile = getRealFile(context, uri);
        if (apkFile != null && apkFile.exists()) {
            if (!matchesExpectedMd5(apkFile)) {
                return;
            }
        } else if (!matchesExpectedMd5(context, uri)) {
            return;
        }
        // From API 24 the content Uri is handed over directly with a read grant, since file Uris
        // passed to other apps are rejected there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // When no installer handles the intent, a toast asks the user to install by hand.
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(intent);
            } else {
                Toast.makeText(context, "请手动安装下载的apk", Toast.LENGTH_LONG).show();
            }
        } else {
            Intent install = new Intent(Intent.ACTION_VIEW);
            install.addCategory(Intent.CATEGORY_DEFAULT);
            install.setType("application/vnd.android.package-archive");
            install.setData(uri);
            // Below API 24 the data is replaced by a file Uri of the real path with a MIME type
            // from its extension; this setDataAndType overrides the earlier setType and setData.
            File realFile = getRealFile(context, uri);
            install.setDataAndType(Uri.fromFile(realFile), getIntentType(realFile));
            install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (install.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(install);
            } else {
                Toast.makeText(context, "请手动安装下载的apk", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Returns false when the Uri does not map to an existing file or its MD5 does not match;
     * otherwise starts the installer and returns true.
     */
    public static boolean installApk(Context context, Uri uri) {
        File realFile = getRealFile(context, uri);
        if (realFile != null && realFile.exists()) {
            if (!matchesExpectedMd5(realFile)) {
                return false;
            }
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addCategory("android.intent.category.DEFAULT");
            if (Build.VERSION.SDK_INT >= 24) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // The authority, package name plus ".fileProvider", must match the app's declared
                // FileProvider, else getUriForFile throws IllegalArgumentException.
                Uri fileUri = FileProvider.getUriForFile(context,
                        context.getApplicationContext().getPackageName() + ".fileProvider",
                        realFile);
                intent.setDataAndType(fileUri, context.getContentResolver().getType(fileUri));
                // Grants read and write on the Uri to every activity that can handle the intent,
                // so whichever installer is chosen can open it.
                for (ResolveInfo resolveInfo : context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)) {
                    String packageName = resolveInfo.activityInfo.packageName;
                    context.grantUriPermission(packageName, fileUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
            } else {
                intent.setDataAndType(Uri.fromFile(realFile), getIntentType(realFile));
            }
            context.startActivity(intent);
            return true;
        } else {
            return false;
        }
    }

    /**
     * An absent or blank saved digest lets the file pass; otherwise the comparison ignores case
     * and surrounding spaces, so an uppercase saved digest with a trailing space still matches.
     * Any read failure counts as a mismatch.
     */
    private static boolean matchesExpectedMd5(File file) {
        String expected = MMKVUtils.getInstance().readMD5();
        if (expected == null || expected.trim().isEmpty()) {
            return true;
        }
        try (InputStream in = new FileInputStream(file)) {
            return md5Hex(in).equalsIgnoreCase(expected.trim());
        } catch (IOException | NoSuchAlgorithmException e) {
            return false;
        }
    }

    /**
     * Stream variant for Uris without a readable path; a null stream or a SecurityException from a
     * missing grant also counts as a mismatch.
     */
    private static boolean matchesExpectedMd5(Context context, Uri uri) {
        String expected = MMKVUtils.getInstance().readMD5();
        if (expected == null || expected.trim().isEmpty()) {
            return true;
        }
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return in != null && md5Hex(in).equalsIgnoreCase(expected.trim());
        } catch (IOException | NoSuchAlgorithmException | SecurityException e) {
            return false;
        }
    }

    /**
     * Reads to end of stream in 8192-byte chunks and renders the 16-byte digest as 32 lowercase
     * hex characters; %02x keeps leading zeros and prints bytes unsigned, so 10 becomes "0a" and
     * -1 becomes "ff". The caller closes the stream.
     */
    private static String md5Hex(InputStream in) throws IOException, NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            digest.update(buffer, 0, read);
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : digest.digest()) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    /**
     * Does nothing without an active poll; clearing the field marks that no poll is running.
     */
    private static void destory() {
        if (downLoadDisposable != null) {
            downLoadDisposable.dispose();
            downLoadDisposable = null;
        }
    }

    public static void setDownLoadStatusListener(DownLoadUtils.DownLoadStatusListener downLoadStatusListener) {
        DownLoadUtils.downLoadStatusListener = downLoadStatusListener;
    }

    /**
     * A missing or file scheme uses the path as is; a content scheme reads the first row's _data
     * column through the resolver; any other scheme, no row or no such column yields null.
     */
    private static File getRealFile(Context context, Uri fileUri) {
        if (fileUri == null) {
            return null;
        }
        String data = null;
        String scheme = fileUri.getScheme();
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            data = fileUri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = context.getApplicationContext().getContentResolver().query(fileUri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (index > -1) {
                        data = cursor.getString(index);
                    }
                }
                cursor.close();
            }
        }
        if (data != null) {
            return new File(data);
        }
        return null;
    }

    /**
     * Takes the text after the last dot, lower-cased, e.g. "update.APK" gives "apk"; a name with
     * no dot yields the whole name, and an unknown extension makes MimeTypeMap return null.
     */
    private static String getIntentType(File file) {
        String name = file.getName();
        String houzui = name.substring(name.lastIndexOf(".") + 1, name.length()).toLowerCase();
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(houzui);
    }

    /**
     * Bundle carries downloadStatus as STATUS_DOWNING, STATUS_SUCCESSFUL or STATUS_FAILED, plus
     * total and downloaded ints with STATUS_DOWNING only.
     */
    public interface DownLoadStatusListener {
        void downloadStatus(Bundle downloadStatus);
    }
}
