// Stand-in for the app's backend servers: one small HTTPS server on 127.0.0.1:443 (and the same
// handlers in plain HTTP on 127.0.0.1:80, for the URLs the code names with http://) that answers
// every host the app calls (hosts.txt) by path, in the app's envelope, from state kept in memory
// and seeded from data.json. It is also the object store the OSS stand-in reaches: a PUT to a path
// no endpoint has keeps the body, and a GET of that path answers it. Run on its own JVM:
//   java -cp <test-classes>:<gson jar> backend.BackendServer setup <dir>   (hosts file, key, trust store)
//   java -cp <test-classes>:<gson jar> backend.BackendServer serve <dir>   (setup if needed, then serve)
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class BackendServer {

    static final int PORT = 443;
    static final int HTTP_PORT = 80;
    static final String PASSWORD = "changeit";
    static final String ALIAS = "backend";

    /** Answers one request; returns the envelope's data, or throws {@link Fail} for status 1. */
    public interface Handler {
        Object handle(Request req) throws Exception;
    }

    /** A business failure: answered as status 1 with this message, which the app shows. */
    public static class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;

        public Fail(String msg) {
            super(msg);
        }
    }

    /** An answer sent as it is, without the envelope: a file's bytes, or a body the app parses whole. */
    public static class Raw {
        final String type;
        final byte[] bytes;

        public Raw(String type, byte[] bytes) {
            this.type = type;
            this.bytes = bytes;
        }
    }

    /**
     * A handler's answer whose members sit beside status and msg, for beans the app parses from
     * the whole body (e.g. MyInfoBean.children, FinishedClassBean.extendedData).
     */
    public static class TopLevel {
        public final JsonObject members;

        public TopLevel(JsonObject members) {
            this.members = members;
        }
    }

    /** One request: path with repeated slashes folded, query and body parameters merged. */
    public static class Request {
        public final String method;
        public final String path;
        public final Map<String, String> params;
        public final Headers headers;
        public final byte[] body;

        Request(String method, String path, Map<String, String> params, Headers headers, byte[] body) {
            this.method = method;
            this.path = path;
            this.params = params;
            this.headers = headers;
            this.body = body;
        }

        public String param(String name) {
            return params.get(name);
        }
    }

    static final Gson GSON = new GsonBuilder().serializeNulls().create();

    /** The objects put through the OSS stand-in, by path (the host is ignored, as for endpoints). */
    static final Map<String, Raw> OBJECTS = new ConcurrentHashMap<>();

    public static void main(String[] args) throws Exception {
        if (args.length != 2 || !(args[0].equals("setup") || args[0].equals("serve"))) {
            System.err.println("usage: backend.BackendServer setup|serve <dir>");
            System.exit(2);
        }
        Path dir = Paths.get(args[1]).toAbsolutePath();
        Path home = home();
        setup(home, dir);
        if (args[0].equals("serve")) {
            serve(home, dir);
        }
    }

    /** The folder holding hosts.txt and data.json: -Dbackend.home, else stubs/backend found from here. */
    static Path home() throws Exception {
        List<Path> tries = new ArrayList<>();
        String prop = System.getProperty("backend.home");
        if (prop != null) {
            tries.add(Paths.get(prop));
        }
        for (Path p = Paths.get("").toAbsolutePath(); p != null; p = p.getParent()) {
            tries.add(p.resolve("stubs/backend"));
        }
        // Compiled into <project>/target/test-classes.
        Path classes = Paths.get(BackendServer.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        if (classes.getParent() != null && classes.getParent().getParent() != null) {
            tries.add(classes.getParent().getParent().resolve("stubs/backend"));
        }
        for (Path p : tries) {
            if (Files.isRegularFile(p.resolve("data.json")) && Files.isRegularFile(p.resolve("hosts.txt"))) {
                return p;
            }
        }
        throw new IllegalStateException("stubs/backend (data.json, hosts.txt) not found; tried " + tries);
    }

    // ---- setup -------------------------------------------------------------------------------

    /**
     * Writes &lt;dir&gt;/hosts and the key pair and trust store. Makes them anew when the hosts
     * list in hosts.txt changed or a file is missing; otherwise leaves them alone.
     */
    static void setup(Path home, Path dir) throws Exception {
        List<String> names = new ArrayList<>();
        for (String line : Files.readAllLines(home.resolve("hosts.txt"), StandardCharsets.UTF_8)) {
            String name = line.replaceAll("#.*", "").trim();
            if (!name.isEmpty() && !names.contains(name)) {
                names.add(name);
            }
        }
        if (!names.contains("localhost")) {
            names.add(0, "localhost");
        }
        StringBuilder hosts = new StringBuilder();
        for (String name : names) {
            hosts.append("127.0.0.1 ").append(name).append('\n');
        }
        Path hostsFile = dir.resolve("hosts");
        Path serverKs = dir.resolve("server.p12");
        Path trustKs = dir.resolve("trust.p12");
        Path pem = dir.resolve("server.pem");
        if (Files.isRegularFile(serverKs) && Files.isRegularFile(trustKs) && Files.isRegularFile(hostsFile)
                && new String(Files.readAllBytes(hostsFile), StandardCharsets.UTF_8).equals(hosts.toString())) {
            return;
        }
        Files.createDirectories(dir);
        Files.deleteIfExists(hostsFile);
        Files.deleteIfExists(serverKs);
        Files.deleteIfExists(trustKs);
        Files.deleteIfExists(pem);

        StringBuilder san = new StringBuilder("SAN=");
        for (String name : names) {
            san.append("dns:").append(name).append(',');
        }
        san.append("ip:127.0.0.1");
        keytool("-genkeypair", "-alias", ALIAS, "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                "-dname", "CN=localhost, OU=backend stand-in", "-ext", san.toString(),
                "-keystore", serverKs.toString(), "-storetype", "PKCS12",
                "-storepass", PASSWORD, "-keypass", PASSWORD);
        keytool("-exportcert", "-rfc", "-alias", ALIAS, "-keystore", serverKs.toString(),
                "-storetype", "PKCS12", "-storepass", PASSWORD, "-file", pem.toString());
        keytool("-importcert", "-noprompt", "-alias", ALIAS, "-file", pem.toString(),
                "-keystore", trustKs.toString(), "-storetype", "PKCS12", "-storepass", PASSWORD);
        // Written last: a complete hosts file means the rest is there too.
        Path tmp = dir.resolve("hosts.tmp");
        Files.write(tmp, hosts.toString().getBytes(StandardCharsets.UTF_8));
        Files.move(tmp, hostsFile, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        System.out.println("backend setup: " + names.size() + " host names in " + dir);
    }

    static void keytool(String... args) throws Exception {
        List<String> cmd = new ArrayList<>();
        cmd.add(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString());
        for (String a : args) {
            cmd.add(a);
        }
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) {
            throw new IOException("keytool " + args[0] + " failed: " + out);
        }
    }

    // ---- serve -------------------------------------------------------------------------------

    static void serve(Path home, Path dir) throws Exception {
        JsonObject db;
        try (Reader r = Files.newBufferedReader(home.resolve("data.json"), StandardCharsets.UTF_8)) {
            db = JsonParser.parseReader(r).getAsJsonObject();
        }
        // Each area of the app may seed its own top-level keys in a data-<area>.json beside it.
        try (DirectoryStream<Path> more = Files.newDirectoryStream(home, "data-*.json")) {
            for (Path f : more) {
                try (Reader r = Files.newBufferedReader(f, StandardCharsets.UTF_8)) {
                    JsonParser.parseReader(r).getAsJsonObject().entrySet().forEach(e -> db.add(e.getKey(), e.getValue()));
                }
            }
        }
        Map<String, Handler> routes = new Endpoints(db).routes();

        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(dir.resolve("server.p12"))) {
            ks.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASSWORD.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), PORT), 64);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        HttpServer plain = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), HTTP_PORT), 64);
        ExecutorService pool = Executors.newCachedThreadPool();
        for (HttpServer s : new HttpServer[]{server, plain}) {
            s.setExecutor(pool);
            s.createContext("/", ex -> dispatch(ex, routes, db));
        }
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            server.stop(0);
            plain.stop(0);
            pool.shutdownNow();
            System.out.println("backend stopped");
        }));
        plain.start();
        server.start();
        System.out.println("backend ready on " + PORT + " and " + HTTP_PORT);
    }

    static void dispatch(HttpExchange ex, Map<String, Handler> routes, JsonObject db) throws IOException {
        try {
            URI uri = ex.getRequestURI();
            String path = uri.getRawPath() == null ? "" : uri.getRawPath();
            // "//api/oss/sts" parses as authority "api" plus path "/oss/sts": put it back together.
            if (uri.getScheme() == null && uri.getRawAuthority() != null) {
                path = "/" + uri.getRawAuthority() + path;
            }
            path = path.replaceAll("/{2,}", "/");
            String method = ex.getRequestMethod();
            Map<String, String> params = new LinkedHashMap<>();
            parseForm(uri.getRawQuery(), StandardCharsets.UTF_8, params);
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            Charset charset = charset(type);
            if (body.length > 0) {
                if (type != null && type.toLowerCase().contains("json")) {
                    JsonElement json;
                    try {
                        json = JsonParser.parseString(new String(body, charset));
                    } catch (com.google.gson.JsonParseException notJson) {
                        json = com.google.gson.JsonNull.INSTANCE; // kept as the raw body only
                    }
                    if (json.isJsonObject()) {
                        for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet()) {
                            JsonElement v = e.getValue();
                            params.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.isJsonNull() ? null : v.toString());
                        }
                    }
                } else if (type == null || type.toLowerCase().contains("x-www-form-urlencoded")) {
                    parseForm(new String(body, charset), charset, params);
                }
            }
            System.out.println(method + " " + path + " " + params);

            Handler handler = routes.get(path);
            if (handler == null && method.equals("PUT")) {
                // Unlike OSS, any PUT to a path with no endpoint is stored here without checking a
                // signature, and the host, and so the bucket, plays no part in the key.
                OBJECTS.put(path, new Raw(type == null ? "application/octet-stream" : type, body));
                System.out.println("  -> stored " + body.length + " bytes");
                byte[] md5 = MessageDigest.getInstance("MD5").digest(body);
                // Only an ETag header is set here, while OSS also answers a put with
                // x-oss-request-id and x-oss-hash-crc64ecma headers.
                ex.getResponseHeaders().set("ETag", String.format("%032X", new BigInteger(1, md5)));
                send(ex, 200, "text/plain;charset=utf-8", new byte[0]);
                return;
            }
            // Any method other than PUT returns a stored object here, DELETE included, and a Range
            // header is ignored, whereas OSS deletes on DELETE and honours ranges.
            Raw object = handler == null ? OBJECTS.get(path) : null;
            if (object != null) {
                send(ex, 200, object.type, object.bytes);
                return;
            }
            // A missing object gets this plain-text 404, unlike OSS, which answers with an XML
            // error body carrying the code NoSuchKey.
            if (handler == null) {
                System.out.println("  -> 404 no endpoint " + path);
                send(ex, 404, "text/plain;charset=utf-8", ("no endpoint " + path + "\n").getBytes(StandardCharsets.UTF_8));
                return;
            }
            Request req = new Request(method, path, params, ex.getRequestHeaders(), body);
            JsonObject envelope = new JsonObject();
            // One request at a time touches the state.
            synchronized (db) {
                try {
                    Object data = handler.handle(req);
                    if (data instanceof Raw) {
                        send(ex, 200, ((Raw) data).type, ((Raw) data).bytes);
                        return;
                    }
                    envelope.addProperty("status", 0);
                    envelope.addProperty("msg", "");
                    if (data instanceof TopLevel) {
                        ((TopLevel) data).members.entrySet().forEach(e -> envelope.add(e.getKey(), e.getValue()));
                    } else {
                        envelope.add("data", GSON.toJsonTree(data));
                    }
                } catch (Fail f) {
                    System.out.println("  -> status 1: " + f.getMessage());
                    envelope.addProperty("status", 1);
                    envelope.addProperty("msg", f.getMessage());
                    envelope.add("data", null);
                }
            }
            envelope.addProperty("curtime", System.currentTimeMillis());
            send(ex, 200, "application/json;charset=utf-8", GSON.toJson(envelope).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace(System.out);
            send(ex, 500, "text/plain;charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    static Charset charset(String contentType) {
        if (contentType != null) {
            Matcher m = Pattern.compile("(?i)charset=\\s*\"?([^\";\\s]+)").matcher(contentType);
            if (m.find() && Charset.isSupported(m.group(1))) {
                return Charset.forName(m.group(1));
            }
        }
        return StandardCharsets.UTF_8;
    }

    static void parseForm(String form, Charset charset, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, charset), URLDecoder.decode(v, charset));
        }
    }

    static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
    }
}
