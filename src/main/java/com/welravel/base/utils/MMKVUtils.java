package com.welravel.base.utils;

import android.content.Context;
import android.text.TextUtils;

import com.welravel.base.BaseApp;
import com.tencent.mmkv.MMKV;

public class MMKVUtils {
    /**
     * Keys kept in the default MMKV store.
     */
    public static final String BADGE_NUM = "BadgeNumber";

    public static final String LINK_TIME_KEY = "link_time";

    /**
     * volatile so the unlocked check in initialize sees a directory set by another thread.
     */
    private volatile String mmkvDir;

    private static class Holder {
        private static final MMKVUtils instance = new MMKVUtils();
    }

    private MMKVUtils() {

    }

    /**
     * Holder idiom: the single instance is created on first call, thread-safely, by class
     * initialization.
     */
    public final static MMKVUtils getInstance() {
        return MMKVUtils.Holder.instance;
    }

    /**
     * 初始化MMKV
     * @param context 上下文
     */
    public void initMMKV(Context context) {
        // The empty check is repeated under the lock so concurrent first calls initialize MMKV
        // only once.
        synchronized (this) {
            if (TextUtils.isEmpty(mmkvDir)) {
                mmkvDir = MMKV.initialize(context);
                LoggerUtil.i(mmkvDir);
            }
        }
    }

    /**
     * 初始化MMKV
     */
    private void initialize() {
        // Lazy fallback to BaseApp.getApplication(), so every accessor works even if initMMKV was
        // never called. Each accessor below calls this first.
        if (TextUtils.isEmpty(mmkvDir)) {
            initMMKV(BaseApp.getApplication());
        }
    }

    /**解码一个值
     * @param key
     * @return
     */
    public String decodeString(String key) {
        initialize();
        // All accessors use the default MMKV instance, so every key shares one store.
        return MMKV.defaultMMKV().decodeString(key);
    }

    /**解码一个值
     * @param key
     * @param defValue
     * @return
     */
    public String decodeString(String key, String defValue) {
        initialize();
        return MMKV.defaultMMKV().decodeString(key, defValue);
    }

    /**保存一个值
     * @param key
     * @param value
     */
    public void encodeString(String key, String value) {
        initialize();
        MMKV.defaultMMKV().encode(key, value);
    }

    /**解码一个值
     * @param key
     * @return
     */
    public boolean decodeBoolean(String key) {
        initialize();
        // A missing key yields MMKV's own default. Use the defValue overload when that must be
        // distinguished from a stored value.
        return MMKV.defaultMMKV().decodeBool(key);
    }

    /**解码一个值
     * @param key
     * @param defValue
     * @return
     */
    public boolean decodeBoolean(String key, boolean defValue) {
        initialize();
        return MMKV.defaultMMKV().decodeBool(key, defValue);
    }

    /**保存一个值
     * @param key
     * @param value
     */
    public void encodeBoolean(String key, boolean value) {
        initialize();
        MMKV.defaultMMKV().encode(key, value);
    }

    /**判断是否包含该Key
     * @param key
     * @return
     */
    public boolean isContainsKey(String key) {
        initialize();
        return MMKV.defaultMMKV().containsKey(key);
    }

    /**移除一个值
     * @param key
     */
    public void removeByKey(String key) {
        initialize();
        MMKV.defaultMMKV().removeValueForKey(key);
    }

    /**移除多个值
     * @param keys
     */
    public void removeKeys(String... keys) {
        initialize();
        MMKV.defaultMMKV().removeValuesForKeys(keys);
    }

    /**保存一个值
     * @param key
     * @param value
     */
    public void encodeLong(String key, long value) {
        initialize();
        MMKV.defaultMMKV().encode(key, value);
    }

    /**解析一个值
     * @param key
     * @return
     */
    public long decodeLong(String key) {
        initialize();
        return MMKV.defaultMMKV().decodeLong(key);
    }

    /**解析一个值
     * @param key
     * @param defValue
     * @return
     */
    public long decodeLong(String key, long defValue) {
        initialize();
        return MMKV.defaultMMKV().decodeLong(key, defValue);
    }

    /**保存一个值
     * @param key
     * @param value
     */
    public void encodeInt(String key, int value) {
        initialize();
        MMKV.defaultMMKV().encode(key, value);
    }

    /**解析一个值
     * @param key
     * @return
     */
    public int decodeInt(String key) {
        initialize();
        return MMKV.defaultMMKV().decodeInt(key);
    }

    /**解析一个值
     * @param key
     * @param defValue
     * @return
     */
    public int decodeInt(String key, int defValue) {
        initialize();
        return MMKV.defaultMMKV().decodeInt(key, defValue);
    }
}
