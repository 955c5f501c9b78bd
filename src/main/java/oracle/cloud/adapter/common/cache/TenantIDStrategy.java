/*
 * Returns the tenant ID string used to pick per-tenant state.
 */
package oracle.cloud.adapter.common.cache;

public interface TenantIDStrategy {
    String getTenantID();    
}
