// Stand-in for the CC component bus (billy CC): the outcome of a call, a code and named data.
package com.billy.cc.core.component;

import java.util.HashMap;
import java.util.Map;

public class CCResult {
    public static final int CODE_SUCCESS = 0;
    /** The component failed; its exception, if any, is the data item "error". */
    public static final int CODE_ERROR_BUSINESS = 1;
    public static final int CODE_ERROR_NO_COMPONENT_FOUND = -5;
    public static final int CODE_ERROR_CANCELED = -8;

    private final int code;
    private final Map<String, Object> data = new HashMap<>();

    CCResult(int code) {
        this.code = code;
    }

    CCResult(int code, String key, Object value) {
        this.code = code;
        data.put(key, value);
    }

    public boolean isSuccess() {
        return code == CODE_SUCCESS;
    }

    public int getCode() {
        return code;
    }

    @SuppressWarnings("unchecked")
    public <T> T getDataItem(String key) {
        return (T) data.get(key);
    }
}
