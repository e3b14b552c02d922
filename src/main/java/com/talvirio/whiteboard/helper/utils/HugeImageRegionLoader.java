/*
 * Decodes chosen regions of a large image file without loading the whole image, for the
 * whiteboard's region-based image view. init opens the file at uri and builds a
 * BitmapRegionDecoder on a background task. When that finishes, it stores the decoder and the
 * image size, then reports through dispatchInited. loadRegion works only after that point: each
 * call starts a LoadTask that decodes the region at a sample size chosen from the region-to-screen
 * ratio and the memory level. On OutOfMemoryError it retries once at a coarser sample. recycle
 * either cancels running tasks or frees the decoder, and a freed decoder is never replaced.
 */
package com.talvirio.whiteboard.helper.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.welravel.base.utils.BroadcastReceiverUtils;

import java.io.FileInputStream;
import java.io.InputStream;

public class HugeImageRegionLoader extends ImageRegionLoader {
    private BitmapRegionDecoder mDecoder;
    private Context mContext;
    private String uri;
    /**
     * Fixed at construction; it only matters when Util.isLowMemory returns level 0, where it
     * doubles the sample size.
     */
    private  boolean  memoryIsLow;
    /**
     *当前图片大小（MB）
     */
    private double currentImgSize;
    public boolean isMemoryIsLow() {
        return memoryIsLow;
    }

    public HugeImageRegionLoader(Context context, String uri, boolean memoryIsLow) {
        mContext = context;
        this.uri = uri;
        this.memoryIsLow = memoryIsLow;
        currentImgSize=0;
    }

    /**
     * Set only by recycle's freeing branch; it makes InitTask's onPostExecute drop a decoder that
     * arrives afterwards.
     */
    private boolean mRecyled;
    /**
     * Set on the first call and never cleared, so later init calls do nothing, even when the first
     * one failed.
     */
    private boolean mIniting;

    private int mWidth;
    private int mHeight;
    AsyncTask initTask;
    AsyncTask loadTask;
    @Override
    public void init() {
        if (!mIniting) {
            mIniting = true;
            try {
                // With an empty or null uri no task starts, the decoder stays null and every
                // loadRegion call is ignored.
                if (!TextUtils.isEmpty(uri)) {
                    InputStream inputStream = new FileInputStream(uri);
                    // The same stream goes to the constructor, which closes it on cancel, and to
                    // execute, where it is decoded and closed in the background.
                    initTask = new InitTask(inputStream).execute(inputStream);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Util.mapPoit("wbdebug---白板类初始化失败"+e.getMessage());
            }
        }
    }

    @Override
    public int getWidth() {
        return mWidth;
    }

    @Override
    public int getHeight() {
        return mHeight;
    }

    @Override
    public void loadRegion(int id, int sampleSize, Rect sampleRect) {
        // Requests made before the init task delivers a decoder are dropped, not queued.
        if (mDecoder != null) {
            loadTask = new LoadTask(id, sampleSize, sampleRect).execute();

        }
    }


    private class InitTask extends AsyncTask<InputStream, Void, BitmapRegionDecoder> {
        private final InputStream mStream;

        InitTask(InputStream stream) {
            mStream = stream;
        }

        @Override
        protected void onCancelled(BitmapRegionDecoder decoder) {
            try {
                mStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected BitmapRegionDecoder doInBackground(InputStream... params) {
            if (!isCancelled()) {
                InputStream is = params[0];
                BitmapRegionDecoder decoder = null;
                try {
                    // For a file stream available() gives the bytes left, so a 3,145,728-byte file
                    // gives 3.0; this value is what obtainImgQuality passes to Util.isLowMemory.
                    currentImgSize=(is.available() / (1024.0 * 1024));
                    decoder = BitmapRegionDecoder.newInstance(is, false);
                } catch (final OutOfMemoryError e) {
                    Util.mapPoit("wbdebug---图片内存溢出"+e.getMessage());
                    // On OutOfMemoryError the file is reopened from uri and decoded once more; a
                    // second failure leaves decoder null.
                    if (!isCancelled()) {
                        try {
                            is.close();
                            is = new FileInputStream(uri);
                            currentImgSize=(is.available() / (1024.0 * 1024));
                            decoder = BitmapRegionDecoder.newInstance(is, false);
                        } catch (Exception e1) {
                            Util.mapPoit("wbdebug---图片类初始化异常"+e1.getMessage());
                            e1.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Util.mapPoit("wbdebug---图片类初始化异常"+e.getMessage());
                } finally {
                    try {
                        // Closes whichever stream is currently referenced, which is the reopened
                        // one after a retry.
                        is.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Util.mapPoit("wbdebug---图片类初始化异常"+e.getMessage());
                    }
                }
                return decoder;
            }
            return null;
        }

        @Override
        protected void onPostExecute(BitmapRegionDecoder decoder) {
            // If recycle has already run, the decoder is not stored; dispatchInited fires only for
            // a non-null decoder, so a failed init never notifies listeners.
            if (!mRecyled) {
                mDecoder = decoder;
                if (mDecoder != null) {
                    mWidth = mDecoder.getWidth();
                    mHeight = mDecoder.getHeight();
                    dispatchInited();
                }
            }
        }
    }

    private class LoadTask extends AsyncTask<Void, Void, Bitmap> {

        private int mId;
        private int mSampleSize;
        private Rect mSampleRect;
        /**
         * Records that the first decode ran out of memory, so onPostExecute can broadcast
         * ACTION_MEMORY_LOW.
         */
        private boolean mHitOom;

        public LoadTask(int id, int sampleSize, Rect sampleRect) {
            mId = id;
            mSampleSize = sampleSize;
            mSampleRect = sampleRect;
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            if (isCancelled()) {
                return null;
            }
            Bitmap bitmap = null;
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                int sampleSize = obtainImgQuality(mSampleSize, mSampleRect);
                options.inSampleSize = sampleSize;
                // RGB_565 uses two bytes per pixel, half of ARGB_8888, to lower memory per region.
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                options.inJustDecodeBounds = false;
                if (mDecoder != null && !mDecoder.isRecycled()) {
                    bitmap = mDecoder.decodeRegion(mSampleRect, options);
                }
            } catch (final OutOfMemoryError e) {
                Util.mapPoit("wbdebug---图片内存溢出"+e.getMessage());
                mHitOom = true;
                if (isCancelled()) {
                    return null;
                }
                Runtime.getRuntime().gc();
                int sampleSize = obtainImgQuality(mSampleSize, mSampleRect);
                BitmapFactory.Options options = new BitmapFactory.Options();
                // The retry sample is coarser than the first: 0 or 1 becomes 2, and 3 becomes 6.
                // Doubling it cuts the decoded pixel count to about a quarter.
                if (sampleSize == 0 || sampleSize == 1) {
                    sampleSize = 2;
                } else {
                    sampleSize = sampleSize * 2;
                }
                options.inSampleSize = sampleSize;
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                options.inJustDecodeBounds = false;
                if (mDecoder != null && !mDecoder.isRecycled()) {
                    try {
                        bitmap = mDecoder.decodeRegion(mSampleRect, options);
                    } catch (OutOfMemoryError e1) {
                        // A second OutOfMemoryError is swallowed, so null is returned and nothing
                        // is dispatched.
                        e1.printStackTrace();
                    }
                }

            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            if (bitmap != null) {
                if (mDecoder != null&&!mDecoder.isRecycled()) {
                    if (mHitOom) {
                        BroadcastReceiverUtils.sendBroadcast(mContext,BroadcastReceiverUtils.ACTION_MEMORY_LOW);
                    }
                    // Passes the requested mSampleSize, not the computed one, so listeners see the
                    // scale they asked for.
                    dispatchRegionLoad(mId, mSampleSize, mSampleRect, bitmap);
                }
            }
        }
    }

    //根据区域与屏幕的比例以及内存状况计算采样率
    private   int  obtainImgQuality(int srcSampleSize,Rect rect) {
        // Ratios use the rect's width and height. For example,
        // width 2160 and height 3840 on a 1080x1920 screen give 2 and 2, and the sample is 2×src.
        // A ratio below half a screen rounds to 0 and keeps src. Otherwise the smaller ratio is
        // used.
        int inSampleSize=1;
        int throughout_left=Math.abs(rect.width());
        int throughout_bottom=Math.abs(rect.height());
        // The ratio is rounded, so a 1500-pixel-wide region on a 1080 screen gives 1.39, which
        // rounds to 1.
        int side_width_ratio=(int) Math.round((double) throughout_left/Config.Screenwidth);
        int side_height_ratio=(int) Math.round((double) throughout_bottom/Config.Screenheight);
        if (side_width_ratio==0||side_height_ratio==0){
            inSampleSize=srcSampleSize;
        }else if (side_width_ratio>side_height_ratio){
            if (side_width_ratio>side_height_ratio){
                inSampleSize=side_height_ratio*srcSampleSize;
            }else {
                return  srcSampleSize;
            }
        }else {
            inSampleSize=side_width_ratio*srcSampleSize;
        }

        // Memory levels 0 to 3 multiply the sample by 1 (2 if memoryIsLow), 2, 3 or 4, and any
        // other level leaves it unchanged; for example base 2 at level 2 gives 6.
        if (0==Util.isLowMemory(currentImgSize)){
            if (isMemoryIsLow()){
                inSampleSize =inSampleSize*2;
            }else {
                inSampleSize =inSampleSize;
            }
        }else if (1==Util.isLowMemory(currentImgSize)){
            inSampleSize=inSampleSize*2;
        }else if (2==Util.isLowMemory(currentImgSize)){
            inSampleSize =inSampleSize*3;
        }else if (3==Util.isLowMemory(currentImgSize)){
            inSampleSize =inSampleSize*4;
        }
        return  inSampleSize;
    }

    @Override
    public void recycle() {

        // The decoder is freed only when no task is still unfinished, or when both tasks exist and
        // are already cancelled. Otherwise this call just cancels running tasks, and another call
        // is needed to free it.
        if (((loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) ||
                (initTask != null && initTask.getStatus() != AsyncTask.Status.FINISHED))
                && (loadTask == null || !loadTask.isCancelled() || initTask == null || !initTask.isCancelled())) {
            // Only a RUNNING task is cancelled and its reference cleared; a PENDING one is left as
            // it is.
            if (initTask != null && !initTask.isCancelled() && initTask.getStatus() == AsyncTask.Status.RUNNING){
                initTask.cancel(true);
                initTask = null;
            }
            if (loadTask != null && !loadTask.isCancelled() && loadTask.getStatus() == AsyncTask.Status.RUNNING){
                loadTask.cancel(true);
                loadTask = null;
            }
        }else {
            mRecyled = true;
            if (mDecoder != null) {
                mDecoder.recycle();
                mDecoder = null;
            }

        }
    }

    /**
     * No per-region state is kept, so there is nothing to release for a single region.
     */
    @Override
    public void recycleRegion(int id, int sampleSize, Rect sampleRect) {

    }
}
