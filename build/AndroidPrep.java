/*
 * Runs as one pass of six ordered steps in main, and each step clears and rebuilds its own output
 * under target, so nothing from an earlier run is reused. Step 1 collects the AAR resource folders
 * and per-package R.txt files. fixAarRes and the aapt call then consume those folders. Step 3
 * links every source and collects which packages use R or R2. Step 5 joins those package sets with
 * aapt's R.txt and emits the classes through writeR. The static base and target are set at the top
 * of main and read by every later step.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Build step run by Maven in generate-sources (JDK only): unpacks the AARs that
 * maven-dependency-plugin copied to target/aars, links their resources with ours through
 * Debian's aapt, writes the R/R2 classes from R.txt, and lays target/src, the source tree that
 * kotlinc and javac compile: src/main/java less the pom's notBuilt list, and stubs/.
 * Args: project dir, the notBuilt list (paths below src/main/java, one per line).
 */
public class AndroidPrep {
    static Path base, target;

    public static void main(String[] args) throws Exception {
        base = Paths.get(args[0]).toAbsolutePath();
        target = base.resolve("target");
        Set<String> notBuilt = new HashSet<>();
        // Runs of $ collapse to one, so list entries and file paths compare alike: "a/B$$C.java"
        // and "a/B$C.java" both become "a/B$C.java". A missing second argument gives an empty set.
        for (String l : (args.length > 1 ? args[1] : "").split("\\s+")) if (!l.isBlank()) notBuilt.add(l.trim().replaceAll("\\$+", "\\$"));
        Path classes = target.resolve("classes"), testClasses = target.resolve("test-classes");
        Files.createDirectories(classes);
        Files.createDirectories(testClasses);

        // 1. AARs: classes.jar and libs/*.jar into the class folders, res and R.txt aside.
        List<Path> aarRes = new ArrayList<>();
        Map<String, Path> aarRtxt = new TreeMap<>();
        Path aarDir = target.resolve("aars");
        Path aarOut = target.resolve("aar-res");
        // Cleared first so resources of an AAR that is no longer in target/aars are not passed to
        // aapt again.
        deleteTree(aarOut);
        if (Files.isDirectory(aarDir)) {
            List<Path> aars;
            // Sorted so the order is the same on every run. The order decides which AAR wins when
            // two write the same class file, which R.txt is kept for a shared package, and which
            // attr format fixAarRes keeps.
            try (Stream<Path> s = Files.walk(aarDir)) { aars = s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList()); }
            for (Path aar : aars) {
                // AARs whose folder is named test only feed test-classes; their res and R.txt are
                // left out of the link and of R generation.
                boolean test = aar.getParent().getFileName().toString().equals("test");
                Path out = aarOut.resolve(aar.getFileName().toString().replace(".aar", ""));
                String pkg = unpackAar(aar, test ? testClasses : classes, out);
                if (Files.isDirectory(out.resolve("res")) && !test) aarRes.add(out.resolve("res"));
                // Keyed by manifest package, so a later AAR with the same package replaces the
                // earlier entry. AARs without a package or an R.txt get no R class of their own.
                if (pkg != null && Files.exists(out.resolve("R.txt")) && !test) aarRtxt.put(pkg, out.resolve("R.txt"));
            }
        }
        // Must run before aapt, which reads these same folders in place.
        fixAarRes(aarRes);

        // 2. aapt: resources.ap_ and R.txt.
        Path gen = target.resolve("aapt");
        deleteTree(gen);
        Files.createDirectories(gen);
        // -m with -J writes R.java under gen, and --output-text-symbols writes gen/R.txt, which
        // step 5 reads. --auto-add-overlay lets the later -S folders add new resources, not only
        // override existing ones.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
                "-I", "/usr/share/android-framework-res/framework-res.apk",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
                "-J", gen.toString(), "--output-text-symbols", gen.toString(),
                "-F", target.resolve("resources.ap_").toString()));
        // Assets are optional; without the folder no -A is passed.
        if (Files.isDirectory(base.resolve("src/main/assets"))) { cmd.add("-A"); cmd.add(base.resolve("src/main/assets").toString()); }
        // Our own res is passed before every AAR folder, so on a name clash aapt takes ours.
        cmd.add("-S"); cmd.add(base.resolve("src/main/res").toString());
        for (Path r : aarRes) { cmd.add("-S"); cmd.add(r.toString()); }
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        // inheritIO puts aapt's output in the build log. A nonzero exit stops the build before
        // target/src is touched.
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");

        // 3. target/src: links to the sources in the build.
        Path src = target.resolve("src");
        // deleteTree does not follow links, so clearing the old tree removes only the links and
        // generated files, never the sources they point to.
        deleteTree(src);
        Path java = base.resolve("src/main/java");
        // Packages that already have an R.java in src/main/java; none of them gets a generated R
        // or R2.
        Set<String> handWrittenR = new HashSet<>();
        Set<String> rPackages = new TreeSet<>(), r2Packages = new TreeSet<>();
        // Group 1 is the package and group 2 is R or R2, so "import a.b.R2;" adds a.b to
        // r2Packages.
        Pattern imp = Pattern.compile("^import ([\\w.]+)\\.(R2?);", Pattern.MULTILINE);
        Pattern pkgDecl = Pattern.compile("^package ([\\w.]+)", Pattern.MULTILINE);
        // Matches unqualified uses only: the lookbehind rejects "a.b.R.id." and "MyR.id.". So
        // "R2.layout.main" in package x.y adds x.y to r2Packages.
        Pattern bareR = Pattern.compile("(?<![\\w.])R2?\\.(id|layout|string|color|drawable|mipmap|dimen|style|styleable|array|raw|anim|attr|bool|integer|xml|animator|menu|font)\\.");
        List<Path> roots = new ArrayList<>();
        roots.add(java);
        Path stubs = base.resolve("stubs");
        if (Files.isDirectory(stubs)) try (DirectoryStream<Path> ds = Files.newDirectoryStream(stubs)) {
            // Each stubs subfolder except backend and native becomes a further source root. Its
            // files link relative to that root, so stubs/x/a/B.java lands at target/src/a/B.java.
            // A path already taken by another root makes createSymbolicLink throw.
            for (Path d : ds) if (Files.isDirectory(d) && !Set.of("backend", "native").contains(d.getFileName().toString())) roots.add(d);
        }
        for (Path root : roots) {
            List<Path> files;
            try (Stream<Path> s = Files.walk(root)) { files = s.filter(f -> f.toString().endsWith(".java") || f.toString().endsWith(".kt")).collect(Collectors.toList()); }
            for (Path f : files) {
                String rel = root.relativize(f).toString();
                String text = Files.readString(f, StandardCharsets.UTF_8);
                Matcher pm = pkgDecl.matcher(text);
                String pkg = pm.find() ? pm.group(1) : "";
                // Checked before the notBuilt skip, so an excluded R.java still stops generation
                // for its package.
                if (root == java && (f.getFileName().toString().equals("R.java"))) handWrittenR.add(pkg);
                // Only src/main/java honours notBuilt; stub files are always linked. R uses inside
                // an excluded file are not counted.
                if (root == java && notBuilt.contains(rel.replaceAll("\\$+", "\\$"))) continue;
                Path link = src.resolve(rel);
                Files.createDirectories(link.getParent());
                // The link target is absolute because base was made absolute.
                Files.createSymbolicLink(link, f);
                // Explicit imports record the imported package, while the bare uses below record
                // the file's own package.
                Matcher m = imp.matcher(text);
                while (m.find()) (m.group(2).equals("R") ? rPackages : r2Packages).add(m.group(1));
                if (bareR.matcher(text).find()) {
                    Matcher bm = bareR.matcher(text);
                    while (bm.find()) (bm.group().startsWith("R2") ? r2Packages : rPackages).add(pkg);
                }
            }
        }

        // 4. Protobuf classes from src/main/proto (protoc 3.x, fetched by Maven for this machine).
        Path proto = base.resolve("src/main/proto");
        if (Files.isDirectory(proto)) {
            List<String> pc = new ArrayList<>();
            // Setting the execute bit lets ProcessBuilder start the binary.
            Path protoc = target.resolve("protoc/protoc.exe");
            protoc.toFile().setExecutable(true);
            pc.add(protoc.toString());
            pc.add("-I" + proto);
            // Generated Java goes straight into target/src beside the links, after that folder was
            // cleared above.
            pc.add("--java_out=" + src);
            try (Stream<Path> s = Files.walk(proto)) { s.filter(f -> f.toString().endsWith(".proto")).forEach(f -> pc.add(f.toString())); }
            // The first three entries are protoc, -I and --java_out, so protoc runs only when at
            // least one .proto file was found.
            if (pc.size() > 3 && new ProcessBuilder(pc).inheritIO().start().waitFor() != 0) throw new IllegalStateException("protoc failed");
        }

        // 5. R and R2 classes from R.txt: the full set for our own packages, each AAR's own names for its package.
        List<String[]> symbols = new ArrayList<>();
        // Each line holds type, resource type, name and value. The limit of 4 keeps an array value
        // whole in parts[3], as in "int[] styleable Foo { 0x7f010000, 0x7f010001 }". Shorter lines
        // are dropped.
        for (String line : Files.readAllLines(gen.resolve("R.txt"))) {
            String[] parts = line.split(" ", 4);
            if (parts.length == 4) symbols.add(parts);
        }
        // Our packages get every symbol, with values taken from our own aapt link.
        for (String pkg : rPackages) if (!handWrittenR.contains(pkg)) writeR(src, pkg, "R", symbols, null);
        for (String pkg : r2Packages) if (!handWrittenR.contains(pkg)) writeR(src, pkg, "R2", symbols, null);
        // An AAR package that already gets a full R is skipped. Each other AAR package gets only
        // the type/name pairs listed in its own R.txt, with values from our R.txt. A name missing
        // from ours is left out.
        for (Map.Entry<String, Path> e : aarRtxt.entrySet()) {
            if (rPackages.contains(e.getKey())) continue;
            Set<String> names = new HashSet<>();
            for (String line : Files.readAllLines(e.getValue())) {
                String[] parts = line.split(" ", 4);
                if (parts.length == 4) names.add(parts[1] + "/" + parts[2]);
            }
            writeR(src, e.getKey(), "R", symbols, names);
        }

        // 6. Robolectric's test config.
        Path cfg = testClasses.resolve("com/android/tools/test_config.properties");
        Files.createDirectories(cfg.getParent());
        Files.writeString(cfg, "android_resource_apk=" + target.resolve("resources.ap_") + "\n"
                + "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml") + "\n"
                + "android_custom_package=com.talvirio\n");
    }

    /**
     * Returns the package attribute of the AAR's manifest, or null when there is no manifest or no
     * match. Entries of each jar are merged flat into classesOut and overwrite files of the same
     * name. res/ and R.txt keep their AAR paths under out.
     */
    static String unpackAar(Path aar, Path classesOut, Path out) throws IOException {
        String pkg = null;
        try (ZipFile zip = new ZipFile(aar.toFile())) {
            for (ZipEntry e : Collections.list(zip.entries())) {
                String n = e.getName();
                if (e.isDirectory()) continue;
                if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                    // Reads the nested jar as a stream, without writing it to a temporary file.
                    try (ZipInputStream jar = new ZipInputStream(zip.getInputStream(e))) {
                        for (ZipEntry c; (c = jar.getNextEntry()) != null; ) {
                            if (c.isDirectory() || c.getName().startsWith("META-INF/")) continue;
                            Path t = classesOut.resolve(c.getName());
                            Files.createDirectories(t.getParent());
                            // Copies only the current entry, since the stream ends at that entry's
                            // end until getNextEntry moves on.
                            Files.copy(jar, t, StandardCopyOption.REPLACE_EXISTING);
                        }
                    }
                } else if (n.startsWith("res/") || n.equals("R.txt")) {
                    Path t = out.resolve(n);
                    Files.createDirectories(t.getParent());
                    try (InputStream in = zip.getInputStream(e)) { Files.copy(in, t, StandardCopyOption.REPLACE_EXISTING); }
                } else if (n.equals("AndroidManifest.xml")) {
                    try (InputStream in = zip.getInputStream(e)) {
                        // Takes the first package="..." attribute found in the manifest text.
                        Matcher m = Pattern.compile("package=\"([\\w.]+)\"").matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                        if (m.find()) pkg = m.group(1);
                    }
                }
            }
        }
        return pkg;
    }

    /** The rewrites that let aapt 1 read resources made for aapt 2. */
    static void fixAarRes(List<Path> resDirs) throws IOException {
        // Shared across all res folders in list order. The first library to give an attr a format
        // keeps it, and later libraries with a different format lose theirs.
        Map<String, String> attrFormats = new HashMap<>();
        Pattern attr = Pattern.compile("<attr name=\"([\\w.:]+)\"( format=\"[^\"]*\")?");
        for (Path res : resDirs) {
            List<Path> xmls;
            try (Stream<Path> s = Files.walk(res)) { xmls = s.filter(f -> f.toString().endsWith(".xml")).sorted().collect(Collectors.toList()); }
            for (Path f : xmls) {
                // The folder name picks the rewrite. values, values-v21 and the like get the
                // values rules, layout folders get the id rule, and other folders get none.
                String dir = f.getParent().getFileName().toString();
                String t = Files.readString(f, StandardCharsets.UTF_8), o = t;
                if (dir.startsWith("values")) {
                    // Both <id name="x"/> and <id name="x">…</id> become <item type="id"
                    // name="x"/>.
                    t = t.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
                    t = t.replaceAll("<id name=\"([^\"]+)\">[^<]*</id>", "<item type=\"id\" name=\"$1\"/>");
                    // android: attrs inside a declare-styleable: no format, no duplicates.
                    StringBuffer sb = new StringBuffer();
                    // Non-greedy, so each declare-styleable block is handled on its own; attrs
                    // outside any block are not touched by this pass.
                    Matcher ds = Pattern.compile("(?s)<declare-styleable name=\"[^\"]+\">.*?</declare-styleable>").matcher(t);
                    while (ds.find()) {
                        String block = ds.group();
                        Set<String> seen = new HashSet<>();
                        StringBuffer b2 = new StringBuffer();
                        // Inside the block, the first android: attr of a name becomes a bare <attr
                        // name="android:x"/>, and later copies are dropped. Two <attr
                        // name="android:textSize" format="dimension"/> leave one <attr
                        // name="android:textSize"/>.
                        Matcher am = Pattern.compile("(?s)<attr\\s[^>]*?name=\"(android:\\w+)\"[^>]*?(/>|>.*?</attr>)").matcher(block);
                        while (am.find()) am.appendReplacement(b2, Matcher.quoteReplacement(seen.add(am.group(1)) ? "<attr name=\"" + am.group(1) + "\"/>" : ""));
                        am.appendTail(b2);
                        ds.appendReplacement(sb, Matcher.quoteReplacement(b2.toString()));
                    }
                    ds.appendTail(sb);
                    t = sb.toString();
                    // An attr defined again with another format in a later library becomes a reference.
                    Matcher am = attr.matcher(t);
                    StringBuffer b3 = new StringBuffer();
                    while (am.find()) {
                        String name = am.group(1), fmt = am.group(2);
                        // android: attrs and attrs without a format are kept as they are.
                        // appendReplacement is still called so the text stays in order.
                        if (name.startsWith("android:") || fmt == null) { am.appendReplacement(b3, Matcher.quoteReplacement(am.group())); continue; }
                        // The match ends after the format, so only format="…" is dropped and the
                        // rest of the tag remains. If "color" was first seen with format="color",
                        // a later <attr name="color" format="reference"/> becomes <attr
                        // name="color"/>. A repeat with the same format stays unchanged.
                        String before = attrFormats.putIfAbsent(name, fmt);
                        am.appendReplacement(b3, Matcher.quoteReplacement(before != null && !before.equals(fmt) ? "<attr name=\"" + name + "\"" : am.group()));
                    }
                    am.appendTail(b3);
                    t = b3.toString();
                } else if (dir.startsWith("layout")) {
                    // @id/x becomes @+id/x, so the layout declares the id itself.
                    t = t.replaceAll("\"@id/", "\"@+id/");
                }
                // Only changed files are rewritten.
                if (!t.equals(o)) Files.writeString(f, t, StandardCharsets.UTF_8);
            }
        }
    }

    /**
     * Writes class cls of package pkg with one nested class per resource type, in type-name order,
     * with fields in R.txt order. With only set, a symbol is kept only if its "type/name" key is
     * in the set; null keeps all. Values are copied verbatim, so int[] lines become array
     * initializers. Any existing file at the path is overwritten.
     */
    static void writeR(Path src, String pkg, String cls, List<String[]> symbols, Set<String> only) throws IOException {
        Map<String, StringBuilder> types = new TreeMap<>();
        for (String[] s : symbols) {
            if (only != null && !only.contains(s[1] + "/" + s[2])) continue;
            StringBuilder b = types.computeIfAbsent(s[1], k -> new StringBuilder());
            if (s[0].equals("int[]")) b.append("        public static final int[] ").append(s[2]).append(" = ").append(s[3]).append(";\n");
            else b.append("        public static final int ").append(s[2]).append(" = ").append(s[3]).append(";\n");
        }
        StringBuilder out = new StringBuilder("package " + pkg + ";\n\npublic final class " + cls + " {\n");
        for (Map.Entry<String, StringBuilder> e : types.entrySet())
            out.append("    public static final class ").append(e.getKey()).append(" {\n").append(e.getValue()).append("    }\n");
        out.append("}\n");
        Path f = src.resolve(pkg.replace('.', '/')).resolve(cls + ".java");
        Files.createDirectories(f.getParent());
        Files.writeString(f, out.toString(), StandardCharsets.UTF_8);
    }

    /**
     * Deletes p and everything below it, deepest paths first, so each folder is empty when its
     * turn comes. Files.walk does not follow links, so a link itself is removed, not its target.
     */
    static void deleteTree(Path p) throws IOException {
        // NOFOLLOW_LINKS makes a dangling link still count as existing, so it gets removed.
        if (!Files.exists(p, LinkOption.NOFOLLOW_LINKS)) return;
        try (Stream<Path> s = Files.walk(p)) {
            for (Path f : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(f);
        }
    }
}
