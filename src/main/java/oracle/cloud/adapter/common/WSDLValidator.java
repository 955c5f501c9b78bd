package oracle.cloud.adapter.common;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.wsdl.Definition;
import javax.wsdl.extensions.schema.Schema;
import javax.wsdl.extensions.schema.SchemaImport;
import javax.xml.XMLConstants;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.validation.SchemaFactory;

import oracle.cloud.adapter.common.api.util.CommonUtils;
import oracle.j2ee.ws.wsdl.extensions.oracle.schema.SchemaSchemaElement;
import oracle.xml.parser.schema.XSDBuilder;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.bootstrap.DOMImplementationRegistry;
import org.w3c.dom.ls.DOMImplementationLS;
import org.w3c.dom.ls.LSInput;
import org.w3c.dom.ls.LSResourceResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.SAXParseException;

/**
 * This class validates the Schema objects , schema elements.
 * 
 */
@SuppressWarnings({ "nls", "javadoc" })
public class WSDLValidator {
    public static final String TARGET_NAMESPACE = "targetNamespace";
    public static final String XMLNS = "xmlns:";
    public static final String HTTP_WWW_W3_ORG_2000_XMLNS = "http://www.w3.org/2000/xmlns/";

    /**
     * This method validate Schema objects associated with WSDL definition.
     * @param definition
     *            Definition
     * @throws WSDLValidationException
     */
    public void validateWSDLDefinition(Definition definition) throws WSDLValidationException {

        // The handler collects problems instead of throwing, so all of them can be reported
        // together after validation.
        WSDLErrorHandler errorHandler = new WSDLErrorHandler();
        try {
            validateWSDLSchema(definition, errorHandler);
        } catch (Exception ex) {
            // Any failure, including a SAXException from newSchema, surfaces as
            // WSDLValidationException.
            throw new WSDLValidationException(ex);
        }

        List<Exception> errorList = errorHandler.getErrorHolder();
        if (errorList != null && errorList.size() > 0) {
            // Two messages "a" and "b" produce "[a,b,]", because a comma follows each message.
            StringBuilder sb = new StringBuilder("[");
            for (Exception ex : errorList) {
                sb.append(ex.getMessage()).append(",".intern());
            }
            sb.append("]");
            throw new WSDLValidationException(sb.toString());
        }
    }

    /**
     * This method validates the Schema elements of the WSDL types section.
     * @param definition
     *            Definition
     * @param errorHandler
     *            ErrorHandler
     * @throws SAXException
     */

    private void validateWSDLSchema(Definition definition, ErrorHandler errorHandler) throws SAXException {

        List<Element> schemaList = new ArrayList<Element>();
        // Keys are Object so that null can stand for a schema without a targetNamespace. Imported
        // schemas are keyed by namespace plus location.
        Map<Object, Element> schemaMap = new LinkedHashMap<Object, Element>();

        // A WSDL without a types section has no schema to validate
        if (definition.getTypes() == null) {
            return;
        }

        List extensibilityElements = definition.getTypes().getExtensibilityElements();

        if (extensibilityElements == null || extensibilityElements.size() == 0) {
            return;
        }

        for (Object obj : extensibilityElements) {
            if (obj instanceof Schema) {
                Schema schema = (Schema) obj;
                Element elt = schema.getElement();
                if (elt != null) {
                    schemaList.add(elt);
                }
                // Imports are gathered even when the schema itself has no DOM element.
                populateImportedXsd(schema, schemaMap);
            } else if (obj instanceof SchemaSchemaElement) {
                // Only the element itself is added for this type; no imports are gathered from it.
                schemaList = addSchemaElementsToList((SchemaSchemaElement) obj, schemaList);
            }

        }
        Set<String> namespaceSet = getTargetNamespaceSet(schemaList);
        // Mutates the schema DOM elements in place, and must run before validateSchema so the
        // copied prefixes can be resolved.
        addNamespaces(definition.getNamespaces(), schemaList, namespaceSet);

        /*
         * Validate schema elements using schema factory. Each XSDs will be
         * followed by Schema refenence.
         */
        validateSchema(schemaList, schemaMap, errorHandler, false);
    }
    
    /**
     * Explicit validation of Schema Element
     * @param sse Schema Element
     * @param parseSchema If you want to use parser as well.
     * @throws WSDLValidationException
     */
    public void validateSchemaElement(SchemaSchemaElement sse, boolean parseSchema) throws WSDLValidationException {
        WSDLErrorHandler errorHandler = new WSDLErrorHandler();
        try {
            // Passing null makes the helper create the list.
            List<Element> schemaList = addSchemaElementsToList(sse, null);
            Set<String> namespaceSet = getTargetNamespaceSet(schemaList);
            Map<String, String> nsMap = loadSchemaNamespaces(sse);
            addNamespaces(nsMap, schemaList, namespaceSet);
            validateSchema(schemaList, new LinkedHashMap<Object, Element>(), errorHandler, parseSchema);
        } catch (Exception e) {
            throw new WSDLValidationException(e);
        }
        if (errorHandler.getErrorHolder().size() > 0) {
            throw new WSDLValidationException(errorHandler.getErrorHolder().toString());
        }
    }
    
    /**
     * Support method to load namespace map from NamedNodeMap from Schema Element.
     * @param sse Schema Element
     * @return Namespace map
     */
    private Map<String, String> loadSchemaNamespaces(SchemaSchemaElement sse) {
        NamedNodeMap nnMap = sse.getElementAttrs();
        Map<String, String> nsMap = new HashMap<String, String>();
        for(int j=0; j<nnMap.getLength(); j++) {
            Attr attribute = (Attr) nnMap.item(j);
            String name = attribute.getName();
            String value = attribute.getValue();            
            // Only "xmlns:prefix" attributes qualify; the default "xmlns" declaration has no colon
            // and is skipped. E.g. "xmlns:tns" maps key "tns" to its URI.
            if(name.startsWith(WSDLValidator.XMLNS)){                
                String prefix = name.substring(WSDLValidator.XMLNS.length());
                nsMap.put(prefix, value);
            }
        }
        return nsMap;
    }

    /**
     * This method adds the DOM element of the schema element to the list,
     * creating the list when none is given.
     * @param sse
     *            SchemaSchmaElement
     * @param schemaList
     *            List
     * @return the list
     */
    private List<Element> addSchemaElementsToList(SchemaSchemaElement sse, List<Element> schemaList) throws SAXException {
        
        if (schemaList == null)
            schemaList = new ArrayList<Element>();

        Element elt = sse.getDOMElement();

        if (elt != null) {
            schemaList.add(elt);
        }
        return schemaList;
    }

    /**
     * This method validates the schema elements against xsd which is kept as
     * reference in a Map.
     * @param schemaList
     *            List
     * @param schemaMap
     *            Map
     * @param errorHandler
     *            ErrorHandler
     * @param parseSchema
     *            also parse each schema with the XSD builder
     * @throws SAXException
     */
    private void validateSchema(List<Element> schemaList, Map<Object, Element> schemaMap, ErrorHandler errorHandler,boolean parseSchema)
            throws SAXException {

        for (Element e : schemaList) {
            // DOM returns "" for an absent attribute, so a schema without a targetNamespace is
            // stored under null. A later schema of either kind with the same key replaces an
            // earlier one.
            String nsUri = e.getAttribute(WSDLValidator.TARGET_NAMESPACE);
            if (nsUri.equals("")) {
                schemaMap.put(null, e);
            } else {
                schemaMap.put(nsUri, e);
            }
            
            if (parseSchema){
                // Runs before the factory is built, so a builder failure ends validation before
                // any newSchema call.
                parseSchema(e);
            }
            
        }
        LSResourceResolver resolver = new ResourceResolver(schemaMap);
        // W3C XML Schema language URI.
        SchemaFactory factory = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);

        try {
            // Both feature exceptions are rethrown unchanged.
            factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, Boolean.TRUE);
        } catch (SAXNotRecognizedException exp) {
            throw exp;
        } catch (SAXNotSupportedException exp) {
            throw exp;
        }
        // Handler and resolver must be set before newSchema is called.
        factory.setErrorHandler(errorHandler);
        factory.setResourceResolver(resolver);

        List<DOMSource> domSources = new ArrayList<DOMSource>();
        for (Element e : schemaList) {
            // The element's namespace URI becomes the source's system id.
            DOMSource domSource = new DOMSource(e, e.getNamespaceURI()); 
            domSources.add(domSource);
            // The compiled Schema is not kept; the call matters only for what it reports to the
            // handler or throws.
            factory.newSchema(domSource);
        }

    }
    
    /**
     * Parses the XSD Schema element using the XSD builder.
     * @param element Schema XSD Element
     * @throws SAXException
     */
    private void parseSchema(Element element) throws SAXException {
        try {
            String elementAsString = CommonUtils.getNodeAsString(element);
            // Serialized as UTF-8, then built with a null base URL.
            byte[] xsdAsBytes = elementAsString.getBytes("UTF-8");
            ByteArrayInputStream bis = new ByteArrayInputStream(xsdAsBytes);
            // Build XSD Schema Component; any failure is wrapped in a SAXException
            XSDBuilder xb = new XSDBuilder();
            xb.build(bis, null);
        }
        catch (Exception ex){
            throw new SAXException(ex);
        }
    }

    /**
     * This method gets all schema elements to form the namsespace to identify
     * the missing namespace in all the elements.
     * @param schemaElementList
     *            List
     * @return Set
     */
    private Set<String> getTargetNamespaceSet(List<Element> schemaElementList) {
        Set<String> set = new HashSet<String>();
        for (Element ele : schemaElementList) {
            String ts = ele.getAttribute(WSDLValidator.TARGET_NAMESPACE);
            // DOM returns "" rather than null when the attribute is absent, so "" can enter the
            // set.
            if (ts != null) {
                set.add(ts);
            }
        } 
        return set;
    }

    /**
     * This method adds all namespaces to all the schema elements before
     * validating .
     * @param namespaces
     *            Map<String, String>
     * @param schemaElementList
     *            List
     * @param namespaceSet
     *            Set
     */

    private void addNamespaces(Map<String, String> namespaces, List<Element> schemaElementList, Set<String> namespaceSet) {
        for (Element schemaElement : schemaElementList) {
            for (Map.Entry<String, String> entry : namespaces.entrySet()) {
                String prefix = entry.getKey();
                // Default-namespace declarations and the "soap" prefix are never copied.
                if (prefix == null || prefix.length() == 0 || prefix.equals("soap".intern()))
                    continue;
                String attribute = XMLNS + prefix;
                // A declaration already present on the schema element takes precedence.
                if (schemaElement.getAttributeNode(attribute) != null)
                    continue;
                String newNamespace = entry.getValue();

                // A prefix is copied only when its URI is some schema's target namespace, or when
                // it is "xsd". E.g. definition xmlns:tns="urn:a" plus a schema with
                // targetNamespace="urn:a" gives that schema xmlns:tns="urn:a".
                if (namespaceSet.contains(newNamespace) || prefix.equals("xsd".intern())) {
                    // DOM requires namespace declarations to be placed in the xmlns namespace.
                    schemaElement.setAttributeNS(HTTP_WWW_W3_ORG_2000_XMLNS, attribute, newNamespace);
                }
            }
        }
    }

    /**
     * This method will travrse all the imports and add the references to a Map
     * which can be consumed or referenced by resouce resolver.
     * @param schema
     *            Schema
     * @param schemaMap
     *            Map
     */
    private void populateImportedXsd(Schema schema, Map<Object, Element> schemaMap) {

        Map importMap = schema.getImports();
        if (importMap == null || importMap.size() <= 0)
            return;

        Set keys = importMap.keySet();
        for (Object key : keys) {
            List schemaImports = (List) importMap.get(key);
            if (schemaImports == null || schemaImports.size() <= 0)
                continue;
            for (Object importedSchema : schemaImports) {
                SchemaImport schemaImport = (SchemaImport) importedSchema;
                Schema innerSchema = schemaImport.getReferencedSchema();
                if (innerSchema != null && innerSchema.getElement() != null) {
                    // Namespace and location are joined with no separator, e.g. "urn:b" + "b.xsd"
                    // gives "urn:bb.xsd". The resolver builds its key the same way.
                    String schemaKey = schemaImport.getNamespaceURI() + schemaImport.getSchemaLocationURI();
                    schemaMap.put(schemaKey, innerSchema.getElement());
                }
                if (innerSchema != null) {
                    // Recurses so that transitively imported schemas are registered as well.
                    populateImportedXsd(innerSchema, schemaMap);
                }
            }
        }
    }

    /**
     * LSResourceResolver implemenation which remembers a map of schema with
     * namespace & fetches them while needed by resolveResource method.
     */
    class ResourceResolver implements LSResourceResolver {
        Map<Object, Element> schemaMap;
        DOMImplementationRegistry registry;

        public ResourceResolver(Map<Object, Element> schemaMap) {
            this.schemaMap = schemaMap;
            try {
                // The DOM Level 3 LS registry is needed to create LSInput objects.
                registry = DOMImplementationRegistry.newInstance();
            } catch (Exception ex) {
                throw new IllegalStateException("Unable to use DOM Level 3");
            }
        }
        
        /**
         * Looks up the schema by namespace and system id in the schema map.
         * @return LSInput of the matching schema, or null if none matches
         */
        @Override
        public LSInput resolveResource(String type, String namespaceURI, String publicId, String systemId, String baseURI)  {
            
            DOMImplementationLS impl;
            impl = (DOMImplementationLS) registry.getDOMImplementation("LS");
            LSInput input = impl.createLSInput();
            InputStream xmlSourceStream = null;
            
            Node node = null;         
            Set set = schemaMap.entrySet();
            Iterator i = set.iterator();
            // A null systemId adds nothing, so an import without a location matches a schema keyed
            // by target namespace alone in validateSchema; with no namespace either, the key is the
            // null that a schema without a targetNamespace is stored under.
            String schemaKey = (namespaceURI == null && systemId == null) ? null : namespaceURI + (systemId != null ? systemId : "");
            while (i.hasNext()) {
                Map.Entry me = (Map.Entry) i.next();
                if (schemaKey != null && me.getKey() != null && me.getKey().equals(schemaKey)) {
                    node = ((Node) me.getValue());
                    break;
                }
                else if (schemaKey == null && me.getKey() == null){
                    node = ((Node) me.getValue());
                    break;
                }
            }
            
            if (node != null){
                try {
                    xmlSourceStream = convertToInputStream((Element) node);
                } catch (Exception e) {
                    // The interface declares no checked exceptions, so serialization failures
                    // become unchecked.
                    throw new RuntimeException(e);
                } 
                input.setByteStream(xmlSourceStream);  
                return input;            
            }

            // Returning null leaves resolution to the factory's default behavior.
            return null;
        }
        
        private InputStream convertToInputStream(Element elem) throws TransformerException,IOException {
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            StreamResult result = new StreamResult(os);
            DOMSource source = new DOMSource(elem);
            TransformerFactory tf = TransformerFactory.newInstance();
            try {
                Transformer transformer = tf.newTransformer();
                // An identity transform serializes the element into the byte buffer.
                transformer.transform(source, result);
                return new ByteArrayInputStream(os.toByteArray());
            } finally {
                os.close();
            }
        }
    }

    /**
     * Supports error/warning handling during XSD schema validation.
     */
    class WSDLErrorHandler implements ErrorHandler {
        /**
         * Warnings are collected too, so validateWSDLDefinition fails on a warning just as on an
         * error.
         */
        private List<Exception> errorHolder = new ArrayList<Exception>();

        /**
         * @param exception
         *            SAXParseException
         * @throws SAXException
         */
        @Override
        public void warning(SAXParseException exception) throws SAXException {
            // Recorded rather than thrown, so validation continues and every problem is reported
            // at once.
            errorHolder.add(exception);
        }
        
        /**
         * @param exception
         *            SAXParseException
         * @throws SAXException
         */
        @Override
        public void fatalError(SAXParseException exception) throws SAXException {
            errorHolder.add(exception);
        }
        
        /**
         * @param exception
         *            SAXParseException
         * @throws SAXException
         */
        @Override
        public void error(SAXParseException exception) throws SAXException {
            errorHolder.add(exception);
        }

        public List getErrorHolder() {
            return errorHolder;
        }

    }
}
