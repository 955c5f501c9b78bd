/*
 * Exercises three caches: a soft map whose entries expire after a time limit, the key-value cache
 * chosen by a factory, and a disk-backed entry cache rooted at the domain.home property. Each test
 * that changes a system property saves the old value first and restores it in a finally block, so
 * later tests see the JVM as it was.
 */
package oracle.cloud.adapter.common.api.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import oracle.cloud.adapter.persistence.util.PersistentEntryCache;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CachesTest {

    @Test
    void expirableSoftHashMapDropsEntriesAfterTheirTtl() throws Exception {
        // The TTL is 2000 ms. The sleeps below make a timeline: a and b are put at about 0 ms and
        // a is put again at about 1000 ms. So at about 2100 ms only b has expired, and a lives
        // until about 3000 ms.
        ExpirableSoftHashMap<String, Integer> map = new ExpirableSoftHashMap<>(2000);
        map.put("a", 1);
        map.put("b", 2);
        assertEquals(2, map.size());
        // A fresh String instance shows that lookup goes by equals, not by identity.
        assertEquals(Integer.valueOf(1), map.get(new String("a")));
        Thread.sleep(1000);
        // Putting a again returns its old value and restarts a's clock.
        assertEquals(Integer.valueOf(1), map.put("a", 10));
        Thread.sleep(1100);
        // The expired b still counts for containsKey while size already leaves it out. Only the
        // get below drops it, after which containsKey turns false.
        assertTrue(map.containsKey("b"));
        assertEquals(1, map.size());
        assertNull(map.get("b"));
        assertFalse(map.containsKey("b"));
        assertEquals(Integer.valueOf(10), map.get("a"));
        Thread.sleep(1000);
        assertNull(map.get("a"));
        assertEquals(0, map.size());
        assertThrows(NullPointerException.class, () -> map.put(null, 3));

        map.put("c", 3);
        map.remove("c");
        assertNull(map.get("c"));
    }

    @Test
    void keyValueCacheFactoryFallsBackToTheDefault() {
        String before = System.getProperty("KUBERNETES_ENV");
        System.setProperty("KUBERNETES_ENV", "true");
        try {
            KeyValueCacheUtil cache = KeyValueCacheFactory.getInstance();
            assertInstanceOf(DefaultKeyValueCacheUtil.class, cache);
            // The factory hands back one shared instance, and the default cache returns the key
            // unchanged.
            assertSame(cache, KeyValueCacheFactory.getInstance());
            assertEquals("conn1", cache.getCacheKey("conn1"));
            // The default cache keeps no file it is given, so the read below finds nothing.
            cache.cacheDTFile("conn1", "a.txt", new byte[] {1});
            assertNull(cache.getDTFile("conn1", "a.txt"));
        } finally {
            if (before == null) {
                System.clearProperty("KUBERNETES_ENV");
            } else {
                System.setProperty("KUBERNETES_ENV", before);
            }
        }
    }

    @Test
    void persistentCacheStoresReadsAndDeletesThroughNewInstances(@TempDir Path home) throws Exception {
        String before = System.getProperty("domain.home");
        System.setProperty("domain.home", home.toString());
        try {
            PersistentCacheUtil.storeValue("orders", new ArrayList<>(List.of("a", "b")));
            PersistentCacheUtil.storeValue("tenant/1 key", 42);
            assertEquals(List.of("a", "b"), PersistentCacheUtil.getValue("orders"));
            assertEquals(Integer.valueOf(42), PersistentCacheUtil.<Integer>getValue("tenant/1 key"));
            // A brand-new PersistentEntryCache sees the value, so entries live on disk under
            // ics_scratch/persistentEntryCache, one file per key. This holds even for a key with a
            // slash and a space.
            assertEquals(List.of("a", "b"), new PersistentEntryCache().getValue("orders").getValue());
            assertEquals(2, new File(home.toFile(), "ics_scratch/persistentEntryCache").list().length);

            PersistentCacheUtil.deleteValue("orders");
            assertNull(PersistentCacheUtil.getValue("orders"));
            // Deleting a key that is already gone must not throw.
            PersistentCacheUtil.deleteValue("orders");
            assertNull(PersistentCacheUtil.getValue("never stored"));
            assertEquals(Integer.valueOf(42), PersistentCacheUtil.<Integer>getValue("tenant/1 key"));
        } finally {
            if (before == null) {
                System.clearProperty("domain.home");
            } else {
                System.setProperty("domain.home", before);
            }
        }
    }
}
