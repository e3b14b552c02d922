package com.talvirio.testsupport;

import android.os.Looper;

import com.welravel.base.net.RxNet;
import com.welravel.base.net.request.IRequest;
import com.welravel.base.user.UserEntity;
import com.welravel.base.user.UserManager;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import io.reactivex.disposables.Disposable;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * For tests that need the logged-in student: signs in through /api/app/nuserLogin
 * (13800000000 / 123456) and stores the answer with UserManager as LoginActivity does; idles the
 * main looper until a condition holds; posts a form to the backend stand-in as an outside party
 * (the operator's console).
 */
public final class StudentSession {

    private StudentSession() {
    }

    /** Signs in and selects the child at {@code childIndex} (0 = 2001, 1 = 2002). */
    public static UserEntity login(int childIndex) {
        final UserEntity[] got = new UserEntity[1];
        final boolean[] done = new boolean[1];
        Map<String, Object> params = new HashMap<>();
        params.put("identity", "1");
        params.put("mobile", "13800000000");
        params.put("type", "PASSWORD");
        params.put("input", "123456");
        params.put("area", "86");
        params.put("target", "");
        RxNet.getInstance().postForCustomBean("https://onlineapi.example/api/app/nuserLogin", params, UserEntity.class,
                new IRequest.CallBack<UserEntity>() {
                    @Override public void success(UserEntity data) { got[0] = data; }
                    @Override public void failed(String code, String msg) { }
                    @Override public void start(Disposable d) { }
                    @Override public void complete() { done[0] = true; }
                });
        idleUntil(() -> done[0]);
        assertTrue("login failed", got[0] != null && got[0].status == 0);
        UserManager.getInstance().setCurrentUserSelectedIndex(childIndex);
        UserManager.getInstance().putUserEntity(got[0]);
        idleUntil(() -> UserManager.getInstance().isLogin());
        return got[0];
    }

    /** Idles the main looper (network callbacks arrive from other threads) until done holds. */
    public static void idleUntil(BooleanSupplier done) {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        assertTrue("condition not reached in time", done.getAsBoolean());
    }

    /** Idles the main looper for about {@code millis} of real time. */
    public static void idleFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /** POSTs a form to the backend stand-in and answers the body. */
    public static String post(String url, Map<String, String> form) {
        FormBody.Builder body = new FormBody.Builder();
        form.forEach(body::add);
        OkHttpClient client = new OkHttpClient.Builder().readTimeout(10, TimeUnit.SECONDS).build();
        try (Response r = client.newCall(new Request.Builder().url(url).post(body.build()).build()).execute()) {
            return r.body().string();
        } catch (Exception e) {
            throw new IllegalStateException(url, e);
        }
    }
}
