// Stand-in for Logan's SendLogRunnable (Meituan-Dianping Logan): uploads one day's log file.
// Logan.s calls sendLog(file) for each requested day on its sending thread; the subclass calls
// finish() when that upload is over, and Logan then goes on with the next day (it waits at most
// FINISH_TIMEOUT_MS for finish()).
package com.dianping.logan;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public abstract class SendLogRunnable {
    static final long FINISH_TIMEOUT_MS = 30_000;

    private volatile CountDownLatch finished = new CountDownLatch(1);

    /** Uploads the log file of one day. */
    protected abstract void sendLog(File logFile);

    /** Marks the current upload as over. */
    protected void finish() {
        finished.countDown();
    }

    /** Runs sendLog on the file and waits until finish() is called (or the timeout passes). */
    void send(File logFile) throws InterruptedException {
        finished = new CountDownLatch(1);
        sendLog(logFile);
        finished.await(FINISH_TIMEOUT_MS, TimeUnit.MILLISECONDS);
    }
}
