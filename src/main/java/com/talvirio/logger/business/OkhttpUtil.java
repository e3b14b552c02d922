/*
 * Blocking HTTP helpers for log reporting: post sends JSON, and postFile sends a file's raw bytes
 * with its name in a fileName header. Both go through execute, which reads the body, turns a
 * non-2xx status into an IOException and closes the response. A single static client with fixed
 * timeouts serves every call from every instance.
 */
package com.talvirio.logger.business;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 日志上报用的同步 HTTP 调用（只在日志的后台线程里调用）
 */
public class OkhttpUtil {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final MediaType OCTET_STREAM = MediaType.parse("application/octet-stream");

    /**
     * Shared by all instances, so OkHttp's connection pool is reused; each call allows 10 s to
     * connect and 15 s each for reading and writing.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .writeTimeout(15, TimeUnit.SECONDS)
            .build();

    /**
     * POST 一段 JSON，返回响应体；HTTP 状态不是 2xx 时抛 IOException
     */
    public String post(String url, String body) throws IOException {
        return execute(new Request.Builder()
                .url(url)
                .post(RequestBody.create(JSON, body == null ? "" : body))
                .build());
    }

    /**
     * POST 一个文件（原始字节），返回响应体；HTTP 状态不是 2xx 时抛 IOException
     */
    public String postFile(String url, java.io.File file) throws IOException {
        return execute(new Request.Builder()
                .url(url)
                .header("fileName", file.getName())
                .post(RequestBody.create(OCTET_STREAM, file))
                .build());
    }

    private String execute(Request request) throws IOException {
        // Blocks the calling thread until the reply arrives or a timeout hits; network errors
        // surface here as IOException.
        Response response = CLIENT.newCall(request).execute();
        try {
            ResponseBody body = response.body();
            // The body is read before the status check; on a non-2xx reply the text is dropped,
            // and only the code, message and URL go into the exception.
            String text = body == null ? "" : body.string();
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " " + response.message() + " for " + request.url());
            }
            return text;
        } finally {
            // Closing in finally frees the response both on success and when the status error is
            // thrown.
            response.close();
        }
    }
}
