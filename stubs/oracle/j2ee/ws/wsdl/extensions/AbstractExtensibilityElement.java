// Stand-in for the outside web-services stack's base WSDL extensibility element: holds the
// element type and the wsdl:required flag.
package oracle.j2ee.ws.wsdl.extensions;

import java.io.Serializable;

import javax.wsdl.extensions.ExtensibilityElement;
import javax.xml.namespace.QName;

public abstract class AbstractExtensibilityElement implements ExtensibilityElement, Serializable {

    private static final long serialVersionUID = 1L;

    private QName elementType;

    private Boolean required;

    protected AbstractExtensibilityElement(QName elementType) {
        this.elementType = elementType;
    }

    public void setElementType(QName elementType) {
        this.elementType = elementType;
    }

    public QName getElementType() {
        return elementType;
    }

    public void setRequired(Boolean required) {
        this.required = required;
    }

    public Boolean getRequired() {
        return required;
    }
}
