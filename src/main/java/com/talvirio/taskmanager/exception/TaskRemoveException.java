/*
 * TaskException subclass for removal; with no message ever set, getMessage returns the removal
 * default string.
 */
package com.talvirio.taskmanager.exception;

public class TaskRemoveException extends TaskException {
    private static final long serialVersionUID = 1L;
    private final static String REMOVE_TASK_EXCEPTION = "removetaskexcepiton";

    @Override
    public String getDefaultMessage() {
        return REMOVE_TASK_EXCEPTION;
    }
}
