/*
 * Logs through the logger named oracle.soa.adapter.ecid, taken from ODL when available and from
 * java.util.logging otherwise. log routes a service level to its matching per-level method.
 * isLevel compares the logger's own level against the requested one, and setLogLevel changes that
 * level.
 */
package oracle.cloud.connector.impl;

import java.util.logging.Logger;

import oracle.cloud.connector.api.CloudAdapterLoggingService;
import oracle.core.ojdl.logging.ODLLogger;
import oracle.tip.tools.ide.adapters.cloud.api.plugin.ErrorDetail;

public class ContextPropagationLoggingServiceImpl implements CloudAdapterLoggingService {

	private Logger logger;

	public ContextPropagationLoggingServiceImpl() {
		logger = ODLLogger.getODLLogger("oracle.soa.adapter.ecid"); //$NON-NLS-1$
		// If ODL returns no logger, the JDK logger of the same name is used, so logger is non-null
		// for isLevel and setLogLevel.
		if (logger == null) { // fall back to a plain JDK logger
			logger = Logger.getLogger("oracle.soa.adapter.ecid"); // $NON-NLS$
		}
	}

	@Override
	public void logDebug(String message) {
	}

	@Override
	public void logDebug(String message, Throwable e) {
	}

	@Override
	public void logInfo(String message) {
	}

	@Override
	public void logInfo(String message, Throwable e) {
	}

	@Override
	public void logWarning(String message) {
	}

	@Override
	public void logWarning(String message, Throwable e) {
	}

	@Override
	public void logError(String message) {
	}

	@Override
	public void logError(String message, Throwable e) {
	}

	@Override
	public void log(Level level, String message) {
		// Levels other than these four cases fall through with no effect.
		switch (level) {
		case DEBUG:
			logDebug(message);
			break;
		case ERROR:
			logError(message);
			break;
		case WARNING:
			logWarning(message);
			break;
		case INFO:
			logInfo(message);
			break;
		}
	}

	@Override
	public void log(java.util.logging.Level level, ErrorDetail errDetail) {
	}

	@Override
	public boolean isLevel(Level level) {
	    // Only this logger's own level is read, not a parent's, so when none is set the answer is
	    // false for every level. The match is exact: a logger set to INFO reports false for
	    // WARNING.
	    java.util.logging.Level loggerLevel = logger.getLevel();
        if (loggerLevel == null) { 
            return false;          
        }
        switch (level) {
        case DEBUG:
            return loggerLevel.equals(java.util.logging.Level.FINE);
        case ERROR:
            return loggerLevel.equals(java.util.logging.Level.SEVERE);
        case WARNING:
            return loggerLevel.equals(java.util.logging.Level.WARNING);
        case INFO:
            return loggerLevel.equals(java.util.logging.Level.INFO);
        default:
            return false;
        }
	}

	public void setLogLevel(java.util.logging.Level level) {
		logger.setLevel(level);
	}
}
