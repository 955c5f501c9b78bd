/*
 * Builds WSDLs whose types hold two inline schemas, the first importing the second's namespace. It
 * checks CommonUtils validation both on a parsed Definition and on a DOM Document. It then
 * validates a single SchemaSchemaElement with both values of its second flag. A reference to a
 * defined type passes, while a reference to an undefined type throws WSDLValidationException.
 * Passing false or null as the flag skips validation.
 */
package oracle.cloud.adapter.common;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.StringReader;

import javax.wsdl.Definition;
import javax.xml.parsers.DocumentBuilderFactory;

import oracle.cloud.adapter.common.api.util.CommonUtils;
import oracle.j2ee.ws.wsdl.extensions.oracle.schema.SchemaSchemaElement;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

class WSDLValidatorTest {

    /** Two schemas in types; the first imports the second's namespace and uses its type. */
    private static String wsdl(String typeRef) {
        // typeRef becomes the element's type. "b:Item" resolves through the import to urn:b's
        // complexType; "b:Missing" names nothing in urn:b, and "a:Nope" nothing in urn:a. The
        // import has no schemaLocation, so passing with b:Item shows the sibling schema is found
        // inside types.
        return "<definitions targetNamespace='urn:a' xmlns='http://schemas.xmlsoap.org/wsdl/'"
            + " xmlns:a='urn:a' xmlns:b='urn:b' xmlns:xsd='http://www.w3.org/2001/XMLSchema'><types>"
            + "<xsd:schema targetNamespace='urn:a'><xsd:import namespace='urn:b'/>"
            + "<xsd:element name='order' type='" + typeRef + "'/></xsd:schema>"
            + "<xsd:schema targetNamespace='urn:b'><xsd:complexType name='Item'><xsd:sequence>"
            + "<xsd:element name='sku' type='xsd:string'/></xsd:sequence></xsd:complexType></xsd:schema>"
            + "</types></definitions>";
    }

    private static Document dom(String xml) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        // Without namespace awareness the DOM carries no namespace URIs, so prefixes such as xsd:
        // and b: could not be resolved during validation.
        f.setNamespaceAware(true);
        return f.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
    }

    private static Definition parse(String xml) throws Exception {
        return CommonUtils.parseWSDL(new ByteArrayInputStream(xml.getBytes("UTF-8")), false);
    }

    @Test
    void validatesSchemasOfAWsdlAndListsTheErrors() throws Exception {
        CommonUtils.validateWSDLDefinition(parse(wsdl("b:Item")), true);
        CommonUtils.validateWSDLDocument(dom(wsdl("b:Item")), true);

        WSDLValidationException e = assertThrows(WSDLValidationException.class,
            () -> CommonUtils.validateWSDLDefinition(parse(wsdl("b:Missing")), true));
        // The message is a bracketed list of errors that names the missing type.
        assertTrue(e.getMessage().startsWith("[") && e.getMessage().contains("Missing"), e.getMessage());
        assertThrows(WSDLValidationException.class, () -> CommonUtils.validateWSDLDocument(dom(wsdl("a:Nope")), true));
        // validation off: nothing is read or checked
        CommonUtils.validateWSDLDefinition(parse(wsdl("b:Missing")), false);
        // The flag here is passed as null, which is handled the same as false.
        CommonUtils.validateWSDLDocument(dom(wsdl("b:Missing")), null);
    }

    @Test
    void validatesASchemaElementWithAndWithoutTheBuilder() throws Exception {
        String ok = "<xsd:schema xmlns:xsd='http://www.w3.org/2001/XMLSchema' xmlns:t='urn:t' targetNamespace='urn:t'>"
            + "<xsd:simpleType name='Code'><xsd:restriction base='xsd:string'/></xsd:simpleType>"
            + "<xsd:element name='c' type='t:Code'/></xsd:schema>";
        // Runs the same checks with both flag values, so the outcome must not depend on the flag.
        for (boolean parse : new boolean[] { false, true }) {
            CommonUtils.validateSchemaDocument(new SchemaSchemaElement(dom(ok).getDocumentElement()), parse);
            // Swapping t:Code for t:Gone leaves the element pointing at a simple type that is
            // never defined.
            SchemaSchemaElement bad = new SchemaSchemaElement(dom(ok.replace("t:Code", "t:Gone")).getDocumentElement());
            assertThrows(WSDLValidationException.class, () -> CommonUtils.validateSchemaDocument(bad, parse));
        }
    }
}
