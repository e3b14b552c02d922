/*
 * Decodes rectangular regions of a large encoded image held in memory, on background threads, and
 * passes the bitmaps to the base loader's dispatch callbacks. init builds one BitmapRegionDecoder
 * from the byte array on a new thread, then records the width and height and calls dispatchInited.
 * loadRegion works only once mDecoder is set, so requests made before init finishes are dropped.
 * Each region is decoded in RGB_565 with a sample size from obtainImgQuality, and after an
 * OutOfMemoryError it is retried once with a larger sample size. recycle cancels pending work
 * through the shared CompositeDisposable, marks the loader recycled and frees the decoder.
 */
package com.talvirio.classroom.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;

import com.welravel.base.utils.BroadcastReceiverUtils;
import com.welravel.base.utils.Config;
import com.talvirio.whiteboard.helper.utils.ImageRegionLoader;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class HugeImageRegionLoader extends ImageRegionLoader {

    /**
     * Replaced on each decode attempt inside init's worker so that the finally block closes the
     * stream made last.
     */
    private InputStream inputStream;
    private BitmapRegionDecoder mDecoder;
    /**
     * Set on the first init call and never reset, so later calls do nothing even when the first
     * attempt produced no decoder.
     */
    private boolean mIniting;
    /**
     * Set by recycle so that a decoder finishing after recycle is not installed.
     */
    private boolean mRecyled;
    /**
     * Both stay 0 until the decoder has been installed.
     */
    private int mWidth, mHeight;
    /**
     * Holds the init subscription and every region-load subscription so recycle can cancel them
     * all; once disposed, RxJava disposes anything added afterwards straight away.
     */
    private CompositeDisposable disposable = new CompositeDisposable();
    /**
     * Fixed at construction; when Util.isLowMemory returns level 0, it raises the memory
     * multiplier in obtainImgQuality from 1 to 2.
     */
    private boolean memoryIsLow;
    private byte[] data;
    /**
     * Size of the encoded data in MiB, set during init and passed to Util.isLowMemory; 0 until
     * init has run.
     */
    private double currentImgSize;
    private Context mContext;

    /**
     * The array is kept by reference and read later on init's worker thread.
     */
    public HugeImageRegionLoader(Context mContext,byte[] data, boolean memoryIsLow) {
        this.mContext = mContext;
        this.data = data;
        this.memoryIsLow = memoryIsLow;
        this.currentImgSize = 0;
    }

    public boolean isMemoryIsLow() {
        return memoryIsLow;
    }

    @Override
    public void init() {
        if (!mIniting) {
            mIniting = true;
            try {
                // With null or empty data nothing is scheduled, so dispatchInited is never called.
                if (null != data && data.length > 0) {
                    disposable.add(Observable.create(new ObservableOnSubscribe<BitmapRegionDecoder>() {
                        @Override
                        public void subscribe(ObservableEmitter<BitmapRegionDecoder> emitter) throws Exception {
                            try {
                                inputStream = new ByteArrayInputStream(data);
                                // available() on a fresh ByteArrayInputStream is the whole array
                                // length, so 5,242,880 bytes give 5.0.
                                currentImgSize = inputStream.available() / 1024.0 / 1024.0;
                                BitmapRegionDecoder decoder = BitmapRegionDecoder.newInstance(inputStream, false);
                                // A null decoder emits nothing, so init ends without any callback.
                                if (null != decoder) {
                                    emitter.onNext(decoder);
                                }
                            } catch (OutOfMemoryError e) {
                                Util.mapPoit("lixiaoming---图片内存溢出"+e.getMessage());
                                // 内存溢出后再尝试创建一次解码器
                                try {
                                    // The single retry after OutOfMemoryError uses the same bytes;
                                    // if it fails too, the failure is only logged.
                                    inputStream = new ByteArrayInputStream(data);
                                    currentImgSize = inputStream.available() / 1024.0 / 1024.0;
                                    BitmapRegionDecoder decoder = BitmapRegionDecoder.newInstance(inputStream, false);
                                    if (null != decoder) {
                                        emitter.onNext(decoder);
                                    }
                                } catch (Exception exception) {
                                    Util.mapPoit("lixiaoming---图片类初始化异常"+exception.getMessage());
                                    exception.printStackTrace();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Util.mapPoit("lixiaoming---图片类初始化异常"+e.getMessage());
                            } finally {
                                try {
                                    inputStream.close();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Util.mapPoit("lixiaoming---图片类初始化异常"+e.getMessage());
                                }
                            }
                        }
                    })
                            .subscribeOn(Schedulers.newThread())
                            .observeOn(Schedulers.newThread())
                            .subscribe(new Consumer<BitmapRegionDecoder>() {
                                @Override
                                public void accept(BitmapRegionDecoder bitmapRegionDecoder) throws Exception {
                                    // A decoder that arrives after recycle is ignored rather than
                                    // stored.
                                    if (bitmapRegionDecoder != null && !mRecyled) {
                                        mDecoder = bitmapRegionDecoder;
                                        if (mDecoder != null) {
                                            mWidth = mDecoder.getWidth();
                                            mHeight = mDecoder.getHeight();
                                            // Runs on the new observer thread, not the main
                                            // thread.
                                            dispatchInited();
                                        }
                                    }
                                }
                            }));
                }
            } catch (Exception e) {
                e.printStackTrace();
                Util.mapPoit("lixiaoming---白板类初始化失败"+e.getMessage());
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
    public void recycleRegion(int id, int sampleSize, Rect sampleRect) {
    }

    @Override
    public void loadRegion(int id, int sampleSize, Rect sampleRect) {
        // With no decoder yet, the request is dropped and dispatchRegionLoad is never called for
        // it.
        if (null != mDecoder) {
            disposable.add(Observable.create(new ObservableOnSubscribe<Bitmap>() {
                @Override
                public void subscribe(ObservableEmitter<Bitmap> emitter) throws Exception {
                    try {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // The sample size combines the caller's sampleSize with screen ratio and
                        // memory level.
                        int quality = obtainImgQuality(sampleSize, sampleRect);
                        options.inSampleSize = quality;
                        // RGB_565 uses 2 bytes per pixel, half of ARGB_8888.
                        options.inPreferredConfig = Bitmap.Config.RGB_565;
                        options.inJustDecodeBounds = false;
                        // The local copy keeps this decode working on one reference even if
                        // recycle sets mDecoder to null meanwhile.
                        BitmapRegionDecoder decoder = mDecoder;
                        if (null != decoder && !decoder.isRecycled()) {
                            Bitmap bitmap = decoder.decodeRegion(sampleRect, options);
                            if (null != bitmap) {
                                emitter.onNext(bitmap);
                            }
                        }
                    } catch (OutOfMemoryError outOfMemoryError) {
                        Util.mapPoit("lixiaoming---图片内存溢出"+outOfMemoryError.getMessage());
                        // The low-memory broadcast and a GC request come before the retry.
                        BroadcastReceiverUtils.sendBroadcast(mContext, BroadcastReceiverUtils.ACTION_MEMORY_LOW);
                        Runtime.getRuntime().gc();
                        // 内存溢出后加大采样率重新解码
                        int quality = obtainImgQuality(sampleSize, sampleRect);
                        // A sample size of 0 or 1 becomes 2; any larger value is doubled, so 3
                        // becomes 6.
                        if (quality == 0 || quality == 1) {
                            quality = 2;
                        } else {
                            quality = quality * 2;
                        }
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inSampleSize = quality;
                        options.inPreferredConfig = Bitmap.Config.RGB_565;
                        options.inJustDecodeBounds = false;
                        BitmapRegionDecoder decoder = mDecoder;
                        if (null != decoder && !decoder.isRecycled()) {
                            try {
                                Bitmap bitmap = decoder.decodeRegion(sampleRect, options);
                                if (null != bitmap) {
                                    emitter.onNext(bitmap);
                                }
                            } catch (OutOfMemoryError | IllegalStateException e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                }
            })
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Bitmap>() {
                        @Override
                        public void accept(Bitmap bitmap) throws Exception {
                            // A bitmap that finishes after recycle is not dispatched.
                            if (null != bitmap && mDecoder != null && !mDecoder.isRecycled()) {
                                dispatchRegionLoad(id, sampleSize, sampleRect, bitmap);
                            }
                        }
                    }));
        }
    }

    @Override
    public void recycle() {
        if (null != disposable && !disposable.isDisposed()) {
            disposable.dispose();
        }
        // Set before freeing the decoder so that a pending init consumer skips installing it.
        mRecyled = true;

        if (mDecoder != null) {
            mDecoder.recycle();
            mDecoder = null;
        }
    }

    // 根据区域与屏幕的比例以及内存状况计算采样率
    private int obtainImgQuality(int sampleSize, Rect sampleRect){
        // The result is sampleSize times the smaller screen ratio, times a memory multiplier. For
        // a 3000x1500 region on a 1080x1920 screen with sampleSize 2, the ratios round to 3 and 1;
        // the smaller one gives 2×1=2, and level 0 without memoryIsLow gives 2×1=2.
        int quality;
        // The region's width and height are compared with the screen.
        int imgW = sampleRect.width();
        int imgH = sampleRect.height();
        // abs keeps an inverted Rect from giving negative ratios.
        imgW = Math.abs(imgW);
        imgH = Math.abs(imgH);
        // Ratio of the region size to the screen, rounded; width 3000 on a 1080-wide screen gives
        // round(2.78) = 3.
        int widthQuality = (int) Math.round(imgW / Double.valueOf(Config.Screenwidth));
        int heightQuality = (int) Math.round(imgH / Double.valueOf(Config.Screenheight));
        // Levels 0 to 3 from Util.isLowMemory map to multipliers 1 or 2, then 2, 3 and 4; any
        // other level uses 1.
        if (0 == Util.isLowMemory(currentImgSize)){
            if (isMemoryIsLow()){
                quality = 2;
            } else {
                quality = 1;
            }
        } else if (1 == Util.isLowMemory(currentImgSize)){
            quality = 2;
        } else if (2 == Util.isLowMemory(currentImgSize)){
            quality = 3;
        } else if (3 == Util.isLowMemory(currentImgSize)){
            quality = 4;
        } else {
            quality = 1;
        }
        // If either ratio rounds to 0, meaning a region under half the screen in that dimension,
        // the screen scaling is skipped entirely.
        if (0 != widthQuality && 0 != heightQuality) {
            if (widthQuality <= heightQuality) {
                sampleSize = sampleSize * widthQuality;
            } else if (widthQuality > heightQuality) {
                sampleSize = sampleSize * heightQuality;
            }
        }
        sampleSize = sampleSize * quality;
        return sampleSize;
    }
}
