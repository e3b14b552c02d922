// Stand-in for the Aliyun OSS Android SDK: handle of an async request. The tree ignores it, so it
// only keeps the running job.
package com.alibaba.sdk.android.oss.internal;

import java.util.concurrent.Future;

public class OSSAsyncTask<T> {

    private final Future<?> future;

    public OSSAsyncTask(Future<?> future) {
        this.future = future;
    }
}
