// Stand-in for OkGo 3 (com.lzy.okgo.request.Request): url, params, tag, headers and converter of one call;
// execute() sends it on OkHttp (common headers first) and converts the body.
package com.lzy.okgo.request;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.adapter.CallAdapter;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.convert.Converter;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class Request<T, R extends Request> {
    protected final String url;
    protected final LinkedHashMap<String, String> params = new LinkedHashMap<>();
    protected Object tag;
    protected long cacheTime;
    protected Converter<T> converter;

    protected Request(String url) {
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    public R params(String key, String value) {
        if (key != null && value != null) {
            params.put(key, value);
        }
        return (R) this;
    }

    public R params(String key, int value) {
        return params(key, String.valueOf(value));
    }

    public R params(String key, long value) {
        return params(key, String.valueOf(value));
    }

    @SuppressWarnings("unchecked")
    public R params(Map<String, String> map) {
        if (map != null) {
            for (Map.Entry<String, String> e : map.entrySet()) {
                params(e.getKey(), e.getValue());
            }
        }
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R cacheTime(long cacheTime) {
        // Stored but never read in this stub, so nothing is cached; OkGo uses it together with a
        // cache mode.
        this.cacheTime = cacheTime;
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R converter(Converter<T> converter) {
        this.converter = converter;
        return (R) this;
    }

    public Converter<T> getConverter() {
        return converter;
    }

    public String getUrl() {
        return url;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public <E> E adapt(CallAdapter<T, E> adapter) {
        return adapter.adapt(this);
    }

    protected abstract okhttp3.Request.Builder build();

    /** Sends the request now, on the calling thread. */
    public okhttp3.Response executeRaw() throws IOException {
        okhttp3.Request.Builder builder = build();
        for (Map.Entry<String, String> e : OkGo.getInstance().getCommonHeaders().getHeadersMap().entrySet()) {
            builder.header(e.getKey(), e.getValue());
        }
        if (tag != null) {
            builder.tag(tag);
        }
        return OkGo.getInstance().getOkHttpClient().newCall(builder.build()).execute();
    }

    /** Sends the request and converts the body; a non-2xx answer is an error. */
    public T executeAndConvert(Converter<T> conv) throws Throwable {
        try (okhttp3.Response response = executeRaw()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " " + url);
            }
            return conv.convertResponse(response);
        }
    }

    public Response<T> executeToResponse() {
        okhttp3.Response raw = null;
        try {
            raw = executeRaw();
            if (!raw.isSuccessful()) {
                return Response.error(new IOException("HTTP " + raw.code() + " " + url), raw);
            }
            return Response.success(converter.convertResponse(raw), raw);
        } catch (Throwable t) {
            return Response.error(t, raw);
        } finally {
            if (raw != null) {
                raw.close();
            }
        }
    }

    /** Sends the request on a background thread and reports to the callback. */
    public void execute(Callback<T> callback) {
        converter = callback;
        // Callbacks run on this new thread, unlike OkGo, which delivers onSuccess and onError on
        // the main thread.
        new Thread(() -> {
            Response<T> response = executeToResponse();
            if (response.isSuccessful()) {
                callback.onSuccess(response);
            } else {
                callback.onError(response);
            }
        }, "okgo-" + url).start();
    }
}
