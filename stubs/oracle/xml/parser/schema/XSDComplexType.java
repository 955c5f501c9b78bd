// Stand-in for the outside XML parser's schema model: a complex type and the model group of its
// content, read from the schema's DOM.
package oracle.xml.parser.schema;

import java.util.Arrays;

import org.w3c.dom.Element;

public class XSDComplexType extends XSDNode {

    private XSDGroup group;
    private boolean groupResolved;

    XSDComplexType(XMLSchemaNode schema, Element dom, String name, String targetNS) {
        super(schema, dom, COMPLEX_TYPE, name, targetNS);
    }

    /**
     * The model group of the content: the type's own, the base type's followed by the extension's
     * for a complex-content extension; null for empty, simple or any content.
     */
    public XSDGroup getTypeGroup() {
        if (!groupResolved) {
            group = resolveGroup();
            groupResolved = true;
        }
        return group;
    }

    private XSDGroup resolveGroup() {
        if (dom == null) {
            return null;
        }
        for (Element child : XMLSchemaNode.children(dom)) {
            if (XMLSchemaNode.isModelGroup(child)) {
                return schema.group(child);
            }
            if (child.getLocalName().equals("complexContent")) {
                return derivedGroup(child);
            }
        }
        return null;
    }

    private XSDGroup derivedGroup(Element complexContent) {
        for (Element derivation : XMLSchemaNode.children(complexContent)) {
            XSDGroup own = null;
            for (Element child : XMLSchemaNode.children(derivation)) {
                if (XMLSchemaNode.isModelGroup(child)) {
                    own = schema.group(child);
                    break;
                }
            }
            if (derivation.getLocalName().equals("restriction")) {
                return own;
            }
            XSDNode base = schema.type(derivation, derivation.getAttribute("base"));
            XSDGroup inherited = base instanceof XSDComplexType ? ((XSDComplexType) base).getTypeGroup() : null;
            if (inherited == null) {
                return own;
            }
            if (own == null) {
                return inherited;
            }
            return new XSDGroup(schema, Arrays.<XSDNode>asList(inherited, own));
        }
        return null;
    }
}
