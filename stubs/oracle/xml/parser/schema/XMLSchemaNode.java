// Stand-in for the outside XML parser's schema model: one schema document, which finds its global
// declarations and builds (once) the node of each declaration from the schema's DOM.
package oracle.xml.parser.schema;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.XMLConstants;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class XMLSchemaNode {

    static final String XSD_NS = XMLConstants.W3C_XML_SCHEMA_NS_URI;

    static final XSDComplexType ANY_TYPE = new XSDComplexType(null, null, "anyType", XSD_NS);

    private final Element schemaElement;
    private final String targetNS;
    private final Map<Element, XSDNode> nodes = new IdentityHashMap<Element, XSDNode>();
    private final Map<String, XSDSimpleType> builtInTypes = new HashMap<String, XSDSimpleType>();

    XMLSchemaNode(Element schemaElement) {
        this.schemaElement = schemaElement;
        this.targetNS = schemaElement.getAttribute("targetNamespace");
    }

    /** The target namespace; "" for none. */
    public String getTargetNS() {
        return targetNS;
    }

    /** The xsd:schema element. */
    public Element getDOMElement() {
        return schemaElement;
    }

    /** The global element of that name, or null. */
    XSDElement getElement(String name) {
        Element declaration = global("element", name);
        return declaration == null ? null : (XSDElement) node(declaration);
    }

    /** The global element a ref="prefix:name" attribute names, or null when it is not in this schema. */
    XSDElement elementRef(Element context, String qname) {
        String[] name = resolve(context, qname);
        return name[0].equals(targetNS) ? getElement(name[1]) : null;
    }

    /** The type a type="prefix:name" attribute names: built-in or declared here; null otherwise. */
    XSDNode type(Element context, String qname) {
        String[] name = resolve(context, qname);
        if (name[0].equals(XSD_NS)) {
            if (name[1].equals("anyType")) {
                return ANY_TYPE;
            }
            return builtInTypes.computeIfAbsent(name[1], local -> new XSDSimpleType(null, null, local, XSD_NS));
        }
        if (!name[0].equals(targetNS)) {
            return null;
        }
        Element declaration = global("complexType", name[1]);
        if (declaration == null) {
            declaration = global("simpleType", name[1]);
        }
        return declaration == null ? null : node(declaration);
    }

    /** The model group of a sequence, choice or all element, or of the named group a group ref names. */
    XSDGroup group(Element particle) {
        if (!particle.getLocalName().equals("group")) {
            return (XSDGroup) node(particle);
        }
        String[] name = resolve(particle, particle.getAttribute("ref"));
        Element definition = name[0].equals(targetNS) ? global("group", name[1]) : null;
        if (definition != null) {
            for (Element child : children(definition)) {
                if (isModelGroup(child)) {
                    return (XSDGroup) node(child);
                }
            }
        }
        return null;
    }

    /** The node of a declaration in this schema, built on first use. */
    XSDNode node(Element declaration) {
        return nodes.computeIfAbsent(declaration, this::create);
    }

    private XSDNode create(Element declaration) {
        switch (declaration.getLocalName()) {
        case "element":
            return new XSDElement(this, declaration);
        case "simpleType":
            return new XSDSimpleType(this, declaration, name(declaration), targetNS);
        case "complexType":
            return new XSDComplexType(this, declaration, name(declaration), targetNS);
        case "sequence":
        case "choice":
        case "all":
            return new XSDGroup(this, declaration);
        default:
            return new XSDNode(this, declaration, XSDNode.WILDCARD, null, null);
        }
    }

    private Element global(String kind, String name) {
        for (Element child : children(schemaElement)) {
            if (child.getLocalName().equals(kind) && child.getAttribute("name").equals(name)) {
                return child;
            }
        }
        return null;
    }

    /** {namespace, local name} of a prefixed name, with the prefix resolved where it is used. */
    private static String[] resolve(Element context, String qname) {
        int colon = qname.indexOf(':');
        String namespace = context.lookupNamespaceURI(colon < 0 ? null : qname.substring(0, colon));
        return new String[] { namespace == null ? "" : namespace, qname.substring(colon + 1) };
    }

    private static String name(Element declaration) {
        return declaration.hasAttribute("name") ? declaration.getAttribute("name") : null;
    }

    static boolean isModelGroup(Element element) {
        String name = element.getLocalName();
        return name.equals("sequence") || name.equals("choice") || name.equals("all") || name.equals("group");
    }

    /** The schema-namespace child elements, annotations left out. */
    static List<Element> children(Element parent) {
        List<Element> children = new ArrayList<Element>();
        for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child.getNodeType() == Node.ELEMENT_NODE && XSD_NS.equals(child.getNamespaceURI())
                    && !"annotation".equals(child.getLocalName())) {
                children.add((Element) child);
            }
        }
        return children;
    }
}
