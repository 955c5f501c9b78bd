// Stand-in for the outside XML parser's schema builder: parses a schema document, has the JDK
// check that it is a valid XML schema, and builds the small schema model from its DOM.
package oracle.xml.parser.schema;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.net.URL;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.dom.DOMSource;
import javax.xml.validation.SchemaFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

public class XSDBuilder {

    /** Builds the schema read from the stream; baseURL (may be null) resolves relative locations. */
    public XMLSchema build(InputStream in, URL baseURL) throws IOException, SAXException {
        return build(new InputSource(in), baseURL);
    }

    /** Builds the schema read from the reader; baseURL (may be null) resolves relative locations. */
    public XMLSchema build(Reader in, URL baseURL) throws IOException, SAXException {
        return build(new InputSource(in), baseURL);
    }

    private XMLSchema build(InputSource source, URL baseURL) throws IOException, SAXException {
        if (baseURL != null) {
            source.setSystemId(baseURL.toExternalForm());
        }
        Element root = parse(source).getDocumentElement();
        if (!XMLSchemaNode.XSD_NS.equals(root.getNamespaceURI()) || !"schema".equals(root.getLocalName())) {
            throw new SAXException("Not an XML schema: the root element is " + root.getTagName());
        }
        // without an error handler, the factory throws on the first error
        SchemaFactory.newInstance(XMLSchemaNode.XSD_NS).newSchema(new DOMSource(root, source.getSystemId()));
        return new XMLSchema(new XMLSchemaNode(root));
    }

    private static Document parse(InputSource source) throws IOException, SAXException {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newDefaultInstance();
            factory.setNamespaceAware(true);
            DocumentBuilder builder = factory.newDocumentBuilder();
            builder.setErrorHandler(new DefaultHandler() {
                @Override
                public void error(SAXParseException e) throws SAXException {
                    throw e;
                }
            });
            return builder.parse(source);
        } catch (ParserConfigurationException e) {
            throw new IllegalStateException(e);
        }
    }
}
