// Stand-in for the app's backend servers: sign-in and the launcher. SMS codes (made here, kept in
// Endpoints.smsCodes per mobile and kind, printed to the server's log), password and SMS login,
// register, forgot and change password, the start-page image and its click report. Works on the
// shared state `db`: users (data.json), advertClicks.
package backend;

import backend.BackendServer.Fail;
import backend.BackendServer.Handler;
import backend.BackendServer.Raw;
import backend.BackendServer.Request;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.Period;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;


class LoginEndpoints {

    final Endpoints endpoints;
    final JsonObject db;
    final SecureRandom random = new SecureRandom();

    LoginEndpoints(Endpoints endpoints) {
        this.endpoints = endpoints;
        this.db = endpoints.db;
    }

    void routes(Map<String, Handler> r) {
        // SortUtil-signed: mobile, type (LOGIN / REG / FORGET), area, identity, appkey, timestamp, sign.
        r.put("/api/app/userSend", this::userSend);
        // PswPresenterImpl / VCodePresenterImpl: mobile, area, type PASSWORD or SMS, input.
        r.put("/api/app/nuserLogin", this::login);
        // RegisterActivity: mobile, code, username (the child's name), birth, area.
        r.put("/api/app/nuserReg", this::register);
        // ForgetPasswordActivity: mobile, area, code, password, repwd.
        r.put("/api/app/userForget", this::forget);
        // ModifyPswActivity: oldPwd, pwd, repwd; the user is the one whose token the UA carries.
        r.put("/api/app/userPwd", this::changePassword);
        // StuSplashPresenter: a tap on the start-page ad (publishId, type in the query).
        r.put("/api/advert/clickReport", this::clickReport);
        // The start-page images named by init's startPage (RxNet.downloadFile).
        r.put("/startpage/phone.png", req -> new Raw("image/png", FinishEndpoints.png(8, 8, 0xFF6600)));
        r.put("/startpage/pad.png", req -> new Raw("image/png", FinishEndpoints.png(8, 8, 0xFF6600)));
    }

    Object userSend(Request req) throws Exception {
        checkSign(req);
        String mobile = req.param("mobile");
        String type = req.param("type");
        if (mobile == null || mobile.isEmpty()) throw new Fail("请输入正确的手机号码");
        JsonObject user = user(mobile, req.param("area"));
        if ("REG".equals(type)) {
            if (user != null) throw new Fail("该手机号已注册，请直接登录");
        } else if ("LOGIN".equals(type) || "FORGET".equals(type)) {
            if (user == null) throw new Fail("该手机号未注册");
        } else {
            throw new Fail("验证码类型错误");
        }
        String code = String.format("%06d", random.nextInt(1_000_000));
        endpoints.smsCodes.put(codeKey(mobile, type), code);
        System.out.println("SMS code " + code + " for " + type + " " + area(req.param("area")) + " " + mobile);
        return null;
    }

    /** sign = md5(secret + every other parameter as key+value, keys descending, + secret); the appkey names the secret. */
    void checkSign(Request req) throws Exception {
        JsonObject android = db.getAsJsonObject("app").getAsJsonObject("signInfo").getAsJsonObject("android");
        if (!android.get("appkey").getAsString().equals(req.param("appkey"))) throw new Fail("签名错误");
        String secret = android.get("secret").getAsString();
        TreeMap<String, String> sorted = new TreeMap<>((a, b) -> b.compareTo(a));
        sorted.putAll(req.params);
        sorted.remove("sign");
        StringBuilder sb = new StringBuilder(secret);
        for (Map.Entry<String, String> e : sorted.entrySet()) sb.append(e.getKey()).append(e.getValue());
        sb.append(secret);
        byte[] md5 = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(StandardCharsets.UTF_8));
        String sign = String.format("%032x", new BigInteger(1, md5));
        if (!sign.equalsIgnoreCase(String.valueOf(req.param("sign")))) throw new Fail("签名错误");
    }

    Object login(Request req) {
        JsonObject user = user(req.param("mobile"), req.param("area"));
        if (user == null) throw new Fail("该手机号未注册");
        String input = req.param("input");
        if ("SMS".equals(req.param("type"))) {
            takeCode(req.param("mobile"), "LOGIN", input);
        } else if (input == null || !user.has("password") || !input.equals(user.get("password").getAsString())) {
            throw new Fail("密码错误");
        }
        return signedIn(user);
    }

    Object register(Request req) {
        String mobile = req.param("mobile");
        String username = req.param("username");
        String birth = req.param("birth");
        if (user(mobile, req.param("area")) != null) throw new Fail("该手机号已注册，请直接登录");
        if (username == null || username.trim().isEmpty()) throw new Fail("请输入宝贝姓名");
        LocalDate born;
        try {
            born = LocalDate.parse(birth);
        } catch (RuntimeException e) {
            throw new Fail("请选择宝贝生日");
        }
        takeCode(mobile, "REG", req.param("code"));
        JsonArray users = db.getAsJsonArray("users");
        long id = 1000, childId = 2000;
        for (JsonElement e : users) {
            JsonObject u = e.getAsJsonObject();
            id = Math.max(id, Long.parseLong(u.get("id").getAsString()));
            for (JsonElement c : u.getAsJsonArray("childs")) childId = Math.max(childId, c.getAsJsonObject().get("id").getAsLong());
        }
        JsonObject child = new JsonObject();
        child.addProperty("id", childId + 1);
        child.addProperty("username", username);
        child.addProperty("gender", 0);
        child.addProperty("age", Period.between(born, LocalDate.now()).getYears());
        child.addProperty("birth", birth);
        child.addProperty("avatar", "");
        child.addProperty("mobile", mobile);
        child.addProperty("type", 1);
        child.addProperty("isVip", false);
        JsonArray childs = new JsonArray();
        childs.add(child);
        JsonObject user = new JsonObject();
        user.addProperty("id", String.valueOf(id + 1));
        user.addProperty("uid", String.valueOf(id + 1));
        user.addProperty("mobile", mobile);
        user.addProperty("area", area(req.param("area")));
        user.addProperty("username", username);
        user.addProperty("birth", birth);
        user.addProperty("head", "");
        user.addProperty("isVip", false);
        user.addProperty("type", 1);
        user.addProperty("tj_mobile", req.param("tj_mobile") == null ? "" : req.param("tj_mobile"));
        user.add("childs", childs);
        users.add(user);
        return signedIn(user);
    }

    Object forget(Request req) {
        JsonObject user = user(req.param("mobile"), req.param("area"));
        if (user == null) throw new Fail("该手机号未注册");
        String password = req.param("password");
        checkNewPassword(password, req.param("repwd"));
        takeCode(req.param("mobile"), "FORGET", req.param("code"));
        user.addProperty("password", password);
        user.remove("token");
        return null;
    }

    Object changePassword(Request req) {
        JsonObject user = userByToken(db, req);
        if (user == null) throw new Fail("请先登录");
        String old = req.param("oldPwd");
        if (old == null || !user.has("password") || !old.equals(user.get("password").getAsString())) throw new Fail("原密码错误");
        checkNewPassword(req.param("pwd"), req.param("repwd"));
        user.addProperty("password", req.param("pwd"));
        return null;
    }

    Object clickReport(Request req) {
        if (!db.has("advertClicks")) db.add("advertClicks", new JsonObject());
        JsonObject clicks = db.getAsJsonObject("advertClicks");
        String id = String.valueOf(req.param("publishId"));
        clicks.addProperty(id, clicks.has(id) ? clicks.get(id).getAsInt() + 1 : 1);
        return null;
    }

    static void checkNewPassword(String password, String repeat) {
        if (password == null || password.length() < 6 || password.length() > 16) throw new Fail("密码为6-16位");
        if (!password.equals(repeat)) throw new Fail("两次输入的密码不一致");
    }

    /** The code sent to the mobile for this kind must match; it is used up when it does. */
    void takeCode(String mobile, String type, String input) {
        String key = codeKey(mobile, type);
        String code = endpoints.smsCodes.get(key);
        if (code == null || !code.equals(input)) throw new Fail("验证码错误");
        endpoints.smsCodes.remove(key);
    }

    static String codeKey(String mobile, String type) {
        return type + " " + mobile;
    }

    /** The app sends "+86"; the state keeps "86". */
    static String area(String area) {
        return area == null ? "" : area.replace("+", "").trim();
    }

    JsonObject user(String mobile, String area) {
        String a = area(area);
        for (JsonElement e : db.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            if (u.get("mobile").getAsString().equals(mobile) && (a.isEmpty() || u.get("area").getAsString().equals(a))) return u;
        }
        return null;
    }

    /** The user whose token the request's user agent carries, or null. */
    static JsonObject userByToken(JsonObject db, Request req) {
        String ua = req.headers.getFirst("useragent");
        if (ua == null) return null;
        for (String part : ua.split("&")) {
            if (!part.startsWith("token=")) continue;
            String token = part.substring("token=".length());
            for (JsonElement e : db.getAsJsonArray("users")) {
                JsonObject u = e.getAsJsonObject();
                if (u.has("token") && u.get("token").getAsString().equals(token)) return u;
            }
        }
        return null;
    }

    /** A fresh token for the user; the answer is the user without the password. */
    static JsonObject signedIn(JsonObject user) {
        user.addProperty("token", UUID.randomUUID().toString().replace("-", ""));
        JsonObject out = user.deepCopy();
        out.remove("password");
        return out;
    }
}
