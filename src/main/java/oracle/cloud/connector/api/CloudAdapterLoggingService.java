package oracle.cloud.connector.api;

import oracle.tip.tools.ide.adapters.cloud.api.plugin.ErrorDetail;

/**
 * Interface for logging services.
 *
 */
public interface CloudAdapterLoggingService {
    void logDebug(String message);

    void logDebug(String message, Throwable t);

    void logInfo(String message);

    void logInfo(String message, Throwable t);

    void logWarning(String message);

    void logWarning(String message, Throwable t);

    void logError(String message);

    void logError(String message, Throwable t);

    void log(CloudAdapterLoggingService.Level level, String message);

    /**
     * This takes a java.util.logging level, not the service's own Level.
     */
    void log(java.util.logging.Level javaLoggingLevel, ErrorDetail ed);
    /**
     * Checks whether the underlying logging level is at
     * least at the level passed in.
     * @param level level to be checked
     * @return true if the level is enabled
     */
    boolean isLevel(CloudAdapterLoggingService.Level level);

    /**
     * Log levels recognized by the service, in increasing order of severity.
     */
    enum Level {
        /**
         * value() must rise with severity because isLevel checks for "at least" a level. Any new
         * level must keep the ids in ascending order.
         */
        DEBUG(0),
        INFO(1),
        WARNING(2),
        ERROR(3);

        private final int id;

        Level(int id) {
            this.id = id;
        }

        public int value() {
            return id;
        }
    }
}
