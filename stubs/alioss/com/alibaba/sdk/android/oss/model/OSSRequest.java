// Stand-in for the Aliyun OSS Android SDK: base of all requests, with the CRC check switch. With
// CRC64Config.YES the stand-in verifies the stored copy against the source (CRC32 of both).
package com.alibaba.sdk.android.oss.model;

public class OSSRequest {

    public enum CRC64Config {
        NULL, YES, NO
    }

    private CRC64Config crc64 = CRC64Config.NULL;

    public CRC64Config getCRC64() {
        return crc64;
    }

    public void setCRC64(CRC64Config crc64) {
        this.crc64 = crc64;
    }
}
