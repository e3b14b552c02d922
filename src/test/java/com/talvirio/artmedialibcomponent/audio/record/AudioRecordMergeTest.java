/*
 * Tests AudioRecord.mergeWavs on files in a temporary folder set as the audio path, with a
 * callback object that records success or failure. One test checks that two parts come out as a
 * new "merge-" file in the same folder, holding their bytes in order; the other checks that a
 * missing input or an empty list fails.
 */
package com.talvirio.artmedialibcomponent.audio.record;

import android.net.Uri;
import android.os.Looper;

import com.talvirio.artmedialibcomponent.audio.merge.MergeCallbak;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Merging recordings through the ffmpeg editor (the native stand-in of stubs/native). */
@RunWith(RobolectricTestRunner.class)
public class AudioRecordMergeTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Stores whichever callback arrives; both Uri fields stay null until then, which is what
     * waitFor polls.
     */
    static class Result implements MergeCallbak {
        Uri merged, failed;
        String reason;

        @Override
        public void mergeSuccess(Uri uri) {
            merged = uri;
        }

        @Override
        public void mergeFailed(Uri uri, String msg) {
            failed = uri;
            reason = msg;
        }
    }

    /**
     * Up to 200 rounds of 50 ms looper time and 25 ms real sleep, stopping as soon as either
     * callback has fired; on timeout it returns silently and the assertions fail instead.
     */
    private static void waitFor(Result r) throws InterruptedException {
        for (int i = 0; i < 200 && r.merged == null && r.failed == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(25);
        }
    }

    @Test
    public void recordingsAreMergedInOrderIntoANewFile() throws Exception {
        File dir = folder.newFolder("audio");
        File first = new File(dir, "record-1-1v1.wav");
        File second = new File(dir, "record-2-1v1.wav");
        // The parts are plain text, so the expected output is simply their bytes joined: "first
        // part|" followed by "second part".
        Files.write(first.toPath(), "first part|".getBytes(StandardCharsets.UTF_8));
        Files.write(second.toPath(), "second part".getBytes(StandardCharsets.UTF_8));
        AudioRecord.Companion.get().setAudioPath(dir.getAbsolutePath(), true);

        Result r = new Result();
        AudioRecord.Companion.get().mergeWavs(Arrays.asList(first, second), r);
        waitFor(r);
        // The failure reason is the assertion message, so a failed merge shows why.
        assertNotNull(r.reason, r.merged);
        File merged = new File(r.merged.getPath());
        assertEquals(dir, merged.getParentFile());
        assertTrue(merged.getName().startsWith("merge-"));
        assertEquals("first part|second part", new String(Files.readAllBytes(merged.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void aMissingOrEmptyInputFailsTheMerge() throws Exception {
        File dir = folder.newFolder("audio2");
        AudioRecord.Companion.get().setAudioPath(dir.getAbsolutePath(), true);

        Result missing = new Result();
        // A file that does not exist fails through the callback, so the test waits for it.
        AudioRecord.Companion.get().mergeWavs(Collections.singletonList(new File(dir, "gone.wav")), missing);
        waitFor(missing);
        assertEquals(Uri.EMPTY, missing.failed);
        assertEquals("合并失败", missing.reason);

        Result none = new Result();
        AudioRecord.Companion.get().mergeWavs(Collections.emptyList(), none);
        // No waitFor here: an empty list must report failure before mergeWavs returns.
        assertEquals(Uri.EMPTY, none.failed);
        assertEquals("合并的文件为空", none.reason);
    }
}
