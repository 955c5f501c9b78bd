package oracle.cloud.adapter.common.model;

import javax.wsdl.Definition;
import javax.wsdl.extensions.ExtensionRegistry;

public class CloudAdapterWSDLExtensions {

    /**
     * Create and register serializers with the registry 
     * for extensibility elements so that they can be read/written 
     * 
     * @param registry the extension registry to register with
     */
    public static void registerSerializersAndTypes(ExtensionRegistry registry) {

        // Registers only the serializer for the RuntimeIntegrationModel element under Definition.
        // No deserializer is registered here.
        registry.registerSerializer(Definition.class, RuntimeIntegrationModel.CLOUD_EXTENSION, 
                                 new RuntimeIntegrationModelExtensionSerializer());

    }
    
}
