// Stand-in for the outside web-services stack's schema extensibility element: a WSDL
// extensibility element over the DOM element of an XML schema.
package oracle.j2ee.ws.wsdl.extensions.oracle.schema;

import javax.xml.namespace.QName;

import oracle.j2ee.ws.wsdl.extensions.AbstractExtensibilityElement;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;

public class SchemaSchemaElement extends AbstractExtensibilityElement {

    private static final long serialVersionUID = 1L;

    private final Element element;

    public SchemaSchemaElement(Element element) {
        super(new QName(element.getNamespaceURI(),
                element.getLocalName() != null ? element.getLocalName() : element.getTagName()));
        this.element = element;
    }

    public Element getDOMElement() {
        return element;
    }

    /** The attributes of the schema element, namespace declarations included. */
    public NamedNodeMap getElementAttrs() {
        return element.getAttributes();
    }
}
