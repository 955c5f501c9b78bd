/*
 * Runs adapter HTTP requests through a JAX-RS Jersey client that the constructor builds once from
 * connection properties: timeouts, buffered entities, multipart support and optional basic
 * authentication. Both execute and executeAsync first call getInvocationBuilder, which resolves
 * path templates, appends query parameters, copies headers and builds the target URI. Each then
 * calls addContent to derive the body entity. Responses are wrapped in
 * AdapterRestHttpJersey2Response, and exceptions raised while building or sending a request are
 * logged and rethrown as ConnectivityServiceException. The client and logging service are shared
 * by every call on this instance.
 */
package oracle.cloud.adapter.rest.client.jersey;

import java.net.URI;
import java.net.URL;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.ws.rs.client.Client;
import javax.ws.rs.client.Entity;
import javax.ws.rs.client.Invocation;
import javax.ws.rs.client.InvocationCallback;
import javax.ws.rs.client.WebTarget;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.MultivaluedHashMap;
import javax.ws.rs.core.MultivaluedMap;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriBuilder;

import oracle.cloud.adapter.common.api.util.RestUtilJersey;
import oracle.cloud.adapter.rest.client.AdapterRestHttpClient;
import oracle.cloud.adapter.rest.client.AdapterRestHttpRequest;
import oracle.cloud.adapter.rest.client.AdapterRestHttpResponse;
import oracle.cloud.adapter.rest.client.AdapterRestInvocationCallback;
import oracle.cloud.connectivity.services.ConnectivityServiceException;
import oracle.cloud.connector.api.CloudAdapterLoggingService;
import oracle.cloud.connector.impl.DefaultLoggingServiceImpl;
import oracle.tip.tools.ide.adapters.cloud.api.plugin.ErrorDetail;

import org.glassfish.jersey.client.ClientConfig;
import org.glassfish.jersey.client.ClientProperties;
import org.glassfish.jersey.client.HttpUrlConnectorProvider;
import org.glassfish.jersey.client.RequestEntityProcessing;
import org.glassfish.jersey.client.authentication.HttpAuthenticationFeature;
import org.glassfish.jersey.media.multipart.MultiPartFeature;
import org.glassfish.jersey.uri.internal.JerseyUriBuilder;

public class AdapterRestJersey2Client implements AdapterRestHttpClient {

    private Client jersey2Client = null;
    private CloudAdapterLoggingService loggingService = null;

    private static final String GET = "GET";
    private static final String DELETE = "DELETE";
    private static final String CONTENT_TYPE = "Content-Type";
    /**
     * Compared ignoring case against the disable.basic.auth property, so "FALSE" or "False" also
     * keeps basic authentication on.
     */
    private static final String FALSE = "false";

    public AdapterRestJersey2Client(Map<String, Object> connectionProperties, CloudAdapterLoggingService loggingService) {
        ClientConfig clientConfig = new ClientConfig();
        // Lets the HttpUrlConnection-based connector send methods such as PATCH that
        // HttpURLConnection does not accept on its own.
        clientConfig.property(HttpUrlConnectorProvider.SET_METHOD_WORKAROUND, true);
        // Buffering serializes the whole entity before sending, so a Content-Length can be sent
        // instead of chunked transfer encoding.
        clientConfig.property(ClientProperties.REQUEST_ENTITY_PROCESSING, RequestEntityProcessing.BUFFERED);
        clientConfig.register(MultiPartFeature.class);
        if(connectionProperties == null) {
            // Substituting an empty map lets every containsKey check below run without a null
            // check.
            connectionProperties = Collections.emptyMap();
        }
        if(connectionProperties.containsKey("connection.timeout")){
            // The value is passed through exactly as stored, with no conversion, so its type must
            // be one Jersey accepts for a timeout.
            clientConfig.property(ClientProperties.CONNECT_TIMEOUT, connectionProperties.get("connection.timeout"));
        }
        if(connectionProperties.containsKey("read.timeout")){
            clientConfig.property(ClientProperties.READ_TIMEOUT, connectionProperties.get("read.timeout"));
        }

        // The configuration is complete before it is handed over, so the timeouts and features set
        // above are part of the client that gets built.
        jersey2Client = RestUtilJersey.getRestClient2(connectionProperties, clientConfig);
        // If username and password supplied in the connection properties, supply to client
        if(connectionProperties.containsKey("username") && connectionProperties.containsKey("password") &&
                (!connectionProperties.containsKey("disable.basic.auth") ||
                (connectionProperties.get("disable.basic.auth") != null && FALSE.equalsIgnoreCase(connectionProperties.get("disable.basic.auth").toString())))) {
            // Basic auth is registered only when username and password are both present and
            // disable.basic.auth is absent or non-null and equal to "false" ignoring case. For
            // example, "true" or a null value disables it. The password must be a String for the
            // cast to succeed, and getBytes uses the platform default charset.
            HttpAuthenticationFeature feature =
                    HttpAuthenticationFeature.basic(connectionProperties.get("username").toString(), ((String)connectionProperties.get("password")).getBytes());
            jersey2Client.register(feature);
        }

        // Falls back to the default logging implementation so later calls can log without checking
        // for null.
        this.loggingService = loggingService != null ? loggingService : new DefaultLoggingServiceImpl();
    }

    /**
     * This method performs a blocking execution of the AdapterRestHttpRequest and returns an AdapterRestHttpResponse.
     * @param request
     * @return
     * @throws ConnectivityServiceException
     */
    @Override
    public AdapterRestHttpResponse execute(AdapterRestHttpRequest request) throws ConnectivityServiceException {
        if(request == null) {
            // The request is rejected before anything is logged, because the log line below calls
            // request.toString().
            throw new IllegalArgumentException("request can not be null");
        }
        loggingService.logDebug("AdapterRestJersey2Client execute invoked with request" + request.toString());
        Response response = null;
        try {
            Invocation.Builder invocationBuilder = getInvocationBuilder(request);
            // perform a blocking execution
            if(GET.equals(request.method())) {
                // GET is sent without an entity; every other method goes through addContent, which
                // may return null, for example for DELETE or when there is no body.
                response = invocationBuilder.method(request.method(), Response.class);
            } else {
                // Asking for a Response means any status, such as 404 or 500, comes back as a
                // response rather than an exception, so only failures in building or sending the
                // request reach the catch below.
                response = invocationBuilder.build(request.method(), addContent(request)).invoke();
            }
        }catch(Exception e) {
            loggingService.log(CloudAdapterLoggingService.Level.ERROR, "Exception occurred while invoking execute in AdapterRestJersey2Client " + e.getMessage());
            throw new ConnectivityServiceException(new ErrorDetail("Exception occurred while executing request " + request.url().toString(), e));
        }
        // The caller owns the wrapped response and must close it to release the connection.
        return new AdapterRestHttpJersey2Response(response);
    }

    private Invocation.Builder getInvocationBuilder(final AdapterRestHttpRequest request) {
        // Path templates must be resolved before the URI is built, and query parameters are added
        // to the same builder, so all three steps must finish before getURI is called.
        UriBuilder uriBuilder = new JerseyUriBuilder().uri(request.url().toString());
        addPathParameters(request, uriBuilder);
        addQueryParameters(request, uriBuilder);
        MultivaluedMap<String, Object> jersey2Headers = addHeaders(request.headers());
        // getURI returns null on failure instead of throwing, so any problem with the address only
        // shows up when the target is created or invoked.
        WebTarget webTarget = jersey2Client.target(getURI(uriBuilder, request.enforceAbsoluteEndpointUri()));
        return webTarget.request().headers(jersey2Headers);
    }

    private MultivaluedMap<String, Object> addHeaders(final Map<String, Object> headers) {
        // A new map is built on each call, so the caller's header map is never changed.
        MultivaluedMap<String, Object> jersey2Headers = new MultivaluedHashMap<>();
        // Copy contents of headers map over to multi-valued map
        if(headers != null && !headers.isEmpty()) {
            headers.forEach((key,val) -> {
                if(val instanceof List)  {
                    // A List value becomes one header value per element; for example, Accept
                    // mapped to ["a","b"] adds two Accept values.
                    final List<?> values = (List<?>)val;
                    values.forEach(value -> {
                        jersey2Headers.add(key, value);
                    });
                } else if(val instanceof String) {
                    jersey2Headers.add(key, val.toString());
                } else {
                    // Other types, including null values, are added as they are and left for
                    // Jersey to convert to text when the request is written.
                    jersey2Headers.add(key, val);
                }
            });
        }
        return jersey2Headers;
    }

    private Entity addContent(final AdapterRestHttpRequest request){
        // Returns null when there is no body or when the method is GET or DELETE, so a body on
        // those methods is dropped.
        Entity entity = null;
        Object body = request.body();
        if (body != null) {
            loggingService.log(CloudAdapterLoggingService.Level.DEBUG, "requestBody " + body);
            MediaType mediaType = null;
            // For a List header only the first element is used; a Content-Type of any other type
            // is ignored, as if it were absent.
            Object contentTypeValue = request.header(CONTENT_TYPE);
            if(contentTypeValue != null) {
                String contentType = null;
                if(contentTypeValue instanceof List) {
                    final List<?> contentTypeValues = (List<?>)contentTypeValue;
                   if(contentTypeValues != null && !contentTypeValues.isEmpty()) {
                       contentType = contentTypeValues.get(0).toString();
                   }
                } else if(contentTypeValue instanceof String) {
                    contentType = (String)contentTypeValue;
                }
                if(contentType != null) {
                    // A malformed value makes MediaType.valueOf throw IllegalArgumentException,
                    // which reaches the caller's catch block and is wrapped there.
                    mediaType = MediaType.valueOf(contentType);
                }
            }
            if (!GET.equals(request.method()) && !DELETE.equals(request.method())) {
                if(mediaType == null) {
                    mediaType = MediaType.WILDCARD_TYPE;
                }
                entity = Entity.entity(body, mediaType);
                loggingService.logDebug("AdapterRestJersey2Client addContent() completed. mediaType = " +  mediaType.toString());
            }
        }
        return entity;
    }

    private void addQueryParameters(final AdapterRestHttpRequest request, UriBuilder uriBuilder) {
        Map<String, Object> queryParams = request.getQueryParams();
        if (queryParams != null && !queryParams.isEmpty()) {
            queryParams.forEach((key,val) -> {
                if(val instanceof List) {
                    // Each list element becomes a repeated parameter, so ids mapped to [1,2]
                    // produces ids=1&ids=2.
                    final List<?> values = (List<?>)val;
                    values.forEach(value -> {
                        uriBuilder.queryParam(key, value);
                    });
                } else if(val instanceof String) {
                    uriBuilder.queryParam(key, val.toString());
                } else {
                    uriBuilder.queryParam(key, val);
                }
            });
        }
    }

    private void addPathParameters(final AdapterRestHttpRequest request, UriBuilder uriBuilder) {
        Map<String, Object> pathParams = request.getPathParams();
        if (pathParams != null && !pathParams.isEmpty() ) {
            // Each name replaces the matching brace placeholder in the URL, so "/users/{id}" with
            // id mapped to 42 becomes "/users/42".
            pathParams.forEach((key, val) -> {
                if(val instanceof List) {
                    final List<?> values = (List<?>)val;
                    values.forEach(value -> {
                        uriBuilder.resolveTemplate(key, value);
                    });
                } else if(val instanceof String) {
                   uriBuilder.resolveTemplate(key, val.toString());
                } else {
                    uriBuilder.resolveTemplate(key, val);
                }

            });
        }
    }

    private URI getURI(UriBuilder uriBuilder, boolean enforce_absolute_endpoint_uri){
        URI uri = null;
        try {
            // convertVersion runs on every target, and only the non-enforced branch applies
            // RestUtilJersey.encode to the result.
            String targetUrl = RestUtilJersey.convertVersion(uriBuilder.toString());
            if(enforce_absolute_endpoint_uri) {
               // When absolute endpoints are enforced, the URL is used without encoding, so it
               // must already be valid for URL and toURI.
               uri = new URL(targetUrl).toURI();
            } else {
                uri = new URL(RestUtilJersey.encode(targetUrl)).toURI();
            }
        } catch (Exception e) {
            // The failure is only logged and null is returned, so the caller continues with a null
            // URI.
            loggingService.logError("Can't invoke "+uriBuilder.toString()+" due to "+e.getLocalizedMessage());
        }
        return uri;
    }

    /**
     * This method performs an asynchronous execution of the AdapterRestHttpRequest and accepts an AdapterRestInvocationCallback which will be notified
     * of when the request completes or on failures so the callback can hand these events as per the implementation.
     * @param request
     * @param invocationCallBack
     * @throws ConnectivityServiceException
     */
    @Override
    public void executeAsync(AdapterRestHttpRequest request, AdapterRestInvocationCallback invocationCallBack)
            throws ConnectivityServiceException {
        if(request == null) {
            throw new IllegalArgumentException("request can not be null");
        }
        // Validation, building and submission run on the calling thread; only the response or
        // failure is delivered later through the callback.
        loggingService.logDebug("AdapterRestJersey2Client executeAsync invoked with request" + request.toString());

        try {
            Invocation.Builder invocationBuilder = getInvocationBuilder(request);
            InvocationCallback<Response> callback = new InvocationCallback<Response>() {
                @Override
                public void completed(Response response) {
                    // Each completed Response is wrapped the same way as in execute before it is
                    // handed to the adapter callback.
                    invocationCallBack.completed(new AdapterRestHttpJersey2Response(response));
                }

                @Override
                public void failed(Throwable throwable) {
                    // Failures after submission, such as connection errors, arrive here rather
                    // than in the catch below.
                    invocationCallBack.failed(throwable);
                }
            };

            // Perform asynchronous invocation
            invocationBuilder.async().method(request.method(), addContent(request), callback);

        }catch(Exception e) {
            // Only exceptions raised while building or submitting the request are caught here and
            // rethrown as ConnectivityServiceException.
            loggingService.log(CloudAdapterLoggingService.Level.ERROR, "Exception occurred while invoking execute in AdapterRestJersey2Client " +  e.getMessage());
            throw new ConnectivityServiceException(new ErrorDetail("Exception occurred while executing request " + request.url().toString(), e));
        }
    }

}
