/*
 * Four callback methods; only sure takes an argument, a boolean flag.
 */
package com.talvirio.artversionupgradecomponent.callback;

public interface IVersionCallback {
    void success();

    void failed();

    void sure(boolean mustUpdate);

    void cancel();
}
