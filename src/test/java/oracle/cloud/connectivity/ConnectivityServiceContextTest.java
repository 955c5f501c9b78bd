/*
 * Checks a per-thread request context. The holder binds a context to the current thread,
 * CommonUtils.getTenantID reads the tenant from the TenantIDStrategy stored in it, and
 * MultiTenantCacheManager files each named cache under that tenant. A tenant's cache entry can be
 * reached only while its context is set. So restore() switches to each tenant in turn to clear it,
 * then clears the system property and resets the holder, so no state leaks into later tests.
 */
package oracle.cloud.connectivity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import oracle.cloud.adapter.common.api.util.CommonUtils;
import oracle.cloud.adapter.common.cache.MultiTenantCacheManager;
import oracle.cloud.adapter.common.cache.TenantIDStrategy;

/** Job 3: the request context, its holder, the tenant ID and the tenant-split caches. */
class ConnectivityServiceContextTest {

    @AfterEach
    void restore() {
        // Removes the persistence-factory property that the first test sets.
        System.clearProperty(ConnectivityServiceContext.PERSISTENCE_FACTORY);
        // Each tenant's cache entry is cleared under that tenant's own context, because the
        // manager picks the entry by the current tenant.
        for (String tenant : new String[] {"t1", "t2"}) {
            ConnectivityServiceContextHolder.setContext(contextOf(tenant));
            MultiTenantCacheManager.setCache("test.orders", null);
        }
        // Reset comes last, so the test thread leaves with no context bound.
        ConnectivityServiceContextHolder.reset();
    }

    /**
     * Context with user "u-" plus the tenant, and a lambda strategy that always returns that
     * tenant.
     */
    private static ConnectivityServiceContext contextOf(String tenant) {
        ConnectivityServiceContext ctx = new ConnectivityServiceContext("u-" + tenant, Locale.FRENCH);
        ctx.setContextObject("tenantIDStrategy", (TenantIDStrategy) () -> tenant);
        return ctx;
    }

    @Test
    void contextCarriesTenantAndCachesSplitByTenant() throws Exception {
        // Only the no-arg constructor picks up the system property; the two-arg one gives null, as
        // checked below.
        System.setProperty(ConnectivityServiceContext.PERSISTENCE_FACTORY, "pf.Factory");
        ConnectivityServiceContext plain = new ConnectivityServiceContext();
        assertEquals("pf.Factory", plain.getPersistenceFactory());
        assertNull(plain.getCurrentUserID());
        assertFalse(plain.isDeveloperMode());
        assertTrue(plain.isAdapterValidationEnabled());
        assertNull(new ConnectivityServiceContext("u", Locale.FRENCH).getPersistenceFactory());

        Map<String, String> t1Orders = new HashMap<>();
        ConnectivityServiceContextHolder.setContext(contextOf("t1"));
        assertEquals("t1", CommonUtils.getTenantID());
        // Stored under tenant t1, and read back as the same object.
        MultiTenantCacheManager.setCache("test.orders", t1Orders);
        assertSame(t1Orders, MultiTenantCacheManager.getCache("test.orders", Map.class));

        ConnectivityServiceContextHolder.setContext(contextOf("t2"));
        // Under t2 the same cache name has no entry yet.
        assertNull(MultiTenantCacheManager.getCache("test.orders", Map.class));
        MultiTenantCacheManager.setCache("test.orders", new HashMap<String, String>());
        // Switching back to t1 shows that t2's map did not replace t1's.
        ConnectivityServiceContextHolder.setContext(contextOf("t1"));
        assertSame(t1Orders, MultiTenantCacheManager.getCache("test.orders", Map.class));
        // Asking for a type the stored value does not have throws ClassCastException.
        assertThrows(ClassCastException.class, () -> MultiTenantCacheManager.getCache("test.orders", String.class));
    }

    @Test
    void holderIsPerThreadAndResets() throws Exception {
        ConnectivityServiceContext ctx = contextOf("t1");
        ConnectivityServiceContextHolder.setContext(ctx);
        AtomicReference<Object> seen = new AtomicReference<>("unset");
        // Another thread reads the holder while this thread has a context set; it sees null, so
        // contexts are per thread.
        Thread other = new Thread(() -> seen.set(ConnectivityServiceContextHolder.getContext()));
        other.start();
        // Waits at most 10 seconds for the other thread before checking what it saw.
        other.join(10000);
        assertNull(seen.get());
        assertSame(ctx, ConnectivityServiceContextHolder.getContext());

        // With the strategy removed, the tenant ID is the empty string, and it stays that way with
        // no context at all after reset.
        ctx.setContextObject("tenantIDStrategy", null);
        assertEquals("", CommonUtils.getTenantID());
        ConnectivityServiceContextHolder.reset();
        assertNull(ConnectivityServiceContextHolder.getContext());
        assertEquals("", CommonUtils.getTenantID());
    }
}
