/*
 * Declares a cache for connection artifacts with two parallel groups of methods, DT and RT. Each
 * group can cache a whole directory (given as a path or a File, with or without an explicit key),
 * store a single file as bytes, read a file, list files, delete one file or all files, and return
 * zip bytes for a key. getCacheKey turns a connection ID into a key.
 */
package oracle.cloud.adapter.common.api.util;

import java.io.File;
import java.util.List;
import java.util.Optional;

public interface KeyValueCacheUtil {

    /*Generates cache key*/
    String getCacheKey(String connectionID);

    void cacheDTArtifacts(String dirToCache);

    void cacheDTArtifacts(String cacheKey, String dirToCache);

    void cacheDTArtifacts(File dirToCache);

    void cacheDTArtifacts(String cacheKey, File dirToCache);

    void cacheDTFile(String cacheKey, String fileName, byte[] fileContent);

    Optional<byte[]> getDTFile(String cacheKey, String fileName);

    List<String> getDTFileList(String cacheKey);

    void deleteDTFile(String cacheKey, String fileName);

    void deleteDTFiles(String cacheKey);

    Optional<byte[]> getDTZipFile(String cacheKey);

    void cacheRTArtifacts(String dirToCache);

    void cacheRTArtifacts(String cacheKey, String dirToCache);

    void cacheRTArtifacts(File dirToCache);

    void cacheRTArtifacts(String cacheKey, File dirToCache);

    Optional<byte[]> getRTFile(String cacheKey, String fileName);

    List<String> getRTFileList(String cacheKey);

    void deleteRTFile(String cacheKey, String fileName);

    void deleteRTFiles(String cacheKey);

    void cacheRTFile(String cacheKey, String fileName, byte[] fileContent);

    Optional<byte[]> getRTZipFile(String cacheKey);
}
