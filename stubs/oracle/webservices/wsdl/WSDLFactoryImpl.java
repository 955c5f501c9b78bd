// Stand-in for the outside web-services stack's WSDL factory: hands on to wsdl4j, but its
// definitions are oracle.j2ee.ws.wsdl.DefinitionImpl and its writer honours their XML encoding.
package oracle.webservices.wsdl;

import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;

import javax.wsdl.Definition;
import javax.wsdl.WSDLException;
import javax.wsdl.xml.WSDLReader;
import javax.wsdl.xml.WSDLWriter;

import com.ibm.wsdl.xml.WSDLReaderImpl;
import com.ibm.wsdl.xml.WSDLWriterImpl;

import oracle.j2ee.ws.wsdl.DefinitionImpl;

public class WSDLFactoryImpl extends com.ibm.wsdl.factory.WSDLFactoryImpl {

    @Override
    public Definition newDefinition() {
        DefinitionImpl definition = new DefinitionImpl();
        definition.setExtensionRegistry(newPopulatedExtensionRegistry());
        return definition;
    }

    /** A wsdl4j reader that asks this factory for the definitions it fills. */
    @Override
    public WSDLReader newWSDLReader() {
        WSDLReaderImpl reader = new WSDLReaderImpl();
        reader.setFactoryImplName(getClass().getName());
        return reader;
    }

    /** A wsdl4j writer that writes a stream in the definition's XML encoding (UTF-8 by default). */
    @Override
    public WSDLWriter newWSDLWriter() {
        return new WSDLWriterImpl() {
            @Override
            public void writeWSDL(Definition definition, OutputStream out) throws WSDLException {
                String encoding = null;
                if (definition instanceof DefinitionImpl) {
                    encoding = ((DefinitionImpl) definition).getXmlEncoding();
                }
                if (encoding == null) {
                    encoding = "UTF-8";
                }
                try {
                    writeWSDL(definition, new OutputStreamWriter(out, encoding));
                } catch (UnsupportedEncodingException e) {
                    throw new WSDLException(WSDLException.CONFIGURATION_ERROR,
                            "Unsupported encoding for writing WSDL: " + encoding, e);
                }
            }
        };
    }
}
