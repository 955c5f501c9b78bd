/*
 * Decides from two environment variables whether NIO is on for an adapter type: a master switch
 * and an optional comma-separated blocklist of adapter types. Both are read again on every call,
 * and any failure falls back to off.
 */
package oracle.cloud.nio;

import java.util.List;
import java.util.Objects;
import java.util.Optional;

import jersey.repackaged.com.google.common.collect.Lists;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NioUtils {
    private static final Logger logger = LoggerFactory.getLogger(NioUtils.class);

    public static boolean isNioEnabled(final String adapterType) {
        try {
            // Only a case-insensitive "true" turns NIO on; an unset or any other value returns
            // false at once.
            boolean nioEnabled = "true".equalsIgnoreCase(System.getenv("OIC_ADAPTER_ENABLE_ASYNC"));
            if (!nioEnabled) {
                return false;
                
            } else {
                // nio is enabled, check blocklist of adapters which should not be enabled
                final Optional<List<String>> list = getNioDisabledTypes();
                if (!list.isPresent())
                    return true;
                
                // nio is enabled, but there is list of adapters which should disable nio support
                if (adapterType == null) {
                    logger.warn("Missing adapter type in AdapterExecutionContext, default to 'true'");
                    return true;
                }
                
                // check if adapter is not in the blocklist
                nioEnabled = list.get().stream().noneMatch(x -> Objects.equals(x, adapterType));
                if (nioEnabled) {
                    logger.info("Adapter type '{}' not found in blocklist, NIO enabled", adapterType);
                } else {
                    logger.info("Adapter type '{}' found in blocklist, NIO disabled", adapterType);
                }
                
                return nioEnabled;
            }
            
        } catch (Exception err) {
            logger.error("Could not determine NIO enablement, default to 'false'", err);
            return false;
        }
    }

    private static Optional<List<String>> getNioDisabledTypes() {
        final String list = System.getenv("OIC_ADAPTER_NIO_DISABLED_TYPES");
        if (list == null || list.isEmpty()) {
            return Optional.empty();
            
        } else {
            try {
                logger.info("Found OIC_ADAPTER_NIO_DISABLED_TYPES={}", list);
                // Entries are not trimmed, so "ftp, rest" yields " rest", which never matches
                // "rest". A string of only commas yields an empty list, which counts as present
                // but blocks nothing.
                return Optional.of(Lists.newArrayList(list.split(",")));
                
            } catch (Exception e) {
                logger.warn("Cannot parse disabled adapter from environment variable: {}", list);
                return Optional.empty();
            }
        }
    }

}
