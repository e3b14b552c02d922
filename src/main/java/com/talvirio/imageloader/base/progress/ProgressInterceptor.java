/*
 * Adds per-URL download progress to network image loads. addListener wraps a callback in a
 * Listener stored under the normalized URL; intercept looks up the request's URL once the response
 * arrives and, when one is found, swaps in a body that counts bytes as they are read. Percentages
 * go through Listener.report, which drops repeats and posts to the main thread. The map is static
 * and concurrent, shared by every request and every caller that registers.
 */
package com.talvirio.imageloader.base.progress;

import com.talvirio.imageloader.base.ImageloaderUtils;
import com.talvirio.imageloader.base.callback.BigLoadCallBack;
import com.talvirio.imageloader.base.callback.LoadCallBack;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

/**
 * 图片下载进度。Glide 的网络请求经过这个 OkHttp 拦截器，地址带 "#showprogress" 且登记过回调的下载，
 * 每读到新的百分比就在主线程回调 onProgress(percent, url)（url 为登记时的原样地址）。
 * 下载读完后回调自动移除；removeListener() 清掉全部回调（大图页面关闭时）。
 */
public class ProgressInterceptor implements Interceptor {

    private static final String SHOW_PROGRESS = "#showprogress";

    /**
     * Keyed by the HttpUrl text of the registered URL; one listener per URL, a later registration
     * replacing the earlier one.
     */
    private static final Map<String, Listener> LISTENERS = new ConcurrentHashMap<>();

    public static void addListener(String url, final LoadCallBack callBack) {
        if (callBack == null) {
            return;
        }
        put(url, new Listener(url) {
            @Override
            void onProgress(int progress) {
                // url here is the text as registered, not the normalized key.
                callBack.onProgress(progress, url);
            }
        });
    }

    public static void addListener(String url, final BigLoadCallBack callBack) {
        if (callBack == null) {
            return;
        }
        put(url, new Listener(url) {
            @Override
            void onProgress(int progress) {
                callBack.onProgress(progress, url);
            }
        });
    }

    /**
     * Responses already wrapped keep their listener and still report; only requests not yet
     * intercepted lose progress.
     */
    public static void removeListener() {
        LISTENERS.clear();
    }

    private static void put(String url, Listener listener) {
        // URLs without the marker are ignored, so their loads never report progress.
        if (url == null || !url.contains(SHOW_PROGRESS)) {
            return;
        }
        LISTENERS.put(key(url), listener);
    }

    /**
     * OkHttp 规范化后的地址（含 #showprogress），与请求的地址比较
     */
    private static String key(String url) {
        // Normalizes the text the same way OkHttp prints a request URL, so the lookup in intercept
        // matches; unparsable text is kept as given.
        HttpUrl httpUrl = HttpUrl.parse(url);
        return httpUrl == null ? url : httpUrl.toString();
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // The lookup happens after the response headers arrive, so only reading the body is
        // tracked.
        Response response = chain.proceed(chain.request());
        String key = chain.request().url().toString();
        Listener listener = LISTENERS.get(key);
        // Unregistered URLs pass through unchanged.
        if (listener == null || response.body() == null) {
            return response;
        }
        return response.newBuilder()
                .body(new ProgressResponseBody(key, response.body(), listener))
                .build();
    }

    private abstract static class Listener {
        final String url;
        private int lastProgress = -1;

        Listener(String url) {
            this.url = url;
        }

        abstract void onProgress(int progress);

        void report(final int progress) {
            // Repeated percentages are dropped, so each distinct value is posted at most once,
            // about 101 posts per download.
            if (progress == lastProgress) {
                return;
            }
            lastProgress = progress;
            ImageloaderUtils.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    onProgress(progress);
                }
            });
        }
    }

    private static class ProgressResponseBody extends ResponseBody {
        private final String key;
        private final ResponseBody body;
        private final Listener listener;
        private BufferedSource source;

        ProgressResponseBody(String key, ResponseBody body, Listener listener) {
            this.key = key;
            this.body = body;
            this.listener = listener;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() {
            return body.contentLength();
        }

        @Override
        public BufferedSource source() {
            // Wrapped once and cached, so every caller of source() shares one counting stream.
            if (source == null) {
                source = Okio.buffer(progressSource(body.source()));
            }
            return source;
        }

        private Source progressSource(Source delegate) {
            return new ForwardingSource(delegate) {
                long totalRead = 0;

                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    long read = super.read(sink, byteCount);
                    long total = contentLength();
                    if (read == -1) {
                        // The end of the stream (-1) is the only place 100 is reported.
                        // remove(key, listener) then drops this registration but leaves any newer
                        // listener for the same URL in place.
                        listener.report(100);
                        LISTENERS.remove(key, listener);
                    } else {
                        // Counts the bytes actually delivered, not the byteCount asked for.
                        totalRead += read;
                        if (total > 0) {
                            // Capped at 99 so that 100 means fully read; for example, 30 000 of
                            // 120 000 bytes gives 25. With an unknown length (-1) or 0, only the
                            // final 100 is reported.
                            listener.report((int) Math.min(99, totalRead * 100 / total));
                        }
                    }
                    return read;
                }
            };
        }
    }
}
