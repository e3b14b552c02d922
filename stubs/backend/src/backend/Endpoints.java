// Stand-in for the app's backend servers: the endpoint table of BackendServer. Each entry maps a
// path (repeated slashes folded, host ignored) to a handler that reads and changes the in-memory
// state `db` (seeded from data.json). Handlers run one at a time, under the state's lock.
package backend;

import backend.BackendServer.Handler;
import backend.BackendServer.Request;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.UUID;
import java.util.Map;

class Endpoints {

    final JsonObject db;
    /** The last SMS code sent to each mobile. */
    final Map<String, String> smsCodes = new HashMap<>();

    Endpoints(JsonObject db) {
        this.db = db;
    }

    Map<String, Handler> routes() {
        Map<String, Handler> r = new LinkedHashMap<>();
        // Start-up settings, parsed into basebusiness AdvIconBean.data (SplashPresenter,
        // CountryMananger): telPrexNew, signInfo, startPage, ...
        r.put("/api/app/v1/init", req -> db.getAsJsonObject("app"));
        // OSS STS credentials, parsed into OssStsBean.data (OSSControl, YQOSSStsTokenCredentialProvider).
        r.put("/api/oss/sts", this::sts);
        // Sign-in (PswPresenterImpl/VCodePresenterImpl): the user with a fresh token, or status 1.
        r.put("/api/app/nuserLogin", this::login);
        // The logger's ServerAppender: where the caller is, then each log entry it sends (kept).
        r.put("/api/third/ip_location", req -> db.getAsJsonObject("ipLocation"));
        r.put("/app-logs/_doc", req -> {
            if (!db.has("logs")) db.add("logs", new JsonArray());
            db.getAsJsonArray("logs").add(new String(req.body, StandardCharsets.UTF_8));
            return null;
        });
        return r;
    }

    /** mobile + area, and type PASSWORD (input = the password) or SMS (input = the code sent). */
    Object login(Request req) {
        JsonObject user = userByMobile(req.param("mobile"), req.param("area"));
        if (user == null) throw new BackendServer.Fail("该手机号未注册");
        String input = req.param("input");
        boolean ok = "SMS".equals(req.param("type"))
                ? input != null && input.equals(smsCodes.get(req.param("mobile")))
                : input != null && input.equals(user.get("password").getAsString());
        if (!ok) throw new BackendServer.Fail("SMS".equals(req.param("type")) ? "验证码错误" : "密码错误");
        user.addProperty("token", UUID.randomUUID().toString().replace("-", ""));
        JsonObject out = user.deepCopy();
        out.remove("password");
        return out;
    }

    JsonObject userByMobile(String mobile, String area) {
        for (JsonElement e : db.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            if (u.get("mobile").getAsString().equals(mobile) && (area == null || area.isEmpty() || u.get("area").getAsString().equals(area))) return u;
        }
        return null;
    }

    /** accessKeyId, accessKeySecret, securityToken from the state; expiration = now + ttlSeconds. */
    Object sts(Request req) {
        JsonObject sts = db.getAsJsonObject("sts");
        JsonObject out = new JsonObject();
        out.addProperty("accessKeyId", sts.get("accessKeyId").getAsString());
        out.addProperty("accessKeySecret", sts.get("accessKeySecret").getAsString());
        out.addProperty("securityToken", sts.get("securityToken").getAsString());
        // ISO-8601 UTC, e.g. 2026-12-17T10:00:00Z; DataUtls.hadleTTime reads its first 19 characters.
        out.addProperty("expiration", Instant.now().plusSeconds(sts.get("ttlSeconds").getAsLong())
                .truncatedTo(ChronoUnit.SECONDS).toString());
        return out;
    }
}
