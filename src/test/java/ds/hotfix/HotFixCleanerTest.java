/*
 * Tests HotFixCleaner.cleanObsoleteFiles against settings files in a temporary directory. The
 * first test packs the project's classes into a jar whose manifest adds an Obsoleted-Library list,
 * runs this class's main in a separate JVM through HotFixScanTest.run, and then checks which jars
 * remain and what the HotFix section holds. The other two tests call the cleaner in process, once
 * for a version change and once for an install with nothing to clean.
 */
package ds.hotfix;

import static org.junit.jupiter.api.Assertions.*;

import ds.util.IniSections;
import ds.util.SettingsFile;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class HotFixCleanerTest {
    @TempDir
    Path dir;

    /** The program that runs the clean from the jar: settings file, then version. */
    public static void main(String[] args) {
        // The child JVM's arguments are the settings file path followed by the version.
        HotFixCleaner.cleanObsoleteFiles(new SettingsFile(args[0]), args[1]);
    }

    private SettingsFile settings(String text) throws Exception {
        // The given text is written to settings.ini and then opened, so the cleaner sees exactly
        // that text.
        return new SettingsFile(Files.writeString(dir.resolve("settings.ini"), text).toString());
    }

    private static Manifest operatorManifest() throws Exception {
        // The path is relative, so the tests need the project root as their working directory.
        try (InputStream in = Files.newInputStream(Paths.get("Manifest/OperatorManifest.txt"))) {
            return new Manifest(in);
        }
    }

    /** The project's classes in a jar whose manifest is Manifest/OperatorManifest.txt plus the given obsoleted jars. */
    private Path operatorJar(String obsoleted) throws Exception {
        Manifest manifest = operatorManifest();
        // The attribute's value is a space-separated list of jar names.
        manifest.getMainAttributes().put(new Attributes.Name("Obsoleted-Library"), obsoleted);
        Path classes = Paths.get(HotFixScanTest.location(HotFixCleaner.class));
        Path jar = dir.resolve("operator.jar");
        try (JarOutputStream out = new JarOutputStream(Files.newOutputStream(jar), manifest);
                Stream<Path> files = Files.walk(classes)) {
            // The cast turns the stream into an Iterable so it can drive the for-each loop, while
            // try-with-resources closes it.
            for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                // Jar entry names need forward slashes, so separators are replaced after the path
                // is made relative to the class root.
                out.putNextEntry(new JarEntry(classes.relativize(file).toString().replace('\\', '/')));
                Files.copy(file, out);
            }
        }
        return jar;
    }

    @Test
    void cleanFromTheJarDeletesObsoletedLibrariesOnly() throws Exception {
        // kept is the first Class-Path entry. Listing it among the obsoleted jars checks that a
        // library still on the class path is not deleted.
        String kept = operatorManifest().getMainAttributes().getValue("Class-Path").split(" ")[0];
        Path jar = operatorJar("old1.jar " + kept + " old2.jar");
        for (String name : new String[] {"old1.jar", "old2.jar", kept})
            Files.write(dir.resolve(name), new byte[0]);
        // next_clean_time is in the past, so the clean is due, and app_version matches the "V"
        // passed to main.
        settings("[HotFix]\napp_version=V\nneed_clean_obsoleted=true\nnext_clean_time=2000-01-01 00:00:00\n");

        // The child's class path holds the jar for the cleaner and the test classes for this main.
        String classPath = jar + java.io.File.pathSeparator + HotFixScanTest.location(HotFixCleanerTest.class);
        HotFixScanTest.run(dir, HotFixScanTest.JAVA, "-cp", classPath, "ds.hotfix.HotFixCleanerTest", "settings.ini", "V");

        assertFalse(Files.exists(dir.resolve("old1.jar")));
        assertFalse(Files.exists(dir.resolve("old2.jar")));
        assertTrue(Files.exists(dir.resolve(kept)));
        IniSections after = settings(Files.readString(dir.resolve("settings.ini"))).sections;
        // After a clean, the flag is false, the version is unchanged, prev_clean_time is recorded
        // and next_clean_time is removed.
        assertEquals("false", after.getValue("HotFix", "need_clean_obsoleted", ""));
        assertEquals("V", after.getValue("HotFix", "app_version", ""));
        assertFalse(after.getValue("HotFix", "prev_clean_time", "").isEmpty());
        assertNull(after.getValue("HotFix", "next_clean_time", null));
    }

    @Test
    void newVersionOnlyRecordsItselfAndWaitsFourteenDays() throws Exception {
        // The recorded version 1 differs from 2, so the cleaner is expected to record the new
        // version and schedule a clean instead of cleaning.
        HotFixCleaner.cleanObsoleteFiles(settings("[HotFix]\napp_version=1\nneed_clean_obsoleted=false\n"), "2");

        IniSections after = new SettingsFile(dir.resolve("settings.ini").toString()).sections;
        assertEquals("2", after.getValue("HotFix", "app_version", ""));
        assertEquals("true", after.getValue("HotFix", "need_clean_obsoleted", ""));
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long wait = format.parse(after.getValue("HotFix", "next_clean_time", "")).getTime() - new Date().getTime();
        // The wait is rounded to whole hours so that the seconds between writing and reading do
        // not matter. 14 × 24 = 336 hours.
        assertEquals(14 * 24, Math.round(wait / 3_600_000.0));
    }

    @Test
    void noNeedToCleanFinishesAtOnce() throws Exception {
        // The text ends with a blank line, exactly as IniSections.toString writes one section. An
        // unchanged file therefore shows that nothing was written or that it was rewritten
        // identically.
        String text = "[HotFix]\napp_version=2\nneed_clean_obsoleted=false\n\n";
        HotFixCleaner.cleanObsoleteFiles(settings(text), "2");
        // isFinished is expected to be true as soon as the call returns.
        assertTrue(HotFixCleaner.isFinished());
        assertEquals(text, Files.readString(dir.resolve("settings.ini")));
    }
}
