/*
 * A fallback KeyValueCacheUtil that stores nothing: every cache and delete method has an empty
 * body, every lookup returns null, and getCacheKey hands back the connection ID as the key.
 * KeyValueCacheFactory returns this class whenever the Kubernetes cache implementation is not
 * enabled or cannot be loaded, so callers going through the factory must cope with null from its
 * getters.
 */
package oracle.cloud.adapter.common.api.util;

import java.io.File;
import java.util.List;
import java.util.Optional;

public class DefaultKeyValueCacheUtil implements KeyValueCacheUtil{

  File baseDir;

  /**
   * Identity mapping, so the key for connection c1 is c1 itself.
   */
  @Override public String getCacheKey(String connectionID) {
    return connectionID;
  }

  /**
   * Caching calls are accepted and discarded, so nothing cached here can be read back.
   */
  @Override public void cacheDTArtifacts(String dirToCache) {
  }

  @Override public void cacheDTArtifacts(String cacheKey, String dirToCache) {
  }

  @Override public void cacheDTArtifacts(File dirToCache) {
  }

  @Override public void cacheDTArtifacts(String cacheKey, File dirToCache) {
  }

  @Override public void cacheDTFile(String cacheKey, String fileName, byte[] fileContent) {
  }

  @Override public Optional<byte[]> getDTFile(String cacheKey, String fileName) {
    return null;
  }

  @Override public List<String> getDTFileList(String cacheKey) {
    return null;
  }

  @Override public void deleteDTFile(String cacheKey, String fileName) {
  }

  @Override public void deleteDTFiles(String cacheKey) {
  }

  @Override public Optional<byte[]> getDTZipFile(String cacheKey) {
    return null;
  }

  @Override public void cacheRTArtifacts(String dirToCache) {
  }

  @Override public void cacheRTArtifacts(File dirToCache) {
  }

  @Override public void cacheRTArtifacts(String cacheKey, String dirToCache) {
  }

  @Override public void cacheRTArtifacts(String cacheKey, File dirToCache) {
  }

  @Override public Optional<byte[]> getRTFile(String cacheKey, String fileName) {
    return null;
  }

  @Override public List<String> getRTFileList(String cacheKey) {
    return null;
  }

  @Override public void deleteRTFile(String cacheKey, String fileName) {
  }

  @Override public void deleteRTFiles(String cacheKey) {
  }

  @Override public void cacheRTFile(String cacheKey, String fileName, byte[] fileContent) {
  }

  @Override public Optional<byte[]> getRTZipFile(String cacheKey) {
    return null;
  }
}
