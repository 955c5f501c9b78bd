/*
 * Builds CloudInvocationException and CloudInvocationRuntimeException from an ErrorDetail or a
 * plain message, and checks the getMessage and cause that result.
 */
package oracle.cloud.connector.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.Test;

import oracle.tip.tools.ide.adapters.cloud.api.plugin.ErrorDetail;

/** Job 2: error-detail exceptions give "CODE: message". */
class CloudInvocationExceptionTest {

    @Test
    void messagesCarryTheErrorCode() {
        IllegalStateException cause = new IllegalStateException("io");
        // The detail's cause becomes the exception's cause, as assertSame checks.
        ErrorDetail detail = new ErrorDetail("timeout", cause);
        detail.setErrorCode("E100");
        CloudInvocationException checked = new CloudInvocationException(detail);
        assertEquals("E100: timeout", checked.getMessage());
        assertSame(cause, checked.getCause());
        // The message-only constructor adds no prefix.
        assertEquals("plain", new CloudInvocationException("plain").getMessage());

        CloudInvocationRuntimeException runtime = new CloudInvocationRuntimeException("failed");
        assertEquals("failed", runtime.getMessage());
        // A detail set after construction adds its code to the exception's own message "failed",
        // not to the detail's "timeout".
        runtime.setErrDetail(detail);
        assertEquals("E100: failed", runtime.getMessage());
        ErrorDetail noMessage = new ErrorDetail(null, null);
        noMessage.setErrorCode("E7");
        // A null detail message shows as "null" after the code, in both classes.
        assertEquals("E7: null", new CloudInvocationRuntimeException(noMessage).getMessage());
        assertEquals("E7: null", new CloudInvocationException(noMessage).getMessage());
    }
}
