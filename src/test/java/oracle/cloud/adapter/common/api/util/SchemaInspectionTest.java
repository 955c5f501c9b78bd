/*
 * Checks schema and DOM helpers: whether a delimited NXSD schema describes uniform records and
 * whether a schema's target namespace counts as a surrogate. It also checks whether a schema
 * element has child elements, how DOM nodes are serialised to text and bytes, and that three
 * WS-Addressing schemas are bundled. Schemas are built from strings, and the nxsd helper varies
 * one property per call so each assertion isolates a single condition.
 */
package oracle.cloud.adapter.common.api.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import oracle.xml.parser.schema.XMLSchema;
import oracle.xml.parser.schema.XSDBuilder;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

class SchemaInspectionTest {

    /**
     * Namespace declaration for the xsd prefix, reused in each inline schema.
     */
    private static final String XSD = "xmlns:xsd='http://www.w3.org/2001/XMLSchema'";

    /** A delimited NXSD schema: Root holds Record rows (nested) or the fields directly (flat). */
    private static String nxsd(String version, boolean nested, String lastTerminator) {
        // Two fields, id and name; id is comma-terminated, and the terminator of name is the
        // argument, so ${eol} makes each record end at a line break.
        String fields = "<xsd:sequence>"
            + "<xsd:element name='id' type='xsd:string' nxsd:style='terminated' nxsd:terminatedBy=','/>"
            + "<xsd:element name='name' type='xsd:string' nxsd:style='terminated' nxsd:terminatedBy='"
            + lastTerminator + "'/></xsd:sequence>";
        // When nested, the fields sit in a repeating Record element; otherwise they sit directly
        // in Root.
        String content = nested ? "<xsd:sequence><xsd:element name='Record' maxOccurs='unbounded'>"
            + "<xsd:complexType>" + fields + "</xsd:complexType></xsd:element></xsd:sequence>" : fields;
        return "<xsd:schema " + XSD + " xmlns:nxsd='http://xmlns.oracle.com/pcbpel/nxsd' targetNamespace='urn:csv'"
            + " elementFormDefault='qualified' nxsd:version='" + version + "' nxsd:stream='chars'>"
            + "<xsd:element name='Root'><xsd:complexType>" + content + "</xsd:complexType></xsd:element></xsd:schema>";
    }

    @Test
    void nxsdRecordSchemaIsHomogeneousWhenItsLastFieldEndsTheLine() {
        // Both layouts count as homogeneous when the last field is ${eol}-terminated.
        assertTrue(CommonUtils.isNXSDSchemaHomogeneous(nxsd("NXSD", true, "${eol}"), "Root"));
        assertTrue(CommonUtils.isNXSDSchemaHomogeneous(nxsd("NXSD", false, "${eol}"), "Root"));
        // A ; terminator, an nxsd:version other than NXSD, a root name not in the schema, and text
        // that is not a schema all give false.
        assertFalse(CommonUtils.isNXSDSchemaHomogeneous(nxsd("NXSD", true, ";"), "Root"));
        assertFalse(CommonUtils.isNXSDSchemaHomogeneous(nxsd("DTD", true, "${eol}"), "Root"));
        assertFalse(CommonUtils.isNXSDSchemaHomogeneous(nxsd("NXSD", true, "${eol}"), "Absent"));
        assertFalse(CommonUtils.isNXSDSchemaHomogeneous("<not-a-schema/>", "Root"));
    }

    @Test
    void surrogateNamespaceIsReadFromTheSchema() {
        // A schema without targetNamespace counts as surrogate, as does one under the surrogate
        // namespace prefix. Text that cannot be parsed and null give false.
        assertTrue(CommonUtils.isSurrogateNameSpace("<xsd:schema " + XSD + "/>"));
        assertTrue(CommonUtils.isSurrogateNameSpace("<xsd:schema " + XSD
            + " targetNamespace='http://xmlns.oracle.com/cloud/adapter/nxsd/surrogate/x'/>"));
        assertFalse(CommonUtils.isSurrogateNameSpace("<xsd:schema " + XSD + " targetNamespace='urn:real'/>"));
        assertFalse(CommonUtils.isSurrogateNameSpace("<xsd:schema"));
        assertFalse(CommonUtils.isSurrogateNameSpace(null));
    }

    @Test
    void elementHasChildrenFollowsTheElementsContent() throws Exception {
        XMLSchema schema = new XSDBuilder().build(new StringReader("<xsd:schema " + XSD + " targetNamespace='urn:s'>"
            + "<xsd:element name='scalar' type='xsd:int'/>"
            + "<xsd:element name='two'><xsd:complexType><xsd:sequence><xsd:element name='a' type='xsd:string'/>"
            + "<xsd:element name='b' type='xsd:string'/></xsd:sequence></xsd:complexType></xsd:element>"
            + "<xsd:element name='one'><xsd:complexType><xsd:sequence><xsd:element name='a' type='xsd:string'/>"
            + "</xsd:sequence></xsd:complexType></xsd:element>"
            + "<xsd:element name='any'><xsd:complexType><xsd:sequence><xsd:any/></xsd:sequence></xsd:complexType></xsd:element>"
            + "<xsd:element name='emptyGroup'><xsd:complexType><xsd:sequence><xsd:choice/></xsd:sequence>"
            + "</xsd:complexType></xsd:element>"
            + "<xsd:element name='empty'><xsd:complexType/></xsd:element></xsd:schema>"), null);
        // Simple-typed and empty complex elements have no children, and neither does a sequence
        // holding only xsd:any or an empty choice. One or more element particles count as
        // children. Null yields true.
        assertFalse(CommonUtils.elementHasChildren(schema.getElement("urn:s", "scalar")));
        assertTrue(CommonUtils.elementHasChildren(schema.getElement("urn:s", "two")));
        assertTrue(CommonUtils.elementHasChildren(schema.getElement("urn:s", "one")));
        assertFalse(CommonUtils.elementHasChildren(schema.getElement("urn:s", "any")));
        assertFalse(CommonUtils.elementHasChildren(schema.getElement("urn:s", "emptyGroup")));
        assertFalse(CommonUtils.elementHasChildren(schema.getElement("urn:s", "empty")));
        assertTrue(CommonUtils.elementHasChildren(null));
    }

    @Test
    void nodesPrintAsTextAndBytes() throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        Document doc = f.newDocumentBuilder().parse(new InputSource(new StringReader(
            "<r xmlns='urn:r'><c a='1'>\u00e9</c><d/></r>")));
        // The first child is the c element. Its text carries the inherited default namespace
        // declaration and stops before the sibling d.
        String text = CommonUtils.getNodeAsString(doc.getDocumentElement().getFirstChild());
        assertTrue(text.contains("xmlns=\"urn:r\"") && text.contains("\u00e9</c>") && !text.contains("<d"), text);
        // Serialising the whole document with a null encoding keeps the accented character and
        // both children.
        String whole = CommonUtils.getDomAsString(doc, null, false);
        assertTrue(whole.contains("\u00e9</c>") && whole.contains("<d"), whole);
        // The bytes for UTF-8 equal the UTF-8 encoding of that string.
        assertArrayEquals(whole.getBytes("UTF-8"), CommonUtils.getDomAsBytes(doc, "UTF-8"));
        // An unknown charset name yields an empty string rather than an exception.
        assertEquals("", CommonUtils.getDomAsString(doc, "no-such-charset", false));
    }

    @Test
    void shipsTheThreeAddressingSchemas() throws Exception {
        for (String ns : new String[] { "http://www.w3.org/2005/08/addressing",
            "http://www.w3.org/2006/05/addressing/wsdl", "http://schemas.xmlsoap.org/ws/2004/08/addressing/" }) {
            // Each returned schema parses and declares the namespace asked for; an unknown
            // namespace gives an empty string.
            XMLSchema schema = new XSDBuilder().build(new StringReader(CommonUtils.getWSAddressingSchema(ns)), null);
            assertEquals(ns, schema.getSchemaTargetNS());
        }
        assertEquals("", CommonUtils.getWSAddressingSchema("urn:unknown"));
    }
}
