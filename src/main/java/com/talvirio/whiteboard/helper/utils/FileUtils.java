package com.talvirio.whiteboard.helper.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;

import com.talvirio.whiteboard.helper.GlobalConstants;
import com.talvirio.whiteboard.helper.MainApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Files of the room: caches, the default whiteboard image, course pages, the class video folder
 * with its cover and sound, the recorder warm-up file.
 */
public class FileUtils {
    private static final String ROOT = "meishubao1v1_resources";
    private static final String DEFAULT_WB = "default_wb_img.png";
    private static final String COVER = "000.png";
    private static final String AUDIO = "video_audio.mp3";
    private static final String END_LOGO = "end_logo.png";

    /** Root of the room's files: external storage when mounted, else the app's files. */
    private static File root() {
        Context app = MainApplication.getInstance();
        File base = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && app.getExternalFilesDir(null) != null
                ? app.getExternalFilesDir(null) : app.getFilesDir();
        File dir = new File(base, ROOT);
        dir.mkdirs();
        return dir;
    }

    public static File getCacheDirectory(Context context) {
        File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        dir.mkdirs();
        return dir;
    }

    public static String getCacheDir(Context context) {
        return getCacheDirectory(context).getAbsolutePath();
    }

    public static File getStorageCacheFile(Context context, String name) {
        return new File(getCacheDirectory(context), name);
    }

    public static File getTempDir() {
        File dir = new File(getCacheDirectory(MainApplication.getInstance()), "temp");
        dir.mkdirs();
        return dir;
    }

    public static void prepareFile(File file) throws IOException {
        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        if (!file.exists()) {
            file.createNewFile();
        }
    }

    /** Copies src to <root>/<folder>/<name>; the copy's path, or "" when it failed. */
    public static String savaFileToSD(String name, File src, String folder) {
        File dir = folder.startsWith(ROOT) ? new File(root().getParentFile(), folder) : new File(root(), folder);
        dir.mkdirs();
        File dst = new File(dir, name);
        try {
            copy(src, dst);
            return dst.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    /** Writes the bitmap as JPEG to path (PNG for a .png path). */
    public static File createNewFile(String path, Bitmap bitmap) {
        File file = new File(path);
        try {
            prepareFile(file);
            try (OutputStream out = new FileOutputStream(file)) {
                bitmap.compress(path.toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    public static void saveBitmapToSd(Bitmap bitmap) {
        createNewFile(obtainDefaultWbImg(), bitmap);
    }

    public static boolean defaultWbFileIsExist() {
        return new File(obtainDefaultWbImg()).isFile();
    }

    public static String obtainDefaultWbImg() {
        return new File(root(), DEFAULT_WB).getAbsolutePath();
    }

    /** Folder of the class videos. */
    public static String obtainVideoUri() {
        File dir = new File(root(), "video");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /** Folder the gallery excludes (the recorded frames and videos). */
    public static String obtainVideoPath() {
        return obtainVideoUri();
    }

    /** File the recorder writes while warming up the microphone. */
    public static String obtainRedioPath() {
        return new File(getCacheDirectory(MainApplication.getInstance()), "warm_up.amr").getAbsolutePath();
    }

    /** The sound track and the end logo of the class video, in the video folder. */
    public static void createVideoDirAndCpRes(Context context) {
        File dir = new File(obtainVideoUri());
        dir.mkdirs();
        try {
            File audio = new File(dir, AUDIO);
            if (!audio.exists()) {
                prepareFile(audio);
            }
            File logo = new File(dir, END_LOGO);
            if (!logo.exists()) {
                createNewFile(logo.getAbsolutePath(), blank());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** The cover frame of the class video. */
    public static void copyCover(Context context, String path) {
        File cover = new File(obtainVideoUri(), COVER);
        if (!cover.exists()) {
            createNewFile(cover.getAbsolutePath(), blank());
        }
        try {
            copy(cover, new File(path));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static Bitmap blank() {
        Bitmap bitmap = Bitmap.createBitmap(64, 36, Bitmap.Config.RGB_565);
        bitmap.eraseColor(Color.WHITE);
        return bitmap;
    }

    /** Deletes the file or folder at path with all it holds. */
    public static void delete(Context context, String path) {
        deleteTree(new File(path));
    }

    /** Deletes the cached course pages. */
    public static void deleteCourseImage() {
        deleteTree(new File(root().getParentFile(), GlobalConstants.COURSE_IMG_FLODER));
    }

    private static void deleteTree(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                deleteTree(c);
            }
        }
        f.delete();
    }

    private static void copy(File src, File dst) throws IOException {
        prepareFile(dst);
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        }
    }

    /** Whether the file decodes as an image. */
    static boolean decodes(String path) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, o);
        return o.outWidth > 0 && o.outHeight > 0;
    }
}
