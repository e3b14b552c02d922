/*
 * Consumer that accepts each value and does nothing with it.
 */
package com.welravel.base.rx.consumer;

import io.reactivex.functions.Consumer;

public class WrapperConsumer<T> implements Consumer<T> {

    @Override
    public void accept(T t) throws Exception {

    }
}
