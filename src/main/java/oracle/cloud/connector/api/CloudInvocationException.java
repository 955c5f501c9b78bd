/*
 * An exception that may carry an ErrorDetail; when it does, getMessage puts the detail's error
 * code in front of the normal message.
 */
package oracle.cloud.connector.api;

import oracle.tip.tools.ide.adapters.cloud.api.plugin.ErrorDetail;

/**
 * Exception that can carry an error detail object.
 *
 */

public class CloudInvocationException extends Exception {

    // null by default
    private ErrorDetail errDetail;

    public CloudInvocationException(Throwable t) {
        super(t);
    }

    public CloudInvocationException(String message) {
        super(message);
    }

    public CloudInvocationException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * error must not be null, since its message and original cause are read before the field is
     * set. The other constructors leave errDetail null.
     */
    public CloudInvocationException(ErrorDetail error) {
        super(error.getErrorMessage(), error.getOriginalCause());
        this.errDetail = error;
    }


    /*******************************************************************
     Accessors
     ******************************************************************/


    /**
     * @return the errDetail
     */
    public ErrorDetail getErrDetail() {
        return errDetail;
    }

    /**
     * @param errDetail to set
     */
    public void setErrDetail(ErrorDetail errDetail) {
        this.errDetail = errDetail;
    }


    /*******************************************************************
    Overrides
    ******************************************************************/

    @Override
    public String getMessage() {
        String msg = super.getMessage();
        if (getErrDetail() != null) {
            // For example, code E100 with message "timeout" gives "E100: timeout", and a null
            // message gives "E100: null". Setting errDetail later changes this output but not the
            // cause.
            msg =
                (String.format("%s: %s", getErrDetail().getErrorCode(), msg));
        }
        return msg;
    }

}
