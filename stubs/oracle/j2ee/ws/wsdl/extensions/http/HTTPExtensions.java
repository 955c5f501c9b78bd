// Stand-in for the outside web-services stack's HTTP extensions: registers wsdl4j's own
// (de)serializers and types for HTTP binding elements.
package oracle.j2ee.ws.wsdl.extensions.http;

import static oracle.j2ee.ws.wsdl.extensions.AbstractSerializer.register;

import javax.wsdl.Binding;
import javax.wsdl.BindingInput;
import javax.wsdl.BindingOperation;
import javax.wsdl.Port;
import javax.wsdl.extensions.ExtensionRegistry;

import com.ibm.wsdl.extensions.http.HTTPAddressImpl;
import com.ibm.wsdl.extensions.http.HTTPAddressSerializer;
import com.ibm.wsdl.extensions.http.HTTPBindingImpl;
import com.ibm.wsdl.extensions.http.HTTPBindingSerializer;
import com.ibm.wsdl.extensions.http.HTTPConstants;
import com.ibm.wsdl.extensions.http.HTTPOperationImpl;
import com.ibm.wsdl.extensions.http.HTTPOperationSerializer;
import com.ibm.wsdl.extensions.http.HTTPUrlEncodedImpl;
import com.ibm.wsdl.extensions.http.HTTPUrlEncodedSerializer;
import com.ibm.wsdl.extensions.http.HTTPUrlReplacementImpl;
import com.ibm.wsdl.extensions.http.HTTPUrlReplacementSerializer;

public class HTTPExtensions {

    public static void registerSerializersAndTypes(ExtensionRegistry registry) {
        register(registry, Port.class, HTTPConstants.Q_ELEM_HTTP_ADDRESS, new HTTPAddressSerializer(),
                HTTPAddressImpl.class);
        register(registry, BindingOperation.class, HTTPConstants.Q_ELEM_HTTP_OPERATION,
                new HTTPOperationSerializer(), HTTPOperationImpl.class);
        register(registry, Binding.class, HTTPConstants.Q_ELEM_HTTP_BINDING, new HTTPBindingSerializer(),
                HTTPBindingImpl.class);
        register(registry, BindingInput.class, HTTPConstants.Q_ELEM_HTTP_URL_ENCODED,
                new HTTPUrlEncodedSerializer(), HTTPUrlEncodedImpl.class);
        register(registry, BindingInput.class, HTTPConstants.Q_ELEM_HTTP_URL_REPLACEMENT,
                new HTTPUrlReplacementSerializer(), HTTPUrlReplacementImpl.class);
    }
}
