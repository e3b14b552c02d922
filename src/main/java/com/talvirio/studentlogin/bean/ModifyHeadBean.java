package com.talvirio.studentlogin.bean;

import com.welravel.base.net.bean.BaseRxBean;

/**
 * The reply of /api/modifyHead: status, msg and, on success, data.head (the stored avatar url).
 */
public class ModifyHeadBean extends BaseRxBean {

    public Data data;

    public String getHead() {
        return data == null ? null : data.head;
    }

    public static class Data {
        public String head;
    }
}
