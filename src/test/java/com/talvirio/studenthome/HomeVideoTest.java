/*
 * Tests HomePlayerActivity and ArtKnowlegActivity under Robolectric with child 2001 signed in for
 * each test. backendVideo fetches a page of art videos from the backend through RxNet and waits
 * for the answer, so a test can compare the backend before and after a tap. Each test keeps its
 * controller in the field so tearDown can pause, stop and destroy it before signing out. The
 * player test toggles play and pause. The others check the like count, loading through to a video
 * named in the intent, and the footer row of ArtKnowledgeAdapter.
 */
package com.talvirio.studenthome;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ksyun.media.player.KSYTextureView;
import com.talvirio.testsupport.StudentSession;
import com.talvirio.studenthome.activity.ArtKnowlegActivity;
import com.talvirio.studenthome.activity.HomePlayerActivity;
import com.talvirio.studenthome.adapter.ArtKnowledgeAdapter;
import com.talvirio.studenthome.bean.ArtKnowledgeVideoBean;
import com.talvirio.testsupport.Backend;
import com.welravel.base.net.RxNet;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The home video player and the art-knowledge videos (paging, like). */
@RunWith(RobolectricTestRunner.class)
public class HomeVideoTest {

    /**
     * Wildcard type because it holds either activity's controller.
     */
    private ActivityController<?> controller;

    @BeforeClass
    public static void backend() {
        Backend.ensureStarted();
    }

    @Before
    public void setUp() {
        StudentSession.signIn(0);
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        StudentSession.signOut();
    }

    /** The backend's page of art videos as the first child sees it. */
    private static ArtKnowledgeVideoBean.ArtVideoBean backendVideo(int page, int index) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", "2001");
        params.put("page", String.valueOf(page));
        StudentSession.Result<ArtKnowledgeVideoBean> r = new StudentSession.Result<>();
        RxNet.getInstance().get("https://api.paintclass.example/api/teacher_video/publish_video", params, ArtKnowledgeVideoBean.class, r);
        StudentSession.idleUntil(() -> r.data != null || r.code != null);
        return r.data.data.get(index);
    }

    private static void layout(View v) {
        // Both dimensions are exact, unlike the home tab test, so the list always gets a full 1080
        // by 1920 area.
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1920);
    }

    @Test
    public void homePlayerPlaysTheVideoAndPauses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomePlayerActivity.class);
        intent.putExtra("video-title", "一节课怎么上");
        intent.putExtra("video-url", "https://static.example/video/about-1.mp4");
        intent.putExtra("type", 1);
        intent.putExtra("position", 1);
        ActivityController<HomePlayerActivity> c = Robolectric.buildActivity(HomePlayerActivity.class, intent).setup();
        controller = c;
        HomePlayerActivity activity = c.get();
        KSYTextureView player = activity.findViewById(R.id.ksy_player_view);
        // Waits until playback has started; only then is the loading view checked as hidden.
        StudentSession.idleUntil(player::isPlaying);
        assertEquals(View.GONE, activity.findViewById(R.id.ksy_player_loading_dialog).getVisibility());
        assertTrue(activity.findViewById(R.id.iv_m3u8_play).isClickable());

        // Each click on the play button flips the state: the first pauses, the second resumes.
        activity.findViewById(R.id.iv_m3u8_play).performClick();
        assertFalse(player.isPlaying());
        activity.findViewById(R.id.iv_m3u8_play).performClick();
        assertTrue(player.isPlaying());
    }

    @Test
    public void artKnowledgeLikeChangesTheBackendCount() {
        // Read before the activity opens so the expected count comes from the state before the
        // tap.
        ArtKnowledgeVideoBean.ArtVideoBean before = backendVideo(1, 0);
        ActivityController<ArtKnowlegActivity> c = Robolectric.buildActivity(ArtKnowlegActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ArtKnowlegActivity.class)).setup();
        controller = c;
        RecyclerView list = c.get().findViewById(R.id.list);
        StudentSession.idleUntil(() -> list.getAdapter().getItemCount() > 0);
        layout(list);
        View heart = list.getChildAt(0).findViewById(R.id.iv_goods);
        heart.performClick();
        // Example: favor 0 and likeCount 12 expect 13 and favor 1; favor 1 and likeCount 12 expect
        // 11 and favor 0.
        int expected = before.favor == 0 ? before.likeCount + 1 : before.likeCount - 1;
        // Polls the backend on each idle pass until the count matches.
        StudentSession.idleUntil(() -> backendVideo(1, 0).likeCount == expected);
        assertEquals(before.favor == 0 ? 1 : 0, backendVideo(1, 0).favor);
    }

    @Test
    public void videoOpenedFromAHomeCardIsLookedForOnTheNextPages() {
        // 1605 is on the second page of four.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArtKnowlegActivity.class);
        intent.putExtra("videoId", 1605);
        ActivityController<ArtKnowlegActivity> c = Robolectric.buildActivity(ArtKnowlegActivity.class, intent).setup();
        controller = c;
        RecyclerView list = c.get().findViewById(R.id.list);
        // All five videos and the end-of-list footer.
        StudentSession.idleUntil(() -> list.getAdapter().getItemCount() == 6);
    }

    @Test
    public void theFooterRowIsBoundBeforeItsTextIsSet() {
        ActivityController<ArtKnowlegActivity> c = Robolectric.buildActivity(ArtKnowlegActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ArtKnowlegActivity.class)).setup();
        controller = c;
        List<ArtKnowledgeVideoBean.ArtVideoBean> videos = new ArrayList<>();
        videos.add(backendVideo(1, 0));
        // An adapter with a single video and a maximum of 2, placed in a fresh RecyclerView that
        // is not part of the activity's layout.
        ArtKnowledgeAdapter adapter = new ArtKnowledgeAdapter(c.get(), videos);
        adapter.setMaxCount(2);
        RecyclerView list = new RecyclerView(c.get());
        list.setLayoutManager(new LinearLayoutManager(c.get()));
        list.setAdapter(adapter);
        layout(list);
        // Two children mean the video row and the footer row were both bound during layout.
        assertEquals(2, list.getChildCount());
    }
}
