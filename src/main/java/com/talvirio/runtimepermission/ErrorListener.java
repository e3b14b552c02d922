package com.talvirio.runtimepermission;

/**
 * 错误报告回调接口
 */
public interface ErrorListener {
    /**
     *
     * @param message 错误信息
     */
    void onError(String message);
}
