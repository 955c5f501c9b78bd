// Stand-in for the outside native-format translator's data definition: the tree of an element's
// content (element, complex type, group, ...) built from the schema model, with its nxsd attributes.
package oracle.tip.pc.services.translation.xlators.nxsd;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import oracle.xml.parser.schema.XMLSchemaNode;
import oracle.xml.parser.schema.XSDComplexType;
import oracle.xml.parser.schema.XSDElement;
import oracle.xml.parser.schema.XSDGroup;
import oracle.xml.parser.schema.XSDNode;
import oracle.xml.parser.schema.XSDSimpleType;

import org.w3c.dom.Element;

public class NativeDataDefinition {

    public static final String NXSD_NS = "http://xmlns.oracle.com/pcbpel/nxsd";

    private enum Kind { SCHEMA, ELEMENT, COMPLEX_TYPE, GROUP, WILDCARD }

    private Kind kind;
    private boolean scalarType;
    private String terminatedBy;
    private String version;
    private NativeDataDefinition schemaDefinition;
    private final List<NativeDataDefinition> childDefinitions = new ArrayList<NativeDataDefinition>();

    /**
     * Loads into the given definition the element's definition: the element, then the complex type of its
     * content, its model group and the group's particles, down to the scalar elements. A complex type met
     * again inside its own content is not expanded a second time.
     */
    public void loadDefinitions(XMLSchemaNode schemaNode, XSDElement element, NativeDataDefinition into) {
        NativeDataDefinition schema = new NativeDataDefinition();
        schema.kind = Kind.SCHEMA;
        schema.version = nxsdAttribute(schemaNode.getDOMElement(), "version");
        schema.schemaDefinition = schema;
        into.schemaDefinition = schema;
        into.loadElement(element, new HashSet<XSDNode>());
    }

    private void loadElement(XSDElement element, Set<XSDNode> typesInProgress) {
        kind = Kind.ELEMENT;
        terminatedBy = nxsdAttribute(element.getDOMElement(), "terminatedBy");
        XSDNode type = element.getType();
        scalarType = type instanceof XSDSimpleType;
        if (type instanceof XSDComplexType && typesInProgress.add(type)) {
            NativeDataDefinition complexType = addChild(Kind.COMPLEX_TYPE);
            XSDGroup group = ((XSDComplexType) type).getTypeGroup();
            if (group != null) {
                complexType.addChild(Kind.GROUP).loadGroup(group, typesInProgress);
            }
            typesInProgress.remove(type);
        }
    }

    private void loadGroup(XSDGroup group, Set<XSDNode> typesInProgress) {
        for (XSDNode particle : group.getNodeVector()) {
            if (particle instanceof XSDElement) {
                addChild(Kind.ELEMENT).loadElement((XSDElement) particle, typesInProgress);
            } else if (particle instanceof XSDGroup) {
                addChild(Kind.GROUP).loadGroup((XSDGroup) particle, typesInProgress);
            } else {
                addChild(Kind.WILDCARD);
            }
        }
    }

    private NativeDataDefinition addChild(Kind childKind) {
        NativeDataDefinition child = new NativeDataDefinition();
        child.kind = childKind;
        child.schemaDefinition = schemaDefinition;
        childDefinitions.add(child);
        return child;
    }

    private static String nxsdAttribute(Element element, String name) {
        return element != null && element.hasAttributeNS(NXSD_NS, name) ? element.getAttributeNS(NXSD_NS, name)
                : null;
    }

    /** The definition of the schema the definitions were loaded from. */
    public NativeDataDefinition getSchemaDefinition() {
        return schemaDefinition;
    }

    /** The schema's nxsd:version (a schema definition only), or null. */
    public String getVersion() {
        return version;
    }

    public boolean isElement() {
        return kind == Kind.ELEMENT;
    }

    public boolean isComplexType() {
        return kind == Kind.COMPLEX_TYPE;
    }

    public boolean isGroup() {
        return kind == Kind.GROUP;
    }

    /** True for an element of a simple type. */
    public boolean isScalarType() {
        return scalarType;
    }

    public List<NativeDataDefinition> getChildDefinitions() {
        return childDefinitions;
    }

    /** The element's nxsd:terminatedBy, or null. */
    public String getTerminatedBy() {
        return terminatedBy;
    }
}
