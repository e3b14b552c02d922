/*
 * Decodes, downsamples, pads and rescales Android bitmaps. Most decoders first read only the image
 * bounds, then pass those options to sampleBitmapOptions. That method gets a power-of-two sample
 * factor from calculateInSampleSize and sets density fields for the remaining scale. The decoder
 * then runs again with the same options. The thumbnail methods scale by the smaller of the two
 * target ratios so the result fits both bounds, and can recycle their input. sampleBitmapOptions
 * and the canvas copies use RGB_565, which has no alpha channel.
 */
package com.talvirio.whiteboard.helper.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;

import java.io.IOException;
import java.io.InputStream;

public class BitmapUtilsFromTV {

    /**
     * Reads the configuration at call time, so the answer follows the current orientation;
     * portrait and undefined both return false.
     */
    public static boolean isLandScreen(Context context) {
        Configuration mConfiguration = context.getResources().getConfiguration(); //获取设置的配置信息
        int orientation = mConfiguration.orientation; //获取屏幕方向
        return orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * 生成缩放后的图片位图
     */
    public static Bitmap decodeSampleBitMapFromFile(Context context, String f_path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass only fills outWidth and outHeight without allocating pixels;
        // sampleBitmapOptions turns bounds-only mode off again so the second decodeFile returns
        // real pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(f_path, options);
        // Uses a fixed bound of 2500 by 2500.
        options = sampleBitmapOptions(context, options, 2500, 2500);
        return BitmapFactory.decodeFile(f_path, options);
    }

    public static Bitmap decodeSampleBitMapFromFile(Context context, String f_path, int newWidth, int newHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(f_path, options);
        options = sampleBitmapOptions(context, options, newWidth, newHeight);
        return BitmapFactory.decodeFile(f_path, options);
    }

    /**
     * Draws the input centred on a new canvas filled with bg_color and enlarged by the paddings on
     * each side. For example, 100x50 with paddings 10 and 5 gives 120x60, with the image at
     * (10,5). The input is recycled in finally even if drawing throws, so callers must not reuse
     * it.
     */
    private static Bitmap bitmapCombine(Bitmap bitmap_bg,int padding_x,int padding_y,int bg_color) {
        if (bitmap_bg == null)
            return null;
        if (bitmap_bg.isRecycled())
            return null;
        Bitmap resizeBmp = null;
        try {
            int width_bg = bitmap_bg.getWidth();
            int height_bg = bitmap_bg.getHeight();
            int width = width_bg + padding_x * 2;
            int height = height_bg + padding_y * 2;

            Bitmap newbmp = Bitmap.createBitmap(width,height, Bitmap.Config.RGB_565);
            Canvas cv = new Canvas(newbmp);
            cv.setDrawFilter(new PaintFlagsDrawFilter(0,
                    Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            Paint paint_bg= new Paint();
            paint_bg.setColor(bg_color);
            cv.drawColor(bg_color);
            int left = 0, top = 0;
            // The bracketed term is zero because width already equals width_bg plus both paddings,
            // so left is just padding_x; top works the same way.
            left = padding_x+(width-width_bg-2*padding_x)/2;
            top = padding_y+(height-height_bg-2*padding_y)/2;
            cv.drawBitmap(bitmap_bg, left, top, null);
            cv.save(Canvas.ALL_SAVE_FLAG);
            cv.restore();
            resizeBmp = newbmp;
        } finally {
            if (bitmap_bg != null) {
                bitmap_bg.recycle();
                bitmap_bg = null;
            }
        }
        return resizeBmp;
    }

    public static Bitmap decodeSampleBitMapFromResource(Context context, int id, int newWidth, int newHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(context.getResources(), id, options);
        options = sampleBitmapOptions(context, options, newWidth, newHeight);
        return BitmapFactory.decodeResource(context.getResources(), id, options);
    }

    /**
     * Note that height comes before width in the parameters. A coarse integer downsample against
     * the screen size comes first, then a matrix scale that keeps the aspect ratio.
     */
    public static Bitmap createBitmapThumbnail(String urlPath,
                                               boolean recycle, int targetHeight, int targetWidth) {
        Bitmap source = null;
        Bitmap target = null;
        try {
            BitmapFactory.Options opts=new BitmapFactory.Options();
            opts.inJustDecodeBounds=true;
            // A bounds-only decode returns null, so source stays null here; only opts gets filled.
            source = BitmapFactory.decodeFile(urlPath,opts);
            int srcWidth = opts.outWidth;  //获取图片的原始宽度
            int srcHeight = opts.outHeight; //获取图片原始高度
            opts.inSampleSize = 1;  //默认不压缩
            if(srcWidth>srcHeight){
                if(srcWidth>Config.Screenwidth){
                    // Samples by the longer side. For example, a 4000-pixel-wide image with
                    // Screenwidth 1920 gives 4000/1920 = 2.
                    opts.inSampleSize = srcWidth/Config.Screenwidth;
                }
            }
            else
            {
                if(srcHeight>Config.Screenheight){
                    opts.inSampleSize = srcHeight/Config.Screenheight;
                }
            }
            opts.inJustDecodeBounds = false;
            //根据文件路径解码图片
            source = BitmapFactory.decodeFile(urlPath, opts);
            // The result is null when the file is missing or cannot be decoded; nothing is
            // recycled in that case.
            if (source == null)
                return null;
            srcWidth = source.getWidth();
            srcHeight = source.getHeight();
            // 计算缩放比例
            float scaleWidth = ((float)targetWidth) / srcWidth;
            float scaleHeight = ((float)targetHeight) / srcHeight;
            // 取得想要缩放的matrix参数
            Matrix matrix = new Matrix();
            // For example, a 1000x500 source with a 200x200 target gives ratios 0.2 and 0.4, and
            // the minimum 0.2 yields 200x100. Ratios above 1 enlarge small images.
            float scale = Math.min(scaleWidth, scaleHeight);
            matrix.postScale(scale, scale);
            if(source!=null&&!source.isRecycled()){
                // 得到新的图片
                target = Bitmap.createBitmap(source, 0, 0, srcWidth,srcHeight, matrix, true);
            }

        } finally {
            if (recycle && source != null) {
                source.recycle();
                source = null;
            }
        }
        return target;
    }

    /**
     * Same scaling as the path version but starts from a bitmap already in memory; a null or
     * recycled source yields null.
     */
    public static Bitmap createBitmapThumbnail(Bitmap source,boolean recycle, int targetHeight, int targetWidth) {
        Bitmap target = null;
        if(source==null)
            return target;
        if(source.isRecycled())
            return null;
        try {
            int srcWidth = source.getWidth();
            int srcHeight = source.getHeight();
            // 达到符合finalWidth和finalHeight的等比例缩放
            float scaleWidth = ((float) targetWidth) / srcWidth;
            float scaleHeight = ((float) targetHeight) / srcHeight;
            // 取得想要缩放的matrix参数
            float scale = Math.min(scaleWidth, scaleHeight);
            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);
             target = Bitmap.createBitmap(source, 0, 0, srcWidth, srcHeight, matrix, true);

        } finally {
            if (recycle && source != null) {
                source.recycle();
                source = null;
            }
        }
        return target;
    }

    /**
     * Expects options already filled by a bounds-only decode. The power-of-two inSampleSize does
     * the coarse step. The decoder then scales by inTargetDensity/inDensity, so setting inDensity
     * to the leftover factor times the screen density shrinks the sampled image the rest of the
     * way. For example, 5000x3000 to 2500x2500 at 480 dpi gives inSampleSize 1, then 2.0 and 1.2,
     * so sampleSize is 2.0 and inDensity is 960, halving the width to 2500.
     */
    public static BitmapFactory.Options sampleBitmapOptions(Context context,BitmapFactory.Options options, int newWidth, int newHeight) {

        //屏幕密度
        int defaultDensity = context.getResources().getDisplayMetrics().densityDpi;

        options.inSampleSize = calculateInSampleSize(options, newWidth,newHeight);

        double originalWidth = options.outWidth;
        double originalHeight = options.outHeight;

        double sWidth = originalWidth / newWidth;
        double sHeight = originalHeight / newHeight;

        double sampleSize = (sWidth > sHeight ? sWidth : sHeight) / options.inSampleSize;

        // Clamping to 1 makes inDensity equal the screen density, so images smaller than the
        // target are never enlarged.
        if (sampleSize < 1)
            sampleSize = 1;
        int densityResult = (int) (sampleSize * defaultDensity);
        options.inScaled = true;
        options.inDensity = densityResult;
        options.inTargetDensity = defaultDensity;

        // Leaves bounds-only mode off so the next decode with these options returns pixels.
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = Bitmap.Config.RGB_565; // 默认使用RGB565的编码
        return options;
    }

    /**
     * 计算采样率
     *
     * @param reqWidth  目标宽度
     * @param reqHeight 目标高度
     */
    public static int calculateInSampleSize(BitmapFactory.Options options,
                                            int reqWidth, int reqHeight) {
        // 原始图片的宽高
        final int height = options.outHeight;
        // Doubles the factor while both halved sides divided by it still exceed the request. The
        // result is the largest power of two that keeps both sampled sides at least as large as
        // requested. For example, 4000x3000 to 1000x1000 gives halves 2000 and 1500; at 1 both
        // exceed 1000, so it becomes 2, and 1000 > 1000 fails, so it returns 2, which gives
        // 2000x1500.
        final int width = options.outWidth;
        int inSampleSize = 1;

        // Returns 1 when neither side exceeds the request, which includes zero sizes from a failed
        // bounds decode.
        if (height > reqHeight || width > reqWidth) {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            //  计算inSampleSize的最大值，该值为2的幂
            while ((halfHeight / inSampleSize) > reqHeight
                    && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    public static Bitmap getBitmapFromAssets( Context context, String fileName )
    {
        Bitmap image = null;
        AssetManager am = context.getAssets();
        InputStream is = null;
        try
        {
            is = am.open( fileName );
            // A fresh Options has outWidth and outHeight of 0. The sample size is then 1 and the
            // ratio 0 clamps to 1, so this decodes as RGB_565 at screen density with no scaling.
            image = BitmapFactory.decodeStream( is, null,sampleBitmapOptions(context,new BitmapFactory.Options(),10,10));
        }
        catch ( Exception e )
        {
            // Any failure, including a missing asset, is printed and yields null; the stream is
            // still closed in finally.
            e.printStackTrace();
        }
        finally
        {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ignored) {
                }
            }
        }

        return image;
    }

    /**
     * Copies the bitmap at the same size onto a black RGB_565 canvas, so transparent pixels turn
     * black. The input is not recycled.
     */
    public static Bitmap createBitmap(Bitmap bitmap){
        if(bitmap==null)
            return null;
        if(bitmap.isRecycled())
            return null;
        Bitmap resizeBmp=Bitmap.createBitmap(bitmap.getWidth() , bitmap.getHeight(), android.graphics.Bitmap.Config.RGB_565);
        Canvas cv=new Canvas(resizeBmp);
        cv.setDrawFilter(new PaintFlagsDrawFilter(0,Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        cv.drawColor(Color.BLACK);
        cv.drawBitmap(bitmap, 0, 0, null);
        cv.save(Canvas.ALL_SAVE_FLAG);
        cv.restore();
        return resizeBmp;
        }
    }
