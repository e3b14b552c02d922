package com.talvirio.common.devicecheckcommon.view;

import com.talvirio.testsupport.StudentSession;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** What the backend stand-in holds of one user's device reports and device logs (its /_state/device). */
public class BackendDeviceState {

    public Data data;

    public static class Data {
        public List<Map<String, String>> reports;
        public List<Map<String, String>> logs;
    }

    public static Data of(String userId) {
        Map<String, Object> params = new HashMap<>();
        params.put("userid", userId);
        return StudentSession.post("https://stat-host.example/_state/device", params, BackendDeviceState.class).data;
    }
}
