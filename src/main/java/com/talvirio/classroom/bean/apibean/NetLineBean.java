package com.talvirio.classroom.bean.apibean;

import com.welravel.base.net.bean.BaseRxBean;

/**
 * Reply of the change-line check, parsed whole: data tells whether this device should go through
 * the other network line (the RTC proxy).
 */
public class NetLineBean extends BaseRxBean {

    private boolean data;

    public boolean isData() {
        return data;
    }

    public void setData(boolean data) {
        this.data = data;
    }
}
