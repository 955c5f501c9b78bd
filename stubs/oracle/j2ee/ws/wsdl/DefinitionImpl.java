// Stand-in for the outside web-services stack's WSDL definition: wsdl4j's definition plus the
// XML encoding to write it in.
package oracle.j2ee.ws.wsdl;

public class DefinitionImpl extends com.ibm.wsdl.DefinitionImpl {

    private static final long serialVersionUID = 1L;

    private String xmlEncoding;

    public void setXmlEncoding(String xmlEncoding) {
        this.xmlEncoding = xmlEncoding;
    }

    public String getXmlEncoding() {
        return xmlEncoding;
    }
}
