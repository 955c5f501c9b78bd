package oracle.cloud.adapter.common.model;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;

import javax.wsdl.Definition;

import oracle.cloud.adapter.common.api.util.CommonUtils;

import org.junit.jupiter.api.Test;

class RuntimeIntegrationModelTest {

    private static Definition parse(InputStream in, boolean quick) throws Exception {
        try (InputStream is = in) {
            return CommonUtils.parseWSDL(is, quick);
        }
    }

    @Test
    void exampleWsdlModelSurvivesSerializeRoundTrip() throws Exception {
        Definition def = parse(new FileInputStream("example/orders.wsdl"), true);
        assertEquals("http://localhost:8080/orders?tenant=a&region=b",
            CommonUtils.getRuntimeIntegrationModel(def).getSourceWSDLMetadata().getEndpointURL());
        RuntimeIntegrationModel model = new RuntimeIntegrationModel();
        model.setSourceWSDLMetadata(CommonUtils.createEndpointMetadataFromDefinition(def, null, null));
        model.getSourceWSDLMetadata().setEndpointURL("http://localhost:8080/orders?tenant=a&region=b");
        AdditionalProperties props = new AdditionalProperties();
        props.addProperty("filter", "a < b && c");
        model.setAdditionalProperties(props);
        def.getExtensibilityElements().clear();
        def.addExtensibilityElement(model);

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        CommonUtils.serializeWSDL(def, out);
        Definition reread = parse(new ByteArrayInputStream(out.toByteArray()), false);
        RuntimeIntegrationModel back = CommonUtils.getRuntimeIntegrationModel(reread);

        assertEquals("http://localhost:8080/orders?tenant=a&region=b", back.getSourceWSDLMetadata().getEndpointURL());
        assertEquals("OrderPort", back.getSourceWSDLMetadata().getPortName());
        assertEquals(model.getSourceWSDLMetadata().getServiceName(), back.getSourceWSDLMetadata().getServiceName());
        assertEquals("a < b && c", back.getAdditionalProperties().getPropertyValue("filter"));
    }
}
