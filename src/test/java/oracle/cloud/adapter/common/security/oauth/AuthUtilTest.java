/*
 * Checks two AuthUtil behaviours: how it turns connection properties into an advanced-auth map,
 * and how it masks secrets by length, both alone and inside query-style messages.
 */
package oracle.cloud.adapter.common.security.oauth;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Map;
import java.util.Properties;

import org.junit.jupiter.api.Test;

class AuthUtilTest {

    @Test
    void advancedAuthPropertiesRenameKeysAndAddThePlugin() {
        Properties props = new Properties();
        props.setProperty("securityPolicy", "OAUTH");
        props.setProperty("INSTANCE_ID", "i1");
        props.setProperty("plugin_id", "old");
        props.setProperty("scope", "read");
        // securityPolicy becomes SecurityPolicy, INSTANCE_ID becomes instance_id, and plugin_id is
        // replaced by the given "rest"; scope passes through, and the size of 4 shows no keys are
        // added.
        Map<String, String> map = AuthUtil.getAdvancedAuthProperties(props, "rest");
        assertEquals(4, map.size());
        assertEquals("OAUTH", map.get("SecurityPolicy"));
        assertEquals("i1", map.get("instance_id"));
        assertEquals("rest", map.get("plugin_id"));
        assertEquals("read", map.get("scope"));
    }

    @Test
    void masksByLengthAndInMessages() {
        assertEquals("****(4)", AuthUtil.mask("abcd"));
        // The input is trimmed before masking, so " abcde " counts as length 5.
        assertEquals("a****(5)", AuthUtil.mask(" abcde "));
        assertEquals("a******(7)", AuthUtil.mask("abcdefg"));
        // The masks traced here show a pattern: lengths up to 4 are all stars, 5 to 7 keep the
        // first character, 8 to 12 keep the first and last characters, and 13 keeps two at each
        // end; the other characters become stars and the length follows in parentheses.
        assertEquals("a******h(8)", AuthUtil.mask("abcdefgh"));
        assertEquals("a**********l(12)", AuthUtil.mask("abcdefghijkl"));
        assertEquals("ab*********lm(13)", AuthUtil.mask("abcdefghijklm"));
        assertEquals("(0)", AuthUtil.mask(""));
        assertNull(AuthUtil.mask(null));
        // Key names are matched case-insensitively (PASSWORD), client_secret is masked too, each
        // value ends at the next ampersand, and other pairs are unchanged.
        assertEquals("user=u&PASSWORD=s*****(6)&client_secret=***(3)&x=1",
            AuthUtil.maskSensitiveInfo("user=u&PASSWORD=secret&client_secret=abc&x=1"));
        // A leading dollar sign is kept literally as the visible first character.
        assertEquals("password=$*****(6)&b=2", AuthUtil.maskSensitiveInfo("password=$ecret&b=2"));
    }
}
