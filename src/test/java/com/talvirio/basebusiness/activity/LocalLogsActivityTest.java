/*
 * Seeds two room log files in the storage's history folder, opens LocalLogsActivity and checks
 * that both are listed. It then searches by room id, clicks the one row left and builds
 * LocalLogViewActivity from the Intent that click started, checking the file name and that the
 * whole content reads back unchanged, CRLF line breaks included.
 */
package com.talvirio.basebusiness.activity;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvirio.basebusiness.R;
import com.talvirio.testsupport.Backend;
import com.talvirio.testsupport.StudentSession;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The hidden local logs: the classroom's room logs listed, searched by room id, and one read whole. */
@RunWith(RobolectricTestRunner.class)
public class LocalLogsActivityTest {

    @BeforeClass
    public static void backend() {
        Backend.ensureStarted();
    }

    @Test
    public void roomLogsAreListedSearchedAndReadToTheLastByte() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Mounted storage and the granted permissions are set before the screen starts, since it
        // lists the files during setup (two items right after it).
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // As the classroom's LogPointManager copies them: history/roomlog_<room>-<suffix>.log
        File history = new File(Environment.getExternalStorageDirectory(), "MsbLogs/history");
        history.mkdirs();
        // The header and the \r\n breaks test that the viewer keeps the text byte for byte.
        String log = "__________2026_12_17-10:00:00__________\r\nenter room 42\r\nleave room 42";
        Files.write(new File(history, "roomlog_42-1217.log").toPath(), log.getBytes(StandardCharsets.UTF_8));
        // Room 77 is the file the search for 42 must leave out.
        Files.write(new File(history, "roomlog_77-1217.log").toPath(), "enter room 77".getBytes(StandardCharsets.UTF_8));

        LocalLogsActivity logs = Robolectric.buildActivity(LocalLogsActivity.class, new Intent(app, LocalLogsActivity.class)).setup().get();
        RecyclerView list = logs.findViewById(R.id.localLogs);
        assertEquals(2, list.getAdapter().getItemCount());

        ((EditText) logs.findViewById(R.id.roomId)).setText("42");
        logs.findViewById(R.id.searchL).performClick();
        // A short idle lets the filtered list settle before it is counted.
        StudentSession.idle(10);
        assertEquals(1, list.getAdapter().getItemCount());
        // measure(0, 0) passes UNSPECIFIED in both directions; the layout then creates the row
        // views so getChildAt(0) exists.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // Drains the intents recorded so far, so the next one read is the row click's.
        while (shadowOf(app).getNextStartedActivity() != null) { }
        list.getChildAt(0).performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(LocalLogViewActivity.class.getName(), open.getComponent().getClassName());

        // The viewer is built from the captured Intent, so it gets the extras the list passed.
        LocalLogViewActivity view = Robolectric.buildActivity(LocalLogViewActivity.class, open).setup().get();
        assertEquals("roomlog_42-1217.log", ((TextView) view.findViewById(R.id.logName)).getText().toString());
        TextView content = view.findViewById(R.id.logCon);
        // The content is filled in later, so the test waits until it is non-empty.
        StudentSession.idleUntil(() -> content.getText().length() > 0);
        assertEquals(log, content.getText().toString());
    }
}
