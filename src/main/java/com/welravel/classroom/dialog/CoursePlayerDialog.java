package com.welravel.classroom.dialog;

import android.content.Context;

import com.talvirio.classroom.dialog.AbsCoursePlayerDialog;

/**
 * The student's course video player: plays what the teacher starts and follows the teacher's
 * play, pause, seek and close (isTeacher stays false).
 */
public class CoursePlayerDialog extends AbsCoursePlayerDialog {

    public CoursePlayerDialog(Context context) {
        super(context);
    }
}
