// Stand-in for the CC component bus (billy CC): the rest of a call's way, from the next global
// interceptor down to the component.
package com.billy.cc.core.component;

import java.util.List;

public class Chain {
    private final CC cc;
    private final List<IGlobalCCInterceptor> interceptors;
    private final int index;

    Chain(CC cc, List<IGlobalCCInterceptor> interceptors, int index) {
        this.cc = cc;
        this.interceptors = interceptors;
        this.index = index;
    }

    public CC getCC() {
        return cc;
    }

    /** Passes the call to the next interceptor, or to the component after the last one. */
    public CCResult proceed() {
        if (index < interceptors.size()) {
            return interceptors.get(index).intercept(new Chain(cc, interceptors, index + 1));
        }
        return cc.dispatch();
    }
}
