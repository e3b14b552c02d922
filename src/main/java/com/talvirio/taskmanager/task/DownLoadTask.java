package com.talvirio.taskmanager.task;

import com.talvirio.taskmanager.BaseTask;

/**
 * downLoad Task，DoNot Set TaskRunningTimeOut，You Can Stop Running
 */

public abstract class DownLoadTask extends BaseTask {
    private final static String DOWNLOAD_TASK_TRAGET = "download";

    /**
     * Every subclass shares the target "download"; priority is left to BaseTask.
     */
    @Override
    protected String getmTaskTraget() {
        return DOWNLOAD_TASK_TRAGET;
    }

}
