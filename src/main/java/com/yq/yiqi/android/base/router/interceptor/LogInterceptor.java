/*
 * Global interceptor that passes every call straight down the chain without changes, at priority 1
 * rather than the base class's 0.
 */
package com.yq.yiqi.android.base.router.interceptor;

import com.billy.cc.core.component.CCResult;
import com.billy.cc.core.component.Chain;
import com.billy.cc.core.component.IGlobalCCInterceptor;

public class LogInterceptor implements IGlobalCCInterceptor {

    private static final String TAG = "LogInterceptor";

    @Override
    public CCResult intercept(Chain chain) {
        return chain.proceed();
    }

    @Override
    public int priority() {
        return 1;
    }
}
