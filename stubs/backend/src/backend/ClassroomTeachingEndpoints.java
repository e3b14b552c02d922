// Stand-in for the app's backend servers: the live class's course pictures. State, in
// data-classroomteaching.json: "coursePictures" (the pictures a teacher can put on the student's
// board: URL, width, height); each is served as a plain PNG of its size.
package backend;

import backend.BackendServer.Handler;
import backend.BackendServer.Raw;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URI;
import java.util.Map;

class ClassroomTeachingEndpoints {

    final JsonObject db;

    ClassroomTeachingEndpoints(JsonObject db) {
        this.db = db;
    }

    void routes(Map<String, Handler> r) {
        // Course pages (CourseController.produceImageWb loads a page's picUrl).
        for (JsonElement e : db.getAsJsonArray("coursePictures")) {
            JsonObject pic = e.getAsJsonObject();
            r.put(URI.create(pic.get("url").getAsString()).getPath(), req ->
                    new Raw("image/png", FinishEndpoints.png(pic.get("width").getAsInt(), pic.get("height").getAsInt(), 0xFFFFFF)));
        }
    }
}
