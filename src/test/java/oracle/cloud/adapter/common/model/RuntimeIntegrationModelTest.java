/*
 * Exercises WSDL handling in CommonUtils: parsing in quick or full mode, reading the
 * RuntimeIntegrationModel extension, building endpoint metadata from services and bindings, and
 * serializing. Each test parses a WSDL, either from an example file or from an inline string. It
 * then replaces the definition's extensibility elements with one model, serializes it to bytes and
 * parses the result again, so the checks show that values survive a round trip. Those values
 * include an ampersand in an endpoint URL and a less-than sign in a property value. The inline
 * test runs in both parse modes and also captures the FINE log output of printDefinition.
 */
package oracle.cloud.adapter.common.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.wsdl.Definition;
import javax.xml.namespace.QName;

import oracle.cloud.adapter.common.CommonConstants;
import oracle.cloud.adapter.common.api.util.CommonUtils;

import org.junit.jupiter.api.Test;

class RuntimeIntegrationModelTest {

    /**
     * try-with-resources closes the caller's stream after parsing, whatever parseWSDL does with
     * it, and the quick flag is passed through unchanged.
     */
    private static Definition parse(InputStream in, boolean quick) throws Exception {
        try (InputStream is = in) {
            return CommonUtils.parseWSDL(is, quick);
        }
    }

    @Test
    void exampleWsdlModelSurvivesSerializeRoundTrip() throws Exception {
        // The relative path is resolved against the working directory, so this test depends on
        // being run from the project root.
        Definition def = parse(new FileInputStream("example/orders.wsdl"), true);
        assertEquals("http://localhost:8080/orders?tenant=a&region=b",
            CommonUtils.getRuntimeIntegrationModel(def).getSourceWSDLMetadata().getEndpointURL());
        RuntimeIntegrationModel model = new RuntimeIntegrationModel();
        // The metadata is built without naming a service or port, and the URL is then overwritten
        // so that the model carries a query containing an ampersand.
        model.setSourceWSDLMetadata(CommonUtils.createEndpointMetadataFromDefinition(def, null, null));
        model.getSourceWSDLMetadata().setEndpointURL("http://localhost:8080/orders?tenant=a&region=b");
        AdditionalProperties props = new AdditionalProperties();
        // The value holds both a less-than sign and a double ampersand, so it fails unless
        // serialization escapes markup characters.
        props.addProperty("filter", "a < b && c");
        model.setAdditionalProperties(props);
        // Clearing first makes the serialized output hold only this new model, not the one read
        // from the file.
        def.getExtensibilityElements().clear();
        def.addExtensibilityElement(model);

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        CommonUtils.serializeWSDL(def, out);
        // The reread uses full mode (quick is false) while the first parse used quick mode, so one
        // round trip covers both modes.
        Definition reread = parse(new ByteArrayInputStream(out.toByteArray()), false);
        RuntimeIntegrationModel back = CommonUtils.getRuntimeIntegrationModel(reread);

        assertEquals("http://localhost:8080/orders?tenant=a&region=b", back.getSourceWSDLMetadata().getEndpointURL());
        assertEquals("OrderPort", back.getSourceWSDLMetadata().getPortName());
        assertEquals("SOAP11", back.getSourceWSDLMetadata().getSOAPVersion());
        // The expected service name is the one derived from the definition, not a literal.
        assertEquals(model.getSourceWSDLMetadata().getServiceName(), back.getSourceWSDLMetadata().getServiceName());
        assertEquals("a < b && c", back.getAdditionalProperties().getPropertyValue("filter"));
    }

    /**
     * The inline WSDL has a SOAP 1.2 binding and an embedded model whose endpoint URL contains an
     * escaped ampersand and whose property value sits in CDATA. Its service has two ports, with
     * "Other" listed before "AcctPort", so selecting a port by name is tested rather than taking
     * the first one.
     */
    private static final String SOAP12_WSDL = "<definitions name='Acct' targetNamespace='urn:acct'"
        + " xmlns='http://schemas.xmlsoap.org/wsdl/' xmlns:soap12='http://schemas.xmlsoap.org/wsdl/soap12/'"
        + " xmlns:tns='urn:acct' xmlns:xsd='http://www.w3.org/2001/XMLSchema'"
        + " xmlns:casdk='http://xml.oracle.com/wsdl/extensions'>"
        + "<casdk:RuntimeIntegrationModel><casdk:sourceWSDLMetadata>"
        + "<casdk:serviceName>{urn:acct}AcctService</casdk:serviceName><casdk:portName>AcctPort</casdk:portName>"
        + "<casdk:endpointURL>http://localhost:9/acct?a=1&amp;b=2</casdk:endpointURL>"
        + "<casdk:soapVersion>SOAP12</casdk:soapVersion></casdk:sourceWSDLMetadata>"
        + "<casdk:AdditionalProperties><casdk:AdditionaProperty><casdk:Entry><casdk:Key>q</casdk:Key>"
        + "<casdk:Value><![CDATA[x<y]]></casdk:Value></casdk:Entry></casdk:AdditionaProperty></casdk:AdditionalProperties>"
        + "</casdk:RuntimeIntegrationModel>"
        + "<types><xsd:schema targetNamespace='urn:acct'><xsd:element name='id' type='xsd:string'/></xsd:schema></types>"
        + "<message name='m'><part name='p' element='tns:id'/></message>"
        + "<portType name='AcctPT'><operation name='get'><input message='tns:m'/><output message='tns:m'/></operation></portType>"
        + "<binding name='AcctBinding' type='tns:AcctPT'><soap12:binding style='document' transport='http://schemas.xmlsoap.org/soap/http'/>"
        + "<operation name='get'><soap12:operation soapAction='get'/><input><soap12:body use='literal'/></input>"
        + "<output><soap12:body use='literal'/></output></operation></binding>"
        + "<service name='AcctService'><port name='Other' binding='tns:AcctBinding'>"
        + "<soap12:address location='http://localhost:9/other'/></port>"
        + "<port name='AcctPort' binding='tns:AcctBinding'><soap12:address location='http://localhost:9/acct'/></port></service>"
        + "</definitions>";

    @Test
    void soap12WsdlQuickAndFullGiveModelMetadataAndRoundTrip() throws Exception {
        // Every assertion in the loop must hold for both quick and full parsing.
        for (boolean quick : new boolean[] { true, false }) {
            Definition def = parse(new ByteArrayInputStream(SOAP12_WSDL.getBytes("UTF-8")), quick);
            RuntimeIntegrationModel model = CommonUtils.getRuntimeIntegrationModel(def);
            // The &amp; entity in the source becomes a plain ampersand in the model.
            assertEquals("http://localhost:9/acct?a=1&b=2", model.getSourceWSDLMetadata().getEndpointURL());
            assertEquals("SOAP12", model.getSourceWSDLMetadata().getSOAPVersion());
            assertEquals("x<y", model.getAdditionalProperties().getPropertyValue("q"));

            SourceWSDLMetadata md = CommonUtils.createEndpointMetadataFromDefinition(def, "AcctService", "AcctPort");
            assertEquals("SOAP12", md.getSOAPVersion());
            // The endpoint comes from the named port's soap12:address, not from the model's URL,
            // so it has no query string.
            assertEquals("http://localhost:9/acct", md.getEndpointURL());
            // The port type QName is resolved through the binding's type attribute, tns:AcctPT, to
            // the urn:acct namespace.
            assertEquals(new QName("urn:acct", "AcctPT"), md.getWsdlPortType());
            assertEquals("urn:acct", md.getWsdlTargetNamespace());
            assertNull(CommonUtils.getTargetWSDLService(def, "Missing"));
            // A freshly created binding has no SOAP 1.2 element, and it is reported as SOAP11.
            assertEquals(CommonConstants.SOAP_VERSION.SOAP11, CommonUtils.getSOAPVersion(def.createBinding()));

            def.getExtensibilityElements().clear();
            def.addExtensibilityElement(model);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            CommonUtils.serializeWSDL(def, out);
            String xml = out.toString("UTF-8");
            // The raw text must re-escape the ampersand and write the property value in CDATA; the
            // xml argument is printed if the check fails.
            assertTrue(xml.contains("a=1&amp;b=2") && xml.contains("<![CDATA[x<y]]>"), xml);
            RuntimeIntegrationModel back = CommonUtils.getRuntimeIntegrationModel(
                parse(new ByteArrayInputStream(out.toByteArray()), quick));
            assertEquals("http://localhost:9/acct?a=1&b=2", back.getSourceWSDLMetadata().getEndpointURL());
            // The service name, written as "{urn:acct}AcctService" text in the source, comes back
            // as a QName.
            assertEquals(new QName("urn:acct", "AcctService"), back.getSourceWSDLMetadata().getServiceName());
            assertEquals("x<y", back.getAdditionalProperties().getPropertyValue("q"));
            assertEquals("definitions", CommonUtils.getDefinitionAsDocument(def).getDocumentElement().getLocalName());
            List<String> fine = new ArrayList<>();
            Handler handler = new Handler() {
                // Only FINE records are kept, so messages at other levels do not affect the count
                // checked below.
                @Override public void publish(LogRecord r) { if (r.getLevel() == Level.FINE) fine.add(r.getMessage()); }
                @Override public void flush() { }
                @Override public void close() { }
            };
            Logger log = Logger.getLogger("oracle.soa.adapter.cloud");
            log.addHandler(handler);
            // The level is raised so that FINE records reach the handler; the finally block
            // removes the handler and resets the level to null, so the logger inherits its
            // parent's level again and later tests are unaffected.
            log.setLevel(Level.FINE);
            try {
                CommonUtils.printDefinition(def);
            } finally {
                log.removeHandler(handler);
                log.setLevel(null);
            }
            // Exactly one FINE message is expected, and it must contain the port name attribute,
            // which shows the definition's XML text is logged.
            assertEquals(1, fine.size());
            assertTrue(fine.get(0).startsWith("printing definition ==> ") && fine.get(0).contains("name=\"AcctPort\""), fine.get(0));
        }
    }
}
