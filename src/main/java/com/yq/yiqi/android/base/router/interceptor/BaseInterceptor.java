/*
 * Global interceptor base that runs the subclass's two-argument intercept only when the call
 * carries a non-empty string under a fixed key; otherwise the call proceeds unchanged.
 */
package com.yq.yiqi.android.base.router.interceptor;

import android.text.TextUtils;

import com.billy.cc.core.component.CCResult;
import com.billy.cc.core.component.Chain;
import com.billy.cc.core.component.IGlobalCCInterceptor;

public abstract class BaseInterceptor implements IGlobalCCInterceptor {
    private static final String INTERCEPTOR_KEY = "com.yq.yiqi.android.base.router.interceptor.BaseInterceptor";

    @Override
    public final CCResult intercept(Chain chain) {
        // The cast expects a String under this key; any other value type would throw
        // ClassCastException.
        String value = (String) chain.getCC().getParamItem(INTERCEPTOR_KEY);
        if (!TextUtils.isEmpty(value)) {
            return intercept(chain, value);
        } else {
            return chain.proceed();
        }
    }

    public abstract CCResult intercept(Chain chain, String value);

    @Override
    public int priority() {
        return 0;
    }
}
