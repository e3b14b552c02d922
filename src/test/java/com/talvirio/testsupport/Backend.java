package com.talvirio.testsupport;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.jar.JarFile;

/**
 * Starts the backend stand-in (stubs/backend, class {@code backend.BackendServer}) for the tests:
 * once per test JVM, only if nothing listens on 127.0.0.1:443 yet, as a child process
 * {@code java -cp <test-classes>:<gson jar> backend.BackendServer serve <dir>} with
 * {@code <dir>} = system property {@code backend.dir} or {@code target/backend}. Its output goes
 * to {@code <dir>/server.log}. A shutdown hook stops the process it started.
 */
public final class Backend {

    private static final String HOST = "127.0.0.1";
    private static final int PORT = 443;
    /**
     * start() gives the child up to 20 s to accept connections and probes about every 100 ms plus
     * the probe's own connect time.
     */
    private static final long START_TIMEOUT_MS = 20_000;

    /**
     * Set only after a call returns normally, so later calls skip even the socket probe. If start
     * throws, it stays false and the next call tries again.
     */
    private static boolean checked;
    /**
     * Stays null when a server was already listening, because nothing was launched.
     */
    private static Process process;

    private Backend() {
    }

    /**
     * synchronized so that concurrent callers in one JVM cannot launch two servers or read checked
     * half-set.
     */
    public static synchronized void ensureStarted() {
        if (checked) {
            return;
        }
        // A server that is already listening is reused as it is, and no shutdown hook is
        // registered for it.
        if (!listening()) {
            start();
        }
        checked = true;
    }

    private static void start() {
        // The default path is relative, so it resolves against the test JVM's working directory.
        File dir = new File(System.getProperty("backend.dir", "target/backend")).getAbsoluteFile();
        File log = new File(dir, "server.log");
        try {
            // The folder must exist before Redirect.appendTo can create server.log in it.
            Files.createDirectories(dir.toPath());
            List<String> cmd = new ArrayList<>();
            cmd.add(new File(new File(System.getProperty("java.home"), "bin"), "java").getPath());
            cmd.add("-cp");
            // The class path has two entries, joined with the platform separator: the folder or
            // jar holding the server class, and the one holding Gson.
            cmd.add(classPathEntry("backend/BackendServer.class") + File.pathSeparator
                    + classPathEntry("com/google/gson/Gson.class"));
            cmd.add("backend.BackendServer");
            cmd.add("serve");
            cmd.add(dir.getPath());
            // stderr is merged into stdout and appended, so the log keeps output from earlier
            // launches.
            process = new ProcessBuilder(cmd)
                    .redirectErrorStream(true)
                    .redirectOutput(ProcessBuilder.Redirect.appendTo(log))
                    .start();
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the backend stand-in", e);
        }
        // The handle is copied to a local so the hook lambda captures an effectively final
        // reference.
        Process started = process;
        // The hook is registered before the wait loop, so a child that fails to come up is still
        // stopped at JVM exit. It asks the child to end, waits up to 5 s, then kills it.
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            started.destroy();
            try {
                if (!started.waitFor(5, TimeUnit.SECONDS)) {
                    started.destroyForcibly();
                }
            } catch (InterruptedException e) {
                started.destroyForcibly();
            }
        }));
        long end = System.currentTimeMillis() + START_TIMEOUT_MS;
        while (!listening()) {
            // A child that has already exited ends the wait at once instead of running out the
            // full timeout.
            if (!process.isAlive() || System.currentTimeMillis() > end) {
                process.destroyForcibly();
                throw new IllegalStateException("backend stand-in did not come up on " + HOST + ":" + PORT
                        + "; " + log + ":\n" + tail(log));
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                // Restores the interrupt flag that sleep cleared, so callers can still see the
                // interruption.
                Thread.currentThread().interrupt();
                throw new IllegalStateException("interrupted while starting the backend stand-in", e);
            }
        }
    }

    private static boolean listening() {
        try (Socket s = new Socket()) {
            // Each probe waits at most 200 ms. Any IOException, such as a refused connection or a
            // timeout, counts as not listening, and try-with-resources closes the socket.
            s.connect(new InetSocketAddress(HOST, PORT), 200);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * The class path entry (folder or jar) holding the resource: looked up in java.class.path
     * and in surefire's test class path (surefire may hand the JVM a manifest-only jar), then
     * through the system class loader.
     */
    private static String classPathEntry(String resource) {
        // The entries come from both properties, in order. A duplicate does no harm because the
        // first match returns, and empty entries such as the one in "a::b" are skipped.
        List<String> entries = new ArrayList<>();
        for (String prop : new String[]{"java.class.path", "surefire.test.class.path"}) {
            String value = System.getProperty(prop);
            if (value != null) {
                for (String entry : value.split(File.pathSeparator)) {
                    if (!entry.isEmpty()) {
                        entries.add(entry);
                    }
                }
            }
        }
        for (String entry : entries) {
            File f = new File(entry);
            // A folder matches when the resource exists as a file under it. A plain file matches
            // only if jarHas finds the entry inside it.
            if (f.isDirectory() ? new File(f, resource).isFile() : f.isFile() && jarHas(f, resource)) {
                return f.getAbsolutePath();
            }
        }
        // Fallback when no listed entry matched: the URL the system class loader gives for the
        // resource is reduced to its folder or jar.
        URL url = ClassLoader.getSystemClassLoader().getResource(resource);
        if (url != null) {
            try {
                String s = url.toString();
                if (s.startsWith("jar:")) {
                    // Example: "jar:file:/x/gson.jar!/com/google/gson/Gson.class" is cut between
                    // "jar:" and "!/" to "file:/x/gson.jar", which becomes the absolute path
                    // /x/gson.jar.
                    return new File(new URL(s.substring(4, s.indexOf("!/"))).toURI()).getAbsolutePath();
                }
                if (s.startsWith("file:")) {
                    // Example: "file:/x/classes/backend/BackendServer.class" minus the resource's
                    // length leaves "file:/x/classes/", the class folder.
                    return new File(new URL(s.substring(0, s.length() - resource.length())).toURI()).getAbsolutePath();
                }
            } catch (IOException | URISyntaxException e) {
                throw new IllegalStateException("bad class path URL " + url, e);
            }
        }
        throw new IllegalStateException(resource + " is not on the test class path");
    }

    private static boolean jarHas(File jar, String resource) {
        // Files whose names do not end in ".jar" are rejected without being opened.
        if (!jar.getName().endsWith(".jar")) {
            return false;
        }
        try (JarFile j = new JarFile(jar)) {
            return j.getEntry(resource) != null;
        } catch (IOException e) {
            // A file that cannot be read as a jar is treated as not containing the resource.
            return false;
        }
    }

    private static String tail(File log) {
        try {
            List<String> lines = Files.readAllLines(log.toPath(), StandardCharsets.UTF_8);
            // Keeps the last 30 lines. With 10 lines, Math.max gives subList(0, 10), the whole
            // log.
            return String.join("\n", lines.subList(Math.max(0, lines.size() - 30), lines.size()));
        } catch (IOException e) {
            // Reached when the log is missing or unreadable, for example when the failure came
            // before the child wrote anything.
            return "(no log)";
        }
    }
}
