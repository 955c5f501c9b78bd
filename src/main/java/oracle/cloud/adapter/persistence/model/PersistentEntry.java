package oracle.cloud.adapter.persistence.model;

import java.io.Serializable;

/**
 * A value kept in the persistent cache. The value must be serializable.
 */
public class PersistentEntry implements Serializable {

    private static final long serialVersionUID = 1L;

    private final Object value;

    public PersistentEntry(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }
}
