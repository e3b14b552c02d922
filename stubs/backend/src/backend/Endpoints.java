// Stand-in for the app's backend servers: the endpoint table of BackendServer. Each entry maps a
// path (repeated slashes folded, host ignored) to a handler that reads and changes the in-memory
// state `db` (seeded from data.json). Handlers run one at a time, under the state's lock.
package backend;

import backend.BackendServer.Handler;
import backend.BackendServer.Request;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URI;
import java.nio.charset.StandardCharsets;

import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.UUID;
import java.util.Map;
import java.util.regex.Pattern;

class Endpoints {

    final JsonObject db;
    /** The last SMS code sent to each mobile, per kind (key: LoginEndpoints.codeKey). */
    final Map<String, String> smsCodes = new HashMap<>();

    Endpoints(JsonObject db) {
        this.db = db;
    }

    Map<String, Handler> routes() throws Exception {
        Map<String, Handler> r = new LinkedHashMap<>();
        // Start-up settings, parsed into basebusiness AdvIconBean.data (SplashPresenter,
        // CountryMananger): telPrexNew, signInfo, startPage, ...
        r.put("/api/app/v1/init", req -> db.getAsJsonObject("app"));
        // OSS STS credentials, parsed into OssStsBean.data (OSSControl, YQOSSStsTokenCredentialProvider).
        r.put("/api/oss/sts", this::sts);
        // Sign-in, SMS codes, register, passwords, the start-page ad (LoginEndpoints).
        new LoginEndpoints(this).routes(r);
        // The logger's ServerAppender: where the caller is, then each log entry it sends (kept).
        r.put("/api/third/ip_location", req -> db.getAsJsonObject("ipLocation"));
        r.put("/app-logs/_doc", req -> {
            if (!db.has("logs")) db.add("logs", new JsonArray());
            db.getAsJsonArray("logs").add(new String(req.body, StandardCharsets.UTF_8));
            return null;
        });
        new FinishEndpoints(db).routes(r);
        new HomeEndpoints(db).routes(r);
        new DeviceEndpoints(db).routes(r);
        new ClassroomEndpoints(db).routes(r);
        new ClassroomTeachingEndpoints(db).routes(r);
        new BasebusinessEndpoints(db).routes(r);
        new WhiteboardEndpoints(db).routes(r);
        new ClassroomMediaEndpoints(db).routes(r);
        // Last, what no area serves: each picture the state names (a small PNG) and each web page
        // it names (a plain HTML page), at its path.
        servePicturesAndPages(db, r, FinishEndpoints.png(64, 48, 0xDDDDDD));
        return r;
    }

    static final Pattern PICTURE = Pattern.compile("(?i).*\\.(png|jpe?g|gif|webp)");

    void servePicturesAndPages(JsonElement e, Map<String, Handler> r, byte[] png) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet()) servePicturesAndPages(m.getValue(), r, png);
        } else if (e.isJsonArray()) {
            for (JsonElement m : e.getAsJsonArray()) servePicturesAndPages(m, r, png);
        } else if (e.isJsonPrimitive() && e.getAsString().matches("https?://[^/\\s]+/[\\w\\-./?=&%]+")) {
            String path = URI.create(e.getAsString()).getPath();
            String name = path.substring(path.lastIndexOf('/') + 1);
            if (r.containsKey(path)) return;
            if (PICTURE.matcher(name).matches()) {
                r.put(path, req -> new BackendServer.Raw("image/png", png));
            } else if (!name.contains(".")) {
                byte[] html = ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + path + "</title></head><body><h1>"
                        + path + "</h1></body></html>").getBytes(StandardCharsets.UTF_8);
                r.put(path, req -> new BackendServer.Raw("text/html;charset=utf-8", html));
            }
        }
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
