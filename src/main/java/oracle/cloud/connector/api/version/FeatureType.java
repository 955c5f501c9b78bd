package oracle.cloud.connector.api.version;

/**
 * Marker for a feature whose support depends on a version.
 */
public interface FeatureType {
}
