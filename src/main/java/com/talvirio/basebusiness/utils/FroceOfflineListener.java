/*
 * Callback contract with one method, froceOffline, that takes no arguments and returns nothing.
 */
package com.talvirio.basebusiness.utils;

public interface FroceOfflineListener {
    void froceOffline();
}
