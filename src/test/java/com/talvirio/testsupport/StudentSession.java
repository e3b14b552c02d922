package com.talvirio.testsupport;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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
 * (13800000000 / 123456) and stores the answer with UserManager as LoginActivity does; calls the
 * backend through the app's network layer; idles the main looper until a condition holds; posts a
 * form to the backend stand-in as an outside party (the operator's console).
 */
public final class StudentSession {

    private StudentSession() {
    }

    public static final String MOBILE = "13800000000";
    public static final String PASSWORD = "123456";

    /** What a callback received. */
    public static class Result<T> implements IRequest.CallBack<T> {
        public T data;
        public String code, msg;
        public boolean done;

        @Override public void success(T data) { this.data = data; done = true; }
        @Override public void failed(String code, String msg) { this.code = code; this.msg = msg; done = true; }
        @Override public void start(Disposable d) { }
        @Override public void complete() { done = true; }
    }

    /** Signs in and makes the child at {@code childIndex} (0 = 2001, 1 = 2002) the current user. */
    public static UserEntity signIn(int childIndex) {
        Map<String, Object> params = new HashMap<>();
        params.put("identity", "1");
        params.put("mobile", MOBILE);
        params.put("type", "PASSWORD");
        params.put("input", PASSWORD);
        params.put("area", "86");
        params.put("target", "");
        Result<UserEntity> r = new Result<>();
        RxNet.getInstance().postForCustomBean("https://onlineapi.example/api/app/nuserLogin", params, UserEntity.class, r);
        idleUntil(() -> r.done);
        assertTrue("login failed", r.data != null && r.data.status == 0);
        // As the password presenter does: the area without its "+".
        r.data.getData().setAreaId("86");
        UserManager.getInstance().setCurrentUserSelectedIndex(childIndex);
        UserManager.getInstance().putUserEntity(r.data);
        idleUntil(() -> UserManager.getInstance().isLogin());
        return r.data;
    }

    public static void signOut() {
        UserManager.getInstance().logOut();
        UserManager.getInstance().setCurrentUserSelectedIndex(0);
    }

    /** A form POST through the app's network layer whose whole body is parsed into cls. */
    public static <T> T post(String url, Map<String, Object> params, Class<T> cls) {
        Result<T> r = new Result<>();
        RxNet.getInstance().postForCustomBean(url, params, cls, r);
        idleUntil(() -> r.done);
        return r.data;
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

    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        try {
            Thread.sleep(Math.min(ms, 25));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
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

    /** The first view at or under v that is a TextView showing text, or null. */
    public static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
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
