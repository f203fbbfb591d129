// Build helper run by Maven (single-file JDK program, no dependencies).
//
//   unpack AAR_DIR CLASSES_DIR RES_DIR
//       unzips each AAR's classes.jar and libs/*.jar (classes and META-INF/*.kotlin_module) into
//       CLASSES_DIR, and its res/, assets/, R.txt and AndroidManifest.xml into RES_DIR/<aar name>/.
//   res MANIFEST APP_RES ANDROID_JAR GEN_DIR OUT_DIR LIB_RES_DIR...
//       copies each library's res with the rewrites that aapt v1 needs, runs aapt (R.java of the app
//       into GEN_DIR, OUT_DIR/resources.ap_, OUT_DIR/R.txt), then writes one R class per library
//       package holding the names of that library's R.txt with the final ids.
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

public class AndroidBuild {
  public static void main(String[] args) throws Exception {
    switch (args[0]) {
      case "unpack": unpack(Paths.get(args[1]), Paths.get(args[2]), Paths.get(args[3])); break;
      case "res": res(args); break;
      default: throw new IllegalArgumentException(args[0]);
    }
  }

  // ---------------------------------------------------------------- unpack
  static void unpack(Path aars, Path classes, Path res) throws IOException {
    Files.createDirectories(classes);
    if (!Files.isDirectory(aars)) return;
    try (Stream<Path> s = Files.list(aars)) {
      for (Path aar : s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList())) {
        String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
        Path dest = res.resolve(name);
        try (ZipFile zip = new ZipFile(aar.toFile())) {
          for (ZipEntry e : Collections.list(zip.entries())) {
            String n = e.getName();
            if (e.isDirectory()) continue;
            if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
              try (InputStream in = zip.getInputStream(e)) { unjar(in, classes); }
            } else if (n.startsWith("res/") || n.startsWith("assets/") || n.equals("R.txt")
                || n.equals("AndroidManifest.xml")) {
              Path out = dest.resolve(n);
              Files.createDirectories(out.getParent());
              try (InputStream in = zip.getInputStream(e)) {
                Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
              }
            }
          }
        }
      }
    }
  }

  static void unjar(InputStream jar, Path classes) throws IOException {
    ZipInputStream zin = new ZipInputStream(jar);
    for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
      String n = e.getName();
      boolean keep = !e.isDirectory() && !n.endsWith("module-info.class")
          && (n.endsWith(".class") || (n.startsWith("META-INF/") && n.endsWith(".kotlin_module"))
              || (!n.startsWith("META-INF/") && !n.endsWith(".java")));
      if (!keep) continue;
      Path out = classes.resolve(n);
      Files.createDirectories(out.getParent());
      Files.copy(zin, out, StandardCopyOption.REPLACE_EXISTING);
    }
  }

  // ---------------------------------------------------------------- res
  static void res(String[] a) throws Exception {
    Path manifest = Paths.get(a[1]), appRes = Paths.get(a[2]), androidJar = Paths.get(a[3]);
    Path gen = Paths.get(a[4]), out = Paths.get(a[5]);
    List<Path> libs = new ArrayList<>();
    for (int i = 6; i < a.length; i++) {
      Path root = Paths.get(a[i]);
      if (!Files.isDirectory(root)) continue;
      try (Stream<Path> s = Files.list(root)) { s.sorted().forEach(libs::add); }
    }
    Path fixed = out.resolve("lib-res");
    deleteTree(fixed);
    deleteTree(gen);
    Files.createDirectories(gen);
    List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
        "--no-version-vectors", "-M", manifest.toString(), "-I", androidJar.toString(),
        "--min-sdk-version", "24", "--target-sdk-version", "35", "-J", gen.toString(),
        "--output-text-symbols", out.toString(), "-F", out.resolve("resources.ap_").toString()));
    if (Files.isDirectory(appRes)) { cmd.add("-S"); cmd.add(appRes.toString()); }
    Path assets = appRes.resolveSibling("assets");
    if (Files.isDirectory(assets)) { cmd.add("-A"); cmd.add(assets.toString()); }
    for (Path lib : libs) {
      // library assets (iconify's icon font) go in beside the app's
      if (Files.isDirectory(lib.resolve("assets"))) { cmd.add("-A"); cmd.add(lib.resolve("assets").toString()); }
      Path res = lib.resolve("res");
      // the old support library's res repeat androidx core's; only its classes are needed
      if (!Files.isDirectory(res) || lib.getFileName().toString().startsWith("support-")) continue;
      Path dest = fixed.resolve(lib.getFileName().toString());
      copyRes(res, dest);
      cmd.add("-S"); cmd.add(dest.toString());
    }
    Process p = new ProcessBuilder(cmd).inheritIO().start();
    if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");

    Map<String, String> ids = new HashMap<>();         // "type name" -> line value
    for (String line : Files.readAllLines(out.resolve("R.txt"))) {
      String[] f = line.split(" ", 4);
      ids.put(f[1] + " " + f[2], line);
    }
    String appPackage = manifestPackage(manifest);
    Map<String, TreeMap<String, TreeSet<String>>> byPackage = new TreeMap<>();
    for (Path lib : libs) {
      Path rtxt = lib.resolve("R.txt"), m = lib.resolve("AndroidManifest.xml");
      if (!Files.exists(rtxt) || !Files.exists(m)) continue;
      String pkg = manifestPackage(m);
      if (pkg == null || pkg.equals(appPackage)) continue;
      TreeMap<String, TreeSet<String>> types = byPackage.computeIfAbsent(pkg, k -> new TreeMap<>());
      for (String line : Files.readAllLines(rtxt)) {
        String[] f = line.split(" ", 4);
        if (f.length < 3) continue;
        if (ids.containsKey(f[1] + " " + f[2])) types.computeIfAbsent(f[1], k -> new TreeSet<>()).add(f[2]);
      }
    }
    for (Map.Entry<String, TreeMap<String, TreeSet<String>>> e : byPackage.entrySet()) {
      StringBuilder sb = new StringBuilder("package " + e.getKey() + ";\n\npublic final class R {\n");
      for (Map.Entry<String, TreeSet<String>> t : e.getValue().entrySet()) {
        sb.append("  public static final class ").append(t.getKey()).append(" {\n");
        for (String name : t.getValue()) {
          String[] f = ids.get(t.getKey() + " " + name).split(" ", 4);
          String value = f[0].equals("int[]") ? f[3] : f[3].trim();
          sb.append("    public static final ").append(f[0]).append(' ').append(name).append(" = ")
              .append(value).append(";\n");
        }
        sb.append("  }\n");
      }
      sb.append("}\n");
      Path file = gen.resolve(e.getKey().replace('.', '/')).resolve("R.java");
      Files.createDirectories(file.getParent());
      Files.writeString(file, sb.toString());
    }
  }

  static String manifestPackage(Path manifest) throws IOException {
    Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
    return m.find() ? m.group(1) : null;
  }

  static final Pattern ID = Pattern.compile("<id\\s+name=\"([^\"]+)\"\\s*/>");
  static final Pattern MACRO = Pattern.compile("<macro\\s+name=\"([^\"]+)\"\\s*>([^<]*)</macro>");
  static final Pattern STYLEABLE = Pattern.compile("(?s)<declare-styleable[^>]*>.*?</declare-styleable>");
  static final Pattern STYLEABLE_ATTR = Pattern.compile("<attr\\s+(?:format=\"[^\"]*\"\\s+)?name=\"(android:[^\"]+)\"(?:\\s+format=\"[^\"]*\")?\\s*/>");
  static final Pattern PERCENT_DIMEN = Pattern.compile("<dimen\\s+name=\"([^\"]+)\"\\s*>([^<]*%)</dimen>");

  /** aapt v1 can't read some aapt2 syntax; rewrites it (values: ids, macros, styleables, dimens; others: @id). */
  static void copyRes(Path src, Path dest) throws IOException {
    Map<String, String> macros = new HashMap<>();
    List<Path> files;
    try (Stream<Path> s = Files.walk(src)) { files = s.filter(Files::isRegularFile).collect(Collectors.toList()); }
    for (Path f : files) {
      if (!f.toString().endsWith(".xml")) continue;
      Matcher m = MACRO.matcher(Files.readString(f, StandardCharsets.UTF_8));
      while (m.find()) macros.put(m.group(1), m.group(2).trim());
    }
    for (Path f : files) {
      Path out = dest.resolve(src.relativize(f).toString());
      Files.createDirectories(out.getParent());
      if (!f.toString().endsWith(".xml")) { Files.copy(f, out, StandardCopyOption.REPLACE_EXISTING); continue; }
      String text = Files.readString(f, StandardCharsets.UTF_8);
      boolean values = f.getParent().getFileName().toString().startsWith("values");
      if (values) {
        text = ID.matcher(text).replaceAll("<item type=\"id\" name=\"$1\"/>");
        text = MACRO.matcher(text).replaceAll("");
        text = PERCENT_DIMEN.matcher(text).replaceAll("<item type=\"dimen\" format=\"fraction\" name=\"$1\">$2</item>");
        Matcher sm = STYLEABLE.matcher(text);
        StringBuilder sb = new StringBuilder();
        while (sm.find()) {
          Set<String> seen = new HashSet<>();
          Matcher am = STYLEABLE_ATTR.matcher(sm.group());
          StringBuilder block = new StringBuilder();
          while (am.find()) am.appendReplacement(block, seen.add(am.group(1))
              ? Matcher.quoteReplacement("<attr name=\"" + am.group(1) + "\"/>") : "");
          am.appendTail(block);
          sm.appendReplacement(sb, Matcher.quoteReplacement(block.toString()));
        }
        sm.appendTail(sb);
        text = sb.toString();
      } else {
        text = text.replace("\"@id/", "\"@+id/");
      }
      for (Map.Entry<String, String> e : macros.entrySet()) text = text.replace("@macro/" + e.getKey(), e.getValue());
      Files.writeString(out, text, StandardCharsets.UTF_8);
    }
  }

  static void deleteTree(Path p) throws IOException {
    if (!Files.exists(p)) return;
    try (Stream<Path> s = Files.walk(p)) {
      for (Path f : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(f);
    }
  }
}
