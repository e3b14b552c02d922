// Stand-in for the app's backend servers: the live class's media files. State, in
// data-classroommedia.json: "quizzes" (the quiz pages a teacher can put up: each the URL of its
// resources zip and the files in it, name -> text). A quiz zip is made from that state when asked
// for, as the app expects it: every file inside one folder named like the zip without its
// extension ("q1.zip" holds "q1/a.png", ...). Each download is counted in the quiz's "downloads";
// a quiz with "cutShort": n is cut short the first n times: the zip breaks off in its last file.
package backend;

import backend.BackendServer.Handler;
import backend.BackendServer.Raw;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

class ClassroomMediaEndpoints {

    final JsonObject db;

    ClassroomMediaEndpoints(JsonObject db) {
        this.db = db;
    }

    void routes(Map<String, Handler> r) {
        // Quiz zips (ZipUtils.downZip of a quiz page's zipUrl).
        for (JsonElement e : db.getAsJsonArray("quizzes")) {
            JsonObject quiz = e.getAsJsonObject();
            r.put(URI.create(quiz.get("zipUrl").getAsString()).getPath(), req -> {
                int n = quiz.get("downloads").getAsInt() + 1;
                quiz.addProperty("downloads", n);
                return new Raw("application/zip", zip(quiz, quiz.has("cutShort") && n <= quiz.get("cutShort").getAsInt()));
            });
        }
        // For tests and for looking at the state: the quizzes with their download counts, and the
        // logs the class uploaded (ClassroomEndpoints' "classLogs").
        r.put("/_state/classroommedia", req -> {
            JsonObject state = new JsonObject();
            state.add("quizzes", db.getAsJsonArray("quizzes"));
            state.add("classLogs", db.has("classLogs") ? db.get("classLogs") : new JsonArray());
            return state;
        });
    }

    static byte[] zip(JsonObject quiz, boolean cutShort) throws IOException {
        String path = URI.create(quiz.get("zipUrl").getAsString()).getPath();
        String folder = path.substring(path.lastIndexOf('/') + 1, path.lastIndexOf('.'));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Where the last file's data starts (its 30-byte header and name before it).
        int lastData = 0;
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(folder + "/"));
            zip.closeEntry();
            for (Map.Entry<String, JsonElement> f : quiz.getAsJsonObject("files").entrySet()) {
                String name = folder + "/" + f.getKey();
                lastData = bytes.size() + 30 + name.getBytes(StandardCharsets.UTF_8).length;
                zip.putNextEntry(new ZipEntry(name));
                zip.write(f.getValue().getAsString().getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        }
        return cutShort ? Arrays.copyOf(bytes.toByteArray(), lastData + 1) : bytes.toByteArray();
    }
}
