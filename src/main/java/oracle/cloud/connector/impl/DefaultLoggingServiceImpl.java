/*
 * Sends messages to an ODL logger, named oracle.soa.adapter unless another name is given, mapping
 * the service levels DEBUG, INFO, WARNING and ERROR onto FINE, INFO, WARNING and SEVERE. log
 * dispatches a service level to those methods, and the ErrorDetail overload hands a structured
 * error to the logger along with a resource bundle name. isLevel compares against the effective
 * level found by getInheritedLevel.
 */
package oracle.cloud.connector.impl;

import java.util.logging.Logger;

import oracle.cloud.connector.api.CloudAdapterLoggingService;
import oracle.core.ojdl.logging.ODLLogger;
import oracle.tip.tools.ide.adapters.cloud.api.plugin.ErrorDetail;

public class DefaultLoggingServiceImpl implements CloudAdapterLoggingService {

	private ODLLogger logger;

	public DefaultLoggingServiceImpl() {
		this("oracle.soa.adapter"); //$NON-NLS-1$
	}

	public DefaultLoggingServiceImpl(String loggerName) {
		logger = ODLLogger.getODLLogger(loggerName);
	}

	@Override
	public void logDebug(String message) {
		logger.log(java.util.logging.Level.FINE, message);
	}

	@Override
	public void logDebug(String message, Throwable e) {
		logger.log(java.util.logging.Level.FINE, message, e);
	}

	@Override
	public void logInfo(String message) {
		logger.log(java.util.logging.Level.INFO, message);
	}

	@Override
	public void logInfo(String message, Throwable e) {
		logger.log(java.util.logging.Level.INFO, message, e);
	}

	@Override
	public void logWarning(String message) {
		logger.log(java.util.logging.Level.WARNING, message);
	}

	@Override
	public void logWarning(String message, Throwable e) {
		logger.log(java.util.logging.Level.WARNING, message, e);
	}

	@Override
	public void logError(String message) {
		logger.log(java.util.logging.Level.SEVERE, message);
	}

	@Override
	public void logError(String message, Throwable e) {
		logger.log(java.util.logging.Level.SEVERE, message, e);
	}

	@Override
	public void log(Level level, String message) {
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
		// errDetail is dereferenced directly, so it must not be null. Its error code, source
		// class, source method and message are passed with the bundle name
		// oracle.cloud.adapter.CloudAdapterResourceBundle and three null trailing arguments.
		logger.logrb(level, errDetail.getErrorCode(), errDetail.getSourceClass(),
				errDetail.getSourceMethod(), "oracle.cloud.adapter.CloudAdapterResourceBundle",
				errDetail.getErrorMessage(), null, null, null);
	}

	@Override
	public boolean isLevel(Level level) {
		// The comparison is exact rather than a threshold: with an effective level of FINE,
		// isLevel(DEBUG) is true but isLevel(INFO) is false.
		java.util.logging.Level loggerLevel = getInheritedLevel();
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

	private java.util.logging.Level getInheritedLevel() {
		java.util.logging.Level level = logger.getLevel();
		if (level == null) {
			// Level not set for this logger, look at parents
			Logger currentLogger = logger.getParent();
			// Walks up the parents until one has a level; the loop ends past the root, whose
			// getParent is null.
			while (currentLogger != null) {
				level = currentLogger.getLevel();
				if (level != null) {
					break;
				}
				currentLogger = currentLogger.getParent();
			}
			if (level == null) {
				// Reached only when no logger in the chain has a level, so DEBUG checks succeed by
				// default.
				level = java.util.logging.Level.FINE; // by default we eneable FINE level
			}
			return level;
		} else { // logger level is set
			return level;
		}
	}
}
