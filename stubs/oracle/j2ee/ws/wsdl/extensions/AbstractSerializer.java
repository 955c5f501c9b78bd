// Stand-in for the outside web-services stack's base extension (de)serializer: subclasses read and
// write the element; startMarshall/endMarshall write its start and end tag.
package oracle.j2ee.ws.wsdl.extensions;

import java.io.PrintWriter;
import java.io.Serializable;

import javax.wsdl.Definition;
import javax.wsdl.WSDLException;
import javax.wsdl.extensions.ExtensibilityElement;
import javax.wsdl.extensions.ExtensionDeserializer;
import javax.wsdl.extensions.ExtensionRegistry;
import javax.wsdl.extensions.ExtensionSerializer;
import javax.xml.namespace.QName;

import com.ibm.wsdl.Constants;
import com.ibm.wsdl.util.xml.DOMUtils;

public abstract class AbstractSerializer implements ExtensionSerializer, ExtensionDeserializer, Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Writes the start tag of the element, with the prefix the definition binds to its namespace.
     * When the definition binds none, the element type's own prefix is used and declared on the tag.
     */
    protected void startMarshall(Definition definition, PrintWriter pw, ExtensibilityElement element)
            throws WSDLException {
        QName type = element.getElementType();
        String prefix = definition.getPrefix(type.getNamespaceURI());
        pw.print("  <" + qualifiedName(definition, type));
        if (prefix == null) {
            String ownPrefix = ownPrefix(type);
            pw.print(" xmlns" + (ownPrefix.isEmpty() ? "" : ":" + ownPrefix) + "=\""
                    + DOMUtils.cleanString(type.getNamespaceURI()) + "\"");
        }
        if (element.getRequired() != null) {
            DOMUtils.printQualifiedAttribute(Constants.Q_ATTR_REQUIRED, element.getRequired().toString(),
                    definition, pw);
        }
        pw.print(">");
    }

    /** Writes the end tag matching {@link #startMarshall}. */
    protected void endMarshall(Definition definition, PrintWriter pw, ExtensibilityElement element)
            throws WSDLException {
        pw.println();
        pw.println("  </" + qualifiedName(definition, element.getElementType()) + ">");
    }

    /** Registers the serializer for reading and writing the element and maps the element to its type. */
    public static <S extends ExtensionSerializer & ExtensionDeserializer> void register(ExtensionRegistry registry,
            Class<?> parentType, QName elementType, S serializer, Class<?> extensionType) {
        registry.registerSerializer(parentType, elementType, serializer);
        registry.registerDeserializer(parentType, elementType, serializer);
        registry.mapExtensionTypes(parentType, elementType, extensionType);
    }

    private static String qualifiedName(Definition definition, QName type) {
        String prefix = definition.getPrefix(type.getNamespaceURI());
        if (prefix == null) {
            prefix = ownPrefix(type);
        }
        return prefix.isEmpty() ? type.getLocalPart() : prefix + ":" + type.getLocalPart();
    }

    private static String ownPrefix(QName type) {
        return type.getPrefix() == null ? "" : type.getPrefix();
    }
}
