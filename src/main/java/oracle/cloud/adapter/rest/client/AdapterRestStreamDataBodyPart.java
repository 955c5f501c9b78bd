/*
 * Extends Jersey's stream body part for multipart uploads, where the part's content comes from an
 * InputStream with an optional file name and media type. Every method forwards to the superclass,
 * except the one-argument setStreamEntity, which supplies the default media type.
 */
package oracle.cloud.adapter.rest.client;

import java.io.InputStream;

import javax.ws.rs.core.MediaType;

import org.glassfish.jersey.media.multipart.FormDataContentDisposition;
import org.glassfish.jersey.media.multipart.file.StreamDataBodyPart;

public class AdapterRestStreamDataBodyPart
  extends StreamDataBodyPart
{
  public AdapterRestStreamDataBodyPart() {}
  
  public AdapterRestStreamDataBodyPart(String name, InputStream streamEntity)
  {
    // The file name and media type are passed as null and left for the superclass to handle.
    super(name, streamEntity, null, null);
  }
  
  public AdapterRestStreamDataBodyPart(String name, InputStream streamEntity, String filename)
  {
    super(name, streamEntity, filename, null);
  }
  
  public AdapterRestStreamDataBodyPart(String name, InputStream streamEntity, String filename, MediaType mediaType)
  {
    super(name, streamEntity, filename, mediaType);
  }
  
  /**
   * The throws clause marks that the superclass may reject this call. Stream content goes in
   * through setStreamEntity instead.
   */
  public void setValue(MediaType mediaType, Object value)
    throws UnsupportedOperationException
  {
    super.setValue(mediaType, value);
  }
  
  public void setValue(String value)
  {
    super.setValue(value);
  }
  
  public void setEntity(Object entity)
    throws UnsupportedOperationException
  {
    super.setEntity(entity);
  }
  
  /**
   * Uses the superclass's default media type, the same one getDefaultMediaType returns.
   */
  public void setStreamEntity(InputStream streamEntity)
  {
    super.setStreamEntity(streamEntity, getDefaultMediaType());
  }
  
  public void setStreamEntity(InputStream streamEntity, MediaType mediaType)
  {
    super.setStreamEntity(streamEntity, mediaType);
  }
  
  /**
   * The superclass builds the part's Content-Disposition from its name and file name.
   */
  protected FormDataContentDisposition buildContentDisposition()
  {
    return super.buildContentDisposition();
  }
  
  protected static MediaType getDefaultMediaType()
  {
    return StreamDataBodyPart.getDefaultMediaType();
  }
  
  public void setFilename(String filename)
  {
    super.setFilename(filename);
  }
  
  public InputStream getStreamEntity()
  {
    return super.getStreamEntity();
  }
  
  public String getFilename()
  {
    return super.getFilename();
  }
}
