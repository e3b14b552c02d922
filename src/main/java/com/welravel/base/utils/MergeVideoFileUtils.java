package com.welravel.base.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.welravel.base.files.FileManager;

import java.io.File;

/**
 * File helpers of the video/picture tools. Each one is the {@link FileManager} method of the same
 * name.
 */
public class MergeVideoFileUtils {

    public static File getCacheDirectory(Context context) {
        return FileManager.getCacheDirectory(context);
    }

    public static String getCacheDir(Context context) {
        return FileManager.getCacheDir(context);
    }

    public static String obtainVideoPath() {
        return FileManager.obtainVideoPath();
    }

    public static File createNewFile(String path, Bitmap bitmap) {
        return FileManager.createNewFile(path, bitmap);
    }
}
