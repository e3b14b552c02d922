// Stand-in for Sensors Analytics: start options. The server URL is kept but never contacted.
package com.sensorsdata.analytics.android.sdk;

public class SAConfigOptions {

    final String serverUrl;
    boolean logEnabled;
    int autoTrackEventType;
    boolean visualizedAutoTrack;

    public SAConfigOptions(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public SAConfigOptions enableLog(boolean enable) {
        this.logEnabled = enable;
        return this;
    }

    /** Bit mask: 1 $AppStart, 2 $AppEnd, 4 $AppClick, 8 $AppViewScreen. */
    public SAConfigOptions setAutoTrackEventType(int eventType) {
        this.autoTrackEventType = eventType;
        return this;
    }

    public SAConfigOptions enableVisualizedAutoTrack(boolean enable) {
        this.visualizedAutoTrack = enable;
        return this;
    }
}
