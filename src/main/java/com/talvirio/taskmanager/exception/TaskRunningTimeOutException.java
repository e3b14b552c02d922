/*
 * TaskException subclass for running timeouts; it has only the implicit no-argument constructor,
 * so getMessage yields the timeout default string.
 */
package com.talvirio.taskmanager.exception;

public class TaskRunningTimeOutException extends TaskException {
    private static final long serialVersionUID = 1L;
    private final static String TASK_RUNNING_TIMEOUT_EXCEPTION = "taskrunningtimeoutexception";

    @Override
    public String getDefaultMessage() {
        return TASK_RUNNING_TIMEOUT_EXCEPTION;
    }
}
