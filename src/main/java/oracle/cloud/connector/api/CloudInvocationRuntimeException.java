/*
 * Unchecked exception for invocation failures that can carry an ErrorDetail and a span id to
 * restore later; when an ErrorDetail is present, its error code is prefixed to the message.
 */
package oracle.cloud.connector.api;

import oracle.tip.tools.ide.adapters.cloud.api.plugin.ErrorDetail;

@SuppressWarnings({"serial", "squid:S1948"})
public class CloudInvocationRuntimeException extends RuntimeException{
    private ErrorDetail errDetail;
    // span id to restore when this exception is handled
    private String spanId;

    public CloudInvocationRuntimeException(Throwable t){
        super(t);
    }

    public CloudInvocationRuntimeException(String message){
        super(message);
    }

    public CloudInvocationRuntimeException(String message, Throwable cause) {
        super(message, cause);
    }

    public CloudInvocationRuntimeException(ErrorDetail error) {
        // Message and cause both come from the ErrorDetail, so a null error throws
        // NullPointerException before the field is set.
        super(error.getErrorMessage(), error.getOriginalCause());
        this.errDetail = error;
    }

    public ErrorDetail getErrDetail() {
        return errDetail;
    }

    public void setErrDetail(ErrorDetail errorDetail){
        this.errDetail = errorDetail;
    }

    @Override
    public String getMessage() {
        // With code E100 and message "timeout" this returns "E100: timeout". A null message gives
        // "E100: null", and without an ErrorDetail the plain message is returned.
        String msg = super.getMessage();

        if(getErrDetail() != null)
            msg = String.format("%s: %s", getErrDetail().getErrorCode(), msg);

        return msg;
    }
    
    public void setSpanIdToRestore(String spanId) {
        this.spanId = spanId;
    }
    
    public String getSpanIdToRestore() {
        return spanId;
    }
}
