package com.talvirio.taskmanager.callback;

import com.talvirio.taskmanager.exception.YQException;

/**
 * 任务生命周期
 */

public interface ITaskLifeCycle {
    /**
     * 任务开始执行前回调
     */
    void onPreExecute();

    /**
     * 执行具体任务，**请不要忘记忽略InterruptedException**
     */
    void doTask() throws YQException, InterruptedException;

    /***
     * 任务执行完毕回调
     */
    void success();

    /**
     * 执行进度改变值回调
     * @param mValue value
     * @param mProgress progress
     */
    void onProgressChanged(Object mValue, int mProgress);

    /***
     *  任务执行失败回调
     * @param msg Exception Messsage or Exception class name
     */
    void fail(String msg);
}
