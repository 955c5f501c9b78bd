// Stand-in for outside code: the diagnostic logger of the application-server middleware, which cannot
// be had here. It is written from its callers only and hands the work on to java.util.logging.
package oracle.core.ojdl.logging;

import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

/**
 * A java.util.logging Logger with one instance a name.
 *
 * <p>The instance is registered with the LogManager, so it sits in the JUL hierarchy under its
 * dotted name: its parent is the nearest registered ancestor and its effective level is inherited.
 * When a plain JUL logger of the same name was registered first, that logger (the "twin") cannot
 * be replaced; the ODL logger then becomes the twin's child and forwards setLevel/getLevel to it,
 * so both act as one logger: a level set on either is seen by both and by the name's children,
 * and records logged here reach the twin's handlers and its ancestors'.
 */
public class ODLLogger extends Logger {

    private static final Map<String, ODLLogger> LOGGERS = new ConcurrentHashMap<String, ODLLogger>();

    /** The plain JUL logger of the same name that was registered before this one, or null. */
    private Logger twin;

    protected ODLLogger(String name) {
        super(name, null);
    }

    /**
     * Returns the one ODLLogger of this name, creating and registering it on first use.
     */
    public static ODLLogger getODLLogger(String name) {
        if (name == null) {
            throw new NullPointerException("logger name");
        }
        return LOGGERS.computeIfAbsent(name, ODLLogger::create);
    }

    private static ODLLogger create(String name) {
        ODLLogger logger = new ODLLogger(name);
        LogManager manager = LogManager.getLogManager();
        if (!manager.addLogger(logger)) {
            // A plain logger of this name is already registered: hang below it.
            Logger existing = manager.getLogger(name);
            if (existing == null) {
                // It was collected meanwhile; the name is free again.
                if (manager.addLogger(logger)) {
                    return logger;
                }
                existing = Logger.getLogger(name);
            }
            logger.twin = existing;
            logger.setParent(existing);
        }
        return logger;
    }

    @Override
    public void setLevel(Level newLevel) {
        if (twin != null) {
            twin.setLevel(newLevel);
        } else {
            super.setLevel(newLevel);
        }
    }

    @Override
    public Level getLevel() {
        return twin != null ? twin.getLevel() : super.getLevel();
    }

    /**
     * Logs a message with a message code, its source class and method, a resource bundle name
     * (used to localise the message when such a bundle exists), parameters, a throwable and extra
     * attributes. The record's message is "[code] message", followed by the attributes when given.
     */
    public void logrb(Level level, String messageCode, String sourceClass, String sourceMethod,
            String bundleName, String message, Object[] params, Throwable thrown,
            Map<String, ?> attributes) {
        if (!isLoggable(level)) {
            return;
        }
        String text = message;
        ResourceBundle bundle = null;
        if (bundleName != null) {
            try {
                bundle = ResourceBundle.getBundle(bundleName);
                if (message != null && bundle.containsKey(message)) {
                    text = bundle.getString(message);
                }
            } catch (MissingResourceException e) {
                bundle = null;
            }
        }
        StringBuilder sb = new StringBuilder();
        if (messageCode != null && !messageCode.isEmpty()) {
            sb.append('[').append(messageCode).append("] ");
        }
        sb.append(text);
        if (attributes != null && !attributes.isEmpty()) {
            sb.append(' ').append(attributes);
        }
        LogRecord record = new LogRecord(level, sb.toString());
        record.setLoggerName(getName());
        record.setSourceClassName(sourceClass);
        record.setSourceMethodName(sourceMethod);
        // The text is already localised above; the bundle name is kept for handlers that read it.
        record.setResourceBundleName(bundle != null ? bundleName : null);
        record.setParameters(params);
        record.setThrown(thrown);
        log(record);
    }
}
