/*
 * Declares the upload-select request, which takes a file type and emits an UploadSelectResult.
 */
package com.talvirio.whiteboard.helper.net.api;

import com.talvirio.whiteboard.helper.net.bean.UploadSelectResult;

import io.reactivex.Observable;

public interface IUploadImageApi {
    Observable<UploadSelectResult> uploadselect(String fileType);
}
