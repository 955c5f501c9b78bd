/*
 * Stores, reads and deletes serialized PersistentEntry objects, one file per key, inside a cache
 * subdirectory obtained from CommonUtils.getICSCacheDir. All three operations map the key through
 * entryFile, so they share one naming rule. Because the instance holds no state, an entry written
 * by one instance can be read or removed by another.
 */
package oracle.cloud.adapter.persistence.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import oracle.cloud.adapter.common.api.util.CommonUtils;
import oracle.cloud.adapter.persistence.model.PersistentEntry;

/**
 * Cache whose entries persist across instances: each key is one file of the serialized entry in
 * the adapter cache directory.
 */
public class PersistentEntryCache {

    private static final String CACHE_SUB_DIR = "persistentEntryCache";

    public void storeValue(String key, PersistentEntry entry) throws IOException {
        // FileOutputStream truncates an existing file, so storing under a key that already exists
        // replaces the earlier entry.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(entryFile(key)))) {
            out.writeObject(entry);
        }
    }

    /**
     * A key with no file yields null rather than an exception; a file holding some other type
     * fails with ClassCastException at the cast.
     */
    public PersistentEntry getValue(String key) throws IOException, ClassNotFoundException {
        File file = entryFile(key);
        if (!file.isFile()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return (PersistentEntry)in.readObject();
        }
    }

    public void removeValue(String key) throws IOException {
        File file = entryFile(key);
        // Removing a key that has no file is not an error; only a delete that fails on an existing
        // file throws.
        if (file.exists() && !file.delete()) {
            throw new IOException("Unable to delete cache entry " + file);
        }
    }

    private File entryFile(String key) throws IOException {
        // URL-encoding keeps each key a single file name: "a/b c" becomes "a%2Fb+c" instead of a
        // subdirectory path.
        return new File(CommonUtils.getICSCacheDir(CACHE_SUB_DIR), URLEncoder.encode(key, StandardCharsets.UTF_8.name()));
    }
}
