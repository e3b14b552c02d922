/*
 * Helpers for the image loader: proxies that move callback calls onto the main thread, an SD card
 * check, and file-type detection from a file's leading bytes. The callback proxies post every call
 * through GlobalConfig's main handler, so GlobalConfig must be set up before they are used.
 * getRealType relies on bytesToHexString to turn the first four bytes into hex, which it then
 * matches against known signatures.
 */
package com.talvirio.imageloader.base;

import android.os.Environment;

import com.talvirio.imageloader.base.callback.BigLoadCallBack;
import com.talvirio.imageloader.base.callback.LoadCallBack;
import com.talvirio.imageloader.base.config.GlobalConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;

public class ImageloaderUtils {

    public static LoadCallBack getLoadCallBackProxy(LoadCallBack callBack){
        // The proxy implements the interfaces that the callback's own class declares directly.
        return (LoadCallBack)Proxy.newProxyInstance(LoadCallBack.class.getClassLoader(),
                callBack.getClass().getInterfaces(), (o2, method, objects) -> {
                    // Each call is posted rather than run in place, so the real callback runs
                    // later on the main thread, in posting order.
                    runOnUIThread(()->{
                        try {
                            // An exception thrown by the callback arrives wrapped in
                            // InvocationTargetException and is only printed, so it does not escape
                            // onto the main thread.
                            method.invoke(callBack,objects);
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        } catch (InvocationTargetException e) {
                            e.printStackTrace();
                        }
                    });
                    // Returns null at once because the real call has not run yet, so callback
                    // methods must return void; a primitive return type would make the proxy
                    // throw.
                    return null;
                }
        );
    }

    /**
     * The same posting proxy as above, built for the large-image callback.
     */
    public static BigLoadCallBack getBigLoadCallBackProxy(BigLoadCallBack callBack){
        return (BigLoadCallBack)Proxy.newProxyInstance(BigLoadCallBack.class.getClassLoader(),
                callBack.getClass().getInterfaces(), (o2, method, objects) -> {
                    runOnUIThread(()->{
                        try {
                            method.invoke(callBack,objects);
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        } catch (InvocationTargetException e) {
                            e.printStackTrace();
                        }
                    });
                    return null;
                }
        );
    }

    /**
     * 主线程执行
     * @param runnable
     */
    public static void runOnUIThread(Runnable runnable){
        GlobalConfig.getMainHandler().post(runnable);
    }

    /**
     * SDCard是否存
     * @return
     */
    public static boolean isSDCardEnable(){
        // True only in the fully mounted state; read-only media counts as unavailable.
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            return true;
        }
        return false;
    }

    /**
     * 用来判断图片类型
     * @param file
     * @return
     */
    public static String getRealType(File file){
        String suffix = "";
        // A missing file yields the empty string.
        if (!file.exists()) {
            return suffix;
        }
        // A name ending in lower-case .gif is trusted without reading the file; every other file
        // is identified by its content.
        if (file.getName().endsWith(".gif")) {
            suffix = "gif";
            return suffix;
        }

        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(file);
            // Four bytes cover the longest signature checked below.
            byte[] b = new byte[4];
            try {
                // A file shorter than four bytes leaves the rest of the array as zeros.
                inputStream.read(b, 0, b.length);
            } catch (IOException e) {
                e.printStackTrace();
                return suffix;
            }
            // Integer.toHexString produces lower-case hex, so the string is upper-cased to match
            // the constants.
            String type = bytesToHexString(b).toUpperCase();
            if (type.contains("FFD8FF")) { // JPEG (jpg)
                suffix = "jpg";
            }else if (type.contains("89504E47")){ // PNG (png)
                suffix = "png";
            }else if (type.contains("47494638")){ // GIF (gif)
                suffix = "gif";
            }else if (type.contains("49492A00")){ // TIFF (tif)
                suffix = "tif";
            }else if (type.contains("424D")){ // Windows Bitmap(bmp)
                suffix = "bmp";
            }else {
                // unknown header: hand back the raw hex of the first bytes
                suffix = type;
            }

        } catch (Exception e) {
            // A file that cannot be opened is printed and leaves the empty string as the result.
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return suffix;
    }


    /**
     * byte[]转成Hex
     * @param src
     * @return
     */
    public static String bytesToHexString(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder();
        // Null or empty input returns null rather than an empty string.
        if (src == null || src.length <= 0) {
            return null;
        }
        for (int i = 0; i < src.length; i++) {
            // Masking turns a signed byte into 0–255, e.g. -1 becomes 255 and prints as ff rather
            // than ffffffff.
            int v = src[i] & 0xFF;
            String hv = Integer.toHexString(v);
            // Pads single hex digits, so 10 becomes 0a and every byte yields exactly two
            // characters.
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }


}
