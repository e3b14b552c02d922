/*
 * Drives the launcher activity under Robolectric against a backend that is started, or reused,
 * before the class runs, and checks what the first screen does in each case. Before each test,
 * freshStart resets the process to a first launch: the SDK-init flag is cleared, there is no user,
 * the consent and permission flags are false, the cached ad URL is removed, storage space is
 * registered and the runtime permissions are granted. Each test then builds StuSplashActivity from
 * the launcher intent and drives it with SignInSupport's click and idle helpers. It asserts on
 * views, on started intents and on per-path request counts from the backend. Those counts carry
 * over between tests, so tests compare them to a baseline taken at the start.
 */
package com.talvirio.splash;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieCompositionFactory;
import cn.jpush.android.api.JPushInterface;
import com.ksyun.media.player.KSYTextureView;
import com.talvirio.R;
import com.talvirio.basebusiness.bean.NewCountryEntity;
import com.talvirio.basebusiness.bean.NewCountryInnerEntity;
import com.talvirio.basebusiness.contants.Contants;
import com.talvirio.login.SignInSupport;
import com.talvirio.student.activity.StuSplashActivity;
import com.talvirio.student.activity.StudentMainActivity;
import com.talvirio.student.activity.StudentWebViewActivity;
import com.talvirio.student.widget.ServiceProtoDialog;
import com.talvirio.studentlogin.activity.RegisterActivity;
import com.talvirio.studentlogin.activity.StuLoginActivity;
import com.talvirio.testsupport.Backend;
import com.welravel.base.BaseApp;
import com.welravel.base.player.FloatingPlayer;
import com.welravel.base.user.UserManager;
import com.welravel.base.utils.ConfigUtil;
import com.welravel.base.utils.DaoHelper;
import com.welravel.base.utils.MMKVUtils;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import static com.talvirio.login.SignInSupport.click;
import static com.talvirio.login.SignInSupport.idleUntil;
import static com.talvirio.login.SignInSupport.requests;
import static com.talvirio.login.SignInSupport.waitForStart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launcher: consent, permissions, /api/app/v1/init, then the video splash (signed out) or the start-page ad and main (signed in). */
@RunWith(RobolectricTestRunner.class)
public class StuSplashTest {

    /**
     * Runs once before any test, because every test needs the backend to answer the requests the
     * splash sends.
     */
    @BeforeClass
    public static void backend() {
        Backend.ensureStarted();
    }

    @Before
    public void freshStart() throws Exception {
        // A new process: the SDKs the splash starts are not started yet.
        Field sdkInited = ConfigUtil.class.getDeclaredField("sSdkInited");
        // setAccessible lets the test write the field whatever its visibility; the null target
        // works only because the field is static.
        sdkInited.setAccessible(true);
        sdkInited.set(null, false);
        // With no stored user, the splash takes its signed-out path unless a test signs in itself.
        UserManager.getInstance().putUserEntity(null);
        // Both flags start false, so the consent dialog and the permission step both run; tests
        // that skip consent set the service-proto flag to true themselves.
        Contants.setSplashPermissions(false);
        Contants.setServiceProto(false);
        // Removing the key means no start-page ad URL left by an earlier test is reused.
        MMKVUtils.getInstance().removeByKey("advertisementUrl");
        // Room on the storage the start-page image downloads to.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100_000, 100_000, 100_000);
        // With these granted, the permission step passes without a prompt; the storage test then
        // denies only WRITE_EXTERNAL_STORAGE.
        shadowOf(BaseApp.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
    }

    /**
     * ACTION_MAIN with CATEGORY_LAUNCHER is the intent the home screen sends, aimed here at the
     * splash explicitly.
     */
    private static Intent launcher() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(BaseApp.getApplication(), StuSplashActivity.class);
    }

    /**
     * True only for VISIBLE; INVISIBLE and GONE both count as not shown.
     */
    private static boolean shown(View v) {
        return v.getVisibility() == View.VISIBLE;
    }

    @Test
    public void signedOutStartShowsTheVideoSplashWhoseButtonsOpenLoginRegisterAndMain() throws Exception {
        // These are the three requests the splash makes once consent is given: the init call, the
        // STS call and the start-page image.
        String[] startUp = {"/api/app/v1/init", "/api/oss/sts", "/startpage/phone.png"};
        int[] before = new int[startUp.length];
        // Snapshots each path's counter, so the later checks look for growth rather than for
        // absolute numbers left over from other tests.
        for (int i = 0; i < startUp.length; i++) before[i] = requests(startUp[i]);
        // A supplier, so the broadcast list is read again at each check; registration counts once
        // any broadcast carries the registration-id extra.
        BooleanSupplier pushRegistered = () -> shadowOf(BaseApp.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> i.hasExtra(JPushInterface.EXTRA_REGISTRATION_ID));
        StuSplashActivity splash = Robolectric.buildActivity(StuSplashActivity.class, launcher()).setup().get();
        // Because the consent flag is false, the first dialog the splash shows is the consent
        // dialog.
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent instanceof ServiceProtoDialog);
        // Nothing starts before consent.
        SignInSupport.idleFor(2000);
        // The real sleep, added to the idled looper time, gives any work on other threads time to
        // send a request early.
        Thread.sleep(500);
        // The path is the assertion message, so a failure names which request went out before
        // consent.
        for (int i = 0; i < startUp.length; i++) assertEquals(startUp[i], before[i], requests(startUp[i]));
        assertFalse(pushRegistered.getAsBoolean());
        assertFalse(shown(splash.findViewById(R.id.videoL)));
        click(consent.findViewById(R.id.yes));
        assertTrue(Contants.getServiceProto());
        assertFalse(consent.isShowing());
        for (int i = 0; i < startUp.length; i++) {
            // The lambda cannot capture the loop variable, so it captures an effectively final
            // copy; each path is waited on separately.
            int n = i;
            idleUntil(startUp[n], () -> requests(startUp[n]) > before[n]);
        }
        assertTrue(pushRegistered.getAsBoolean());

        ViewGroup videoL = splash.findViewById(R.id.videoL);
        assertTrue(shown(videoL));
        // The child is the FloatingPlayer singleton's own texture view, placed into the layout
        // rather than a new instance.
        assertTrue(videoL.getChildAt(0) instanceof KSYTextureView);
        assertSame(FloatingPlayer.getInstance().getKSYTextureView(), videoL.getChildAt(0));
        TextView toLogin = splash.findViewById(R.id.toLogin);
        TextView toRegister = splash.findViewById(R.id.toRegister);
        TextView toView = splash.findViewById(R.id.toView);
        assertTrue(shown(toLogin) && shown(toRegister) && shown(toView));
        // They answer from 2 s on.
        assertFalse(toLogin.isClickable());
        // 2100 ms is just past the 2 s threshold, so all three buttons must be clickable by now.
        SignInSupport.idleFor(2100);
        assertTrue(toLogin.isClickable() && toRegister.isClickable() && toView.isClickable());

        click(toLogin);
        Intent login = waitForStart(StuLoginActivity.class);
        // Defaults of 0 and false make these checks fail if the extras are missing, not only if
        // they differ.
        assertEquals(-99, login.getIntExtra("isShowTop", 0));
        assertTrue(login.getBooleanExtra("isMute", false));
        click(toRegister);
        waitForStart(RegisterActivity.class);
        // Login and register leave the splash open below them; only the view button finishes it.
        assertFalse(splash.isFinishing());
        click(toView);
        waitForStart(StudentMainActivity.class);
        assertTrue(splash.isFinishing());

        // /api/app/v1/init's area codes are in the local cache.
        DaoHelper dao = DaoHelper.getInstance("basebusiness-db", "com.talvirio.basebusiness.greendao.gen");
        // Waits until five country groups are stored; each group holds a list of area codes, which
        // the loop below flattens.
        idleUntil("countries cached", () -> dao.createQueryBuilder(NewCountryEntity.class).build().list().size() == 5);
        // A LinkedHashSet merges codes that repeat across groups and keeps them in stored order
        // for the failure message.
        Set<String> codes = new LinkedHashSet<>();
        for (NewCountryEntity group : dao.createQueryBuilder(NewCountryEntity.class).build().list()) {
            for (NewCountryInnerEntity c : group.getList()) codes.add(c.getAreaCode());
        }
        assertTrue(codes.toString(), codes.contains("+86") && codes.contains("+852") && codes.contains("+44"));
    }

    @Test
    public void signedInStartShowsTheStartPageAdWithItsCountdownThenTheMainScreen() throws Exception {
        // Consent is given up front so no dialog blocks the flow, and the password sign-in then
        // sends the splash down its signed-in path.
        Contants.setServiceProto(true);
        SignInSupport.signIn(SignInSupport.passwordLogin("13800000000", "123456"));
        StuSplashActivity splash = Robolectric.buildActivity(StuSplashActivity.class, launcher()).setup().get();
        assertFalse(shown(splash.findViewById(R.id.videoL)));

        TextView time = splash.findViewById(R.id.splashTime);
        List<String> seen = new ArrayList<>();
        idleUntil("main opened", () -> {
            String t = time.getText().toString();
            // The poll runs at each idle step, so each countdown text is recorded once, in the
            // order first seen; the empty text before the countdown starts is skipped.
            if (!t.isEmpty() && !seen.contains(t)) seen.add(t);
            return splash.isFinishing();
        });
        // Only the first three distinct texts are compared, one per second from 3 down to 1.
        assertEquals("[3s 跳过, 2s 跳过, 1s 跳过]", seen.subList(0, 3).toString());
        assertTrue(shown(splash.findViewById(R.id.rl_adv)));
        assertNotNull(((ImageView) splash.findViewById(R.id.advertisement)).getDrawable());
        waitForStart(StudentMainActivity.class);
    }

    @Test
    public void tappingTheAdReportsTheClickAndOpensItsPage() throws Exception {
        Contants.setServiceProto(true);
        SignInSupport.signIn(SignInSupport.passwordLogin("13800000000", "123456"));
        // Baseline for the click-report counter; the tap below must raise it by exactly one.
        int clicks = requests("/api/advert/clickReport");
        StuSplashActivity splash = Robolectric.buildActivity(StuSplashActivity.class, launcher()).setup().get();
        View ad = splash.findViewById(R.id.rl_adv);
        // The ad becomes visible only once the start-page image has loaded, so the test waits for
        // it instead of asserting at once.
        idleUntil("ad shown", () -> shown(ad));
        click(ad);

        Intent page = waitForStart(StudentWebViewActivity.class);
        assertEquals("https://h5.example/startpage", page.getStringExtra("extra_url"));
        assertTrue(page.getBooleanExtra("home", false));
        assertTrue(splash.isFinishing());
        // The report is sent asynchronously, so the test polls; a second report would also fail,
        // since it checks for exactly one more.
        idleUntil("click reported", () -> requests("/api/advert/clickReport") == clicks + 1);
    }

    @Test
    public void withoutStorageTheSplashAsksForPermissionsAndGoesNoFurther() throws Exception {
        // Only write storage is denied and the other grants from freshStart remain, so this case
        // isolates the storage permission.
        shadowOf(BaseApp.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Contants.setServiceProto(true);
        int inits = requests("/api/app/v1/init");
        StuSplashActivity splash = Robolectric.buildActivity(StuSplashActivity.class, launcher()).setup().get();
        SignInSupport.idleFor(2000);

        assertFalse(shown(splash.findViewById(R.id.videoL)));
        assertFalse(Contants.getSplashPermissions());
        // An unchanged init count shows that the splash stopped before its network step.
        assertEquals(inits, requests("/api/app/v1/init"));
        assertFalse(splash.isFinishing());
    }

    @Test
    public void backFromLoginLeavesTheVideoOfTheSplashBelowPlaying() throws Exception {
        Contants.setServiceProto(true);
        StuSplashActivity splash = Robolectric.buildActivity(StuSplashActivity.class, launcher()).setup().get();
        // Captured before the second instance exists, so it can be compared after that instance is
        // destroyed.
        KSYTextureView video = FloatingPlayer.getInstance().getKSYTextureView();
        ViewGroup videoL = splash.findViewById(R.id.videoL);

        // Login's back opens the splash again; above the splash still in the task, it is not the task's root.
        Intent back = new Intent(BaseApp.getApplication(), StuSplashActivity.class).putExtra("back", true).putExtra("isMute", false);
        // buildActivity without setup only creates the controller, so the task-root flag can be
        // set on the shadow before the activity starts.
        ActivityController<StuSplashActivity> again = Robolectric.buildActivity(StuSplashActivity.class, back);
        // This must come before setup: the activity finishes during setup, so it has to see the
        // false task-root value by then.
        shadowOf(again.get()).setIsTaskRoot(false);
        again.setup();
        assertTrue(again.get().isFinishing());
        // Destroying the second instance is the step that could take the shared player view away;
        // the asserts below check that it did not.
        again.pause().stop().destroy();

        assertSame(video, FloatingPlayer.getInstance().getKSYTextureView());
        assertSame(videoL, video.getParent());
        assertFalse(splash.isFinishing());
    }

    @Test
    public void theSplashVoiceButtonShowsAnOpaquePlaceholderPerStateAndTheRewardAnimationHasALayer() {
        Contants.setServiceProto(true);
        StuSplashActivity splash = Robolectric.buildActivity(StuSplashActivity.class, launcher()).setup().get();
        ImageView voice = splash.findViewById(R.id.voiceBtn);
        assertTrue(shown(voice));
        // Samples the button's background before and after the tap, one pixel each time.
        int before = edge(voice);
        click(voice);
        int after = edge(voice);
        // Full alpha in both states shows each placeholder is opaque, and differing pixels show
        // the tap switched images.
        assertEquals(0xFF, Color.alpha(before));
        assertEquals(0xFF, Color.alpha(after));
        assertNotEquals(before, after);
        // fromRawResSync parses the trophy animation on the calling thread; a non-empty layer list
        // means the raw resource parses into a usable composition.
        assertFalse(LottieCompositionFactory.fromRawResSync(splash, R.raw.trophy).getValue().getLayers().isEmpty());
    }

    /** A pixel near the top edge of the view's background image, away from its word. */
    private static int edge(View view) {
        // Works only when the background is a BitmapDrawable, since any other drawable makes the
        // cast throw. It samples row 3 at the middle column: in a 120-pixel-wide image, that is
        // pixel (60, 3).
        Bitmap image = ((BitmapDrawable) view.getBackground()).getBitmap();
        return image.getPixel(image.getWidth() / 2, 3);
    }
}
