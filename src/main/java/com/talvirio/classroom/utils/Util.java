/*
 * Static helpers for an Android classroom app: a shared thread pool, bitmap and drawable release,
 * resource URIs, a heap headroom check, an image validity test, screen and device checks, and
 * readFile. isRealImage chains getImageType, which hex-encodes a file's first bytes via
 * bytesToHexString, with imageIsBad, which reads only image bounds. readFile reads a layout JSON
 * file and a key file on io threads and combines both results into one FileBean delivered on the
 * main thread. Only the executor is shared state.
 */
package com.talvirio.classroom.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welravel.base.files.FileManager;
import com.welravel.base.utils.Config;
import com.talvirio.classroom.bean.FileBean;
import com.talvirio.classroom.bean.ImKeyBean;
import com.talvirio.classroom.bean.LayoutJavaBean;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class Util {

    public static final int tvWidth = 1920;

    public static final int tvHeight = 1080;
    private static final String TAG = "SDK_Sample.Util";
    private static int COREPOOLSIZE = 10 * 2;
    private static int MAXIMUMPOOLSIZE = (int) (10 * 2 * 3.2);
    private static int KEEPALIVETIME = 3;
    /**
     * 20 core threads and a maximum of 64 ((int) 64.0). ThreadPoolExecutor adds threads beyond the
     * core only when the queue refuses a task, and this LinkedBlockingQueue has no bound, so at
     * most 20 threads run and further tasks wait in the queue.
     */
    public static ThreadPoolExecutor executor = new ThreadPoolExecutor(COREPOOLSIZE, MAXIMUMPOOLSIZE, KEEPALIVETIME, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());


    /**
     * Null runnables are ignored; others are queued on the shared executor.
     */
    public static void postAsync(Runnable runnable) {
        if (runnable != null) {
            executor.execute(runnable);
        }
    }

    /**
     * Returns only the density scale factor from the display metrics.
     */
    public static float getDisplayMetrics(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.density;
    }

    /**
     * Skips null and already recycled bitmaps, so repeated or null entries are harmless; a
     * recycled bitmap must not be drawn again.
     */
    public static void destoryBitmaps(Bitmap... bitmaps) {
        if (bitmaps != null && bitmaps.length > 0) {
            for (Bitmap bitmap : bitmaps) {
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
        }
    }

    /**
     * Only detaches each drawable's callback so it stops referring to its view; no bitmap memory
     * is freed.
     */
    public static void destoryDrawable(Drawable... drawables) {
        if (drawables != null && drawables.length > 0) {
            for (Drawable drawable : drawables) {
                if (drawable != null) {
                    drawable.setCallback(null);
                }
            }
        }
    }

    public static Uri getUriByDrawableRes(Resources resources, int resId) {
        return Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE +
                "://" + resources.getResourcePackageName(resId)
                + '/' + resources.getResourceTypeName(resId)
                + '/' + resources.getResourceEntryName(resId));
    }

    public static Uri getUriByMipmapRes(Resources resources, int resId) {
        return Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE +
                "://" + resources.getResourcePackageName(resId)
                + '/' + resId);
    }

    /**
     * 检测剩余的内存并返回
     *
     * @param lowMemoryBoundary jvm内存警戒水位线，单位：M
     * @return 0~3，数值越大剩余内存越少
     */
    public static int isLowMemory(double lowMemoryBoundary) {
        double free = Runtime.getRuntime().freeMemory();
        double max = Runtime.getRuntime().maxMemory();
        double total = Runtime.getRuntime().totalMemory();
        // Headroom in MB divided by four, where used = total - free and headroom = max - used.
        // Example: max 512, total 256, free 56 gives used 200, headroom 312 and remain 78.
        double remain = (max / (1024 * 1024) - (total / (1024 * 1024) - free / (1024 * 1024))) / 4;
        // 0 when remain is at least twice the boundary, 1 when it is above the boundary but below
        // twice it, 2 only on exact equality, 3 otherwise. With remain 78 and boundary 50: 78 <
        // 100 and 78 > 50, so 1. Levels 2 and 3 also request garbage collection.
        if (remain >= lowMemoryBoundary * 2) {
            return 0;
        } else if (remain < lowMemoryBoundary * 2 && remain > lowMemoryBoundary) {
            return 1;
        } else if (remain == lowMemoryBoundary) {
            Runtime.getRuntime().gc();
            return 2;
        } else {
            Runtime.getRuntime().gc();
            return 3;
        }
    }

    /**
     * False for an empty path, an unreadable file, a header that is not in getImageType's table,
     * or bounds the decoder cannot read.
     */
    public static boolean isRealImage(String imagePath) {
        if (TextUtils.isEmpty(imagePath)) return false;

        String type = getImageType(imagePath);
        if (TextUtils.isEmpty(type)) return false;

        return !imageIsBad(imagePath);
    }

    private static boolean imageIsBad(String filePath) {
        if (TextUtils.isEmpty(filePath)) return true;
        //解码图片会比较费内存，此处用其他方法进行判断
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Reads only the header, so no pixel memory is allocated; the decoder leaves outWidth and
        // outHeight at -1 when it cannot read the file.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        if (options.mCancel || options.outWidth == -1 || options.outHeight == -1) {
            return true;
        }
        return false;
    }

    /**
     * On a match this returns the whole eight-character hex string of the first four bytes, not
     * the mapped type name; isRealImage only tests it for emptiness. A missing file is caught and
     * gives null.
     */
    private static String getImageType(String filePath) {
        Map<String, String> imageMap = new HashMap<>();
        imageMap.put("FFD8", "jpg");
        imageMap.put("FFD9", "jpeg");
        imageMap.put("8950", "png");
        InputStream is = null;
        try {
            is = new FileInputStream(new File(filePath));
            byte[] b = new byte[4];
            is.read(b, 0, b.length);
            String flag = bytesToHexString(b);
            if (imageMap.containsKey(flag.substring(0, 4))) {
                return flag;
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    private static String bytesToHexString(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder();
        if (src == null || src.length <= 0) {
            return null;
        }
        for (int i = 0; i < src.length; i++) {
            int v = src[i] & 0xFF;
            String hv = Integer.toHexString(v).toUpperCase();
            // Zero-pads so each byte takes two characters, e.g. 0x0A becomes "0A", which keeps
            // substring(0, 4) aligned to the first two bytes.
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        System.out.println(stringBuilder.toString());
        return stringBuilder.toString();
    }

    /**
     * 手机屏幕对角线与电视屏幕对角线之比
     */
    public static double phoneToTv() {
        // The fixed 1920x1080 diagonal is about 2202.9, so a 1280x720 phone gives about 1468.6 /
        // 2202.9 ≈ 0.667. A non-positive Config size gives 0.
        double tvRatio = obtainDiagona(tvWidth, tvHeight);
        double phoneRatio = obtainDiagona(Config.Screenwidth, Config.Screenheight);
        return phoneRatio / tvRatio;
    }


    private static double obtainDiagona(int width, int height) {
        if (width > 0 && height > 0) {
            return Math.sqrt(Math.pow(width, 2) + Math.pow(height, 2));
        } else {
            return 0;
        }
    }

    public static void mapPoit(String... point) {
        if (point != null && point.length > 0) {
            for (int i = 0; i < point.length; i++) {
            }
        }
    }

    /**
     * 判断推荐机型
     */
    public static boolean isRecommendedModel() {
        String model = Build.MODEL;
        if (TextUtils.isEmpty(model)) return false;
        return model.equals("BTV-DL09") ||
                model.equals("CMR-W09") ||
                model.equals("BTV-W09") ||
                model.equals("SM-T827V") ||
                model.equals("CMR-AL19");
    }

    /**
     * True for the large and xlarge size classes, because the masked size value is compared with
     * SCREENLAYOUT_SIZE_LARGE.
     */
    public static boolean isTabletDevice(Context activityContext) {
        return (activityContext.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >=
                Configuration.SCREENLAYOUT_SIZE_LARGE;
    }


    /**
     * Rounds up to a multiple of align: 1921 with align 16 gives (1921+15)/16*16 = 1936, while
     * 1920 stays 1920. An align of 0 throws ArithmeticException.
     */
    public static int alignWidth(int pictureWidth, int align) {
        return (pictureWidth + align - 1) / align * align;
    }

    public static Observable<FileBean> readFile(String jsonPath, String imkeyPath) {
        Observable<FileBean> layoutObservable;
        // A FileBean is emitted only after each source has emitted once. If the layout file reads
        // as empty, that source emits an empty list. Both file reads are moved to io by
        // subscribeOn.
        layoutObservable = Observable.zip(Observable.create((ObservableEmitter<List<LayoutJavaBean>> e)
                -> {
            if (!TextUtils.isEmpty(jsonPath)) {
                String json = FileManager.readFileBySDCard2(jsonPath);
                if (!TextUtils.isEmpty(json)) {
                    Gson gson = new Gson();
                    List<LayoutJavaBean> layoutList = gson.fromJson(json, new TypeToken<LinkedList<LayoutJavaBean>>() {
                    }.getType());
                    e.onNext(layoutList);
                } else {
                    e.onNext(new LinkedList<>());
                }
            } else {
                e.onNext(new LinkedList<>());
            }
        }).subscribeOn(Schedulers.io()), Observable.create((ObservableEmitter<List<ImKeyBean>> e) -> {
            if (!TextUtils.isEmpty(imkeyPath)) {
                // If opening the file throws, Observable.create turns the exception into onError,
                // so the zipped stream fails and emits no FileBean.
                String path = FileManager.getFolderName() + FileManager.resetFileName(imkeyPath);
                File file = new File(path);
                InputStreamReader inputReader = new InputStreamReader(new FileInputStream(file));
                BufferedReader bufReader = new BufferedReader(inputReader);
                List<ImKeyBean> imkeyBeanList = new LinkedList<>();
                try {
                    String line;
                    while ((line = bufReader.readLine()) != null) {
                        if (line.length() == 0) continue;
                        // Each non-empty line needs at least four space-separated fields: fields
                        // 0, 1 and 3 pass through as text and field 2 is Base64-decoded to bytes.
                        // A shorter line throws and ends the stream with an error.
                        String[] temp = line.split(" ");
                        byte[] bytes = Base64.decode(temp[2], Base64.DEFAULT);
                        imkeyBeanList.add(new ImKeyBean(temp[0], temp[1], temp[3], bytes));
                    }
                } finally {
                    bufReader.close();
                    inputReader.close();
                }
                e.onNext(imkeyBeanList);
            } else {
                e.onNext(new LinkedList<>());
            }
        }).subscribeOn(Schedulers.io()), (s1, s2) -> {
            // s1 is the layout list and s2 the key list, in the order the sources are passed to
            // zip.
            FileBean bean = new FileBean();
            bean.setImkeyList(s2);
            bean.setLayoutList(s1);
            return bean;
        }).observeOn(AndroidSchedulers.mainThread());
        // Cold: nothing is read until subscription, and the result or error is delivered on the
        // main thread.
        return layoutObservable;
    }

}
