/*
 * Checks feature flags, which a checker class named at runtime answers, and the environment
 * switches read from system properties. restore() puts back the checker name and the base-utils
 * switch and clears both properties, since all of them are static state shared across tests.
 */
package oracle.cloud.adapter.common.api.util;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import oracle.cloud.nio.NioUtils;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class EnvironmentFlagsTest {

    private final String checker = CommonUtils.getFeatureFlagCheckerClass();

    @AfterEach
    void restore() {
        CommonUtils.setFeatureFlagCheckerClass(checker);
        CommonUtils.setBaseUtils(false);
        System.clearProperty(CommonUtils.FORCE_EXTERNAL_COMPUTE_MODE);
        System.clearProperty(CommonUtils.EXECUTION_CONTEXT);
    }

    @Test
    void featureFlagsComeFromTheCheckerClass() {
        // With the default checker an unlisted feature is off.
        assertFalse(CommonUtils.isFeatureEnabled("test.some.feature"));
        // listed in the test classpath's adapterGAfeatures.properties
        assertTrue(CommonUtils.isFeatureEnabled("test.ga.feature"));
        CommonUtils.setFeatureFlagCheckerClass(MockFeatureFlagService.class.getName());
        assertTrue(CommonUtils.isFeatureEnabled("test.some.feature"));
        assertTrue(CommonUtils.isFeatureEnabled("test.other.feature"));
        // A checker name that cannot be loaded turns features off instead of throwing.
        CommonUtils.setFeatureFlagCheckerClass("no.such.Checker");
        assertFalse(CommonUtils.isFeatureEnabled("test.some.feature"));
        // on-prem every feature is off, whatever the checker says
        CommonUtils.setFeatureFlagCheckerClass(MockFeatureFlagService.class.getName());
        CommonUtils.setBaseUtils(true);
        assertFalse(CommonUtils.isFeatureEnabled("test.some.feature"));
    }

    @Test
    void environmentAndGlobalProperties() {
        assertFalse(CommonUtils.isOnPremContext());
        assertFalse(CommonUtils.isICSOnPrem());
        // ICS_ON_PREMISE marks the on-premise context; OTHER does not.
        System.setProperty(CommonUtils.EXECUTION_CONTEXT, "ICS_ON_PREMISE");
        assertTrue(CommonUtils.isICSOnPrem());
        System.setProperty(CommonUtils.EXECUTION_CONTEXT, "OTHER");
        assertFalse(CommonUtils.isICSOnPrem());

        assertTrue(CommonUtils.isInternalCompute());
        System.setProperty(CommonUtils.FORCE_EXTERNAL_COMPUTE_MODE, "TRUE");
        // TRUE in upper case still selects external compute, but yes does not count, so internal
        // compute stays on.
        assertFalse(CommonUtils.isInternalCompute());
        System.setProperty(CommonUtils.FORCE_EXTERNAL_COMPUTE_MODE, "yes");
        assertTrue(CommonUtils.isInternalCompute());

        // Event resiliency and dynamic adapter registration are on by default, while NIO for ftp
        // is off.
        assertTrue(CommonUtils.isEventResiliencySupported());
        assertTrue(CommonUtils.isDynamicAdapterRegistrationEnabled());
        assertFalse(NioUtils.isNioEnabled("ftp"));
    }
}
