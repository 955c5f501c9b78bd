// Stand-in for the outside XML parser's schema model: the base of its nodes (elements, types,
// model groups and wildcard particles), each built from the schema's DOM.
package oracle.xml.parser.schema;

import org.w3c.dom.Element;

public class XSDNode {

    /** Node types, numbered as callers test them. */
    public static final int WILDCARD = 0;
    public static final int ELEMENT = 1;
    public static final int SIMPLE_TYPE = 2;
    public static final int COMPLEX_TYPE = 3;
    public static final int GROUP = 5;

    /** The schema document the node is declared in; null for built-in types. */
    final XMLSchemaNode schema;

    /** The declaring DOM element; null for built-in types and for derived content groups. */
    final Element dom;

    private final int nodeType;
    private final String name;
    private final String targetNS;

    XSDNode(XMLSchemaNode schema, Element dom, int nodeType, String name, String targetNS) {
        this.schema = schema;
        this.dom = dom;
        this.nodeType = nodeType;
        this.name = name;
        this.targetNS = targetNS;
    }

    public int getNodeType() {
        return nodeType;
    }

    /** The declared name; null for anonymous types, groups and wildcards. */
    public String getName() {
        return name;
    }

    /** The namespace of the name; "" for none. */
    public String getTargetNS() {
        return targetNS;
    }

    public Element getDOMElement() {
        return dom;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + (name == null ? "" : "{" + targetNS + "}" + name) + "]";
    }
}
