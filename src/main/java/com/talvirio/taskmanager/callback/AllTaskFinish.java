/*
 * Single-method callback interface, invoked through finish() with no arguments or result.
 */
package com.talvirio.taskmanager.callback;

/**
 * 所有任务完成的回调
 */

public interface AllTaskFinish {
    void finish();
}
