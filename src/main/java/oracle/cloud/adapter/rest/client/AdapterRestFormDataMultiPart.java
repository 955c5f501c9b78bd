/*
 * Extends Jersey's multipart form-data entity, with every method forwarding to the superclass. It
 * adds named fields and looks them up by name.
 */
package oracle.cloud.adapter.rest.client;

import java.util.List;
import java.util.Map;

import javax.ws.rs.core.MediaType;

import org.glassfish.jersey.media.multipart.FormDataBodyPart;
import org.glassfish.jersey.media.multipart.FormDataMultiPart;

public class AdapterRestFormDataMultiPart
  extends FormDataMultiPart
{
  /**
   * Returns this multipart so that field calls can be chained.
   */
  public FormDataMultiPart field(String name, String value)
  {
    return super.field(name, value);
  }
  
  public FormDataMultiPart field(String name, Object entity, MediaType mediaType)
  {
    return super.field(name, entity, mediaType);
  }
  
  public FormDataBodyPart getField(String name)
  {
    return super.getField(name);
  }
  
  /**
   * All parts sharing a name are returned. getField expects at most one part under that name.
   */
  public List<FormDataBodyPart> getFields(String name)
  {
    return super.getFields(name);
  }
  
  public Map<String, List<FormDataBodyPart>> getFields()
  {
    return super.getFields();
  }
  
  public void setMediaType(MediaType mediaType)
  {
    super.setMediaType(mediaType);
  }
}
