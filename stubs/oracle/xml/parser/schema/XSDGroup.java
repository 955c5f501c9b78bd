// Stand-in for the outside XML parser's schema model: a model group (sequence, choice or all) and
// its particles, read from the schema's DOM.
package oracle.xml.parser.schema;

import java.util.List;
import java.util.Vector;

import org.w3c.dom.Element;

public class XSDGroup extends XSDNode {

    private Vector<XSDNode> particles;

    XSDGroup(XMLSchemaNode schema, Element dom) {
        super(schema, dom, GROUP, null, null);
    }

    /** A sequence of the given particles, as an extended type's content. */
    XSDGroup(XMLSchemaNode schema, List<XSDNode> particles) {
        super(schema, null, GROUP, null, null);
        this.particles = new Vector<XSDNode>(particles);
    }

    /** The particles in document order: XSDElement, XSDGroup or a wildcard XSDNode. */
    public Vector<XSDNode> getNodeVector() {
        if (particles == null) {
            particles = new Vector<XSDNode>();
            for (Element child : XMLSchemaNode.children(dom)) {
                XSDNode particle;
                if (child.getLocalName().equals("element") && child.hasAttribute("ref")) {
                    particle = schema.elementRef(child, child.getAttribute("ref"));
                } else if (XMLSchemaNode.isModelGroup(child)) {
                    particle = schema.group(child);
                } else {
                    particle = schema.node(child);
                }
                // a reference into another schema document is left out
                if (particle != null) {
                    particles.add(particle);
                }
            }
        }
        return particles;
    }
}
