/*
 * WSDL extensibility element, identified by CLOUD_EXTENSION, that carries the source WSDL metadata
 * and the additional properties. The serializer registered for that QName builds it when reading
 * and writes it out again.
 */
package oracle.cloud.adapter.common.model;

import javax.xml.namespace.QName;

import oracle.cloud.adapter.common.CommonConstants;
import oracle.j2ee.ws.wsdl.extensions.AbstractExtensibilityElement;

public class RuntimeIntegrationModel extends AbstractExtensibilityElement {

    /**
     * The namespace and prefix come from CommonConstants. The same QName is passed to the
     * superclass, returned by getElementType and used by the serializer to search for child
     * elements.
     */
    public static final QName CLOUD_EXTENSION = new QName(CommonConstants.EXTENSION_NS, "RuntimeIntegrationModel", CommonConstants.DEFAULT_PREFIX);

    private SourceWSDLMetadata sourceWSDLMetadata;
    
    private AdditionalProperties additionalProperties;

    public RuntimeIntegrationModel() {
        super(CLOUD_EXTENSION);
    }


    @Override
    public QName getElementType() {

        return CLOUD_EXTENSION;
    }

    public SourceWSDLMetadata getSourceWSDLMetadata() {
        return sourceWSDLMetadata;
    }

    public void setSourceWSDLMetadata(SourceWSDLMetadata sourceWSDLMetadata) {
        this.sourceWSDLMetadata = sourceWSDLMetadata;
    }
    
    public void setAdditionalProperties(AdditionalProperties additionalProperties) {
        this.additionalProperties = additionalProperties;
    }

    public AdditionalProperties getAdditionalProperties() {
        return additionalProperties;
    }

}
