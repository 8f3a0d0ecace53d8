/*
 * Prepares an Android build for Maven: main checks that aapt and the framework resources exist,
 * then unpack extracts each AAR of the main and test sets and merges its classes.jar into the
 * matching classes directory, and for the main set only it also gathers each non-empty res
 * directory with its manifest package. These directories and packages feed one aapt package run
 * that writes R sources and resources.ap_, and the process exits with aapt's status.
 */
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Build helper run by Maven at generate-sources: unpacks the AndroidX/library AARs, puts their
 * classes on the class paths and makes R with Debian's aapt from the app's res and the libraries'.
 * Usage: java tools/AndroidPrep.java BUILD_DIR BASE_DIR
 */
public class AndroidPrep {
    public static void main(String[] args) throws Exception {
        Path build = Path.of(args[0]);
        Path base = Path.of(args[1]);
        Path frameworkRes = Path.of("/usr/share/android-framework-res/framework-res.apk");
        // Exit code 2 stops the build before anything is unpacked when either file is absent.
        if (!Files.exists(Path.of("/usr/bin/aapt")) || !Files.exists(frameworkRes)) {
            System.err.println("aapt or framework-res missing: apt-get install aapt android-framework-res");
            System.exit(2);
        }
        List<String> resDirs = new ArrayList<>();
        List<String> packages = new ArrayList<>();
        unpack(build.resolve("aar-files/main"), build.resolve("aar"), build.resolve("classes"), resDirs, packages);
        // Test AARs pass null lists, so their resources never reach aapt; only their classes are
        // merged into test-classes.
        unpack(build.resolve("aar-files/test"), build.resolve("aar-test"), build.resolve("test-classes"), null, null);
        Path rDir = build.resolve("generated-sources/r");
        Files.createDirectories(rDir);
        // With -m and -J, aapt writes R sources under generated-sources/r, and --auto-add-overlay
        // lets library res directories add resources that the app's res lacks.
        List<String> cmd = new ArrayList<>(Arrays.asList("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(), "-I", frameworkRes.toString(),
                "-J", rDir.toString(), "-F", build.resolve("resources.ap_").toString(),
                "-S", base.resolve("src/main/res").toString()));
        if (Files.isDirectory(base.resolve("src/main/assets"))) {
            cmd.addAll(Arrays.asList("-A", base.resolve("src/main/assets").toString()));
        }
        for (String res : resDirs) {
            cmd.addAll(Arrays.asList("-S", res));
        }
        // aapt emits an R class for each library package too; with packages x and y the value is
        // "x:y".
        cmd.addAll(Arrays.asList("--extra-packages", String.join(":", packages)));
        // inheritIO sends aapt's output to the Maven log, and waitFor blocks until aapt ends.
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        System.exit(p.waitFor());
    }

    /** Unzips each AAR, copies its classes.jar entries into classesDir and collects its res. */
    static void unpack(Path aarFiles, Path outDir, Path classesDir, List<String> resDirs, List<String> packages)
            throws IOException {
        // listFiles returns null when the directory does not exist, which is treated as no AARs.
        File[] aars = aarFiles.toFile().listFiles((d, n) -> n.endsWith(".aar"));
        if (aars == null) {
            return;
        }
        // Sorting fixes the unpack order, so when two AARs hold the same class file, the one later
        // in sort order overwrites the earlier copy.
        Arrays.sort(aars);
        Pattern pkg = Pattern.compile("package=\"([^\"]+)\"");
        for (File aar : aars) {
            Path dir = outDir.resolve(aar.getName().replace(".aar", ""));
            unzip(Files.newInputStream(aar.toPath()), dir);
            Path jar = dir.resolve("classes.jar");
            if (Files.exists(jar)) {
                unzip(Files.newInputStream(jar), classesDir);
            }
            Path res = dir.resolve("res");
            // An AAR whose manifest has no package attribute adds neither res nor package, which
            // keeps both lists the same length and in step.
            if (resDirs != null && Files.isDirectory(res) && res.toFile().list().length > 0) {
                Matcher m = pkg.matcher(Files.readString(dir.resolve("AndroidManifest.xml")));
                if (m.find()) {
                    resDirs.add(res.toString());
                    packages.add(m.group(1));
                }
            }
        }
    }

    static void unzip(InputStream in, Path target) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(in)) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                // normalize plus startsWith keeps each entry inside target; an entry such as
                // "../x" resolves outside and is skipped.
                Path out = target.resolve(e.getName()).normalize();
                if (!out.startsWith(target) || e.getName().startsWith("META-INF")) {
                    continue;
                }
                if (e.isDirectory()) {
                    Files.createDirectories(out);
                } else {
                    Files.createDirectories(out.getParent());
                    // REPLACE_EXISTING lets a re-run or a later jar with the same entry overwrite
                    // the file; copy reads only the current entry from the zip stream.
                    Files.copy(zip, out, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }
}
