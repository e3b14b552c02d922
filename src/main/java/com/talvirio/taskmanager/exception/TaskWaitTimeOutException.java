/*
 * TaskException subclass for wait timeouts; since no message can be passed in, getMessage returns
 * the wait-timeout default string.
 */
package com.talvirio.taskmanager.exception;

public class TaskWaitTimeOutException extends TaskException {
    private static final long serialVersionUID = 1L;
    private final static String TASK_WAIT_TIMEOUT_EXCEPTION = "taskwaittimeoutexception";

    @Override
    public String getDefaultMessage() {
        return TASK_WAIT_TIMEOUT_EXCEPTION;
    }
}
