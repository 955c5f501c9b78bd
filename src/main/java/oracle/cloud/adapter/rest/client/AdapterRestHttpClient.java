/*
 * Client contract that sends an adapter request, either blocking for the response or handing the
 * outcome to a callback.
 */
package oracle.cloud.adapter.rest.client;

import oracle.cloud.connectivity.services.ConnectivityServiceException;

public abstract interface AdapterRestHttpClient
{
  public abstract AdapterRestHttpResponse execute(AdapterRestHttpRequest request)
    throws ConnectivityServiceException;
  
  /**
   * The outcome is reported through the callback's completed or failed method instead of being
   * returned.
   */
  public abstract void executeAsync(AdapterRestHttpRequest request, AdapterRestInvocationCallback callback)
    throws ConnectivityServiceException;
}
