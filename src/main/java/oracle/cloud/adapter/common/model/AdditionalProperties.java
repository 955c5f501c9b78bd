/*
 * Holds string key-value pairs in a map, plus the XML element names that
 * RuntimeIntegrationModelExtensionSerializer reads and writes them under: AdditionalProperties,
 * then AdditionaProperty, then one Entry per pair with Key and Value children.
 */
package oracle.cloud.adapter.common.model;

import java.util.HashMap;
import java.util.Map;

public class AdditionalProperties {
    
    public static final String EXTENSION_ADDITIONAL_PROPERTIES = "AdditionalProperties";
    /**
     * The reader and writer both match this exact string, so changing it stops documents already
     * written from being read back.
     */
    public static final String EXTENSION_ADDITIONAL_PROPERTY = "AdditionaProperty";
    public static final String EXTENSION_ADDITIONAL_PROPERTY_ENTRY= "Entry";
    public static final String EXTENSION_ADDITIONAL_PROPERTY_ENTRY_KEY= "Key";
    public static final String EXTENSION_ADDITIONAL_PROPERTY_ENTRY_VALUE= "Value";
    
    private Map<String, String> additionalProperty = new HashMap<String, String>();

    public Map<String, String> getAdditionalProperty() {
        return additionalProperty;
    }

    public Object getPropertyValue(String key) {
        return additionalProperty.get(key);
    }

    public void setAdditionalProperty(Map<String, String> additionalProperty) {
        // Replaces the map itself; a null argument makes later addProperty and removeProperty
        // calls throw NullPointerException.
        this.additionalProperty = additionalProperty;
    }

    public void addProperty(String key, String value) {
        this.additionalProperty.put(key, value);
    }

    public void removeProperty(String key) {
        this.additionalProperty.remove(key);
    }
}
