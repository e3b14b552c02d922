/*
 * Unchecked root exception whose getMessage never returns null while a subclass default is
 * non-null: it returns the stored message, else getDefaultMessage, which subclasses override.
 */
package com.talvirio.taskmanager.exception;

/**
 * 异常类
 */

public class YQException extends RuntimeException {
    private static final long serialVersionUID = 7290998729894906365L;

    public YQException(String message) {
        super(message);
    }

    public YQException(Exception e) {
        super(e);
    }

    public YQException() {
        super();
    }

    /**
     * The cause constructor stores cause.toString() as the message, so the default is reached only
     * through the no-argument constructor or a null message or cause.
     */
    @Override
    public String getMessage() {
        String msg = super.getMessage();
        if (msg != null) {
            return msg;
        } else {
            return getDefaultMessage();
        }
    }

    public String getDefaultMessage() {
        return "";
    }
}
