// Stand-in for the outside XML parser's DOM document: imports nodes into a JDK document and hands
// out imported elements as XMLElement.
package oracle.xml.parser.v2;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Unlike the library's class, this one is not itself a DOM Document and offers only importNode; an
 * imported element is a JDK element behind a proxy whose print runs a JDK Transformer, and any
 * other node comes back as a plain JDK node.
 */
public class XMLDocument {

    private final Document document;

    public XMLDocument() {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newDefaultInstance();
            factory.setNamespaceAware(true);
            document = factory.newDocumentBuilder().newDocument();
        } catch (ParserConfigurationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Copies the node into this document; an element comes back as an XMLElement. */
    public Node importNode(Node node, boolean deep) {
        Node imported = document.importNode(node, deep);
        if (imported instanceof Element) {
            return (Node) Proxy.newProxyInstance(XMLElement.class.getClassLoader(),
                    new Class<?>[] { XMLElement.class }, new ElementHandler((Element) imported));
        }
        return imported;
    }

    /** Answers print itself and hands every other call on to the JDK element. */
    private static class ElementHandler implements InvocationHandler {

        private final Element element;

        ElementHandler(Element element) {
            this.element = element;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            if (method.getName().equals("print") && method.getDeclaringClass() == XMLElement.class) {
                print((OutputStream) args[0], (String) args[1]);
                return null;
            }
            try {
                return method.invoke(element, args);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
        }

        private void print(OutputStream out, String encoding) throws IOException {
            try {
                Transformer transformer = TransformerFactory.newInstance().newTransformer();
                transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
                transformer.setOutputProperty(OutputKeys.ENCODING, encoding);
                transformer.transform(new DOMSource(element), new StreamResult(out));
            } catch (TransformerException e) {
                throw new IOException(e);
            }
        }
    }
}
