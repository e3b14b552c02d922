/*
 * Checks the push message list screen under Robolectric. Messages are written straight into local
 * storage through PushMessageDAO before the activity is built, and the test then reads its
 * RecyclerView. Rows have view holders only after the list is measured and laid out at a fixed
 * 1080x1920, so both tests do that before reading or tapping row 0. The first test covers paging,
 * order, tap routing and read-all. The second covers a link tap, and afterwards sets its message's
 * push time to 0 and marks it read, so it cannot sit above the first test's rows.
 */
package com.talvirio.student.activity;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.talvirio.otostudentfinishclassbase.activity.report.ReadPaidReportActivity;
import com.talvirio.testsupport.Backend;
import com.talvirio.testsupport.StudentSession;
import com.welravel.base.database.message.PushMessage;
import com.welravel.base.database.message.PushMessageDAO;
import com.welravel.base.user.UserManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The push message list: newest first in pages of 10, load more, read all, a tap routes and marks read. */
@RunWith(RobolectricTestRunner.class)
public class StudentPushMessageActivityTest {

    @BeforeClass
    public static void backend() {
        Backend.ensureStarted();
    }

    /**
     * The unread count as the DAO reports it; the asserts compare it before and after a tap, and
     * after read-all.
     */
    private static int unread(PushMessageDAO dao) {
        return dao.queryUnReadNum();
    }

    @Test
    public void listShowsPagesMarksAllReadAndRoutesATap() {
        Application app = RuntimeEnvironment.getApplication();
        StudentSession.signIn(0);
        PushMessageDAO dao = new PushMessageDAO(app);
        // Push times are in seconds; message i gets now + i, so message 11 is the newest.
        long now = System.currentTimeMillis() / 1000;
        for (int i = 0; i < 12; i++) {
            PushMessage m = new PushMessage();
            // Ids include the current time, so they differ from the ids of any earlier run.
            m.setUniqid("list-" + now + "-" + i);
            m.setTitle("报告已生成 " + i);
            m.setBody("第" + i + "条");
            m.setPushtype(1);
            // Open type 9 with main id 501 is what makes the tap later open the paid report with
            // reportid 501.
            m.setOpentype(9);
            m.setMainid("501");
            m.setPushtime(now + i);
            m.setUserid("2001");
            dao.insert(m);
        }
        StudentPushMessageActivity activity = Robolectric.buildActivity(StudentPushMessageActivity.class).setup().get();
        RecyclerView list = activity.findViewById(com.talvirio.basebusiness.R.id.recyclerView_push);
        // The first page holds 10 of the 12 new messages.
        assertEquals(10, list.getAdapter().getItemCount());
        ((OnLoadMoreListener) activity).onLoadMore();
        // At least 12 rather than exactly 12, since messages from other tests may also be stored.
        assertTrue(list.getAdapter().getItemCount() >= 12);

        // Newest first: the last inserted is the first row.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        // Without measure and layout, the RecyclerView creates no view holders and the lookup
        // below returns null.
        list.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0);
        assertNotNull(first);
        assertEquals("报告已生成 11", ((android.widget.TextView) first.itemView.findViewById(
                com.talvirio.basebusiness.R.id.tv_push_title)).getText().toString());

        // A tap opens the paid report of mainid and marks that message read.
        int before = unread(dao);
        first.itemView.findViewById(com.talvirio.basebusiness.R.id.cd_message).performClick();
        StudentSession.idleFor(200);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(ReadPaidReportActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("501", next.getStringExtra("reportid"));
        assertEquals(before - 1, unread(dao));

        // Read all: the dialog's confirm marks every stored message read.
        activity.findViewById(com.talvirio.basebusiness.R.id.ll_read_all).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(com.welravel.uicommon.R.id.tv_right).performClick();
        assertEquals(0, unread(dao));
        // After read-all, every message on the first page must also report itself read.
        List<PushMessage> page = dao.queryByPageNo(1);
        for (PushMessage m : page) {
            assertTrue(m.isRead());
        }
    }

    @Test
    public void aLinkWithAQueryGetsTheUidAsAnotherParameter() {
        Application app = RuntimeEnvironment.getApplication();
        StudentSession.signIn(0);
        // The current user id both owns the message and is the value expected in the link.
        String uid = UserManager.getInstance().getCurrentUserId();
        PushMessage m = new PushMessage();
        m.setUniqid("link-" + System.currentTimeMillis());
        m.setTitle("活动");
        m.setBody("活动页");
        m.setPushtype(1);
        m.setOpentype(6);
        // The URL already has a query, so the uid is added with & rather than ?, as in
        // ...?from=push&uid=<id>.
        m.setUrl("https://h5.paintclass.example/act?from=push");
        // 100 s in the future makes this the newest message, so it is row 0.
        m.setPushtime(System.currentTimeMillis() / 1000 + 100);
        m.setUserid(uid);
        PushMessageDAO dao = new PushMessageDAO(app);
        dao.insert(m);
        // The try/finally makes the cleanup run even when an assertion fails.
        try {
            StudentPushMessageActivity activity = Robolectric.buildActivity(StudentPushMessageActivity.class).setup().get();
            RecyclerView list = activity.findViewById(com.talvirio.basebusiness.R.id.recyclerView_push);
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);

            list.findViewHolderForAdapterPosition(0).itemView.findViewById(com.talvirio.basebusiness.R.id.cd_message).performClick();
            StudentSession.idleFor(200);
            Intent next = shadowOf(app).getNextStartedActivity();
            assertEquals("https://h5.paintclass.example/act?from=push&uid=" + uid, next.getStringExtra("extra_url"));
        } finally {
            // The other case expects its own messages at the top of the list, unread but for one.
            m.setPushtime(0);
            m.setRead(true);
            dao.update(m);
        }
    }
}
