package com.welravel.base;

import android.app.Application;
import android.os.Looper;
import android.util.Log;

import com.talvirio.logger.Logger;
import com.talvirio.testsupport.Backend;
import com.welravel.base.application.BaseApplication;
import com.welravel.base.net.RxNet;
import com.welravel.base.net.request.IRequest;
import com.welravel.base.user.UserEntity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import io.reactivex.disposables.Disposable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app's start: the Application from the manifest, its network layer against the backend stand-in, the logger. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @BeforeClass
    public static void backend() {
        Backend.ensureStarted();
    }

    /** What a callback received. */
    static class Result<T> implements IRequest.CallBack<T> {
        /**
         * data is only set by success and code and msg only by failed, so the tests can tell which
         * one ran.
         */
        T data;
        String code, msg;
        boolean done;

        @Override public void success(T data) { this.data = data; }
        @Override public void failed(String code, String msg) { this.code = code; this.msg = msg; }
        @Override public void start(Disposable d) { }
        /**
         * complete is what ends the wait: a request that reports success or failed but never
         * completes makes idleUntil fail.
         */
        @Override public void complete() { done = true; }
    }

    /** The part of the init answer the test reads. */
    public static class InitData {
        /**
         * Only these two parts of the init answer are read by the test.
         */
        List<Object> telPrexNew;
        Map<String, Map<String, String>> signInfo;
    }

    /**
     * Up to 200 rounds, each idling 50 ms of looper time and sleeping 25 ms, so about 5 s of real
     * sleep at most; unlike the room test's helper it fails with an assert when time runs out.
     */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(25);
        }
        assertTrue("no answer in time", done.getAsBoolean());
    }

    @Test
    public void applicationStartsWithItsModulesAndNetwork() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof BaseApplication);
        assertSame(app, BaseApp.getApplication());
        // StudentApplication's module init ran ConfigUtil.applicationCreateInit, which initialises RxNet.
        assertNotNull(RxNet.getInstance().getReqeustService());
    }

    @Test
    public void initRequestReachesTheBackendAndIsParsed() throws Exception {
        Result<InitData> r = new Result<>();
        Map<String, Object> params = new HashMap<>();
        params.put("keyVersion", 0);
        RxNet.getInstance().post("https://api.example/api/app/v1/init", params, InitData.class, r);
        idleUntil(() -> r.done);
        // code is only set by failed, so this fails, showing the server's message, if the request
        // went there.
        assertNull(r.msg, r.code);
        assertTrue(r.data.telPrexNew.size() > 0);
        assertNotNull(r.data.signInfo.get("android").get("appkey"));
    }

    @Test
    public void nonZeroStatusReachesFailedWithItsMessage() throws Exception {
        Result<UserEntity.DataBean> r = new Result<>();
        Map<String, Object> params = new HashMap<>();
        params.put("identity", "1");
        params.put("mobile", "13800000000");
        params.put("type", "PASSWORD");
        params.put("input", "wrong-password");
        params.put("area", "86");
        params.put("target", "");
        RxNet.getInstance().post("https://onlineapi.example/api/app/nuserLogin", params, UserEntity.DataBean.class, r);
        idleUntil(() -> r.done);
        assertNull(r.data);
        // The wrong password is expected to come back as status "1" in failed, with the answer's
        // message and no data.
        assertEquals("1", r.code);
        assertEquals("密码错误", r.msg);
    }

    @Test
    public void customBeanRequestIsParsedWithoutTheEnvelopeCheck() throws Exception {
        Result<UserEntity> r = new Result<>();
        Map<String, Object> params = new HashMap<>();
        params.put("identity", "1");
        params.put("mobile", "13800000000");
        params.put("type", "PASSWORD");
        params.put("input", "123456");
        params.put("area", "86");
        params.put("target", "");
        RxNet.getInstance().postForCustomBean("https://onlineapi.example/api/app/nuserLogin", params, UserEntity.class, r);
        idleUntil(() -> r.done);
        // The caller reads status 0 itself here, and the two child entries of the login answer.
        assertEquals(0, r.data.status);
        assertEquals(2, r.data.getData().getChilds().size());
    }

    @Test
    public void loggerWritesThroughARegisteredAppender() throws Exception {
        Logger.getLogger("AppStartTest", "test").error("a line for the appenders");
        // Passes once Android's log, as ShadowLog keeps it, holds an ERROR line with the text;
        // idleUntil fails the test otherwise.
        idleUntil(() -> ShadowLog.getLogs().stream().anyMatch(l -> l.type == Log.ERROR && l.msg.contains("a line for the appenders")));
    }
}
