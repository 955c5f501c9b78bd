package oracle.cloud.connector.api.version;

/**
 * An adapter's own feature table, handed in by the adapter.
 */
public interface AdapterFeature {

    boolean supported(FeatureType featureType, Version version);
}
