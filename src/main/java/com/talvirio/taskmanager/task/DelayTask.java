/*
 * Abstract BaseTask subclass that reports the delay priority, value 1, for every task derived from
 * it.
 */
package com.talvirio.taskmanager.task;

import com.talvirio.taskmanager.BaseTask;
import com.talvirio.taskmanager.constants.TaskConstants;

/**
 * 延时优先级任务
 */

public abstract class DelayTask extends BaseTask {
    @Override
    protected int getPriority() {
        return TaskConstants.TaskPriority.PRIORITY_DELAY;
    }
}
