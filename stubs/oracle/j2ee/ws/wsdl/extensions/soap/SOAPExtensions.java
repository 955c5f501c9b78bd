// Stand-in for the outside web-services stack's SOAP extensions: registers wsdl4j's own
// (de)serializers and types for SOAP 1.1 and SOAP 1.2 binding elements.
package oracle.j2ee.ws.wsdl.extensions.soap;

import static oracle.j2ee.ws.wsdl.extensions.AbstractSerializer.register;

import javax.wsdl.Binding;
import javax.wsdl.BindingFault;
import javax.wsdl.BindingInput;
import javax.wsdl.BindingOperation;
import javax.wsdl.BindingOutput;
import javax.wsdl.Port;
import javax.wsdl.extensions.ExtensionRegistry;
import javax.wsdl.extensions.mime.MIMEPart;
import javax.wsdl.extensions.soap.SOAPHeader;
import javax.wsdl.extensions.soap12.SOAP12Header;

import com.ibm.wsdl.extensions.soap.SOAPAddressImpl;
import com.ibm.wsdl.extensions.soap.SOAPAddressSerializer;
import com.ibm.wsdl.extensions.soap.SOAPBindingImpl;
import com.ibm.wsdl.extensions.soap.SOAPBindingSerializer;
import com.ibm.wsdl.extensions.soap.SOAPBodyImpl;
import com.ibm.wsdl.extensions.soap.SOAPBodySerializer;
import com.ibm.wsdl.extensions.soap.SOAPConstants;
import com.ibm.wsdl.extensions.soap.SOAPFaultImpl;
import com.ibm.wsdl.extensions.soap.SOAPFaultSerializer;
import com.ibm.wsdl.extensions.soap.SOAPHeaderFaultImpl;
import com.ibm.wsdl.extensions.soap.SOAPHeaderImpl;
import com.ibm.wsdl.extensions.soap.SOAPHeaderSerializer;
import com.ibm.wsdl.extensions.soap.SOAPOperationImpl;
import com.ibm.wsdl.extensions.soap.SOAPOperationSerializer;
import com.ibm.wsdl.extensions.soap12.SOAP12AddressImpl;
import com.ibm.wsdl.extensions.soap12.SOAP12AddressSerializer;
import com.ibm.wsdl.extensions.soap12.SOAP12BindingImpl;
import com.ibm.wsdl.extensions.soap12.SOAP12BindingSerializer;
import com.ibm.wsdl.extensions.soap12.SOAP12BodyImpl;
import com.ibm.wsdl.extensions.soap12.SOAP12BodySerializer;
import com.ibm.wsdl.extensions.soap12.SOAP12Constants;
import com.ibm.wsdl.extensions.soap12.SOAP12FaultImpl;
import com.ibm.wsdl.extensions.soap12.SOAP12FaultSerializer;
import com.ibm.wsdl.extensions.soap12.SOAP12HeaderFaultImpl;
import com.ibm.wsdl.extensions.soap12.SOAP12HeaderImpl;
import com.ibm.wsdl.extensions.soap12.SOAP12HeaderSerializer;
import com.ibm.wsdl.extensions.soap12.SOAP12OperationImpl;
import com.ibm.wsdl.extensions.soap12.SOAP12OperationSerializer;

public class SOAPExtensions {

    public static void registerSerializersAndTypes(ExtensionRegistry registry) {
        // SOAP 1.1
        register(registry, Port.class, SOAPConstants.Q_ELEM_SOAP_ADDRESS, new SOAPAddressSerializer(),
                SOAPAddressImpl.class);
        register(registry, Binding.class, SOAPConstants.Q_ELEM_SOAP_BINDING, new SOAPBindingSerializer(),
                SOAPBindingImpl.class);
        SOAPHeaderSerializer header = new SOAPHeaderSerializer();
        register(registry, BindingInput.class, SOAPConstants.Q_ELEM_SOAP_HEADER, header, SOAPHeaderImpl.class);
        register(registry, BindingOutput.class, SOAPConstants.Q_ELEM_SOAP_HEADER, header, SOAPHeaderImpl.class);
        register(registry, MIMEPart.class, SOAPConstants.Q_ELEM_SOAP_HEADER, header, SOAPHeaderImpl.class);
        registry.mapExtensionTypes(SOAPHeader.class, SOAPConstants.Q_ELEM_SOAP_HEADER_FAULT,
                SOAPHeaderFaultImpl.class);
        SOAPBodySerializer body = new SOAPBodySerializer();
        register(registry, BindingInput.class, SOAPConstants.Q_ELEM_SOAP_BODY, body, SOAPBodyImpl.class);
        register(registry, BindingOutput.class, SOAPConstants.Q_ELEM_SOAP_BODY, body, SOAPBodyImpl.class);
        register(registry, MIMEPart.class, SOAPConstants.Q_ELEM_SOAP_BODY, body, SOAPBodyImpl.class);
        register(registry, BindingFault.class, SOAPConstants.Q_ELEM_SOAP_FAULT, new SOAPFaultSerializer(),
                SOAPFaultImpl.class);
        register(registry, BindingOperation.class, SOAPConstants.Q_ELEM_SOAP_OPERATION,
                new SOAPOperationSerializer(), SOAPOperationImpl.class);

        // SOAP 1.2
        register(registry, Port.class, SOAP12Constants.Q_ELEM_SOAP_ADDRESS, new SOAP12AddressSerializer(),
                SOAP12AddressImpl.class);
        register(registry, Binding.class, SOAP12Constants.Q_ELEM_SOAP_BINDING, new SOAP12BindingSerializer(),
                SOAP12BindingImpl.class);
        SOAP12HeaderSerializer header12 = new SOAP12HeaderSerializer();
        register(registry, BindingInput.class, SOAP12Constants.Q_ELEM_SOAP_HEADER, header12,
                SOAP12HeaderImpl.class);
        register(registry, BindingOutput.class, SOAP12Constants.Q_ELEM_SOAP_HEADER, header12,
                SOAP12HeaderImpl.class);
        register(registry, MIMEPart.class, SOAP12Constants.Q_ELEM_SOAP_HEADER, header12, SOAP12HeaderImpl.class);
        registry.mapExtensionTypes(SOAP12Header.class, SOAP12Constants.Q_ELEM_SOAP_HEADER_FAULT,
                SOAP12HeaderFaultImpl.class);
        SOAP12BodySerializer body12 = new SOAP12BodySerializer();
        register(registry, BindingInput.class, SOAP12Constants.Q_ELEM_SOAP_BODY, body12, SOAP12BodyImpl.class);
        register(registry, BindingOutput.class, SOAP12Constants.Q_ELEM_SOAP_BODY, body12, SOAP12BodyImpl.class);
        register(registry, MIMEPart.class, SOAP12Constants.Q_ELEM_SOAP_BODY, body12, SOAP12BodyImpl.class);
        register(registry, BindingFault.class, SOAP12Constants.Q_ELEM_SOAP_FAULT, new SOAP12FaultSerializer(),
                SOAP12FaultImpl.class);
        register(registry, BindingOperation.class, SOAP12Constants.Q_ELEM_SOAP_OPERATION,
                new SOAP12OperationSerializer(), SOAP12OperationImpl.class);
    }
}
