// Stand-in for LDNetDiagnoService: receives the diagnosis log, line by line and then in full, on
// the main thread.
package com.netease.LDNetDiagnoService;

public interface LDNetDiagnoListener {

    void OnNetDiagnoFinished(String log);

    void OnNetDiagnoUpdated(String log);
}
