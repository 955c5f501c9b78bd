/*
 * Converts between the RuntimeIntegrationModel extensibility element and its XML form inside a
 * WSDL definition. unmarshall finds the first sourceWSDLMetadata and the first
 * AdditionalProperties descendants in the extension namespace and fills a new model from them,
 * leaving a section null when its element is absent. marshall writes the same two sections under a
 * namespace prefix and skips any null section. The reader matches children by local name, and the
 * endpoint URL's escapeXml on write pairs with unescapeXml on read, so the two sides must change
 * together.
 */
package oracle.cloud.adapter.common.model;

import java.io.PrintWriter;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.wsdl.Definition;
import javax.wsdl.WSDLException;
import javax.wsdl.extensions.ExtensibilityElement;
import javax.wsdl.extensions.ExtensionRegistry;
import javax.xml.namespace.QName;

import oracle.cloud.adapter.common.CommonConstants;
import oracle.cloud.adapter.common.api.util.CommonUtils;
import oracle.j2ee.ws.wsdl.extensions.AbstractSerializer;
import oracle.j2ee.ws.wsdl.util.XMLWriter;

import org.apache.commons.lang.StringEscapeUtils;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Registered for Definition under CLOUD_EXTENSION by CloudAdapterWSDLExtensions. It keeps no
 * instance state, so one instance can serve every read and write.
 */
public class RuntimeIntegrationModelExtensionSerializer extends AbstractSerializer 
{

    /**
     * Static logger shared by all instances; every message here is logged at FINE level.
     */
    private static Logger logger = Logger.getLogger("oracle.soa.adapter.cloud");
    
    /**
     * getElementsByTagNameNS searches all descendants, not only direct children, and only the
     * first match is used. Within that match, only element children are processed, so whitespace
     * text and comments are skipped. The definition is only logged, and type, qName and
     * extensionRegistry are not read.
     */
    public ExtensibilityElement unmarshall(Class type, QName qName, Element element, Definition definition, ExtensionRegistry extensionRegistry) throws WSDLException 
    {
        logger.log(Level.FINE, "inside unmarshall " + definition);
        if(element != null){
            logger.log(Level.FINE, "element to parse " + CommonUtils.getDomAsString(element, "UTF-8", true));
        }
        RuntimeIntegrationModel rim = new RuntimeIntegrationModel();
        
        // populate the WSDL Source metadata details
        SourceWSDLMetadata swm = null;
        NodeList nl =   element.getElementsByTagNameNS(RuntimeIntegrationModel.CLOUD_EXTENSION.getNamespaceURI(), 
                                                       SourceWSDLMetadata.SOURCE_WSDL_METADATA);
        
        if ((nl != null) && (nl.getLength() > 0)) 
        {
            swm = new SourceWSDLMetadata();
            Element swmElement = (Element)nl.item(0);
            nl = swmElement.getChildNodes();
            for (int i = 0; i < nl.getLength(); i++) 
            {
                Node node = nl.item(i);
                if (node.getNodeType() == Node.ELEMENT_NODE) 
                {
                    Element e = (Element)node;
                    // getLocalName is null for nodes built without namespace support. Instead of
                    // skipping such a child, the whole read fails with a WSDLException.
                    if (e.getLocalName() == null) 
                    {
                        throw new WSDLException("Server Error", "Unable to process ExtensibilityElement " + e + ". Missing local name ");
                    }
                    populateWSDLSourceMetadata(swm, e);
                }
            }
        }
        // swm is still null when no sourceWSDLMetadata element was found, so the model keeps null
        // metadata and marshall later writes no such section.
        rim.setSourceWSDLMetadata(swm);
        
        //populate Additional Properties
        populateRuntimeAdditionalPropeties(element, rim);
        
        logger.log(Level.FINE, "returning from unmarshall" + rim);
        return rim;
    }

    /**
     * Sends one child element to a setter by its local name. The child's namespace is not checked,
     * unknown names are ignored, and a repeated name overwrites the earlier value.
     */
    private void populateWSDLSourceMetadata(SourceWSDLMetadata swm, 
                                            Element e) {
    
        String elementName = e.getLocalName();
        if (elementName.equals (SourceWSDLMetadata.ENDPOINT_URL)) 
        {
            // Reverses the escapeXml that writeWSDLSourceMetadata applies to the URL; every other
            // field is stored exactly as read.
            swm.setEndpointURL(StringEscapeUtils.unescapeXml (e.getTextContent()));
        } 
        else if (elementName.equals (SourceWSDLMetadata.PORT_NAME)) 
        {
            swm.setPortName(e.getTextContent());
        } 
        else if (elementName.equals (SourceWSDLMetadata.PORTTYPE_NAME)) 
        {
            String portType = e.getTextContent();
            // Blank or whitespace-only text leaves the port type null instead of being parsed, so
            // it is also left out when the model is written back.
            if ((portType == null) || (portType.trim().length () == 0)) 
            {
                return;
            }
            // Parses the untrimmed text: "{urn:x}PT" gives namespace urn:x and local part PT. Text
            // that does not start with "{" becomes a local part only, and a "{" with no closing
            // "}" throws IllegalArgumentException.
            QName portTypeQName = QName.valueOf(portType);
            swm.setWsdlPortType (portTypeQName);
        } 
        else if (elementName.equals (SourceWSDLMetadata.SERVICE_NAME)) 
        {
            String service = e.getTextContent();
            if ((service == null) || (service.trim().length () == 0))
            {
                return;
            }
            // Parsed the same way as the port type; for example, "{urn:x}Svc" gives namespace
            // urn:x and local part Svc.
            swm.setServiceName (QName.valueOf (service));
        } 
        else if (elementName.equals (SourceWSDLMetadata.TARGET_NS)) 
        {
            swm.setWsdlTargetNamespace(e.getTextContent());
        } 
        else if (elementName.equals (SourceWSDLMetadata.SOAP_VERSION)) 
        {
            swm.setSOAPVersion(e.getTextContent());
        } 
        else if (elementName.equals (SourceWSDLMetadata.WSDL_SIGNATURE)) 
        {
            swm.setSignature(e.getTextContent());
        }
    
    } 

    /**
     * Reads the first AdditionalProperties descendant in the extension namespace. It walks each
     * AdditionaProperty child, each Entry within it, and the Key and Value elements inside each
     * Entry, then stores the result on rim.
     */
    private void populateRuntimeAdditionalPropeties(Element element,                                                    
                                                    RuntimeIntegrationModel rim) {
        
        logger.log(Level.FINE, "inside populateRuntimeAdditionalPropeties");
        AdditionalProperties additionalProperties = null;
        
        NodeList nlp =   element.getElementsByTagNameNS(RuntimeIntegrationModel.CLOUD_EXTENSION.getNamespaceURI(), 
                                                       AdditionalProperties.EXTENSION_ADDITIONAL_PROPERTIES);
        
        // An AdditionalProperties element with no usable entries still produces an empty, non-null
        // AdditionalProperties; only a missing element leaves the model's properties null.
        if ((nlp != null) && (nlp.getLength() > 0)) {
            additionalProperties = new AdditionalProperties();
            Element propertiesElement = (Element)nlp.item(0);
            if (propertiesElement != null && propertiesElement.getNodeType() == Node.ELEMENT_NODE){
                logger.log(Level.FINE, "additional Properties " + CommonUtils.getDomAsString(propertiesElement, "UTF-8", true));
            }
            nlp = propertiesElement.getChildNodes();
            for (int i = 0; i < nlp.getLength(); i++) {
                Node node = nlp.item(i);  
                logger.log(Level.FINE, "processing element for additional property " + node.getLocalName());
                if (node != null && node.getNodeType() == Node.ELEMENT_NODE){
                    logger.log(Level.FINE, "child element Found " + CommonUtils.getDomAsString(node, "UTF-8", true));
                }
                // Entries from every AdditionaProperty child are merged into the one map; child
                // elements with other names are skipped.
                if (node.getNodeType() == Node.ELEMENT_NODE && node.getLocalName() != null && node.getLocalName().equals(AdditionalProperties.EXTENSION_ADDITIONAL_PROPERTY)) {                   
                    NodeList entries = node.getChildNodes();
                    for(int j = 0; j < entries.getLength(); j++){
                        Node entry = entries.item(j);
                        logger.log(Level.FINE, "processing element " + entry.getLocalName());
                        if(entry.getNodeType() == Node.ELEMENT_NODE){
                          logger.log(Level.FINE, "child element Found ...." + CommonUtils.getDomAsString(entry, "UTF-8", true));
                        }
                        if ( entry.getNodeType() == Node.ELEMENT_NODE && entry.getLocalName() != null && entry.getLocalName().equals(AdditionalProperties.EXTENSION_ADDITIONAL_PROPERTY_ENTRY)) {
                            NodeList entryChilds = entry.getChildNodes();
                            // These defaults stay when an Entry has no Key or Value child. If an
                            // Entry repeats Key or Value, the last one wins.
                            String key ="";
                            String value = "";
                            for(int k = 0; k < entryChilds.getLength(); k++ ){
                                Node n = entryChilds.item(k);
                                if(n.getNodeType() == Node.ELEMENT_NODE){ 
                                  if(n.getLocalName().equals(AdditionalProperties.EXTENSION_ADDITIONAL_PROPERTY_ENTRY_KEY)) {
                                    // getTextContent includes the text of CDATA sections without
                                    // their markers, so the wrapping added by encloseCDATA is
                                    // removed here. The key is not trimmed on read.
                                    key = n.getTextContent();
                                  }
                                  if(n.getLocalName().equals(AdditionalProperties.EXTENSION_ADDITIONAL_PROPERTY_ENTRY_VALUE)){
                                    value = n.getTextContent();
                                  }
                                }
                            }
                            populateAdditionalPropeties(additionalProperties, key, value);
                        }
                    }
                    
                }
            }
        }
        rim.setAdditionalProperties(additionalProperties);
        
    }

    /**
     * Drops a pair whose key or value is null or empty, so an Entry missing either part never
     * becomes a property. A duplicate key replaces the earlier value.
     */
    private void populateAdditionalPropeties(AdditionalProperties additionalProperties, String key, String value) {
        
        logger.log(Level.FINE, "Creating Additional property ("+key+ " : " +value + " )");
        if(key != null && !key.isEmpty() && value != null && !value.isEmpty()) {
            additionalProperties.addProperty(key, value);
        }
    }

    /**
     * Uses the prefix the definition maps to the extension namespace, falling back to
     * CommonConstants.DEFAULT_PREFIX. An incoming XMLWriter is reused instead of being wrapped
     * again. Between startMarshall and endMarshall, the metadata is written first and the
     * properties second; the reader does not depend on this order.
     */
    public void marshall(Class type, QName qName, ExtensibilityElement extensibilityElement, PrintWriter printWriter, Definition definition, ExtensionRegistry extensionRegistry) throws WSDLException 
    {
        try 
        {
            String prefix = definition.getPrefix(RuntimeIntegrationModel.CLOUD_EXTENSION.getNamespaceURI());
            if (prefix == null)
            {
                prefix = CommonConstants.DEFAULT_PREFIX;
            }
            XMLWriter writer;
            if(printWriter instanceof XMLWriter)
            {
                writer = (XMLWriter)printWriter;
            } 
            else
            {
                writer = new XMLWriter(printWriter);
            }
            
            startMarshall(definition, writer, extensibilityElement);
                    
            //write Source Metadata information              
            writeWSDLSourceMetadata(writer, extensibilityElement, prefix);
            
            //write Addtional Properties 
            writeSourceProperties(writer, extensibilityElement, prefix);
            
            endMarshall(definition, writer, extensibilityElement);
            
        } 
        catch (Exception e) 
        {
            // Every failure, including a ClassCastException when the element is not a
            // RuntimeIntegrationModel, is printed and then rethrown as a WSDLException with
            // OTHER_ERROR.
            e.printStackTrace();
            throw new WSDLException(WSDLException.OTHER_ERROR, "Unable to write to stream", e);
        }
    }   

    /**
     * Writes one child per non-null field, in this order: service name, port type, port name,
     * endpoint URL, target namespace, SOAP version, checksum. populateWSDLSourceMetadata accepts
     * the children in any order.
     */
    private void writeWSDLSourceMetadata (XMLWriter writer, ExtensibilityElement extensibilityElement, String prefix) throws Exception 
    {
        String p = prefix + ":";
        QName qname = null;

        // Casting null succeeds, so a null element reaches the check below, while a non-null
        // element of another type throws ClassCastException here.
        RuntimeIntegrationModel integrationModel = (RuntimeIntegrationModel)extensibilityElement;

        if(integrationModel == null )
        {
            return;
        }
        // Source WSDL Metadata 
        SourceWSDLMetadata sourceWSDLMetadata = integrationModel.getSourceWSDLMetadata();

        if (sourceWSDLMetadata == null)
        {
            return;    
          }    
        writer.startElement (p + SourceWSDLMetadata.SOURCE_WSDL_METADATA);

        //write service name 
        qname =  sourceWSDLMetadata.getServiceName();
        // QName.toString gives "{namespace}local", or just the local part when there is no
        // namespace, which is the form QName.valueOf parses on read.
        if (qname != null)
        {
            writer.startElement (p + SourceWSDLMetadata.SERVICE_NAME);
            // trim the service name so there is no leading space
            writer.content (qname.toString ().trim ()); 
            writer.endElement (p + SourceWSDLMetadata.SERVICE_NAME, true);
        }

        //write port type
        qname =  sourceWSDLMetadata.getWsdlPortType();
        if (qname != null)
        {
            writer.startElement (p + SourceWSDLMetadata.PORTTYPE_NAME);
            // trim the port type so there is no leading space
            writer.content (qname.toString ().trim ()); 
            writer.endElement (p + SourceWSDLMetadata.PORTTYPE_NAME, true);
        }

        //write Port name 
        String text =  sourceWSDLMetadata.getPortName();

        if (text != null)
        {
            writer.startElement (p + SourceWSDLMetadata.PORT_NAME);
            writer.content (text);
            writer.endElement (p + SourceWSDLMetadata.PORT_NAME, true);
        }

        //write Endpoint url 
        text =  sourceWSDLMetadata.getEndpointURL();
    
        if (text != null)
        {
            writer.startElement (p + SourceWSDLMetadata.ENDPOINT_URL);
            // escapeXml turns a&b into a&amp;b; populateWSDLSourceMetadata applies unescapeXml to
            // restore it.
            writer.content (StringEscapeUtils.escapeXml (text));
            writer.endElement (p + SourceWSDLMetadata.ENDPOINT_URL, true);
        }

        //write Target NameSpace 
        text =  sourceWSDLMetadata.getWsdlTargetNamespace();
        if (text != null)
        {
            writer.startElement (p + SourceWSDLMetadata.TARGET_NS);
            writer.content (text);
            writer.endElement (p + SourceWSDLMetadata.TARGET_NS, true);
        }

        //write SOAP Version 
        text = sourceWSDLMetadata.getSOAPVersion();

        if (text != null)
        {
            writer.startElement (p + SourceWSDLMetadata.SOAP_VERSION);
            writer.content (text);
            writer.endElement (p + SourceWSDLMetadata.SOAP_VERSION , true);
        }

        //write Signature
        text = sourceWSDLMetadata.getSignature ();

        if (text != null)
        {
            writer.startElement (p + SourceWSDLMetadata.WSDL_SIGNATURE);
            writer.content (text);
            writer.endElement (p + SourceWSDLMetadata.WSDL_SIGNATURE, true);
        }

        writer.endElement (p + SourceWSDLMetadata.SOURCE_WSDL_METADATA);

    }

    /**
     * Writes the outer AdditionalProperties element and, when the map has entries, a single
     * AdditionaProperty element with one Entry per pair. An empty map still writes the outer
     * element, which reads back as an empty, non-null AdditionalProperties.
     */
    private void writeSourceProperties(XMLWriter writer, ExtensibilityElement extensibilityElement, String prefix) throws Exception {
        String p = prefix + ":";

        RuntimeIntegrationModel integrationModel =
            (RuntimeIntegrationModel)extensibilityElement;

        if (integrationModel == null) {
            return;
        }
        // Additional properties
        AdditionalProperties additionalProperties =
            integrationModel.getAdditionalProperties();

        if (additionalProperties == null)
        {
            return;
        }
        writer.startElement (p + AdditionalProperties.EXTENSION_ADDITIONAL_PROPERTIES);
        Map<String, String> properties = additionalProperties.getAdditionalProperty();
        if(properties != null && properties.size() > 0) 
        {
            writer.startElement (p + AdditionalProperties.EXTENSION_ADDITIONAL_PROPERTY );
            // Entries follow the map's iteration order, so with the default HashMap their order in
            // the output is not fixed.
            for(String key: properties.keySet()) 
            {
                writer.startElement (p + AdditionalProperties.EXTENSION_ADDITIONAL_PROPERTY_ENTRY);
                writer.startElement (p + AdditionalProperties.EXTENSION_ADDITIONAL_PROPERTY_ENTRY_KEY);
                // The key is trimmed on write but not on read, so " id " comes back as "id".
                writer.content (key.trim());
                writer.endElement (p + AdditionalProperties.EXTENSION_ADDITIONAL_PROPERTY_ENTRY_KEY, true);
                
                writer.startElement (p + AdditionalProperties.EXTENSION_ADDITIONAL_PROPERTY_ENTRY_VALUE);
                String value = properties.get(key);
                writer.content (encloseCDATA(value));
                writer.endElement (p + AdditionalProperties.EXTENSION_ADDITIONAL_PROPERTY_ENTRY_VALUE, true);
                writer.endElement (p + AdditionalProperties.EXTENSION_ADDITIONAL_PROPERTY_ENTRY, true);
            }
            writer.endElement (p + AdditionalProperties.EXTENSION_ADDITIONAL_PROPERTY, true);
        }
        writer.endElement (p + AdditionalProperties.EXTENSION_ADDITIONAL_PROPERTIES, true);
    }
    
    /**
     * Wraps s: "a<b" becomes "<![CDATA[a<b]]>". A null s gives "<![CDATA[null]]>". A "]]>" in s
     * is split across two sections, which read back as one text.
     */
    private static String encloseCDATA(String s) {
        StringBuilder sb = new StringBuilder();
        // Every occurrence is replaced: "a]]>b" becomes "<![CDATA[a]]]]><![CDATA[>b]]>", which
        // holds the sections "a]]" and ">b".
        sb.append ("<![CDATA[").append (String.valueOf(s).replace("]]>", "]]]]><![CDATA[>")).append ("]]>");
        return sb.toString();
    }
}
