/*
 * Reads image bounds and EXIF orientation, rotates bitmaps, and shrinks an image file on disk by
 * rewriting it as JPEG in place. compressImage does the main work. It reads the size without
 * decoding pixels and fits that size into a maximum box while keeping the aspect ratio. It then
 * decodes with a sample factor from calculateInSampleSize, scales onto an exact-size bitmap, bakes
 * in the EXIF rotation, and lowers JPEG quality until the bytes come near a size goal. approachTo
 * treats "near" as within 15% of a size given in KB, and isCompressImage uses that test and the
 * same 4096 limits to decide whether compressImage is needed.
 */
package com.talvirio.whiteboard.helper.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片处理
 */
public class ImgUtils {
    /**
     * Size goal in KB, so 20480 KB; through approachTo a file counts as over above 24,117,248
     * bytes and as under below 17,825,792 bytes.
     */
    private static final int MAX_SIZE = 20 * 1024;//显示大图的大小

    /**
     * 返回图片宽高(占用内存少）
     *
     * @param imgPath
     * @return
     */
    public static int[] getImageWidthHeight(String imgPath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, decodeFile allocates no pixels and only fills outWidth and
        // outHeight; both are -1 for a file it cannot decode, so callers then get {-1, -1}.
        BitmapFactory.decodeFile(imgPath, options);
        return new int[]{options.outWidth, options.outHeight};
    }

    /**
     * 获取图片的旋转角度
     *
     * @param filePath 图片绝对路径
     * @return 图片旋转角度值
     */
    public static int getExifOrientation(String filePath) {

        // Stays 0 when the file cannot be read, has no orientation tag, or has any orientation
        // other than the three plain rotations, such as a mirrored one.
        int degree = 0;
        ExifInterface exif = null;

        try {
            exif = new ExifInterface(filePath);
        } catch (IOException ex) {
            // A read failure is only logged; exif stays null and 0 is returned.
            ex.printStackTrace();
        }

        if (exif != null) {
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
            if (orientation != -1) {
                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        degree = 90;
                        break;

                    case ExifInterface.ORIENTATION_ROTATE_180:
                        degree = 180;
                        break;

                    case ExifInterface.ORIENTATION_ROTATE_270:
                        degree = 270;
                        break;
                }
            }
        }
        return degree;
    }

    /**
     * 旋转图片
     *
     * @param degree 旋转角度
     * @param bitmap 旋转的图片
     * @return 旋转之后的图片
     */
    public static Bitmap rotaingImageView(int degree, Bitmap bitmap) {

        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // Rotating about the origin works because createBitmap sizes the result to the rotated
        // bounds, so 90 or 270 turns a 400x300 bitmap into 300x400; true turns on filtering.
        Bitmap bmp2 = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                bitmap.getHeight(), matrix, true);
        // createBitmap can return the same object when the matrix changes nothing, as with degree
        // 0, so the input is recycled only when a new bitmap was made; callers must not use the
        // passed bitmap afterwards.
        if (bmp2 != bitmap && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return bmp2;
    }

    /**
     * 判断是否要对图片进行压缩
     *
     * @param filePath
     */
    public static boolean isCompressImage(String filePath) {
        Bitmap bitmap = null;
        try {
            File imageFile = new File(filePath);
            // A missing file needs no compression.
            if (!imageFile.exists()) {
                return false;
            }
            if (imageFile.length() < 0) {
                return false;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            bitmap = BitmapFactory.decodeFile(filePath, options);

            int outHeight = options.outHeight;
            int outWidth = options.outWidth;
            int[] wh = {outHeight, outWidth};
            // wh holds height then width. Only a file whose sides are both at most 4096 and whose
            // length is below the lower band of MAX_SIZE is left alone: 3000x2000 at 10,485,760
            // bytes is under 17,825,792, so false. A file inside or above the band returns true.
            if (wh[1] <= 4096 && wh[0] <= 4096 && approachTo(MAX_SIZE, imageFile.length()) < 0) {
                return false;
            }
            return true;
        } catch (Exception e) {
            // Any failure reports true through the return after finally.
            ThrowableExtension.printStackTrace(e);
        } finally {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        return true;
    }

    /**
     * 压缩图片
     *
     * @param filePath
     */
    public static void compressImage(String filePath) {
        // Uses the same MAX_SIZE goal and 4096x4096 box that isCompressImage checks against.
        compressImage(filePath,MAX_SIZE,4096,4096);
    }

    /**
     *
     * 压缩图片
     *
     * @param filePath
     * @param maxSize  图片压缩后大小（单位：KB）
     * @param imgMaxWidth 图片压缩后允许的最大图片宽度
     * @param imgMaxHeight 图片压缩后允许的最大图片高度
     */
    public static void compressImage(String filePath,int maxSize,int imgMaxWidth,int imgMaxHeight) {
        File imageFile = new File(filePath);
        imageFile.exists();
        imageFile.length();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        int outHeight = options.outHeight;
        int outWidth = options.outWidth;

        float radio = (float) outWidth / (float) outHeight;//拍照出来图片的宽高比
        float windowRatio = (float) imgMaxWidth / (float) imgMaxHeight;//屏幕的宽高比
        // The EXIF width and length tags, defaulting to 1, are written back into options so
        // calculateInSampleSize works with usable sizes.
        if (outHeight == -1 || outWidth == -1) { //部分手机中outHeight,outWidth会出现-1
            try {
                ExifInterface exifInterface = new ExifInterface(filePath);
                outHeight = exifInterface.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, 1);
                outWidth = exifInterface.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 1);
                options.outWidth = outWidth;
                options.outHeight = outHeight;
            } catch (IOException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
        // Sets the target size. An image already inside the box keeps its size, so it is never
        // enlarged. Otherwise the side that overflows more is pinned to the box: 3000x6000 in
        // 4096x4096 has ratio 0.5 below 1, so height stays 4096 and width becomes 4096/6000*3000 =
        // 2048. With equal ratios, as 8000x8000, the box size itself is used.
        if (outHeight <= imgMaxHeight && outWidth <= imgMaxWidth) {//高和宽都小于手机屏幕的分辨率时，避免图片出现锯齿
            imgMaxWidth = outWidth;
            imgMaxHeight = outHeight;
        } else if (radio < windowRatio) {//如果宽度小于手机屏幕的宽度
            imgMaxWidth = (int) ((imgMaxHeight / (float) outHeight) * outWidth);
        } else if (radio > windowRatio) {
            imgMaxHeight = (int) ((imgMaxWidth / (float) outWidth) * outHeight);
        }
        // For the 3000x6000 case this gives 2.
        options.inSampleSize = calculateInSampleSize(options, imgMaxWidth, imgMaxHeight);// 根据图片的大小计算压缩比率

        // 将options.inJustDecodeBounds设置为false,以便图片的输出
        options.inJustDecodeBounds = false;
        // 防止bitmap出现爆栈
        options.inDither = false;
        // Scratch buffer the decoder uses while reading the file.
        options.inTempStorage = new byte[16 * 1024];
        Bitmap sourceBitmap = null;
        try {
            // On OutOfMemoryError, or when the file cannot be decoded, the file is left as it is.
            sourceBitmap = BitmapFactory.decodeFile(filePath, options);
        } catch (OutOfMemoryError e) {
            ThrowableExtension.printStackTrace(e);
        }
        if (sourceBitmap == null) {
            return;
        }
        Bitmap targetBitmap = null;
        try {
            // Sized to the exact target, since sampling only reduces by whole factors and seldom
            // lands on it.
            targetBitmap = Bitmap.createBitmap(imgMaxWidth, imgMaxHeight, Bitmap.Config.ARGB_8888);// 类型根据实际情况而定
        } catch (OutOfMemoryError e) {
            ThrowableExtension.printStackTrace(e);
            sourceBitmap.recycle();
            return;
        }
        // After a real decode, options.outWidth and outHeight hold the sampled bitmap's size, so
        // these factors stretch it onto the target: a 1500x3000 decode onto 2048x4096 scales by
        // about 1.365.
        float scaleX = imgMaxWidth / (float) options.outWidth;
        float scaleY = imgMaxHeight / (float) options.outHeight;
        float centerX = imgMaxWidth / 2f;
        float centerY = imgMaxHeight / 2f;
        Matrix scaleMatrix = new Matrix();
        // Scaling about the target center while the bitmap is drawn centered on that point makes
        // it fill the target: the left edge at 1024 - 750 lands at 1024 - 750*1.365, about 0.
        scaleMatrix.setScale(scaleX, scaleY, centerX, centerY);
        Canvas canvas = new Canvas(targetBitmap);
        canvas.setMatrix(scaleMatrix);
        if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
            canvas.drawBitmap(sourceBitmap, centerX - sourceBitmap.getWidth() / 2,
                    centerY - sourceBitmap.getHeight() / 2, new Paint(Paint.FILTER_BITMAP_FLAG));
        }

        // Bitmap.compress writes no EXIF data, so the orientation is applied to the pixels to keep
        // the image upright after it is rewritten.
        try {
            ExifInterface exif = new ExifInterface(filePath);
            // Any other value leaves the matrix as identity; a failure in this block, including
            // running out of memory, keeps the unrotated bitmap.
            int exifRotation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);

            Matrix rotatematrix = new Matrix();
            if (exifRotation == ExifInterface.ORIENTATION_ROTATE_90) {
                rotatematrix.postRotate(90);
            } else if (exifRotation == ExifInterface.ORIENTATION_ROTATE_180) {
                rotatematrix.postRotate(180);
            } else if (exifRotation == ExifInterface.ORIENTATION_ROTATE_270) {
                rotatematrix.postRotate(270);
            }
            targetBitmap = Bitmap.createBitmap(targetBitmap, 0, 0, targetBitmap.getWidth(),
                    targetBitmap.getHeight(), rotatematrix, true);
        } catch (Throwable e) {
            ThrowableExtension.printStackTrace(e);
        }
        FileOutputStream fos = null;
        ByteArrayOutputStream baos = null;
        try {
            baos = new ByteArrayOutputStream();
            // 把压缩后的数据存放到baos中
            targetBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            int quality = 100;
            //当图片的大小大于maxSize(KB)的上界时，逐步降低图片质量
            while (quality >= 0 && approachTo(maxSize, baos.toByteArray().length) > 0) {
                baos.reset();// 重置baos即清空baos
                targetBitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);// 按当前质量压缩，把压缩后的数据存放到baos中
                quality -= 3;// 每次都减少3
            }
            // The loop leaves quality 3 below the last value used, so adding 3 restores the
            // quality of the bytes now in baos; 100 means nothing was re-encoded.
            if (quality != 100) {
                quality += 3;
            }
            // If the last step went below the band, one more encode one point higher trades a
            // little size for quality, e.g. 85 becomes 86; that result is kept even if it is still
            // outside the band.
            if (quality != 100 && approachTo(maxSize, baos.toByteArray().length) < 0) {
                baos.reset();// 重置baos即清空baos
                targetBitmap.compress(Bitmap.CompressFormat.JPEG, quality + 1, baos);// 略微提高质量重新压缩，把压缩后的数据存放到baos中
            }
            // The result is written beside the original and then moved over it, so a failed open
            // or write leaves the original in place.
            File tempFile = new File(filePath + ".tmp");
            fos = new FileOutputStream(tempFile);
            baos.writeTo(fos);
            fos.close();
            // The original is removed first because File.renameTo may not replace an existing
            // target on every platform.
            if (imageFile.exists()) {
                imageFile.delete();
            }
            tempFile.renameTo(imageFile);
        } catch (FileNotFoundException e) {
            ThrowableExtension.printStackTrace(e);
        } catch (IOException e) {
            ThrowableExtension.printStackTrace(e);
        } finally {
            // On success fos was already closed, and closing it again has no effect; targetBitmap,
            // the rotated copy when rotation worked, is recycled here.
            try {
                if (fos != null) {
                    fos.close();
                }
                if (baos != null) {
                    baos.close();
                }
                if (targetBitmap != null) {
                    targetBitmap.recycle();
                }
            } catch (IOException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    }

    /**
     * 计算bitmap的inSampleSize(inSampleSize是bitmap的属性,表示原始图像要缩小的比例数)
     *
     * @param options
     * @param reqWidth
     * @param reqHeight
     * @return
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth,
                                            int reqHeight) {
        // 原始图片的宽高
        final int height = options.outHeight;
        final int width = options.outWidth;
        // 1 means full size; the result may be any whole number, and the decoder may round it down
        // to a power of two.
        int inSampleSize = 1;

        // Ratios are taken only when a side exceeds the request, and the smaller one keeps both
        // decoded sides near or above the target.
        if (height > reqHeight || width > reqWidth) {

            // 计算出实际宽高和目标宽高的比率
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);

            // 选择宽和高中最小的比率作为inSampleSize的值，这样可以保证最终图片的宽和高
            // 一定都会大于等于目标的宽和高。
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        final float totalPixels = width * height;
        // 解码后的像素数若仍大于目标像素数的两倍，则继续增大inSampleSize
        final float totalReqPixelsCap = reqWidth * reqHeight * 2;
        // The factor then grows until decoded pixels are at most twice the requested count:
        // 3000x6000 toward 2048x4096 gives ratios of 1, but 18,000,000 pixels exceed the cap of
        // 16,777,216, so it rises to 2, leaving 4,500,000.
        while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
            inSampleSize++;
        }
        return inSampleSize;
    }

    /**
     * 定义图片大小的伸缩度
     *
     * @return 小于0,没有超过定义的图片大小
     */
    private static int approachTo(int maxSize, long nowFileSize) {
        // Compares bytes with a band of plus or minus 15% around maxSize KB: for 100 KB, more than
        // 117,760 bytes returns 1, fewer than 87,040 returns -1, and anything between returns 0.
        if (nowFileSize > (maxSize + maxSize * 0.15) * 1024) {// 当前大小大于伸缩度的上届时
            return 1;
        } else if (nowFileSize < (maxSize - maxSize * 0.15) * 1024) {
            return -1;
        }
        return 0;
    }
}
