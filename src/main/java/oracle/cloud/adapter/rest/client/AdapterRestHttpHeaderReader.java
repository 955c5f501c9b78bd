/*
 * Keeps a raw header string and turns it into Jersey header-parsing readers.
 */
package oracle.cloud.adapter.rest.client;

import org.glassfish.jersey.message.internal.HttpHeaderReader;

public class AdapterRestHttpHeaderReader
{
  private String header;
  
  public AdapterRestHttpHeaderReader(String header)
  {
    this.header = header;
  }
  
  /**
   * Each call creates a new reader positioned at the start of the stored header.
   */
  public HttpHeaderReader newHttpHeaderReaderInstance()
  {
    return HttpHeaderReader.newInstance(this.header);
  }
  
  public String getHeader()
  {
    return this.header;
  }
}
