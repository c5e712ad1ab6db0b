// Build step run by the pom (maven-antrun-plugin): unpacks the AARs that Maven copied, runs the
// pre-AndroidX ones through Jetifier, puts their classes on the class path (target/classes),
// compiles the resources with aapt into R.java and resources.ap_, and writes Robolectric's test config.
// Usage: java -cp <jetifier classpath> tools/Prepare.java <basedir> <target dir>
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

public class Prepare {
    /**
     * Prefixes of AAR base names whose archives go through Jetifier before unpacking. For example,
     * "mvp-core.aar" gives the name "mvp-core", which starts with "mvp-".
     */
    static final List<String> JETIFY = List.of("mvp-", "OneSignal-", "facebook-core-", "af-android-sdk-", "expandabletextview-");
    /**
     * Packages that always get an R class. The set built from them also gains each
     * resource-bearing library's manifest package.
     */
    static final String[] APP_PACKAGES = {"tv.xtra.app", "ru.valvonex.adv", "ru.valvonex.player", "ru.valvonex.sdk"};

    public static void main(String[] args) throws Exception {
        Path base = Paths.get(args[0]), target = Paths.get(args[1]);
        Path aarFiles = target.resolve("aar-files"), aars = target.resolve("aars"), classes = target.resolve("classes");
        Files.createDirectories(classes);
        List<Path> resDirs = new ArrayList<>();
        // The TreeSet keeps the --extra-packages list sorted and without duplicates, so two
        // libraries sharing a package produce one entry.
        Set<String> packages = new TreeSet<>(Arrays.asList(APP_PACKAGES));
        List<Path> files = new ArrayList<>();
        try (DirectoryStream<Path> ds = Files.newDirectoryStream(aarFiles, "*.aar")) { ds.forEach(files::add); }
        // Sorting fixes the processing order. Since unzipClasses keeps the first copy of a class,
        // the alphabetically earliest archive wins any class conflict.
        Collections.sort(files);
        for (Path aar : files) {
            String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
            Path src = aar;
            if (JETIFY.stream().anyMatch(name::startsWith)) {
                Path out = target.resolve("jetified").resolve(aar.getFileName());
                // The jetified copy in target/jetified is reused if it already exists, so it must
                // be deleted to rerun the transform.
                if (!Files.exists(out)) {
                    Files.createDirectories(out.getParent());
                    Processor.Companion.createProcessor3(ConfigParser.INSTANCE.loadDefaultConfig(), false, false, false, false, false, null)
                            .transform2(Set.of(new FileMapping(aar.toFile(), out.toFile())), true, false);
                }
                src = out;
            }
            Path dir = aars.resolve(name);
            // aars/<name> also acts as a cache: once it exists, the archive is not unpacked again,
            // even if it changed.
            if (!Files.exists(dir)) unzip(src, dir);
            Path cj = dir.resolve("classes.jar");
            if (Files.exists(cj)) unzipClasses(cj, classes);
            Path libs = dir.resolve("libs");
            if (Files.isDirectory(libs)) try (DirectoryStream<Path> ds = Files.newDirectoryStream(libs, "*.jar")) { for (Path j : ds) unzipClasses(j, classes); }
            Path res = dir.resolve("res");
            // Empty res directories are skipped, so they add neither an -S argument nor a package.
            if (Files.isDirectory(res) && Files.list(res).findAny().isPresent()) {
                resDirs.add(res);
                // The package is the first package attribute found in the manifest text. A library
                // with resources must ship AndroidManifest.xml, or readString throws.
                Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(dir.resolve("AndroidManifest.xml")));
                if (m.find()) packages.add(m.group(1));
            }
        }
        Path gen = target.resolve("generated-sources/r");
        Files.createDirectories(gen);
        // -m creates package directories under the -J path. --auto-add-overlay lets overlay
        // directories add resources that the base lacks.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(), "-S", base.resolve("src/main/res").toString(), "-A", base.resolve("src/main/assets").toString()));
        // aapt gives earlier -S directories precedence, so the app's own resources override
        // library ones, and libraries follow the sorted order.
        for (Path r : resDirs) { cmd.add("-S"); cmd.add(r.toString()); }
        cmd.addAll(List.of("-I", "/usr/share/android-framework-res/framework-res.apk", "-J", gen.toString(),
                "--extra-packages", String.join(":", packages), "-F", target.resolve("resources.ap_").toString()));
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        // The merged output is read to the end before waitFor, so a full pipe cannot stall aapt.
        String out = new String(p.getInputStream().readAllBytes());
        // Prints every non-blank line except the repeated "nothing matches overlay file" warnings.
        for (String line : out.split("\n")) if (!line.contains("nothing matches overlay file") && !line.isBlank()) System.out.println(line);
        // A non-zero exit fails the build only after aapt's output has been shown.
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");
        // Robolectric reads this properties file from the test class path to find the resource
        // APK, the manifest and the R package.
        Path cfg = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(cfg.getParent());
        Files.writeString(cfg, "android_resource_apk=" + target.resolve("resources.ap_").toAbsolutePath() + "\n"
                + "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml").toAbsolutePath() + "\n"
                + "android_custom_package=ua.solletec.olltv\n");
    }

    static void unzip(Path zip, Path dir) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                // Entries are written under dir and replace existing files, so rerunning over a
                // partial directory overwrites it.
                Path out = dir.resolve(e.getName()).normalize();
                if (e.isDirectory()) { Files.createDirectories(out); continue; }
                Files.createDirectories(out.getParent());
                Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static void unzipClasses(Path jar, Path classes) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(jar))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                // META-INF entries are skipped so manifests and signature files from different
                // jars do not land in target/classes.
                if (e.isDirectory() || e.getName().startsWith("META-INF/")) continue;
                Path out = classes.resolve(e.getName()).normalize();
                // The first jar to supply a path wins. Later duplicates are left unread, and
                // getNextEntry skips past them.
                if (Files.exists(out)) continue;
                Files.createDirectories(out.getParent());
                Files.copy(in, out);
            }
        }
    }
}
