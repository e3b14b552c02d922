package com.talvirio.taskmanager.callback;

import com.talvirio.taskmanager.runnable.WorkerRunnable;

/**
 * 线程池控制接口
 */

public interface IThreadPoolStrategy {
    /**
     * after exec
     * @param isSuccess isFinish
     */
    void exeFinished(boolean isSuccess);

    /**
     * 是否有空闲线程
     */
    boolean isFree();

    /**
     * 给WorkerRunnable分配线程
     * @param r WorkerRunnable
     */
    void execute(WorkerRunnable r);

    /**
     *
     * @return 是否强制执行
     */
    boolean isCanFroceExec();
}
