package com.talvirio.student;

import android.os.Looper;

import com.welravel.base.net.RxNet;
import com.welravel.base.net.request.IRequest;
import com.welravel.base.user.UserEntity;
import com.welravel.base.user.UserManager;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import io.reactivex.disposables.Disposable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * For the student screens' tests: the seeded parent (13800000000 / 123456) signed in through the
 * backend stand-in's login and stored with UserManager as the login screen stores it; calls to the
 * backend through the app's network layer; idling the main looper until something holds.
 */
public final class StudentSession {

    public static final String MOBILE = "13800000000";
    public static final String PASSWORD = "123456";

    private StudentSession() {
    }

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

    /** Signs the parent in and makes the child at childIndex the current user. */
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
        UserEntity entity = r.data;
        // As the password presenter does: the area without its "+".
        entity.getData().setAreaId("86");
        UserManager.getInstance().setCurrentUserSelectedIndex(childIndex);
        UserManager.getInstance().putUserEntity(entity);
        idleUntil(() -> UserManager.getInstance().isLogin());
        return entity;
    }

    public static void signOut() {
        UserManager.getInstance().logOut();
        UserManager.getInstance().setCurrentUserSelectedIndex(0);
    }

    /** A form POST whose whole body is parsed into cls. */
    public static <T> T post(String url, Map<String, Object> params, Class<T> cls) {
        Result<T> r = new Result<>();
        RxNet.getInstance().postForCustomBean(url, params, cls, r);
        idleUntil(() -> r.done);
        return r.data;
    }

    public static void idleUntil(BooleanSupplier done) {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            idle(50);
        }
        assertTrue("not reached in time", done.getAsBoolean());
    }

    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        try {
            Thread.sleep(Math.min(ms, 25));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
