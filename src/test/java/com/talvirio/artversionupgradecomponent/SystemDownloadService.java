package com.talvirio.artversionupgradecomponent;

import android.app.DownloadManager;
import android.net.Uri;

import com.welravel.base.net.RxNet;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Request;
import okhttp3.Response;

/**
 * The system's download service for the tests: Robolectric's DownloadManager keeps the requests
 * but fetches nothing, so this shadow fetches each enqueued request's URL (from the backend
 * stand-in, through the app's OkHttp client) on its own thread into the request's destination,
 * moving the request from pending to running (bytes so far, total size) to successful or failed,
 * as DownloadManager queries then report.
 */
@Implements(DownloadManager.class)
public class SystemDownloadService extends ShadowDownloadManager {

    @Implementation
    @Override
    protected long enqueue(DownloadManager.Request request) {
        long id = super.enqueue(request);
        ShadowRequest shadow = Shadow.extract(request);
        synchronized (shadow) {
            shadow.setStatus(DownloadManager.STATUS_PENDING);
        }
        Thread t = new Thread(() -> fetch(shadow), "download-" + id);
        t.setDaemon(true);
        t.start();
        return id;
    }

    private static void fetch(ShadowRequest request) {
        Uri destination = request.getDestination();
        File file = new File(destination.getPath());
        try (Response response = RxNet.getOkHttpClient().newCall(new Request.Builder().url(request.getUri().toString()).build()).execute()) {
            if (!response.isSuccessful()) {
                throw new IllegalStateException("HTTP " + response.code());
            }
            long total = response.body().contentLength();
            synchronized (request) {
                request.setTotalSize(total);
                request.setStatus(DownloadManager.STATUS_RUNNING);
            }
            file.getParentFile().mkdirs();
            long done = 0;
            byte[] buffer = new byte[8192];
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    synchronized (request) {
                        request.setBytesSoFar(done);
                    }
                }
            }
            synchronized (request) {
                request.setTotalSize(done);
                request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
            }
        } catch (Exception e) {
            file.delete();
            synchronized (request) {
                request.setStatus(DownloadManager.STATUS_FAILED);
            }
        }
    }
}
