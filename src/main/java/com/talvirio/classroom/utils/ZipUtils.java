/*
 * Downloads image archives into an app cache folder, extracts them there and reports the outcome
 * to a Handler, with helpers for paths, deletion, packing and listing archives. downZip first asks
 * isExistPath whether an extracted folder named after the URL exists. If it does not, RxNet saves
 * the archive as cacheDir/zipPath/<MPicId> and unZipFolder extracts it into cacheDir/zipPath. The
 * archive is then deleted and sendMsgToCourse posts the result. Every path helper goes through
 * getCacheDir, which creates the folder when it is missing.
 */
package com.talvirio.classroom.utils;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.welravel.base.files.FileManager;
import com.welravel.base.net.RxNet;
import com.welravel.base.net.request.IRequest;
import com.talvirio.classroom.bean.newer.ArtPicImageInfoBean;
import com.talvirio.funquiz.bean.QuestionBean;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ZipUtils {

    public static final String TAG = "ZIP";
    public static final int WRITE_BUFFER = 1024;
    public static final String ZIP_PATH = "zipPath";
    public static final int ZIP_BUFFER = 1024 * 4;
    public static final int DEF = 0;

    /**
     * 下载并解压图片压缩包，已解压过则直接通知
     *
     * @param context             上下文
     * @param artPicImageInfoBean 图片信息
     * @param CourseHandler       回传的handler
     */
    public static void downZip(Context context, ArtPicImageInfoBean artPicImageInfoBean, Handler CourseHandler) {

        String zipUrl = artPicImageInfoBean.getZipUrl();
        // An empty URL returns without any message to the handler.
        if (TextUtils.isEmpty(zipUrl)) {
            return;
        }
        // The check uses the URL's last segment without extension, e.g. ".../1234.zip" looks for
        // cacheDir/zipPath/1234/, so the download is skipped only if the archive created a folder
        // with that name.
        if (isExistPath(context, zipUrl)) {
            sendMsgToCourse(artPicImageInfoBean, CourseHandler, 1);
            return;
        }
        // The archive is saved under MPicId with no extension; unZipFolder rebuilds the same path
        // from this name.
        String fileName = artPicImageInfoBean.getMPicId();
        String allPath = getZipDownPath(context, fileName);
        Log.i(TAG, "allPath--->" + allPath);
        RxNet.getInstance().downloadFile(zipUrl, allPath, new IRequest.DownloadCallback<String>() {
            @Override
            public void start(Disposable d) {

            }

            @Override
            public void success(String s) {
                // Any extraction exception reports 0, keeps the downloaded archive and leaves
                // already extracted files in place; only a complete extraction deletes the archive
                // and reports 1.
                boolean state = false;
                try {
                    unZipFolder(context, fileName);
                    state = true;
                } catch (Exception e) {
                    state = false;
                }
                if (state) {
                    ZipUtils.delZipFile(allPath);
                    sendMsgToCourse(artPicImageInfoBean, CourseHandler, 1);
                } else {
                    sendMsgToCourse(artPicImageInfoBean, CourseHandler, 0);
                }
            }

            @Override
            public void failed(String code, String message) {
                // Download failure reports 0; the start, complete and onProgress callbacks do
                // nothing.
                sendMsgToCourse(artPicImageInfoBean, CourseHandler, 0);
            }

            @Override
            public void complete() {

            }

            @Override
            public void onProgress(long bytesWritten, long contentLength) {

            }
        });
    }

    /**
     * @param artPicImageInfoBean 图片信息
     * @param CourseHandler       回传的handler
     * @param resultCode          1成功，0失败
     */
    public static void sendMsgToCourse(ArtPicImageInfoBean artPicImageInfoBean, Handler CourseHandler, int resultCode) {
        // With no handler the result is dropped.
        if (null == CourseHandler) {
            return;
        }
        Message mCheckPlaybackMsg = new Message();
        // Receivers match what 101 and read arg1 as 1 for success or 0 for failure; obj carries
        // PicId, not the MPicId used for the file name. Delivery is delayed by 300 ms.
        mCheckPlaybackMsg.what = 101;
        mCheckPlaybackMsg.arg1 = resultCode;
        mCheckPlaybackMsg.obj = artPicImageInfoBean.getPicId();
        CourseHandler.sendMessageDelayed(mCheckPlaybackMsg, 300);
    }

    /**
     * @param context
     * @param fileName
     * @throws IOException
     */
    public static void unZipFolder(Context context, String fileName) throws IOException {
        String zipFilePath = getZipDownPath(context, fileName);
        // The output folder is the same one that holds the downloaded archive.
        String outputDirectory = getUnZipPath(context);
        ZipInputStream inZip = new ZipInputStream(new FileInputStream(zipFilePath));
        try {
        ZipEntry zipEntry;
        String szName = "";
        while ((zipEntry = inZip.getNextEntry()) != null) {
            szName = zipEntry.getName();
            if (zipEntry.isDirectory()) {
                // Directory entry names end in '/', so the last character is dropped.
                szName = szName.substring(0, szName.length() - 1);
                File folder = new File(outputDirectory + File.separator + szName);
                // A rejected entry throws IOException and stops extraction, leaving earlier
                // entries on disk; the finally closes the stream on both outcomes.
                checkInsideDir(outputDirectory, folder);
                folder.mkdirs();
            } else {
                File target = new File(outputDirectory + File.separator + szName);
                checkInsideDir(outputDirectory, target);
                File file = createNewFile(outputDirectory + File.separator + szName);
                writeFileData(file, inZip);
            }

        }
        } finally {
            inZip.close();
        }
    }

    // 防止压缩包条目通过 "../" 写到解压目录之外
    private static void checkInsideDir(String dirPath, File target) throws IOException {
        // Canonical paths resolve ".." and symbolic links, so entry "../x" under /cache/zipPath
        // resolves to /cache/x and is rejected. Appending the separator keeps a sibling such as
        // /cache/zipPathX from passing the prefix test.
        String dir = new File(dirPath).getCanonicalPath();
        String path = target.getCanonicalPath();
        if (!path.equals(dir) && !path.startsWith(dir + File.separator)) {
            throw new IOException("Illegal zip entry: " + target.getPath());
        }
    }


    public static QuestionBean parseZipData(String json) {
        // Empty or null input gives null; malformed JSON makes Gson throw.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        Gson gson = new Gson();
        QuestionBean questionBean = gson.fromJson(json, QuestionBean.class);
        return questionBean;
    }

    /**
     * @param zipFilePath 文件路径
     * @return 是否删除成功
     */
    public static boolean delZipFile(String zipFilePath) {
        // False when the file is missing or cannot be deleted.
        File file = new File(zipFilePath);
        if (file.exists()) {
            return file.delete();
        }
        return false;
    }


    /**
     * Empties the folder recursively but keeps the folder itself. File.delete reports failure by
     * returning false, so leftover entries stay without notice.
     */
    public static void clearFileDirectory(File folder) {
        File[] childFiles = folder.listFiles();
        if (childFiles == null || childFiles.length <= 0) {
            return;
        }
        for (File file : childFiles) {
            if (file.isDirectory()) {
                clearFileDirectory(file);
                try {
                    file.delete();
                } catch (Exception e) {
                }
            } else {
                if (file.exists()) {
                    try {
                        file.delete();
                    } catch (Exception e) {
                    }
                }
            }
        }

    }

    /**
     * Unlike clearFileDirectory, this also removes path itself. A plain file works too, since
     * listFiles then returns null and only the final delete runs.
     */
    public static void deleteAllFiles(File path) {
        File[] files = path.listFiles();              //遍历path下的文件和目录，放在File数组中
        if (files != null) {
            for (File file : files) {              //遍历目录下所有的文件
                if (file.isDirectory()) {             //如果是个文件夹
                    deleteAllFiles(file);             //就递规下去
                } else if (file.exists()) {
                    try {
                        file.delete();             //删除文件
                    } catch (Exception e) {
                    }
                }
            }
        }
        try {
            path.delete();
        } catch (Exception e) {

        }           //删除目录本身
    }

    /**
     * 返回缓存目录/zipPath
     *
     * @param context 上下文
     * @return 缓存目录/zipPath
     */
    public static File getRootPath(Context context) {
        // Creates cacheDir/zipPath when it is missing.
        return new File(getCacheDir(context, ZIP_PATH).getPath());
    }

    /**
     * read returns -1 at the end of the current entry, not the archive, so only one entry is
     * copied and the caller keeps the stream open for getNextEntry. An existing file is truncated.
     */
    public static void writeFileData(File file, ZipInputStream zipInputStream) throws IOException {
        FileOutputStream fOutput = new FileOutputStream(file);
        try {
        int count;
        byte[] buffer = new byte[WRITE_BUFFER];
        while ((count = zipInputStream.read(buffer)) != -1) {
            fOutput.write(buffer, 0, count);
            fOutput.flush();
        }
        } finally {
            fOutput.close();
        }
    }

    /**
     * 创建文件
     *
     * @param filePath 文件路径
     * @return 文件
     * @throws IOException
     */
    public static File createNewFile(String filePath) throws IOException {
        // An existing file is returned untouched; otherwise parent folders and an empty file are
        // created, and neither result is checked.
        File file = new File(filePath);
        if (!file.exists()) {
            Log.e(TAG, "Create the file:" + filePath);
            file.getParentFile().mkdirs();
            file.createNewFile();
        }
        return file;
    }

    /**
     * 创建文件夹
     *
     * @param path 目录
     */
    public static void createFolder(String path) {
        File folder = new File(path);
        folder.mkdirs();
    }

    /**
     * 1.外部存储已挂载则返回sd卡目录
     * 2.否则返回null
     *
     * @return sd卡当前路径
     */
    public static String getSDCardPath() {
        String sdcardPath = null;
        // Null unless external storage is mounted read-write; the returned path ends in a
        // separator.
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (sdCardExist) {
            File sdcardDir = Environment.getExternalStorageDirectory();
            if (sdcardDir != null) {
                sdcardPath = sdcardDir.getPath() + File.separator;
            }
        }
        return sdcardPath;
    }

    /**
     * 重新设置文件名
     *
     * @param fileName 文件名
     * @return 最后一个"/"之后的部分
     */
    public static String resetFileName(String fileName) {
        // "a/b/c.zip" gives "/c.zip", then "c.zip". With no '/', lastIndexOf returns -1 and
        // substring throws StringIndexOutOfBoundsException.
        String str = fileName.substring(fileName.lastIndexOf("/"));
        str = str.replace("/", "");
        return str;
    }

    /**
     * @param context
     * @param zipDownloadPath 下载地址
     * @return 解压目录（缓存目录/zipPath/文件名/）是否存在
     */
    public static boolean isExistPath(Context context, String zipDownloadPath) {
        // If getFileName returns null, StringBuilder appends the text "null", so the check looks
        // at cacheDir/zipPath/null/.
        String filePath = getUnZipAllPath(context, getFileName(zipDownloadPath));
        File file = new File(filePath);
        return (null != file && file.exists() && file.isDirectory());
    }

    /**
     * 获取文件名称
     *
     * @param filePath 文件路径
     * @return 返回文件名称
     */
    public static String getFileName(String filePath) {
        String fileName = null;
        // Returns the text between the last '/' and the last '.', e.g. "dir/1234.zip" gives
        // "1234". Returns null if either character is missing or the '.' comes before the '/'.
        int start = filePath.lastIndexOf("/");
        int end = filePath.lastIndexOf(".");
        if (start != -1 && end > start) {
            fileName = filePath.substring(start + 1, end);
        }
        return fileName;
    }

    /**
     * @param fileName 文件名
     * @return 指定解压目录/指定文件名
     */
    public static String getZipDownPath(Context context, String fileName) {
        // No extension is added: fileName "1234" gives cacheDir/zipPath/1234.
        File fileDir = getCacheDir(context, ZIP_PATH);
        StringBuilder outFile = new StringBuilder();
        outFile.append(fileDir.getPath());
        outFile.append(File.separator);
        outFile.append(fileName);
        return outFile.toString();
    }

    /**
     * @return 返回指定存储目录
     */
    public static String getUnZipPath(Context context) {
        File fileDir = getCacheDir(context, ZIP_PATH);
        StringBuilder outFile = new StringBuilder();
        outFile.append(fileDir.getPath());
        return outFile.toString();
    }

    /**
     * @param fileName 文件名 eg：1234
     * @return 指定解压目录/指定文件名/
     */
    public static String getUnZipAllPath(Context context, String fileName) {
        // The trailing separator marks a per-archive folder, e.g. cacheDir/zipPath/1234/.
        StringBuilder unZipAllPath = new StringBuilder();
        unZipAllPath.append(getUnZipPath(context));
        unZipAllPath.append(File.separator);
        unZipAllPath.append(fileName);
        unZipAllPath.append(File.separator);
        return unZipAllPath.toString();
    }

    /**
     * 获取/缓存目录/dirName
     *
     * @param context 上下问对象
     * @param dirName 缓存目录名称
     * @return 返回目录
     */
    public static File getCacheDir(Context context, String dirName) {
        // The base folder comes from FileManager. A failed mkdirs is not reported, so the returned
        // File may not exist.
        File realDir = new File(FileManager.getCacheDir(context));
        File appFile = new File(realDir, dirName);
        if (!appFile.exists()) {
            appFile.mkdirs();
        }
        return appFile;
    }


    /**
     * 校验文件是否存在
     *
     * @param filePath
     * @return 是否存在
     */
    public static boolean isExistFile(String filePath) {
        if (TextUtils.isEmpty(filePath))
            return false;
        File file = new File(filePath);
        return file.exists();
    }


    /**
     * @param sourceFilePath 待压缩文件路径
     * @param zipFilePath    zip压缩文件路径
     * @throws Exception
     */
    public static void zipFolder(String sourceFilePath, String zipFilePath) throws Exception {
        //创建zip
        ZipOutputStream outZip = new ZipOutputStream(new FileOutputStream(zipFilePath));
        try {
        //创建文件
        File file = new File(sourceFilePath);
        //压缩
        zipFiles(file.getParent() + File.separator, file.getName(), outZip);
        //完成和关闭
        outZip.finish();
        } finally {
            outZip.close();
        }
    }

    /**
     * Each file entry is named by its own name only, not its path, so packing /a/b that contains
     * c/x.txt writes the entry "x.txt". A directory with no children gets its own entry ending in
     * a separator so that it still appears in the archive.
     */
    private static void zipFiles(String folderPath, String filePath,
                                 ZipOutputStream zipOutputSteam) throws Exception {
        if (zipOutputSteam == null)
            return;
        File file = new File(folderPath + filePath);
        if (file.isFile()) {
            ZipEntry zipEntry = new ZipEntry(filePath);
            FileInputStream inputStream = new FileInputStream(file);
            try {
            zipOutputSteam.putNextEntry(zipEntry);
            int len;
            byte[] buffer = new byte[ZIP_BUFFER];
            while ((len = inputStream.read(buffer)) != -1) {
                zipOutputSteam.write(buffer, 0, len);
            }
            zipOutputSteam.closeEntry();
            } finally {
                inputStream.close();
            }
        } else {
            // list() returns null when the path does not exist or cannot be read, and then the
            // length check throws NullPointerException.
            String fileList[] = file.list();
            if (fileList.length <= 0) {
                ZipEntry zipEntry = new ZipEntry(filePath + File.separator);
                zipOutputSteam.putNextEntry(zipEntry);
                zipOutputSteam.closeEntry();
            }
            for (int i = 0; i < fileList.length; i++) {
                zipFiles(folderPath + filePath + File.separator, fileList[i], zipOutputSteam);
            }
        }
    }

    /**
     * zip解压缩
     *
     * @param zipPath      zip地址
     * @param zipEntryName Entry地址
     * @return 返回指定Entry的数据流
     * @throws Exception
     */
    public static InputStream upZip(String zipPath, String zipEntryName) throws Exception {
        // This method never closes the ZipFile behind the returned stream. An entry name missing
        // from the archive makes getEntry return null.
        ZipFile zipFile = new ZipFile(zipPath);
        ZipEntry zipEntry = zipFile.getEntry(zipEntryName);
        return zipFile.getInputStream(zipEntry);
    }

    /**
     * 遍历ZIP中文件目录
     *
     * @param zipFile     zp文件路径
     * @param includeDirs 是否添加文件夹
     * @param includeFile 是否添加文件
     * @return 获取路径对应添加文件
     * @throws Exception
     */
    public static List<File> getFileList(String zipFile, boolean includeDirs, boolean includeFile) throws Exception {
        // Entry names become relative File objects that are not tied to any folder on disk;
        // directory names lose their trailing '/'. With both flags false the list is empty.
        List<File> fileList = new ArrayList<File>();
        ZipInputStream inZip = new ZipInputStream(new FileInputStream(zipFile));
        try {
        ZipEntry zipEntry;
        String szName = "";
        while ((zipEntry = inZip.getNextEntry()) != null) {
            szName = zipEntry.getName();
            if (zipEntry.isDirectory()) {
                szName = szName.substring(0, szName.length() - 1);
                File folder = new File(szName);
                if (includeDirs) {
                    fileList.add(folder);
                }
            } else {
                File file = new File(szName);
                if (includeFile) {
                    fileList.add(file);
                }
            }
        }
        } finally {
            inZip.close();
        }
        return fileList;
    }
}
