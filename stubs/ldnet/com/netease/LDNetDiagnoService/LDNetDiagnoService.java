// Stand-in for the LDNetDiagnoService library task: runs the same checks as LDNetDiagnoService$
// (network state, DNS lookup, timed TCP connects to ports 443 and 80; no traceroute, whatever
// setIfUseJNICTrace says) on a background thread, and reports each line through
// OnNetDiagnoUpdated and the whole log through OnNetDiagnoFinished, both on the main thread.
// After cancel() or stopNetDialogsis() no callback is delivered any more.
package com.netease.LDNetDiagnoService;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LDNetDiagnoService {

    private final LDNetDiagnoService$ diagnosis;
    private final LDNetDiagnoListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean cancelled;
    private Thread worker;

    public LDNetDiagnoService(Context context, String theAppCode, String theAppName, String theAppVersion,
                              String theUID, String theDeviceID, String theDormain, String theCarrierName,
                              String theISOCountryCode, String theMobileCountryCode, String theMobileNetCode,
                              LDNetDiagnoListener theListener) {
        diagnosis = new LDNetDiagnoService$(context)
                .set_appCode(theAppCode)
                .set_appName(theAppName)
                .set_appVersion(theAppVersion)
                .set_UID(theUID)
                .set_deviceID(theDeviceID)
                .set_dormain(theDormain)
                .set_carrierName(theCarrierName)
                .set_ISOCountryCode(theISOCountryCode)
                .set_MobileCountryCode(theMobileCountryCode)
                .set_MobileNetCode(theMobileNetCode);
        listener = theListener;
    }

    /** Accepted and ignored: this build has no traceroute, native or not. */
    public void setIfUseJNICTrace(boolean use) {
    }

    public synchronized void execute(String... params) {
        if (worker != null) {
            throw new IllegalStateException("Cannot execute task: the task has already been executed");
        }
        worker = new Thread(() -> {
            final String log = diagnosis.runDiagnosis(
                    line -> deliver(() -> listener.OnNetDiagnoUpdated(line)), () -> cancelled);
            deliver(() -> listener.OnNetDiagnoFinished(log));
        }, "LDNetDiagnoService");
        worker.setDaemon(true);
        worker.start();
    }

    public synchronized boolean cancel(boolean mayInterruptIfRunning) {
        if (cancelled || worker == null || !worker.isAlive()) {
            cancelled = true;
            return false;
        }
        cancelled = true;
        if (mayInterruptIfRunning) {
            worker.interrupt();
        }
        return true;
    }

    public void stopNetDialogsis() {
        cancel(true);
    }

    private void deliver(Runnable callback) {
        if (listener == null) {
            return;
        }
        mainHandler.post(() -> {
            if (!cancelled) {
                callback.run();
            }
        });
    }
}
