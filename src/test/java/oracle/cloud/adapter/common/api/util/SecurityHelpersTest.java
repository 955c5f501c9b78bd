/*
 * Checks CommonUtils key hashing, HTML escaping and FIPS and BouncyCastle provider handling, plus
 * the credential pair that BasicAuthPrompter offers. Two pieces of JVM-wide state are captured in
 * fields when each test instance is built: the feature-flag checker class name and whether a "BC"
 * security provider was already registered. After each test, restore puts the checker back and
 * removes "BC" only if this test added it, so tests can change global settings without affecting
 * later tests.
 */
package oracle.cloud.adapter.common.api.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.security.Security;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import HTTPClient.NVPair;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class SecurityHelpersTest {

    /**
     * JUnit Jupiter builds a new instance for each test method by default, so this holds the
     * checker in effect just before the current test.
     */
    private final String checker = CommonUtils.getFeatureFlagCheckerClass();
    private final boolean hadBC = Security.getProvider("BC") != null;

    @AfterEach
    void restore() {
        CommonUtils.setFeatureFlagCheckerClass(checker);
        // The provider is removed only when it was absent at the start, so a "BC" provider
        // registered elsewhere is left in place.
        if (!hadBC) {
            Security.removeProvider("BC");
        }
    }

    @Test
    void csfKeyIsTheSha256OfTheInstanceCode() throws Exception {
        // The digest is compared as a fixed 64-character lowercase hex string, so any change in
        // hash algorithm or hex formatting fails here.
        assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad", CommonUtils.getCSFKey("abc"));
        assertEquals(CommonUtils.hashKey("xyz"), CommonUtils.getCSFKey("xyz"));
        assertNull(CommonUtils.getCSFKey(null));
    }

    @Test
    void basicAuthPrompterOffersAFullPairOnly() {
        Properties props = new Properties();
        props.setProperty("username", "u");
        props.setProperty("password", "p");
        // The pair's name carries the username and its value carries the password.
        NVPair pair = new BasicAuthPrompter(props).getUsernamePassword(null, false);
        assertEquals("u", pair.getName());
        assertEquals("p", pair.getValue());
        Map<String, String> map = new HashMap<String, String>();
        map.put("username", "u");
        map.put("password", "");
        // A pair with an empty password gives null rather than a partial pair, here through the
        // Map constructor.
        assertNull(new BasicAuthPrompter(map).getUsernamePassword(null, true));
        // The cast selects the Properties overload, and a null source gives no pair.
        assertNull(new BasicAuthPrompter((Properties) null).getUsernamePassword(null, true));
    }

    @Test
    void htmlEncodingAndProviders() {
        // Each of the characters less-than, greater-than, double quote and ampersand is replaced
        // once, and the ampersands produced by escaping are not escaped again.
        assertEquals("&lt;b onclick=&quot;x&quot;&gt;a &amp; b&lt;/b&gt;",
            CommonUtils.getHtmlEncodedString("<b onclick=\"x\">a & b</b>"));
        assertFalse(CommonUtils.isFIPSModeEnabled());
        // the FTP FIPS flag on, but no FIPS provider here: FIPS mode stays off
        CommonUtils.setFeatureFlagCheckerClass(MockFeatureFlagService.class.getName());
        assertFalse(CommonUtils.isFIPSModeEnabled());
        // The checker is reset here, and not only in restore, so the provider step below runs
        // under the original flags.
        CommonUtils.setFeatureFlagCheckerClass(checker);
        CommonUtils.addBouncyCastleProvider();
        // restore removes this provider again when it was not present before the test.
        assertNotNull(Security.getProvider("BC"));
    }
}
