/*
 * Returns one shared KeyValueCacheUtil, which is created on the first call.
 */
package oracle.cloud.adapter.common.api.util;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import oracle.cloud.adapter.common.CommonConstants;

public class KeyValueCacheFactory
{
  private static KeyValueCacheUtil INSTANCE;

  public static KeyValueCacheUtil getInstance() {
    // Boolean.valueOf is true only for the text true, ignoring case, and an unset property means
    // false.
    boolean kubernetes_env = Boolean.valueOf(System.getProperty(CommonConstants.KUBERNETES_ENV));
    // Loads the Kubernetes-backed implementation by name, and any reflection failure is swallowed
    // so the no-op default is used. Once INSTANCE is set, later calls return it even if the
    // property changes.
    if(kubernetes_env && INSTANCE ==null) {
      try
      {
        Class cacheClass = Class.forName("oracle.cloud.adapter.utils.KeyValueStoreCacheImpl");
        Constructor declaredConstructor = cacheClass.getDeclaredConstructor();
        declaredConstructor.setAccessible(true);
        INSTANCE = (KeyValueCacheUtil) declaredConstructor.newInstance();
      }
      catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InstantiationException | InvocationTargetException e) { }
    }
    if (INSTANCE == null)
    {
      INSTANCE = new DefaultKeyValueCacheUtil();
    }
    return INSTANCE;
  }
}
