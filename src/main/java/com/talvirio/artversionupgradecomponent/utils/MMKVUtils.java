/*
 * Singleton facade over MMKV's default instance storing the download id, the expected MD5 and
 * per-key boolean flags; each accessor fetches MMKV.defaultMMKV() on every call.
 */
package com.talvirio.artversionupgradecomponent.utils;

import android.content.Context;

import com.tencent.mmkv.MMKV;

public class MMKVUtils {

    private MMKVUtils() {
    }

    /**
     * Defers creating the instance until getInstance first runs; JVM class initialization makes
     * that creation happen once.
     */
    private static class Holder {
        private static final MMKVUtils instance = new MMKVUtils();
    }

    public static final MMKVUtils getInstance() {
        return MMKVUtils.Holder.instance;
    }

    /**
     * Must run before any other method here, since MMKV.defaultMMKV() requires MMKV.initialize
     * first.
     */
    public void initMMKV(Context context) {
        MMKV.initialize(context);
    }

    private void encodeLong(String key, long value) {
        MMKV mmkv = MMKV.defaultMMKV();
        mmkv.encode(key, value);
    }

    private long decodeLong(String key) {
        MMKV mmkv = MMKV.defaultMMKV();
        return mmkv.decodeLong(key);
    }

    private long decodeLong(String key, long defalutVal) {
        MMKV mmkv = MMKV.defaultMMKV();
        return mmkv.decodeLong(key, defalutVal);
    }

    private void encodeString(String key, String value) {
        MMKV mmkv = MMKV.defaultMMKV();
        mmkv.encode(key, value);
    }

    private String decodeString(String key) {
        MMKV mmkv = MMKV.defaultMMKV();
        return mmkv.decodeString(key);
    }

    private String decodeString(String key, String defaultVal) {
        MMKV mmkv = MMKV.defaultMMKV();
        return mmkv.decodeString(key, defaultVal);
    }

    /**
     * 获取下载Id，默认-1
     *
     * @return downloadId
     */
    public long readDownloadId() {
        // Returns -1 when no id was saved, which callers treat as no download.
        return decodeLong(DownLoadUtils.KEY_DOWNLOAD_ID, -1);
    }

    /**
     * 保存下载ID
     */
    public void saveDownloadId(long downloadId) {
        encodeLong(DownLoadUtils.KEY_DOWNLOAD_ID, downloadId);
    }

    /**
     * 下载包的媒体文件 MD5
     */
    public String readMD5() {
        // Returns an empty string when unset, which DownLoadUtils treats as skipping the MD5
        // check.
        return decodeString("MD5", "");
    }

    public void saveMD5(String MD5) {
        encodeString("MD5", MD5);
    }

    /**
     * 将该key标记为true
     */
    public void noUpgradesYet(String key) {
        MMKV mmkv = MMKV.defaultMMKV();
        mmkv.encode(key, true);
    }

    /**
     * False for any key never marked by noUpgradesYet.
     */
    public boolean getNoUpgradesCache(String key) {
        MMKV mmkv = MMKV.defaultMMKV();
        return mmkv.decodeBool(key, false);
    }
}
