/*
 * Masks credential values in text before it reaches a shared logger, and converts OAuth Properties
 * into a string map. Every log method funnels into log(Level, String), which resolves the static
 * logger once from the connectivity service context and passes each message through
 * maskSensitiveInfo. maskSensitiveInfo runs maskToken once per sensitive pattern, and maskToken
 * hands each matched value to mask. The map variant logs one masked line per entry.
 */
package oracle.cloud.adapter.common.security.oauth;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.cloud.connectivity.ConnectivityServiceContext;
import oracle.cloud.connectivity.ConnectivityServiceContextHolder;

public class AuthUtil {

    /**
     * Set by the first log call and reused by all later calls; if the context hands back no
     * logger, it stays null and is looked up again on the next call.
     */
    private static Logger logger;
    /**
     * Group 1 keeps the key text as written, and group 2 is the value up to the next '&'. Matching
     * ignores case, so PASSWORD= is caught too.
     */
    public static final Pattern PASSWORD_PATTERN = Pattern.compile("(password=)([^&]+)", Pattern.CASE_INSENSITIVE);
    public static final Pattern CLIENT_SECRET_PATTERN = Pattern.compile("(client_secret=)([^&]+)", Pattern.CASE_INSENSITIVE);

    private static Pattern[] SENSITIVE_TOKENS_PATTERNS = { PASSWORD_PATTERN,
                                                CLIENT_SECRET_PATTERN};
    /**
     * @param properties
     *            properties to be converted for Advanced OAuth.
     * @param pluginID
     *            plugin id added to the result.
     * @return a map holding all the properties, with the security policy and
     *         instance id keys renamed, plus the plugin id.
     */
    public static Map<String, String> getAdvancedAuthProperties(Properties properties, String pluginID) {

        logDebug("Creating a new AuthContext using auth properties.");

        String value = null;
        Map<String, String> advancedAuthProperties = new HashMap<String, String>();

        // stringPropertyNames also covers names from the Properties defaults. If both
        // securityPolicy and SecurityPolicy are present, they land on one key and whichever is
        // visited last wins.
        for (String name : properties.stringPropertyNames()) {

            if ("securityPolicy".equals(name)) {

                value = properties.getProperty(name);
                name = "SecurityPolicy";
            } else if ("INSTANCE_ID".equals(name)) {

                value = properties.getProperty(name);
                name = "instance_id";
            } else {

                value = properties.getProperty(name);
            }


            advancedAuthProperties.put(name, value);
        }

        // Put after the loop, so it replaces any property that was itself named plugin_id.
        advancedAuthProperties.put("plugin_id", pluginID);

        return advancedAuthProperties;
    }

    public static void log(Level level, String msg) {
        if (logger == null) {
            // Only reached while no logger is cached; a fresh ConnectivityServiceContext is used
            // when the holder returns none.
            ConnectivityServiceContext connContext = ConnectivityServiceContextHolder.getContext();
            if (connContext == null) {
                connContext = new ConnectivityServiceContext();
            }
            logger = connContext.getLogger();
        }

        if (logger != null) {
            // Masking happens here, so every message from the log helpers, including the per-entry
            // map lines, is scanned for password= and client_secret= values.
            logger.log(level, maskSensitiveInfo(msg));
        }
    }

    public static void logDebug(String msg) {
        log(Level.FINE, msg);
    }

    public static void logError(String msg) {
        log(Level.SEVERE, msg);
    }

    public static String maskSensitiveInfo(final String msg) {
        String result = msg;
        for (Pattern pat : SENSITIVE_TOKENS_PATTERNS) {
            // Group 2 is the value, and -1 matches no group index, so nothing is dropped. Example:
            // user=a&password=secret123&x=1 becomes user=a&password=s*******3(9)&x=1.
            result = maskToken(pat, result, 2 /* group to mask */, -1 /* group to skip */);
        }
        return result;
    }

    public static String maskToken(Pattern maskPattern, String input, int groupToMask, int groupToSkip) {

        if (input == null || maskPattern == null) {
            return input;
        }
        StringBuffer bufStr = new StringBuffer();

        StringBuilder sbReplace = null;

        try {

            Matcher m = maskPattern.matcher(input);

            while (m.find()) {

                sbReplace = new StringBuilder();

                // Rebuilds the whole match from its groups: the mask group is masked, the skip
                // group is left out and the rest are copied, so text matched outside any group is
                // not carried over.
                for (int i = 1; i <= m.groupCount(); i++) {

                    if (i == groupToMask) {
                        sbReplace.append(mask(m.group(i)));
                    } else if (i != groupToSkip) {
                        sbReplace.append(m.group(i));
                    }
                }
                // quoteReplacement stops a '$' or '\' inside a value from being read as a group
                // reference by appendReplacement.
                m.appendReplacement(bufStr, Matcher.quoteReplacement(sbReplace.toString()));
                sbReplace = null;
            }
            m.appendTail(bufStr);
        } catch (Exception e) {
            if (logger != null) {
                logger.log(Level.FINE, e.getLocalizedMessage());
            }
        }
        return bufStr.toString();
    }

    public static String mask(final String input) {
        if (input == null) {
            return null;
        }

        String maskedString = input;

        // The trimmed length decides how much stays visible and is appended as a suffix. A blank
        // value returns the untrimmed input plus (0).
        int len = maskedString.trim().length();

        if (len != 0) {

            // For 1 to 4 characters everything is masked, so abcd becomes ****(4).
            if (len < 5) {
                maskedString = input.trim().replaceAll("." ,"*");
            } else if (len < 8) {
                maskedString = input.trim().replaceAll("(?!^)." ,"*");
            } else if (len < 13) {
                 maskedString = input.trim().replaceAll("(?!^).(?!$)" ,"*");
             } else {
                 maskedString = input.trim().replaceAll("(?<!^.?).(?!.?$)" ,"*");
            }
        }
        return maskedString + "(" + len + ")";
    }

    public static void logDebug(Map<String, String> props) {
        log(Level.FINE, props);
    }

    public static void logError(Map<String, String> props) {
        log(Level.SEVERE, props);
    }

    public static void log(Level level, Map<String, String> props) {

        // A null or empty map logs one note instead of entries.
        if (props == null) {
            log(level, "map is null.");
            return;
        }

        if (props.size() == 0) {
            log(level, "map is empty.");
            return;
        }

        for (String key : props.keySet()) {
            // mask hides only the value; the key is written as given, and the whole line still
            // passes through maskSensitiveInfo in log.
            log(level, "key [" + key + "], value [" + AuthUtil.mask(props.get(key)) + "]\n");
        }
    }
}
