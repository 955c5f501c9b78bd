package oracle.cloud.adapter.common;

/**
 * Exception class that will point to wsdl validation error.
 * 
 */
@SuppressWarnings({ "javadoc", "nls" })
public class WSDLValidationException extends Exception {
    // With only a cause, getMessage returns the cause's toString.
    public WSDLValidationException(Throwable e) {
        super(e);
    }

    public WSDLValidationException(String msg) {
        super(msg);
    }

    public WSDLValidationException(String msg, Throwable e) {
        super(msg, e);
    }
}
