/*
 * Exercises what a teacher sends into a live class. Each test enters through the ClassEntry rule
 * with a teacher peer in the room, then has the peer send protocol messages by their numeric type.
 * The student's side is observed through its views, the messages the peer counts from it, files on
 * disk, and the backend's state under _state/classroommedia. Some tests swap RxJava's computation
 * scheduler for a TestScheduler to step recording time, so tearDown resets the plugins after every
 * test. The composing tests run ComposeMp4Service directly on prepared frame folders.
 */
package com.talvirio.classroom;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talvirio.classroom.bean.ArtCommunicationV0;
import com.talvirio.classroom.dialog.InteractiveRewardsPop;
import com.talvirio.classroom.ksyun.KSYunPlayerView;
import com.talvirio.classroom.service.ComposeMp4Service;
import com.talvirio.classroom.utils.ZipUtils;
import com.talvirio.classroom.view.LiveDrawboardWindow;
import com.talvirio.artffmpegcomponent.utils.VideoEditorUtil;
import com.talvirio.funquiz.ui.BaseQuizView;
import com.talvirio.funquiz.ui.ChoiceQuestionLayout;
import com.talvirio.testsupport.Backend;
import com.talvirio.testsupport.StudentSession;
import com.welravel.classroom.activity.LiveClassByStudentActivity;
import com.welravel.classroom.dialog.CoursePlayerDialog;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.imageio.ImageIO;

import static com.talvirio.classroom.ClassEntry.STUDENT;
import static com.talvirio.classroom.ClassEntry.v3;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the teacher puts into a live class besides the board: a course video, a quiz, rewards,
 * the video's perspective and mirror, a recording of the class, the logs.
 */
@RunWith(RobolectricTestRunner.class)
public class ClassMediaTest {

    /**
     * A choice quiz config with two image items, ids 1 and 2, and result 1 as the right answer,
     * plus question, sound and right or wrong audios; the tests pick item 2 as wrong and item 1 as
     * right.
     */
    static final String QUIZ = "{\"scene\":\"choose\",\"type\":\"1\",\"subject\":\"哪个是红色？\",\"sound\":\"q.mp3\","
            + "\"items\":[{\"id\":\"1\",\"image\":\"a.png\"},{\"id\":\"2\",\"image\":\"b.png\"}],\"result\":\"1\","
            + "\"rightAudios\":[\"r.mp3\"],\"errorAudios\":[\"e.mp3\"]}";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Before each test the rule grants permissions and signs child 0 in. After it, a class still
     * on is left by the exit button, the screens are destroyed and the teacher leaves.
     */
    @Rule
    public final ClassEntry entry = new ClassEntry();
    /**
     * Set by enterWithTeacher; every send and count in the tests goes through it.
     */
    private TeacherPeer teacher;

    @BeforeClass
    public static void backend() {
        Backend.ensureStarted();
    }

    @Before
    public void setUp() {
        // A device with its storage mounted and room for downloads.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers free, total and available blocks for external storage, so space checks before
        // downloads pass.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100_000, 100_000, 100_000);
    }

    @After
    public void tearDown() {
        // Tests that replace the computation scheduler would otherwise leave the TestScheduler
        // installed for later tests, even when they fail.
        RxJavaPlugins.reset();
    }

    static JsonElement postForData(String url, Map<String, String> form) {
        // Returns only the data member of the JSON response; Gson gives null when the member is
        // absent.
        return JsonParser.parseString(StudentSession.post(url, form)).getAsJsonObject().get("data");
    }

    /**
     * A lesson on now, the teacher in its room, the student entering from the timetable; the
     * hello handshake done. Answers the live class screen.
     */
    private LiveClassByStudentActivity enterWithTeacher() throws Exception {
        // The hello answer adds this teacher's name, device and IP to the rule's teacher info.
        LiveClassByStudentActivity activity = entry.enterWithTeacher(ClassEntry.teacherInfo().setUserName("王老师").setDeviceName("pad").setAddrIP("10.0.0.9"));
        teacher = entry.teacher;
        return activity;
    }

    private void command(ArtCommunicationV0.ArtCommandControl.Type type, int behavior, String toUser) {
        // Message type 16 carries the command type, the behavior value and the target user. The
        // reward test sends to an empty target for the whole class and to a student id for one
        // student.
        teacher.send(16, ArtCommunicationV0.ArtCommandControl.newBuilder().setCmdType(type)
                .setCmdBehaviorValue(behavior).setToUser(toUser).setMsgInfo(v3()).build());
    }

    // ---- video course --------------------------------------------------------------------------

    private KSYunPlayerView openCourseVideo() {
        // Message 1011 opens the course video in a dialog on the student's screen.
        teacher.send(1011, ArtCommunicationV0.ArtVideoInfo.newBuilder().setVideoUrl("https://static.example/course/v1.mp4")
                .setVideoType(ArtCommunicationV0.EArtVideoCourseType.VIDEO_COURSE_DIALOG).setMsgInfo(v3()).build());
        StudentSession.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof CoursePlayerDialog && ShadowDialog.getLatestDialog().isShowing());
        // The player view is looked up in the dialog, not in the activity.
        KSYunPlayerView player = ShadowDialog.getLatestDialog().findViewById(R.id.playerView);
        // The student's player is ready (2011), then plays when the teacher plays.
        StudentSession.idleUntil(() -> teacher.count(2011) > 0);
        // Once the player has reported ready (2011), it still stays still until the teacher plays
        // with message 1012.
        assertFalse(player.getKsyTextureView().isPlaying());
        conVideo(ArtCommunicationV0.ArtProtocolVideoStatus.VIDEO_PLAY);
        StudentSession.idleUntil(() -> player.getKsyTextureView().isPlaying());
        return player;
    }

    private void conVideo(ArtCommunicationV0.ArtProtocolVideoStatus status) {
        teacher.send(1012, ArtCommunicationV0.ArtConVideo.newBuilder().setType(status).setMsgInfo(v3()).build());
    }

    private void syncVideo(boolean manual, double seconds, ArtCommunicationV0.ArtProtocolVideoStatus status) {
        // Message 1013 carries the teacher's position in seconds as a double, whether it was a
        // manual seek, and the play status.
        teacher.send(1013, ArtCommunicationV0.ArtSyncVideo.newBuilder().setIsManual(manual).setSeekToTime(seconds)
                .setStatus(status).setMsgInfo(v3()).build());
    }

    @Test
    public void theTeachersCourseVideoPlaysPausesSeeksAndCloses() throws Exception {
        enterWithTeacher();
        KSYunPlayerView player = openCourseVideo();
        CoursePlayerDialog dialog = (CoursePlayerDialog) ShadowDialog.getLatestDialog();

        conVideo(ArtCommunicationV0.ArtProtocolVideoStatus.VIDEO_PAUSE);
        // Each control message is awaited on the player's state before the next one is sent.
        StudentSession.idleUntil(() -> !player.getKsyTextureView().isPlaying());
        // The teacher drags to 6.5 s and plays on: the student follows.
        syncVideo(true, 6.5, ArtCommunicationV0.ArtProtocolVideoStatus.VIDEO_PLAY);
        // 6.5 s becomes 6500 ms in the player's position, and playback must have resumed too.
        StudentSession.idleUntil(() -> player.getKsyTextureView().isPlaying() && player.getKsyTextureView().getCurrentPosition() >= 6500);

        conVideo(ArtCommunicationV0.ArtProtocolVideoStatus.VIDEO_CLOSE);
        // Closing dismisses the dialog captured while it was showing.
        StudentSession.idleUntil(() -> !dialog.isShowing());
    }

    @Test
    public void aStudentFarBehindTellsTheTeacherAndASmallDriftIsSeekedOnlyOverASecond() throws Exception {
        enterWithTeacher();
        KSYunPlayerView player = openCourseVideo();
        // The position is in milliseconds; the syncs below convert it to seconds.
        long at = player.getKsyTextureView().getCurrentPosition();

        // More than 3 s behind the teacher: no seek, the teacher is told the student's network is poor.
        syncVideo(false, at / 1000.0 + 3.5, ArtCommunicationV0.ArtProtocolVideoStatus.VIDEO_PLAY);
        // Message 15 from the student carries the notice to the teacher.
        StudentSession.idleUntil(() -> teacher.count(15) > 0);
        assertEquals("当前学生网络质量差，建议切换低分辨率视频",
                ArtCommunicationV0.ArtNotifyMessage.parseFrom(teacher.last(15).payload).getNotice());
        // No seek happened: the player is still less than 3 s past where it was.
        assertTrue(player.getKsyTextureView().getCurrentPosition() < at + 3000);

        // Under a second apart: left alone; 2 s behind: brought up to the teacher.
        long now = player.getKsyTextureView().getCurrentPosition();
        // The teacher is 0.5 s ahead, within a second, so the student's player is expected to stay
        // where it is.
        syncVideo(false, now / 1000.0 + 0.5, ArtCommunicationV0.ArtProtocolVideoStatus.VIDEO_PLAY);
        StudentSession.idleFor(300);
        long later = player.getKsyTextureView().getCurrentPosition();
        assertTrue(later >= now && later < now + 1500);
        // The teacher is 2 s ahead, over a second, so the player must seek forward by at least
        // 2000 ms.
        syncVideo(false, later / 1000.0 + 2, ArtCommunicationV0.ArtProtocolVideoStatus.VIDEO_PLAY);
        StudentSession.idleUntil(() -> player.getKsyTextureView().getCurrentPosition() >= later + 2000);
        // Only the far-behind sync produced a notice; the small drifts sent none.
        assertEquals(1, teacher.count(15));
    }

    // ---- quiz ----------------------------------------------------------------------------------

    private void putUpQuiz(String picId, String zipUrl) {
        // Message 8 lists the quiz picture with its zip URL and the QUIZ config. Message 7 below
        // switches the board to that picture, so the listing is sent first.
        teacher.send(8, ArtCommunicationV0.ArtPicSelecte.newBuilder()
                .addImages(ArtCommunicationV0.ArtPicImageInfo.newBuilder().setPicId(picId)
                        .setType(ArtCommunicationV0.ArtPicImageInfo.Type.PIC_TYPE_COURSE)
                        .setCourseType(ArtCommunicationV0.ArtPicImageInfo.CourseType.COURSE_ANSWERS)
                        .setZipUrl(zipUrl).setJsonConfig(QUIZ))
                .setMsgInfo(v3()).build());
        teacher.send(7, ArtCommunicationV0.ArtPicChange.newBuilder()
                .setImageInfo(ArtCommunicationV0.ArtPicImageInfo.newBuilder().setPicId(picId)
                        .setCourseType(ArtCommunicationV0.ArtPicImageInfo.CourseType.COURSE_ANSWERS))
                .setMsgInfo(v3()).build());
    }

    @Test
    public void aQuizIsDownloadedShownAndTheStudentsAnswerReachesTheTeacher() throws Exception {
        LiveClassByStudentActivity activity = enterWithTeacher();
        LiveDrawboardWindow board = activity.findViewById(R.id.classroom_activity_live_class_draw_board);
        putUpQuiz("q1", "https://static.example/quiz/colors.zip");
        // The quiz view appears only after the zip has been downloaded and unpacked.
        StudentSession.idleUntil(() -> board.getQuizView() instanceof ChoiceQuestionLayout);
        BaseQuizView quiz = board.getQuizView();
        // The zip's files are unpacked under the quiz's own folder.
        assertTrue(new File(ZipUtils.getUnZipAllPath(app, "colors"), "a.png").isFile());
        // The question text comes from the subject in QUIZ.
        assertEquals("哪个是红色？", ((TextView) quiz.findViewById(com.talvirio.funquiz.R.id.question_text)).getText().toString());

        // A wrong pick goes to the teacher as it is.
        quiz.findViewById(com.talvirio.funquiz.R.id.choice_view_2_2).performClick();
        // choice_view_2_2 is item 2, and QUIZ's result is 1, so this answer is wrong.
        StudentSession.idleUntil(() -> teacher.count(1015) == 1);
        ArtCommunicationV0.ArtCourseChoose answer = ArtCommunicationV0.ArtCourseChoose.parseFrom(teacher.last(1015).payload);
        assertEquals(2, answer.getChooseNum());
        assertFalse(answer.getChooseResult());
        // A wrong pick shows no check mask.
        assertNull(quiz.findViewById(com.talvirio.funquiz.R.id.check_mask));

        // The right one: the teacher hears it is right, and the student sees it marked.
        quiz.findViewById(com.talvirio.funquiz.R.id.choice_view_1_2).performClick();
        StudentSession.idleUntil(() -> teacher.count(1015) == 2);
        answer = ArtCommunicationV0.ArtCourseChoose.parseFrom(teacher.last(1015).payload);
        // Item 1 matches the result, so it is sent as right and marked with the mask.
        assertEquals(1, answer.getChooseNum());
        assertTrue(answer.getChooseResult());
        assertNotNull(quiz.findViewById(com.talvirio.funquiz.R.id.check_mask));
    }

    /**
     * Reads how many times the backend served the given zip URL, and fails with the URL as the
     * message if no quiz with it is listed.
     */
    static int downloads(String zipUrl) {
        JsonObject state = postForData("https://static.example/_state/classroommedia", new HashMap<>()).getAsJsonObject();
        for (JsonElement e : state.getAsJsonArray("quizzes")) {
            if (e.getAsJsonObject().get("zipUrl").getAsString().equals(zipUrl)) return e.getAsJsonObject().get("downloads").getAsInt();
        }
        throw new AssertionError(zipUrl);
    }

    @Test
    public void theTeachersPickIsShownButNotSentBackAndAQuizIsFetchedOnce() throws Exception {
        LiveClassByStudentActivity activity = enterWithTeacher();
        LiveDrawboardWindow board = activity.findViewById(R.id.classroom_activity_live_class_draw_board);
        putUpQuiz("q1", "https://static.example/quiz/colors.zip");
        StudentSession.idleUntil(() -> board.getQuizView() instanceof ChoiceQuestionLayout);
        BaseQuizView quiz = board.getQuizView();

        // The teacher's own 1015 with choice 1 marks the quiz on the student's screen.
        teacher.send(1015, ArtCommunicationV0.ArtCourseChoose.newBuilder().setChooseNum(1).setMsgInfo(v3()).build());
        StudentSession.idleUntil(() -> quiz.findViewById(com.talvirio.funquiz.R.id.check_mask) != null);
        // Once answered, the student's taps change nothing and nothing is sent.
        quiz.findViewById(com.talvirio.funquiz.R.id.choice_view_2_2).performClick();
        StudentSession.idleFor(500);
        // The peer counts the 1015 messages it got from the student; none came, neither for the
        // teacher's pick nor for the tap.
        assertEquals(0, teacher.count(1015));

        // The same quiz listed again is not downloaded again.
        int downloads = downloads("https://static.example/quiz/colors.zip");
        putUpQuiz("q1", "https://static.example/quiz/colors.zip");
        StudentSession.idleFor(1000);
        // The count is unchanged after the quiz is listed again with the same URL, so the unpacked
        // copy was reused.
        assertEquals(downloads, downloads("https://static.example/quiz/colors.zip"));
    }

    @Test
    public void aQuizZipCutShortIsFetchedAgainWhole() throws Exception {
        String url = "https://static.example/quiz/shapes.zip";
        // Download counts persist in the backend across tests, so the baseline is read before this
        // test's class starts.
        int before = downloads(url);
        LiveClassByStudentActivity activity = enterWithTeacher();
        LiveDrawboardWindow board = activity.findViewById(R.id.classroom_activity_live_class_draw_board);
        putUpQuiz("s1", url);
        StudentSession.idleUntil(() -> board.getQuizView() instanceof ChoiceQuestionLayout);
        // The first zip is cut short and can't be unpacked; the retry starts afresh.
        File e = new File(ZipUtils.getUnZipAllPath(app, "shapes"), "e.mp3");
        // Polls until the retried unpack has written e.mp3 with content.
        StudentSession.idleUntil(() -> e.length() > 0);
        assertEquals("no", new String(Files.readAllBytes(e.toPath())));
        // Two downloads for one listing: the cut-short one and the whole retry.
        assertEquals(before + 2, downloads(url));
    }

    // ---- rewards, perspective and mirror, recording, logs --------------------------------------

    @Test
    public void rewardsForTheClassAndForTheStudentPlayOneAfterAnother() throws Exception {
        LiveClassByStudentActivity activity = enterWithTeacher();
        // Behavior 2 goes to the whole class (empty target), 3 to another student and 6 to this
        // student.
        command(ArtCommunicationV0.ArtCommandControl.Type.CMD_ANIMATION, 2, "");
        command(ArtCommunicationV0.ArtCommandControl.Type.CMD_ANIMATION, 3, "202002");
        command(ArtCommunicationV0.ArtCommandControl.Type.CMD_ANIMATION, 6, STUDENT);
        List<Integer> shown = new ArrayList<>();
        StudentSession.idleUntil(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                // The reward type comes from the fragment's animaType argument; a fragment without
                // arguments counts as 0.
                int type = f.getArguments() == null ? 0 : f.getArguments().getInt("animaType");
                // A type is added only when it differs from the last one added, so the same pop
                // seen over many polls counts once.
                if (f instanceof InteractiveRewardsPop && (shown.isEmpty() || shown.get(shown.size() - 1) != type)) shown.add(type);
            }
            // The wait ends when two types were seen and no pop remains, which holds only if they
            // played in sequence and both ended.
            return shown.size() == 2 && activity.getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof InteractiveRewardsPop);
        });
        // The reward for another student is not played.
        assertEquals(List.of(2, 6), shown);
    }

    private void record(ArtCommunicationV0.ArtVideoRecord.Type type) {
        // Message 10 starts or stops the recording.
        teacher.send(10, ArtCommunicationV0.ArtVideoRecord.newBuilder().setType(type).setMsgInfo(v3()).build());
    }

    @Test
    public void theRecordingTakesTheCorrectedMirroredFramesAndIsComposedOnLeaving() throws Exception {
        enterWithTeacher();
        // The student's paper in the right half of the camera picture, shown left to right mirrored.
        ArtCommunicationV0.ArtPointInfo.Builder p = ArtCommunicationV0.ArtPointInfo.newBuilder();
        // Perspective message 9 to this student saves corners spanning x from 0.5 to 1 over the
        // full height, with PERSP_FLIP for the mirror. A protobuf setter copies the builder's
        // current values, so reusing p still gives each corner its own point.
        teacher.send(9, ArtCommunicationV0.ArtVideoPerspective.newBuilder().setToUser(STUDENT)
                .setType(ArtCommunicationV0.ArtVideoPerspective.Type.PERSP_SAVE_PERSPECTIVE)
                .setWindowStatus(ArtCommunicationV0.ArtVideoPerspective.Status.PERSP_FLIP)
                .setTopLeft(p.setInfoX(0.5f).setInfoY(0f)).setTopRight(p.setInfoX(1f).setInfoY(0f))
                .setBottomLeft(p.setInfoX(0.5f).setInfoY(1f)).setBottomRight(p.setInfoX(1f).setInfoY(1f))
                .setMsgInfo(v3()).build());

        // The class clock of the recording runs as fast as the test wants.
        TestScheduler clock = new TestScheduler();
        // Every Rx computation timer now runs on this clock, which moves only with advanceTimeBy.
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        record(ArtCommunicationV0.ArtVideoRecord.Type.RECORD_START);
        File recordings = new File(VideoEditorUtil.getVideoRootDir(), "tmp_imgs");
        // Starting the recording creates one folder under tmp_imgs for its frames.
        StudentSession.idleUntil(() -> recordings.list() != null && recordings.list().length == 1);
        File dir = recordings.listFiles()[0];
        // Gives the start time to schedule its timers on the test clock before the real scheduler
        // is restored.
        StudentSession.idleFor(500);
        // Restores the handler for later work; timers already scheduled stay on the TestScheduler.
        RxJavaPlugins.reset();
        // The cover first, then a frame a second after the start and every 20 s after.
        assertTrue(new File(dir, "000.png").isFile());
        // Frames come at 1 s and then every 20 s, so frame k is due at 1 + (k − 1) × 20 s. At 381
        // s that gives files 001 to 020 after cover 000, and 021 would come at 401 s.
        clock.advanceTimeBy(381, TimeUnit.SECONDS);
        assertTrue(new File(dir, "020.png").isFile());
        assertFalse(new File(dir, "021.png").exists());
        BufferedImage frame = ImageIO.read(new File(dir, "001.png"));
        // The camera picture's right half (brightness 2x + 2y) stretched to the frame and mirrored:
        // its right edge at the left.
        assertEquals(2 * 63, frame.getRaster().getSample(0, 0, 0));
        // Column 63 of the frame shows camera column 32, the middle of the picture, which gives
        // 64.
        assertEquals(2 * 32, frame.getRaster().getSample(63, 0, 0));

        // The teacher turns correction and mirror off: the next frame is the camera picture as it is.
        teacher.send(9, ArtCommunicationV0.ArtVideoPerspective.newBuilder().setToUser(STUDENT)
                .setType(ArtCommunicationV0.ArtVideoPerspective.Type.PERSP_VIDEO_INITIALIZATION).setMsgInfo(v3()).build());
        StudentSession.idleFor(500);
        // At 401 s frame 021 is taken uncorrected, so column 0 reads 0 and column 63 reads 126.
        clock.advanceTimeBy(20, TimeUnit.SECONDS);
        frame = ImageIO.read(new File(dir, "021.png"));
        assertEquals(0, frame.getRaster().getSample(0, 0, 0));
        assertEquals(2 * 63, frame.getRaster().getSample(63, 0, 0));

        // Stopped: the closing cover, and no more frames.
        record(ArtCommunicationV0.ArtVideoRecord.Type.RECORD_STOP);
        // Stopping writes the closing cover as 022.
        StudentSession.idleUntil(() -> new File(dir, "022.png").isFile());
        clock.advanceTimeBy(60, TimeUnit.SECONDS);
        // Sixty more seconds give no 023, so the frame timer has stopped.
        assertFalse(new File(dir, "023.png").exists());
        // Sums the bytes of all pictures, to compare with the composed video's size.
        long frames = 0;
        for (File f : dir.listFiles()) frames += f.length();

        // Leaving: the pictures go to the composing service, which makes the class video of them.
        entry.exitByTheButton();
        entry.live.pause().stop().destroy();
        // Leaving the class starts ComposeMp4Service with the recording folder.
        Intent compose = shadowOf(app).getNextStartedService();
        assertEquals(ComposeMp4Service.class.getName(), compose.getComponent().getClassName());
        assertEquals(dir.getPath(), compose.getStringExtra("record_imgs_dir"));
        // handleIntent runs the service's work on the test thread, so its results are on disk when
        // it returns.
        Robolectric.buildIntentService(ComposeMp4Service.class, compose).handleIntent();
        File[] videos = new File(VideoEditorUtil.getVideoRootDir()).listFiles((d, n) -> n.endsWith(".mp4"));
        assertEquals(1, videos.length);
        // The video must exceed the frames' combined size, and the folder must be emptied
        // afterwards.
        assertTrue(videos[0].length() > frames);
        assertArrayEquals(new String[0], dir.list());
    }

    @Test
    public void aSecondRecordingInTheClassRecordsToo() throws Exception {
        enterWithTeacher();
        TestScheduler clock = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        File recordings = new File(VideoEditorUtil.getVideoRootDir(), "tmp_imgs");
        for (int n = 1; n <= 2; n++) {
            // An effectively final copy of n for the lambdas.
            int made = n;
            record(ArtCommunicationV0.ArtVideoRecord.Type.RECORD_START);
            StudentSession.idleUntil(() -> recordings.list() != null && recordings.list().length == made);
            StudentSession.idleFor(300);
            // Advancing one second yields the frame after the cover.
            clock.advanceTimeBy(1, TimeUnit.SECONDS);
            record(ArtCommunicationV0.ArtVideoRecord.Type.RECORD_STOP);
            // Each recording: its cover, a frame, the closing cover.
            StudentSession.idleUntil(() -> {
                // Every folder, the first recording's included, must hold exactly its cover, one
                // frame and the closing cover.
                for (File dir : recordings.listFiles()) if (dir.list().length != 3) return false;
                return recordings.list().length == made;
            });
        }
    }

    @Test
    public void aShortRecordingIsNotComposedButRemoved() throws Exception {
        File dir = new File(VideoEditorUtil.getVideoRootDir(), "tmp_imgs/short");
        assertTrue(dir.mkdirs());
        // 17 empty frames are too few, so no video is made from them.
        for (int i = 0; i < 17; i++) assertTrue(new File(dir, String.format("%03d.png", i)).createNewFile());
        Intent compose = new Intent(app, ComposeMp4Service.class).putExtra("record_imgs_dir", dir.getPath());
        Robolectric.buildIntentService(ComposeMp4Service.class, compose).handleIntent();
        // No mp4 appears in the video root, and the frames are removed.
        assertArrayEquals(new String[0], new File(VideoEditorUtil.getVideoRootDir()).list((d, n) -> n.endsWith(".mp4")));
        assertArrayEquals(new String[0], dir.list());
    }

    @Test
    public void twoRecordingsComposedOneAfterTheOtherGiveTwoVideos() throws Exception {
        File res = new File(VideoEditorUtil.getVideoResDir());
        res.mkdirs();
        // Background music and watermark files are written into the resource folder before
        // composing.
        Files.write(new File(res, "video_bg_music.aac").toPath(), "music".getBytes());
        Files.write(new File(res, "video_water_mark.png").toPath(), "mark".getBytes());
        for (String name : new String[]{"first", "second"}) {
            File dir = new File(VideoEditorUtil.getVideoRootDir(), "tmp_imgs/" + name);
            assertTrue(dir.mkdirs());
            // 18 frames each, one more than the short case, written with the folder's name as
            // their content.
            for (int i = 0; i < 18; i++) Files.write(new File(dir, String.format("%03d.png", i)).toPath(), name.getBytes());
            Intent compose = new Intent(app, ComposeMp4Service.class).putExtra("record_imgs_dir", dir.getPath());
            Robolectric.buildIntentService(ComposeMp4Service.class, compose).handleIntent();
        }
        // Composing the second folder after the first gives a second mp4 rather than replacing the
        // first.
        assertEquals(2, new File(VideoEditorUtil.getVideoRootDir()).list((d, n) -> n.endsWith(".mp4")).length);
    }

    @Test
    public void theTeacherAsksForTheLogsAndTheRoomLogIsZippedAndUploaded() throws Exception {
        enterWithTeacher();
        // Message 12, with no payload, asks for the logs.
        teacher.send(12, null);
        JsonObject[] log = new JsonObject[1];
        StudentSession.idleUntil(() -> {
            JsonObject state = postForData("https://static.example/_state/classroommedia", new HashMap<>()).getAsJsonObject();
            for (JsonElement e : state.getAsJsonArray("classLogs")) {
                JsonObject row = e.getAsJsonObject();
                // Keeps the row for this room with log type 2; polling stops once one is found.
                if (entry.room.equals(row.get("roomid").getAsString()) && "2".equals(row.get("logtype").getAsString())) log[0] = row;
            }
            return log[0] != null;
        });
        // What went up, fetched from its URL, is a whole zip of the room's log.
        String url = log[0].get("logurl").getAsString();
        File uploaded = File.createTempFile("room-log", ".zip");
        // Downloads the uploaded file from its recorded URL with OkHttp.
        Files.write(uploaded.toPath(), new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder().url(url).build()).execute().body().bytes());
        try (ZipFile zip = new ZipFile(uploaded)) {
            ZipEntry entry = zip.entries().nextElement();
            // The zip's first entry must be named with the room id and must not be empty.
            assertTrue(entry.getName().contains(this.entry.room) && entry.getSize() > 0);
        }
    }
}
