/*
 * Defines the lifecycle hooks a queued task fills in, plus the priority and timeout the executor
 * reads when the task is added. Only doTask is required; the other hooks default to doing nothing.
 */
package com.talvirio.taskmanager;

import com.talvirio.taskmanager.callback.ITaskLifeCycle;
import com.talvirio.taskmanager.constants.TaskConstants;
import com.talvirio.taskmanager.exception.YQException;

/**
 * 任务基类。交给 {@link ConcurrenceExcutor#addTask(BaseTask)} 后在工作线程上依次执行
 * onPreExecute → doTask → success()；任何一步抛出异常或运行超时则改为 fail(msg)。
 * 回调都在工作线程上，需要刷新界面时自行切到主线程。
 */
public abstract class BaseTask implements ITaskLifeCycle {

    /**
     * 优先级，数值越大越先执行（同优先级按加入顺序）
     */
    protected int getPriority() {
        // Read once when the task is added, so changing it later does not reorder a task already
        // queued.
        return TaskConstants.TaskPriority.PRIORITY_NORMAL;
    }

    /**
     * 运行超时（毫秒），超时则中断任务并 fail；0 或负数表示不限时
     */
    protected long getTaskRunningTimeOut() {
        // Also read once at add time; the time spent in onPreExecute does not count toward it.
        return 0;
    }

    /**
     * 任务所属的目标分组，默认属于全部任务
     */
    protected String getmTaskTraget() {
        return TaskConstants.ALL_TASK;
    }

    @Override
    public void onPreExecute() {
    }

    /**
     * Must let InterruptedException out, or the timeout cannot stop it.
     */
    @Override
    public abstract void doTask() throws YQException, InterruptedException;

    @Override
    public void success() {
    }

    @Override
    public void onProgressChanged(Object mValue, int mProgress) {
    }

    /**
     * Also called when onPreExecute throws, in which case doTask never runs.
     */
    @Override
    public void fail(String msg) {
    }
}
