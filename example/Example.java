/*
 * Reads a WSDL file, taken from the first argument or else example/orders.wsdl, and parses it with
 * CommonUtils. It prints the endpoint URL stored in the WSDL's runtime integration model, then the
 * service, port, port type, endpoint URL and SOAP version derived from the definition itself.
 * Finally it builds a RESTRequestDispatcher from a flat map of operation properties and prints
 * which operation two sample requests resolve to.
 */
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.wsdl.Definition;

import oracle.cloud.adapter.common.api.util.CommonUtils;
import oracle.cloud.adapter.common.model.SourceWSDLMetadata;
import oracle.cloud.adapter.rest.RESTRequestDispatcher;
import oracle.cloud.connector.impl.DefaultLoggingServiceImpl;

/**
 * Parses a WSDL that carries a RuntimeIntegrationModel, prints its endpoint metadata, then
 * resolves a request path to an operation with RESTRequestDispatcher.
 */
public class Example {

    public static void main(String[] args) throws Exception {
        Definition definition;
        // The try-with-resources closes the file as soon as parsing returns; only the parsed
        // definition is used after this block.
        try (InputStream in = new FileInputStream(args.length > 0 ? args[0] : "example/orders.wsdl")) {
            definition = CommonUtils.parseWSDL(in, true);
        }
        // These values come from the model embedded in the WSDL, not from its service and port, so
        // they are printed apart from the port-derived values below.
        SourceWSDLMetadata stored = CommonUtils.getRuntimeIntegrationModel(definition).getSourceWSDLMetadata();
        System.out.println("model endpoint URL: " + stored.getEndpointURL());
        // Derives service, port, port type, address and SOAP version from the parsed definition
        // rather than from the embedded model.
        SourceWSDLMetadata port = CommonUtils.createEndpointMetadataFromDefinition(definition, null, null);
        System.out.println("service:            " + port.getServiceName());
        System.out.println("port:               " + port.getPortName());
        System.out.println("port type:          " + port.getWsdlPortType());
        System.out.println("endpoint URL:       " + port.getEndpointURL());
        System.out.println("SOAP version:       " + port.getSOAPVersion());

        // Flat key layout fed to the dispatcher: "operations" holds the comma-separated operation
        // names, and each name has its own "<name>.HttpVerb" and "<name>.ResourceURI" keys.
        Map<String, String> operations = new HashMap<String, String>();
        operations.put("operations", "getOrder,createOrder");
        operations.put("getOrder.HttpVerb", "GET");
        // The {id} placeholder is what lets the concrete path /orders/42 in the first GET request
        // below match getOrder.
        operations.put("getOrder.ResourceURI", "/orders/{id}");
        operations.put("createOrder.HttpVerb", "POST");
        operations.put("createOrder.ResourceURI", "/orders");
        RESTRequestDispatcher dispatcher = new RESTRequestDispatcher(operations,
            new DefaultLoggingServiceImpl("example"));
        System.out.println("GET /orders/42  -> " + dispatcher.getOperationName("/orders/42", "GET", false));
        System.out.println("POST /orders    -> " + dispatcher.getOperationName("/orders", "POST", false));
    }
}
