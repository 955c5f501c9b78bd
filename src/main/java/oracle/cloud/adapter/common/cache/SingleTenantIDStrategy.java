/*
 * Supplies one fixed tenant ID, so every caller shares a single tenant.
 */
package oracle.cloud.adapter.common.cache;

public class SingleTenantIDStrategy implements TenantIDStrategy {

    public SingleTenantIDStrategy() {
        super();
    }

    @Override
    public String getTenantID() {
        return "";
    }
}
