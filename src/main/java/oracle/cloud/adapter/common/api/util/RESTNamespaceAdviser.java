/*
 * Builds the namespace URIs for one adapter instance from its plugin id, instance id, an artifact
 * key and an operation name. Every builder first normalizes the operation name: null, "default" or
 * outbound mode turn it into an empty string, and the separating slash is then dropped as well.
 * The outbound flag is plain mutable state read on each call, so it must be set before namespaces
 * are built. A static helper works the other way, reading the operation name back from a payload
 * types namespace.
 */
package oracle.cloud.adapter.common.api.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RESTNamespaceAdviser {
  public static final String ORACLE_CLOUD_ADAPTER_NS_ROOT = "http://xmlns.oracle.com/cloud/adapter";
  public static final String ORACLE_TYPES_NS_ROOT = "http://xml.oracle.com/types";
  public static final String ORACLE_GENERIC_REST_FAULT_NS_ROOT = "http://xmlns.oracle.com/cloud/generic/rest/fault";
  public static final String ARTIFACT_KEY_REQUEST = "REQUEST";
  public static final String RESPONSE_SURROGATE_NS_ROOT = "http://xmlns.oracle.com/cloud/adapter/nxsd/surrogate/response";
  public static final String REQUEST_SURROGATE_NS_ROOT = "http://xmlns.oracle.com/cloud/adapter/nxsd/surrogate/request";
  private final String instanceId;
  private final String pluginId;
  private final String key;
  private boolean outboundMode = false;
  
  private static final Pattern PAYLOAD_PATTERN = Pattern.compile("http://xmlns.oracle.com/cloud/adapter/REST/.*/.*/types");
  
  public RESTNamespaceAdviser(String instanceId, String pluginId) {
    this(instanceId, pluginId, null);
  }
  
  public RESTNamespaceAdviser(String instanceId, String pluginId, String key) {
    this.instanceId = instanceId;
    this.pluginId = pluginId;
    // A null key falls back to REQUEST, so builders that append an underscore and the key never
    // print null.
    this.key = (key == null ? ARTIFACT_KEY_REQUEST : key);
  }
  
  public void setOutboundMode(boolean value) {
    this.outboundMode = value;
  }
  
  public boolean isOutboundMode() {
    return this.outboundMode;
  }
  
  private String getNormalizedOperationName(String operationName)
  {
    if ((operationName == null) || ("default".equals(operationName)) || (isOutboundMode())) {
      operationName = "";
    }
    return operationName;
  }
  
  /**
   * Example: plugin p, instance i, the default key and operation get give the adapter root plus
   * /p/i_REQUEST/get. In outbound mode the same call gives the root plus /p/i_REQUEST.
   */
  public String getIntegrationWSDLTargetNamespace(String operationName) {
    operationName = getNormalizedOperationName(operationName);
    return 
    
      ORACLE_CLOUD_ADAPTER_NS_ROOT + "/" + this.pluginId + "/" + this.instanceId + "_" + this.key + ("".equals(operationName) ? "" : "/") + operationName;
  }
  
  public String getParametersNamespaceUri(String operationName)
  {
    operationName = getNormalizedOperationName(operationName);
    return 
    
      ORACLE_TYPES_NS_ROOT + "/" + this.pluginId + "/" + this.instanceId + "_" + this.key + ("".equals(operationName) ? "" : "/") + operationName;
  }
  
  /**
   * This one leaves out the key: the root plus /p/i/get/types, or the root plus /p/i/types when
   * the operation is empty.
   */
  public String getGeneratedPayloadSchemaNSUri(String operationName)
  {
    operationName = getNormalizedOperationName(operationName);
    return 
    
      ORACLE_CLOUD_ADAPTER_NS_ROOT + "/" + this.pluginId + "/" + this.instanceId + ("".equals(operationName) ? "" : "/") + operationName + "/types";
  }
  
  /**
   * Surrogate namespaces omit the plugin id and key and end with a slash, for example the
   * surrogate root plus /i/get/.
   */
  public String getResponseSurrogateNS(String operationName)
  {
    operationName = getNormalizedOperationName(operationName);
    return 
    
      RESPONSE_SURROGATE_NS_ROOT + "/" + this.instanceId + ("".equals(operationName) ? "" : "/") + operationName + "/";
  }
  
  public String getRequestSurrogateNS(String operationName)
  {
    operationName = getNormalizedOperationName(operationName);
    return 
    
      REQUEST_SURROGATE_NS_ROOT + "/" + this.instanceId + ("".equals(operationName) ? "" : "/") + operationName + "/";
  }
  
  /**
   * The fault namespace uses its own root and no key, for example the fault root plus /p/i/get.
   */
  public String getFaultNamespaceUri(String operationName)
  {
    operationName = getNormalizedOperationName(operationName);
    return 
    
      ORACLE_GENERIC_REST_FAULT_NS_ROOT + "/" + this.pluginId + "/" + this.instanceId + ("".equals(operationName) ? "" : "/") + operationName;
  }
  
  /**
   * The header namespaces add /request or /response between the keyed path and /types.
   */
  public String getHttpRequestHeaderNamespaceUri(String operationName)
  {
    operationName = getNormalizedOperationName(operationName);
    return 
    
      ORACLE_CLOUD_ADAPTER_NS_ROOT + "/" + this.pluginId + "/" + this.instanceId + "_" + this.key + ("".equals(operationName) ? "" : "/") + operationName + "/request" + "/types";
  }
  
  public String getHttpResponseHeaderNamespaceUri(String operationName)
  {
    operationName = getNormalizedOperationName(operationName);
    return 
    
      ORACLE_CLOUD_ADAPTER_NS_ROOT + "/" + this.pluginId + "/" + this.instanceId + "_" + this.key + ("".equals(operationName) ? "" : "/") + operationName + "/response" + "/types";
  }
  
  public String getIntegrationTypesNamespaceUri(String operationName)
  {
    operationName = getNormalizedOperationName(operationName);
    return 
    
      ORACLE_CLOUD_ADAPTER_NS_ROOT + "/" + this.pluginId + "/" + this.instanceId + "_" + this.key + ("".equals(operationName) ? "" : "/") + operationName + "/types";
  }
  
  public String getAttachmentNamespaceUri()
  {
    return "http://xmlns.oracle.com/cloud/ics/attachment/v1/types";
  }
  
  /**
   * The greedy wildcards may span slashes, so the code takes the second-to-last path segment
   * rather than a regex group. Example: the adapter root plus /REST/conn/getItems/types splits
   * with types last, so it returns getItems. It returns an empty string when CommonUtils.isNull
   * holds or the pattern does not match.
   */
  public static String getOperationNameForPayload(String namespace)
  {
    String operationName = "";
    if (CommonUtils.isNull(namespace)) {
      return operationName;
    }
    Matcher matcher = PAYLOAD_PATTERN.matcher(namespace);
    if (matcher.matches()) {
      String[] split = namespace.split("/");
      if (split.length > 2) {
        operationName = split[(split.length - 2)];
      }
    }
    return operationName;
  }
}
