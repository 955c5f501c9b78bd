package oracle.cloud.connectivity.services;

import oracle.tip.tools.ide.adapters.cloud.api.plugin.ErrorDetail;

/**
 * Checked exception of the connectivity services. When built from an error detail, the
 * message and cause are taken from it.
 */
public class ConnectivityServiceException extends Exception {

    public ConnectivityServiceException(String message, Throwable cause) {
        super(message, cause);
    }

    public ConnectivityServiceException(ErrorDetail errorDetail) {
        super(errorDetail.getErrorMessage(), errorDetail.getOriginalCause());
    }
}
