/*
 * Checks how flow endpoint URLs, URI prefixes and flow versions are built in the two compute modes
 * set by the force-external-compute property. It also checks how flow display names and OIC URLs
 * are recognised. restore() clears both properties the tests set, so each test starts in internal
 * mode.
 */
package oracle.cloud.adapter.common.api.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import oracle.cloud.adapter.common.EndpointType;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class EndpointUrlTest {

    @AfterEach
    void restore() {
        System.clearProperty("cloud.sdk.frontend.url");
        System.clearProperty(CommonUtils.FORCE_EXTERNAL_COMPUTE_MODE);
    }

    @Test
    void endpointUrlsOnTheFrontEndUrlForBothComputeModes() {
        System.setProperty("cloud.sdk.frontend.url", "http://localhost:7777");
        // In internal mode REST goes under flowapi and the version gets a v prefix, so 1.2 becomes
        // v1.2.
        assertEquals("http://localhost:7777/integration/flowapi/p/f/v1.2",
            CommonUtils.getEndpointURL(EndpointType.REST, "p", "f", "1.2", false));
        // The padded ' v2 ' is trimmed and keeps its single v.
        assertEquals("http://localhost:7777/integration/flowsvc/p/f/v2",
            CommonUtils.getEndpointURL(EndpointType.SOAP, "p", "f", " v2 ", true, true));
        // POLL yields no endpoint URL here.
        assertNull(CommonUtils.getEndpointURL(EndpointType.POLL, "p", "f", "1.2", false));

        System.setProperty(CommonUtils.FORCE_EXTERNAL_COMPUTE_MODE, "true");
        // In external mode REST goes under the custom flows path, and 01.02 becomes 1.2.0.
        assertEquals("http://localhost:7777/ic/api/integration/v1/flows/custom/p/f/1.2.0",
            CommonUtils.getEndpointURL(EndpointType.REST, "p", "f", "01.02", true, true));
        // A null version leaves the context URI ending in a slash.
        assertEquals("ic/ws/integration/v1/flows/p/f/", CommonUtils.getContextURI(EndpointType.SOAP, "p", "f", null));
        assertEquals("ic/api/integration/v1/flows", CommonUtils.getURIPrefix(EndpointType.ODATA, true));
        assertEquals("ic/ws/integration/v1/flows", CommonUtils.getURIPrefix(EndpointType.POLL));
    }

    @Test
    void flowVersionsAreFormatted() {
        System.setProperty(CommonUtils.FORCE_EXTERNAL_COMPUTE_MODE, "true");
        assertEquals("1.0", CommonUtils.getFormattedFlowVersion("1"));
        assertEquals("1.2.0", CommonUtils.getFormattedFlowVersion("01.02"));
        assertEquals("1.2.3", CommonUtils.getFormattedFlowVersion("1.2.3.4"));
        assertEquals("1.0", CommonUtils.getFormattedFlowVersion("v1.0.0"));
        assertEquals("0.0", CommonUtils.getFormattedFlowVersion("0"));
        assertEquals("", CommonUtils.getFormattedFlowVersion(null));
        assertEquals("7", CommonUtils.parseVersionString("007"));
        assertEquals("01", CommonUtils.parseVersionString("v001"));
        assertEquals("3", CommonUtils.parseVersionString("v3"));
        // convertVersion rewrites a v01.02 path segment to 1.2.0 and leaves an already plain 1.2
        // untouched.
        assertEquals("https://h/ic/api/integration/v1/flows/rest/APP/1.2.0/res",
            RestUtilJersey.convertVersion("https://h/ic/api/integration/v1/flows/rest/APP/v01.02/res"));
        assertEquals("https://h/ic/api/integration/v1/flows/rest/APP/1.2/res",
            RestUtilJersey.convertVersion("https://h/ic/api/integration/v1/flows/rest/APP/1.2/res"));
        assertNull(RestUtilJersey.convertVersion(null));
        System.clearProperty(CommonUtils.FORCE_EXTERNAL_COMPUTE_MODE);
        // Back in internal mode the version is trimmed and given a v prefix unless it already has
        // one.
        assertEquals("v1.0", CommonUtils.getFormattedFlowVersion(" 1.0 "));
        assertEquals("v2", CommonUtils.getFormattedFlowVersion("v2"));
    }

    @Test
    void flowNamesAndOicUrls() {
        // The oracleinternalics prefix is stripped from display names; names without it pass
        // through.
        assertEquals("Foo", CommonUtils.getFormattedFlowDisplayName("oracleinternalicsFoo"));
        assertEquals("Bar", CommonUtils.getFormattedFlowDisplayName("Bar"));
        // Scheme case does not matter. A versioned REST flow URL matches, while a SOAP URL without
        // a version does not.
        assertTrue(CommonUtils.isOICUrl("HTTPS://host:1/ic/api/integration/v1/flows/rest/APP/1.0/x"));
        assertFalse(CommonUtils.isOICUrl("https://host/ic/api/integration/v1/flows/soap/APP"));
        assertFalse(CommonUtils.isOICUrl(null));
    }
}
