package oracle.cloud.adapter.common.cache;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import oracle.cloud.adapter.common.api.util.CommonUtils;

/**
 * Process-wide registry of named caches, split by the tenant ID that CommonUtils reports for the
 * current caller.
 */
public class MultiTenantCacheManager {

        private static Map<String, Map<String, Object>> cacheMaps = new ConcurrentHashMap<String, Map<String, Object>>();
        
        /**
         * @param cacheName name of the cache to use
         * @param cacheType class type to cast return value
         * @return cache named cacheName for the current tenant or null if we
         * couldn't find a tenant specific cache by that name
         */
        public static <T> T getCache(final String cacheName,
                                     final Class<T> cacheType) {

            // first check for tenant specific cache
            String tenantID = CommonUtils.getTenantID();
            // A tenant that has never called setCache has no entry, so the lookup returns null
            // instead of an empty map.
            Map<String, Object> caches = cacheMaps.get(tenantID);
            if (caches == null) {
                return null;
            }
            
            Object value = caches.get(cacheName);
            if (value != null) { // only if it exists for this tenant
                // Throws ClassCastException if the stored object is not a cacheType.
                return cacheType.cast(value);
            }
            
            // give up and return null
            return null;
        }

        public static void setCache(final String name, final Object value) {

            String tenantID = CommonUtils.getTenantID();
            // The tenant's map is created on its first write. A later value under the same name
            // replaces the earlier one.
            Map<String, Object> caches = cacheMaps.get(tenantID);
            if (caches == null) {
                // Created atomically and synchronized, as threads of one tenant share the map.
                caches = cacheMaps.computeIfAbsent(tenantID, id -> Collections.synchronizedMap(new HashMap<String, Object>()));
            }
            caches.put(name, value);
        }
}
