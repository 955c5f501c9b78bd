/*
 * Plain holder for error data. The message and original cause are fixed at construction, while
 * code, source class and source method stay null until their setters are called.
 * ConnectivityServiceException reads the message and original cause from it.
 */
package oracle.tip.tools.ide.adapters.cloud.api.plugin;

/**
 * Describes an error: its code, message, original cause and the class and method it came from.
 */
public class ErrorDetail {

    private String errorCode;
    private String errorMessage;
    private Throwable originalCause;
    private String sourceClass;
    private String sourceMethod;

    public ErrorDetail(String errorMessage, Throwable originalCause) {
        this.errorMessage = errorMessage;
        this.originalCause = originalCause;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public Throwable getOriginalCause() {
        return originalCause;
    }

    public String getSourceClass() {
        return sourceClass;
    }

    public void setSourceClass(String sourceClass) {
        this.sourceClass = sourceClass;
    }

    public String getSourceMethod() {
        return sourceMethod;
    }

    public void setSourceMethod(String sourceMethod) {
        this.sourceMethod = sourceMethod;
    }
}
