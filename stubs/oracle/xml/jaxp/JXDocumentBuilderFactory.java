// Stand-in for the outside XML parser's JAXP document builder factory: hands on to the JDK's own
// factory with the settings made on this one.
package oracle.xml.jaxp;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

/**
 * Unlike the real parser's factory, builders come from the JDK's default factory, with this
 * factory's settings copied onto it at each newDocumentBuilder call.
 */
public class JXDocumentBuilderFactory extends DocumentBuilderFactory {

    private final DocumentBuilderFactory delegate = DocumentBuilderFactory.newDefaultInstance();

    @Override
    public synchronized DocumentBuilder newDocumentBuilder() throws ParserConfigurationException {
        delegate.setNamespaceAware(isNamespaceAware());
        delegate.setValidating(isValidating());
        delegate.setIgnoringComments(isIgnoringComments());
        delegate.setIgnoringElementContentWhitespace(isIgnoringElementContentWhitespace());
        delegate.setCoalescing(isCoalescing());
        delegate.setExpandEntityReferences(isExpandEntityReferences());
        return delegate.newDocumentBuilder();
    }

    @Override
    public synchronized void setAttribute(String name, Object value) {
        delegate.setAttribute(name, value);
    }

    @Override
    public synchronized Object getAttribute(String name) {
        return delegate.getAttribute(name);
    }

    @Override
    public synchronized void setFeature(String name, boolean value) throws ParserConfigurationException {
        delegate.setFeature(name, value);
    }

    @Override
    public synchronized boolean getFeature(String name) throws ParserConfigurationException {
        return delegate.getFeature(name);
    }
}
