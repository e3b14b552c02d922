/*
 * Checks the request body ServerAppender posts for one log entry. OkhttpUtil's post is replaced so
 * that no network is used: the location lookup fails, and every other body is captured. The
 * captured body is parsed with Gson and its message and appInfo fields are compared with the
 * entry's own text forms.
 */
package com.talvirio.logger.appender.impl;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talvirio.logger.Level;
import com.talvirio.logger.LogMessage;
import com.talvirio.logger.business.OkhttpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The log entries the ServerAppender sends to the log server. */
@RunWith(RobolectricTestRunner.class)
public class ServerAppenderTest {

    @Test
    public void aLogEntryIsSentAsJsonWithItsTextFormInTheMessageField() throws Exception {
        List<String> sent = new ArrayList<>();
        ServerAppender appender = new ServerAppender();
        // The location call throws, so the appender has to go on without a location; only bodies
        // of other calls are recorded, and exactly one is expected.
        appender.okhttpUtil = new OkhttpUtil() {
            @Override
            public String post(String url, String body) throws IOException {
                if (url.endsWith("/ip_location")) {
                    throw new IOException("no location service");
                }
                sent.add(body);
                return "";
            }
        };
        LogMessage entry = new LogMessage(Level.INFO, "课程列表已加载", "HomeComponent", "Home", null, null);

        appender.append(entry, entry.getMessage());

        assertEquals(1, sent.size());
        JsonObject body = new Gson().fromJson(sent.get(0), JsonObject.class);
        // The message field holds the whole entry's toString, not only the message text passed to
        // append.
        assertEquals(entry.toString(), body.get("message").getAsString());
        assertEquals(entry.getLogMessages().getAppInfo().toString(), body.get("appInfo").getAsString());
    }
}
