// Stand-in for the app's backend servers: the classroom's endpoints (entering a room, being in it,
// leaving it, the device reports of a live class, picture and log uploads, replays). State, in
// data-classroom.json: "classRooms" (room id -> its settings and who is in it now: users
// [{role "0" teacher / "1" student, userid: the prefixed id}]); a lesson of data.json is the room
// "R<lesson id>" (made on first use with "classRoomDefaults"); "classRecords" (in-room records,
// heartbeats, leaves), "videoResolutions", "deviceAdvance", "classLogs", "middleEastIps" (device
// IPs sent over the other line) and "replays" (room id -> recorded classes, each with its files).
package backend;

import backend.BackendServer.Fail;
import backend.BackendServer.Handler;
import backend.BackendServer.Raw;
import backend.BackendServer.Request;
import backend.BackendServer.TopLevel;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.Map;

class ClassroomEndpoints {

    /** Student ids are "20" + the child's id, teachers' "10" + the teacher's id (ClassrmUserManager). */
    static final String STUDENT_PREFIX = "20";

    final JsonObject db;

    ClassroomEndpoints(JsonObject db) {
        this.db = db;
    }

    void routes(Map<String, Handler> r) {
        // Entering (VerifyRoomModelImpl): the video size the student sends, the room check
        // (VerifyRoomBean in the envelope), the network line (NetLineBean, whole body).
        r.put("/recorder/v1/setresolution", this::setResolution);
        r.put("/api/v2/verity_roomtype", this::verifyRoom);
        r.put("/api/third/change_line_middle_east", this::changeLine);
        // Being in the room (LiveClassByStudentActivity): InRoomBean, whole body; heartbeats.
        r.put("/api/inSpareRoom", this::inSpareRoom);
        r.put("/api/v1/inRoom", this::inRoom);
        r.put("/api/putClassData", this::putClassData);
        // Leaving (LeaveClassRoomImpl): envelope, nothing read.
        r.put("/leave_room", this::leaveRoom);
        // The live class's network and CPU samples (LiveClassWindowsActivity): envelope.
        r.put("/api/device/advance", req -> {
            add("deviceAdvance", JsonParser.parseString(new String(req.body, StandardCharsets.UTF_8)));
            return null;
        });
        // Uploads (CourseController pictures, LogFileZipAndUploadUtil logs): where files go
        // (UploadSelectResult, whole body), then the uploaded log's record.
        r.put("/v2/uploadselect", this::uploadSelect);
        r.put("/api/device/putlog", req -> {
            add("classLogs", params(req));
            return new TopLevel(new JsonObject());
        });
        // The teacher's console (the teacher's app, not this one): a lesson for a child at a time,
        // whose room "R<id>" then opens; answers the lesson's id.
        r.put("/teacher/arrangeLesson", this::arrangeLesson);
        // Replays (RePlayClassListActivity): RePlayRxBean, whole body; each replay's files.
        r.put("/api/video/get", this::replays);
        for (Map.Entry<String, JsonElement> room : db.getAsJsonObject("replays").entrySet()) {
            for (JsonElement e : room.getValue().getAsJsonArray()) {
                JsonObject replay = e.getAsJsonObject();
                JsonObject files = replay.getAsJsonObject("files");
                for (String key : new String[]{"videourl", "layout_url", "im_key"}) {
                    String url = replay.get(key).getAsString();
                    JsonElement content = files.get(key);
                    if (content == null) continue;
                    String type = key.equals("videourl") ? "video/mp4" : "text/plain;charset=utf-8";
                    byte[] bytes = (content.isJsonPrimitive() ? content.getAsString() : content.toString()).getBytes(StandardCharsets.UTF_8);
                    r.put(URI.create(url).getPath(), req -> new Raw(type, bytes));
                }
            }
        }
    }

    // ---- entering ------------------------------------------------------------------------------

    /** uid (prefixed), width, height: kept per user. */
    Object setResolution(Request req) {
        JsonObject res = obj("videoResolutions");
        JsonObject v = new JsonObject();
        v.addProperty("width", Integer.parseInt(req.param("width")));
        v.addProperty("height", Integer.parseInt(req.param("height")));
        res.add(req.param("uid"), v);
        return null;
    }

    /**
     * cname (room id), timesId (the lesson's id, when entered from a lesson): the room's type and
     * who is in it now. A room is one of classRooms or the room of a lesson; a lesson's room
     * checks that timesId names that lesson.
     */
    Object verifyRoom(Request req) {
        String cname = req.param("cname");
        JsonObject room = room(cname);
        if (room == null) throw new Fail("房间不存在");
        JsonObject lesson = lessonOfRoom(cname);
        String timesId = req.param("timesId");
        if (lesson != null && timesId != null && !timesId.equals(lesson.get("id").getAsString())) {
            throw new Fail("课程与房间不符");
        }
        JsonObject data = new JsonObject();
        data.addProperty("functionOpenType", room.get("functionOpenType").getAsInt());
        data.addProperty("curtime", System.currentTimeMillis() / 1000);
        data.addProperty("buildnumber", room.get("buildnumber").getAsInt());
        data.addProperty("room", cname);
        data.addProperty("serialMans", room.getAsJsonArray("users").size());
        data.addProperty("roomtype", room.get("roomtype").getAsInt());
        data.add("users", room.getAsJsonArray("users").deepCopy());
        return data;
    }

    /** ip: whether this device goes over the other line. */
    Object changeLine(Request req) {
        boolean other = false;
        for (JsonElement e : db.getAsJsonArray("middleEastIps")) {
            if (e.getAsString().equals(req.param("ip"))) other = true;
        }
        return other;
    }

    // ---- in the room ---------------------------------------------------------------------------

    /** userId (the child), roomId: a class without a lesson plan. */
    Object inSpareRoom(Request req) {
        String userId = req.param("userId");
        String roomId = req.param("roomId");
        JsonObject room = room(roomId);
        if (room == null) throw new Fail("房间不存在");
        JsonObject lesson = lessonOfRoom(roomId);
        enter(room, userId);
        record("inSpareRoom", req, userId, roomId, lesson == null ? 0 : lesson.get("id").getAsInt());
        JsonObject data = new JsonObject();
        data.addProperty("heartBeatRate", String.valueOf(room.get("heartBeatRate").getAsInt()));
        data.addProperty("lessonTimeId", lesson == null ? 0 : lesson.get("id").getAsInt());
        data.addProperty("classTime", String.valueOf(lesson == null ? System.currentTimeMillis() / 1000 : lesson.get("startTime").getAsLong() / 1000));
        data.addProperty("lessonId", lesson == null ? "" : String.valueOf(lesson.get("courseId").getAsInt()));
        data.addProperty("chanelId", 0);
        data.addProperty("courseType", room.get("roomtype").getAsInt());
        data.addProperty("studnetId", Integer.parseInt(userId));
        return new TopLevel(wrap(data));
    }

    /** lessonTimeId, userId (the child), identity "2", roomId, courseId: a planned lesson. */
    Object inRoom(Request req) {
        String userId = req.param("userId");
        String roomId = req.param("roomId");
        JsonObject room = room(roomId);
        if (room == null) throw new Fail("房间不存在");
        JsonObject lesson = lessonOfRoom(roomId);
        if (lesson != null && !String.valueOf(lesson.get("id").getAsInt()).equals(req.param("lessonTimeId"))) {
            throw new Fail("课程与房间不符");
        }
        enter(room, userId);
        record("inRoom", req, userId, roomId, lesson == null ? 0 : lesson.get("id").getAsInt());
        JsonObject data = new JsonObject();
        data.addProperty("heartBeatRate", String.valueOf(room.get("heartBeatRate").getAsInt()));
        data.addProperty("lessonId", req.param("courseId"));
        data.addProperty("lessonTimeId", lesson == null ? 0 : lesson.get("id").getAsInt());
        return new TopLevel(wrap(data));
    }

    /** data: a JSON array of heartbeat rows ({lessonTimeId, userId, userType, ..., time}). */
    Object putClassData(Request req) {
        JsonArray rows = JsonParser.parseString(req.param("data")).getAsJsonArray();
        for (JsonElement e : rows) {
            JsonObject row = e.getAsJsonObject().deepCopy();
            row.addProperty("kind", "heartbeat");
            add("classRecords", row);
        }
        return new TopLevel(new JsonObject());
    }

    /** roomid, lessonTimeId; the user from the request's userid header: no longer in the room. */
    Object leaveRoom(Request req) {
        String roomId = req.param("roomid");
        String userId = req.headers.getFirst("userid");
        JsonObject room = room(roomId);
        if (room == null) throw new Fail("房间不存在");
        if (userId != null) {
            String prefixed = STUDENT_PREFIX + userId;
            for (Iterator<JsonElement> it = room.getAsJsonArray("users").iterator(); it.hasNext(); ) {
                if (it.next().getAsJsonObject().get("userid").getAsString().equals(prefixed)) it.remove();
            }
        }
        JsonObject row = new JsonObject();
        row.addProperty("kind", "leave");
        row.addProperty("roomId", roomId);
        row.addProperty("userId", userId);
        row.addProperty("lessonTimeId", req.param("lessonTimeId"));
        row.addProperty("time", System.currentTimeMillis() / 1000);
        add("classRecords", row);
        return null;
    }

    /** childId, courseId, title, startTime (s), minutes: a scheduled lesson (status 0). */
    Object arrangeLesson(Request req) {
        JsonArray lessons = db.getAsJsonArray("lessons");
        int id = 0;
        for (JsonElement e : lessons) id = Math.max(id, e.getAsJsonObject().get("id").getAsInt());
        id++;
        long start = Long.parseLong(req.param("startTime")) * 1000;
        JsonObject l = new JsonObject();
        l.addProperty("id", id);
        l.addProperty("courseId", Integer.parseInt(req.param("courseId")));
        l.addProperty("childId", Integer.parseInt(req.param("childId")));
        l.addProperty("title", req.param("title"));
        l.addProperty("startTime", start);
        l.addProperty("endTime", start + Long.parseLong(req.param("minutes")) * 60000);
        l.addProperty("status", 0);
        lessons.add(l);
        return id;
    }

    // ---- uploads and replays -------------------------------------------------------------------

    /** type ("image", a log's type): files go to the OSS bucket. */
    Object uploadSelect(Request req) {
        JsonObject master = new JsonObject();
        master.addProperty("storage", "alioss");
        JsonObject top = new JsonObject();
        top.add("master", master);
        return new TopLevel(top);
    }

    /** roomId: the room's recorded classes (RePlayRxBean.data). */
    Object replays(Request req) {
        JsonArray list = new JsonArray();
        JsonElement replays = db.getAsJsonObject("replays").get(req.param("roomId"));
        if (replays != null) {
            for (JsonElement e : replays.getAsJsonArray()) {
                JsonObject replay = e.getAsJsonObject().deepCopy();
                replay.remove("files");
                list.add(replay);
            }
        }
        JsonObject top = new JsonObject();
        top.add("data", list);
        return new TopLevel(top);
    }

    // ---- state ---------------------------------------------------------------------------------

    /** The room's state: one of classRooms, or made for a lesson's room "R<lesson id>". */
    JsonObject room(String roomId) {
        if (roomId == null || roomId.isEmpty()) return null;
        JsonObject rooms = obj("classRooms");
        if (rooms.has(roomId)) return rooms.getAsJsonObject(roomId);
        if (lessonOfRoom(roomId) == null) return null;
        JsonObject room = db.getAsJsonObject("classRoomDefaults").deepCopy();
        room.add("users", new JsonArray());
        rooms.add(roomId, room);
        return room;
    }

    JsonObject lessonOfRoom(String roomId) {
        if (roomId == null || !roomId.startsWith("R")) return null;
        for (JsonElement e : db.getAsJsonArray("lessons")) {
            JsonObject l = e.getAsJsonObject();
            if (("R" + l.get("id").getAsInt()).equals(roomId)) return l;
        }
        return null;
    }

    /** The child (prefixed as a student) is now in the room, once. */
    void enter(JsonObject room, String childId) {
        String prefixed = STUDENT_PREFIX + childId;
        for (JsonElement e : room.getAsJsonArray("users")) {
            if (e.getAsJsonObject().get("userid").getAsString().equals(prefixed)) return;
        }
        JsonObject u = new JsonObject();
        u.addProperty("role", "1");
        u.addProperty("userid", Integer.parseInt(prefixed));
        room.getAsJsonArray("users").add(u);
    }

    void record(String kind, Request req, String userId, String roomId, int lessonTimeId) {
        JsonObject row = params(req);
        row.addProperty("kind", kind);
        row.addProperty("userId", userId);
        row.addProperty("roomId", roomId);
        row.addProperty("lessonTimeId", lessonTimeId);
        row.addProperty("time", System.currentTimeMillis() / 1000);
        add("classRecords", row);
    }

    static JsonObject wrap(JsonObject data) {
        JsonObject top = new JsonObject();
        top.add("data", data);
        return top;
    }

    static JsonObject params(Request req) {
        JsonObject o = new JsonObject();
        for (Map.Entry<String, String> p : req.params.entrySet()) o.addProperty(p.getKey(), p.getValue());
        return o;
    }

    JsonObject obj(String key) {
        if (!db.has(key)) db.add(key, new JsonObject());
        return db.getAsJsonObject(key);
    }

    void add(String key, JsonElement value) {
        if (!db.has(key)) db.add(key, new JsonArray());
        db.getAsJsonArray(key).add(value);
    }
}
