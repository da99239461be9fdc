/*
 * Checks that running HotFixScan as its own program rewrites the manifests in its working folder
 * and adds an Obsoleted-Library entry. The test copies the project's four manifest files into a
 * temporary folder and places empty jars under folders named after build-share paths. It then
 * starts HotFixScan in a child JVM whose working folder is that temporary folder. Afterwards every
 * manifest must keep its Class-Path. Only the operator manifest may name a.jar as obsoleted: a.jar
 * sits under the release folder and has no copy under the latest folder, while b.jar does.
 */
package ds.hotfix;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.jar.Manifest;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class HotFixScanTest {
    /**
     * The launcher of the JVM running the tests, so the child process uses the same runtime.
     */
    static final String JAVA = Paths.get(System.getProperty("java.home"), "bin", "java").toString();

    static String location(Class<?> type) throws Exception {
        // Going through toURI decodes escaped characters such as %20, so the result is a usable
        // file path to the folder or jar the class was loaded from.
        return new File(type.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
    }

    static void run(Path dir, String... command) throws Exception {
        // inheritIO sends the child's output to the test log, and waitFor blocks until the child
        // exits; any exit code other than 0 fails the test.
        Process process = new ProcessBuilder(command).directory(dir.toFile()).inheritIO().start();
        assertEquals(0, process.waitFor());
    }

    // A share folder of the build host, stood in for by a folder of that exact name.
    private static void jar(Path dir, String share, String name) throws Exception {
        Files.createDirectories(dir.resolve(share));
        // An empty file is enough here, since the assertions look only at file names.
        Files.write(dir.resolve(share).resolve(name), new byte[0]);
    }

    /**
     * JUnit creates a fresh folder for each test and deletes it afterwards.
     */
    @TempDir
    Path dir;

    @Test
    void scanWritesObsoletedLibrariesIntoTheManifests() throws Exception {
        Files.createDirectories(dir.resolve("Manifest"));
        String[] names = {"UserManifest.txt", "OperatorManifest.txt", "BLMGuiManifest.txt", "BillingGUIManifest.txt"};
        // The sources are read relative to the test's own working folder, and the scan edits only
        // the copies.
        for (String name : names)
            Files.copy(Paths.get("Manifest", name), dir.resolve("Manifest").resolve(name));
        jar(dir, "\\\\buildhost.example\\Latest\\Development\\14.2\\Release\\DS-System\\DS-Operator", "a.jar");
        jar(dir, "\\\\buildhost.example\\Latest\\Development\\14.2\\ServicePacks\\Hotfixes\\DS-Operator\\sub", "b.jar");
        jar(dir, "\\\\buildhost.example\\Latest\\Development\\Latest\\DS-System\\DS-Operator", "b.jar");

        // The child runs in dir, so the relative Manifest and share folders resolve to the
        // temporary copies.
        run(dir, JAVA, "-cp", location(HotFixScan.class), "ds.hotfix.HotFixScan");

        for (String name : names) {
            try (InputStream in = Files.newInputStream(dir.resolve("Manifest").resolve(name));
                    InputStream original = Files.newInputStream(Paths.get("Manifest", name))) {
                Manifest manifest = new Manifest(in);
                assertEquals(new Manifest(original).getMainAttributes().getValue("Class-Path"), manifest.getMainAttributes().getValue("Class-Path"));
                String obsoleted = manifest.getMainAttributes().getValue("Obsoleted-Library");
                // trim() throws if the attribute is absent, so all four manifests must gain the
                // attribute, even with an empty value.
                assertEquals(name.equals("OperatorManifest.txt") ? "a.jar" : "", obsoleted.trim());
            }
        }
        // Manifest parsing accepts either line ending, so the raw text is read to require CRLF
        // after the new entry.
        assertTrue(Files.readString(dir.resolve("Manifest/OperatorManifest.txt")).contains("Obsoleted-Library: a.jar\r\n"));
    }
}
