// Stand-in for the app's backend servers: the endpoint only the shared business screens call,
// the courseware video's watch report (CoursewareVideoActivity, on leaving the player). State:
// "seriesVideoWatches", one entry per report: teacherId, courseId, videoType, lessonId and
// watchPageTime (seconds watched), shown to the operator's console at /_state/basebusiness.
package backend;

import backend.BackendServer.Fail;
import backend.BackendServer.Handler;
import backend.BackendServer.Request;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;

class BasebusinessEndpoints {

    final JsonObject db;

    BasebusinessEndpoints(JsonObject db) {
        this.db = db;
    }

    void routes(Map<String, Handler> r) {
        r.put("/api/series/pushSeriesVideo", this::pushSeriesVideo);
        r.put("/_state/basebusiness", req -> {
            JsonObject s = new JsonObject();
            s.add("seriesVideoWatches", db.has("seriesVideoWatches") ? db.get("seriesVideoWatches") : new JsonArray());
            return s;
        });
    }

    Object pushSeriesVideo(Request req) {
        String lessonId = req.param("lessonId");
        if (lessonId == null || lessonId.isEmpty()) {
            throw new Fail("缺少课程");
        }
        JsonObject watch = new JsonObject();
        for (String key : new String[]{"teacherId", "courseId", "videoType", "lessonId", "watchPageTime"}) {
            String value = req.param(key);
            watch.addProperty(key, value == null ? "" : value);
        }
        if (!db.has("seriesVideoWatches")) {
            db.add("seriesVideoWatches", new JsonArray());
        }
        db.getAsJsonArray("seriesVideoWatches").add(watch);
        return null;
    }
}
