/*
 * Provides static helpers shared by the adapters: WSDL parsing, serialization and validation on a
 * WSDL4J factory with a registry of known extensions; endpoint metadata and endpoint URL building;
 * cache, temp and scratch directory lookup; feature and environment checks; XML, JSON and zip
 * helpers. Feature, gov-mode and discovery queries go through a BaseUtils delegate chosen at class
 * load from whether the cloud.cpi.agent.home property is set. The on-prem delegate returns fixed
 * answers, while the cloud delegate calls static methods by reflection on class names held in
 * settable static fields. Static fields initialize in textual order, so the on-prem check, the
 * compute probe and the GA feature load each run once when the class is first touched. An endpoint
 * URL is built by getEndpointURL from getContextURI (prefix, plugin, flow, formatted version)
 * appended to the base URL that getBaseURLs resolves from a chain of sources tried in turn.
 */
package oracle.cloud.adapter.common.api.util;

import HTTPClient.HttpClientConfiguration;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.AccessController;
import java.security.MessageDigest;
import java.security.Provider;
import java.security.Security;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Scanner;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.wsdl.Binding;
import javax.wsdl.Definition;
import javax.wsdl.Port;
import javax.wsdl.Service;
import javax.wsdl.WSDLException;
import javax.wsdl.extensions.ExtensibilityElement;
import javax.wsdl.extensions.ExtensionRegistry;
import javax.wsdl.extensions.UnknownExtensibilityElement;
import javax.wsdl.extensions.UnknownExtensionDeserializer;
import javax.wsdl.extensions.UnknownExtensionSerializer;
import javax.wsdl.extensions.soap.SOAPAddress;
import javax.wsdl.extensions.soap.SOAPBinding;
import javax.wsdl.extensions.soap12.SOAP12Address;
import javax.wsdl.extensions.soap12.SOAP12Binding;
import javax.wsdl.factory.WSDLFactory;
import javax.wsdl.xml.WSDLReader;
import javax.wsdl.xml.WSDLWriter;
import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import oracle.cloud.adapter.common.CommonConstants;
import oracle.cloud.adapter.common.EndpointType;
import oracle.cloud.adapter.common.WSDLValidationException;
import oracle.cloud.adapter.common.WSDLValidator;
import oracle.cloud.adapter.common.cache.TenantIDStrategy;
import oracle.cloud.adapter.common.model.CloudAdapterWSDLExtensions;
import oracle.cloud.adapter.common.model.RuntimeIntegrationModel;
import oracle.cloud.adapter.common.model.RuntimeIntegrationModelExtensionSerializer;
import oracle.cloud.adapter.common.model.SourceWSDLMetadata;
import oracle.cloud.connectivity.ConnectivityServiceContext;
import oracle.cloud.connectivity.ConnectivityServiceContextHolder;
import oracle.j2ee.ws.wsdl.DefinitionImpl;
import oracle.j2ee.ws.wsdl.extensions.http.HTTPExtensions;
import oracle.j2ee.ws.wsdl.extensions.mime.MIMEExtensions;
import oracle.j2ee.ws.wsdl.extensions.oracle.schema.SchemaSchemaElement;
import oracle.j2ee.ws.wsdl.extensions.soap.SOAPExtensions;
import oracle.jrf.ServerPlatformSupport;
import oracle.jrf.ServerPlatformSupportFactory;
import oracle.tip.pc.services.translation.xlators.nxsd.NativeDataDefinition;
import oracle.xml.jaxp.JXDocumentBuilderFactory;
import oracle.xml.parser.schema.XMLSchema;
import oracle.xml.parser.schema.XMLSchemaNode;
import oracle.xml.parser.schema.XSDBuilder;
import oracle.xml.parser.schema.XSDComplexType;
import oracle.xml.parser.schema.XSDElement;
import oracle.xml.parser.schema.XSDGroup;
import oracle.xml.parser.schema.XSDNode;
import oracle.xml.parser.schema.XSDSimpleType;
import oracle.xml.parser.v2.XMLDocument;
import oracle.xml.parser.v2.XMLElement;

import org.apache.commons.lang3.StringEscapeUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

import weblogic.management.configuration.ClusterMBean;
import weblogic.management.configuration.ServerMBean;
import weblogic.management.configuration.WebServerMBean;
import weblogic.management.provider.ManagementService;
import weblogic.management.provider.RuntimeAccess;
import weblogic.security.acl.internal.AuthenticatedSubject;
import weblogic.security.service.PrivilegedActions;

/**
 * This utility class provides different helper methods that are shared by the cloud adapters.
 */
public class CommonUtils {
    // logger
    private static Logger utilLogger = Logger.getLogger("oracle.soa.adapter.cloud");

    /**
     * Shared by createDocument, which turns namespace awareness on when a node is to be imported;
     * once switched on it stays on for every later builder made from this shared factory.
     */
    static final private DocumentBuilderFactory DOCUMENT_BUILDER_FACTORY = new JXDocumentBuilderFactory();

    /**
     * Default encoding for reading and writing streams
     */
    public static final String ENCODING = "UTF-8";

    /**
     * File name from where GA features are loaded.
     */
    private static final String GA_FEATURES_FILE = "/adapterGAfeatures.properties";
    /**
     * Filled once at class load by initializeGAFeaturesMap, one trimmed resource line per key with
     * the value true; CloudCommonUtils.isFeatureEnabled answers true for any ID found here before
     * it asks the feature checker class.
     */
    private static ConcurrentHashMap<String, Boolean> GAFeaturesMap = new ConcurrentHashMap<String, Boolean>();

    /**
     * Listen ports used by getURLFromClusterMBean on the external compute path only when no
     * ServerMBean is available; each can be overridden by its system property, otherwise 7001 for
     * HTTP and 443 for HTTPS.
     */
    private static final int DEFAULT_HTTP_PORT = Integer.getInteger("oracle.cloud.rt.http.port", 7001);

    private static final int DEFAULT_HTTPS_PORT = Integer.getInteger("oracle.cloud.rt.https.port", 443);
    /**
     * Property names passed to discoverProperty; the first one is the first source getBaseURLs
     * tries.
     */
    public static final String INSTANCE_FRIENDLY_URL = "instanceFriendlyPublicUrl";

    public static final String ORIGIN_INSTANCE_FRIENDLY_URL = "originInstanceFriendlyPublicUrl";

    /**
     * Returned by getTenantID when no connectivity context is bound or the context holds no tenant
     * ID strategy.
     */
    private static final String DEFAULT_TENANT_ID = "";

    /**
     * System property read on every isInternalCompute call; the value "true" in any case makes
     * that call return false whatever the cached probe says.
     */
    public static final String FORCE_EXTERNAL_COMPUTE_MODE = "force.externalCompute";

    /**
     * Computed once during class initialization by findComputeEnv; isInternalCompute returns this
     * cached value unless the force property is set, so a change in the probed class after load is
     * not seen.
     */
    private static boolean internalCompute = findComputeEnv();

    /**
     * Global property keys read through GlobalPropertiesLoader by isEventResiliencySupported and
     * isDynamicAdapterRegistrationEnabled.
     */
    static final private String EVENT_RESILIENCY_SUPPORTED = "eventResiliency";
    static final private String DYNAMIC_ADAPTER_REGISTRATION = "dynamicAdapterRegistration";

    /** Hex digits used for converting bytes to a hex string */
    private final static char[] hexTable = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd',
        'e', 'f' };

    /**
     * Max size of error message text; if the error message exceeds the given limit
     * then it is truncated up to the given limit.
     */
    public static final int TRUNCATE_ERROR_MESSAGE_SIZE = Integer
    .parseInt(System.getProperty("oracle.ics.truncate_message_size", "4608"));

  /**
   * Default for storageHandlerClassName; getConfiguredDir loads this class and expects an enum
   * whose first constant declares getICSCacheFolder and getICSTmpFolder.
   */
  private static final String ICS_STORAGE_HANDLER_CLASS_NAME = "oracle.soa.tracking.business.resiliency.filestorage.ICSStorageHandler$Component";

  /**
   * Default class for both the feature checker and the common-utils reflection targets below.
   */
  private static final String ICS_COMMON_UTILS_CLASS_NAME = "oracle.ics.common.utils.ICSCommonUtils";

  /**
   * Settable so another storage handler can supply cache and temp folders; read on every directory
   * lookup, so a change applies to the next call.
   */
  private static String storageHandlerClassName = ICS_STORAGE_HANDLER_CLASS_NAME;

  /**
   * The feature checker is used only by CloudCommonUtils.isFeatureEnabled, while
   * icsCommonUtilsClass serves getBooleanValue and discoverProperty; both can be changed
   * independently through their setters.
   */
  private static String featureFlagCheckerClass = ICS_COMMON_UTILS_CLASS_NAME;
  private static String icsCommonUtilsClass = ICS_COMMON_UTILS_CLASS_NAME;

  public static final String EXECUTION_CONTEXT = "ExecutionContext";

  public static final String EXECUTION_CONTEXT_ICS_ON_PREMISE = "ICS_ON_PREMISE";

  /**
   * Subdirectory created under the domain home (or its fallbacks) by getDomainHomeBasedScratchDir.
   */
  private static final String SCRATCH_DIR = "ics_scratch";

  /**
   * Its presence alone decides isOnPremContext; it must stay declared above baseUtils, because
   * static fields initialize in order and an earlier read would see null and pick the cloud
   * delegate.
   */
  private static final String onPremAgentHome = System.getProperty("cloud.cpi.agent.home");

  /**
   * Factory implementation class name passed to WSDLFactory.newInstance by every WSDL reader and
   * writer created here.
   */
  private static final String WSDL4J_FACTORY = "oracle.webservices.wsdl.WSDLFactoryImpl";

  /**
   * Delegate chosen once at class load: on prem it is OnPremCommonUtils, otherwise
   * CloudCommonUtils; setBaseUtils can replace it later.
   */
  private static BaseUtils baseUtils = BaseUtils.getInstance(isOnPremContext());

    static {
        // The GA feature list is loaded only in the cloud context; on prem the map stays empty,
        // and if setBaseUtils later switches to the cloud delegate, feature answers come from the
        // checker class alone.
        if (!isOnPremContext()) {
            initializeGAFeaturesMap();
        }
    }

    /**
     * True for null, for an empty string and for whitespace only; for example "  " gives true, " a
     * " gives false.
     */
    public static boolean isNull(String stringToTest) {

        return (stringToTest == null || stringToTest.trim().length() == 0);
    }

    public static boolean isOnPremContext() {
        return (onPremAgentHome != null);
    }
    
    /**
     * Returns the tenantID for the current thread.
     * @return
     */
    public static String getTenantID(){
        // The context is taken from ConnectivityServiceContextHolder; with no context, or no
        // "tenantIDStrategy" object in it, the default ID is returned instead of failing.
        ConnectivityServiceContext context = ConnectivityServiceContextHolder.getContext();
        if (context == null) {
            return DEFAULT_TENANT_ID;
        }
        TenantIDStrategy tenantIDStrategy = (TenantIDStrategy) context.getContextObject("tenantIDStrategy");
        return (tenantIDStrategy == null) ? DEFAULT_TENANT_ID : tenantIDStrategy.getTenantID();
    }

    /**
     * Setup TLS protocol version used for HTTPS connection from connection properties.
     * @param connectionProperties 
     */
    public static void setupTlsProtocolVersion(Properties connectionProperties) {
        // Null or empty properties leave the current SSL context algorithm untouched, and only a
        // present "tlsVersion" entry is passed on; unlike the two-way SSL setup, nothing is reset
        // here.
        if (connectionProperties == null || connectionProperties.isEmpty()) {
            return;
        }
        
        String sslProtocolVersion = connectionProperties.getProperty("tlsVersion");
        if(sslProtocolVersion != null){
            setTlsProtocolVersion(sslProtocolVersion);
        }
    }
    

    /**
     * Setup TLS protocol version used for HTTPS connection from connection properties.
     * @param connectionProperties 
     */
    public static void setupTlsProtocolVersion(Map connectionProperties) {
        if (connectionProperties == null || connectionProperties.isEmpty()) {
            return;
        }
        
        // The map value is cast to String, so a non-String "tlsVersion" entry throws
        // ClassCastException instead of being ignored.
        String sslProtocolVersion = (String)connectionProperties.get("tlsVersion");
        if(sslProtocolVersion != null){
            setTlsProtocolVersion(sslProtocolVersion);
        }
    }

    private static void setTlsProtocolVersion(String sslProtocolVersion) {
        // the protocol version is only applied when the default TLS feature flag is off
        if (!CommonUtils.isFeatureEnabled("oic.cloudadapter.sdk.enable.default.tls")) {
            // An empty version string is skipped, so whatever algorithm was configured earlier
            // stays in effect; nothing is applied at all while the default TLS feature flag is on.
            if (sslProtocolVersion != null && !sslProtocolVersion.equals("")) {
                utilLogger.log(Level.FINE, "Setting up connection - ssl context algorithm = " + sslProtocolVersion);
                HttpClientConfiguration.setSSLCtxAlgorithm(sslProtocolVersion);
            }
        }
    }    

    /**
     * Setup certificate alias used for two-way SSL from connection properties.
     * @param connectionProperties 
     */
    public static void setupCertificateAliasForTwoWaySSL(Properties connectionProperties) {
        // Missing or empty properties actively clear the alias by passing null, so a previous
        // connection's alias is not reused; when properties exist but two-way SSL is not enabled,
        // the alias is left as it was.
        if (connectionProperties == null || connectionProperties.isEmpty()) {
            setTwoWaySSLCertAlias(null);
            return;
        }

        String enableTwoWaySSL = connectionProperties.getProperty("enableTwoWaySSL");
        // Boolean.parseBoolean accepts only "true" in any case; "yes" or "1" leave two-way SSL
        // off.
        if(enableTwoWaySSL != null && Boolean.parseBoolean(enableTwoWaySSL)) {
            setTwoWaySSLCertAlias(connectionProperties.getProperty("sslCertificateAlias"));
        }
    }
    
    /**
     * Setup certificate alias used for two-way SSL from connection properties.
     * @param connectionProperties 
     */
    public static void setupCertificateAliasForTwoWaySSL(Map connectionProperties) {
        if (connectionProperties == null || connectionProperties.isEmpty()) {
            setTwoWaySSLCertAlias(null);
            return;
        }

        String enableTwoWaySSL = (String) connectionProperties.get("enableTwoWaySSL");
        if(enableTwoWaySSL != null && Boolean.parseBoolean(enableTwoWaySSL)) {
            setTwoWaySSLCertAlias((String) connectionProperties.get("sslCertificateAlias"));
        }
    }

    private static void setTwoWaySSLCertAlias(String sslCertificateAlias) {
        utilLogger.log(Level.FINE, "Setting up connection - ssl certificate alias used = " + sslCertificateAlias);
        HttpClientConfiguration.setSSLIdentityAlias(sslCertificateAlias);
    }    

    /**
     * An explicit type wins; otherwise the javax.net.ssl.trustStoreType system property is used,
     * and when both are null or empty nothing is set.
     */
    private static void setTrustStoreType(String jsseTrustStoreType) {
        if(jsseTrustStoreType != null && !jsseTrustStoreType.equals("")){
            utilLogger.log(Level.FINE, "Setting up connection - trust store type = " + jsseTrustStoreType);
            HttpClientConfiguration.setJSSETrustStoreType(jsseTrustStoreType);
        }else{
            String trustType = System.getProperty("javax.net.ssl.trustStoreType");
            if(trustType != null && !trustType.equals("")){
                HttpClientConfiguration.setJSSETrustStoreType(trustType);
            }
        }

    }

    /**
     * With quickParse the reader gets the custom registry from createExtensionRegistry; without it
     * the reader keeps the factory's own registry, so cloud adapter extension elements may come
     * back as unknown elements, which getRuntimeIntegrationModel can still unmarshal.
     */
    public static Definition parseWSDL(InputStream is,boolean quickParse) throws Exception {
        // Read in the wsdl
        WSDLFactory factory = WSDLFactory.newInstance(WSDL4J_FACTORY);
        WSDLReader wsdlReader = factory.newWSDLReader();
        if(quickParse){
        	wsdlReader.setExtensionRegistry(createExtensionRegistry());
        }
        InputSource src = new InputSource(is);
        // No base URI is passed, so the definition is read from the stream alone.
        Definition definition = wsdlReader.readWSDL(null, src);
        return definition;
    }
    /**
     * The default deserializer and serializer keep unrecognized extension elements as
     * UnknownExtensibilityElement wrappers; the cloud adapter, SOAP, MIME and HTTP extension types
     * are then registered so those elements parse into typed objects.
     */
    private static ExtensionRegistry createExtensionRegistry() {
        ExtensionRegistry registry = new ExtensionRegistry();
        registry.setDefaultDeserializer(new UnknownExtensionDeserializer());
        registry.setDefaultSerializer(new UnknownExtensionSerializer());
        CloudAdapterWSDLExtensions.registerSerializersAndTypes(registry);
        SOAPExtensions.registerSerializersAndTypes(registry);
        MIMEExtensions.registerSerializersAndTypes(registry);
        HTTPExtensions.registerSerializersAndTypes(registry);
        return registry;
    }


    /**
     * CSF key is the SHA-256 hash of instance code
     * @param instanceCode
     * @return
     * @throws Exception
     */
    public static String getCSFKey(String instanceCode) throws Exception {

        // A null instance code gives a null key; any other code gives the 64-character lowercase
        // hex SHA-256 digest computed by hashKey.
        if (instanceCode == null) {
            return null;
        }
        String csfKey = CommonUtils.hashKey(instanceCode);
        return csfKey;
    }

    /**
     * Salt is not being used for hashing mechanism
     * @param key
     * @return hashed value of key after applying SHA-256 hashing algo.
     * @throws Exception
     */
    public static String hashKey(String key) throws Exception {

        MessageDigest sha2 = MessageDigest.getInstance("SHA-256");
        // String.getBytes uses the platform default charset, so ASCII keys hash the same on every
        // JVM while other characters depend on that default; a null key throws
        // NullPointerException.
        byte[] secureHash = sha2.digest(key.getBytes());
        return toHex(secureHash);
    }

    /**
     * Utility method to convert byte array to hex string.
     *
     * @param source byte array to convert
     * @return the inlined hex string
     */
    private static String toHex(final byte[] source) {
        // Each byte becomes two hex characters, high nibble first; for example the byte 0xAB (-85
        // as a signed byte) is masked to 171, 171 >>> 4 = 10 gives 'a' and 171 & 0xf = 11 gives
        // 'b', producing "ab".
        char[] hexOutput = new char[2 * source.length];
        int digit = -1;
        for (int i = 0; i < source.length; i++) {
            // Masking with 0xff turns the signed byte into 0 to 255, so the shift below cannot
            // index the table with a negative value.
            digit = source[i] & 0xff;
            hexOutput[2 * i] = hexTable[digit >>> 4];
            hexOutput[2 * i + 1] = hexTable[digit & 0xf];
        }
        return new String(hexOutput);
    }

    /**
     * Get RuntimeIntegrationModel Extensibility element from definition
     * @param definition
     * @return
     * @throws WSDLException
     */
    public static RuntimeIntegrationModel getRuntimeIntegrationModel(Definition definition) throws WSDLException {
        // Every extensibility element is scanned and each match overwrites the previous one, so
        // the last matching element wins; null is returned when none matches.
        RuntimeIntegrationModel ri = null;
        List els = definition.getExtensibilityElements();
        if (els != null) {
            for (Object o : els) {
                ExtensibilityElement exEl = (ExtensibilityElement) o;
                if (exEl instanceof RuntimeIntegrationModel) {
                    utilLogger.log(Level.FINE, " Returning runtime integration model");
                    ri = (RuntimeIntegrationModel) exEl;
                } else if (exEl instanceof UnknownExtensibilityElement) {
                    // If the extension is already registered, this should not occur
                    utilLogger.log(Level.FINE, " UnMarshalling runtime integration model");
                    UnknownExtensibilityElement unknownE = (UnknownExtensibilityElement) exEl;
                    Element e = unknownE.getElement();
                    // Both the local name and the namespace URI must equal those of
                    // CLOUD_EXTENSION; an unknown element with a different name or namespace is
                    // skipped.
                    if ((e.getLocalName() != null)
                            && e.getLocalName().equals(RuntimeIntegrationModel.CLOUD_EXTENSION.getLocalPart())
                    && (e.getNamespaceURI() != null)
                    && e.getNamespaceURI().equals(RuntimeIntegrationModel.CLOUD_EXTENSION.getNamespaceURI())) {

                        utilLogger.log(Level.FINE, " UnMarshalling runtime integration model element : "
                    + e.getLocalName());
                        // The whole definition is rendered to XML before the FINE log call,
                        // whether or not FINE logging is enabled.
                        printDefinition(definition);
                        RuntimeIntegrationModelExtensionSerializer serializer = new RuntimeIntegrationModelExtensionSerializer();
                        // The raw DOM element is turned into a RuntimeIntegrationModel with the
                        // definition's own extension registry.
                        ri = (RuntimeIntegrationModel) serializer.unmarshall(Definition.class,
                                RuntimeIntegrationModel.CLOUD_EXTENSION, e, definition,
                                definition.getExtensionRegistry());
                    }
                }
            }
        }
        return ri;
    }

    public static SourceWSDLMetadata createEndpointMetadataFromDefinition(Definition def, String defaultServiceName, String portName) {
        // The service and port are resolved first because every later setter reads from the port;
        // a null from either lookup ends in a NullPointerException, and a null service or port
        // name picks the first entry found.
        SourceWSDLMetadata swm = new SourceWSDLMetadata();
        Service targetService = getTargetWSDLService(def, defaultServiceName);
        Port port = getTargetWSDLPort(def, targetService, portName);
        swm.setSOAPVersion(getSOAPVersion(port).toString());
        swm.setWsdlTargetNamespace(def.getTargetNamespace());
        swm.setPortName(port.getName());
        // The port type is set only when the binding and its port type both exist; otherwise that
        // metadata field is left unset.
        if (port.getBinding() != null && port.getBinding().getPortType() != null) {

            swm.setWsdlPortType(port.getBinding().getPortType().getQName());
        }
        swm.setEndpointURL(parseEndpointURLFromPort(port));
        swm.setServiceName(targetService.getQName());
        return swm;
    }

    /**
     *
     * Parses endpoint URL
     *
     * @param port
     * @return endpoint URL
     */
    public static String parseEndpointURLFromPort(Port port) {
        // The first SOAP 1.1 or SOAP 1.2 address element wins; a port with only other address
        // types, or with no extensibility elements, gives null.
        List extensibilityElements = port.getExtensibilityElements();
        String endpointURI = null;

        if (extensibilityElements != null) {
            for (Object o : extensibilityElements) {
                if (o instanceof SOAPAddress) {
                    SOAPAddress addr = (SOAPAddress) o;
                    endpointURI = addr.getLocationURI();
                    break;
                } else if (o instanceof SOAP12Address) {
                    SOAP12Address addr = (SOAP12Address) o;
                    endpointURI = addr.getLocationURI();
                    break;
                }
            }
        }
        return endpointURI;
    }

    /**
     * Get the target service from the wsdl.
     *
     * @param def
     * @param serviceName
     * @return
     */
    public static Service getTargetWSDLService(Definition def, String serviceName) {

        Service targetService = null;

        // A named service is looked up in the definition's target namespace, so a service declared
        // under another namespace is not found and null is returned.
        if (serviceName != null) {
            QName serviceQName = new QName(def.getTargetNamespace(), serviceName);
            targetService = def.getService(serviceQName);

        } else {
            Map services = def.getServices();
            if (services != null) {
                if (services.size() > 0) {
                    //TODO handle multiple services in wsdl
                    Set serviceKeys = services.keySet();
                    // With no name, the first key in the services map's iteration order is used;
                    // an empty or null map gives null.
                    QName serviceQName = (QName) serviceKeys.toArray()[0];
                    targetService = def.getService(serviceQName);
                }
            }
        }
        return targetService;
    }

    /**
     *
     * @param def
     * @param service
     * @param portName
     * @return
     */
    private static Port getTargetWSDLPort(Definition def, Service service, String portName) {
        Port targetPort = null;
        // Port names are plain local names within the service; with no name, the first key of the
        // ports map is used, and a null or empty map gives null.
        if (portName != null) {
            targetPort = service.getPort(portName);
        } else {
            Map allPorts = service.getPorts();
            if (allPorts != null) {
                if (allPorts.size() > 0) {
                    portName = (String) allPorts.keySet().toArray()[0];
                    targetPort = service.getPort(portName);

                }
            }
        }
        return targetPort;
    }

    /**
     * Parses all the extensibility elements and return the port SOAP version.
     *
     * @param port
     * @return
     */
    private static CommonConstants.SOAP_VERSION getSOAPVersion(Port port) {
        // The port's binding decides the version; a port without a binding throws
        // NullPointerException inside the binding overload.
        Binding binding = port.getBinding();
        return getSOAPVersion(binding);
    }

    /**
     * Parses all the extensibility elements and return the binding SOAP version.
     *
     *
     * @param binding
     * @return SOAPVersion of SOAP11 or SOAP12
     */
    public static CommonConstants.SOAP_VERSION getSOAPVersion(Binding binding) {
        List extensibilityElements = binding.getExtensibilityElements();

        if (extensibilityElements != null) {
            // The first SOAP binding element found decides the result; when none is present the
            // binding is reported as SOAP 1.1.
            for (Object ex : extensibilityElements) {
                if (ex instanceof SOAP12Binding) {
                    return CommonConstants.SOAP_VERSION.SOAP12;
                } else if (ex instanceof SOAPBinding) {
                    return CommonConstants.SOAP_VERSION.SOAP11;
                }
            }
        }

        // default is SOAP 1.1 even if there are no SOAPBinding present in
        // binding configuration.
        return CommonConstants.SOAP_VERSION.SOAP11;
    }

    /**
     * Serialize Definition
     * @param def
     * @param os
     * @throws WSDLException
     */
    public static void serializeWSDL(Definition def, OutputStream os)
    throws WSDLException {
        // The serializer is registered on the definition's own registry before writing so
        // RuntimeIntegrationModel elements are written out; the registration stays on that
        // definition afterwards.
        def.getExtensionRegistry().registerSerializer(Definition.class, RuntimeIntegrationModel.CLOUD_EXTENSION,
                new RuntimeIntegrationModelExtensionSerializer());
        // default to UTF-8
        ((DefinitionImpl) def).setXmlEncoding(ENCODING);
        WSDLWriter writer = WSDLFactory.newInstance(WSDL4J_FACTORY)
        .newWSDLWriter();
        writer.writeWSDL(def, os);
    }

    /**
     * Validate the WSDLDefinition using the WSDLValidator
     * @param definition
     * @param performValidation
     * @throws WSDLValidationException
     */
    public static void validateWSDLDefinition (Definition definition, Boolean performValidation) throws WSDLValidationException{
        // Validation runs only when the flag is TRUE; null or FALSE returns without checking
        // anything.
        if(performValidation != null && performValidation == Boolean.TRUE){
        	utilLogger.log(Level.INFO, "Proceeding with WSDL Validation");
            WSDLValidator validator = new WSDLValidator();
            validator.validateWSDLDefinition(definition);
        }
    }

    /**
     * Validate the WSDL document using the WSDLValidator
     * @param doc
     * @param performValidation
     * @throws WSDLException
     * @throws WSDLValidationException
     */
    public static void validateWSDLDocument(Document doc, Boolean performValidation) throws WSDLException, WSDLValidationException{
        if(performValidation != null && performValidation == Boolean.TRUE){
            // The DOM is first turned into a Definition with the factory's default reader so the
            // same definition validator can be used.
            WSDLReader reader = WSDLFactory.newInstance(WSDL4J_FACTORY).newWSDLReader();
            Definition def = reader.readWSDL(null, doc);
            validateWSDLDefinition(def, performValidation);
        }
    }

    /**
     * Validate schema element 
     * @param sse
     * @param parseSchema, if this is set to true, sse.getSchmema() is parsed, else retrieved from local cache
     * @throws WSDLException
     * @throws WSDLValidationException
     */
    public static void validateSchemaDocument(SchemaSchemaElement sse, boolean parseSchema) throws WSDLException, WSDLValidationException{
        WSDLValidator validator = new WSDLValidator();                    
        validator.validateSchemaElement(sse, parseSchema);
    }

    /**
     * Checks whether schema is homogeneous or not
     * @param schemaString contains the schema in String format
     * @return true if the schema is homogeneous, false otherwise
     */
    public static boolean isNXSDSchemaHomogeneous(String schemaString, String schemaElement){
        try{
            // The schema text is turned into bytes with the platform default charset and parsed
            // into an XMLSchema, then into a native data definition tree that the nested checks
            // below walk.
            InputStream stream = new ByteArrayInputStream(schemaString.getBytes());
            XSDBuilder xsdBuilder = new XSDBuilder();
            XMLSchema xmlSchema = xsdBuilder.build(stream, null);
            // The root element is looked up by the schema's target namespace and the given name; a
            // missing element gives null and a NullPointerException, which the catch below turns
            // into false.
            XSDElement rootElement = xmlSchema.getElement(xmlSchema.getSchemaTargetNS(), schemaElement);
            String targetNS = rootElement.getTargetNS(); // double ensure to get exact target NS from actual element
            XMLSchemaNode schemaNode = xmlSchema.getSchemaByTargetNS(targetNS); // get XMLSchemaNode on String target namespace
            NativeDataDefinition definition = new NativeDataDefinition();
            definition.loadDefinitions(schemaNode, rootElement, definition);
            NativeDataDefinition schemaDefinition = definition.getSchemaDefinition();
            String version = schemaDefinition.getVersion();
            // version should be NXSD
            if(version != null && version.equals("NXSD")){
                // root definition should be an element containing a complex type
                if(definition.isElement()){
                    List<NativeDataDefinition> definitionList = definition.getChildDefinitions();
                    if(definitionList.size() == 1 && definitionList.get(0).isComplexType()){
                        definitionList = definitionList.get(0).getChildDefinitions();
                        if(definitionList.size() == 1 && definitionList.get(0).isGroup()){
                            definitionList = definitionList.get(0).getChildDefinitions();
                            // A group with exactly one element child always takes this nested
                            // record path, so that child must itself be a complex type with a
                            // single group of fields.
                            if(definitionList.size() == 1 && definitionList.get(0).isElement()){
                                definitionList = definitionList.get(0).getChildDefinitions();
                                if(definitionList.size() == 1 && definitionList.get(0).isComplexType()){
                                    definitionList = definitionList.get(0).getChildDefinitions();
                                    if(definitionList.size() == 1 && definitionList.get(0).isGroup()){
                                        definitionList = definitionList.get(0).getChildDefinitions();
                                        int counter = 0;
                                        // Every field must be a scalar element with a terminator;
                                        // the counter finds the last field, whose terminator must
                                        // be ${eol}, "\n" or "\r\n". For example fields terminated
                                        // by ",", "," and "${eol}" give true, while "," on the
                                        // last field gives false; an empty field list gives true.
                                        for(NativeDataDefinition fieldDefinition : definitionList){
                                            counter ++;
                                            if(fieldDefinition.isElement() && fieldDefinition.isScalarType() && fieldDefinition.getTerminatedBy() != null){
                                                if(counter == definitionList.size()){
                                                	if(fieldDefinition.getTerminatedBy().equals("${eol}")
                                                			|| fieldDefinition.getTerminatedBy().equals("\n") || fieldDefinition.getTerminatedBy().equals("\r\n")){
                                                		continue;
                                                	}
                                                	return false;
                                                }
                                            }else{
                                                return false;
                                            }
                                        }
                                        return true;
                                    }else{
                                        return false;
                                    }
                                }else{
                                    return false;
                                }
                            }else{
                                // The group's own children are treated as the fields and checked
                                // by the same rules as the nested case.
                                int counter = 0;
                                for(NativeDataDefinition fieldDefinition : definitionList){
                                    counter ++;
                                    if(fieldDefinition.isElement() && fieldDefinition.isScalarType() && fieldDefinition.getTerminatedBy() != null){
                                        if(counter == definitionList.size()){
                                        	if(fieldDefinition.getTerminatedBy().equals("${eol}")
                                        			|| fieldDefinition.getTerminatedBy().equals("\n") || fieldDefinition.getTerminatedBy().equals("\r\n")){
                                        		continue;
                                        	}
                                        	return false;
                                        }
                                    }else{
                                        return false;
                                    }
                                }
                                return true;
                            }
                        }else{
                            return false;
                        }
                    }else{
                        return false;
                    }
                }else{
                    return false;
                }
            }else{
                return false;
            }
        }catch(Exception e){
            utilLogger.log(Level.FINE, "Exception in parsing the NXSD schema = " + e.getLocalizedMessage());
            logExceptionStack(Level.FINE, e);
            // a schema that cannot be parsed is treated as not homogeneous
            return false;
        }
    }

    public static String getRootCauseMessage(Throwable t) {
        // Follows getCause to the deepest throwable, stopping when a throwable is its own cause;
        // the full stack of the original throwable is logged at FINE on every call, and the
        // returned message may be null.
        Throwable result = t;
        while (true) {
            Throwable cause = result.getCause();

            if (null == cause || // no parent
                    result == cause) { // base cause
                break;
            }

            result = cause;
        }
        logExceptionStack(Level.FINE, t);
        return result.getMessage();
    }

   public static Throwable getRootCause(Throwable t){
        // Same walk as getRootCauseMessage but returns the throwable itself, again logging the
        // whole stack at FINE.
        Throwable result = t;
        while (true) {
            Throwable cause = result.getCause();

            if (null == cause || // no parent
                    result == cause) { // base cause
                break;
            }

            result = cause;
        }
        logExceptionStack(Level.FINE, t);
        return result;
    }
    
    public static void logExceptionStack(Level logLevel, Throwable e) {
        // The stack trace is rendered into a string so it reaches the logger as one record at the
        // requested level.
        StringWriter str = new StringWriter();
        PrintWriter writer = new PrintWriter(str);
        e.printStackTrace(writer);
        String stackTrace = str.getBuffer().toString();
        utilLogger.log(logLevel,stackTrace);
    }

    /**
     * Truncate string to given size
     * 
     * @param message
     * @param size
     * @return message truncated to size - 1 bytes if message length is at least
     *         the specified size, else the original message
     */
    private static String truncate(String message, int size) {
        // The length check counts chars, not bytes, so a message shorter than size in chars is
        // returned whole whatever its UTF-8 byte count.
        if (message == null || message.length() < size) {
            return message;
        }

        try {
            // The first size - 1 UTF-8 bytes are decoded back to a string; for size 4608 and a
            // 5000-char ASCII message the result is 4607 chars.
            byte[] msgBytes = message.getBytes("UTF-8");
            // truncate message to given size
            message = new String(msgBytes, 0, size - 1, "UTF-8");
        } catch (Exception e) {
            // Fallback when encoding fails: a char-based cut to size - 1, applied only when the
            // message is longer than size, so a message of exactly size chars is returned
            // unchanged.
            if (message.length() > size) {
                message = message.substring(0, size - 1);
            }
        }

        return message;
    }

    /**
     * Truncate message to TRUNCATE_ERROR_MESSAGE_SIZE. Message size is measured in bytes.
     * 
     * @param message
     * @return truncated message
     */
    public static String truncateMessage(String message) {
        return truncate(message, TRUNCATE_ERROR_MESSAGE_SIZE);
    }
    
    public static boolean isInternalCompute() {
         // The property is read on every call and logged at SEVERE each time it forces external
         // compute.
         String forceExternalCompute = System.getProperty(FORCE_EXTERNAL_COMPUTE_MODE);
         if("true".equalsIgnoreCase(forceExternalCompute)) {
             utilLogger.log(Level.SEVERE, "External Compute is forced. This should be done only during develoment/testing");
             return false;
         }
         return internalCompute;
    }
    private static boolean findComputeEnv() {
        try {
            // The probe class is searched by method name and the first method named
            // isInternalComputeEnv is made accessible and invoked statically; its result must be a
            // Boolean.
            Class clazz = Class.forName("oracle.ics.util.CommonUtils");
            Method methods[] = clazz.getDeclaredMethods();
            for (int i = 0; i < methods.length; i++) {
                Method method = methods[i];
                if (method.getName().equals("isInternalComputeEnv")) {
                    method.setAccessible(true);
                    Object obj = method.invoke(null, null);
                    utilLogger.log(Level.FINEST, "Running in internal compute" + obj);
                    return ((Boolean)obj).booleanValue();
                }
            }
        } catch (ClassNotFoundException e) {
        } catch (InvocationTargetException e) {
        } catch (IllegalAccessException e) {
        }
        utilLogger.log(Level.FINEST, "Running in internal compute");
        // A missing probe class or a failed invocation is treated as internal compute.
        return true;
        
    }
    
    public static boolean isEventResiliencySupported() {
        // With a loader, only a property equal to "true" in any case enables resiliency and a
        // missing property disables it; without a loader the answer is true.
        GlobalPropertiesLoader loader = GlobalPropertiesLoader.getInstance();
        if(loader != null) {
            String erProperty = loader.readGlobalProperty(EVENT_RESILIENCY_SUPPORTED);
            return ((erProperty != null) && erProperty.equalsIgnoreCase("TRUE"));   
        }
        return true;

    }

    public static File getICSCacheDir(String subDirName) throws IOException {
        // Cache and temp lookups share getAdapterICSStorageDir and differ only in the folder
        // method asked of the storage handler.
        return getAdapterICSStorageDir(subDirName, "cacheDir");
    }

    public static File getICSTmpDir(String subDirName) throws IOException {
        return getAdapterICSStorageDir(subDirName, "tmpDir");
    }

    public static File getICSTmpDir(String parentSubDirName, String subDirName) throws IOException {
        // Resolves or creates the temp subdirectory first, then creates the nested one inside it;
        // a null from the first step fails on getAbsolutePath.
        File file = getAdapterICSStorageDir(parentSubDirName, "tmpDir");
        return createDir(file.getAbsolutePath(), subDirName);
    }

    public static void deleteICSTmpDir(String subDirName) throws IOException {
        // The lookup creates the directory if it is missing, so deletion may first create and then
        // remove it.
        File file = getAdapterICSStorageDir(subDirName, "tmpDir");
        deleteDir(file);
    }
    public static boolean deleteDir(File file) throws IOException {
        // Children are removed depth-first before the directory itself; the return value reflects
        // only the top-level delete, so a child that could not be removed leaves the directory in
        // place and false is returned.
        if (file != null && file.isDirectory()) {
            String[] childFiles = file.list();
            for (String childFile : childFiles) {
                deleteDir(new File(file, childFile));
            }
        }
        return file.delete();
    }

    private static File createDir(String baseDir, String subdirName) throws IOException {
        File baseDirFile = new File(baseDir, subdirName);
        // An existing directory is reused; mkdirs creates any missing parents as well.
        if (baseDirFile.exists()) {
            return baseDirFile;
        }
        boolean success = baseDirFile.mkdirs();
        if (success) {
            return baseDirFile;
        }
        // Re-checked after a failed mkdirs because another thread or process may have created the
        // directory in between, which still counts as success.
        if (baseDirFile.exists()) {
            return baseDirFile;
        }

        // When the directory still does not exist, the canonical path is logged and null is
        // returned; only a failure to canonicalize throws, so callers must handle a null result.
        try {
            File canonicalFile = baseDirFile.getCanonicalFile();
            utilLogger.log(Level.WARNING,
                           "Call to getCanonicalFile method successful with output file " + canonicalFile);
            return null;
        } catch (IOException exp) {
            utilLogger.log(Level.SEVERE, "Unable to create canonical file for " + baseDirFile);
            throw exp;
        }
    }

    private static File getAdapterICSStorageDir(String subdirName, String dirType) throws IOException {
        String baseDir = null;
        // In the cloud context the storage handler class supplies the base folder; on prem, for an
        // unrecognized dirType, or when the handler lookup returns null, the domain-home scratch
        // directory is used.
        if (!isOnPremContext()) {
            if (dirType.equals("cacheDir")) {
                baseDir = getConfiguredDir(getStorageHandlerClassName(), "getICSCacheFolder");
            } else if (dirType.equals("tmpDir")) {
                baseDir = getConfiguredDir(getStorageHandlerClassName(), "getICSTmpFolder");
            }
        }
        // If ICSStorageHandler$Component class is not available
        if (baseDir == null) {
            baseDir = getDomainHomeBasedScratchDir();
        }
        // A null base (no domain home found) makes File resolve the subdirectory relative to the
        // working directory.
        return createDir(baseDir, subdirName);
    }
    
    /**
     * return scratch space directory based on domain dir
     * @return
     * @throws IOException
     */
    public static String getDomainHomeBasedScratchDir() throws IOException {
        String scratchDir = null;

        // Look for domain.home, or fall back on tmpdir if it's not set.
        String DOMAIN_HOME = System.getProperty("domain.home");
        
        // Fallback order: domain.home, then the agent home on prem only, then java.io.tmpdir; an
        // IOException is thrown only when all three are empty.
        if((DOMAIN_HOME == null || DOMAIN_HOME.equals("")) && isOnPremContext()){
            DOMAIN_HOME = onPremAgentHome;
            utilLogger.log(Level.FINE, "domain.home directory is set to \"agent.home\" system property path");
        }
        
        if ((DOMAIN_HOME == null) || DOMAIN_HOME.equals("")) {
            DOMAIN_HOME = System.getProperty("java.io.tmpdir");
            utilLogger.log(Level.FINE, "domain.home directory is set to \"java.io.tmpdir\" system property path");

        }

        if ((DOMAIN_HOME == null)  || DOMAIN_HOME.equals("")) {
            throw new IOException("domain.home is null. Unable to get scratch directory for file creation");
        }

        File domainHome = new File(DOMAIN_HOME);

        // A configured home that does not exist gives null instead of an error; otherwise the
        // scratch subdirectory is created under it and its absolute path is returned.
        if (domainHome.exists()) {
            File scratchFileDir = new File(domainHome, CommonUtils.SCRATCH_DIR);

            // create scratch dir
            if( !scratchFileDir.exists() ) {
                if(! scratchFileDir.mkdirs()){
                    throw new IOException("Unable to create scratch directory");
                }
            }

            scratchDir = scratchFileDir.getAbsolutePath();
        }

        utilLogger.log(Level.FINE, "scratch dir set to - " + scratchDir);

        return scratchDir;
    }

    private static String getConfiguredDir(String name, String methodName) {
        try {
            // The class must be an enum; a non-enum gives null constants and a
            // NullPointerException caught below. The method must be declared on the runtime class
            // of the first constant and is called with no arguments.
            Class<?> clz = Class.forName(name);
            Object[] consts = clz.getEnumConstants();
            Class<?> sub = consts[0].getClass();
            Method mth = sub.getDeclaredMethod(methodName);
            return (String) mth.invoke(consts[0]);
        } catch (ClassNotFoundException e) {
            // Every failure is logged at FINEST and ends in null, which getAdapterICSStorageDir
            // reads as "use the scratch directory"; getRootCauseMessage also logs each stack at
            // FINE.
            utilLogger.log(Level.FINEST, "getConfiguredDir Failed with - " + getRootCauseMessage(e));
        } catch (InvocationTargetException e) {
            utilLogger.log(Level.FINEST, "getConfiguredDir Failed with - " + getRootCauseMessage(e));
        } catch (IllegalAccessException e) {
            utilLogger.log(Level.FINEST, "getConfiguredDir Failed with - " + getRootCauseMessage(e));
        } catch (NoSuchMethodException e) {
            utilLogger.log(Level.FINEST, "getConfiguredDir Failed with - " + getRootCauseMessage(e));
        } catch (Exception e) {
            utilLogger.log(Level.FINEST, "getConfiguredDir Failed with - " + getRootCauseMessage(e));
        }
        return null;
    }
    
    public static String getStorageHandlerClassName() {
    return storageHandlerClassName;
  }
      
    public static void setStorageHandlerClassName(String name) {
        storageHandlerClassName = name;
    }
    
    
    public static String getWSAddressingSchema(String wsaNamespace) {
        // An unknown namespace gives a null path, which fails inside the read helper and results
        // in an empty string.
        String filePath = WSA_XSD_MAP.get(wsaNamespace);
        return getSchemaResourceFromStream(filePath);
    }

    public static String getSchemaResourceFromStream(String resourceFromPath) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        
        try {
            byte[] chunk = new byte[4096];
            int bytesRead;
            // A missing resource gives a null stream and the read fails; the exception is logged
            // at INFO and whatever was read so far is returned.
            InputStream stream = CommonUtils.class.getResourceAsStream (resourceFromPath);
            
            while ((bytesRead = stream.read(chunk)) > 0) {
                outputStream.write(chunk, 0, bytesRead);
            }
            stream.close();
            
        } catch (Exception e) {
            utilLogger.log(Level.INFO, "Unable to read the schema from " + resourceFromPath);
        }
        byte[] bytes = outputStream.toByteArray();
        // The collected bytes are decoded with the platform default charset.
        return new String(bytes);
    }
    
    
    /**
     * Maps each supported WS-Addressing namespace to the bundled schema resource path;
     * unmodifiable, and filled when static fields initialize in order, after the static block
     * above has run.
     */
    private static final Map<String, String> WSA_XSD_MAP = Collections.unmodifiableMap(new HashMap<String, String>() {
        {
          put("http://www.w3.org/2005/08/addressing",
              "/schemas/ws-addressing.xsd");
          put("http://www.w3.org/2006/05/addressing/wsdl",
              "/schemas/ws-addressing-2006-05.xsd");
          put("http://schemas.xmlsoap.org/ws/2004/08/addressing/",
              "/schemas/ws-addressing-2004-08.xsd");
        }
    });

    public static String getBaseURLs(boolean isSSLUrl) {
        String baseUrl = null;
        utilLogger.log(Level.FINEST, "Fetching baseUrl from Discovery API");
        // Source order: discovered instance-friendly public URL, server URL from the platform
        // config, the cloud.sdk.frontend.url property, then MBeans; isSSLUrl affects only that
        // last source.
        baseUrl = getInstanceFriendlyPublicUrl();
        utilLogger.log(Level.FINEST, "baseUrl from Discovery API is "+baseUrl);
        if (baseUrl == null) {
            utilLogger.log(Level.FINEST, "Fetching baseUrl from server MBean");
            baseUrl = getServerURLFromMBeans();
            utilLogger.log(Level.FINEST, "baseUrl from server MBean is "+baseUrl);
        }
        
        if(baseUrl == null && (System.getProperty("cloud.sdk.frontend.url")!= null)){
           utilLogger.log(Level.FINEST, "Fetching baseUrl from cloud.sdk.frontend.url System Property");
           baseUrl = System.getProperty("cloud.sdk.frontend.url");
           utilLogger.log(Level.FINEST, "baseUrl from cloud.sdk.frontend.url is "+baseUrl);
        }
            
        if (baseUrl == null) {
            utilLogger.log(Level.FINEST, "Fetching baseUrl from Cluster MBean");
            baseUrl = getURLFromClusterMBean(isSSLUrl);
            utilLogger.log(Level.FINEST, "baseUrl from Cluster MBean is "+baseUrl);
        }

        if (!baseUrl.endsWith("/")) {
            baseUrl += "/";
        }
        utilLogger.log(Level.FINEST, "baseUrl with SSLFlag:"+isSSLUrl+" is "+baseUrl);    
        return baseUrl;
    }
            
    private static String getServerURLFromMBeans() {
        // get the serverURL from CPI MBeans
        String serverURL = null;
        utilLogger.log(Level.FINEST, "Fetching baseUrl from serverURL MBean");
        try {
            // These classes from CPI platform
            // oracle.integration.platform.common.InternalConfigAccessor
            // oracle.integration.platform.common.ConfigAccessorEntry
            // are accessed through reflection to get the serverURL
            Class icaClass = Class.forName("oracle.integration.platform.common.InternalConfigAccessor");
            Class caeClass = Class.forName("oracle.integration.platform.common.ConfigAccessorEntry");

            Method getConfigAccessorMethod = icaClass.getDeclaredMethod("getConfigAccessor", (Class[]) null);
            Object configAccessorEntryObject = getConfigAccessorMethod.invoke(null, (Object[]) null);

            Method getServerUrlMethod = caeClass.getDeclaredMethod("getServerURL", (Class[]) null);
            Object serverUrlObject = getServerUrlMethod.invoke(configAccessorEntryObject, (Object[]) null);

            serverURL = (String) serverUrlObject;
        } catch (Exception e) {
            // Reads the cached internalCompute field rather than isInternalCompute, so the
            // force-external property does not change this log level; any failure returns null.
            if(internalCompute) {
                utilLogger.log(Level.FINE, "Unable to get baseUrl from serverURL MBean due to :" + e.getLocalizedMessage());
            }else {
                utilLogger.severe("Unable to get baseUrl from serverURL MBean due to :" + e.getLocalizedMessage());
            }
            logExceptionStack(Level.FINE, e);
        }
        utilLogger.log(Level.FINEST, "baseUrl from serverURL MBean is "+serverURL);
        return serverURL;
    }

    public static String getURLFromClusterMBean(boolean isSSLUrl) {

        String baseUrl = null;
        String protocol = null;
        String hostName = null;

        protocol = isSSLUrl ? "https" : "http";

        try {
            // The kernel identity is needed to reach the runtime MBeans; a null RuntimeAccess or
            // ServerMBean leaves every derived MBean null.
            AuthenticatedSubject kernelId = (AuthenticatedSubject) AccessController.doPrivileged(PrivilegedActions.getKernelIdentityAction());
            RuntimeAccess ra = ManagementService.getRuntimeAccess(kernelId);
            ServerMBean serverMBean = (null == ra) ? null : ra.getServer();
            ClusterMBean clusterMBean = (null == serverMBean) ? null : serverMBean.getCluster();
            WebServerMBean webserverMBean = (null == serverMBean) ? null : serverMBean.getWebServer();

            int port;
            // Derive hostname and port from MBeans
            // else from FrontEndURLMBeanHelper
            // else from ServerMBean (for external compute)
            if ((clusterMBean != null) && (clusterMBean.getFrontendHost() != null)) {
                utilLogger.log(Level.FINEST, "Fetching baseUrl from clusterMBean");
                hostName = (clusterMBean != null)? clusterMBean.getFrontendHost()
                        : null;

                port = isSSLUrl ? ((clusterMBean.getFrontendHTTPSPort()))
                        : ((clusterMBean.getFrontendHTTPPort()));

            } else if ((webserverMBean != null) && (webserverMBean.getFrontendHost() != null)) {
                utilLogger.log(Level.FINEST, "Fetching baseUrl from webserverMBean");
                hostName = (webserverMBean != null) ? webserverMBean.getFrontendHost()
                        : null;

                port = isSSLUrl ? ((webserverMBean.getFrontendHTTPSPort()))
                        : ((webserverMBean.getFrontendHTTPPort()));
            } else if (CommonUtils.isInternalCompute() && !CommonUtils.isICSOnPrem()) {

                utilLogger.log(Level.FINEST, "Fetching baseUrl for the Internal Compute");
                // Internal Compute
                hostName = FrontEndURLMbeanHelper.getFrontendHost();
                port = isSSLUrl ? FrontEndURLMbeanHelper.getFrontendPort(true)
                        : FrontEndURLMbeanHelper.getFrontendPort(false);
                utilLogger.log(Level.FINEST, " baseUrl for Internal Compute "+baseUrl);
            } else {

                // External Compute
                utilLogger.log(Level.FINEST, "Fetching baseUrl from serverMBean "+serverMBean);
                hostName = InetAddress.getLocalHost().getCanonicalHostName();

                // The SSL listen port comes from the server's SSL MBean; the property-based
                // defaults are used only when there is no ServerMBean at all.
                port = isSSLUrl ? ((null == serverMBean) ? DEFAULT_HTTPS_PORT : serverMBean.getSSL().getListenPort())
                        : ((null == serverMBean) ? DEFAULT_HTTP_PORT : serverMBean.getListenPort());
            }

            baseUrl = protocol + "://" + hostName + ":" + port + "/";


        } catch (Exception e) {
            utilLogger.severe("Unable to construct the baseUrl due to :" + e.getLocalizedMessage());
            logExceptionStack(Level.FINE, e);
        }
        
        // A null host, whether no source produced one or an exception struck before it was set,
        // sends the lookup to ServerPlatformSupport for the non-collocated front-end URL.
        if(hostName == null) {
            baseUrl = CommonUtils.getUrlFromServerPlatformSupport(isSSLUrl,false);
        }

        return baseUrl;
    }
    
    public static String getUrlFromServerPlatformSupport(boolean isSSLUrl, boolean isCollocated) {
        String baseUrl = null;
        ServerPlatformSupport platformSupport = null;
        utilLogger.log(Level.FINEST, "Fetching baseUrl from ServerPlatformSupport");
        try {
              // Get the ServerPlatformSupport singleton
              platformSupport = ServerPlatformSupportFactory.getInstance();

              // URL string for the requested protocol
              if(isCollocated) {
                  baseUrl = platformSupport.getPortConfig().getHttpPort().getURLString();
              }else {
                  baseUrl = isSSLUrl ? platformSupport.getPortConfig().getFrontEndHttpSslPort().getURLString()
                          : platformSupport.getPortConfig().getFrontEndHttpPort().getURLString();
              }

              utilLogger.log(Level.FINE, "CommonUtils#getUrlFromServerPlatformSupport Retrieved URL  :" + baseUrl);

          }catch(Exception e) {
              utilLogger.severe("Unable to fetch baseUrl from ServerPlatformSupport due to :" + e.getLocalizedMessage());
              logExceptionStack(Level.FINE, e);
          }
          return baseUrl;
    }
    
    public static boolean isDynamicAdapterRegistrationEnabled() {
        GlobalPropertiesLoader loader = GlobalPropertiesLoader.getInstance();
        // With a loader, only "true" in any case enables it; without a loader the answer is false,
        // the opposite default of isEventResiliencySupported.
        if(loader != null) {
          String erProperty = loader.readGlobalProperty(DYNAMIC_ADAPTER_REGISTRATION);
          return ((erProperty != null) && erProperty.equalsIgnoreCase("TRUE"));   
        }
        return false;
    }

    
    public static String getSuiteMode(){
       return "ICS";
    }

    /**
     * 
     * Returns the endpoint URL string for the given endpoint type. It is the
     * base URL from getBaseURLs(boolean isSSL) followed by the context URI.
     * Returns null for POLL endpoints.
     * 
     * @param endpointType
     * @param pluginId
     * @param flowName
     * @param flowVersion
     * @param isSSL
     * @return
     */
    public static String getEndpointURL(EndpointType endpointType, String pluginId, String flowName, String flowVersion, boolean isSSL) {
    	utilLogger.log(Level.FINE, "CommonUtils#getEndpointURL invoked with [" + endpointType + "], " + "pluginId = ["
                + pluginId + "], flowName = [" + flowName + "], flowVersion = [" + flowVersion + "], " + "ssl =[" +
                isSSL + "]");
    // Delegates with custom authentication off, so REST endpoints never get the custom prefix
    // through this overload.
    return getEndpointURL(endpointType, pluginId, flowName, flowVersion, isSSL, false);
  }

  public static String getEndpointURL(EndpointType endpointType,
                                      String pluginId, String flowName,
                                      String flowVersion, boolean isSSL,
                                      boolean isCustomAuthentication) {
    utilLogger.log(Level.FINE, "CommonUtils#getEndpointURL invoked with [" +
                   endpointType + "], " + "pluginId = [" + pluginId +
                   "], flowName = [" + flowName + "], flowVersion = [" +
                   flowVersion + "], " + "ssl =[" + isSSL +
                   "], custom authentication = " + isCustomAuthentication);
        // POLL endpoints return null before any base URL discovery runs.
        if (EndpointType.POLL.equals(endpointType)) {
            return null;
        }
    String contextURI =
      getContextURI(endpointType, pluginId, flowName, flowVersion,
                    isCustomAuthentication);
    utilLogger.log(Level.FINE,
                   "CommonUtils#getEndpointURL contextURI = [" + contextURI +
                   "]");
        // The base URL is joined to the context URI with exactly one slash; for example a REST
        // flow ORDERS of plugin rest at version "01.02" on external compute ends in
        // ic/api/integration/v1/flows/rest/ORDERS/1.2.0.
        String url = getBaseURLs(isSSL);
        if (!url.endsWith("/")) {
            url = url + "/";
        }
        url = url + contextURI;
        utilLogger.log(Level.INFO, "CommonUtils#getEndpointURL url = [" + url + "]");
        return url;
    }

    /**
     * Builds the context URI of a flow endpoint in the following way
     * 	=>URI prefix for the endpoint type
     * 	=>Plugin id
     * 	=>Flow name
     *  =>And formatted version of the flow
     *
     * @param endpointType
     * @param pluginId
     * @param flowName
     * @param flowVersion
     * @return
     */
    public static String getContextURI(EndpointType endpointType, String pluginId, String flowName, String flowVersion) {
    return getContextURI(endpointType, pluginId, flowName, flowVersion, false);
    }

  public static String getContextURI(EndpointType endpointType,
                                     String pluginId, String flowName,
                                     String flowVersion,
                                     boolean isCustomAuthentication) {

    String prefix = getURIPrefix(endpointType, isCustomAuthentication);
    // Each part is joined with "/" as given, so a null plugin or flow name shows up as the text
    // "null" in the URI.
    flowVersion = getFormattedFlowVersion(flowVersion);

    String sep = "/";

    StringBuilder sb = new StringBuilder();
    sb.append(prefix).append(sep).append(pluginId).append(sep).append(flowName).append(sep).append(flowVersion);
    return sb.toString();
    }

    // strips the internal prefix from the flow name for display
    public static String getFormattedFlowDisplayName(String flowName){
        String flowDisplayNamePrefix = "oracleinternalics";
        // Case-sensitive; since the name starts with the prefix, exactly the prefix is removed, so
        // "oracleinternalicsORDERS" becomes "ORDERS" and other names pass through unchanged.
        if (flowName != null && flowName.startsWith(flowDisplayNamePrefix)) {
            flowName = flowName.substring(flowName.indexOf(flowDisplayNamePrefix) + flowDisplayNamePrefix.length());
        }
        return flowName;
    }
    
    /**
     * Formats the flow version: on internal compute it is prefixed with 'v',
     * otherwise it is normalized to major.minor[.patch] numbers.
     * @param flowVersion
     * @return
     */
    public static String getFormattedFlowVersion(String flowVersion) {
    // A null version gives "", and the value is trimmed before either format is applied.
    if (flowVersion != null) {
      flowVersion = flowVersion.trim();
      if (isInternalCompute()) {
        // On internal compute only a leading "v" is ensured: "1.2" becomes "v1.2" and "v1.2" is
        // kept as is.
        if (!flowVersion.startsWith("v"))
          flowVersion = "v".concat(flowVersion);
      } else {
        // Split on dots; only the first three parts are used, and extra parts are dropped.
        String[] flowVersionStr = flowVersion.split("[.]");
        String major = null;
          
        String minor = null;
        String patch = null;
        
        if(flowVersionStr.length>2){
          patch = flowVersionStr[2];
          minor = flowVersionStr[1];
          major = flowVersionStr[0];
        }else if(flowVersionStr.length>1){
          minor = flowVersionStr[1];
          major = flowVersionStr[0];
        }else {
          major = flowVersionStr[0];
        }
        
        flowVersion = parseVersionString(major);
        
        // An all-zero or empty major becomes "0"; for example "" formats to "0.0".
        if (flowVersion.isEmpty())
          flowVersion = "0";
        
        // A missing or all-zero minor becomes ".0"; for example "1.0" gives "1" then "1.0".
        if(minor !=null && !parseVersionString(minor).isEmpty()){
          flowVersion = flowVersion.concat(".").concat(parseVersionString(minor));
        }else{
          flowVersion = flowVersion.concat(".0");
        }
        
        // A ".0" is appended only when the result does not already end in ".0", so "01.02" gives
        // "1.2.0" while "1.0" stays "1.0" and "2.0.0" becomes "2.0".
        if(patch !=null && !parseVersionString(patch).isEmpty()){
          flowVersion = flowVersion.concat(".").concat(parseVersionString(patch));
        }else if(!flowVersion.endsWith(".0")){
          flowVersion = flowVersion.concat(".0");
        }
      }
    } else
      return "";
    return flowVersion;
    }
    
    
    public static String parseVersionString(String flowVersion){
      /* flow version strings like 01 or v01 are given a numeric look by stripping leading zeros and removing 'v' 
       */
      
      if (flowVersion.startsWith("0")) {
        // All leading zeros are stripped: "007" becomes "7" and "000" becomes "", which callers
        // then treat as missing; a null argument throws NullPointerException.
        int j = 0;
        int i = flowVersion.length();
        for (; j < i && flowVersion.charAt(j) == '0'; j++);
        StringBuffer sb = new StringBuffer(flowVersion);
        sb.replace(0, j, "");
        flowVersion = sb.toString();
       }//checking for cases like v01
       else if (flowVersion.startsWith("v0")){
           // Only "v0" is removed, so "v01" becomes "1" while "v001" becomes "01".
           flowVersion = flowVersion.substring(2);
       }//checking for cases like v1
       else if(flowVersion.startsWith("v")){
           flowVersion = flowVersion.substring(1);
       }
      return flowVersion;
    }

    /**
     * Return the URI Prefix based on the endpoint type of the objects to be
     * deployed and whether the instance is internal compute or not. It
     * translates to integration/flowsvc. Or integration/flowapi.  If external compute, the URI prefix is /ic/ws/integration/v1/flows or  /ic/api/integration/v1/flows
     * REST, ODATA and AS2 use the api prefix; SOAP and any other type use the ws prefix.
     *
     * @param endpointType
     * @return
     */
    public static String getURIPrefix(EndpointType endpointType)  {
    return getURIPrefix(endpointType, false);
    }

    public static String getURIPrefix(EndpointType endpointType,
                                      boolean isCustomAuthentication) {

    String prefix = null;

        // Each case asks isInternalCompute again; a null endpoint type throws NullPointerException
        // in the switch.
        switch (endpointType) {

        case REST:
            prefix = (isInternalCompute() ? "integration/flowapi" : "ic/api/integration/v1/flows");
            break;
        case SOAP:
            prefix = (isInternalCompute() ? "integration/flowsvc" : "ic/ws/integration/v1/flows");
            break;
        case ODATA:
            prefix = (isInternalCompute() ? "integration/flowapi" : "ic/api/integration/v1/flows");
            break;
        case AS2:
            prefix = (isInternalCompute() ? "integration/flowapi" : "ic/api/integration/v1/flows");
            break;            
        default:
            prefix = (isInternalCompute() ? "integration/flowsvc" : "ic/ws/integration/v1/flows");

        }

    // The "/custom" suffix is added only for REST on external compute; with custom authentication
    // on internal compute the prefix stays integration/flowapi.
    if (endpointType == EndpointType.REST && isCustomAuthentication &&
        !isInternalCompute()) {
      prefix = new StringBuilder().append(prefix).append("/").append("custom").toString();
    }

        return prefix;
    }

    public static boolean isICSOnPrem() {
        String execContext = System.getProperty(EXECUTION_CONTEXT);
        // Requires the ExecutionContext property to equal the on-premise value exactly; this is
        // independent of isOnPremContext, which looks only at the agent home property.
        if ((execContext != null) && !execContext.isEmpty() && execContext.equals(EXECUTION_CONTEXT_ICS_ON_PREMISE)) {
            return true;
        } else {
            return false;
        }
    }
    
    public static String getStackTrace(Throwable throwable) {
        StringWriter sw = new StringWriter();
        // The writer autoflushes so the whole trace is in the buffer when it is read back.
        PrintWriter pw = new PrintWriter(sw, true);
        throwable.printStackTrace(pw);
        return sw.getBuffer().toString();
    }
    
    private static void initializeGAFeaturesMap() {
        try {  	    
        	InputStream is = CommonUtils.class.getResourceAsStream(GA_FEATURES_FILE);
            // Each line, trimmed, becomes a key, so a blank line adds an empty-string key; a
            // missing resource gives a null stream and the resulting error is caught and logged,
            // leaving the map empty instead of failing class loading.
            Scanner scanner = new Scanner(is);
    	    while(scanner.hasNextLine()){
    	    	String entry = scanner.nextLine().trim();
    	    	GAFeaturesMap.put(entry, true); 
    	    }
    	    scanner.close();
    	} catch (Throwable e) {
    		utilLogger.log(Level.SEVERE, "Unexpected exception during loading the map due " + e.getMessage(), e);
    	}

    }
    
    /**
     * Filled lazily on the first call and kept for the life of the JVM; setBaseUtils does not
     * reset it, so a later delegate change does not alter the cached answer.
     */
    private static Boolean isGovMode = null;
    public static boolean isGovMode() {
      if (isGovMode == null) {
        isGovMode = baseUtils.isGovMode();
      }
      return isGovMode;
    }
    
    
    public static boolean isFeatureEnabled(String featureID) {
      return baseUtils.isFeatureEnabled(featureID);
    }
    
    private static String getInstanceFriendlyPublicUrl() {
      return discoverProperty(INSTANCE_FRIENDLY_URL);
    }
    
    public static String getOriginInstanceFriendlyPublicUrl(){
        return discoverProperty(ORIGIN_INSTANCE_FRIENDLY_URL);
    }
    
    public static String discoverProperty(String propertyName) {
      return baseUtils.discoverProperty(propertyName);
    }
    
    public static boolean isNextGenInstance() {
      return baseUtils.isNextGenInstance();
    }
    
    public static boolean isNextGen() {
      return baseUtils.isNextGen();
    }
    
    public static boolean isSingleTenantPoD() {
      return baseUtils.isSingleTenantPoD();
    }
    
    public static boolean isMicroservicesEnabled() {
      return baseUtils.isMicroservicesEnabled();
    }
    
    /**
     * Non-Document nodes are deep-imported into a new namespace-aware document before rendering
     * with indentation and UTF-8; any failure is logged and yields null.
     */
    public static String getNodeAsString(Node node) {
        try {
            Transformer transformer = getTransformer();
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");

            StreamResult result = new StreamResult(new StringWriter());

            Document doc = getNodeAsDocument(node);
            DOMSource source = new DOMSource(doc);

            transformer.transform(source, result);
            String xmlString = result.getWriter().toString();
            return xmlString;
        } catch (Exception e) {
            utilLogger.severe("Error parsing schema :" + e.getLocalizedMessage());
            logExceptionStack(Level.FINE, e);
            // return null, so that it does not harm other functionalities
            return null;
        } 
    }


    private static Document getNodeAsDocument(Node node) throws Exception {
        Document doc = null;

        if (!(node instanceof Document)) {
            doc = getDocument(node, true);
        } else {
            doc = (Document) node;
        }

        return doc;
    }


    private static Transformer getTransformer() throws TransformerConfigurationException {
        TransformerFactory tf = TransformerFactory.newInstance();
        Transformer transformer = tf.newTransformer();
        return transformer;
    }
    
    private static Document getDocument(Node node, boolean isImportedNode)
    throws Exception {
        // Importing deep-copies the node into the new document so the caller's node and its owner
        // document are left untouched.
        Document doc = createDocument(isImportedNode);

        if (isImportedNode) {
            node = doc.importNode(node, true);
        }

        doc.appendChild(node);
        return doc;
    }


    private static Document createDocument(boolean isImportedNode) throws Exception {
        if (isImportedNode) {
            DOCUMENT_BUILDER_FACTORY.setNamespaceAware(true);
        }

        DocumentBuilder builder = DOCUMENT_BUILDER_FACTORY.newDocumentBuilder();
        return builder.newDocument();
    }
    
    public static boolean elementHasChildren(XSDElement xsdElement) {

        // Starts from true, so an element whose type is neither simple nor complex, or a failure
        // before any decision, reports children.
        boolean hasChildren = true;
        try {
            XSDNode node = xsdElement.getType();
            utilLogger.log(Level.FINE, "[CommonUtils] nodeType is "+node);
            if (node instanceof XSDSimpleType) {
                utilLogger.log(Level.FINE, "[CommonUtils] element is scalar");
                hasChildren = false;
            } else if (node instanceof XSDComplexType) {
                utilLogger.log(Level.FINE, "[CommonUtils] element is complex type");
                XSDComplexType complexType = (XSDComplexType) node;
                XSDGroup group = complexType.getTypeGroup();
                if (group != null) {
                    Vector particles = group.getNodeVector();

                    if ((particles != null) && (particles.size() > 0)) {

                        // A complex type with several particles has children; with one particle,
                        // node types 0 or 2 mean no children, and node type 5 is handled as an
                        // XSDGroup (the code casts it) that has none when it is empty.
                        if (particles.size() == 1) {
                            XSDNode particle = (XSDNode) particles.get(0);
                            int type = particle.getNodeType();

                            if ((type == 0) || (type == 2)) {
                                hasChildren = false;
                            } else if (type == 5) {
                                XSDGroup grp = (XSDGroup) particle;
                                Vector groupParticles = grp.getNodeVector();
                                if ((groupParticles == null) || (groupParticles.size() == 0)) {
                                    hasChildren = false;
                                }
                            }

                        }

                    } else {
                        // A complex type with no group or an empty group has no children.
                        hasChildren = false;
                    }
                }else {
                    hasChildren = false;
                }
            }

        } catch (Exception e) {
            utilLogger.log(Level.SEVERE,"[CommonUtils] exception caught while checking for children due to ["+e.getMessage()+"], however this error is ignored.", e);
        }
        
        // A null element is caught above as an exception and logged here by the "<null>" name,
        // leaving the result true.
        if(!hasChildren) {
            utilLogger.log(Level.FINE, "[CommonUtils] element [" + (xsdElement != null ? xsdElement.getName() : "<null>") + "] does not have children");
        }else {
            utilLogger.log(Level.FINE, "[CommonUtils] element [" + (xsdElement != null ? xsdElement.getName() : "<null>") + "] has children");
        }
        return hasChildren;
    }
    
    public static boolean isSurrogateNameSpace(String schemaString) {
        boolean isSurrogate = false;
        try {
          // True when the parsed schema has no or an empty target namespace, or one starting with
          // the surrogate prefix; null input or a parse failure gives false.
          if(schemaString != null) {
            XSDBuilder builder = new XSDBuilder();
            XMLSchema schema = builder.build(new StringReader(schemaString), null);
            String ns  = schema.getSchemaTargetNS();
            if(ns == null||ns.isEmpty()) {
                isSurrogate = true;
            }else if(ns.startsWith("http://xmlns.oracle.com/cloud/adapter/nxsd/surrogate")) {
                isSurrogate = true;
            }
          }
        } catch (Exception e) {
            utilLogger.log(Level.FINE, "[CommonUtils] now able to parse schema => "+schemaString);
        }
        return isSurrogate;
    }
    
    @SuppressWarnings("unchecked")
    public static void addBouncyCastleProvider() {
        Provider provider = null;
        Class providerClass = null;
        try {
            // The provider class is loaded by name so no Bouncy Castle type is needed at compile
            // time; FIPS mode picks the FIPS provider, otherwise the regular one.
            if(isFIPSModeEnabled()) {
                utilLogger.log(Level.FINE, "FIPS mode enabled. Adding FIPS bouncy castle provider");
                providerClass = Class.forName("org.bouncycastle.jcajce.provider.BouncyCastleFipsProvider");
            } else {
                providerClass = Class.forName("org.bouncycastle.jce.provider.BouncyCastleProvider");
            }
            provider = (Provider) providerClass.newInstance();
            // Security.addProvider appends at the lowest priority and does nothing when a provider
            // with the same name is already installed; failures such as a missing class are logged
            // at FINE only.
            Security.addProvider(provider);
        } catch (Exception e) {
            utilLogger.log(Level.FINE, "Exception in adding Bouncy Castle Provider", e);
        }
    }
    
    @SuppressWarnings("unchecked")
    public static boolean isFIPSModeEnabled() {
        boolean fipsMode = false;

        try {
          // On prem FIPS is reported on right away, before the provider class check below runs.
          if (isOnPremContext()) {
            return true;
          }
          // In the cloud, gov mode forces FIPS; otherwise the ftp-fipsmode feature flag decides.
          if (CommonUtils.isGovMode()) {
            fipsMode = true;
          } else {
            fipsMode =
                CommonUtils.isFeatureEnabled("oic.cloudadapter.adapters.ftp-fipsmode");
          }
        } catch (Throwable throwable) {
            log(Level.SEVERE, "Error getting feature status" + throwable.getMessage(), null);
        }

        // FIPS stays on only if the FIPS provider class can be loaded; a failed load turns it off.
        if (fipsMode) {
            Class fipsProvider = null;
            try {
                fipsProvider = Class.forName("org.bouncycastle.jcajce.provider.BouncyCastleFipsProvider");
                if (fipsProvider == null) {
                    log(Level.INFO, "BouncyCastleFipsProvider class not found.", null);
                    fipsMode = false;
                }
            } catch (Throwable throwable) {
                log(Level.SEVERE, "Exception in getting BouncyCastleFipsProvider class.", null);
                fipsMode = false;
            }
        }
        return fipsMode;
    }

    public static void addFipsBouncyCastleProvider() {
        Provider provider = null;
        Class providerClass = null;
        try {
            log(Level.FINE, "Force FIPS mode enabled. Adding FIPS bouncy castle provider", null);
            // Adds the FIPS provider without consulting isFIPSModeEnabled; failures are logged at
            // SEVERE and not thrown.
            providerClass = Class.forName("org.bouncycastle.jcajce.provider.BouncyCastleFipsProvider");
            provider = (Provider) providerClass.newInstance();
            Security.addProvider(provider);
        } catch (Exception e) {
            log(Level.SEVERE, "Exception in adding Fips Bouncy Castle Provider", e);
        }
    }
    public static void unzip(File zipFile, File targetDirectory) throws IOException {
        log(Level.INFO, "CommonUtils.Unzip method (File, File) started.", null);
        ZipInputStream zipInputStream = null;
        FileInputStream fileStream = null;
        ZipEntry zipEntry = null;
        try {
            fileStream = new FileInputStream(zipFile);
            zipInputStream = new ZipInputStream(fileStream);
            // The canonical target path is the base that every entry's canonical path is compared
            // against.
            Path targetPath = targetDirectory.getCanonicalFile().toPath();
            boolean dataFound = false;
            while ((zipEntry = zipInputStream.getNextEntry()) != null) {
                dataFound = true;
                String entryName = zipEntry.getName();
                // Directory entries are skipped; directories are created only as parents of files,
                // so an empty directory in the archive is not recreated.
                if (!zipEntry.isDirectory()) {
                    File unzippedFile = new File(targetDirectory,entryName);
                    // reject entries that would be written outside the target directory
                    if (!unzippedFile.getCanonicalFile().toPath().startsWith(targetPath)) {
                        throw new IOException("Zip entry [" + entryName + "] is outside of the target directory");
                    }
                    // Create subdirectories if required
                    File parentDir = new File(unzippedFile.getParent());
                    if (!parentDir.exists()) {
                        parentDir.mkdirs();
                    }
                    if (!unzippedFile.exists()) {
                        unzippedFile.createNewFile();
                    }
                    // The same zip stream is passed on; it reads only up to the end of the current
                    // entry and is left open for the next one.
                    unzipFile(zipInputStream,unzippedFile);
                }
            }

            // An archive that yields no entries at all is reported as invalid.
            if (dataFound == false) {
                throw new IOException("File ["+zipFile+"]  is an invalid zip file, please check if it is corrupted");
            }

        } catch (IOException ioe) {
            // IOExceptions pass through unchanged; any other exception is logged and rewrapped
            // with only its message, losing the original cause.
            throw ioe;
        } catch (Exception e) {
            log(Level.SEVERE, "Exception while unzipping Stream" + e.getMessage(), e);
            throw new IOException(e.getMessage());
        } finally {
            if (fileStream != null) {
                try {
                    fileStream.close();
                } catch (Exception e) {
                    //eat it; we tried
                }
            }
            if (zipInputStream != null) {
                try {
                    zipInputStream.close();
                } catch (Exception e) {
                    //eat it; we tried
                }
            }
        }
        log(Level.INFO, "CommonUtils.Unzip method (File, File) completed .", null);
    }
    
    private static void unzipFile(InputStream in, File file) throws IOException{
        log(Level.FINE, "CommonUtils.unzipFile method (InputStream, File) started",null);
        OutputStream os = null;
        byte[] buf = null;
        int len = 0;
        try {
            buf = new byte[4096];
            os = new FileOutputStream(file);
            // Reads until the zip stream reports the end of the current entry; the output file is
            // closed in finally but the input stream is not, so unzip can continue with the next
            // entry.
            while ((len = in.read(buf)) > 0) {
                os.write(buf, 0, len);
            }
        } catch (Exception e) {
            log(Level.SEVERE, "Exception while unzipping file" + e.getMessage(), e);
            throw new IOException(e.getMessage());
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (Exception e) {
                    //eat it; we tried
                }
            }
        }
        log(Level.FINE, "CommonUtils.unzipFile method (InputStream, File) completed",null);
    }
    
    private static void log(Level level, String message, Exception e) {
        if(utilLogger != null) {
            utilLogger.log(level, message);
        }
        // The stack trace is logged as a separate record at the same level only when an exception
        // is supplied.
        if (e != null) {
            StringWriter str = new StringWriter();
            PrintWriter writer = new PrintWriter(str);
            e.printStackTrace(writer);
            String stackTrace = str.getBuffer().toString();
            utilLogger.log(level, stackTrace);
        }
    }

  /**
   * Matches only whole strings with an http or https scheme in any letter case, followed by the
   * shortest text up to /ic/api/integration/v1/flows/rest, then anything; DOTALL lets both
   * wildcard parts span line breaks.
   */
  public static final Pattern OIC_URL_PATTERN =
    Pattern.compile("([Hh][Tt][Tt][Pp][Ss]?:\\/\\/.*?\\/ic\\/api\\/integration\\/v1\\/flows\\/rest)(.*)",
                    Pattern.DOTALL);

  public static boolean isOICUrl(String url) {
    // Null gives false instead of a NullPointerException from the matcher.
    if (url == null){
        return false;
    }
        Matcher m = OIC_URL_PATTERN.matcher(url);
        return m.matches();
  }
    
    /**
     * Reads the contents of the given file into a byte array.
     * 
     * @param file
     *            the file that will be used to read the byte content
     * @return the byte array containing the file contents.
     * @throws IOException
     *             if any file IO operation fails.
     */
    public static byte[] readIntoByteArray(final File file) throws IOException {
        // The whole file is read into memory at once.
        Path path = Paths.get(file.getAbsolutePath());
        return Files.readAllBytes(path);
    }
  
  public static String getFeatureFlagCheckerClass() {
    return featureFlagCheckerClass;
  }
  
  public static void setFeatureFlagCheckerClass(String className) {
    featureFlagCheckerClass = className;
  }

  public static String getICSCommonUtilsClass() {
    return icsCommonUtilsClass;
  }
  
  public static void setICSCommonUtilsClass(String className) {
    icsCommonUtilsClass = className;
  }
  
  public static void printDefinition(Definition def) {
    try {
      
      // The definition is rendered to a DOM and then to indented text, logged at FINE; any failure
      // is logged at FINE and swallowed.
      Document doc = getDefinitionAsDocument(def);
      Transformer transformer = getTransformer();
      transformer.setOutputProperty(OutputKeys.INDENT, "yes");
      StreamResult result = new StreamResult(new StringWriter());

      DOMSource source = new DOMSource(doc);
      transformer.transform(source, result);
      String xmlString = result.getWriter().toString();
      utilLogger.log(Level.FINE, "printing definition ==> " + xmlString);
      
    } catch (Exception e) {
      utilLogger.log(Level.FINE, " exception occured while printing definition : " + e.getMessage());
    }
  }
  
  public static Document getDefinitionAsDocument(Definition def)  throws WSDLException  {
    WSDLFactory wsdlFactory = WSDLFactory.newInstance(WSDL4J_FACTORY);
    WSDLWriter writer = wsdlFactory.newWSDLWriter();
    return writer.getDocument(def);
  }
  
  public static String getDomAsString(Node node, String encoding, boolean pretty) {
    // A null encoding means UTF-8; an encoding Java cannot decode gives an empty string.
    encoding = (encoding == null) ? "UTF-8" : encoding;
    byte[] domAsBytes = getDomAsBytes(node, encoding);
    String s = "";
    try {
    s = new String(domAsBytes, encoding);
    } catch (UnsupportedEncodingException e) {
    }
    return s;
  }
  
  public static byte[] getDomAsBytes(Node node, String encoding) {
    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    try {
      // A Document is replaced by its root element because printing works on an element.
      if (node.getNodeType() == Node.DOCUMENT_NODE) {
        // for later use of doc.print() we must work on an element
        node = ((Document)node).getDocumentElement();
      }
      XMLElement xdkElement = null;
      String nodeValue = null;
      String enc = (encoding == null) ? "UTF-8" : encoding;

      // Elements of the XDK type print directly; any other node is first imported into a new
      // XMLDocument. Any failure, including a null node, is swallowed and whatever bytes were
      // written so far are returned.
      if (node instanceof XMLElement) {
        xdkElement = (XMLElement)node;
        xdkElement.print(bos,enc);
      } else {
        // need to import new node as incoming is not of xmlelement type
        XMLDocument xdoc = new XMLDocument();
        xdkElement = (XMLElement)xdoc.importNode(node,true);
        xdkElement.print( bos, enc);                        
      }
    } catch (Exception e) {   
    } finally {
      if (bos != null) { 
        try { bos.close(); } 
        catch (Exception e) {}
      }
    }	    
    return bos.toByteArray(); 
  }

  public static String prettyJson(String input) {
		try {
			ObjectMapper mapper = new ObjectMapper();
			// Parses into generic maps and lists and writes them back with the default pretty
			// printer; input that is not valid JSON is returned unchanged.
			Object json = mapper.readValue(input, Object.class);
			return mapper.writerWithDefaultPrettyPrinter().writeValueAsString(json);
		} catch (Exception e) {
			return input;
		}  
  }
  
  /**
   * Get an instance of a stream reader which allows for reading in a WSIL file.
   * 
   * @param isWsil WSIL file stream
   * @return instance of a stream reader which allows for reading in a WSIL file.
   * @throws XMLStreamException
   */
  public static XMLStreamReader getXmlStreamReader(InputStream isWsil) throws XMLStreamException {
    XMLInputFactory xif = XMLInputFactory.newFactory();
    // External entities and DTDs are disabled before the reader is created, so the stream cannot
    // pull in outside content through entity declarations.
    xif.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
    xif.setProperty(XMLInputFactory.SUPPORT_DTD, false);
    XMLStreamReader xsr = xif.createXMLStreamReader(isWsil);
    return xsr;
  }

    public static String getValidString(String input){
        return input;
    }
    
    public static URI getValidURI(URI uri)  {
        return uri;
    }
    
    // HTML-escapes the input to prevent XSS
    public static String getHtmlEncodedString(String input){
        // For example "<a>" becomes "&lt;a&gt;"; a null input gives null.
        return StringEscapeUtils.escapeHtml4(input);
    }

    /**
     * Abstract delegate behind the environment queries; getInstance picks the variant and also
     * stores it in this class's own static field, which is overwritten on every call.
     */
    private static abstract class BaseUtils {
      static BaseUtils baseUtils = null;

      static BaseUtils getInstance(boolean isOnPremInstance) {
        if (isOnPremInstance) {
          baseUtils = new OnPremCommonUtils();
        } else {
          baseUtils = new CloudCommonUtils();
        }
        return baseUtils;
      }

      abstract boolean isGovMode();
      abstract boolean isFeatureEnabled(String featureID);
      abstract String discoverProperty(String propertyName);
      abstract boolean isNextGenInstance();
      abstract boolean isNextGen();
      abstract boolean isSingleTenantPoD();
      abstract boolean isMicroservicesEnabled();

      /**
       * Calls a public static no-argument method on the configured common-utils class; a null
       * result or any Throwable, including a missing class or method, yields false, logged at
       * FINEST.
       */
      boolean getBooleanValue(String methodName, Level logLevel) {
        boolean value = false;
        try {
          Class clazz = Class.forName(getICSCommonUtilsClass());
          Method method = clazz.getMethod(methodName);
          Object obj = method.invoke(null);
          if (obj != null) {
            utilLogger.log(logLevel, methodName + " ? : " + obj);
            value = ((Boolean)obj).booleanValue();
          }
        } catch (Throwable e) {
          utilLogger.log(Level.FINEST, (new StringBuilder())
                                     .append(e.getCause())
                                     .append(" thrown by ")
                                     .append(methodName)
                                     .append(" function. Exception ")
                                     .append("message ")
                                     .append(e.getMessage())
                                     .toString(), e);
        }
        return value;
      }

      /**
       * Calls a public static method taking one String on the named class; any Throwable is logged
       * at FINEST and yields null.
       */
      Object getValue(String className, String methodName,
                                                String param) {
          Object obj = null;
          try {
            Class clazz = Class.forName(className);
            Method method = clazz.getMethod(methodName, new Class[] { String.class });
            obj = method.invoke(null, new Object[] { param });
            utilLogger.log(Level.FINEST, methodName + " : " + param +
                           " = " + obj);
          } catch (Throwable e) {
            utilLogger.log(Level.FINEST, (new StringBuilder())
                                       .append(e.getCause())
                                       .append(" thrown by ")
                                       .append(methodName)
                                       .append(" function. Exception ")
                                       .append("message ")
                                       .append(e.getMessage())
                                       .toString(), e);
          }
          return obj;
      }
    }

    private static class CloudCommonUtils extends BaseUtils {
      @Override
      boolean isGovMode() {
        return getBooleanValue("isGovMode", Level.FINEST);
      }
      
      @Override
      boolean isFeatureEnabled(String featureID) {
        boolean isFeatureEnabled = false;

        // Features listed in the GA resource are on without asking the checker class; for other
        // IDs a null result from the checker means off.
        if (GAFeaturesMap.containsKey(featureID))
          return true;

        Object obj = getValue(getFeatureFlagCheckerClass(), "isFeatureEnabled", featureID);
        if (obj != null) {
          isFeatureEnabled = ((Boolean)obj).booleanValue();
        }
        return isFeatureEnabled;
      }
      
      @Override
      String discoverProperty(String propertyName) {
        String discoveredProperty= null;
        // A null reflective result, including any failure, yields a null property, which makes
        // getBaseURLs move on to its next source.
        Object obj = getValue(getICSCommonUtilsClass(), "discoverProperty", propertyName);
        if (obj != null) {
          discoveredProperty = (String)obj;
        }
        return discoveredProperty;
      }
      
      @Override
      boolean isNextGenInstance() {
        return getBooleanValue("isNextGenInstance", Level.FINEST);
      }
      
      @Override
      boolean isNextGen() {
        // Calls the method named isNextGenSetup and logs its answer at INFO, unlike the other
        // probes which log at FINEST.
        return getBooleanValue("isNextGenSetup", Level.INFO);
      }
      
      @Override
      boolean isSingleTenantPoD() {
        return getBooleanValue("isSingleTenantPoD", Level.FINEST);
      }
      
      @Override
      boolean isMicroservicesEnabled() {
        // The environment variable takes precedence over the system property of the same name;
        // Boolean.valueOf is true only for "true" in any case, so a missing value means false.
        String kubernetes_env = System.getenv(CommonConstants.KUBERNETES_ENV);
        // If it is null, let's check system property
        if (kubernetes_env == null)
          kubernetes_env = System.getProperty(CommonConstants.KUBERNETES_ENV);
        return Boolean.valueOf(kubernetes_env);
      }
    }
    
    /**
     * Fixed answers for the agent environment: every flag is false and no property can be
     * discovered.
     */
    private static class OnPremCommonUtils extends BaseUtils {
      @Override
      boolean isGovMode() {
        return false;
      }
      
      @Override
      boolean isFeatureEnabled(String featureID) {
        return false;
      }
      
      @Override
      String discoverProperty(String propertyName) {
        return null;
      }
      
      @Override
      boolean isNextGenInstance() {
        return false;
      }
      
      @Override
      boolean isNextGen() {
        return false;
      }
      
      @Override
      boolean isSingleTenantPoD() {
        return false;
      }
      
      @Override
      boolean isMicroservicesEnabled() {
        return false;
      }
    }
    
    /**
     * Replaces the delegate for later calls; the cached gov-mode answer and the GA feature map are
     * left as they were.
     */
    static void setBaseUtils(boolean isAgentEnv){
        baseUtils = BaseUtils.getInstance(isAgentEnv);
     }
}
