/*
 * Enum of endpoint kinds, each holding a label that toString returns and fromValue matches
 * against.
 */
package oracle.cloud.adapter.common;

/**
 * Enum for the transport protocols currently supported.
 * 
 */
@SuppressWarnings({ "javadoc", "nls" })
public enum EndpointType {
    SOAP("SOAP"), REST("REST"), POLL("POLL"), ODATA("ODATA"), AS2("AS2");

    private String _value;

    EndpointType(String value) {
        _value = value;
    }

    @Override
    public String toString() {
        return _value;
    }

    // Matches ignoring case, so "rest" yields REST; a null or unknown value such as "HTTP" matches
    // nothing and returns null.
    public static EndpointType fromValue(String value) {
        EndpointType[] items = EndpointType.values();
        for (EndpointType t : items) {
            if (t.toString().equalsIgnoreCase(value)) {
                return t;
            }
        }
        return null;
    }
}
