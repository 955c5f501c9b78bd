/*
 * Enumerates the optional behaviour switches of the adapter SDK as constants of the FeatureType
 * interface, each holding a fixed key string and a human-readable explanation of what turning it
 * on changes. The constructor only stores the two strings in final fields, so each constant's
 * values are set once when the enum class is loaded and never change. Nothing here enables or
 * checks a feature.
 */
package oracle.cloud.connector.api.version;

/**
 * This class contains the list of all the SDK features supported by the SDK
 * 
 */
public enum CloudAdapterSdkFeatureType implements FeatureType {
    
    /**
     * Each constant passes its key first and its description second. For most constants the key is
     * spelled the same as the constant name, so name() and the key agree.
     */
    VALIDATE_RELATIVE_URI("VALIDATE_RELATIVE_URI","REST inbound endpoints do not validate the relative URI. With this feature enabled, clients will have to append the relative uri to access a REST endpoint exposed by the inbound adapter."),
    DYNAMIC_NAMESPACE_FOR_REST_ADAPTER("DYNAMIC_NAMESPACE_FOR_REST_ADAPTER", "Dynamic Namespaces are now being used for REST Adapter message types, headers and" + "Query Parameters"),
    CLAIM_CHECK_FOR_ATTACHMENT_HANDLING("CLAIM_CHECK_FOR_ATTACHMENT_HANDLING", "Claim check pattern is used for staging attachment content and properties. Only a reference(attachmentKey) of attachment"
                                                                                + " is sent as part of the message payload. Adapter framework uses " + "attachment reference from the message payload to retrieve attachments."),
    VALIDATE_QUERY_PARAMS("VALIDATE_QUERY_PARAMS", "REST inbound endpoints do not validate the query string entered by the client. With this feature enabled, clients will get an error if an unexpected query param is passed as part of the request." + "No error will be raised if query params are missing as they are construed as optional by default."),
    /**
     * Here the key string differs from the constant name. Anything that matches on the key has to
     * use NEW_SDK_TEST_FEATURE rather than the result of name().
     */
    NEW_TEST_FEATURE("NEW_SDK_TEST_FEATURE","sdk feature for testing."), //used for unit testing
    /**
     * As with the entry above, the key NEW_SDK_MINOR_TEST_FEATURE does not equal the constant name
     * NEW_TEST_MINOR_FEATURE.
     */
    NEW_TEST_MINOR_FEATURE("NEW_SDK_MINOR_TEST_FEATURE", "sdk minor feature for testing."),      //used for unit testing
    SOAP_ADAPTER_HEADER_SUPPORT("SOAP_ADAPTER_HEADER_SUPPORT","Provides users the ability to add standard and custom SOAP as well as HTTP headers"),
    XSI_NILLABLE_SUPPORT("XSI_NILLABLE_SUPPORT","xsi:nill attribute support in xml "),
    SURROGATE_NAMESPACE_SUFFIX_SUPPORT("SURROGATE_NAMESPACE_SUFFIX_SUPPORT", "Dynamic suffix is added to the surrogate namespace. The surrogate namespaces are "
                                                                             + " used for handing schemas that don't have targetNamespace declaration."),
    PLATFORM_AGNOSTIC_CSF_KEY("PLATFORM_AGNOSTIC_CSF_KEY","This features is included to refresh the csf key on activation. "
                                                          +"Old runtime csf keys in the jca are platform specific and may not match the current csf store."),
    THROW_TYPED_API_INVOCATION_ERROR("THROW_TYPED_API_INVOCATION_ERROR","This features is included to throw typed api invocation error that can be handled by a fault handler in orchestration."),
    ENHANCE_FAULTS_CONTENT_TYPE("ENHANCE_FAULTS_CONTENT_TYPE","This features is included to throw enhanced fault in translation failure pointing to the content type mismatch."),
    SKIP_SCHEMA_ELEMENT("SKIP_SCHEMA_ELEMENT", "This features is included skip the element in XML produced by json translator If the schema provided to the transaltor does not contains those element."),
    MULTIPART_USE_BADREQUEST("MULTIPART_USE_BADREQUEST", "This feature ensures that for invalid multipart requests, we respond with 400 Bad Request instead of a 500 Internal Server Error."),
    NORMALIZED_REFERENCE_BINDING_NAME_FOR_DYNAMIC_NAMESPACE("NORMALIZED_REFERENCE_BINDING_NAME_FOR_DYNAMIC_NAMESPACE", "This feature is included to use normalized reference binding name while generating dynamic namespaces"),
    VALIDATE_TEMPLATE_PARAMS("VALIDATE_TEMPLATE_PARAMS", "Template parameters of a REST resource URI are validated."),
    MULTIPART_CONTENT_DISPOSITION_ORDER("MULTIPART_CONTENT_DISPOSITION_ORDER", "Content-Disposition parameters of a multipart part keep their order."),
    NETSUITE_CUSTOM_FIELD("NETSUITE_CUSTOM_FIELD", "Custom fields are supported by the adapter."),
    REMOVE_PREFIX_FROM_ERROR_RESPONSE("REMOVE_PREFIX_FROM_ERROR_RESPONSE", "The error response carries no prefix before the error message."),
    MVRP_RESOURCE_SLASH("MVRP_RESOURCE_SLASH", "A trailing slash in a resource path is matched as its own path."),
    USE_AUTHORIZATION_FROM_MAPPER("USE_AUTHORIZATION_FROM_MAPPER", "The Authorization header set in the mapper is used for the request."),
    /**
     * The semicolon closes the constant list. A new feature goes before it, with a comma after the
     * previous entry, and must supply both strings to the only constructor.
     */
    REMOVE_SEMICOLUMN_FROM_MULTIPART_TRIGGER_RESPONSE("REMOVE_SEMICOLUMN_FROM_MULTIPART_TRIGGER_RESPONSE", "The multipart response of a trigger has no trailing semicolon in its content type.");

    // Private variables 
    private final String feature;
    /**
     * Holds the explanatory text. Descriptions written as several literals joined with + are
     * constant expressions, so they become one string at compile time.
     */
    private final String description;

    // Constructor 
    CloudAdapterSdkFeatureType(String feature, String description) {
        // Enum constructors are implicitly private, so these assignments run only for the listed
        // constants, once each, during class initialisation. Neither argument is checked for null,
        // and every constant shown passes non-null literals.
        this.feature = feature;
        this.description = description;
    }
}
