/*
 * Receives the outcome of executeAsync: a response on success, or the throwable on failure.
 */
package oracle.cloud.adapter.rest.client;

public abstract interface AdapterRestInvocationCallback
{
  public abstract void completed(AdapterRestHttpResponse response);
  
  public abstract void failed(Throwable throwable);
}
