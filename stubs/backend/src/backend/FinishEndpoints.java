// Stand-in for the app's backend servers: the endpoints of the finished-classes tab (lesson list,
// works, evaluations, uploads, reports), of the Mine tab (my info, profile updates, avatar, the
// classroom clean-up) and the push console and gateway. State: "finishedLessons", "lessonComments",
// "workStcomDesc", "paidReports", "freeReports", "mineFeatures", "childStats" (a child without its
// own, one registered since, gets "childStatsDefaults") and "pushQueue" in data-finish.json, plus
// "users" of data.json (children are the app's users: their id is the userid the app sends).
package backend;

import backend.BackendServer.Fail;
import backend.BackendServer.Handler;
import backend.BackendServer.Request;
import backend.BackendServer.TopLevel;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Iterator;
import java.util.Map;

class FinishEndpoints {

    final JsonObject db;

    FinishEndpoints(JsonObject db) {
        this.db = db;
    }

    void routes(Map<String, Handler> r) {
        // Finished classes (FinishedClassPresenter): FinishedClassBean {data:[lesson], extendedData:{page}}.
        r.put("/api/app/v1/lessonlist", this::lessonList);
        // Works report (StudentWorksPresenter): StudentWorksBean.data.
        r.put("/api/app/lessoninfo", this::lessonInfo);
        // Evaluation tags, submit and view (CourseEvaluationActivity, MainActivityPresenter).
        r.put("/api/app/workstcomdesc", req -> new TopLevel(obj("data", db.get("workStcomDesc").deepCopy())));
        r.put("/api/app/stLessonCom", this::submitComment);
        r.put("/api/app/lessonComDetail", this::commentDetail);
        // Upload work (UploadWorkActivity, UpdateReportActivity): header, then the uploaded pictures.
        r.put("/api/inWork", this::inWork);
        r.put("/api/uploadWork", this::uploadWork);
        r.put("/api/uploadWork2", this::uploadWork2);
        // Reports (PaidReportedActivity, FreeReportedActivity).
        r.put("/api/v2/getReportData", this::paidReport);
        // The report frame's pictures (reportFrame), fetched by UpdateReportActivity: plain PNGs.
        for (String frame : new String[]{"/frame/1.9.png", "/frame/bg.png", "/frame/mini.png", "/frame/text.png"}) {
            r.put(frame, req -> new BackendServer.Raw("image/png", png(frame.endsWith(".9.png") ? 30 : 60, 40, 0xFFFFFF)));
        }
        r.put("/api/teacher/v2/getevention", this::freeReport);
        // Mine tab (BusinessPresenter, StudentModifyUserInfoActivity, StuModifyUserNameActivity, MineFragment).
        r.put("/api/app/myInfoV1", this::myInfo);
        r.put("/api/app/user/update", this::updateUser);
        r.put("/api/modifyHead", this::modifyHead);
        r.put("/api/channel/postMandatoryOffline", req -> {
            db.addProperty("mandatoryOfflineCount", db.has("mandatoryOfflineCount") ? db.get("mandatoryOfflineCount").getAsInt() + 1 : 1);
            return null;
        });
        // Push: the operator's console sends to a user (the alias the app binds), the JPush
        // stand-in's connection fetches what waits for its alias.
        r.put("/api/push/send", this::pushSend);
        r.put("/v3/receive", this::pushReceive);
    }

    // ---- finished classes --------------------------------------------------------------------

    /** userid (a child), pageNum from 1; pages of finishPageSize, newest first. */
    Object lessonList(Request req) {
        JsonObject child = child(req.param("userid"));
        int pageNum = Math.max(1, intParam(req, "pageNum", 1));
        int size = db.get("finishPageSize").getAsInt();
        JsonArray mine = new JsonArray();
        for (JsonElement e : db.getAsJsonArray("finishedLessons")) {
            if (e.getAsJsonObject().get("childId").getAsInt() == child.get("id").getAsInt()) mine.add(e);
        }
        JsonArray page = new JsonArray();
        for (int i = (pageNum - 1) * size; i < Math.min(mine.size(), pageNum * size); i++) {
            JsonObject row = mine.get(i).getAsJsonObject().deepCopy();
            row.remove("childId");
            page.add(row);
        }
        JsonObject p = new JsonObject();
        p.addProperty("pageNum", pageNum);
        p.addProperty("size", size);
        p.addProperty("pages", (mine.size() + size - 1) / size);
        JsonObject out = obj("data", page);
        out.add("extendedData", obj("page", p));
        return new TopLevel(out);
    }

    /** worksid = the lesson's cid (its work); data null when there is no such work. */
    Object lessonInfo(Request req) {
        JsonObject lesson = lessonBy("cid", req.param("worksid"));
        if (lesson == null || !lesson.has("work")) return new TopLevel(obj("data", null));
        JsonObject work = lesson.getAsJsonObject("work");
        JsonObject child = child(lesson.get("childId").getAsString());
        JsonObject d = new JsonObject();
        d.addProperty("uid", child.get("id").getAsInt());
        d.addProperty("tid", lesson.get("tid").getAsInt());
        d.addProperty("usertitle", child.get("username").getAsString());
        d.addProperty("avatar", child.get("avatar").getAsString());
        d.addProperty("lessontitle", lesson.get("title").getAsString());
        d.addProperty("lessontime", lesson.get("time").getAsString());
        d.addProperty("lessonId", lesson.get("id").getAsInt());
        d.addProperty("lessonType", lesson.get("courseCode").getAsInt());
        d.addProperty("lessonCommentId", lesson.get("lessonCommentId").getAsInt());
        d.addProperty("teachername", lesson.get("teaname").getAsString());
        d.addProperty("teacherhead", lesson.get("teaHead").getAsString());
        for (String k : new String[]{"imgurl", "imgwidth", "imgheight", "comment", "commenttime", "shareurl", "qrimgurl"}) {
            if (work.has(k)) d.add(k, work.get(k));
        }
        d.add("audioComment", work.has("audioComment") ? work.get("audioComment") : new JsonArray());
        return new TopLevel(obj("data", d));
    }

    /** One evaluation per lesson: stars 1..5 for the teacher; course and network stars optional. */
    Object submitComment(Request req) {
        JsonObject lesson = lessonBy("id", req.param("lessonid"));
        if (lesson == null) throw new Fail("课程不存在");
        if (!lesson.get("childId").getAsString().equals(req.param("uid"))) throw new Fail("课程不存在");
        if (lesson.get("lessonCommentId").getAsInt() != 0) throw new Fail("已评价过该课程");
        int star = intParam(req, "stcommentStar", 0);
        if (star < 1 || star > 5) throw new Fail("请给老师打分");
        JsonArray comments = db.getAsJsonArray("lessonComments");
        int id = 801 + comments.size();
        JsonObject c = new JsonObject();
        c.addProperty("id", id);
        c.addProperty("lessonId", lesson.get("id").getAsInt());
        c.add("teacher", part(star, req.param("stcommentStarDesc"), req.param("stcomment")));
        c.getAsJsonObject("teacher").addProperty("avatar", lesson.get("teaHead").getAsString());
        c.getAsJsonObject("teacher").addProperty("tname", lesson.get("teaname").getAsString());
        c.add("course", part(intParam(req, "stcommentStarCourse", 0), req.param("stcommentStarCourseDesc"), req.param("stcommentCourse")));
        c.add("net", part(intParam(req, "stcommentStarNetwork", 0), req.param("stcommentStarNetworkDesc"), req.param("stcommentNetwork")));
        comments.add(c);
        lesson.addProperty("lessonCommentId", id);
        lesson.addProperty("commentStatus", false);
        return null;
    }

    JsonObject part(int star, String tags, String text) {
        JsonObject p = new JsonObject();
        p.addProperty("star", star);
        JsonArray tagList = new JsonArray();
        if (tags != null) {
            for (String t : tags.split(",")) {
                if (!t.trim().isEmpty()) tagList.add(t.trim());
            }
        }
        p.add("commontag", tagList);
        p.addProperty("common", text == null ? "" : text);
        return p;
    }

    Object commentDetail(Request req) {
        for (JsonElement e : db.getAsJsonArray("lessonComments")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("id").getAsString().equals(req.param("lessonCommentId"))) {
                JsonObject d = new JsonObject();
                d.add("teacher", c.get("teacher"));
                d.add("course", c.get("course"));
                d.add("net", c.get("net"));
                return d;
            }
        }
        throw new Fail("评价不存在");
    }

    // ---- uploads -----------------------------------------------------------------------------

    /** The upload page's header: UploadTitleBean.UpLoadTitle of the lesson. */
    Object inWork(Request req) {
        JsonObject lesson = lessonBy("id", req.param("lessonId"));
        if (lesson == null) throw new Fail("课程不存在");
        JsonObject child = child(lesson.get("childId").getAsString());
        JsonObject d = new JsonObject();
        d.addProperty("title", lesson.get("title").getAsString());
        d.addProperty("teacherName", lesson.get("teaname").getAsString());
        d.addProperty("teacherHead", lesson.get("teaHead").getAsString());
        d.addProperty("teacherId", lesson.get("tid").getAsString());
        d.addProperty("month", lesson.get("month").getAsString());
        d.addProperty("week", lesson.get("week").getAsString());
        d.addProperty("time", lesson.get("hour").getAsString());
        d.addProperty("subject", lesson.get("courseType").getAsString());
        d.addProperty("userHead", child.get("avatar").getAsString());
        d.addProperty("userName", child.get("username").getAsString());
        d.addProperty("userId", child.get("id").getAsString());
        d.addProperty("lessonId", lesson.get("id").getAsString());
        d.addProperty("workId", lesson.get("cid").getAsString());
        d.addProperty("reportId", lesson.get("reportId").getAsString());
        JsonObject work = lesson.has("work") ? lesson.getAsJsonObject("work") : new JsonObject();
        d.addProperty("imageUrl", work.has("imgurl") ? work.get("imgurl").getAsString() : "");
        d.addProperty("imageWith", work.has("imgwidth") ? work.get("imgwidth").getAsString() : "0");
        d.addProperty("imageHeight", work.has("imgheight") ? work.get("imgheight").getAsString() : "0");
        JsonObject frame = db.getAsJsonObject("reportFrame");
        for (Map.Entry<String, JsonElement> e : frame.entrySet()) d.add(e.getKey(), e.getValue());
        return d;
    }

    /** The student's picture for a lesson: the work is stored and the lesson waits for review. */
    Object uploadWork(Request req) {
        JsonObject lesson = lessonBy("id", req.param("lessonId"));
        if (lesson == null) throw new Fail("课程不存在");
        String image = req.param("originImage");
        if (image == null || image.isEmpty()) throw new Fail("请上传作品");
        JsonObject work = lesson.has("work") ? lesson.getAsJsonObject("work") : new JsonObject();
        work.addProperty("imgurl", image);
        lesson.add("work", work);
        if (lesson.get("workStatus").getAsInt() == 0) lesson.addProperty("workStatus", 1);
        return null;
    }

    /** A report's new picture: the framed and full images replace the report's. */
    Object uploadWork2(Request req) {
        JsonObject report = db.getAsJsonObject("paidReports").getAsJsonObject(String.valueOf(req.param("reportId")));
        if (report == null) throw new Fail("报告不存在");
        for (String k : new String[]{"originImage", "frameImage", "fullImage"}) {
            if (req.param(k) == null || req.param(k).isEmpty()) throw new Fail("请上传作品");
        }
        JsonObject label = report.getAsJsonObject("labelInfo");
        for (String k : new String[]{"originImage", "frameImage", "fullImage", "frameId", "frameImageWidth",
                "frameImageHeight", "fullImageWidth", "fullImageHeight"}) {
            if (req.param(k) != null) label.addProperty(k, req.param(k));
        }
        return null;
    }

    Object paidReport(Request req) {
        JsonObject report = db.getAsJsonObject("paidReports").getAsJsonObject(String.valueOf(req.param("reportId")));
        if (report == null) throw new Fail("报告不存在");
        return report;
    }

    Object freeReport(Request req) {
        JsonObject report = db.getAsJsonObject("freeReports").getAsJsonObject(String.valueOf(req.param("lessonId")));
        if (report == null) throw new Fail("报告不存在");
        return report;
    }

    /** A plain picture of the given size and colour (0xRRGGBB). */
    static byte[] png(int w, int h, int rgb) throws java.io.IOException {
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(w, h, java.awt.image.BufferedImage.TYPE_INT_ARGB);
        java.awt.Graphics2D g = img.createGraphics();
        g.setColor(new java.awt.Color(rgb));
        g.fillRect(0, 0, w, h);
        g.dispose();
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    // ---- mine --------------------------------------------------------------------------------

    /** MyInfoBean: every child of the user's family with its card, and the menu. */
    Object myInfo(Request req) {
        JsonObject parent = parentOf(req.param("userid"));
        JsonArray children = new JsonArray();
        for (JsonElement e : parent.getAsJsonArray("childs")) {
            JsonObject c = e.getAsJsonObject();
            JsonObject info = new JsonObject();
            info.addProperty("id", c.get("id").getAsInt());
            info.addProperty("username", c.get("username").getAsString());
            info.addProperty("avatar", c.get("avatar").getAsString());
            info.addProperty("gender", c.get("gender").getAsString());
            info.addProperty("sex", c.get("gender").getAsInt());
            info.addProperty("birth", c.get("birth").getAsString());
            info.addProperty("age", c.get("age").getAsInt());
            info.addProperty("mobile", c.get("mobile").getAsString());
            info.addProperty("isVip", c.get("isVip").getAsBoolean());
            JsonObject stats = db.getAsJsonObject("childStats").getAsJsonObject(c.get("id").getAsString());
            if (stats == null) stats = db.getAsJsonObject("childStatsDefaults");
            int finished = 0;
            for (JsonElement l : db.getAsJsonArray("finishedLessons")) {
                if (l.getAsJsonObject().get("childId").getAsInt() == c.get("id").getAsInt()) finished++;
            }
            JsonObject child = new JsonObject();
            child.add("userInfo", info);
            child.add("usedClass", entry("已上课时", String.valueOf(finished), stats.get("usedClassUrl").getAsString()));
            child.add("remainClass", entry("剩余课时", stats.get("remainClass").getAsString(), stats.get("remainClassUrl").getAsString()));
            child.add("userMall", entry("金币", stats.get("coins").getAsString(), stats.get("coinsUrl").getAsString()));
            child.add("features", stats.get("features"));
            child.add("courseInfo", new JsonArray());
            child.addProperty("course_tips", "");
            children.add(child);
        }
        JsonObject out = obj("children", children);
        out.add("features", db.get("mineFeatures"));
        return new TopLevel(out);
    }

    JsonObject entry(String title, String num, String url) {
        JsonObject o = new JsonObject();
        o.addProperty("title", title);
        o.addProperty("num", num);
        o.addProperty("url", url);
        return o;
    }

    /** userId (a child) and the fields that change: username, birth (yyyy-MM), sex (1 boy, 2 girl). */
    Object updateUser(Request req) {
        JsonObject c = child(req.param("userId"));
        String name = req.param("username");
        if (name != null) {
            if (name.trim().isEmpty()) throw new Fail("昵称不能为空");
            if (name.length() > 15) throw new Fail("昵称不能超过15个字");
            c.addProperty("username", name);
        }
        String birth = req.param("birth");
        if (birth != null) {
            if (!birth.matches("\\d{4}-\\d{2}(-\\d{2})?")) throw new Fail("生日格式错误");
            c.addProperty("birth", birth);
        }
        String sex = req.param("sex");
        if (sex != null) {
            if (!sex.equals("1") && !sex.equals("2")) throw new Fail("性别错误");
            c.addProperty("gender", Integer.parseInt(sex));
        }
        return null;
    }

    /** id (a child), head = the uploaded picture's URL; answers the new head. */
    Object modifyHead(Request req) {
        JsonObject c = child(req.param("id"));
        String head = req.param("head");
        if (head == null || !head.startsWith("http")) throw new Fail("头像上传失败");
        c.addProperty("avatar", head);
        return obj("head", new JsonPrimitive(head));
    }

    // ---- push --------------------------------------------------------------------------------

    /**
     * userid (the alias), title, alert, extras (the JSON the app reads), type notification (the
     * default) or message; answers msg_id.
     */
    Object pushSend(Request req) {
        String alias = req.param("userid");
        if (alias == null || alias.isEmpty()) throw new Fail("userid 不能为空");
        JsonArray queue = db.getAsJsonArray("pushQueue");
        int id = db.has("pushSeq") ? db.get("pushSeq").getAsInt() + 1 : 1;
        db.addProperty("pushSeq", id);
        JsonObject m = new JsonObject();
        m.addProperty("msg_id", id);
        m.addProperty("alias", alias);
        m.addProperty("type", "message".equals(req.param("type")) ? "message" : "notification");
        m.addProperty("title", req.param("title") == null ? "" : req.param("title"));
        m.addProperty("alert", req.param("alert") == null ? "" : req.param("alert"));
        m.addProperty("extras", req.param("extras") == null ? "{}" : req.param("extras"));
        queue.add(m);
        return obj("msg_id", new JsonPrimitive(id));
    }

    /** registrationId, alias: the messages waiting for this alias, taken off the queue. */
    Object pushReceive(Request req) {
        String alias = req.param("alias");
        JsonArray out = new JsonArray();
        if (alias == null || alias.isEmpty()) return out;
        for (Iterator<JsonElement> it = db.getAsJsonArray("pushQueue").iterator(); it.hasNext(); ) {
            JsonObject m = it.next().getAsJsonObject();
            if (alias.equals(m.get("alias").getAsString())) {
                out.add(m);
                it.remove();
            }
        }
        return out;
    }

    // ---- state helpers -----------------------------------------------------------------------

    JsonObject child(String id) {
        JsonObject parent = parentOf(id);
        for (JsonElement e : parent.getAsJsonArray("childs")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
        }
        throw new Fail("用户不存在");
    }

    JsonObject parentOf(String childId) {
        if (childId != null) {
            for (JsonElement u : db.getAsJsonArray("users")) {
                for (JsonElement c : u.getAsJsonObject().getAsJsonArray("childs")) {
                    if (c.getAsJsonObject().get("id").getAsString().equals(childId)) return u.getAsJsonObject();
                }
            }
        }
        throw new Fail("用户不存在");
    }

    JsonObject lessonBy(String key, String value) {
        if (value == null) return null;
        for (JsonElement e : db.getAsJsonArray("finishedLessons")) {
            if (e.getAsJsonObject().get(key).getAsString().equals(value)) return e.getAsJsonObject();
        }
        return null;
    }

    static int intParam(Request req, String name, int dflt) {
        try {
            return req.param(name) == null ? dflt : Integer.parseInt(req.param(name).trim());
        } catch (NumberFormatException e) {
            throw new Fail(name + " 格式错误");
        }
    }

    static JsonObject obj(String key, JsonElement value) {
        JsonObject o = new JsonObject();
        o.add(key, value);
        return o;
    }
}
