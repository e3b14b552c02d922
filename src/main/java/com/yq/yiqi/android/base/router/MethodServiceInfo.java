package com.yq.yiqi.android.base.router;

import java.util.HashMap;
import java.util.Map;

/**
 * What RxComponentCaller reads from one method of a service interface: the component, the action,
 * sync or async, the interceptor and the @Param arguments.
 */
public class MethodServiceInfo {
    String methodName;
    String componentName;
    String action;
    String interceptorName;
    boolean isAsync;
    private final Map<String, Object> paramMap = new HashMap<>();

    void putArg(String name, Object value) {
        paramMap.put(name, value);
    }

    Map<String, Object> getParamMap() {
        return paramMap;
    }
}
