package com.talvirio.whiteboard.helper.net;

import io.reactivex.functions.Consumer;

/**
 * Error consumer of an Rx chain that hands the error to the caller's handler as a
 * RuntimeException: a checked error (e.g. an IOException of a request) is wrapped with its
 * message kept.
 */
public class RxCompatException<E extends Throwable> implements Consumer<Throwable> {

    /** A handler of the wrapped error; lambdas passed to the constructor take this form. */
    public interface ErrorConsumer extends Consumer<RuntimeException> {
    }

    private final Consumer<E> consumer;

    @SuppressWarnings("unchecked")
    public RxCompatException(ErrorConsumer consumer) {
        this.consumer = (Consumer<E>) (Consumer<?>) consumer;
    }

    public RxCompatException(Consumer<E> consumer) {
        this.consumer = consumer;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void accept(Throwable throwable) throws Exception {
        RuntimeException e = throwable instanceof RuntimeException ? (RuntimeException) throwable
                : new RuntimeException(throwable.getMessage(), throwable);
        if (consumer != null) {
            consumer.accept((E) e);
        }
    }
}
