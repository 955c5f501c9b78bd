/*
 * Creates the Jersey-based implementation of the adapter HTTP client. A new client is returned on
 * each call.
 */
package oracle.cloud.adapter.rest.client;

import java.util.Map;

import oracle.cloud.adapter.rest.client.jersey.AdapterRestJersey2Client;
import oracle.cloud.connector.api.CloudAdapterLoggingService;

public class AdapterRestHttpClientFactory
{
  public AdapterRestHttpClient getAdapterRestHttpClient(Map<String, Object> connectionProperties, CloudAdapterLoggingService loggingService)
  {
    AdapterRestJersey2Client client = new AdapterRestJersey2Client(connectionProperties, loggingService);
    return client;
  }
  
  public AdapterRestHttpClient getAdapterRestHttpClient()
  {
    // Passes null connection properties and a null logging service, so the client has no SSL or
    // connection settings from the caller.
    AdapterRestJersey2Client client = new AdapterRestJersey2Client(null, null);
    return client;
  }
}
