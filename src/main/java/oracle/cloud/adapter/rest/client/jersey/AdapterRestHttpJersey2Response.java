/*
 * Wraps a JAX-RS Response behind the adapter's response interface and passes status, header,
 * entity and close calls straight through to it. It adds a 2xx success check, an entity
 * replacement that rebuilds the wrapped response, and an outbound flag that starts false and
 * changes only through setOutbound.
 */
package oracle.cloud.adapter.rest.client.jersey;

import java.util.List;

import javax.ws.rs.core.MultivaluedMap;
import javax.ws.rs.core.Response;

import oracle.cloud.adapter.rest.client.AdapterRestHttpResponse;

public class AdapterRestHttpJersey2Response implements AdapterRestHttpResponse {

    private Response response;
    /**
     * Stored apart from the wrapped response, so rebuilding the response in entity() leaves this
     * flag unchanged.
     */
    private boolean outbound;

    public AdapterRestHttpJersey2Response(Response response) {
        this.response = response;
        this.outbound = false;
    }

    @Override public int getStatus() {
        return response.getStatus();
    }

    @Override public boolean isSuccessful() {
        // The range is 200 to 299 inclusive, so 204 gives true and 300 gives false.
        return getStatus() >= 200 && getStatus() < 300;
    }

    @Override public List<String> headers(String name) {
        // Reads the string header map directly, so a name with no header returns null rather than
        // an empty list.
        return response.getStringHeaders().get(name);
    }

    @Override public MultivaluedMap<String, String> getStringHeaders() {
        return response.getStringHeaders();
    }

    @Override public String getHeaderString(String name) {
        return response.getHeaderString(name);
    }

    @Override public MultivaluedMap<String, Object> getHeaders() {
        return response.getHeaders();
    }

    @Override public <T> T readEntity(Class<T> entityType) {
        return response.readEntity(entityType);
    }

    @Override
    public boolean bufferEntity() {
        return response.bufferEntity();
    }

    @Override public void close() {
        response.close();
    }

    @Override public String toString() {
        return response.toString();
    }

    @Override
    public Response.StatusType getStatusInfo() {
        return response.getStatusInfo();
    }
    @Override
    public AdapterRestHttpResponse entity(Object entity) {
       if(entity != null && this.response != null) {
           // fromResponse copies the status and headers, so only the entity is replaced; a null
           // entity or null response keeps the current one, and this is returned either way for
           // chaining.
           this.response = Response.fromResponse(this.response).entity(entity).build();
       }
       return this;
    }

    @Override
    public Object getEntity() {
        return response.getEntity();
    }

    @Override
    public void setOutbound(boolean isOutbound) {
        this.outbound  = isOutbound;
    }

    @Override
    public boolean isOutbound() {
        return this.outbound;
    }
}
