// Stand-in for the outside web-services stack's MIME extensions: registers wsdl4j's own
// (de)serializers and types for MIME binding elements.
package oracle.j2ee.ws.wsdl.extensions.mime;

import static oracle.j2ee.ws.wsdl.extensions.AbstractSerializer.register;

import javax.wsdl.BindingInput;
import javax.wsdl.BindingOutput;
import javax.wsdl.extensions.ExtensionRegistry;
import javax.wsdl.extensions.mime.MIMEMultipartRelated;
import javax.wsdl.extensions.mime.MIMEPart;

import com.ibm.wsdl.extensions.mime.MIMEConstants;
import com.ibm.wsdl.extensions.mime.MIMEContentImpl;
import com.ibm.wsdl.extensions.mime.MIMEContentSerializer;
import com.ibm.wsdl.extensions.mime.MIMEMimeXmlImpl;
import com.ibm.wsdl.extensions.mime.MIMEMimeXmlSerializer;
import com.ibm.wsdl.extensions.mime.MIMEMultipartRelatedImpl;
import com.ibm.wsdl.extensions.mime.MIMEMultipartRelatedSerializer;
import com.ibm.wsdl.extensions.mime.MIMEPartImpl;

public class MIMEExtensions {

    public static void registerSerializersAndTypes(ExtensionRegistry registry) {
        Class<?>[] parents = { BindingInput.class, BindingOutput.class, MIMEPart.class };
        MIMEContentSerializer content = new MIMEContentSerializer();
        MIMEMultipartRelatedSerializer multipart = new MIMEMultipartRelatedSerializer();
        MIMEMimeXmlSerializer mimeXml = new MIMEMimeXmlSerializer();
        for (Class<?> parent : parents) {
            register(registry, parent, MIMEConstants.Q_ELEM_MIME_CONTENT, content, MIMEContentImpl.class);
            register(registry, parent, MIMEConstants.Q_ELEM_MIME_MULTIPART_RELATED, multipart,
                    MIMEMultipartRelatedImpl.class);
            register(registry, parent, MIMEConstants.Q_ELEM_MIME_MIME_XML, mimeXml, MIMEMimeXmlImpl.class);
        }
        registry.mapExtensionTypes(MIMEMultipartRelated.class, MIMEConstants.Q_ELEM_MIME_PART, MIMEPartImpl.class);
    }
}
