package com.welravel.base.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Picture helpers. {@code getExifOrientation}, {@code rotaingImageView} and
 * {@code getImageWidthHeight} come from the whiteboard's ImgUtils; this class adds the head-picture
 * helpers of the profile screen.
 */
public class ImgUtils extends com.talvirio.whiteboard.helper.utils.ImgUtils {

    /**
     * Extra rotation in degrees applied by {@link #getimage} to picked pictures; 0 = none.
     */
    public static int xk = 0;

    /**
     * Compressed pictures are made to fit within this many kilobytes when the quality allows.
     */
    private static final int MAX_KB = 200;

    /**
     * The app's picture folder, with a trailing separator so a file name can be appended, e.g.
     * ".../Android/data/<package>/files/Pictures/". Falls back to the internal files folder when
     * external storage is missing.
     */
    public static String getSDPath(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(context.getFilesDir(), Environment.DIRECTORY_PICTURES);
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + File.separator;
    }

    /**
     * Decodes the picture at {@code path} scaled down to fit {@code maxWidth} x {@code maxHeight},
     * turned by {@code angle} degrees, and picks the JPEG quality (100 down to 10 in steps of 10)
     * at which it fits {@value #MAX_KB} KB.
     *
     * @param context unused, may be null
     * @return {Bitmap, Integer quality}, or null when the file cannot be decoded
     */
    public static Object[] getimage(Context context, String path, int maxWidth, int maxHeight, int angle) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        options.inSampleSize = calculateInSampleSize(options, maxWidth, maxHeight);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        if (angle % 360 != 0) {
            bitmap = rotaingImageView(angle, bitmap);
        }
        int quality = 100;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        while (baos.size() / 1024 > MAX_KB && quality > 10) {
            quality -= 10;
            baos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        return new Object[]{bitmap, quality};
    }

    /**
     * Writes the bitmap to {@code path} as JPEG at the given quality (0..100).
     *
     * @return whether the file was written
     */
    public static boolean dumpBitmap(Bitmap bitmap, String path, int quality) {
        if (bitmap == null || bitmap.isRecycled()) {
            return false;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (FileOutputStream fos = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
        } catch (IOException e) {
            LoggerUtil.printStackTrace(e);
            return false;
        }
    }
}
