// Stand-in for the CC component bus (billy CC): receives the result of CC.callAsync.
package com.billy.cc.core.component;

public interface IComponentCallback {
    void onResult(CC cc, CCResult result);
}
