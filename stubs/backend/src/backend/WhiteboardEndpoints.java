// Stand-in for the servers of the whiteboard room (com.talvirio.whiteboard.helper, an older
// revision of the classroom): the start ad, the room check, the IM sign, the WeChat row switch,
// the course password and the course lists. State (seeded from data-whiteboard.json): wbRooms (room
// code -> room; only open rooms pass the check), wbSigs (IM signs issued, per identifier),
// wbRoomChecks (each room check asked: code, result), wbShowWx, wbStartPage, wbCourseSecret,
// wbSeries, wbCourses (with their series_id), wbCourseInfo (course id -> pages), wbUploadTarget
// (the storage uploads go to), wbUploadSelects (each upload target asked) and wbLeaves (each
// leaving of a whiteboard room).
package backend;

import backend.BackendServer.Fail;
import backend.BackendServer.Handler;
import backend.BackendServer.Raw;
import backend.BackendServer.Request;
import backend.BackendServer.TopLevel;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;


class WhiteboardEndpoints {

    final JsonObject db;

    WhiteboardEndpoints(JsonObject db) {
        this.db = db;
    }

    void routes(Map<String, Handler> r) {
        // The start ad of this revision (WboApiImpl.getAdvIcon): AdvIconBean.data.
        r.put("/api/app/init", this::appInit);
        // Room check (VerityRoomPresenter): roomid; this revision's curtime is in seconds.
        r.put("/verity_room", this::verityRoom);
        // IM sign of an identifier (LoginBusiness.getSign): IMSigBean.sig.
        r.put("/get_sig", this::getSig);
        // WeChat customer-service row switch: IsShowBean.isshowwx.
        r.put("/weixina", req -> top("isshowwx", db.get("wbShowWx")));
        // Course password (CourseAuthDialog): secert.
        r.put("/verity_secert", this::veritySecret);
        // Course lists (CourseDialog): series, courses of a series, pages of a course.
        r.put("/series", req -> top("list", db.getAsJsonArray("wbSeries")));
        r.put("/course", this::courses);
        r.put("/courseinfo", this::courseInfo);
        // The course pages' pictures (and their thumbnails), each a small PNG of its own shade.
        for (Map.Entry<String, JsonElement> course : db.getAsJsonObject("wbCourseInfo").entrySet()) {
            for (JsonElement detail : course.getValue().getAsJsonArray()) {
                for (JsonElement image : detail.getAsJsonObject().getAsJsonArray("images")) {
                    for (String key : new String[]{"url", "small_url"}) {
                        String url = image.getAsJsonObject().get(key).getAsString();
                        byte[] png = png(url);
                        r.put(URI.create(url).getPath(), req -> new Raw("image/png", png));
                    }
                }
            }
        }
        // Where an upload goes (the room's pictures and logs; UploadSelectResult, whole body): the
        // classroom's answer, with the storage target of this revision filled in where it lacks it.
        Handler uploadSelect = r.get("/v2/uploadselect");
        r.put("/v2/uploadselect", req -> uploadSelect(req, uploadSelect));
        // Leaving a whiteboard room (result not read); other rooms are the classroom's.
        Handler leaveRoom = r.get("/leave_room");
        r.put("/leave_room", req -> leaveRoom(req, leaveRoom));
        // For tests and for looking at the state.
        r.put("/_state/whiteboard", req -> {
            JsonObject s = new JsonObject();
            s.add("roomChecks", db.getAsJsonArray("wbRoomChecks"));
            s.add("sigs", db.getAsJsonObject("wbSigs"));
            s.add("uploadSelects", db.getAsJsonArray("wbUploadSelects"));
            s.add("leaves", db.getAsJsonArray("wbLeaves"));
            s.add("logs", db.get("classLogs"));
            return s;
        });
    }

    static TopLevel top(String key, JsonElement value) {
        JsonObject o = new JsonObject();
        o.add(key, value);
        return new TopLevel(o);
    }

    Object appInit(Request req) {
        JsonObject data = new JsonObject();
        data.add("startPage", db.getAsJsonObject("wbStartPage"));
        JsonObject more = new JsonObject();
        more.add("Android", db.get("wbLearnMore"));
        data.add("LearnMore", more);
        return data;
    }

    /** status 0 for an open room, 1 otherwise; answered whole with curtime in seconds. */
    Object verityRoom(Request req) {
        String roomId = req.param("roomid");
        JsonObject room = roomId == null ? null : db.getAsJsonObject("wbRooms").getAsJsonObject(roomId);
        boolean ok = room != null && room.get("open").getAsBoolean();
        JsonObject check = new JsonObject();
        check.addProperty("roomid", roomId);
        check.addProperty("ok", ok);
        db.getAsJsonArray("wbRoomChecks").add(check);
        JsonObject out = new JsonObject();
        out.addProperty("status", ok ? 0 : 1);
        out.addProperty("msg", ok ? "" : (room == null ? "房间不存在" : "房间未开放"));
        out.addProperty("curtime", System.currentTimeMillis() / 1000);
        return new Raw("application/json;charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8));
    }

    Object getSig(Request req) throws Exception {
        String identifier = req.param("identifier");
        if (identifier == null || identifier.isEmpty()) {
            throw new Fail("identifier为空");
        }
        byte[] d = MessageDigest.getInstance("SHA-256").digest(("wb-im-sig:" + identifier + ":" + System.nanoTime()).getBytes(StandardCharsets.UTF_8));
        StringBuilder sig = new StringBuilder();
        for (byte b : d) {
            sig.append(String.format("%02x", b & 0xff));
        }
        db.getAsJsonObject("wbSigs").addProperty(identifier, sig.toString());
        return top("sig", new com.google.gson.JsonPrimitive(sig.toString()));
    }

    Object veritySecret(Request req) {
        String secret = req.param("secert");
        if (secret == null || !secret.equals(db.get("wbCourseSecret").getAsString())) {
            throw new Fail("密码错误");
        }
        return new TopLevel(new JsonObject());
    }

    Object courses(Request req) {
        String seriesId = req.param("series_id");
        JsonArray list = new JsonArray();
        for (JsonElement e : db.getAsJsonArray("wbCourses")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("series_id").getAsString().equals(seriesId)) {
                list.add(c);
            }
        }
        return top("list", list);
    }

    Object courseInfo(Request req) {
        String courseId = req.param("course_id");
        JsonElement pages = courseId == null ? null : db.getAsJsonObject("wbCourseInfo").get(courseId);
        if (pages == null) {
            throw new Fail("课程不存在");
        }
        return top("list", pages);
    }

    /** A 64x48 PNG whose grey shade follows the name. */
    static byte[] png(String name) {
        try {
            return FinishEndpoints.png(64, 48, (64 + Math.floorMod(name.hashCode(), 160)) * 0x010101);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** type: the classroom's answer, its master given node/url/bucket/aid/sid and today's date (ms). */
    Object uploadSelect(Request req, Handler classroom) throws Exception {
        JsonObject row = new JsonObject();
        row.addProperty("type", req.param("type"));
        row.addProperty("time", System.currentTimeMillis());
        db.getAsJsonArray("wbUploadSelects").add(row);
        Object answer = classroom.handle(req);
        JsonObject master = ((TopLevel) answer).members.getAsJsonObject("master");
        for (Map.Entry<String, JsonElement> e : db.getAsJsonObject("wbUploadTarget").entrySet()) {
            if (!master.has(e.getKey())) master.add(e.getKey(), e.getValue());
        }
        if (!master.has("date")) master.addProperty("date", String.valueOf(System.currentTimeMillis()));
        return answer;
    }

    /** roomid: a whiteboard room's leaving is recorded; any other room goes to the classroom. */
    Object leaveRoom(Request req, Handler classroom) throws Exception {
        String roomId = req.param("roomid");
        if (roomId == null || !db.getAsJsonObject("wbRooms").has(roomId)) {
            return classroom.handle(req);
        }
        JsonObject row = new JsonObject();
        row.addProperty("roomid", roomId);
        row.addProperty("time", System.currentTimeMillis() / 1000);
        db.getAsJsonArray("wbLeaves").add(row);
        return null;
    }
}
