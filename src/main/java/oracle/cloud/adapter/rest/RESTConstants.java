/*
 * Holds the string keys shared by the REST adapter: the verb list, XML element and property names
 * for header handling, namespaces, feature identifiers and content-encoding values. allMethods
 * drives the allowed-methods probing in RESTRequestDispatcher. HEADER.CONTENT_ENCODING and the two
 * encoding values drive decodeContentIfRequired in RESTCommonUtil.
 */
package oracle.cloud.adapter.rest;

public class RESTConstants {

    /**
     * Verbs are probed and listed in this order when allowed methods are reported, so GET comes
     * first, as in GET,DELETE. A verb outside this list is never reported as allowed.
     */
    public static final String[] allMethods = { "GET", "POST", "PUT", "PATCH", "DELETE" };
    public static final String XML_HTTP_HEADERS = "HTTPHeaders";
    public static final String XML_STD_HTTP_HEADERS = "StandardHTTPHeaders";
    public static final String XML_CUST_HTTP_HEADERS = "CustomHTTPHeaders";
    public static final String CUSTOM = "Custom";
    public static final String STANDARD = "Standard";
    public static final String ORACLE_REQUEST_TYPES_NS = "http://xml.oracle.com/request/types";
    public static final String ORACLE_RESPONSE_TYPES_NS = "http://xml.oracle.com/response/types";
    public static final String HTTP_HEADERS_ADDED = "HTTPHeadersAdded";
    public static final String STD_REQUEST_HEADERS = "StandardRequestHeaders";
    public static final String CUST_REQUEST_HEADERS = "CustomRequestHeaders";
    public static final String STD_RESPONSE_HEADERS = "StandardResponseHeaders";
    public static final String CUST_RESPONSE_HEADERS = "CustomResponseHeaders";
    public static final String CORS_ALLOWED_ORIGIN = "CORSAllowedOrigin";
    /**
     * Same text as the per-operation suffix the dispatcher reads, op + ".HttpVerb", to find an
     * operation's verb.
     */
    public static final String CORS_ALLOWED_METHOD = "HttpVerb";
    public static final String CUST_REQUEST_HEADERS_DESC = "CustomRequestHeadersDesc";
    public static final String CUST_RESPONSE_HEADERS_DESC = "CustomResponseHeadersDesc";

    public static final String PLUGIN_ID = "PluginID";
    public static final String REF_BINDING_NAME = "RefBindingName";
    /**
     * Ends in a slash, so a suffix can be appended directly.
     */
    public static final String NS_ROOT = "http://xmlns.oracle.com/cloud/adapter/";
    public static final String PARSER_ERRORS = "PARSER.ERRORS";

    public static final class HEADER {

        public static final String CONTENT_TYPE = "Content-Type";
        public static final String ACCEPT = "Accept";
        public static final String AUTHORIZATION = "Authorization";
        public static final String DATE = "Date";
        public static final String CONTENT_ENCODING = "Content-Encoding";
        public static final String CONTENT_TRANSFER_ENCODING = "Content-Transfer-Encoding";
        public static final String USER_AGENT = "User-Agent";
    }
    public static final String TYPED_FAULT_SUPPORT_FEATURE_ID = "oic.cloudadapter.adapters.rest.typedFaultSupport";
    public static final String ATTACHMENTS_DATA_OBJECT = "attachmentsDataObject";
    public static final String RESPONSE_ATTACHMENTS_DATA_OBJECT = "responseAttachmentsDataObject";
    public static final String OAUTH_TEMPLATES_FEATURE_ID = "oic.cloudadapter.adapter.rest.oauth-templates";

    /**
     * Both values are compared with equalsIgnoreCase against the Content-Encoding header, so GZIP
     * or Deflate also match.
     */
    public static final String CONTENT_ENCODING_GZIP = "gzip";
    public static final String CONTENT_ENCODING_DEFLATE = "deflate";

}
