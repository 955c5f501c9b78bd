/*
 * Response contract for the adapter client, covering status, headers, entity reading and
 * buffering, close, and the outbound flag.
 */
package oracle.cloud.adapter.rest.client;

import java.util.List;

import javax.ws.rs.core.MultivaluedMap;
import javax.ws.rs.core.Response;

public abstract interface AdapterRestHttpResponse
{
  public abstract int getStatus();
  
  public abstract boolean isSuccessful();
  
  public abstract List<String> headers(String headerName);
  
  public abstract String getHeaderString(String headerName);
  
  public abstract MultivaluedMap<String, Object> getHeaders();
  
  public abstract <T> T readEntity(Class<T> entityType);
  
  /**
   * Buffering lets readEntity be called more than once on the same entity.
   */
  public abstract boolean bufferEntity();
  
  public abstract void close();
  
  public abstract MultivaluedMap<String, String> getStringHeaders();
  
  public abstract Response.StatusType getStatusInfo();
  
  /**
   * Sets the entity and returns a response, so calls can be chained.
   */
  public abstract AdapterRestHttpResponse entity(Object entity);
  
  public abstract Object getEntity();
  
  public abstract void setOutbound(boolean outbound);
  
  public abstract boolean isOutbound();
}
