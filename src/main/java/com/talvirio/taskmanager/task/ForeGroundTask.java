/*
 * Abstract BaseTask subclass whose getPriority returns the foreground level, value 3, for all its
 * subclasses.
 */
package com.talvirio.taskmanager.task;

import com.talvirio.taskmanager.BaseTask;
import com.talvirio.taskmanager.constants.TaskConstants;

/**
 * 前台优先级任务
 */

public abstract class ForeGroundTask extends BaseTask {

    @Override
    protected int getPriority() {
        return TaskConstants.TaskPriority.PRIORITY_FOREGROUND;
    }

}
