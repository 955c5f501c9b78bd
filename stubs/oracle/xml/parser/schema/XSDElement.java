// Stand-in for the outside XML parser's schema model: an element declaration, whose type is
// resolved from the schema's DOM (inline, named in the schema, or built-in).
package oracle.xml.parser.schema;

import org.w3c.dom.Element;

public class XSDElement extends XSDNode {

    private XSDNode type;
    private boolean typeResolved;

    XSDElement(XMLSchemaNode schema, Element dom) {
        super(schema, dom, ELEMENT, dom.getAttribute("name"), namespace(schema, dom));
    }

    /** An XSDSimpleType or XSDComplexType; null when the type is declared in another schema. */
    public XSDNode getType() {
        if (!typeResolved) {
            type = resolveType();
            typeResolved = true;
        }
        return type;
    }

    private XSDNode resolveType() {
        if (dom.hasAttribute("type")) {
            return schema.type(dom, dom.getAttribute("type"));
        }
        for (Element child : XMLSchemaNode.children(dom)) {
            if (child.getLocalName().equals("simpleType") || child.getLocalName().equals("complexType")) {
                return schema.node(child);
            }
        }
        if (dom.hasAttribute("substitutionGroup")) {
            XSDElement head = schema.elementRef(dom, dom.getAttribute("substitutionGroup"));
            return head == null ? null : head.getType();
        }
        return XMLSchemaNode.ANY_TYPE;
    }

    /** Global and qualified local elements are in the target namespace, unqualified ones in none. */
    private static String namespace(XMLSchemaNode schema, Element dom) {
        Element schemaElement = schema.getDOMElement();
        if (dom.getParentNode() == schemaElement) {
            return schema.getTargetNS();
        }
        String form = dom.hasAttribute("form") ? dom.getAttribute("form")
                : schemaElement.getAttribute("elementFormDefault");
        return form.equals("qualified") ? schema.getTargetNS() : "";
    }
}
