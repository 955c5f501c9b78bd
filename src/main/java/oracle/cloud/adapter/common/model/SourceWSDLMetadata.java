/*
 * Plain holder for details of a source WSDL: target namespace, port type, port name, service name,
 * endpoint URL, SOAP version and a signature, all null until set. The constants are the local
 * element names RuntimeIntegrationModelExtensionSerializer reads and writes, and the signature
 * goes under "checksum". Renaming a constant changes the XML, so documents already written would
 * no longer be read back.
 */
package oracle.cloud.adapter.common.model;

import javax.xml.namespace.QName;

public class SourceWSDLMetadata 
{

    /**
     * The portName element
     */
    public static final String PORT_NAME = "portName";

    /**
     * The portTypeName element
     */
    public static final String PORTTYPE_NAME = "portTypeName";

    /**
     * The serviceName element
     */
    public static final String SERVICE_NAME = "serviceName";
    
    /**
     * The target namespace element
     */
    public static final String TARGET_NS = "targetWSDLNS";

    /**
     * The endpointURL element
     */
    public static final String ENDPOINT_URL = "endpointURL";

    /**
     * The sourceWSDLMetadata element
     */
    public static final String SOURCE_WSDL_METADATA = "sourceWSDLMetadata";


    /**
     * The soap version element
     */
    public static final String SOAP_VERSION = "soapVersion";
    
    /**
    * wsdl signature 
    */
    public static final String WSDL_SIGNATURE = "checksum";
    
    
    /**
     * Kept as plain text, unlike the port type and service name, which are QNames.
     */
    private String wsdlTargetNamespace;
    
    /**
     * Written as QName.toString, such as "{urn:x}PT", and parsed back with QName.valueOf; blank
     * text on read leaves it null.
     */
    private QName wsdlPortType;

    private String portName;

    private QName serviceName;

    /**
     * Held unescaped; the serializer XML-escapes it on write and unescapes it on read.
     */
    private String endpointURL;

    private String soapVersion;

    /**
     * Written and read under the checksum element; a null value is left out on write.
     */
    private String signature;
    
    public SourceWSDLMetadata()
    {
        super();
    }

    public String getEndpointURL() 
    {
        return endpointURL;
    }

    public void setEndpointURL(String endpointURL) 
    {
        this.endpointURL = endpointURL;
    }
    
    public QName getServiceName() {
        return this.serviceName;
    }

    public void setServiceName(QName serviceName) {
        this.serviceName = serviceName;
    }

    public String getWsdlTargetNamespace() {
        return wsdlTargetNamespace;
    }

    public void setWsdlTargetNamespace(String wsdlTargetNamespace) {
        this.wsdlTargetNamespace = wsdlTargetNamespace;
    }
    
    public QName getWsdlPortType() {
        return this.wsdlPortType;
    }

    public void setWsdlPortType(QName wsdlPortType) {
        this.wsdlPortType = wsdlPortType;
    }   

    public String getPortName() 
    {
        return this.portName;
    }

    public void setPortName(String portName) 
    {
        this.portName = portName;
    }


    public String getSOAPVersion() 
    {
        return this.soapVersion;
    }

    public void setSOAPVersion(String soapVersion) 
    {
        this.soapVersion = soapVersion;
    }

    /**
     * Set the WSDL Signature
     * 
     * @param signature the signature to set
     */
    public void setSignature(String signature) 
    {
        this.signature = signature;
    }

    /**
     * Get the WSDL Signature
     */
    public String getSignature() 
    {
        return this.signature;
    }

}
