/*
 * Supplies the student adapter to the shared push-message screen, whose base class holds the
 * message list and asks initAdapter for a renderer.
 */
package com.talvirio.student.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.welravel.base.database.message.PushMessage;
import com.talvirio.basebusiness.activity.messagelist.PushMessageActivity;
import com.talvirio.basebusiness.adapter.messagelist.PushMessageAdapter;
import com.talvirio.student.adapter.StudentPushMessageAdapter;

import java.util.List;

/**
 * 类的介绍：推送消息
 */
@Route(path = "/student/StudentPushMessageActivity")
public class StudentPushMessageActivity extends PushMessageActivity {
    @Override
    public PushMessageAdapter initAdapter(List<PushMessage> pushMessages) {
        // Passing this activity as the context lets the adapter cast it back to Activity and
        // finish it on the course-tab jump.
        return new StudentPushMessageAdapter(this, pushMessages);
    }
}
