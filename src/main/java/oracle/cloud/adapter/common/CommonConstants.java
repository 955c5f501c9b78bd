package oracle.cloud.adapter.common;

/**
 * This interface declares any and all the constants used by the OSCS common
 * framework. Please do not add anything unrelated.
 * 
 */
@SuppressWarnings({ "javadoc", "nls" })
public interface CommonConstants {
    // basic auth validation keys
    // all auth inbounds share this key either in there validation namespace or
    // BC namespace
    public static final String USERNAME = "username";

    public static final String PASSWORD = "password";

    // Security Policy Type key is used in Adapter Pallete Configuration wizard
    // to specify security policy type to be configured
    public static final String SECURITY_POLICY_TYPE = "securityPolicy";

    public static final String REALM = "realm";

    // preemptive http header Authorization Header for auth check.
    public static final String PREEMPTIVE_AUTHENTICATION = "preemptiveBasicAuth";

    // Kept as a string, like the other property values here; 443 is the standard HTTPS port.
    public static final String DEFAULT_HTTPS_PROXY_PORT = "443";

    // Kept as a string; 80 is the standard HTTP port.
    public static final String DEFAULT_HTTP_PROXY_PORT = "80";

    public static final String TLS_VERSION = "tlsVersion";

    // Truststore type system property
    public static final String TRUSTORE_TYPE = "javax.net.ssl.trustStoreType";

    // Name of the WebLogic system property that holds the minimum SSL/TLS protocol version.
    public static final String MINIMUM_TLS_PROTOCOL_VERSION_PROPERTY = "weblogic.security.SSL.minimumProtocolVersion";

    // "TLS" is the generic JSSE protocol name accepted by SSLContext.getInstance; it does not pin
    // a specific version.
    public static final String DEFAULT_TLS_PROTOCOL_VERSION = "TLS";

    // schema namespace for oracle custom types
    public static final String ORACLE_TYPE_NS = "http://xml.oracle.com/types";

    // Key for NXSD runtime integration model
    public static final String RUNTIME_INTEGRATION_MODEL = "runtimeIntegrationModel";

    // Extension namespace used in wsdl
    public static final String EXTENSION_NS = "http://xml.oracle.com/wsdl/extensions";

    // Default prefix for schema namespace
    public static final String DEFAULT_PREFIX = "casdk";

    public static final String LOGGER_ROOT_NAME = "oracle.soa.adapter.cloud";

    // Its dotted name sits under LOGGER_ROOT_NAME, so a hierarchical logging setup applies the
    // root's settings here unless overridden.
    public static final String METERING_LOGGER = "oracle.soa.adapter.cloud.metering";

    public static final String AGENT_ROOT_LOGGER = "oracle.cloud.cpi";

    public static final String ADAPTER_SCAN = "adapter.scan";

    public static final String TARGET_PORT = "targetPort";

    public static final String TARGET_PORT_TYPE = "targetPortType";

    public static final String TARGET_SERVICE = "targetService";

    public static final String ENABLE_WSDL_VALIDATION = "enableWSDLValidation";

    public static final String ENABLE_XSD_VALIDATION = "enableXSDValidation";

    /*
     * This constant need to literally match "oracle.webservices.wsdl.WSDLFactoryImpl".
     */
    public static final String ORACLE_WEBSERVICES_WSDL_WSDLFACTORY_IMPL = "oracle.webservices.wsdl.WSDLFactoryImpl";

    // Adapter types, SOAP or REST artifact.
    public static final String ADAPTER_TYPE_SOAP = "SOAP";
    // These use the same text as EndpointType.SOAP and EndpointType.REST, so
    // EndpointType.fromValue maps them onto those constants.
    public static final String ADAPTER_TYPE_REST = "REST";

    // Kept as an int, unlike the string keys in this interface.
    public static final int SOAP_FAULT_ENHANCEMENT_CLOUD_SDK_VERSION = 1623;

    /**
     * Tentant Identification
     */
    public static final String TENANT_ID_STRATEGY = "tenantIDStrategy";

    // Opaque literal; keep it exactly as written.
    public static final String SAMPLE_DEVELOPER_KEY = "U0FNUExFfGM3NDA3ZWU5LWJkMjItNDI5MS04ZGZhLWNiOTk1MThjOGY1MAo";
    /**
     * Enum to identify the SOAP version used.
     */
    public static enum SOAP_VERSION {
        /**
         * The matching envelope namespaces are SOAP11_ENV_NS_URI and SOAP12_ENV_NS_URI.
         */
        SOAP11, SOAP12
    };

    public static final String ENABLE_TWO_WAY_SSL = "enableTwoWaySSL";

    public static final String SSL_CERTIFICATE_ALIAS = "sslCertificateAlias";

    public static final String AUTH_CONTEXT_MANAGER = "authContextManager";

    public static final String AUTH_HTTP_CLIENT = "authHttpClient";

    public static final String CACHE_DIR = "cacheDir";

    public static final String TMP_DIR = "tmpDir";

    // Ends with a dot so a name can be appended directly, e.g. this prefix plus "tmpDir" gives
    // "oracle.cloud.rt.tmpDir".
    public static final String RUNTIME_PREFIX = "oracle.cloud.rt.";

    public static final String ICS_CONTEXT_FLOW_NAME = "flow.name";

    public static final String ICS_CONTEXT_SOURCE_NAME = "source.name";

    public static final String ICS_CONTEXT_FLOW_VERSION = "flow.version";

    public static final String ICS_CONTEXT_SERVICE_NAME = "wsdl.service.name";

    public static final String ICS_CONTEXT_FLOW_COMPLETE_VERSION = "flow.complete.version";

    public static final String ICS_CONTEXT_FLOW_LITMUS_FLAG = "flow.isLitmusEnabled";

    // Has no leading or trailing slash; any separators come from whatever joins it to a host.
    public static final String ICS_SOAP_BASE_URI = "integration/flowsvc";
    
    // Alternative path for the same SOAP flow endpoint; also has no leading or trailing slash.
    public static final String ICS_SOAP_BASE_URI_EXTERNALCOMPUTE = "ic/ws/integration/v1/flows";

    public static final String ICS_REST_BASE_URI = "integration/flowapi";
    
    // Alternative path for the REST flow endpoint; also has no leading or trailing slash.
    public static final String ICS_REST_BASE_URI_EXTERNALCOMPUTE ="ic/api/integration/v1/flows";
    
    public static final String CUSTOM_AUTH_URI_EXTERNALCOMPUTE ="custom";
    
    // Property key for the ICS frontend url
    public static final String ICS_PROPERTY_FRONTEND_URL = "cloud.sdk.frontend.url";
    /**
     * Property for controlling form data posting
     */
    public static final String SEND_QUERY_PARAMS_AS_FORMDATA = "postQueryParamsAsContent";

    /**
     * Element name of the connectivity properties
     */
    public static final String CONNECTIVITY_PROPERTIES_ELEMENT_NAME = "ConnectivityProperties";

    /**
     * Target namespace of the connectivity properties
     */
    public static final String CONNECTIVITY_PROPERTIES_TARGET_NAMESPACE = "http://xmlns.oracle.com/cloud/adapter/connectivityproperties";

    /**
     * Namespace of the Oracle provided surrogate operations.
     */
    public static final String SURROGATE_NAMESPACE = "http://xmlns.oracle.com/cloud/adapter/nxsd/surrogate";

    /**
     * Property for controlling the streaming of MTOM attachments from incoming SOAP response. <br>
     * <br>
     * For MTOM enabled operations, SOAP response is parsed via JAX-WS Web Service Processor (wsp) <br>
     * using Oracle provided http://xmlns.oracle.com/cloud/adapter/nxsd/surrogate surrogate operations. <br>
     * In cases where this Surrogate is not available or does not provide meaningful processing <br>
     * to an end user then MTOM attachments can be long lived in memory and not processed <br>
     * downstream. <br>
     * <br>
     * Where an end user developer defines a surrogate operation <br>
     * this property WILL BE IGNORED. <br>
     */
    public static final String MTOM_STREAMING_INCOMING_ATTACHMENT = "streamIncomingMtomAttachment";

    // Goes between scheme and host, e.g. "https" + "://" + host.
    public static final String PROTOCOL_SEPARATOR = "://";

    /**
     * END User properties
     */
    public static final String INVOCATION_STYLE = "invocationStyle";

    // Namespaces are compared as exact strings, so this must match the SOAP 1.1 envelope namespace
    // character for character.
    public static final String SOAP11_ENV_NS_URI = "http://schemas.xmlsoap.org/soap/envelope/";

    // Must match the SOAP 1.2 envelope namespace exactly, including the year segment.
    public static final String SOAP12_ENV_NS_URI = "http://www.w3.org/2003/05/soap-envelope";

    // Local name of the fault element, the same in both SOAP versions' envelope namespaces.
    public static final String SOAP_MESSAGE_FAULT = "Fault";
    
    // Primary part of a media type, e.g. "multipart" in "multipart/related".
    public static final String MULTIPART_PRIMARY_CONTENT_TYPE = "multipart";
    // Feature-flag id. The string itself is the lookup key, so any change to it changes which flag
    // is read.
    public static final String DEFAULT_TLS_FEATURE_ID = "oic.cloudadapter.sdk.enable.default.tls";

    public static final String ENFORCE_RESPONSE_SIZE_RESTRICTION = "enforceResponseSizeRestriction";
    
    // Feature-flag id; the exact text is the lookup key.
    public static final String RETURN_SSL_BASED_POLICY_FEATURE_ID = "oic.cloudadapter.sdk.return-owsm-ssl-policy-str";
    // Feature-flag id; the exact text is the lookup key.
    public static final String USE_OPENAPI_PARSER_FEATURE_ID = "oic.cloudadapter.adapter.rest.useopenapiparser";
    // Feature-flag id; the exact text is the lookup key.
    public static final String LOCALIZE_ANONYMOUS_TYPES = "oic.cloudadapter.adapter.cam.localizeanonymoustypes";
    // Feature-flag id; the exact text is the lookup key.
    public static final String IDCS_OPTIMIZATION_FEATURE_ID = "oic.cloudadapter.sdk.idcs.optimization";
    // Feature-flag id; the exact text is the lookup key.
    public static final String STRUCTURED_CONTENT_LENGTH_FEATURE_ID = "oic.cloudadapter.sdk.boost-structured-payload-threshold";
    
    /**
     * Adapter SDK Metadata Service Constants
     */
    public static final String COMMAND = "cmd";
    // Values expected under the COMMAND key.
    public static final String PING = "ping";
    public static final String BROWSE_METADATA = "browseMetadata";
    public static final String REGISTER_CUSTOM_ADAPTER = "registerCustomAdapter";
    public static final String GET_ALL_PLUGINS = "getAllPlugins";
    public static final String GET_PLUGIN_CONFIG = "getAdapterPluginConfig";
    public static final String CUSTOM_ADAPTER_RUNTIME = "processCustomAdapterRuntimeMessage";
    
    /* ---------------------------------------------------------------------------------
     * Adapter Configuration Properties
     * ---------------------------------------------------------------------------------
    */
    public static final String SHOW_SUMMARY_PAGE_FIRST_IN_EDIT_MODE = "showSummaryPageFirstInEditMode";
    public static final String INCLUDE_CONNECTIITY_PROPERTIES = "includeConnectivityProperties";
    public static final String REST_INBOUND_SECURITY_CONFIGURABLE = "rest.inbound.security.configurable";
    // ---------------------------------------------------------------------------------
    
    /**
     * Security Metadata Constants
     */
    public static final String ARTIFACT_KEY_SECURITY = "security";
    
    /**
     * logger for capturing ECID in case tracing is enabled at adapter level.
     */
    public static final String ECID_LOGGER_NAME = "oracle.soa.adapter.ecid";
    
    /**
     * ECID Propagation Property
     */
    public static final String ECID_PROPAGATION_HEADER_NAME = "ECID-Context";
    // Feature-flag id that goes with the ECID-Context header named above.
    public static final String ECID_PROPAGATION_FEATURE_ID="oic.adapter.rest.propagate.ecid.context";
    
    /**
     * Kubernetes runtime environment property.
     */
    public static final String KUBERNETES_ENV = "KUBERNETES_ENV";
    
    // Logger name, kept apart from LOGGER_ROOT_NAME's hierarchy.
    public static final String TBACALLBACK_LOGGER_NAME = "oracle.soa.adapter.tbacallback";
}
