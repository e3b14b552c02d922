/*
 * Operations the course screen asks of its presenter: authorization and screen-lock state, remote
 * peer details, course and image-course loading, remote leave handling, activity results and log
 * upload.
 */
package com.talvirio.classroom.course;

import android.content.Intent;

public interface ICoursePresenter {

    /**
     * 是否授权
     */
    boolean isAuthorized();

    void clearData();

    String getRemoteIp();

    String getRemoteDeviceName();

    boolean isExistMsg();

    void remoteLeaveRoom(String uid, int reason);

    void changeImageCourse(String picId, boolean previous);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    boolean isLoadError();

    boolean isScreenLocked();

    boolean isHasImageCourse();

    void redownloadCourse();

    void uploadLogs();
}
