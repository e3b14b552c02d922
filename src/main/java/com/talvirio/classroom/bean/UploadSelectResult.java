/*
 * Response wrapper holding a master upload target, a slave upload target and the server time.
 */
package com.talvirio.classroom.bean;

import com.welravel.base.net.bean.BaseRxBean;

/**
 * 文件服务器选择结果
 */

public class UploadSelectResult extends BaseRxBean {
    /**
     * 服务器时间
     */
    public long __SERVERTIME__;

    public UploadSelectMsb master;

    public UploadSelectMsb slave;

    @Override
    public String toString() {
        // A missing target prints as null, and the server time is not included.
        return "UploadSelectResult [master=" + master + ", slave=" + slave + "]";
    }
}
