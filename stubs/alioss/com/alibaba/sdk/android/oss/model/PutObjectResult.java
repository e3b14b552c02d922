// Stand-in for the Aliyun OSS Android SDK: result of an upload (status 200 when stored).
package com.alibaba.sdk.android.oss.model;

public class PutObjectResult extends OSSResult {
}
