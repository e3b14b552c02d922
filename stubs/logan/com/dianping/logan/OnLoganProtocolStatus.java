// Stand-in for Logan's status callback (Meituan-Dianping Logan): told the outcome of the store's
// operations (command name, code; 0 = success, negative = failure).
package com.dianping.logan;

public interface OnLoganProtocolStatus {
    void loganProtocolStatus(String cmd, int code);
}
