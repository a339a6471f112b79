// Build helper, run by exec-maven-plugin with the JDK's single-file source launcher:
//   java src/build/AndroidRes.java <project dir> <android-all jar>
// 1. unpacks every AAR that dependency:copy-dependencies put in target/aar-files (Maven has no 'aar' unarchiver),
//    merging each classes.jar (and libs/*.jar) into target/classes;
// 2. rewrites each AAR's res/ for Debian's aapt v1 (aapt2-only syntax -> aapt v1 syntax);
// 3. builds a second "android" package with the API 31+ framework names those resources use and Debian's
//    framework-res.apk (API 29) lacks, at their real ids read from android-all's android.R;
// 4. copies src/main/res and pins every resource it ships to the id that the hand-kept R classes give;
// 5. runs aapt once -> target/resources.ap_, and writes each library package's R from aapt's R.txt.
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Prepares Android resources for a Maven build that uses the aapt v1 tool: main unpacks the AAR
 * libraries, rewrites their resources, assembles one aapt command and then writes R classes from
 * aapt's symbol output. The work depends on order. Framework references are collected while
 * library XML is rewritten, frameworkDelta turns them into an extra -I package, copyAppRes fills
 * target/app-res, and only then does the final aapt run. R.txt is read back from the scratch
 * directory after that run. Every output directory except target/classes is deleted at the start
 * of each run.
 */
public class AndroidRes {
    /**
     * AAPT is found on PATH by ProcessBuilder, and FRAMEWORK is passed as -I both when the delta
     * package is built and in the final run.
     */
    static final String AAPT = "aapt", FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";
    /**
     * Paths are relative to the project directory; the entry containing "renvinor" is treated as
     * the app R, and copyAppRes handles it differently from the other.
     */
    static final String[] HAND_KEPT_R = {"src/main/java/com/renvinor/player/R.java", "src/main/java/androidx/recyclerview/R.java"};
    // aapt v1 aborts ("First type is not attr!") unless type 0x01 stays empty: every type that only the
    // libraries have gets one pin at the type id that the hand-kept R classes imply.
    static final String LIBRARY_PINS = "anim abc_fade_in 0x7f020000\nanimator design_fab_hide_motion_spec 0x7f030000\n"
            + "bool abc_action_bar_embed_tabs 0x7f050000\ninteger abc_config_activityDefaultDur 0x7f0b0000\n"
            + "interpolator btn_checkbox_checked_mtrl_animation_interpolator_0 0x7f0c0000\nplurals mtrl_badge_content_description 0x7f110000";

    /**
     * a[0] is the project directory and a[1] the android-all jar; with fewer arguments this throws
     * before doing anything.
     */
    public static void main(String[] a) throws Exception {
        Path project = Paths.get(a[0]), target = project.resolve("target"), androidAll = Paths.get(a[1]);
        Path aarDir = target.resolve("aar"), resOut = target.resolve("aapt-res"), appRes = target.resolve("app-res");
        Path delta = target.resolve("framework-delta"), scratch = target.resolve("aapt-out"), genR = target.resolve("generated-sources/aapt-r");
        // Clears outputs of an earlier run so stale files do not reach aapt's -S directories;
        // target/classes is kept and merged into.
        for (Path p : List.of(aarDir, resOut, appRes, delta, scratch, genR)) deleteTree(p);
        Files.createDirectories(target.resolve("classes")); Files.createDirectories(scratch);

        List<Path> aars;
        // Sorting fixes the unzip overwrite order and the -S order from run to run; a missing
        // aar-files directory makes Files.list throw.
        try (Stream<Path> s = Files.list(target.resolve("aar-files"))) { aars = s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList()); }
        Map<String, String> libPackage = new TreeMap<>();
        List<Path> libResDirs = new ArrayList<>();
        for (Path aar : aars) {
            // The directory name is the AAR name without .aar (foo-1.0.aar gives foo-1.0), and it
            // is the key that later joins libPackage to aarDir.
            Path dir = aarDir.resolve(aar.getFileName().toString().replaceAll("\\.aar$", ""));
            unzip(aar, dir, n -> n.equals("classes.jar") || n.startsWith("libs/") && n.endsWith(".jar")
                    || n.startsWith("res/") || n.equals("AndroidManifest.xml") || n.equals("R.txt"));
            // Jars are merged in list order with REPLACE_EXISTING, so a later jar's class
            // overwrites an earlier one of the same name.
            for (Path jar : jarsIn(dir)) unzip(jar, target.resolve("classes"), n -> !n.startsWith("META-INF/"));
            // Only the first package attribute is used; an AAR without AndroidManifest.xml makes
            // read throw.
            Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(read(dir.resolve("AndroidManifest.xml")));
            if (m.find()) libPackage.put(dir.getFileName().toString(), m.group(1));
            if (Files.isDirectory(dir.resolve("res"))) libResDirs.add(dir.resolve("res"));
        }
        // Macros from all libraries are gathered before any rewrite, so one library may use
        // another's macro; a repeated name keeps the last definition in sorted order.
        Map<String, String> macros = new HashMap<>();
        for (Path res : libResDirs) for (Path f : files(res, ".xml")) {
            Matcher m = Pattern.compile("<macro name=\"([^\"]+)\">([^<]*)</macro>").matcher(read(f));
            while (m.find()) macros.put(m.group(1), m.group(2));
        }
        List<String> cmd = new ArrayList<>(List.of(AAPT, "package", "-f", "--auto-add-overlay", "-M",
                project.resolve("src/main/AndroidManifest.xml").toString(), "-S", appRes.toString()));
        Set<String> frameworkRefs = new TreeSet<>();
        // Groups 1-2 catch @android:color refs, 4 ?android:attr refs, 5 name="android:x"
        // declarations, 6 android:x= attributes; for example ' android:lStar="..."' yields
        // "attr/lStar".
        Pattern ref = Pattern.compile("@android:(color)/(\\w+)|\\?android:(attr)/(\\w+)|name=\"android:(\\w+)\"|\\sandroid:(\\w+)=");
        for (Path res : libResDirs) {
            // Each library gets target/aapt-res/<aar dir name>/res, passed later as its own -S.
            Path out = resOut.resolve(res.getParent().getFileName().toString()).resolve("res");
            for (Path f : files(res, "")) {
                Path rel = res.relativize(f), dst = out.resolve(rel.toString());
                Files.createDirectories(dst.getParent());
                if (!f.toString().endsWith(".xml")) { Files.copy(f, dst); continue; }
                // rel.getName(0) is the resource folder, such as layout-land, which toAaptV1 uses
                // to decide whether to rewrite @id refs.
                String t = toAaptV1(read(f), rel.getName(0).toString(), macros);
                write(dst, t);
                // The rewritten text is scanned, so the refs match what aapt will see.
                for (Matcher m = ref.matcher(t); m.find(); )
                    frameworkRefs.add(m.group(1) != null ? "color/" + m.group(2) : "attr/" + (m.group(4) != null ? m.group(4) : m.group(5) != null ? m.group(5) : m.group(6)));
            }
            cmd.add("-S"); cmd.add(out.toString());
        }
        // The delta package is built here, after every library file has been scanned into
        // frameworkRefs.
        cmd.addAll(List.of("-I", FRAMEWORK, "-I", frameworkDelta(delta, frameworkRefs, androidAll).toString(),
                "-F", target.resolve("resources.ap_").toString(), "-J", scratch.toString(), "--output-text-symbols", scratch.toString()));
        // Must run before aapt, since appRes is the first -S directory.
        copyAppRes(project.resolve("src/main/res"), appRes, project);
        run(cmd);

        // final ids keyed "type name"; each library package gets an R of its own symbols (non-final, as AGP writes them)
        Map<String, String> ids = new HashMap<>();
        // A line such as "int color foo 0x7f040001" is keyed "color foo"; the split limit of 4
        // keeps an int[] value with its spaces in one field.
        for (String l : Files.readAllLines(scratch.resolve("R.txt"))) {
            String[] t = l.split(" ", 4);
            if (t.length == 4) ids.put(t[1] + " " + t[2], l);
        }
        // These packages have hand-kept R classes, so no generated R is written for them.
        Set<String> skip = Set.of("com.renvinor.player", "androidx.recyclerview");
        for (Map.Entry<String, String> e : libPackage.entrySet()) {
            Path rtxt = aarDir.resolve(e.getKey()).resolve("R.txt");
            if (skip.contains(e.getValue()) || !Files.exists(rtxt)) continue;
            Map<String, StringBuilder> byType = new TreeMap<>();
            for (String l : Files.readAllLines(rtxt)) {
                String[] t = l.split(" ", 4);
                // The library R.txt only says which names belong to the package; the values come
                // from the final link.
                String fin = t.length == 4 ? ids.get(t[1] + " " + t[2]) : null;
                if (fin == null) continue;   // old R.txt files (constraintlayout 2.0) also list other libraries' symbols
                String[] f = fin.split(" ", 4);
                // "int[] styleable Foo { 0x7f010000, 0x7f010001 }" becomes "{0x7f010000,
                // 0x7f010001}"; a scalar keeps its value as is.
                String v = f[0].equals("int[]") ? "{" + f[3].replaceAll("[{}]", "").trim() + "}" : f[3];
                byType.computeIfAbsent(t[1], k -> new StringBuilder())
                      .append("        public static ").append(f[0]).append(' ').append(t[2]).append(" = ").append(v).append(";\n");
            }
            // A library whose symbols all went unmatched gets no R.java.
            if (byType.isEmpty()) continue;
            StringBuilder src = new StringBuilder("// Generated by src/build/AndroidRes.java from aapt's R.txt.\npackage " + e.getValue() + ";\n\npublic final class R {\n");
            byType.forEach((type, body) -> src.append("    public static final class ").append(type).append(" {\n").append(body).append("    }\n"));
            write(genR.resolve(e.getValue().replace('.', '/')).resolve("R.java"), src.append("}\n").toString());
        }
    }

    /** The framework names that library resources use and Debian's framework-res lacks, built into a package of their own. */
    static Path frameworkDelta(Path dir, Set<String> refs, Path androidAll) throws Exception {
        Set<String> have = new HashSet<>();
        // Each "spec resource 0x... android:attr/foo" line in the dump adds "attr/foo" to the
        // names the installed framework already has.
        Matcher m = Pattern.compile("spec resource 0x\\w+ android:(\\w+/\\w+)").matcher(run(List.of(AAPT, "dump", "resources", FRAMEWORK)));
        while (m.find()) have.add(m.group(1));
        StringBuilder values = new StringBuilder("<resources>\n");
        // With a null parent, only android-all's classes are visible; initialize=false loads
        // android.R$type without running its static code.
        try (URLClassLoader cl = new URLClassLoader(new URL[]{androidAll.toUri().toURL()}, null)) {
            for (String r : refs) {
                if (have.contains(r)) continue;
                String type = r.substring(0, r.indexOf('/')), name = r.substring(type.length() + 1);
                int id;
                // A name missing from android.R is dropped, leaving aapt to report it in the final
                // run if it is still needed.
                try { id = Class.forName("android.R$" + type, false, cl).getField(name).getInt(null); } catch (ReflectiveOperationException e) { continue; }
                // the only API 31+ attr they use is lStar, a float
                values.append(type.equals("attr") ? "  <attr name=\"" + name + "\" format=\"float\"/>\n" : "  <color name=\"" + name + "\">#00000000</color>\n")
                      .append(String.format("  <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>\n", type, name, id));
            }
        }
        write(dir.resolve("res/values/values.xml"), values.append("</resources>\n").toString());
        // The package is named android so that @android: references in library XML resolve into
        // this delta.
        write(dir.resolve("AndroidManifest.xml"), "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"android\"/>\n");
        Path apk = dir.resolve("framework-delta.apk");
        // The delta links against FRAMEWORK, whose names it does not redeclare.
        run(List.of(AAPT, "package", "-f", "-x", "-M", dir.resolve("AndroidManifest.xml").toString(), "-S", dir.resolve("res").toString(),
                "-I", FRAMEWORK, "-F", apk.toString()));
        return apk;
    }

    /** src/main/res plus values/pins.xml: each shipped resource pinned at its hand-kept R id, every app id declared. */
    static void copyAppRes(Path res, Path out, Path project) throws IOException {
        for (Path f : files(res, "")) { Path dst = out.resolve(res.relativize(f).toString()); Files.createDirectories(dst.getParent()); Files.copy(f, dst); }
        StringBuilder values = new StringBuilder();
        for (Path f : files(res, ".xml")) if (f.getParent().getFileName().toString().startsWith("values")) values.append(read(f));
        StringBuilder pins = new StringBuilder("<resources>\n");
        // Each LIBRARY_PINS line is "type name id", giving pin("anim", "abc_fade_in",
        // "0x7f020000").
        for (String l : LIBRARY_PINS.split("\n")) { String[] t = l.split(" "); pins.append(pin(t[0], t[1], t[2])); }
        for (String r : HAND_KEPT_R) {
            boolean app = r.contains("renvinor");
            // A block runs from "static final class X {" to a line holding four spaces and "}", so
            // it depends on that exact indentation in the R source.
            Matcher block = Pattern.compile("static final class (\\w+) \\{(.*?)\\n    \\}", Pattern.DOTALL).matcher(read(project.resolve(r)));
            while (block.find()) {
                String type = block.group(1);
                Matcher f = Pattern.compile("public static int (\\w+) ?= ?(0x\\w+);").matcher(block.group(2));
                // For styleable blocks the loop body never runs, so their arrays are not pinned.
                while (f.find() && !type.equals("styleable")) {
                    String name = f.group(1);
                    // App ids are declared as items so they exist even when no layout creates
                    // them, and are then pinned below.
                    if (app && type.equals("id")) pins.append("  <item type=\"id\" name=\"" + name + "\"/>\n");
                    else if (app) {
                        // Underscores match dots too, so the field Theme_App finds
                        // name="Theme.App", and the pin uses the dotted name.
                        Matcher v = Pattern.compile("name=\"(" + name.replace("_", "[._]") + ")\"").matcher(values);
                        if (v.find()) name = v.group(1);
                        else if (files(res, "").stream().noneMatch(p -> p.getParent().getFileName().toString().startsWith(type)
                                && p.getFileName().toString().startsWith(f.group(1) + "."))) continue;   // not shipped
                    }
                    // Fields of the non-app R are pinned without any check that the resource
                    // exists.
                    pins.append(pin(type, name, f.group(2)));
                }
            }
        }
        write(out.resolve("values/pins.xml"), pins.append("</resources>\n").toString());
    }

    static String pin(String type, String name, String id) { return "  <public type=\"" + type + "\" name=\"" + name + "\" id=\"" + id + "\"/>\n"; }

    /** aapt2-only resource syntax that AAR resources use, rewritten for aapt v1. */
    static String toAaptV1(String t, String dirName, Map<String, String> macros) {
        t = t.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
        t = t.replaceAll("\\s*<macro name=\"[^\"]+\">[^<]*</macro>", "");
        // Only macros between a quote or tag bracket are replaced; an undefined macro becomes the
        // text "null".
        t = Pattern.compile("([\">])@macro/([A-Za-z0-9_]+)([\"<])").matcher(t)
                   .replaceAll(m -> Matcher.quoteReplacement(m.group(1) + macros.get(m.group(2)) + m.group(3)));
        // Plain numbers as well as values such as 50%p become fraction items.
        t = t.replaceAll("<dimen name=\"([^\"]+)\">([0-9.]+%p?)</dimen>", "<item name=\"$1\" type=\"dimen\" format=\"fraction\">$2</item>");
        // Strips the format from android: attr entries in either attribute order, leaving only the
        // name.
        t = t.replaceAll("<attr format=\"[^\"]*\" name=\"(android:[^\"]+)\"", "<attr name=\"$1\"");
        t = t.replaceAll("<attr name=\"(android:[^\"]+)\" format=\"[^\"]*\"", "<attr name=\"$1\"");
        // With @+id, a layout may refer to an id that is declared further down the file.
        if (dirName.startsWith("layout")) t = t.replace("\"@id/", "\"@+id/");   // forward @id references
        return t;
    }

    static String run(List<String> cmd) throws Exception {
        // Stderr is merged and read in full before waitFor, so a full pipe cannot stall the child.
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // A nonzero exit throws with the command line and all of its output.
        if (p.waitFor() != 0) throw new IllegalStateException(String.join(" ", cmd) + " failed:\n" + out);
        return out;
    }
    static List<Path> jarsIn(Path dir) throws IOException {
        List<Path> r = new ArrayList<>();
        if (Files.exists(dir.resolve("classes.jar"))) r.add(dir.resolve("classes.jar"));
        if (Files.isDirectory(dir.resolve("libs"))) r.addAll(files(dir.resolve("libs"), ".jar"));
        return r;
    }
    static List<Path> files(Path dir, String suffix) throws IOException {
        // Files.walk includes the root; an empty suffix matches every file; sorting gives a stable
        // order.
        try (Stream<Path> s = Files.walk(dir)) { return s.filter(p -> Files.isRegularFile(p) && p.toString().endsWith(suffix)).sorted().collect(Collectors.toList()); }
    }
    interface NameFilter { boolean accept(String n); }
    static void unzip(Path zip, Path dest, NameFilter f) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new BufferedInputStream(Files.newInputStream(zip)))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                if (e.isDirectory() || !f.accept(e.getName())) continue;
                Path out = dest.resolve(e.getName()).normalize();
                // An entry name containing ../ that resolves outside dest throws instead of being
                // written.
                if (!out.startsWith(dest)) throw new IOException("bad entry " + e.getName());
                Files.createDirectories(out.getParent());
                Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }
    static String read(Path p) throws IOException { return new String(Files.readAllBytes(p), StandardCharsets.UTF_8); }
    static void write(Path p, String s) throws IOException { Files.createDirectories(p.getParent()); Files.write(p, s.getBytes(StandardCharsets.UTF_8)); }
    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        // Reverse order deletes children before their directories.
        try (Stream<Path> s = Files.walk(p)) { for (Path x : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(x); }
    }
}
