/*
 * Packs single compiled classes into jars in a temp folder and runs CloudAdapterArchiveScan over
 * folders, single files and input maps. The rules are either given as text or left to the
 * defaults. A rule line holds a level (FAILURE, WARNING or HINT), a class or class#method, and a
 * message. The tests check per-file counts, the overall status and the report contents. Reports go
 * under java.io.tmpdir, which is pointed at a temp folder before each test and restored afterwards
 * together with the scan's static flags, because both are global.
 */
package oracle.cloud.adapter.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 8: scanning adapter archives against rules. */
class CloudAdapterArchiveScanTest {

    /** Packed into the archives only: what their classes refer to is what the scan looks at. */
    static class Clean {
        /**
         * Math.max matches the HINT rule, so this archive passes with exactly one hint.
         */
        int larger(int a, int b) {
            return Math.max(a, b);
        }
    }

    /**
     * Never executed, only scanned; it refers to ProcessBuilder, Thread.sleep and System.exit.
     */
    static class Forbidden {
        void start() throws Exception {
            new ProcessBuilder("true").start();
            Thread.sleep(1);
        }

        void quit() {
            System.exit(1);
        }
    }

    /**
     * ProcessBuilder fails and Thread#sleep warns, while System#exit is not listed at all. With
     * these rules exit goes unreported, whereas the default rules report it as a failure.
     */
    private static final String RULES = "# test rules\n"
        + "FAILURE java.lang.ProcessBuilder no processes\n"
        + "WARNING java.lang.Thread#sleep no sleeping\n"
        + "HINT java.lang.Math maths\n";

    @TempDir
    Path dir;
    private String tmpdir;

    @BeforeEach
    void reportsIntoTempDir() throws Exception {
        tmpdir = System.getProperty("java.io.tmpdir");
        // Redirects report files into the test's temp folder; the test below compares against this
        // same property.
        System.setProperty("java.io.tmpdir", Files.createDirectory(dir.resolve("reports")).toString());
    }

    @AfterEach
    void restore() {
        System.setProperty("java.io.tmpdir", tmpdir);
        // The flags are static and are set by scans, so they are reset here to keep one test's
        // findings out of the next.
        CloudAdapterArchiveScan.warningFlag = false;
        CloudAdapterArchiveScan.failureFlag = false;
    }

    /**
     * The jar holds only the one class entry and no manifest.
     */
    private File jar(Path folder, String name, Class<?> cls) throws Exception {
        // For example, Clean becomes
        // "oracle/cloud/adapter/common/CloudAdapterArchiveScanTest$Clean.class".
        String entry = cls.getName().replace('.', '/') + ".class";
        File file = folder.resolve(name).toFile();
        try (JarOutputStream out = new JarOutputStream(Files.newOutputStream(file.toPath()));
             InputStream in = cls.getClassLoader().getResourceAsStream(entry)) {
            out.putNextEntry(new JarEntry(entry));
            in.transferTo(out);
        }
        return file;
    }

    private static String report(CloudAdapterScanResult result) throws Exception {
        // Reads the report at the path the scan result names, decoded as UTF-8.
        return new String(Files.readAllBytes(Path.of(result.getReportFilePath())), StandardCharsets.UTF_8);
    }

    @Test
    void scansFolderAgainstRules() throws Exception {
        Path archives = Files.createDirectory(dir.resolve("archives"));
        File clean = jar(archives, "clean.jar", Clean.class);
        File bad = jar(archives, "bad.jar", Forbidden.class);
        // The scan also visits a file that is not an archive.
        Files.write(archives.resolve("notes.txt"), "not an archive".getBytes(StandardCharsets.UTF_8));

        Map<?, ?> results = CloudAdapterArchiveScan.scanFiles(archives.toFile(),
            new ByteArrayInputStream(RULES.getBytes(StandardCharsets.UTF_8)));

        // Three files plus the OVERALLSTATUS entry: results are keyed by absolute path, with one
        // extra key for the overall status.
        assertEquals(4, results.size());
        // One failed archive is enough to make the overall status FAILED.
        assertEquals(CloudAdapterArchiveScan.FAILED, results.get(CloudAdapterArchiveScan.OVERALLSTATUS));
        CloudAdapterScanResult good = (CloudAdapterScanResult) results.get(clean.getAbsolutePath());
        CloudAdapterScanResult failed = (CloudAdapterScanResult) results.get(bad.getAbsolutePath());
        CloudAdapterScanResult text = (CloudAdapterScanResult) results.get(archives.resolve("notes.txt").toString());
        assertEquals(CloudAdapterArchiveScan.PASSED, good.getStatus());
        assertEquals(CloudAdapterArchiveScan.FAILED, failed.getStatus());
        // The text file passes with no findings of any level.
        assertEquals(CloudAdapterArchiveScan.PASSED, text.getStatus());
        assertEquals(1, good.getNoOfHints());
        assertEquals(0, good.getNoOfFailures() + good.getNoOfWarnings());
        assertEquals(1, failed.getNoOfFailures());
        assertEquals(1, failed.getNoOfWarnings());
        assertEquals(0, text.getNoOfHints() + text.getNoOfWarnings() + text.getNoOfFailures());
        // The Thread#sleep warning also raises the static warning flag.
        assertTrue(CloudAdapterArchiveScan.warningFlag);

        // Each archive gets its own report file.
        assertNotEquals(good.getReportFilePath(), failed.getReportFilePath());
        String badReport = report(failed);
        assertTrue(badReport.contains("java.lang.ProcessBuilder") && badReport.contains("java.lang.Thread#sleep"),
            badReport);
        assertFalse(badReport.contains("java.lang.System#exit"), badReport);
        assertTrue(report(good).contains("java.lang.Math"));
    }

    @Test
    void defaultRulesAndGivenReportName() throws Exception {
        File bad = jar(dir, "bad.jar", Forbidden.class);
        CloudAdapterScanInput input = new CloudAdapterScanInput();
        input.setSourceFile(bad);
        // A relative report name is placed under java.io.tmpdir, as the assertion below shows.
        input.setReportFilePath("scan-report.txt");
        HashMap<String, Object> source = new HashMap<>();
        source.put(CloudAdapterArchiveScan.INPUT, input);

        Map<?, ?> results = CloudAdapterArchiveScan.scanFiles(source);
        CloudAdapterScanResult result = (CloudAdapterScanResult) results.get(bad.getAbsolutePath());
        assertEquals(CloudAdapterArchiveScan.FAILED, results.get(CloudAdapterArchiveScan.OVERALLSTATUS));
        // default rules: System#exit and ProcessBuilder fail, Thread#sleep is not listed
        assertEquals(2, result.getNoOfFailures());
        assertEquals(0, result.getNoOfWarnings());
        assertEquals(new File(System.getProperty("java.io.tmpdir"), "scan-report.txt").getPath(),
            result.getReportFilePath());
        assertTrue(report(result).contains("java.lang.System#exit"));

        // An empty folder yields an empty overall status rather than PASSED.
        Map<?, ?> none = CloudAdapterArchiveScan.scanFiles(Files.createDirectory(dir.resolve("empty")).toFile());
        assertEquals("", none.get(CloudAdapterArchiveScan.OVERALLSTATUS));
    }

    @Test
    void whatCannotBeScannedFailsAndEveryReportIsClosed() throws Exception {
        File clean = jar(dir, "clean.jar", Clean.class);
        // A file that does not exist makes the scan fail.
        assertEquals(CloudAdapterArchiveScan.FAILED,
            CloudAdapterArchiveScan.scanFiles(dir.resolve("missing.jar").toFile()).get(CloudAdapterArchiveScan.OVERALLSTATUS));
        // A rules line with an unknown level fails the scan.
        assertEquals(CloudAdapterArchiveScan.FAILED, CloudAdapterArchiveScan.scanFiles(clean,
            new ByteArrayInputStream("BOGUS x\n".getBytes(StandardCharsets.UTF_8))).get(CloudAdapterArchiveScan.OVERALLSTATUS));
        CloudAdapterScanInput input = new CloudAdapterScanInput();
        input.setSourceFile(clean);
        // A report path inside a folder that does not exist also fails the scan.
        input.setReportFilePath("no/such/folder/report.txt");
        HashMap<String, Object> source = new HashMap<>();
        source.put(CloudAdapterArchiveScan.INPUT, input);
        assertEquals(CloudAdapterArchiveScan.FAILED, CloudAdapterArchiveScan.scanFiles(source).get(CloudAdapterArchiveScan.OVERALLSTATUS));

        // Needs Linux's /proc; counting this process's open descriptors before and after a folder
        // scan shows that every stream and report opened during the scan was closed.
        File openFiles = new File("/proc/self/fd");
        int before = openFiles.list().length;
        CloudAdapterArchiveScan.scanFiles(dir.toFile());
        assertEquals(before, openFiles.list().length);
    }
}
