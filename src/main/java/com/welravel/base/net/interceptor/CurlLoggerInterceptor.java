/*
 * Logs each request passing through as a cURL-style command line (method, headers, body when
 * typed, URL), then sends the request on unchanged. The command is built in a shared field while
 * holding the interceptor's lock. Any token= parameter in header values or the body is masked
 * before the line is written.
 */
package com.welravel.base.net.interceptor;

import android.util.Log;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Set;
import java.util.regex.Pattern;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

public class CurlLoggerInterceptor  implements Interceptor {

    private static final String TAG = "RxNet";

    /**
     * Matches token= at the start or after &, ? or whitespace, with its value up to the next & or
     * whitespace. The replacement keeps the lead character and token=, so a=1&token=abc&b=2 logs
     * as a=1&token=****&b=2.
     */
    private static final Pattern TOKEN_PARAM = Pattern.compile("(^|[&?\\s])(token=)[^&\\s]*");

    private final Charset UTF8 = Charset.forName("UTF-8");
    /**
     * Shared by every call through this instance, so it is only touched inside the synchronized
     * block; addHeader writes into it too and must be called there.
     */
    private StringBuffer curlCommandBuilder;

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        synchronized (this) {
            // 构建命令行
            curlCommandBuilder = new StringBuffer("");
            curlCommandBuilder.append("cURL ");
            curlCommandBuilder.append("-X ");
            curlCommandBuilder.append(request.method().toUpperCase() + " ");

            // 添加头
            Set<String> names = request.headers().names();
            for (String header : names) {
                addHeader(header, request.headers().get(header));
            }

            RequestBody body = request.body();
            if (request.body() != null) {
                Buffer buffer = new Buffer();
                // The body is copied into a separate buffer for the log; the request sent on still
                // carries the original body.
                body.writeTo(buffer);

                Charset charset = UTF8;
                MediaType contentType = body.contentType();
                // A body with no content type is not logged at all; otherwise the charset comes
                // from the type, UTF-8 when the type names none.
                if (contentType != null) {
                    addHeader("Content-Type", request.body().contentType().toString());
                    charset = contentType.charset(UTF8);
                    curlCommandBuilder.append(" -d '" + maskToken(buffer.readString(charset)) + "'");
                }
            }

            curlCommandBuilder.append(" \"" + request.url().toString() + "\"");
            curlCommandBuilder.append(" -L");
            Log.d(TAG, curlCommandBuilder.toString());
        }

        // Proceeds outside the lock, so concurrent calls share only the logging step, not their
        // network time.
        return chain.proceed(request);
    }

    private void addHeader(String key, String value) {
        curlCommandBuilder.append("-H \"" + key + ": " + maskToken(value) + "\" ");
    }

    private static String maskToken(String value) {
        if (value == null) {
            return null;
        }
        return TOKEN_PARAM.matcher(value).replaceAll("$1$2****");
    }
}
