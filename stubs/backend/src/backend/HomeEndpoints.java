// Stand-in for the app's backend servers: the endpoints of the home tab (home page, first-page
// advert, lesson-time booking, art-knowledge videos, lesson count), of the timetable tab and the
// lesson details (lessons, services, cancel a booking, ask for leave). State: "homeTeachers",
// "homeCourses", "homeChildren", "homeChildDefaults" (for a child without its own),
// "lessonBookings", "bookingHours", "bookingDays", "homeBanners", "homeIcons", "homeAds",
// "homeVideos", "homeNotices", "homeNoticeMore", "publishVideoUrl", "firstPageAdvert", "artVideos",
// "artVideoLikes", "artVideoPageSize", "pushVideoIds" and "services" in data-home.json, plus "users",
// "courses" and "lessons" of data.json and "childStats" and "finishedLessons" of data-finish.json. A
// child's timetable is its scheduled lessons (status 0) and its bookings still being arranged;
// asking for leave sets a lesson's status to 3.
package backend;

import backend.BackendServer.Fail;
import backend.BackendServer.Handler;
import backend.BackendServer.Request;
import backend.BackendServer.TopLevel;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Serves each route by reading and changing the shared JSON tree held in db, so changes made by
 * bookings, cancellations, leave and likes show up in later responses. Most handlers first resolve
 * the caller's child through loggedInChild, which matches the token's user and then an id in that
 * user's childs array, and they fail with a Fail message when either is missing. A handler then
 * returns a JsonObject, a TopLevel wrapper or null. timetable merges the child's lessons with
 * status 0 and its bookings into rows built by row, sorted by start second, and indexInfo,
 * stuLessons and lessonDetail all read from that list. Booking ids continue from the largest
 * stored id plus one, starting at 9001, and likes are kept per video id string in artVideoLikes.
 */
class HomeEndpoints {

    /** Lesson times are wall-clock times of this zone. */
    static final ZoneId ZONE = ZoneId.of("Asia/Shanghai");
    static final String[] WEEK = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyyMMdd");
    static final DateTimeFormatter HOUR = DateTimeFormatter.ofPattern("HH:mm");
    /** A booked lesson lasts this long (minutes) until a teacher arranges it. */
    static final int BOOKING_MINUTES = 45;

    final JsonObject db;

    HomeEndpoints(JsonObject db) {
        this.db = db;
    }

    void routes(Map<String, Handler> r) {
        // Home page (HomePresenter): HomeResult, parsed from the whole body.
        r.put("/api/v2/indexinfo2", this::indexInfo);
        // The ad popup (HomePresenter): AdBean.
        r.put("/api/advert/firstPageAdvert", req -> obj("firstPageAdvert", db.get("firstPageAdvert").deepCopy()));
        // Booking a lesson time (basebusiness BaseFragment): the week's slots, then a booking.
        r.put("/api/getLessonTimeCard", this::lessonTimeCard);
        r.put("/api/student/addLessonTimes", this::addLessonTimes);
        // Art-knowledge videos (ArtKnowledgePresenter, ArtKnowledgeAdapter).
        r.put("/api/teacher_video/publish_video", this::artVideos);
        r.put("/api/teacher_video/play", req -> record("artVideoPlays", req, "userId", "videoId", "source"));
        r.put("/api/teacher_video/stop_play", req -> record("artVideoStops", req, "userId", "videoId", "percentage"));
        r.put("/api/teacher_video/like", this::likeVideo);
        // The child's lesson count (MainActivityPresenter.getClassedNum): StudentClassInfoBean.data.
        r.put("/api/getUserRegion", this::userRegion);
        // Timetable (TimetablePresenter): TimetableBean {data, list}, parsed from the whole body.
        r.put("/api/v1/stulessons", this::stuLessons);
        // Customer service (TimetablePresenter, LessonDetailPresenter, CustomerServiceUtils,
        // CancelClassDialog): CourseBeanResult, parsed from the whole body.
        r.put("/api/services", req -> new TopLevel(db.getAsJsonObject("services").deepCopy()));
        r.put("/api/lesson/services", req -> {
            loggedInChild(req, req.param("userid"));
            return new TopLevel(db.getAsJsonObject("services").deepCopy());
        });
        // Lesson details (LessonDetailPresenter): LessonDetailBean.data, or no data.
        r.put("/api/v1/stulessondetail", this::lessonDetail);
        // Cancel a booking (CancelArrangeLessonDialog), ask for leave (CancelClassDialog).
        r.put("/api/student/cancelLesson", this::cancelLesson);
        r.put("/api/automaticAskLeave", this::askLeave);
    }

    // ---- home --------------------------------------------------------------------------------

    /**
     * Banners, entrances, ads, videos and notices for all; the user data, next lesson (the first
     * scheduled one not ended yet) and tips for the child the headers name.
     */
    Object indexInfo(Request req) {
        JsonObject top = new JsonObject();
        top.add("indexbanner", db.get("homeBanners").deepCopy());
        top.add("indexicon", db.get("homeIcons").deepCopy());
        JsonObject ads = db.getAsJsonObject("homeAds");
        top.add("ad", ads.get("ad").deepCopy());
        top.add("adTwo", ads.get("adTwo").deepCopy());
        JsonObject videos = db.getAsJsonObject("homeVideos");
        top.add("aboutMsb", videos.get("aboutMsb").deepCopy());
        top.add("teacherProfile", videos.get("teacherProfile").deepCopy());
        top.add("notices", db.get("homeNotices").deepCopy());
        top.addProperty("noticemore", db.get("homeNoticeMore").getAsString());
        JsonObject user = LoginEndpoints.userByToken(db, req);
        JsonObject child = user == null ? null : childOf(user, req.headers.getFirst("userid"));
        if (child != null) {
            JsonObject settings = childSettings(child);
            JsonObject userData = new JsonObject();
            userData.addProperty("username", child.get("username").getAsString());
            userData.addProperty("isVip", child.get("isVip").getAsBoolean() ? "1" : "0");
            userData.addProperty("remainClassNum", remainClassNum(child));
            userData.addProperty("mobile", settings.get("plannerMobile").getAsString());
            userData.addProperty("openOrderTimes", settings.get("openOrderTimes").getAsBoolean());
            top.add("userData", userData);
            List<JsonObject> rows = timetable(child);
            JsonObject next = null;
            long now = System.currentTimeMillis() / 1000;
            for (JsonObject row : rows) {
                if (row.get("lessonTimeType").getAsInt() == 2
                        && row.get("datetime").getAsLong() + row.get("timelength").getAsInt() * 60L > now) {
                    next = row;
                    break;
                }
            }
            top.add("currentLesson", next == null ? JsonNull.INSTANCE : homeLesson(next));
            JsonArray tips = new JsonArray();
            for (JsonElement id : db.getAsJsonArray("pushVideoIds")) {
                JsonObject v = artVideo(id.getAsInt());
                JsonObject teacher = teacher(v.get("teacherId").getAsInt());
                JsonObject tip = new JsonObject();
                tip.addProperty("id", v.get("id").getAsInt());
                tip.addProperty("title", v.get("title").getAsString());
                tip.addProperty("name", teacher.get("name").getAsString());
                tip.addProperty("avatar", teacher.get("avatar").getAsString());
                tip.addProperty("cover", v.get("cover").getAsString());
                tip.addProperty("url", v.get("url").getAsString());
                tip.addProperty("teacherId", String.valueOf(teacher.get("id").getAsInt()));
                tips.add(tip);
            }
            top.add("pushVideo", tips);
            top.add("publishVideoUrl", db.get("publishVideoUrl"));
        }
        return new TopLevel(top);
    }

    JsonObject homeLesson(JsonObject row) {
        JsonObject l = new JsonObject();
        l.addProperty("id", row.get("id").getAsInt());
        l.addProperty("cid", row.get("cid").getAsInt());
        l.addProperty("datetime", row.get("datetime").getAsLong());
        l.addProperty("teacher_id", row.get("teacher").getAsInt());
        l.addProperty("teacher", row.get("teacher").getAsLong());
        l.addProperty("lessontype", row.get("lessontype").getAsInt());
        l.addProperty("cover", row.get("cover").getAsString());
        l.addProperty("teacherName", row.get("teaname").getAsString());
        l.addProperty("title", row.get("title").getAsString());
        l.addProperty("s_title", row.get("s_title").getAsString());
        l.addProperty("lessontime", row.get("lessontime").getAsString());
        l.addProperty("room", row.get("room").getAsString());
        l.addProperty("timelength", row.get("timelength").getAsInt());
        l.addProperty("lessonTimeId", row.get("lessonTimeId").getAsInt());
        l.addProperty("week", row.get("week").getAsString());
        l.addProperty("hour", row.get("hour").getAsString());
        return l;
    }

    /** id: the child; lessons = its finished lessons. */
    Object userRegion(Request req) {
        JsonObject child = loggedInChild(req, req.param("id"));
        int lessons = 0;
        if (db.has("finishedLessons")) {
            for (JsonElement e : db.getAsJsonArray("finishedLessons")) {
                if (e.getAsJsonObject().get("childId").getAsInt() == child.get("id").getAsInt()) lessons++;
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("region", "CN");
        data.addProperty("id", child.get("id").getAsLong());
        data.addProperty("lessons", lessons);
        return data;
    }

    // ---- booking -----------------------------------------------------------------------------

    /** userId; the next bookingDays days from today, each with its bookingHours: 1 free, 2 booked. */
    Object lessonTimeCard(Request req) {
        JsonObject child = loggedInChild(req, req.param("userId"));
        LocalDate today = LocalDate.now(ZONE);
        JsonArray days = new JsonArray();
        for (int i = 0; i < db.get("bookingDays").getAsInt(); i++) {
            LocalDate day = today.plusDays(i);
            String dayTime = day.format(DAY);
            JsonObject d = new JsonObject();
            d.addProperty("weekLable", WEEK[day.getDayOfWeek().getValue() - 1]);
            d.addProperty("datetime", dayTime);
            d.addProperty("label", day.getMonthValue() + "月" + day.getDayOfMonth() + "日");
            JsonArray slots = new JsonArray();
            boolean haveLesson = false;
            for (JsonElement h : db.getAsJsonArray("bookingHours")) {
                boolean booked = booking(child, dayTime, h.getAsString()) != null;
                haveLesson |= booked;
                JsonObject slot = new JsonObject();
                slot.addProperty("value", h.getAsString());
                slot.addProperty("lessonTimesType", booked ? 2 : 1);
                slots.add(slot);
            }
            d.addProperty("haveLesson", haveLesson);
            d.add("dayTimesList", slots);
            days.add(d);
        }
        return obj("dateLable", days);
    }

    /** userId, dayTime (yyyyMMdd), hourTime (one of bookingHours): status 1 = booked, 2 = that time is taken. */
    Object addLessonTimes(Request req) {
        JsonObject child = loggedInChild(req, req.param("userId"));
        String dayTime = req.param("dayTime");
        String hourTime = req.param("hourTime");
        LocalDate day;
        try {
            day = LocalDate.parse(dayTime == null ? "" : dayTime, DAY);
        } catch (DateTimeParseException e) {
            throw new Fail("请选择上课日期");
        }
        boolean knownHour = false;
        for (JsonElement h : db.getAsJsonArray("bookingHours")) knownHour |= h.getAsString().equals(hourTime);
        LocalDate today = LocalDate.now(ZONE);
        if (!knownHour || day.isBefore(today) || !day.isBefore(today.plusDays(db.get("bookingDays").getAsInt()))) {
            throw new Fail("请选择可预约的上课时间");
        }
        JsonObject out = new JsonObject();
        if (booking(child, dayTime, hourTime) != null) {
            out.addProperty("status", 2);
            out.addProperty("msg", "该时间已预约");
            out.addProperty("data", "");
            return new TopLevel(out);
        }
        JsonArray bookings = db.getAsJsonArray("lessonBookings");
        int id = 9001;
        for (JsonElement e : bookings) id = Math.max(id, e.getAsJsonObject().get("id").getAsInt() + 1);
        JsonObject b = new JsonObject();
        b.addProperty("id", id);
        b.addProperty("orderNo", "B" + id);
        b.addProperty("childId", child.get("id").getAsInt());
        b.addProperty("courseId", firstCourseId(child));
        b.addProperty("dayTime", dayTime);
        b.addProperty("hourTime", hourTime);
        bookings.add(b);
        out.addProperty("status", 1);
        out.addProperty("msg", "预约成功，请等待老师排课");
        out.addProperty("data", "B" + id);
        return new TopLevel(out);
    }

    /** orderNo of a booking of one of the caller's children. */
    Object cancelLesson(Request req) {
        JsonObject user = LoginEndpoints.userByToken(db, req);
        if (user == null) throw new Fail("请先登录");
        Iterator<JsonElement> it = db.getAsJsonArray("lessonBookings").iterator();
        while (it.hasNext()) {
            JsonObject b = it.next().getAsJsonObject();
            if (b.get("orderNo").getAsString().equals(req.param("orderNo"))
                    && childOf(user, b.get("childId").getAsString()) != null) {
                it.remove();
                return null;
            }
        }
        throw new Fail("没有这条排课申请");
    }

    /** userId, teacherId, timesId (the lesson): a scheduled lesson of that child with that teacher goes to leave (status 3). */
    Object askLeave(Request req) {
        JsonObject child = loggedInChild(req, req.param("userId"));
        for (JsonElement e : db.getAsJsonArray("lessons")) {
            JsonObject l = e.getAsJsonObject();
            if (String.valueOf(l.get("id").getAsInt()).equals(req.param("timesId"))
                    && l.get("childId").getAsInt() == child.get("id").getAsInt()
                    && l.get("status").getAsInt() == 0
                    && String.valueOf(homeCourse(l.get("courseId").getAsInt()).get("teacherId").getAsInt()).equals(req.param("teacherId"))) {
                l.addProperty("status", 3);
                return null;
            }
        }
        throw new Fail("请假失败");
    }

    // ---- timetable and details -----------------------------------------------------------------

    /** uid: the child. */
    Object stuLessons(Request req) {
        JsonObject child = loggedInChild(req, req.param("uid"));
        JsonObject settings = childSettings(child);
        JsonObject data = new JsonObject();
        data.addProperty("mobile", settings.get("plannerMobile").getAsString());
        data.addProperty("username", settings.get("plannerName").getAsString());
        data.addProperty("remainClassNum", remainClassNum(child));
        data.addProperty("isVip", child.get("isVip").getAsBoolean() ? 1 : 0);
        data.addProperty("openOrderTimes", settings.get("openOrderTimes").getAsBoolean());
        JsonArray list = new JsonArray();
        for (JsonObject row : timetable(child)) list.add(row);
        JsonObject top = new JsonObject();
        top.add("data", data);
        top.add("list", list);
        return new TopLevel(top);
    }

    /** uid (the child), datetime (s), cid when known: that timetable entry's details, or no data. */
    Object lessonDetail(Request req) {
        JsonObject child = loggedInChild(req, req.param("uid"));
        String cid = req.param("cid");
        for (JsonObject row : timetable(child)) {
            if (String.valueOf(row.get("datetime").getAsLong()).equals(req.param("datetime"))
                    && (cid == null || cid.equals(String.valueOf(row.get("cid").getAsInt())))) {
                JsonObject course = homeCourse(row.get("cid").getAsInt());
                JsonObject teacher = teacher(row.get("teacher").getAsInt());
                JsonObject d = new JsonObject();
                d.addProperty("cid", String.valueOf(row.get("cid").getAsInt()));
                d.addProperty("cover", row.get("cover").getAsString());
                d.addProperty("datetime", String.valueOf(row.get("datetime").getAsLong()));
                d.addProperty("teaicon", teacher.get("avatar").getAsString());
                d.addProperty("teaname", teacher.get("name").getAsString());
                d.addProperty("lessontime", row.get("lessontime").getAsString());
                d.addProperty("number", row.get("number").getAsString());
                d.addProperty("shareurl", course.get("shareurl").getAsString());
                d.addProperty("target", course.get("target").getAsString());
                d.addProperty("title", row.get("title").getAsString());
                d.addProperty("tool", course.get("tool").getAsString());
                d.addProperty("comment", row.get("comment").getAsString());
                d.addProperty("room", row.get("room").getAsString());
                d.addProperty("teaid", teacher.get("id").getAsInt());
                d.addProperty("timelength", row.get("timelength").getAsInt());
                d.addProperty("s_title", row.get("s_title").getAsString());
                d.addProperty("lessonTimeId", row.get("lessonTimeId").getAsInt());
                return d;
            }
        }
        return null;
    }

    /** The child's scheduled lessons (lessonTimeType 2) and bookings (lessonTimeType 1), by start time. */
    List<JsonObject> timetable(JsonObject child) {
        int childId = child.get("id").getAsInt();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : db.getAsJsonArray("lessons")) {
            JsonObject l = e.getAsJsonObject();
            if (l.get("childId").getAsInt() != childId || l.get("status").getAsInt() != 0) continue;
            long start = l.get("startTime").getAsLong() / 1000;
            int minutes = (int) ((l.get("endTime").getAsLong() - l.get("startTime").getAsLong()) / 60000);
            JsonObject row = row(l.get("id").getAsInt(), l.get("courseId").getAsInt(), l.get("title").getAsString(), start, minutes, 2);
            row.addProperty("room", "R" + l.get("id").getAsInt());
            rows.add(row);
        }
        for (JsonElement e : db.getAsJsonArray("lessonBookings")) {
            JsonObject b = e.getAsJsonObject();
            if (b.get("childId").getAsInt() != childId) continue;
            long start = LocalDateTime.of(LocalDate.parse(b.get("dayTime").getAsString(), DAY),
                    LocalTime.parse(b.get("hourTime").getAsString(), HOUR)).atZone(ZONE).toEpochSecond();
            int courseId = b.get("courseId").getAsInt();
            JsonObject row = row(b.get("id").getAsInt(), courseId, course(courseId).get("name").getAsString(), start, BOOKING_MINUTES, 1);
            row.addProperty("uOrderNo", b.get("orderNo").getAsString());
            rows.add(row);
        }
        rows.sort(Comparator.comparingLong(r -> r.get("datetime").getAsLong()));
        return rows;
    }

    /** One TimetableBean.ListEntity. */
    JsonObject row(int id, int courseId, String title, long start, int minutes, int lessonTimeType) {
        JsonObject course = homeCourse(courseId);
        JsonObject teacher = teacher(course.get("teacherId").getAsInt());
        ZonedDateTime t = Instant.ofEpochSecond(start).atZone(ZONE);
        String week = WEEK[t.getDayOfWeek().getValue() - 1];
        JsonObject row = new JsonObject();
        row.addProperty("id", id);
        row.addProperty("cid", courseId);
        row.addProperty("istest", 0);
        row.addProperty("lessontype", 2);
        row.addProperty("number", "");
        row.addProperty("comment", "");
        row.addProperty("hour", t.format(HOUR));
        row.addProperty("teaname", teacher.get("name").getAsString());
        row.addProperty("teacher", teacher.get("id").getAsInt());
        row.addProperty("teacher_id", String.valueOf(teacher.get("id").getAsInt()));
        row.addProperty("uOrderNo", "");
        row.addProperty("lessonTimeType", lessonTimeType);
        row.addProperty("title", title);
        row.addProperty("s_title", course.get("s_title").getAsString());
        row.addProperty("cover", course.get("cover").getAsString());
        row.addProperty("lessonTimeId", id);
        row.addProperty("timelength", minutes);
        row.addProperty("week", String.valueOf(t.getDayOfWeek().getValue()));
        row.addProperty("room", "");
        row.addProperty("lessontime", t.getMonthValue() + "月" + t.getDayOfMonth() + "日 " + week + " "
                + t.format(HOUR) + "-" + t.plusMinutes(minutes).format(HOUR));
        row.addProperty("datetime", start);
        row.addProperty("time", t.toLocalDate().toString());
        return row;
    }

    // ---- art-knowledge videos ------------------------------------------------------------------

    /** userId, page from 1: pages of artVideoPageSize, with the caller's like on each. */
    Object artVideos(Request req) {
        String userId = req.param("userId");
        int page = 1;
        try {
            page = Math.max(1, Integer.parseInt(req.param("page")));
        } catch (NumberFormatException e) {
            // page 1
        }
        int size = db.get("artVideoPageSize").getAsInt();
        JsonArray all = db.getAsJsonArray("artVideos");
        JsonArray rows = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
            JsonObject v = all.get(i).getAsJsonObject();
            JsonObject teacher = teacher(v.get("teacherId").getAsInt());
            JsonObject row = new JsonObject();
            row.addProperty("id", v.get("id").getAsInt());
            row.addProperty("url", v.get("url").getAsString());
            row.addProperty("cover", v.get("cover").getAsString());
            row.addProperty("avatar", teacher.get("avatar").getAsString());
            row.addProperty("name", teacher.get("name").getAsString());
            row.addProperty("title", v.get("title").getAsString());
            row.addProperty("tagName", v.get("tagName").getAsString());
            row.addProperty("favor", likes(v.get("id").getAsInt()).contains(new JsonPrimitive(parseIntOr(userId, -1))) ? 1 : 0);
            row.addProperty("likeCount", v.get("likeCount").getAsInt());
            row.addProperty("teacherId", teacher.get("id").getAsInt());
            row.addProperty("publishVideoUrl", "");
            row.addProperty("isSelectLike", false);
            rows.add(row);
        }
        JsonObject data = obj("data", rows);
        data.addProperty("total", all.size());
        return data;
    }

    /** videoId, like (true/false), userId: the user's like is added or taken back, and the count follows. */
    Object likeVideo(Request req) {
        JsonObject child = loggedInChild(req, req.param("userId"));
        int videoId = parseIntOr(req.param("videoId"), -1);
        JsonObject video = artVideo(videoId);
        JsonArray likes = likes(videoId);
        JsonPrimitive me = new JsonPrimitive(child.get("id").getAsInt());
        boolean like = Boolean.parseBoolean(req.param("like"));
        if (like && !likes.contains(me)) {
            likes.add(me);
            video.addProperty("likeCount", video.get("likeCount").getAsInt() + 1);
        } else if (!like && likes.contains(me)) {
            likes.remove(me);
            video.addProperty("likeCount", Math.max(0, video.get("likeCount").getAsInt() - 1));
        }
        return null;
    }

    JsonArray likes(int videoId) {
        JsonObject all = db.getAsJsonObject("artVideoLikes");
        String key = String.valueOf(videoId);
        if (!all.has(key)) all.add(key, new JsonArray());
        return all.getAsJsonArray(key);
    }

    JsonObject artVideo(int id) {
        for (JsonElement e : db.getAsJsonArray("artVideos")) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject();
        }
        throw new Fail("视频不存在");
    }

    /** Keeps the named parameters of a report in the state list of that name. */
    Object record(String list, Request req, String... names) {
        if (!db.has(list)) db.add(list, new JsonArray());
        JsonObject entry = new JsonObject();
        for (String n : names) entry.addProperty(n, req.param(n));
        db.getAsJsonArray(list).add(entry);
        return null;
    }

    // ---- lookups -----------------------------------------------------------------------------

    /** The caller's child of that id; the caller is the user whose token the user agent carries. */
    JsonObject loggedInChild(Request req, String childId) {
        JsonObject user = LoginEndpoints.userByToken(db, req);
        if (user == null) throw new Fail("请先登录");
        JsonObject child = childOf(user, childId);
        if (child == null) throw new Fail("用户不存在");
        return child;
    }

    static JsonObject childOf(JsonObject user, String childId) {
        if (childId == null) return null;
        for (JsonElement c : user.getAsJsonArray("childs")) {
            if (c.getAsJsonObject().get("id").getAsString().equals(childId)) return c.getAsJsonObject();
        }
        return null;
    }

    /** The child's settings in homeChildren; homeChildDefaults for a child without its own (one registered since). */
    JsonObject childSettings(JsonObject child) {
        JsonObject own = db.getAsJsonObject("homeChildren").getAsJsonObject(child.get("id").getAsString());
        return own != null ? own : db.getAsJsonObject("homeChildDefaults");
    }

    /** The remaining lessons the Mine tab shows (childStats), 0 when unknown. */
    float remainClassNum(JsonObject child) {
        if (!db.has("childStats") || !db.getAsJsonObject("childStats").has(child.get("id").getAsString())) return 0;
        return db.getAsJsonObject("childStats").getAsJsonObject(child.get("id").getAsString()).get("remainClass").getAsFloat();
    }

    JsonObject booking(JsonObject child, String dayTime, String hourTime) {
        for (JsonElement e : db.getAsJsonArray("lessonBookings")) {
            JsonObject b = e.getAsJsonObject();
            if (b.get("childId").getAsInt() == child.get("id").getAsInt()
                    && b.get("dayTime").getAsString().equals(dayTime) && b.get("hourTime").getAsString().equals(hourTime)) return b;
        }
        return null;
    }

    /** The child's first course: a booking is for the course the child is taking. */
    int firstCourseId(JsonObject child) {
        for (JsonElement e : db.getAsJsonArray("courses")) {
            if (e.getAsJsonObject().get("childId").getAsInt() == child.get("id").getAsInt()) return e.getAsJsonObject().get("id").getAsInt();
        }
        throw new Fail("暂无可预约的课程");
    }

    JsonObject course(int id) {
        for (JsonElement e : db.getAsJsonArray("courses")) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject();
        }
        throw new Fail("课程不存在");
    }

    JsonObject homeCourse(int courseId) {
        for (JsonElement e : db.getAsJsonArray("homeCourses")) {
            if (e.getAsJsonObject().get("courseId").getAsInt() == courseId) return e.getAsJsonObject();
        }
        throw new Fail("课程不存在");
    }

    JsonObject teacher(int id) {
        for (JsonElement e : db.getAsJsonArray("homeTeachers")) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject();
        }
        throw new Fail("老师不存在");
    }

    static int parseIntOr(String s, int or) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return or;
        }
    }

    static JsonObject obj(String key, JsonElement value) {
        JsonObject o = new JsonObject();
        o.add(key, value);
        return o;
    }
}
