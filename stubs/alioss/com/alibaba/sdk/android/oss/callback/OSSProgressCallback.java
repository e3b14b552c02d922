// Stand-in for the Aliyun OSS Android SDK: transfer progress in bytes (only reported when the
// total is above zero).
package com.alibaba.sdk.android.oss.callback;

public interface OSSProgressCallback<T> {

    void onProgress(T request, long currentSize, long totalSize);
}
