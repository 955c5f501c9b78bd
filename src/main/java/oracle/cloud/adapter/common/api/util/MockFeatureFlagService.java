/*
 * Reports every feature as enabled, whatever ID is given.
 */
package oracle.cloud.adapter.common.api.util;

public class MockFeatureFlagService {
    public static boolean isFeatureEnabled(String featureID){
        return true;
    }
}
