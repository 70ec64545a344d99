/*
 * Prepares an Android build outside Gradle, with main running every step in a fixed order. The
 * static fields are the only shared state. frameworkAttrs must be filled by loadFrameworkAttrs
 * before any archive is read, because copyRes hands XML to rewriteXml and rewriteValues, and both
 * filter android: attributes through dropUnknownAndroid against that set. The symbols aapt writes
 * are the single source of resource values: writeR keeps each library's own symbol list but takes
 * every value from aapt's merged R.txt.
 */
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

/**
 * Build step run by Maven (exec-maven-plugin, generate-sources) with the JDK's single-file launcher.
 * Args: target dir, framework-res.apk, comma-separated paths below src/main/java to keep out of the build.
 * 1. unzips each AAR's classes.jar and libs/*.jar (listed in target/aars.txt) into target/classes;
 * 2. copies the AARs' res for aapt 1 (rewrites the aapt2-only forms) and links it with src/main/res;
 * 3. writes an R class for each library package, holding its R.txt symbols with the merged values;
 * 4. copies src/main/java less the excluded files, and the stand-ins in stubs/, to target/java-src,
 *    the compilers' source root.
 */
public class AndroidPrepare {
    /**
     * Set once from args[0]; every output dir is resolved under it.
     */
    static Path target;
    /**
     * Attribute names that the framework apk declares. If it is empty, every android: attribute
     * and style item gets removed from the archive resources.
     */
    static Set<String> frameworkAttrs = new HashSet<>();

    public static void main(String[] args) throws Exception {
        target = Paths.get(args[0]);
        String framework = args[1];
        // Example: " a/B.java , old/ " becomes ["a/B.java", "old/"]. A missing or blank third
        // argument gives no exclusions.
        List<String> excludes = args.length > 2 && !args[2].isBlank() ? Arrays.asList(args[2].trim().split("\\s*,\\s*")) : List.of();
        Path classes = target.resolve("classes");
        Path resCopies = target.resolve("aar-res");
        Path gen = target.resolve("generated-sources/r");
        // The resource copies and generated R classes are rebuilt each run, while target/classes
        // is not cleared, so unpacked classes from earlier runs stay and same-named entries are
        // overwritten.
        deleteTree(resCopies);
        deleteTree(gen);
        Files.createDirectories(classes);
        Files.createDirectories(gen);
        loadFrameworkAttrs(framework);

        // Insertion order follows aars.txt. A later archive with the same package replaces the
        // R.txt text but keeps the first position.
        Map<String, String> libPackages = new LinkedHashMap<>(); // package -> R.txt
        List<String> resDirs = new ArrayList<>();
        // Numbers the per-archive copy dirs 0, 1, 2 and so on. An archive with no kept res uses up
        // its number without creating the dir.
        int n = 0;
        for (String line : Files.readAllLines(target.resolve("aars.txt"))) {
            // Takes the first ':'-prefixed absolute path ending in .aar, e.g.
            // "g:a:aar:1.0:compile:/repo/a.aar" gives "/repo/a.aar". Lines without such a path are
            // skipped.
            Matcher m = Pattern.compile(":(/[^:]+\\.aar)").matcher(line);
            if (!m.find()) continue;
            Path aar = Paths.get(m.group(1));
            Path out = resCopies.resolve(String.valueOf(n++));
            String pkg = null, rtxt = null;
            // The rewritten XML is held back until every entry is read, since a macro may be
            // defined in a values file that comes after the file using it.
            Map<String, String> xmls = new LinkedHashMap<>();
            Map<String, String> macros = new HashMap<>();
            try (ZipFile zip = new ZipFile(aar.toFile())) {
                for (ZipEntry e : Collections.list(zip.entries())) {
                    String name = e.getName();
                    if (e.isDirectory()) continue;
                    if (name.equals("classes.jar") || (name.startsWith("libs/") && name.endsWith(".jar"))) {
                        unjar(zip.getInputStream(e), classes);
                    } else if (name.equals("AndroidManifest.xml")) {
                        Matcher p = Pattern.compile("package=\"([^\"]+)\"").matcher(read(zip, e));
                        if (p.find()) pkg = p.group(1);
                    } else if (name.equals("R.txt")) {
                        rtxt = read(zip, e);
                    } else if (name.startsWith("res/")) {
                        copyRes(name.substring(4), zip, e, out, xmls, macros);
                    }
                }
            }
            // Each "@macro/name" in every held XML file, values files included, is replaced by
            // that macro's text before the file is written.
            for (Map.Entry<String, String> x : xmls.entrySet()) {
                String text = x.getValue();
                for (Map.Entry<String, String> mac : macros.entrySet()) text = text.replace("@macro/" + mac.getKey(), mac.getValue());
                Path f = out.resolve(x.getKey());
                Files.createDirectories(f.getParent());
                Files.writeString(f, text);
            }
            // out exists only if copyRes wrote a file into it, so archives without usable res add
            // no -S.
            if (Files.isDirectory(out)) resDirs.add(out.toString());
            // Archives lacking a manifest package, or with an empty R.txt, get no R class.
            if (pkg != null && rtxt != null && !rtxt.isBlank()) libPackages.put(pkg, rtxt);
        }

        Path symbols = target.resolve("symbols");
        Files.createDirectories(symbols);
        // -m with -J writes aapt's own R.java into gen. --auto-add-overlay lets the archive dirs
        // add resources that src/main/res lacks. Relative paths assume the project dir is the
        // working dir.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", "src/main/AndroidManifest.xml", "-I", framework, "-J", gen.toString(),
                "-F", target.resolve("resources.ap_").toString(), "--output-text-symbols", symbols.toString(),
                "--extra-packages", "co.uk.dorvirex.notifyer_lib", "-S", "src/main/res"));
        for (String d : resDirs) { cmd.add("-S"); cmd.add(d); }
        Process proc = new ProcessBuilder(cmd).inheritIO().start();
        // A non-zero exit stops the build before any R class or source copy is written.
        if (proc.waitFor() != 0) throw new IllegalStateException("aapt failed");

        Map<String, String> merged = new HashMap<>();
        // Lines look like "int string app_name 0x7f0e0001". Splitting at most 4 ways keeps array
        // values whole, e.g. "int[] styleable Foo { 0x1, 0x2 }" stores "{ 0x1, 0x2 }" under
        // "styleable Foo".
        for (String l : Files.readAllLines(symbols.resolve("R.txt"))) {
            String[] p = l.split(" ", 4);
            if (p.length == 4) merged.put(p[1] + " " + p[2], p[3]);
        }
        for (Map.Entry<String, String> lib : libPackages.entrySet()) {
            // This package gets no R from writeR; only what aapt writes into gen applies to it.
            if (lib.getKey().equals("co.uk.dorvirex.notifyer")) continue;
            writeR(gen, lib.getKey(), lib.getValue(), merged);
        }
        // Cleared first because copySources does not replace files. A stub whose relative path
        // matches a copied source file therefore fails with FileAlreadyExistsException.
        deleteTree(target.resolve("java-src"));
        copySources(Paths.get("src/main/java"), target.resolve("java-src"), excludes);
        copySources(Paths.get("stubs"), target.resolve("java-src"), List.of());
    }

    static void loadFrameworkAttrs(String apk) throws Exception {
        // stderr is merged into the output and all of it is read before waitFor, so a full pipe
        // cannot block aapt. The exit status is not checked, so a failed dump just leaves the set
        // short.
        Process p = new ProcessBuilder("aapt", "dump", "resources", apk).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes());
        p.waitFor();
        Matcher m = Pattern.compile("android:attr/(\\w+)").matcher(out);
        while (m.find()) frameworkAttrs.add(m.group(1));
    }

    static String read(ZipFile zip, ZipEntry e) throws IOException {
        try (InputStream in = zip.getInputStream(e)) { return new String(in.readAllBytes(), "UTF-8"); }
    }

    /**
     * All jars unpack into one dir, so a later jar's entry replaces an earlier one at the same
     * path. META-INF entries are skipped except .kotlin_module files.
     */
    static void unjar(InputStream in, Path dest) throws IOException {
        ZipInputStream z = new ZipInputStream(in);
        for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
            if (e.isDirectory() || (e.getName().startsWith("META-INF/") && !e.getName().endsWith(".kotlin_module"))) continue;
            Path f = dest.resolve(e.getName());
            Files.createDirectories(f.getParent());
            Files.copy(z, f, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /**
     * name is the path below res/, e.g. "values-night-v31/v.xml" gives dir "values-night-v31". The
     * first -vN qualifier with N above 29 drops the file.
     */
    static void copyRes(String name, ZipFile zip, ZipEntry e, Path out, Map<String, String> xmls, Map<String, String> macros) throws IOException {
        String dir = name.substring(0, name.indexOf('/'));
        Matcher v = Pattern.compile("-v(\\d+)").matcher(dir);
        if (v.find() && Integer.parseInt(v.group(1)) > 29) return;
        if (!name.endsWith(".xml")) {
            Path f = out.resolve(name);
            Files.createDirectories(f.getParent());
            // Non-XML files are copied byte for byte and are never rewritten.
            try (InputStream in = zip.getInputStream(e)) { Files.copy(in, f); }
            return;
        }
        String text = read(zip, e);
        if (dir.startsWith("values")) {
            // Macros are captured from the unrewritten text, before rewriteValues deletes their
            // definitions. Only macros whose body has no markup match.
            Matcher m = Pattern.compile("<macro name=\"([^\"]+)\">([^<]*)</macro>").matcher(text);
            while (m.find()) macros.put(m.group(1), m.group(2));
        }
        xmls.put(name, dir.startsWith("values") ? rewriteValues(text) : rewriteXml(text));
    }

    /**
     * Group 1 of each match is an attribute name. The match is kept if the framework declares that
     * name and removed otherwise. quoteReplacement stops '$' or '\' in the kept text from being
     * read as group references.
     */
    static String dropUnknownAndroid(String s, String regex) {
        Matcher m = Pattern.compile(regex).matcher(s);
        StringBuilder b = new StringBuilder();
        while (m.find()) m.appendReplacement(b, frameworkAttrs.contains(m.group(1)) ? Matcher.quoteReplacement(m.group()) : "");
        m.appendTail(b);
        return b.toString();
    }

    static String rewriteXml(String s) {
        // "@+id/" lets aapt create the id where it is referenced, instead of needing a separate
        // definition.
        s = s.replace("\"@id/", "\"@+id/");
        // Example: ` android:lStar="1"` is removed when lStar is not in frameworkAttrs.
        return dropUnknownAndroid(s, "\\s+android:(\\w+)=\"[^\"]*\"");
    }

    static String rewriteValues(String s) {
        // Turns both the self-closing and the empty-pair forms of <id> into <item type="id">.
        s = s.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
        s = s.replaceAll("<id name=\"([^\"]+)\"\\s*>\\s*</id>", "<item type=\"id\" name=\"$1\"/>");
        s = s.replaceAll("\\s*<macro name=\"[^\"]+\">[^<]*</macro>", "");
        // Removes format from android: attr references in either attribute order, so the
        // bare-reference filter in the later step can match them.
        s = s.replaceAll("<attr format=\"[^\"]*\" name=\"(android:\\w+)\"", "<attr name=\"$1\"");
        s = s.replaceAll("<attr name=\"(android:\\w+)\" format=\"[^\"]*\"", "<attr name=\"$1\"");
        // Example: <dimen name="w">50%</dimen> becomes a fraction item with the same name and
        // value.
        s = s.replaceAll("<dimen name=\"([^\"]+)\">([^<]*%)</dimen>", "<item type=\"dimen\" format=\"fraction\" name=\"$1\">$2</item>");
        // Must come before the filter on the next line, which would otherwise delete this
        // reference whenever the framework lacks lStar. The renamed attr becomes a local float
        // attr.
        s = s.replace("<attr name=\"android:lStar\"/>", "<attr name=\"android_lStar\" format=\"float\"/>");
        s = dropUnknownAndroid(s, "<attr name=\"android:(\\w+)\"\\s*/>");
        s = dropUnknownAndroid(s, "<item name=\"android:(\\w+)\">[^<]*</item>");
        s = dropUnknownAndroid(s, "<item name=\"android:(\\w+)\"\\s*/>");
        return s;
    }

    /**
     * Symbols missing from merged are dropped. TreeMap sorts the nested classes by type name. The
     * fields are not final, so they are not compile-time constants and cannot serve as switch
     * labels.
     */
    static void writeR(Path gen, String pkg, String rtxt, Map<String, String> merged) throws IOException {
        Map<String, StringBuilder> types = new TreeMap<>();
        for (String l : rtxt.split("\n")) {
            // trim removes a trailing '\r' from CRLF files.
            String[] p = l.trim().split(" ", 4);
            if (p.length < 4) continue;
            String value = merged.get(p[1] + " " + p[2]);
            if (value == null) continue;
            // Example: "int string app_name ..." with merged value 0x7f0e001b yields `public
            // static int app_name = 0x7f0e001b;` in class string. An int[] value such as "{ 0x1,
            // 0x2 }" is a valid array initializer.
            types.computeIfAbsent(p[1], k -> new StringBuilder())
                    .append("    public static ").append(p[0]).append(' ').append(p[2]).append(" = ").append(value).append(";\n");
        }
        StringBuilder src = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
        for (Map.Entry<String, StringBuilder> t : types.entrySet())
            src.append("  public static final class ").append(t.getKey()).append(" {\n").append(t.getValue()).append("  }\n");
        src.append("}\n");
        Path f = gen.resolve(pkg.replace('.', '/')).resolve("R.java");
        Files.createDirectories(f.getParent());
        Files.writeString(f, src);
    }

    static void copySources(Path from, Path to, List<String> excludes) throws IOException {
        if (!Files.isDirectory(from)) return;
        try (var files = Files.walk(from)) {
            for (Path f : (Iterable<Path>) files::iterator) {
                if (!Files.isRegularFile(f)) continue;
                String rel = from.relativize(f).toString().replace('\\', '/');
                // An entry ending in "/" excludes everything below it, e.g. "app/old/". An entry
                // without the slash excludes only a file at exactly that path. A missing source
                // dir copies nothing.
                if (excludes.stream().anyMatch(x -> rel.equals(x) || (x.endsWith("/") && rel.startsWith(x)))) continue;
                Path d = to.resolve(rel);
                Files.createDirectories(d.getParent());
                Files.copy(f, d);
            }
        }
    }

    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (var s = Files.walk(p)) {
            // Reverse path order visits children before their parent dir, so each dir is already
            // empty when deleted.
            for (Path f : (Iterable<Path>) s.sorted(Comparator.reverseOrder())::iterator) Files.delete(f);
        }
    }
}
