package com.talvirio.student;

import android.os.Bundle;

import com.alibaba.android.arouter.launcher.ARouter;
import com.welravel.base.database.message.PushMessage;

/**
 * Opens the screen a push message points at when it names a lesson (opentype 2 and 13): the
 * lesson detail of the lesson at mainid (its start time in seconds), marked as opened from a push
 * for the user the message was received for, whose lesson it is.
 */
public class JumpUtil {

    public static void jumpToDetail(PushMessage message) {
        Bundle bundle = new Bundle();
        // A null or non-numeric mainid throws here, as in the other routes that parse it.
        bundle.putInt("datetime", Integer.parseInt(message.getMainid()));
        bundle.putBoolean("isFromPush", true);
        bundle.putString("fromuid", message.getUserid());
        ARouter.getInstance().build("/studenttimetable/LessonDetailActivity").with(bundle).navigation();
    }
}
