// Stand-in for the app's backend servers: the version check with its APK download, and the
// device-check reports (single, batch and the student device log). State: db.appVersions (the
// published versions, seeded from data-device.json), db.deviceReports and db.deviceLogs (what the
// app sent, per user).
package backend;

import backend.BackendServer.Handler;
import backend.BackendServer.Raw;
import backend.BackendServer.Request;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

class DeviceEndpoints {

    final JsonObject db;

    DeviceEndpoints(JsonObject db) {
        this.db = db;
    }

    void routes(Map<String, Handler> r) {
        // Version check (VersionUpgradeUtlis, UploadAppUtil): {bundleid, buildversion}; answered
        // as VersionUpgradeBean {status, msg, upgrade} (upgrade beside status, not in data).
        r.put("/version", this::version);
        // The device-check result and device events (UploadDeviceUtil.uploadDeviceCheck).
        r.put("/api/device/info", this::deviceInfo);
        // Reports that failed before, sent together: data = JSON array text, count = its length.
        r.put("/api/device/batchinfo", this::batchInfo);
        // The student's device log (UploadDeviceUtil.upLoadCheckStudentDevice).
        r.put("/api/putDeviceLog", this::putDeviceLog);
        // The APK of each published version, at the path of its downurl.
        for (JsonElement e : db.getAsJsonArray("appVersions")) {
            JsonObject v = e.getAsJsonObject();
            r.put(URI.create(v.get("downurl").getAsString()).getPath(), req -> new Raw("application/vnd.android.package-archive", apk(v)));
        }
        // For tests and for looking at the state: what the app has reported for one user.
        r.put("/_state/device", this::state);
    }

    /** The newest published version of the bundle; the app decides whether it is newer than its own. */
    Object version(Request req) throws IOException {
        String bundle = req.param("bundleid");
        if (bundle == null || bundle.isEmpty() || req.param("buildversion") == null) {
            throw new BackendServer.Fail("参数错误");
        }
        JsonObject latest = null;
        for (JsonElement e : db.getAsJsonArray("appVersions")) {
            JsonObject v = e.getAsJsonObject();
            if (v.get("bundleid").getAsString().equals(bundle)
                    && (latest == null || Integer.parseInt(v.get("currentVersion").getAsString())
                    > Integer.parseInt(latest.get("currentVersion").getAsString()))) {
                latest = v;
            }
        }
        JsonObject upgrade = null;
        if (latest != null) {
            byte[] apk = apk(latest);
            upgrade = latest.deepCopy();
            upgrade.remove("bundleid");
            upgrade.addProperty("fileSize", apk.length / 1024f / 1024f);
            upgrade.addProperty("md5", md5(apk));
        }
        JsonObject out = new JsonObject();
        out.add("upgrade", upgrade);
        return new BackendServer.TopLevel(out);
    }

    /**
     * A small installable-looking package for the version: a zip whose manifest entry names the
     * package and version; the same bytes every time (fixed entry times), so its md5 is stable.
     */
    static byte[] apk(JsonObject v) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            ZipEntry manifest = new ZipEntry("AndroidManifest.xml");
            manifest.setTime(0);
            zip.putNextEntry(manifest);
            zip.write(("package=" + v.get("bundleid").getAsString() + "\nversionCode=" + v.get("currentVersion").getAsString()
                    + "\nversionName=" + v.get("lastVersion").getAsString() + "\n").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
            ZipEntry classes = new ZipEntry("classes.dex");
            classes.setTime(0);
            classes.setMethod(ZipEntry.STORED);
            byte[] body = new byte[64 * 1024];
            for (int i = 0; i < body.length; i++) {
                body[i] = (byte) (i * 31 + 7);
            }
            java.util.zip.CRC32 crc = new java.util.zip.CRC32();
            crc.update(body);
            classes.setSize(body.length);
            classes.setCrc(crc.getValue());
            zip.putNextEntry(classes);
            zip.write(body);
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }

    static String md5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** One report: the action and the device block are required; kept as sent. */
    Object deviceInfo(Request req) {
        JsonObject report = new JsonObject();
        for (Map.Entry<String, String> e : req.params.entrySet()) {
            report.addProperty(e.getKey(), e.getValue());
        }
        addReport(report);
        return null;
    }

    Object batchInfo(Request req) {
        String data = req.param("data");
        String count = req.param("count");
        if (data == null || count == null) {
            throw new BackendServer.Fail("参数错误");
        }
        JsonArray reports;
        try {
            reports = JsonParser.parseString(data).getAsJsonArray();
        } catch (RuntimeException e) {
            throw new BackendServer.Fail("data格式错误");
        }
        if (reports.size() != Integer.parseInt(count)) {
            throw new BackendServer.Fail("条数不符");
        }
        // All or nothing: every report is checked before any is kept.
        for (JsonElement e : reports) {
            check(e.getAsJsonObject());
        }
        for (JsonElement e : reports) {
            JsonObject report = e.getAsJsonObject();
            report.addProperty("batch", "1");
            db.getAsJsonArray("deviceReports").add(report);
        }
        return null;
    }

    void addReport(JsonObject report) {
        check(report);
        db.getAsJsonArray("deviceReports").add(report);
    }

    static void check(JsonObject report) {
        for (String key : new String[]{"action", "bundle_id", "from"}) {
            if (!report.has(key) || report.get(key).getAsString().isEmpty()) {
                throw new BackendServer.Fail("缺少" + key);
            }
        }
    }

    Object putDeviceLog(Request req) {
        String userId = req.param("userId");
        if (userId == null || userId.isEmpty() || "0".equals(userId)) {
            throw new BackendServer.Fail("用户不存在");
        }
        JsonObject log = new JsonObject();
        for (String key : new String[]{"userId", "identity", "equ", "system", "version", "camera", "microphone", "speaker"}) {
            log.addProperty(key, req.param(key));
        }
        db.getAsJsonArray("deviceLogs").add(log);
        return null;
    }

    /** userid: the reports and device logs of that user ("" for reports sent while signed out). */
    Object state(Request req) {
        String user = req.param("userid") == null ? "" : req.param("userid");
        JsonObject out = new JsonObject();
        JsonArray reports = new JsonArray();
        for (JsonElement e : db.getAsJsonArray("deviceReports")) {
            JsonObject r = e.getAsJsonObject();
            if (user.equals(r.has("userid") ? r.get("userid").getAsString() : "")) {
                reports.add(r);
            }
        }
        JsonArray logs = new JsonArray();
        for (JsonElement e : db.getAsJsonArray("deviceLogs")) {
            JsonObject l = e.getAsJsonObject();
            if (user.equals(l.get("userId").getAsString())) {
                logs.add(l);
            }
        }
        out.add("reports", reports);
        out.add("logs", logs);
        return out;
    }
}
