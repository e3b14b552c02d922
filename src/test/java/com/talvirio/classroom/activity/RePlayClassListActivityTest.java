/*
 * Robolectric tests of the replay list screen, reached through ARouter, and of the replay screen
 * it opens. The first test signs in, waits for two rows from the backend, clicks the first one,
 * checks the extras of the intent it starts and that the layout and message files were downloaded,
 * then plays that replay until both recorded strokes show on the board. The other two tests skip
 * the list: openReplay builds the intent itself after deleting the two local files, and either
 * recreates them empty or leaves them absent. Controllers are kept in fields so that tearDown
 * destroys whichever ones a test built.
 */
package com.talvirio.classroom.activity;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.ksyun.media.player.KSYMediaPlayer;
import com.talvirio.classroom.R;
import com.talvirio.classroom.bean.replay.RePlayRxBean;
import com.talvirio.classroom.im.SignalType;
import com.talvirio.classroom.view.DrawboardView;
import com.talvirio.testsupport.Backend;
import com.talvirio.testsupport.StudentSession;
import com.welravel.base.files.FileManager;
import com.welravel.classroom.activity.RePlayClassActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The replay list of a room (two recorded classes on the backend stand-in), and opening one. */
@RunWith(RobolectricTestRunner.class)
public class RePlayClassListActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Any of these three can stay null, since each test builds only some of them, and tearDown
     * skips the null ones.
     */
    private ActivityController<AppCompatActivity> host;
    private ActivityController<RePlayClassListActivity> list;
    private ActivityController<RePlayClassActivity> replayScreen;

    @BeforeClass
    public static void backend() {
        Backend.ensureStarted();
    }

    @After
    public void tearDown() {
        // Destroyed newest first: the replay screen, then the list, then the host that navigated
        // to it.
        if (replayScreen != null) replayScreen.pause().stop().destroy();
        if (list != null) list.pause().stop().destroy();
        if (host != null) host.pause().stop().destroy();
    }

    @Test
    public void listsTheRoomsReplaysAndOpensOneWithItsFiles() {
        // Sign-in comes before navigation, because the list loads the room's replays when it is
        // created.
        StudentSession.signIn(0);
        host = Robolectric.buildActivity(AppCompatActivity.class).setup();
        ARouter.getInstance().build("/classroom/RePlayClassListActivity").navigation(host.get());
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(RePlayClassListActivity.class.getName(), intent.getComponent().getClassName());
        list = Robolectric.buildActivity(RePlayClassListActivity.class, intent).setup();

        RecyclerView rows = list.get().findViewById(R.id.replayRecyclerView);
        // The adapter is filled once the backend answers, so the test runs the looper until both
        // rows are there.
        StudentSession.idleUntil(() -> rows.getAdapter().getItemCount() == 2);
        // The RecyclerView has no child views until it is measured and laid out, so getChildAt
        // would return null; an exact 1080 by 1920 size is used.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        assertEquals("https://static.example/replay/503337040/1-video.mp4",
                ((TextView) rows.getChildAt(0).findViewById(R.id.replay_list_item_url_tv)).getText().toString());
        assertEquals("https://static.example/replay/503337040/2-video.mp4",
                ((TextView) rows.getChildAt(1).findViewById(R.id.replay_list_item_url_tv)).getText().toString());

        // The device has room for the downloads.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        rows.getChildAt(0).performClick();
        // A one-element array lets the lambda keep the intent once found; reading the next started
        // activity again would return null.
        Intent[] replay = new Intent[1];
        StudentSession.idleUntil(() -> {
            if (replay[0] == null) replay[0] = shadowOf(app).getNextStartedActivity();
            return replay[0] != null;
        });
        assertEquals(RePlayClassActivity.class.getName(), replay[0].getComponent().getClassName());
        // The intent carries the clicked row's info and the signal type as serializable extras.
        RePlayRxBean.ReplayInfo info = (RePlayRxBean.ReplayInfo) replay[0].getSerializableExtra("replayInfo");
        assertNotNull(info);
        assertEquals("5001", info.sid);
        assertEquals(SignalType.TYPE_AGORA, replay[0].getSerializableExtra("SIGNAL_TYPE"));
        // The replay's layout and recorded messages were downloaded.
        assertTrue(new File(FileManager.getFolderName() + FileManager.resetFileName(info.layout_url)).length() > 0);
        assertTrue(new File(FileManager.getFolderName() + FileManager.resetFileName(info.im_key)).length() > 0);

        // The replay screen reads them, plays the recording and, as the video reaches each recorded
        // stroke (1000 ms, 2000 ms), draws it on the board: the pen ends where the stroke ended.
        replayScreen = Robolectric.buildActivity(RePlayClassActivity.class, replay[0]).setup();
        // The board comes from the replay screen's drawboard window.
        DrawboardView board = replayScreen.get().getDrawboardWindow().getDrawboardView();
        // Checking width > 0 first makes sure the board is laid out, so a zero point cannot match
        // 0 × 0.5; with a board 1000 by 800, the first stroke ends at (500, 320).
        StudentSession.idleUntil(() -> board.getWidth() > 0
                && board.getLastLinePoint()[0] == board.getWidth() * 0.5f && board.getLastLinePoint()[1] == board.getHeight() * 0.4f);
        // The second stroke is then expected at 0.8 of the width and 0.6 of the height, for
        // example (800, 480) on the same board.
        StudentSession.idleUntil(() -> board.getLastLinePoint()[0] == board.getWidth() * 0.8f && board.getLastLinePoint()[1] == board.getHeight() * 0.6f);
        assertFalse(replayScreen.get().isFinishing());
    }

    @Test
    public void aReplayWhoseRecordedFilesAreEmptyStillPlaysItsVideo() throws IOException {
        // A class with no layout changes and no messages: both downloaded files are empty.
        replayScreen = openReplay("empty", true);
        // The player is read through reflection from the field mPlayer; a position past 500 ms
        // shows the video plays even though both files are empty.
        StudentSession.idleUntil(() -> {
            KSYMediaPlayer player = ReflectionHelpers.getField(replayScreen.get(), "mPlayer");
            return player != null && player.getCurrentPosition() > 500;
        });
        assertFalse(replayScreen.get().isFinishing());
    }

    @Test
    public void aReplayWhoseFilesCannotBeReadSaysSo() throws IOException {
        // Both files were deleted and not rewritten, so the screen cannot read them and has to
        // show the toast with that prefix.
        replayScreen = openReplay("missing", false);
        StudentSession.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null
                && ShadowToast.getTextOfLatestToast().startsWith("回放出错"));
    }

    /** Opens the replay screen on the first recorded class's video, with files of its own name. */
    private ActivityController<RePlayClassActivity> openReplay(String name, boolean writeEmptyFiles) throws IOException {
        // The replay screen is opened directly, but sign-in is still done first, as in the list
        // test.
        StudentSession.signIn(0);
        RePlayRxBean.ReplayInfo info = new RePlayRxBean.ReplayInfo();
        info.sid = "5001";
        // Uses the same video URL as the list's first row, while the two file URLs carry the given
        // name, so each test works with its own local files.
        info.videourl = "https://static.example/replay/503337040/1-video.mp4";
        info.layout_url = "https://static.example/replay/" + name + "/layout.json";
        info.im_key = "https://static.example/replay/" + name + "/im_key.txt";
        for (String url : new String[]{info.layout_url, info.im_key}) {
            // FileManager maps each URL to a name under its folder, the same path the first test
            // checks after downloading.
            File file = new File(FileManager.getFolderName() + FileManager.resetFileName(url));
            // Deleting first removes files left by earlier runs; if the file is absent, delete
            // simply returns false.
            file.delete();
            if (writeEmptyFiles) {
                // The parent folder may not exist yet; opening and closing a FileOutputStream
                // leaves a file of length 0.
                file.getParentFile().mkdirs();
                new FileOutputStream(file).close();
            }
        }
        // The room and course ids are fixed values; the replay info and signal type go in under
        // the same keys the list screen puts in its intent.
        Intent intent = new Intent(app, RePlayClassActivity.class)
                .putExtra("ROOM_ID", "1111").putExtra("COURSE_ID", "222")
                .putExtra("replayInfo", info).putExtra("SIGNAL_TYPE", SignalType.TYPE_AGORA);
        return Robolectric.buildActivity(RePlayClassActivity.class, intent).setup();
    }
}
