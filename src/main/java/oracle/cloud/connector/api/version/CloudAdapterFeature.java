/*
 * Answers whether a feature is available at a version, keeping one checker per adapter feature.
 * getInstance returns a cached instance keyed by the adapter feature's string form, or one shared
 * adapter-agnostic instance when given null. supported sends SDK-wide feature types to the two
 * static version tables and any other type to the instance's own AdapterFeature; a null version is
 * always false. The tables and the cache are static and shared by every instance.
 */
package oracle.cloud.connector.api.version;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import oracle.cloud.connector.api.CloudAdapterCommonConstants.V;

/**
 * The wrapper class for CloudAdapterSdkFeatureList and AdapterFeature.
 * It determines if a sepcific feature is supported in specific version.
 */
public class CloudAdapterFeature {
    
    /**
     * Cache key under which getInstance stores the instance that has no AdapterFeature; lookups
     * must use this constant exactly as spelled.
     */
    public static final String CLOUD_ADATPER_FEATURE = "CloudAdatperFeature";
    
    /**
     * Cached CloudAdapterFeature instances, keyed by adapter feature
     */
    private static Map<String, CloudAdapterFeature> featureMap = new HashMap<String, CloudAdapterFeature>();

    /**
     * Supported features
     */
    private static SortedMap<Version, EnumSet<CloudAdapterSdkFeatureType>> supportedFeatures = 
    new TreeMap<Version, EnumSet<CloudAdapterSdkFeatureType>>() {
        {
            // Keys sit in Version's natural order, which isSupported scans in ascending order. A
            // type may appear under several keys, as NEW_TEST_MINOR_FEATURE does under three, but
            // only the lowest key at or above the requested version that lists it is used. Putting
            // an existing key again would replace its set rather than merge it.
            put(new Version(V.VERSION_16_2_1),EnumSet.of(
                CloudAdapterSdkFeatureType.NEW_TEST_FEATURE
            ));
            put(new Version(V.VERSION_16_2_3),EnumSet.of(
                CloudAdapterSdkFeatureType.VALIDATE_RELATIVE_URI,
                CloudAdapterSdkFeatureType.DYNAMIC_NAMESPACE_FOR_REST_ADAPTER
            ));
            put(new Version(V.VERSION_16_3_1),EnumSet.of(
                CloudAdapterSdkFeatureType.CLAIM_CHECK_FOR_ATTACHMENT_HANDLING,
                CloudAdapterSdkFeatureType.VALIDATE_QUERY_PARAMS
            ));
            put(new Version(V.VERSION_16_3_3),EnumSet.of(
                CloudAdapterSdkFeatureType.NEW_TEST_FEATURE
            ));
            put(new Version(V.VERSION_16_3_3_1), EnumSet.of(
                CloudAdapterSdkFeatureType.NEW_TEST_MINOR_FEATURE
            ));
            put(new Version(V.VERSION_16_4_5), EnumSet.of(
                CloudAdapterSdkFeatureType.XSI_NILLABLE_SUPPORT
            ));
            put(new Version(V.VERSION_17_1_1), EnumSet.of(
                CloudAdapterSdkFeatureType.SURROGATE_NAMESPACE_SUFFIX_SUPPORT
            ));
            put(new Version(V.VERSION_17_2_1), EnumSet.of(
                CloudAdapterSdkFeatureType.PLATFORM_AGNOSTIC_CSF_KEY,
                CloudAdapterSdkFeatureType.NEW_TEST_MINOR_FEATURE
            ));
            put(new Version(V.VERSION_17_3_1), EnumSet.of(
                CloudAdapterSdkFeatureType.NEW_TEST_MINOR_FEATURE
            ));
            put(new Version(V.VERSION_17_4_1), EnumSet.of(
                CloudAdapterSdkFeatureType.SKIP_SCHEMA_ELEMENT
            ));
            put(new Version(V.VERSION_17_4_5), EnumSet.of(
                CloudAdapterSdkFeatureType.THROW_TYPED_API_INVOCATION_ERROR
            ));
            put(new Version(V.VERSION_18_1_3), EnumSet.of(
                CloudAdapterSdkFeatureType.ENHANCE_FAULTS_CONTENT_TYPE
            ));
          put(new Version(V.VERSION_18_3_5), EnumSet.of(
            CloudAdapterSdkFeatureType.MULTIPART_USE_BADREQUEST,
              CloudAdapterSdkFeatureType.NORMALIZED_REFERENCE_BINDING_NAME_FOR_DYNAMIC_NAMESPACE
          ));
            put(new Version(V.VERSION_19_2_3), EnumSet.of(
              CloudAdapterSdkFeatureType.VALIDATE_TEMPLATE_PARAMS
            ));
            put(new Version(V.VERSION_19_4_3), EnumSet.of(
              CloudAdapterSdkFeatureType.MULTIPART_CONTENT_DISPOSITION_ORDER
            ));
            put(new Version(V.VERSION_19_4_5), EnumSet.of(
              CloudAdapterSdkFeatureType.NETSUITE_CUSTOM_FIELD
            ));
            put(new Version(V.VERSION_20_4_3), EnumSet.of(
              CloudAdapterSdkFeatureType.REMOVE_PREFIX_FROM_ERROR_RESPONSE,
              CloudAdapterSdkFeatureType.MVRP_RESOURCE_SLASH));
            put(new Version(V.VERSION_21_1_1), EnumSet.of(
              CloudAdapterSdkFeatureType.USE_AUTHORIZATION_FROM_MAPPER));
          
            put(new Version(V.VERSION_21_2_1), EnumSet.of(
              CloudAdapterSdkFeatureType.REMOVE_SEMICOLUMN_FROM_MULTIPART_TRIGGER_RESPONSE));
        }
    };
    
    /**
     * FeatureType in values was deprecated in keys & backward
     */
    private static SortedMap<Version, EnumSet<CloudAdapterSdkFeatureType>> deprecatedFeatures =
    new TreeMap<Version, EnumSet<CloudAdapterSdkFeatureType>>() {
        {
            // Same shape as supportedFeatures; a key D here clears a match for its listed types
            // when D lies between the requested version and the key where the match was found,
            // both bounds inclusive.
            put(new Version(V.VERSION_16_2_5),EnumSet.of(
                CloudAdapterSdkFeatureType.NEW_TEST_FEATURE
            ));
            put(new Version(V.VERSION_17_1_1), EnumSet.of(
                CloudAdapterSdkFeatureType.NEW_TEST_MINOR_FEATURE
            ));
            put(new Version(V.VERSION_17_2_1_1), EnumSet.of(
                CloudAdapterSdkFeatureType.NEW_TEST_MINOR_FEATURE
            ));
        }
    };
    
    /**
     * Adapter specific feature instance, null for the adapter agnostic case
     *
     */
    private AdapterFeature feature;

    /**
     * Get the cached feature instance for the given adapter feature
     * @param feature AdapterFeature
     * @return FeatureType Instance
     */
    public static CloudAdapterFeature getInstance(AdapterFeature feature) {
        // The key is feature.toString(), so AdapterFeature objects with equal string forms share
        // the instance built for the first one seen, and that instance keeps the first object.
        CloudAdapterFeature cloudAdapterFeature = null;
        if (feature != null) {
            if (featureMap.containsKey(feature.toString())) {
                cloudAdapterFeature = featureMap.get(feature.toString());
                
            } else {
                cloudAdapterFeature = new CloudAdapterFeature(feature);
                featureMap.put(feature.toString(), cloudAdapterFeature);
            }
        } else { // For Cloud Adapter Agnostic Case
            if (featureMap.containsKey(CLOUD_ADATPER_FEATURE)) {
                cloudAdapterFeature = featureMap.get(CLOUD_ADATPER_FEATURE);
            } else {
                cloudAdapterFeature = new CloudAdapterFeature();
                featureMap.put(CLOUD_ADATPER_FEATURE, cloudAdapterFeature);
            }
        }
        return cloudAdapterFeature;
    }

    /**
     * Private constructor
     * @param feature AdapterFeature
     */
    private CloudAdapterFeature(AdapterFeature feature) {
        this.feature = feature;
    }
    
    /**
     * Private constructor
     */
    private CloudAdapterFeature() {
    }
    

    /**
     * Checks whether the feature is supported in the given version
     * @param featureType FeatureType
     * @param version String
     * @return feature isSupported boolean
     */
    public boolean supported(FeatureType featureType, String version) {
        boolean isSupported = false;
        // SDK-wide types are decided by the static tables alone, even on an instance bound to an
        // adapter feature.
        if (featureType instanceof CloudAdapterSdkFeatureType) {
            if (version == null) {
                isSupported = false;
            } else {
                isSupported = isSupported(featureType, new Version(version));
            }
        } else {
            // Other types need an adapter feature; the agnostic instance answers false for them
            // whatever the version.
            isSupported = (feature != null
                           && version != null) ? feature.supported(featureType,
                                                                   new Version(version)) : false;
        }
        return isSupported;
    }

    /**
     * First finds sinceVersion, the lowest supportedFeatures key K with K.compareTo(version) >= 0
     * that lists the type, then lets any deprecation key clear the result. Example: a type listed
     * only under keys K1 < K2, asked at R with K1 < R <= K2, matches at K2; a deprecation key D
     * listing it with R <= D <= K2 makes the answer false, while one below R leaves it true.
     */
    public boolean isSupported(FeatureType featureType, Version version) {
        boolean supported = false;
        Version sinceVersion = null;
        // check supported features
        for (Version v : supportedFeatures.keySet()) {
            if ((v.compareTo(version) >= 0) &&
                supportedFeatures.get(v).contains(featureType)) {
                sinceVersion = v;
                supported = true;
                break;
            }
        }
        // check deprecated features
        for (Version v : deprecatedFeatures.keySet()) {
            // Every deprecation key is tested; a match only ever sets false, so no later key can
            // restore support.
            if ((v.compareTo(sinceVersion) <= 0)
                && (v.compareTo(version) >= 0)
                && deprecatedFeatures.get(v).contains(featureType)) {
                supported = false;
            }
        }
        return supported;
    }

}
