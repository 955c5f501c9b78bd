// Stand-in for the outside XML parser's schema model: a simple type, built-in or declared in the
// schema.
package oracle.xml.parser.schema;

import org.w3c.dom.Element;

public class XSDSimpleType extends XSDNode {

    XSDSimpleType(XMLSchemaNode schema, Element dom, String name, String targetNS) {
        super(schema, dom, SIMPLE_TYPE, name, targetNS);
    }
}
