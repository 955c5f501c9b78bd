/*
 * Checks where scratch, cache and temp folders are placed, either under domain.home/ics_scratch or
 * in folders a named storage handler supplies, and how they are removed. It also checks that unzip
 * keeps entries inside the target folder. restore() clears domain.home and puts back the handler
 * name each test may change.
 */
package oracle.cloud.adapter.common.api.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Path;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ScratchFilesTest {

    @TempDir
    Path tmp;

    private final String handler = CommonUtils.getStorageHandlerClassName();

    /** A storage handler as the runtime names it: an enum whose first constant gives the folders. */
    public enum Storage {
        INSTANCE;
        static String base;

        public String getICSCacheFolder() {
            return base + "/cache";
        }

        public String getICSTmpFolder() {
            return base + "/tmp";
        }
    }

    @AfterEach
    void restore() {
        System.clearProperty("domain.home");
        CommonUtils.setStorageHandlerClassName(handler);
    }

    @Test
    void scratchFoldersUnderDomainHomeOrTheStorageHandler() throws IOException {
        System.setProperty("domain.home", tmp.toString());
        File scratch = tmp.resolve("ics_scratch").toFile();
        // The scratch dir is domain.home/ics_scratch, given as an absolute path.
        assertEquals(scratch.getAbsolutePath(), CommonUtils.getDomainHomeBasedScratchDir());
        assertEquals(new File(scratch, "c"), CommonUtils.getICSCacheDir("c"));
        // getICSTmpDir nests its arguments as subfolders and creates them.
        File nested = CommonUtils.getICSTmpDir("p", "q");
        assertTrue(nested.isDirectory() && nested.equals(new File(new File(scratch, "p"), "q")));
        new File(nested, "f.txt").createNewFile();
        // Removing p takes its nested folder and file with it.
        CommonUtils.deleteICSTmpDir("p");
        assertFalse(new File(scratch, "p").exists());

        Storage.base = tmp.toString();
        CommonUtils.setStorageHandlerClassName(Storage.class.getName());
        // With the handler set, cache dirs go under its cache folder and temp dirs under its tmp
        // folder.
        assertEquals(tmp.resolve("cache").resolve("x").toFile(), CommonUtils.getICSCacheDir("x"));
        assertTrue(CommonUtils.getICSTmpDir("y").isDirectory());
        assertTrue(CommonUtils.deleteDir(tmp.resolve("tmp").toFile()));

        // A domain.home that does not exist yields no scratch dir.
        System.setProperty("domain.home", tmp.resolve("missing").toString());
        assertNull(CommonUtils.getDomainHomeBasedScratchDir());
    }

    /**
     * Names ending in / become directory entries with no data. Each file entry holds its own name,
     * so content checks can compare against the path.
     */
    private File zip(String... entries) throws IOException {
        File file = File.createTempFile("zip", ".zip", tmp.toFile());
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            for (String name : entries) {
                out.putNextEntry(new ZipEntry(name));
                if (!name.endsWith("/")) {
                    out.write(name.getBytes("UTF-8"));
                }
            }
        }
        return file;
    }

    @Test
    void unzipWritesEntriesInsideTheTargetOnly() throws IOException {
        File target = tmp.resolve("out").toFile();
        CommonUtils.unzip(zip("a.txt", "d/", "d/e/b.txt"), target);
        assertArrayEquals("d/e/b.txt".getBytes("UTF-8"), CommonUtils.readIntoByteArray(new File(target, "d/e/b.txt")));
        assertEquals("a.txt", new String(CommonUtils.readIntoByteArray(new File(target, "a.txt")), "UTF-8"));

        // An entry that climbs out with ../ is refused with a message mentioning outside, and
        // nothing lands beside the target.
        IOException outside = assertThrows(IOException.class, () -> CommonUtils.unzip(zip("ok.txt", "../evil.txt"), target));
        assertTrue(outside.getMessage().contains("outside"));
        assertFalse(tmp.resolve("evil.txt").toFile().exists());
        // A zip with no entries and a read of a missing file both throw IOException.
        assertThrows(IOException.class, () -> CommonUtils.unzip(zip(), target));
        assertThrows(IOException.class, () -> CommonUtils.readIntoByteArray(new File(target, "none")));
    }
}
