/*
 * Stores, reads and removes values in a persistent cache that is reached only by reflection on
 * class names. Each call builds a new cache object through its no-argument constructor. Stored
 * values are wrapped in an entry object, and reads unwrap it through the entry's getValue.
 * Reflection and invocation errors propagate to the caller.
 */
package oracle.cloud.adapter.common.api.util;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class PersistentCacheUtil
{

  private static final String PERSISTENT_ENTRY_CACHE_CN = "oracle.cloud.adapter.persistence.util.PersistentEntryCache";
  private static final String PERSISTENT_ENTRY_CN = "oracle.cloud.adapter.persistence.model.PersistentEntry";
  private static final String PERSISTENT_METHOD_STORE = "storeValue";
  private static final String PERSISTENT_METHOD_GET = "getValue";
  private static final String PERSISTENT_METHOD_REMOVE = "removeValue";
  private static final String PERSISTENT_ENTRY_METHOD_GET = "getValue";

  public static <T> void storeValue(String key, T value) throws Exception
  {
    Object cacheObject = getCacheObject();
    Object entryObject = getEntryObject(value);
    // getDeclaredMethod needs an exact match, so the cache class itself must declare storeValue
    // taking a String and the entry's exact runtime class.
    Method method = cacheObject.getClass().getDeclaredMethod(PERSISTENT_METHOD_STORE, String.class, entryObject.getClass());
    method.invoke(cacheObject, key, entryObject);
  }

  public static <T> T getValue(String key) throws Exception
  {
    Object cacheObject = getCacheObject();
    Method method = cacheObject.getClass().getDeclaredMethod(PERSISTENT_METHOD_GET, String.class);
    Object entryObject = method.invoke(cacheObject, key);
    // A null entry from the cache gives null without any unwrapping.
    Object value =  null != entryObject ? getEntryValueObject(entryObject) : null;
    // This is an unchecked cast, so a wrong T surfaces as a ClassCastException where the caller
    // uses the result.
    return (T) value;
  }

  public static <T> void deleteValue(String key) throws Exception
  {
    Object cacheObject = getCacheObject();
    Method method = cacheObject.getClass().getDeclaredMethod(PERSISTENT_METHOD_REMOVE, String.class);
    method.invoke(cacheObject, key);
  }

  private static Object getCacheObject() throws Exception
  {
    // Only constructors are made accessible, while storeValue, getValue and removeValue are
    // invoked as they are, so they must be accessible from here.
    Class cacheClass = Class.forName(PERSISTENT_ENTRY_CACHE_CN);
    Constructor declaredConstructor = cacheClass.getDeclaredConstructor();
    declaredConstructor.setAccessible(true);
    return declaredConstructor.newInstance();
  }

  private static Object getEntryObject(Object value) throws Exception
  {
    Class clazz = Class.forName(PERSISTENT_ENTRY_CN);
    Constructor declaredConstructor = clazz.getDeclaredConstructor(Object.class);
    declaredConstructor.setAccessible(true);
    return declaredConstructor.newInstance(value);
  }

  private static Object getEntryValueObject(Object entryObject) throws Exception
  {
    Method entryValueMethod = entryObject.getClass().getDeclaredMethod(PERSISTENT_ENTRY_METHOD_GET);
    Object value = null != entryObject ? entryValueMethod.invoke(entryObject) : null;
    return value;
  }
}
