/*
 * Upload-select response holding a master target and a slave target. toString uses each
 * UploadSelectMsb's own toString and prints null for a missing one.
 */
package com.talvirio.whiteboard.helper.net.bean;

import com.talvirio.whiteboard.helper.bean.BaseRxBean;

public class UploadSelectResult extends BaseRxBean {

    public UploadSelectMsb master;
    public UploadSelectMsb slave;
    @Override
    public String toString() {
        return "UploadSelectResult [master=" + master + ", slave=" + slave
                + "]";
    }

}
