/*
 * Extends Jersey's form-data Content-Disposition header type. The constructors parse a header
 * string or reader, or take the fields directly, and every member forwards to the superclass.
 */
package oracle.cloud.adapter.rest.client;

import java.text.ParseException;
import java.util.Date;

import org.glassfish.jersey.media.multipart.FormDataContentDisposition;
import org.glassfish.jersey.message.internal.HttpHeaderReader;

public class AdapterRestFormDataContentDisposition
  extends FormDataContentDisposition
{
  /**
   * Protected, so only subclasses or this package can build a disposition from separate fields.
   */
  protected AdapterRestFormDataContentDisposition(String type, String name, String fileName, Date creationDate, Date modificationDate, Date readDate, long size)
  {
    super(type, name, fileName, creationDate, modificationDate, readDate, size);
  }
  
  public AdapterRestFormDataContentDisposition(String header)
    throws ParseException
  {
    super(header);
  }
  
  public AdapterRestFormDataContentDisposition(String header, boolean fileNameFix)
    throws ParseException
  {
    super(header, fileNameFix);
  }
  
  public AdapterRestFormDataContentDisposition(HttpHeaderReader reader, boolean fileNameFix)
    throws ParseException
  {
    super(reader, fileNameFix);
  }
  
  public String getName()
  {
    return super.getName();
  }
  
  protected StringBuilder toStringBuffer()
  {
    return super.toStringBuffer();
  }
  
  /**
   * Returns the library's builder, whose build produces a plain FormDataContentDisposition and not
   * this subclass.
   */
  public static FormDataContentDispositionBuilder name(String name)
  {
    return FormDataContentDisposition.name(name);
  }
}
