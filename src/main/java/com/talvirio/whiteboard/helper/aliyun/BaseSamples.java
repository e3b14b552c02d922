/*
 * Base type that holds an OSS client for subclasses, supplied through setOss.
 */
package com.talvirio.whiteboard.helper.aliyun;

import com.alibaba.sdk.android.oss.OSS;

public class BaseSamples {

    protected OSS oss;

    public void setOss(OSS oss) {
        this.oss = oss;
    }
}
