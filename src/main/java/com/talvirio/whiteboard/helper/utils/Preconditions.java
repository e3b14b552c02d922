/*
 * Returns its argument, or throws a message-less NullPointerException for null, so checks fit
 * inside expressions.
 */
package com.talvirio.whiteboard.helper.utils;

/**
 * Argument checks.
 */
public class Preconditions {
    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }
}
