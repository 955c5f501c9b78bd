/*
 * Collects java.util.logging records from the named logger "test.logsvc" with an in-memory
 * handler. It checks how DefaultLoggingServiceImpl maps its four levels to JUL levels, formats an
 * ErrorDetail, and answers isLevel from the inherited level. ContextPropagationLoggingServiceImpl
 * answers isLevel only from its own level. JUL loggers are shared across the process by name, so
 * restore() detaches the handler and clears every level the tests set.
 */
package oracle.cloud.connector.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import oracle.cloud.connector.api.CloudAdapterLoggingService.Level;
import oracle.tip.tools.ide.adapters.cloud.api.plugin.ErrorDetail;

/** Job 1: the logging service. */
class LoggingServiceTest {

    /**
     * Strong references keep these named loggers alive, so levels set on them are not lost to
     * garbage collection.
     */
    private final Logger parent = Logger.getLogger("test.logsvc");
    private final Logger twin = Logger.getLogger("test.logsvc.twin");
    /**
     * Records are kept in publish order, which the index checks depend on.
     */
    private final List<LogRecord> records = new ArrayList<>();
    private final Handler handler = new Handler() {
        @Override public void publish(LogRecord r) { records.add(r); }
        @Override public void flush() { }
        @Override public void close() { }
    };
    private final ContextPropagationLoggingServiceImpl ecid = new ContextPropagationLoggingServiceImpl();

    @AfterEach
    void restore() {
        parent.removeHandler(handler);
        // Switches back on the root handlers that the first test turned off.
        parent.setUseParentHandlers(true);
        parent.setLevel(null);
        twin.setLevel(null);
        // Clears the level that the second test gives the ECID service.
        ecid.setLogLevel(null);
    }

    @Test
    void logsEachLevelAndErrorDetailThroughTheLogger() {
        parent.addHandler(handler);
        // Keeps the records out of the root handlers, so only this handler sees them.
        parent.setUseParentHandlers(false);
        // FINE is the lowest level the service maps to, so all five records pass. The child logger
        // inherits this level.
        parent.setLevel(java.util.logging.Level.FINE);
        // The dotted name makes this a child of test.logsvc, so its records reach the parent's
        // handler.
        DefaultLoggingServiceImpl service = new DefaultLoggingServiceImpl("test.logsvc.child");
        // Service levels map in declaration order to FINE, INFO, WARNING and SEVERE. The total of
        // 5 records means there are four levels plus the detail record.
        for (Level level : Level.values()) {
            service.log(level, "m-" + level);
        }
        ErrorDetail detail = new ErrorDetail("remote failed", null);
        detail.setErrorCode("CA-100");
        detail.setSourceClass("a.B");
        detail.setSourceMethod("call");
        service.log(java.util.logging.Level.WARNING, detail);

        assertEquals(5, records.size());
        java.util.logging.Level[] expected = {java.util.logging.Level.FINE, java.util.logging.Level.INFO,
            java.util.logging.Level.WARNING, java.util.logging.Level.SEVERE};
        for (int i = 0; i < 4; i++) {
            assertEquals(expected[i], records.get(i).getLevel());
            assertEquals("m-" + Level.values()[i], records.get(i).getMessage());
        }
        LogRecord last = records.get(4);
        // The detail is written as "[code] message", and its source class and method are copied
        // onto the record.
        assertEquals("[CA-100] remote failed", last.getMessage());
        assertEquals("a.B", last.getSourceClassName());
        assertEquals("call", last.getSourceMethodName());
    }

    @Test
    void isLevelMatchesTheInheritedLevelExactly() {
        DefaultLoggingServiceImpl service = new DefaultLoggingServiceImpl("test.logsvc.child");
        // Only an exact match counts: with WARNING inherited, INFO (finer) and ERROR (coarser) are
        // both false.
        parent.setLevel(java.util.logging.Level.WARNING);
        assertTrue(service.isLevel(Level.WARNING));
        assertFalse(service.isLevel(Level.INFO));
        assertFalse(service.isLevel(Level.ERROR));
        // a plain logger of the same name made first: the service's logger acts as one with it
        DefaultLoggingServiceImpl twinService = new DefaultLoggingServiceImpl("test.logsvc.twin");
        // The twin's own level is null, so it inherits WARNING from test.logsvc.
        assertTrue(twinService.isLevel(Level.WARNING));
        twin.setLevel(java.util.logging.Level.FINE);
        // Once the twin's own level is FINE, DEBUG matches and WARNING no longer does.
        assertTrue(twinService.isLevel(Level.DEBUG));
        assertFalse(twinService.isLevel(Level.WARNING));

        // the ECID service reads only its own level
        assertFalse(ecid.isLevel(Level.INFO));
        // Once its level is INFO, INFO matches and DEBUG does not.
        ecid.setLogLevel(java.util.logging.Level.INFO);
        assertTrue(ecid.isLevel(Level.INFO));
        assertFalse(ecid.isLevel(Level.DEBUG));
    }
}
