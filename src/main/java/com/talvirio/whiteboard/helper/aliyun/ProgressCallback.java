/*
 * Extends Callback with progress reports giving the current and total sizes.
 */
package com.talvirio.whiteboard.helper.aliyun;

public interface ProgressCallback <Request, Result> extends Callback<Request, Result> {

    public void onProgress(Request request, long currentSize, long totalSize);

}
