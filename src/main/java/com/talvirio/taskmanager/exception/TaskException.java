/*
 * Base task exception; built only without arguments, so getMessage returns this class's default
 * text instead of null.
 */
package com.talvirio.taskmanager.exception;

public class TaskException extends YQException {
    private static final long serialVersionUID = 1L;
    private final static String TASK_EXCEPTION = "taskexcepiton";

    @Override
    public String getDefaultMessage() {
        return TASK_EXCEPTION;
    }
}
