// Prepares AAR dependencies and Android resources for a plain Maven build (no Android Gradle Plugin,
// no Android SDK).  Run by exec-maven-plugin with the JDK's source launcher:
//   java tools/AndroidPrep.java key=value ...
// Steps:
//  1. unzip every AAR (copied by maven-dependency-plugin into aars.main / aars.test);
//  2. extract classes.jar and libs/*.jar of each AAR into classes.main / classes.test (so they are on
//     Maven's compile / test class path), renaming META-INF/*.kotlin_module so that none overwrites another;
//  3. filter each AAR's res/ so that Debian's aapt 1 (Android 10, API 29) accepts it (see ResFilter below);
//  4. merge the AAR manifests' <application> children and permissions into the app manifest;
//  5. aapt package: app res + all AAR res (--auto-add-overlay), writes resources.ap_, the app's R.java
//     and R.txt;
//  6. generate R.java for every AAR package from that AAR's own R.txt with the final ids (as AGP does);
//  7. write com/android/tools/test_config.properties for Robolectric.
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;
import javax.xml.parsers.*;
import javax.xml.transform.*;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.*;

public class AndroidPrep {
  /**
   * Settings come from the key=value arguments and are filled once by main before any step runs.
   * cfg(k) throws "missing k" for a required key that was not passed, so an absent work or
   * framework setting fails at once rather than as a null path later.
   */
  static Map<String, String> cfg = new HashMap<>();
  static String cfg(String k) { String v = cfg.get(k); if (v == null) throw new IllegalArgumentException("missing " + k); return v; }
  static void log(String s) { System.out.println("[android-prep] " + s); }

  public static void main(String[] args) throws Exception {
    // Each argument is split at its first '=' only, so a value may itself hold '=': "x=y=z" gives
    // key x and value "y=z". An argument with no '=' makes substring(0, -1) throw.
    for (String a : args) { int i = a.indexOf('='); cfg.put(a.substring(0, i), a.substring(i + 1)); }
    long t0 = System.currentTimeMillis();
    Path work = Paths.get(cfg("work"));
    // Unpacked AARs, filtered res and generated sources from an earlier run are removed, so an AAR
    // or resource taken out of the build leaves nothing behind. framework-public.txt in work is
    // not removed, so the framework dump runs only while that cache is absent.
    deleteTree(work.resolve("aar")); deleteTree(work.resolve("res")); deleteTree(Paths.get(cfg("gen")));
    Files.createDirectories(work);
    int maxApi = Integer.parseInt(cfg.getOrDefault("maxApi", "29"));
    String aapt = cfg.getOrDefault("aapt", "aapt");
    String framework = cfg("framework");

    // 1+2: unzip AARs, extract classes
    List<Aar> aars = new ArrayList<>();
    // Main AARs come first, each scope sorted by file name. That order later decides the -S order
    // for aapt, the order of merged manifest entries, and which AAR writes R.java for a package
    // shared by several.
    for (String scope : new String[] {"main", "test"}) {
      Path dir = Paths.get(cfg("aars." + scope));
      if (!Files.isDirectory(dir)) continue;
      Path classesOut = Paths.get(cfg("classes." + scope));
      try (Stream<Path> s = Files.list(dir)) {
        for (Path p : s.filter(x -> x.toString().endsWith(".aar")).sorted().collect(Collectors.toList())) {
          Aar aar = new Aar();
          // "foo-1.0.aar" becomes "foo-1.0". That name is the AAR's folder under work/aar and
          // work/res, and the prefix given to its renamed .kotlin_module files.
          aar.name = p.getFileName().toString().replaceAll("\\.aar$", "");
          aar.dir = work.resolve("aar").resolve(aar.name);
          aar.test = scope.equals("test");
          unzip(p, aar.dir);
          Path cj = aar.dir.resolve("classes.jar");
          // All AARs of a scope extract into the same folder, so when two jars hold the same class
          // path, the one extracted later replaces the earlier one.
          if (Files.exists(cj)) extractClasses(cj, classesOut, aar.name);
          Path libs = aar.dir.resolve("libs");
          if (Files.isDirectory(libs)) try (Stream<Path> l = Files.list(libs)) {
            // The owner passed for a libs/ jar is, for example, "foo-1.0_bar.jar", so that jar's
            // .kotlin_module files get names distinct from those of the AAR's own classes.jar.
            for (Path j : l.filter(x -> x.toString().endsWith(".jar")).collect(Collectors.toList()))
              extractClasses(j, classesOut, aar.name + "_" + j.getFileName());
          }
          Path mf = aar.dir.resolve("AndroidManifest.xml");
          // The DOM returns "" when the package attribute is absent; step 6 skips such an AAR.
          if (Files.exists(mf)) aar.pkg = parse(mf).getDocumentElement().getAttribute("package");
          aars.add(aar);
        }
      }
    }
    log(aars.size() + " AARs unpacked, classes extracted");

    // 3: filter resources
    Set<String> publicFramework = frameworkPublicNames(aapt, framework, work);
    ResFilter filter = new ResFilter(publicFramework, maxApi);
    // Macros from every AAR are collected before any file is filtered, so an @macro reference in
    // one AAR can use a <macro> defined in another. They share one map, so a later AAR's macro of
    // the same name wins.
    for (Aar a : aars) if (Files.isDirectory(a.dir.resolve("res"))) filter.collectMacros(a.dir.resolve("res"));
    List<Path> resDirs = new ArrayList<>();
    Path appRes = Paths.get(cfg("res"));
    Path appResOut = work.resolve("res").resolve("_app");
    filter.filterTree(appRes, appResOut);
    // The app's folder is first in resDirs. aapt 1 gives the earliest -S folder precedence, so app
    // resources override AAR resources of the same name.
    resDirs.add(appResOut);
    for (Aar a : aars) {
      if (!Files.isDirectory(a.dir.resolve("res"))) continue;
      Path out = work.resolve("res").resolve(a.name);
      filter.filterTree(a.dir.resolve("res"), out);
      resDirs.add(out);
    }
    Path compatValues = work.resolve("res").resolve("_compat").resolve("values");
    Files.createDirectories(compatValues);
    StringBuilder cv = new StringBuilder("<resources>\n");
    // Every android: attribute that the filter renamed gets a local declaration with a broad
    // format, so any value a layout or style gives it still compiles. The set is only complete
    // once every tree has been filtered, which is why this runs after the loop. TreeSet keeps the
    // file in a stable order.
    for (String n : new TreeSet<>(filter.compatAttrs)) cv.append("  <attr name=\"compat_android_").append(n).append("\" format=\"reference|string|integer|boolean|color|float|dimension|fraction\"/>\n");
    Files.writeString(compatValues.resolve("compat_attrs.xml"), cv.append("</resources>\n").toString());
    // -S needs a res folder that holds values/, so the _compat folder is added, not values itself.
    resDirs.add(compatValues.getParent());
    log("resources filtered: " + filter.report());

    // 4: merged manifest
    String appPkg = cfg("package");
    Path manifest = work.resolve("AndroidManifest.xml");
    mergeManifest(Paths.get(cfg("manifest")), aars, appPkg, publicFramework, manifest);

    // 5: aapt package
    Path gen = Paths.get(cfg("gen"));
    Files.createDirectories(gen);
    Path apk = work.resolve("resources.ap_");
    // --auto-add-overlay lets resources that exist only in later -S folders be added instead of
    // rejected. -J writes the app package's R.java into gen. --output-text-symbols writes R.txt
    // into work, and step 6 reads that file as the table of final ids.
    List<String> cmd = new ArrayList<>(List.of(aapt, "package", "-f", "--auto-add-overlay", "--no-version-vectors",
        "-M", manifest.toString(), "-I", framework, "-F", apk.toString(), "-J", gen.toString(),
        "--output-text-symbols", work.toString()));
    // This path is resolved against the current directory. It is recorded for Robolectric below
    // even when the folder does not exist.
    Path assets = Paths.get(cfg.getOrDefault("assets", "src/main/assets"));
    if (Files.isDirectory(assets)) { cmd.add("-A"); cmd.add(assets.toString()); }
    for (Path r : resDirs) { cmd.add("-S"); cmd.add(r.toString()); }
    run(cmd, work.resolve("aapt.log"));
    log("aapt packaged " + apk);

    // 6: R classes for every library package
    Map<String, Map<String, String>> finalSyms = readRtxt(work.resolve("R.txt"));
    int nR = 0, missing = 0;
    // The app package is marked done first, so an AAR declaring the same package cannot overwrite
    // the R.java that aapt wrote. After that, the first AAR in list order wins each package.
    Set<String> done = new HashSet<>(); done.add(appPkg);
    for (Aar a : aars) {
      Path rtxt = a.dir.resolve("R.txt");
      if (a.pkg == null || a.pkg.isEmpty() || done.contains(a.pkg) || !Files.exists(rtxt) || Files.size(rtxt) == 0) continue;
      done.add(a.pkg);
      // The AAR's own R.txt supplies only names and whether each is an array; every value is taken
      // from the final table.
      missing += writeLibraryR(a.pkg, readRtxt(rtxt), finalSyms, gen);
      nR++;
    }
    log("R.java written for " + nR + " library packages (" + missing + " symbols not in the final table, set to 0)");
    // packages whose resources live in the app's res/ (extraRPackages=a.b,c.d) get the app's whole R
    for (String pkg : cfg.getOrDefault("extraRPackages", "").split(","))
      if (!pkg.isBlank() && done.add(pkg.trim())) writeLibraryR(pkg.trim(), finalSyms, finalSyms, gen);

    // 7: Robolectric config
    Path tc = Paths.get(cfg("testConfigDir")).resolve("com/android/tools/test_config.properties");
    Files.createDirectories(tc.getParent());
    Properties p = new Properties();
    p.setProperty("android_merged_manifest", manifest.toAbsolutePath().toString());
    p.setProperty("android_resource_apk", apk.toAbsolutePath().toString());
    p.setProperty("android_merged_assets", assets.toAbsolutePath().toString());
    p.setProperty("android_custom_package", appPkg);
    try (Writer w = Files.newBufferedWriter(tc)) { p.store(w, "written by tools/AndroidPrep.java"); }
    log("done in " + (System.currentTimeMillis() - t0) + " ms");
  }

  static class Aar { String name, pkg; Path dir; boolean test; }

  // ---------------------------------------------------------------- resources
  static class ResFilter {
    /**
     * fw holds "type/name" keys, e.g. "attr/theme", as built by frameworkPublicNames. The counters
     * below feed only report().
     */
    final Set<String> fw; final int maxApi;
    final Map<String, String> macros = new HashMap<>();
    final Set<String> compatAttrs = new HashSet<>();
    int fractions, droppedDirs, droppedItems, rewrittenAttrs, idTags, dedupedAttrs, macroRefs;
    ResFilter(Set<String> fw, int maxApi) { this.fw = fw; this.maxApi = maxApi; }
    String report() {
      return "dropped " + droppedDirs + " res folders qualified above v" + maxApi + ", " + droppedItems + " items referring to framework resources newer than API " + maxApi
          + ", " + rewrittenAttrs + " uses of " + compatAttrs.size() + " newer android: attributes mapped to local compat_android_* attrs " + new TreeSet<>(compatAttrs)
          + ", " + idTags + " <id>/<font> tags, " + fractions + " fraction <dimen>s, " + dedupedAttrs + " duplicate styleable attrs, " + macroRefs + " @macro references expanded";
    }
    /**
     * This matches a vN qualifier only as a whole dash-separated part. "values-night-v31" yields
     * 31, which is above 29, so the folder is dropped. "drawable-v21" is kept, and "values-vi" has
     * no digits and never matches.
     */
    static final Pattern V = Pattern.compile("(^|-)v(\\d+)($|-)");
    boolean skipDir(String name) { Matcher m = V.matcher(name); return m.find() && Integer.parseInt(m.group(2)) > maxApi; }

    /**
     * Only values* folders and their *.xml files are scanned. A file without the text "<macro" is
     * not parsed at all.
     */
    void collectMacros(Path res) throws Exception {
      try (DirectoryStream<Path> ds = Files.newDirectoryStream(res)) {
        for (Path d : ds) {
          if (!d.getFileName().toString().startsWith("values")) continue;
          try (DirectoryStream<Path> fs = Files.newDirectoryStream(d, "*.xml")) {
            for (Path f : fs) {
              String s = Files.readString(f);
              if (!s.contains("<macro")) continue;
              NodeList nl = parse(f).getElementsByTagName("macro");
              for (int i = 0; i < nl.getLength(); i++) { Element e = (Element) nl.item(i); macros.put(e.getAttribute("name"), e.getTextContent().trim()); }
            }
          }
        }
      }
    }

    void filterTree(Path in, Path out) throws Exception {
      if (!Files.isDirectory(in)) { Files.createDirectories(out); return; }
      try (DirectoryStream<Path> ds = Files.newDirectoryStream(in)) {
        for (Path d : ds) {
          if (!Files.isDirectory(d)) continue;
          String dn = d.getFileName().toString();
          if (skipDir(dn)) { droppedDirs++; continue; }
          Path od = out.resolve(dn);
          Files.createDirectories(od);
          try (DirectoryStream<Path> fs = Files.newDirectoryStream(d)) {
            for (Path f : fs) {
              String fn = f.getFileName().toString();
              if (fn.endsWith(".xml")) {
                String s = Files.readString(f, StandardCharsets.UTF_8);
                // values XML is edited as a DOM by filterValues. Layouts, drawables, menus and
                // other XML go through the text rewrites in filterXml.
                s = dn.startsWith("values") ? filterValues(s) : filterXml(s);
                if (s != null) Files.writeString(od.resolve(fn), s, StandardCharsets.UTF_8);
              } else Files.copy(f, od.resolve(fn), StandardCopyOption.REPLACE_EXISTING);
            }
          }
        }
      }
    }

    String expandMacros(String s) {
      for (int i = 0; i < 10 && s.contains("@macro/"); i++) {
        Matcher m = Pattern.compile("@macro/([\\w.]+)").matcher(s);
        StringBuffer sb = new StringBuffer();
        while (m.find()) { String v = macros.get(m.group(1)); if (v == null) v = m.group(0); else macroRefs++; m.appendReplacement(sb, Matcher.quoteReplacement(v)); }
        m.appendTail(sb); s = sb.toString();
      }
      return s;
    }

    boolean known(String type, String name) { return fw.contains(type + "/" + name); }

    // rewrite ?android:attr/x, ?android:x and android:x= for attributes the API-29 framework lacks
    String mapAttrRefs(String s) {
      // Both "?android:attr/x" and "?android:x" match. When x is not among the API-29 public
      // attrs, the reference becomes "?attr/compat_android_x" and x is recorded so main declares
      // it. Known references are put back unchanged.
      Matcher m = Pattern.compile("\\?android:(attr/)?(\\w+)").matcher(s);
      StringBuffer sb = new StringBuffer();
      while (m.find()) {
        String n = m.group(2);
        if (known("attr", n)) m.appendReplacement(sb, Matcher.quoteReplacement(m.group(0)));
        else { compatAttrs.add(n); rewrittenAttrs++; m.appendReplacement(sb, Matcher.quoteReplacement("?attr/compat_android_" + n)); }
      }
      m.appendTail(sb);
      return sb.toString();
    }

    // returns true if the text refers to a framework resource (not attr) that API 29 lacks
    boolean refersToMissingFramework(String s) {
      // Both @android:type/name and private @*android:type/name are checked. fw holds only public
      // names, so any private reference counts as missing.
      Matcher m = Pattern.compile("@\\*?android:(\\w+)/([\\w.]+)").matcher(s);
      while (m.find()) if (!known(m.group(1), m.group(2))) return true;
      return false;
    }

    String filterXml(String s) {
      s = expandMacros(s);
      // aapt 1 rejects a forward reference @id/x to an id that is declared later in the file by @+id/x
      s = s.replace("\"@id/", "\"@+id/");
      s = mapAttrRefs(s);
      // The required leading whitespace keeps "xmlns:android=" untouched, because there "android:"
      // follows "xmlns:". For an unknown attr x, ' android:x="…"' becomes '
      // compatns:compat_android_x="…"'.
      Matcher m = Pattern.compile("(\\s)android:(\\w+)(\\s*=)").matcher(s);
      StringBuffer sb = new StringBuffer();
      boolean used = false;
      while (m.find()) {
        String n = m.group(2);
        if (known("attr", n)) m.appendReplacement(sb, Matcher.quoteReplacement(m.group(0)));
        else { compatAttrs.add(n); rewrittenAttrs++; used = true; m.appendReplacement(sb, Matcher.quoteReplacement(m.group(1) + "compatns:compat_android_" + n + m.group(3))); }
      }
      m.appendTail(sb); s = sb.toString();
      // The compatns prefix is bound to res-auto, so the renamed attributes resolve to the app's
      // own compat_android_* declarations. The regex needs a letter after "<", so "<?xml" and
      // "<!--" are passed over. The namespace goes onto the first tag whose name is followed by
      // whitespace.
      if (used) s = s.replaceFirst("(<[a-zA-Z][\\w.\\-]*)(\\s)", "$1 xmlns:compatns=\"http://schemas.android.com/apk/res-auto\"$2");
      if (refersToMissingFramework(s)) {
        // drop only the attributes that refer to missing framework resources
        Matcher a = Pattern.compile("\\s[\\w:]+\\s*=\\s*\"@\\*?android:(\\w+)/([\\w.]+)\"").matcher(s);
        StringBuffer b = new StringBuffer();
        while (a.find()) { if (known(a.group(1), a.group(2))) a.appendReplacement(b, Matcher.quoteReplacement(a.group(0))); else { droppedItems++; a.appendReplacement(b, ""); } }
        a.appendTail(b); s = b.toString();
      }
      return s;
    }

    /**
     * Macros and ?android references are rewritten as text before parsing. kids is a copy taken
     * before the loop, so removing or replacing children of root does not disturb the iteration.
     */
    String filterValues(String s) throws Exception {
      s = expandMacros(s);
      s = mapAttrRefs(s);
      Document doc = parseString(s);
      Element root = doc.getDocumentElement();
      List<Element> kids = children(root);
      for (Element e : kids) {
        String tag = e.getTagName();
        // aapt 1 does not know these tags. Macros have already been expanded from the text.
        if (tag.equals("macro") || tag.equals("overlayable") || tag.equals("staging-public-group") || tag.equals("public")) { root.removeChild(e); continue; }
        if (tag.equals("id") || tag.equals("font")) { // aapt 1 knows only <item type="id"> / <item type="font">
          idTags++;
          // For example, <id name="x"/> becomes <item type="id" name="x"/>, and any trimmed text
          // content is kept.
          Element it = doc.createElement("item"); it.setAttribute("type", tag); it.setAttribute("name", e.getAttribute("name"));
          if (!e.getTextContent().trim().isEmpty()) it.setTextContent(e.getTextContent().trim());
          root.replaceChild(it, e); continue;
        }
        if (tag.equals("dimen") && e.getTextContent().trim().endsWith("%")) { // aapt 1: "Fraction types not allowed" in <dimen>
          // For example, <dimen name="w">50%</dimen> becomes <item type="dimen" format="fraction"
          // name="w">50%</item>.
          Element it = doc.createElement("item"); it.setAttribute("type", "dimen"); it.setAttribute("format", "fraction");
          it.setAttribute("name", e.getAttribute("name")); it.setTextContent(e.getTextContent().trim());
          root.replaceChild(it, e); fractions++; continue;
        }
        // getAttribute gives "" where there is no parent attribute, and "" never matches. A style
        // whose parent is a missing framework style is removed whole.
        if (refersToMissingFramework(e.getAttribute("parent"))) { droppedItems++; root.removeChild(e); continue; }
        if (tag.equals("declare-styleable")) {
          Set<String> seen = new HashSet<>();
          for (Element a : children(e)) {
            String n = a.getAttribute("name");
            // Duplicates are judged by the original name, and the first <attr> of each name is
            // kept.
            if (!seen.add(n)) { e.removeChild(a); dedupedAttrs++; continue; }
            if (n.startsWith("android:") && !known("attr", n.substring(8))) {
              compatAttrs.add(n.substring(8)); rewrittenAttrs++;
              a.setAttribute("name", "compat_android_" + n.substring(8));
            }
            // Examples: <attr name="android:textColor"/> stays a bare reference, while an unknown
            // <attr name="android:x" format="dimension"/> ends as <attr name="compat_android_x"/>.
            // main declares compat_android_x with its format in compat_attrs.xml.
            if (a.getAttribute("name").contains(":") || a.getAttribute("name").startsWith("compat_android_")) {
              // a reference to a framework (or compat) attr must not redefine it: aapt 1 says "already defined"
              while (a.getFirstChild() != null) a.removeChild(a.getFirstChild());
              a.removeAttribute("format");
            }
          }
          continue;
        }
        if (tag.equals("style")) {
          for (Element it : children(e)) {
            String n = it.getAttribute("name");
            if (n.startsWith("android:") && !known("attr", n.substring(8))) {
              compatAttrs.add(n.substring(8)); rewrittenAttrs++;
              it.setAttribute("name", "compat_android_" + n.substring(8));
            }
            // An item is removed when its value names a missing framework resource. Its renamed
            // name, if any, no longer matters then. Styles skip the whole-element check below, so
            // only the offending items go.
            if (refersToMissingFramework(it.getTextContent())) { e.removeChild(it); droppedItems++; }
          }
          continue;
        }
        // Any other element, such as a color, string or item, is removed whole if its text refers
        // to a missing framework resource.
        if (refersToMissingFramework(e.getTextContent())) { root.removeChild(e); droppedItems++; }
      }
      return serialize(doc);
    }
  }

  static Set<String> frameworkPublicNames(String aapt, String framework, Path work) throws Exception {
    // The cache is used whenever it exists, whatever framework path is passed.
    Path cache = work.resolve("framework-public.txt");
    if (!Files.exists(cache)) {
      Path dump = work.resolve("framework-dump.txt");
      run(List.of(aapt, "dump", "resources", framework), dump);
      Set<String> names = new TreeSet<>();
      // A line such as "spec resource 0x01010000 android:attr/theme: flags=0x40000000" yields
      // "attr/theme". Only entries whose flags have that bit set are kept, so references to every
      // other framework resource count as missing during filtering.
      Pattern p = Pattern.compile("spec resource 0x[0-9a-f]+ android:(\\w+)/([\\w.]+): flags=0x([0-9a-f]+)");
      try (BufferedReader r = Files.newBufferedReader(dump)) {
        for (String l; (l = r.readLine()) != null; ) {
          Matcher m = p.matcher(l);
          if (m.find() && (Long.parseLong(m.group(3), 16) & 0x40000000L) != 0) names.add(m.group(1) + "/" + m.group(2));
        }
      }
      // Only the extracted name list is kept. The full dump is deleted once it has been read.
      Files.delete(dump);
      Files.write(cache, names);
    }
    return new HashSet<>(Files.readAllLines(cache));
  }

  // ---------------------------------------------------------------- manifest
  static void mergeManifest(Path app, List<Aar> aars, String appPkg, Set<String> fw, Path out) throws Exception {
    Document doc = parse(app);
    Element root = doc.getDocumentElement();
    Element appEl = (Element) root.getElementsByTagName("application").item(0);
    Set<String> have = new HashSet<>();
    // Keys have the form "tag:android:name", e.g. "activity:com.x.Main". The root's own children
    // are added too, so the app's uses-permission entries are not duplicated from libraries. The
    // parser is not namespace aware, so "android:name" is read as a literal attribute name.
    for (Element e : children(appEl)) have.add(e.getTagName() + ":" + e.getAttribute("android:name"));
    for (Element e : children(root)) have.add(e.getTagName() + ":" + e.getAttribute("android:name"));
    // With mergeLibraryManifests=false only the app manifest is written, still cleaned of tools:
    // and unknown android: attributes.
    boolean mergeLibs = Boolean.parseBoolean(cfg.getOrDefault("mergeLibraryManifests", "true"));
    for (Aar a : aars) {
      Path mf = a.dir.resolve("AndroidManifest.xml");
      if (!mergeLibs || !Files.exists(mf)) continue;
      Element lroot = parse(mf).getDocumentElement();
      for (Element e : children(lroot)) {
        // Permissions are added once per name and go before <application>. Other top-level library
        // elements are not merged.
        if (e.getTagName().equals("uses-permission") && have.add("uses-permission:" + e.getAttribute("android:name")))
          root.insertBefore(doc.importNode(e, true), appEl);
        if (!e.getTagName().equals("application")) continue;
        for (Element c : children(e)) {
          String key = c.getTagName() + ":" + c.getAttribute("android:name");
          // A component new to the app is appended at the end of <application>. When its key
          // already exists, the branch below merges it into the existing one instead.
          if (have.add(key)) appEl.appendChild(doc.importNode(c, true));
          else { // a component declared by several libraries (androidx.startup's InitializationProvider, Firebase's
                 // ComponentDiscoveryService): merge its <meta-data>/<intent-filter> children, as the manifest merger does
            for (Element existing : children(appEl)) {
              if (!(existing.getTagName() + ":" + existing.getAttribute("android:name")).equals(key)) continue;
              Set<String> inner = new HashSet<>();
              for (Element x : children(existing)) inner.add(x.getTagName() + ":" + x.getAttribute("android:name"));
              // A <meta-data> is added only if no child of the same name is there yet. Every other
              // child, such as an <intent-filter>, is always appended, even when an identical one
              // already exists.
              for (Element md : children(c))
                if (!md.getTagName().equals("meta-data") || inner.add(md.getTagName() + ":" + md.getAttribute("android:name")))
                  existing.appendChild(doc.importNode(md, true));
            }
          }
        }
      }
    }
    // This runs before serializing, so elements marked tools:node="remove" are dropped along with
    // all their children.
    stripTools(root);
    // For example, "${applicationId}.androidx-startup" becomes "<appPkg>.androidx-startup".
    String s = serialize(doc).replace("${applicationId}", appPkg);
    // drop tools: attributes and android: attributes the API-29 aapt does not know
    s = s.replaceAll("\\s+tools:\\w+=\"[^\"]*\"", "");
    // Every android:x="…" attribute is removed unless attr/x is public in the framework.
    // "xmlns:android" survives because "android:" there is not preceded by whitespace.
    Matcher m = Pattern.compile("\\s+android:(\\w+)=\"[^\"]*\"").matcher(s);
    StringBuffer sb = new StringBuffer();
    while (m.find()) m.appendReplacement(sb, Matcher.quoteReplacement(fw.contains("attr/" + m.group(1)) ? m.group(0) : ""));
    m.appendTail(sb);
    Files.writeString(out, sb.toString());
  }

  static void stripTools(Element e) {
    NamedNodeMap at = e.getAttributes();
    // The loop runs backwards because removing an attribute shifts the indices of those after it.
    for (int i = at.getLength() - 1; i >= 0; i--) { String n = at.item(i).getNodeName(); if (n.startsWith("tools:")) e.removeAttribute(n); }
    for (Element c : children(e)) { if (c.getAttribute("tools:node").equals("remove")) e.removeChild(c); else stripTools(c); }
  }

  // ---------------------------------------------------------------- R classes
  static Map<String, Map<String, String>> readRtxt(Path p) throws IOException {
    Map<String, Map<String, String>> m = new TreeMap<>();
    for (String l : Files.readAllLines(p)) {
      // A limit of 4 keeps an array value whole. "int[] styleable Foo { 0x7f010001, 0x7f010002 }"
      // gives kind "int[]", type "styleable", name "Foo", and the rest as its value. Lines with
      // fewer than four parts are skipped.
      String[] t = l.trim().split(" ", 4);
      if (t.length < 4) continue;
      // A TreeMap sorts the types, and a LinkedHashMap keeps each type's names in file order,
      // which is the order the R class is written in.
      m.computeIfAbsent(t[1], k -> new LinkedHashMap<>()).put(t[2], t[0] + " " + t[3]);
    }
    return m;
  }

  static int writeLibraryR(String pkg, Map<String, Map<String, String>> lib, Map<String, Map<String, String>> fin, Path gen) throws IOException {
    int missing = 0;
    StringBuilder sb = new StringBuilder("package " + pkg + ";\n\n// generated by tools/AndroidPrep.java from the AAR's R.txt with the app's final ids\npublic final class R {\n  private R() {}\n");
    for (Map.Entry<String, Map<String, String>> type : lib.entrySet()) {
      sb.append("  public static final class ").append(type.getKey()).append(" {\n    private ").append(type.getKey()).append("() {}\n");
      Map<String, String> f = fin.getOrDefault(type.getKey(), Map.of());
      for (String name : type.getValue().keySet()) {
        String kindAndValue = type.getValue().get(name);
        // Whether a field is an array is taken from the library's R.txt, not from the final table.
        boolean array = kindAndValue.startsWith("int[]");
        String v = f.get(name);
        // filterValues renamed unknown android: attrs inside declare-styleable, so the library's
        // "Foo_android_x" appears in the final table as "Foo_compat_android_x".
        if (v == null && type.getKey().equals("styleable")) v = f.get(name.replace("_android_", "_compat_android_"));
        // A symbol absent from the final table becomes 0 or an empty array and is counted for
        // main's log.
        if (v == null) { missing++; v = array ? "int[] { }" : "int 0"; }
        // Everything after the first space is kept, dropping the "int" or "int[]" kind: "int
        // 0x7f010000" gives "0x7f010000".
        String value = v.substring(v.indexOf(' ') + 1);
        if (array) sb.append("    public static final int[] ").append(name).append(" = ").append(value).append(";\n");
        else sb.append("    public static final int ").append(name).append(" = ").append(value).append(";\n");
      }
      sb.append("  }\n");
    }
    sb.append("}\n");
    // Package a.b.c is written to gen/a/b/c/R.java, replacing an R.java already written there.
    Path out = gen.resolve(pkg.replace('.', '/')).resolve("R.java");
    Files.createDirectories(out.getParent());
    Files.writeString(out, sb.toString());
    return missing;
  }

  // ---------------------------------------------------------------- utilities
  static void run(List<String> cmd, Path logFile) throws Exception {
    // stdout and stderr both go to the log file, so nothing of a successful run reaches the
    // console.
    Process p = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(logFile.toFile()).start();
    int rc = p.waitFor();
    if (rc != 0) {
      List<String> lines = Files.readAllLines(logFile);
      // Only the last 60 lines of the log are echoed. The exception names just the first two words
      // of the command, e.g. "aapt package failed (rc=1)".
      for (String l : lines.subList(Math.max(0, lines.size() - 60), lines.size())) System.out.println("  " + l);
      throw new RuntimeException(cmd.get(0) + " " + cmd.get(1) + " failed (rc=" + rc + "), see " + logFile);
    }
  }

  static void unzip(Path zip, Path dest) throws IOException {
    try (ZipInputStream z = new ZipInputStream(new BufferedInputStream(Files.newInputStream(zip)))) {
      for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
        // Directory entries are skipped because each file creates its own parent folders.
        if (e.isDirectory()) continue;
        Path o = dest.resolve(e.getName()).normalize();
        // An entry whose normalized path leaves dest, such as "../x", is skipped.
        if (!o.startsWith(dest)) continue;
        Files.createDirectories(o.getParent());
        Files.copy(z, o, StandardCopyOption.REPLACE_EXISTING);
      }
    }
  }

  static void extractClasses(Path jar, Path out, String owner) throws IOException {
    try (ZipInputStream z = new ZipInputStream(new BufferedInputStream(Files.newInputStream(jar)))) {
      for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
        String n = e.getName();
        // Jar manifests, module-info.class and signature files (.SF, .RSA, .DSA) are never copied
        // into the shared class folder.
        if (e.isDirectory() || n.equals("META-INF/MANIFEST.MF") || n.endsWith("module-info.class") || n.matches("META-INF/.*\\.(SF|RSA|DSA)")) continue;
        // For owner "core-1.0", the entry "META-INF/core_release.kotlin_module" becomes
        // "META-INF/core-1.0__core_release.kotlin_module". Any "/" in a nested path becomes "_".
        if (n.startsWith("META-INF/") && n.endsWith(".kotlin_module")) n = "META-INF/" + owner + "__" + n.substring(9).replace('/', '_');
        Path o = out.resolve(n).normalize();
        if (!o.startsWith(out)) continue;
        Files.createDirectories(o.getParent());
        Files.copy(z, o, StandardCopyOption.REPLACE_EXISTING);
      }
    }
  }

  static void deleteTree(Path p) throws IOException {
    if (!Files.exists(p)) return;
    // Reverse order puts every child before its parent, so each folder is already empty when it is
    // deleted.
    try (Stream<Path> s = Files.walk(p)) { for (Path x : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(x); }
  }

  static DocumentBuilder builder() throws Exception {
    DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
    // Without namespace awareness, prefixed names such as "android:name" and "tools:node" are
    // matched as plain strings by getAttribute and by the prefix checks in stripTools.
    f.setNamespaceAware(false);
    return f.newDocumentBuilder();
  }
  static Document parse(Path p) throws Exception { return builder().parse(p.toFile()); }
  static Document parseString(String s) throws Exception { return builder().parse(new ByteArrayInputStream(s.getBytes(StandardCharsets.UTF_8))); }
  static String serialize(Document d) throws Exception {
    Transformer t = TransformerFactory.newInstance().newTransformer();
    t.setOutputProperty(OutputKeys.ENCODING, "utf-8");
    StringWriter w = new StringWriter();
    t.transform(new DOMSource(d), new StreamResult(w));
    return w.toString();
  }
  static List<Element> children(Element e) {
    List<Element> l = new ArrayList<>();
    // Only element nodes are collected, into a new list, so callers may remove or replace children
    // of e while looping over the result.
    for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) if (n instanceof Element) l.add((Element) n);
    return l;
  }
}
