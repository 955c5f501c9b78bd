/*
 * Extends Jersey's form-data body part with the same constructors and accessors. Every method only
 * forwards to the superclass, so behaviour is the library's, exposed under the adapter's own type.
 */
package oracle.cloud.adapter.rest.client;

import javax.ws.rs.core.MediaType;

import org.glassfish.jersey.media.multipart.ContentDisposition;
import org.glassfish.jersey.media.multipart.FormDataBodyPart;
import org.glassfish.jersey.media.multipart.FormDataContentDisposition;

public class AdapterRestFormDataBodyPart
  extends FormDataBodyPart
{
  public AdapterRestFormDataBodyPart() {}
  
  /**
   * The fileNameFix flag is passed to the superclass unchanged and controls how the library parses
   * the file name from the disposition header.
   */
  public AdapterRestFormDataBodyPart(boolean fileNameFix)
  {
    super(fileNameFix);
  }
  
  public AdapterRestFormDataBodyPart(MediaType mediaType)
  {
    super(mediaType);
  }
  
  public AdapterRestFormDataBodyPart(Object entity, MediaType mediaType)
  {
    super(entity, mediaType);
  }
  
  public AdapterRestFormDataBodyPart(String name, String value)
  {
    super(name, value);
  }
  
  public AdapterRestFormDataBodyPart(String name, Object entity, MediaType mediaType)
  {
    super(name, entity, mediaType);
  }
  
  public AdapterRestFormDataBodyPart(FormDataContentDisposition formDataContentDisposition, String value)
  {
    super(formDataContentDisposition, value);
  }
  
  public AdapterRestFormDataBodyPart(FormDataContentDisposition formDataContentDisposition, Object entity, MediaType mediaType)
  {
    super(formDataContentDisposition, entity, mediaType);
  }
  
  /**
   * The cast assumes the part's disposition is a FormDataContentDisposition. A disposition of
   * another ContentDisposition type makes it throw ClassCastException.
   */
  public FormDataContentDisposition getFormDataContentDisposition()
  {
    return (FormDataContentDisposition)getContentDisposition();
  }
  
  public void setFormDataContentDisposition(FormDataContentDisposition formDataContentDisposition)
  {
    super.setFormDataContentDisposition(formDataContentDisposition);
  }
  
  public ContentDisposition getContentDisposition()
  {
    return super.getContentDisposition();
  }
  
  /**
   * Accepts only the adapter's disposition subclass, and the superclass stores it as the part's
   * Content-Disposition.
   */
  public void setContentDisposition(AdapterRestFormDataContentDisposition contentDisposition)
  {
    super.setContentDisposition(contentDisposition);
  }
  
  public String getName()
  {
    return super.getName();
  }
  
  public void setName(String name)
  {
    super.setName(name);
  }
  
  public String getValue()
  {
    return super.getValue();
  }
  
  /**
   * Converts the part's entity to the requested type through the superclass.
   */
  public <T> T getValueAs(Class<T> clazz)
  {
    return super.getValueAs(clazz);
  }
  
  public void setValue(String value)
  {
    super.setValue(value);
  }
  
  public void setValue(MediaType mediaType, Object value)
  {
    super.setValue(mediaType, value);
  }
  
  public boolean isSimple()
  {
    return super.isSimple();
  }
}
