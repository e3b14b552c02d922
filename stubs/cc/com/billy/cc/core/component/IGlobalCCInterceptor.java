// Stand-in for the CC component bus (billy CC): an interceptor every call passes through, higher
// priority first.
package com.billy.cc.core.component;

public interface IGlobalCCInterceptor {
    CCResult intercept(Chain chain);

    int priority();
}
