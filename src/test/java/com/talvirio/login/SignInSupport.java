package com.talvirio.login;

import android.content.Intent;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import com.talvirio.basebusiness.bean.AdvIconBean;
import com.talvirio.basebusiness.contants.Contants;
import com.talvirio.login.util.SortUtil;
import com.welravel.base.BaseApp;
import com.welravel.base.net.request.IRequest;
import com.welravel.base.net.request.RequestImpl;
import com.welravel.base.net.response.BaseResponse;
import com.welravel.base.user.UserEntity;
import com.welravel.base.user.UserManager;

import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import io.reactivex.disposables.Disposable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** What the sign-in tests share: idling, the backend's log (SMS codes, requests), users made through the backend. */
public final class SignInSupport {

    private SignInSupport() {
    }

    /** Idles the main looper (and waits, for answers from other threads) until done, at most about 15 s. */
    public static void idleUntil(String what, BooleanSupplier done) throws InterruptedException {
        boolean ok = done.getAsBoolean();
        for (int i = 0; i < 500 && !ok; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(30);
            ok = done.getAsBoolean();
        }
        if (!ok) {
            StringBuilder warnings = new StringBuilder(what);
            for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
                if (item.type >= Log.WARN) warnings.append("\n  ").append(item.tag).append(": ").append(item.msg);
            }
            throw new AssertionError(warnings.toString());
        }
    }

    /** Runs the main looper's tasks due in the next millis (timers posted there). */
    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Clicks and lets the main looper run what the click posted (ButterKnife's click guard too). */
    public static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public static void waitForToast(String text) throws InterruptedException {
        idleUntil("toast " + text + " (last: " + latestToast() + ")", () -> text.equals(latestToast()));
    }

    /** Signed out, with the start-up's sign info loaded from /api/app/v1/init as the splash stores it. */
    public static void signedOutWithSignInfo() throws InterruptedException {
        UserManager.getInstance().putUserEntity(null);
        AdvIconBean[] init = new AdvIconBean[1];
        Map<String, Object> params = new HashMap<>();
        params.put("keyVersion", 0);
        RequestImpl.getInstance().postForCustomBean("https://api.example/api/app/v1/init", params, AdvIconBean.class, new Callback<AdvIconBean>() {
            @Override
            public void success(AdvIconBean data) {
                init[0] = data;
            }
        });
        idleUntil("init answered", () -> init[0] != null);
        Contants.setSignInfo(init[0].data.signInfo);
    }

    /** A mobile nobody has registered yet. */
    public static String newMobile() {
        return "139" + String.format("%08d", new Random().nextInt(100_000_000));
    }

    public static Path serverLog() {
        return Paths.get(System.getProperty("backend.dir", "target/backend"), "server.log");
    }

    static List<String> logLines() {
        try {
            return Files.readAllLines(serverLog(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return new ArrayList<>();
        }
    }

    /** How many requests to this path the backend has logged. */
    public static int requests(String path) {
        int n = 0;
        for (String line : logLines()) {
            if (line.matches("(GET|POST) " + Pattern.quote(path) + " .*")) n++;
        }
        return n;
    }

    /** How many SMS codes of this kind the backend has sent to the mobile. */
    public static int codesSent(String type, String mobile) {
        return codes(type, mobile).size();
    }

    /** The code the backend sent after the first {@code before} ones (it prints each to its log). */
    public static String codeSent(String type, String mobile, int before) throws InterruptedException {
        idleUntil("SMS code for " + type + " " + mobile, () -> codes(type, mobile).size() > before);
        List<String> codes = codes(type, mobile);
        return codes.get(codes.size() - 1);
    }

    static List<String> codes(String type, String mobile) {
        List<String> out = new ArrayList<>();
        Pattern p = Pattern.compile("SMS code (\\d{6}) for " + type + " \\S* " + Pattern.quote(mobile) + "$");
        for (String line : logLines()) {
            Matcher m = p.matcher(line);
            if (m.find()) out.add(m.group(1));
        }
        return out;
    }

    /** Registers a user through the backend as RegisterActivity does (code REG, then nuserReg); not signed in here. */
    public static void registerThroughBackend(String mobile, String childName) throws InterruptedException {
        int before = codesSent("REG", mobile);
        Map<String, Object> send = new HashMap<>();
        send.put("mobile", mobile);
        send.put("type", "REG");
        send.put("area", "+86");
        send.put("identity", "1");
        send.put("sign", SortUtil.obtainSign(send));
        BaseResponse[] sent = new BaseResponse[1];
        RequestImpl.getInstance().postForCustomBean("https://onlineapi.example/api/app/userSend", send, BaseResponse.class, new Callback<BaseResponse>() {
            @Override
            public void success(BaseResponse data) {
                sent[0] = data;
            }
        });
        idleUntil("code sent", () -> sent[0] != null);
        assertEquals(sent[0].getMsg(), 0, sent[0].getStatus());
        Map<String, Object> reg = new HashMap<>();
        reg.put("mobile", mobile);
        reg.put("code", codeSent("REG", mobile, before));
        reg.put("username", childName);
        reg.put("birth", "2018-05-01");
        reg.put("tj_mobile", "");
        reg.put("area", "+86");
        reg.put("target", "student");
        UserEntity user = post("https://onlineapi.example/api/app/nuserReg", reg);
        assertEquals(user.msg, 0, user.status);
    }

    /** A password login through the backend, as PswPresenterImpl sends it. */
    public static UserEntity passwordLogin(String mobile, String password) throws InterruptedException {
        Map<String, Object> map = new HashMap<>();
        map.put("identity", "1");
        map.put("mobile", mobile);
        map.put("type", "PASSWORD");
        map.put("input", password);
        map.put("area", "+86");
        map.put("target", "student");
        return post("https://onlineapi.example/api/app/nuserLogin", map);
    }

    /** Stores the user as LoginActivity does and waits until the app counts as signed in. */
    public static void signIn(UserEntity user) throws InterruptedException {
        UserManager.getInstance().putUserEntity(user);
        idleUntil("user stored", () -> UserManager.getInstance().isLogin());
    }

    static UserEntity post(String url, Map<String, Object> params) throws InterruptedException {
        UserEntity[] out = new UserEntity[1];
        RequestImpl.getInstance().postForCustomBean(url, params, UserEntity.class, new Callback<UserEntity>() {
            @Override
            public void success(UserEntity data) {
                out[0] = data;
            }
        });
        idleUntil("answer of " + url, () -> out[0] != null);
        return out[0];
    }

    /** The next activity the app started (from any context), or null. */
    public static Intent nextStarted() {
        return shadowOf(BaseApp.getApplication()).getNextStartedActivity();
    }

    /** Waits until the app starts an activity of this class; returns its intent. Earlier starts of other classes are skipped. */
    public static Intent waitForStart(Class<?> activity) throws InterruptedException {
        Intent[] found = new Intent[1];
        List<String> others = new ArrayList<>();
        try {
            idleUntil("start of " + activity.getSimpleName(), () -> {
                for (Intent i = nextStarted(); i != null; i = nextStarted()) {
                    if (i.getComponent() != null && i.getComponent().getClassName().equals(activity.getName())) {
                        found[0] = i;
                        return true;
                    }
                    others.add(String.valueOf(i.getComponent()));
                }
                return false;
            });
        } catch (AssertionError e) {
            throw new AssertionError("started instead: " + others + "\n" + e.getMessage());
        }
        return found[0];
    }

    abstract static class Callback<T> implements IRequest.CallBack<T> {
        @Override
        public void failed(String code, String msg) {
        }

        @Override
        public void start(Disposable d) {
        }

        @Override
        public void complete() {
        }
    }
}
