// Stand-in for the desugar runtime's ThrowableExtension (a Java 7 back-port helper that the
// desugaring tool writes into compiled code): delegates to the JDK's Throwable.
package com.google.devtools.build.android.desugar.runtime;

public final class ThrowableExtension {
    private ThrowableExtension() {
    }

    public static void printStackTrace(Throwable throwable) {
        throwable.printStackTrace();
    }
}
