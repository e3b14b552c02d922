/*
 * TaskException whose only constructor takes no arguments, so getMessage falls back to the cancel
 * default string for instances of this class.
 */
package com.talvirio.taskmanager.exception;

public class TaskCancelException extends TaskException {
    /**
     * 故意结束任务异常，为业务处理提供方式
     */
    private static final long serialVersionUID = 1L;
    private final static String CANCEL_TASK_EXCEPTION = "canceltaskexcepiton";

    @Override
    public String getDefaultMessage() {
        return CANCEL_TASK_EXCEPTION;
    }
}
