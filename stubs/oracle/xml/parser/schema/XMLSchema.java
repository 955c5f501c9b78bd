// Stand-in for the outside XML parser's schema model: the result of XSDBuilder.build, giving the
// schema document and its global elements.
package oracle.xml.parser.schema;

public class XMLSchema {

    private final XMLSchemaNode schemaNode;

    XMLSchema(XMLSchemaNode schemaNode) {
        this.schemaNode = schemaNode;
    }

    /** The target namespace of the built schema; "" for none. */
    public String getSchemaTargetNS() {
        return schemaNode.getTargetNS();
    }

    /** The global element of that name in the schema of that namespace, or null. */
    public XSDElement getElement(String namespace, String name) {
        XMLSchemaNode node = getSchemaByTargetNS(namespace);
        return node == null ? null : node.getElement(name);
    }

    /** The schema document of that target namespace (null or "" for none), or null. */
    public XMLSchemaNode getSchemaByTargetNS(String namespace) {
        return schemaNode.getTargetNS().equals(namespace == null ? "" : namespace) ? schemaNode : null;
    }
}
