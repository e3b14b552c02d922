/*
 * Wraps one value set at construction; get returns it, cast unchecked.
 */
package com.talvirio.imageloader.base.target;

public class FutureTarget<T> {
    T value;

    public FutureTarget(T value) {
        this.value = value;
    }
    public <T> T get() {
        return (T) value;
    }
}
