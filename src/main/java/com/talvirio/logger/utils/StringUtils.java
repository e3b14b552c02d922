/*
 * Cuts a dotted namespace down to a short Logcat tag.
 */
package com.talvirio.logger.utils;

import android.text.TextUtils;

public final class StringUtils {

    private StringUtils() {
    }

    /**
     * Logcat 标签：取命名空间按 "." 分隔后的最后 layer 段，
     * 例如 ("com.talvirio.logger.externs.AndroidCrashHandler", 1) → "AndroidCrashHandler"，
     * layer 为 2 时 → "externs.AndroidCrashHandler"。没有 "." 的命名空间原样返回。
     */
    public static String getTagLayer(String namespace, int layer) {
        // A null or empty namespace yields the tag "Logger".
        if (TextUtils.isEmpty(namespace)) {
            return "Logger";
        }
        if (layer < 1) {
            layer = 1;
        }
        int end = namespace.length();
        int start = end;
        // Each pass moves start back to the previous dot, searching from start - 1 to skip the dot
        // already found; ("a.b.c", 2) finds dots at 3 and then 1 and returns "b.c", while ("a.b",
        // 3) runs out of dots and returns "a.b".
        for (int i = 0; i < layer; i++) {
            int dot = namespace.lastIndexOf('.', start - 1);
            if (dot < 0) {
                return namespace;
            }
            start = dot;
        }
        String tag = namespace.substring(start + 1);
        // A trailing dot, as in "a.b.", leaves an empty tail, so the whole namespace is returned.
        return tag.isEmpty() ? namespace : tag;
    }
}
