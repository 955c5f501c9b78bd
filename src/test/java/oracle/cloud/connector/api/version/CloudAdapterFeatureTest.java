/*
 * Checks feature support looked up by version string. getInstance(null) returns one shared
 * instance that answers only SDK feature types. Passing an AdapterFeature adds answers for adapter
 * types while SDK types still work. Version compares part by part as numbers, and a null version
 * string never counts as supported.
 */
package oracle.cloud.connector.api.version;

import static oracle.cloud.connector.api.version.CloudAdapterSdkFeatureType.NEW_TEST_FEATURE;
import static oracle.cloud.connector.api.version.CloudAdapterSdkFeatureType.NEW_TEST_MINOR_FEATURE;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** Job 4: SDK feature support by version. */
class CloudAdapterFeatureTest {

    /**
     * Feature types the SDK does not know; only the adapter feature below answers them.
     */
    private enum Custom implements FeatureType { BULK, STREAMING }

    @Test
    void answersSdkAndAdapterFeaturesByVersion() {
        CloudAdapterFeature sdk = CloudAdapterFeature.getInstance(null);
        // Repeated calls with null return the same instance.
        assertSame(sdk, CloudAdapterFeature.getInstance(null));
        assertTrue(sdk.supported(CloudAdapterSdkFeatureType.VALIDATE_QUERY_PARAMS, "16.3.1"));
        assertTrue(sdk.supported(CloudAdapterSdkFeatureType.MVRP_RESOURCE_SLASH, "20.4.3"));
        assertFalse(sdk.supported(CloudAdapterSdkFeatureType.SOAP_ADAPTER_HEADER_SUPPORT, "1.0"));
        assertFalse(sdk.supported(CloudAdapterSdkFeatureType.VALIDATE_QUERY_PARAMS, null));
        // The SDK-only instance answers false for an adapter type.
        assertFalse(sdk.supported(Custom.BULK, "1.0"));

        AdapterFeature adapter = new AdapterFeature() {
            @Override
            public boolean supported(FeatureType type, Version version) {
                return type == Custom.BULK && version.compareTo(new Version("2.1")) >= 0;
            }

            @Override
            public String toString() {
                return "test.adapter.feature";
            }
        };
        CloudAdapterFeature forAdapter = CloudAdapterFeature.getInstance(adapter);
        assertTrue(forAdapter.supported(Custom.BULK, "2.1.0.1"));
        assertFalse(forAdapter.supported(Custom.BULK, "2.0.9"));
        assertFalse(forAdapter.supported(Custom.STREAMING, "3.0"));
        // A null version gives false without error, even for the adapter's own type.
        assertFalse(forAdapter.supported(Custom.BULK, null));
        // Adding an adapter feature keeps the SDK answers.
        assertTrue(forAdapter.supported(CloudAdapterSdkFeatureType.VALIDATE_QUERY_PARAMS, "16.3.1"));
    }

    @Test
    void versionsOrderNumericallyOverFourParts() {
        assertTrue(new Version("16.3.3.1").compareTo(new Version("16.3.3")) > 0);
        // Parts compare as numbers, not text: 10 > 9 decides before the longer version's extra
        // parts matter.
        assertTrue(new Version("16.10").compareTo(new Version("16.9.9.9")) > 0);
        // The third part (1 < 2) decides before the fourth is read.
        assertTrue(new Version("17.2.1.1").compareTo(new Version("17.2.2")) < 0);
        // A trailing .0 compares equal to the shorter form.
        assertEquals(0, new Version("16.3.3.0").compareTo(new Version("16.3.3")));
        // Any version is greater than null.
        assertTrue(new Version("1").compareTo(null) > 0);
    }

    @Test
    void deprecationWindowClearsSupport() {
        // The same shared SDK instance as in the first test.
        CloudAdapterFeature sdk = CloudAdapterFeature.getInstance(null);
        // NEW_TEST_FEATURE: listed at 16.2.1 and 16.3.3, deprecated at 16.2.5
        assertTrue(sdk.supported(NEW_TEST_FEATURE, "16.2.0"));
        assertFalse(sdk.supported(NEW_TEST_FEATURE, "16.2.2"));
        // At exactly a deprecation version the feature is not supported.
        assertFalse(sdk.supported(NEW_TEST_FEATURE, "16.2.5"));
        assertTrue(sdk.supported(NEW_TEST_FEATURE, "16.3.0"));
        assertFalse(sdk.supported(NEW_TEST_FEATURE, "17.0"));
        // NEW_TEST_MINOR_FEATURE: listed at 16.3.3.1, 17.2.1, 17.3.1; deprecated at 17.1.1, 17.2.1.1
        assertTrue(sdk.supported(NEW_TEST_MINOR_FEATURE, "16.3.3.1"));
        assertFalse(sdk.supported(NEW_TEST_MINOR_FEATURE, "16.3.3.2"));
        // At exactly a listed version the feature is supported.
        assertTrue(sdk.supported(NEW_TEST_MINOR_FEATURE, "17.2.1"));
        assertFalse(sdk.supported(NEW_TEST_MINOR_FEATURE, "17.2.1.1"));
        assertTrue(sdk.supported(NEW_TEST_MINOR_FEATURE, "17.2.2"));
    }
}
