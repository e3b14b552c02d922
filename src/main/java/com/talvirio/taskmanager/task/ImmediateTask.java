/*
 * Abstract BaseTask subclass for urgent work: it reports immediate priority, value 4, and a fixed
 * running timeout.
 */
package com.talvirio.taskmanager.task;

import android.text.format.DateUtils;

import com.talvirio.taskmanager.BaseTask;
import com.talvirio.taskmanager.constants.TaskConstants;

/**
 * 优先执行 ,设置RunningTimeOut 40S
 */

public abstract class ImmediateTask extends BaseTask {
    /**
     * 40秒
     */
    private final static long TASK_RUNNING_TIMEOUT = 40 * DateUtils.SECOND_IN_MILLIS;

    @Override
    protected int getPriority() {
        return TaskConstants.TaskPriority.PRIORITY_IMMEDIATE;
    }

    /**
     * 40 times DateUtils.SECOND_IN_MILLIS, which is 1000, gives 40000 milliseconds.
     */
    @Override
    protected long getTaskRunningTimeOut() {
        return TASK_RUNNING_TIMEOUT;
    }
}
