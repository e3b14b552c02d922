/*
 * Turns an OkGo response into an instance of the class given at construction, parsing the body's
 * character stream with one shared Gson instance.
 */
package yiqi.com.netlib.core;

import com.google.gson.Gson;
import com.lzy.okgo.convert.Converter;

import java.io.IOException;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * OkGo converter that reads the response body as JSON into the given class.
 */
public class GsonConverter<T> implements Converter<T> {
    private static final Gson GSON = new Gson();
    private final Class<T> cls;

    public GsonConverter(Class<T> cls) {
        this.cls = cls;
    }

    @Override
    public T convertResponse(Response response) throws Throwable {
        ResponseBody body = response.body();
        if (body == null) {
            throw new IOException("empty response body");
        }
        T result = GSON.fromJson(body.charStream(), cls);
        // Gson returns null for an empty body or the JSON literal null, so that case fails the
        // same way as a missing body.
        if (result == null) {
            throw new IOException("empty response body");
        }
        return result;
    }
}
