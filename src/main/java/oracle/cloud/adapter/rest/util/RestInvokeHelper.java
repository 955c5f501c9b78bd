/*
 * Static helpers that send GET, POST, PUT and DELETE requests through the adapter REST client.
 * Each public overload fills its missing arguments with null and delegates to one private method
 * per HTTP verb. That method builds an AdapterRestHttpRequest from the URL and verb, sets an
 * accept header from the media type (always for GET, only when one is given for POST and PUT),
 * adds caller headers and query parameters, and copies any connection Properties into a plain map.
 * executeRequest then gets a client for that map from the one static factory and executes the
 * request on it.
 */
package oracle.cloud.adapter.rest.util;

import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.MultivaluedMap;

import oracle.cloud.adapter.rest.client.AdapterRestHttpClient;
import oracle.cloud.adapter.rest.client.AdapterRestHttpClientFactory;
import oracle.cloud.adapter.rest.client.AdapterRestHttpRequest;
import oracle.cloud.adapter.rest.client.AdapterRestHttpRequest.Builder;
import oracle.cloud.adapter.rest.client.AdapterRestHttpResponse;
import oracle.cloud.connectivity.services.ConnectivityServiceException;

public class RestInvokeHelper {
	private static final String ACCEPT = "accept";
	/**
	 * Created once when the class loads and shared by every request; executeRequest is the only
	 * code that uses it.
	 */
	private static final AdapterRestHttpClientFactory adapterRestClientFactory = new AdapterRestHttpClientFactory();

	/**
	 * Makes one header call per key and hands the builder that key's whole value list as a single
	 * object, so a key with values [a, b] arrives as one list, not as two separate header calls.
	 */
	private static void addHeaders(Builder requestBuilder, MultivaluedMap<String, Object> headerMap) {
		Iterator<String> keys = headerMap.keySet().iterator();
		while(keys.hasNext()) {
			String key = keys.next();
			requestBuilder.header(key, headerMap.get(key));
		}		
	}
	
	/**
	 * Same pattern as addHeaders: one queryParam call per key, carrying that key's full value
	 * list.
	 */
	private static void addQueryParams(Builder requestBuilder, MultivaluedMap<String, Object> queryParameters) {
		Iterator<String> keys = queryParameters.keySet().iterator();
		while(keys.hasNext()) {
			String key = keys.next();
			requestBuilder.queryParam(key, queryParameters.get(key));
		}
	}
	
    private static AdapterRestHttpResponse invokeGet(URL targetURL, MultivaluedMap<String, Object> requestHeaderMap,
			MediaType acceptMediaType, Properties connProperties, MultivaluedMap<String, Object> queryParameters) throws ConnectivityServiceException {
    	// acceptMediaType is dereferenced with no null check, so every GET overload must pass a
    	// non-null media type or this throws NullPointerException.
    	Builder requestBuilder = new AdapterRestHttpRequest.Builder().url(targetURL).header(ACCEPT, acceptMediaType.toString()).get();
		if(requestHeaderMap != null && !requestHeaderMap.isEmpty()) {
			addHeaders(requestBuilder, requestHeaderMap);
		}
		if(queryParameters != null) {
			addQueryParams(requestBuilder, queryParameters);
		}
		AdapterRestHttpRequest request = requestBuilder.build();
		Map<String,Object> connPropertiesMap = null;
		if(connProperties != null) {
			// Properties is a Hashtable of Object to Object, so the raw Map cast lets the copy
			// constructor build a Map of String to Object. Only entries stored directly in the
			// Properties are copied, not its defaults. A null connProperties leaves the map null
			// for executeRequest.
			connPropertiesMap = new HashMap<>((Map)connProperties);
		}
		return executeRequest(request, connPropertiesMap);	
	}
	
	/**
	 * Header-only GET with no connection properties and no query parameters.
	 */
	public static AdapterRestHttpResponse invokeGet(URL targetURL, MultivaluedMap<String, Object> requestHeaderMap,
			MediaType acceptMediaType) throws ConnectivityServiceException {
		return invokeGet(targetURL, requestHeaderMap, acceptMediaType, null, null);		
	}
	
	public static AdapterRestHttpResponse invokeGet(URL targetURL, MultivaluedMap<String, Object> requestHeaderMap,
			MultivaluedMap<String , Object> queryParameters, MediaType acceptMediaType) throws ConnectivityServiceException {
		return invokeGet(targetURL, requestHeaderMap, acceptMediaType, null, queryParameters);		
	}
	
	/**
	 * GET whose client is configured from connProperties; it sends only the accept header.
	 */
	public static AdapterRestHttpResponse invokeGet(URL targetURL, MediaType acceptMediaType, Properties connProperties) throws ConnectivityServiceException {
		return invokeGet(targetURL, null, acceptMediaType, connProperties, null);		
	}
	
	/**
	 * A byte[] argument selects this overload over the Object one at compile time. Both end in the
	 * same private method, so the request is built the same way either way.
	 */
	public static AdapterRestHttpResponse invokePostRequest(URL targetURL, byte[] payload, MultivaluedMap<String, Object> requestHeaderMap)	throws ConnectivityServiceException {
		return invokePostRequest(targetURL, payload, requestHeaderMap, null, null, null);
	}
	
	public static AdapterRestHttpResponse invokePostRequest(URL targetURL, Object payload, MultivaluedMap<String, Object> requestHeaderMap,
            MediaType acceptMediaType) throws ConnectivityServiceException {
		return invokePostRequest(targetURL, payload, requestHeaderMap, acceptMediaType, null, null);
	}
	
	public static AdapterRestHttpResponse invokePostRequest(URL targetURL, Object payload, MultivaluedMap<String, Object> requestHeaderMap)
          throws ConnectivityServiceException {
		return invokePostRequest(targetURL, payload, requestHeaderMap, null, null, null);
	}

	private static AdapterRestHttpResponse invokePostRequest(URL targetURL, Object payload, MultivaluedMap<String, Object> requestHeaderMap, MediaType acceptMediaType, Properties connProperties,
			MultivaluedMap<String, Object> queryParameters) throws ConnectivityServiceException {
		// Unlike GET, the accept header is optional here. Caller headers are added after it, so
		// the builder decides how a caller-supplied accept header combines with this one.
		Builder requestBuilder = new AdapterRestHttpRequest.Builder().url(targetURL).post(payload);
		if(acceptMediaType != null) {
			requestBuilder.header(ACCEPT, acceptMediaType.toString());
		}
		if(requestHeaderMap != null) {
			addHeaders(requestBuilder, requestHeaderMap);
		}
		if(queryParameters != null) {
			addQueryParams(requestBuilder, queryParameters);
		}
		AdapterRestHttpRequest request = requestBuilder.build();
		Map<String,Object> connPropertiesMap = null;
		if(connProperties != null) {
			connPropertiesMap = new HashMap<>((Map)connProperties);
		}
		return executeRequest(request, connPropertiesMap);
	}
	
	public static AdapterRestHttpResponse invokePutRequest(URL targetURL, byte[] payload, MultivaluedMap<String, Object> requestHeaderMap)
			throws ConnectivityServiceException {
		return invokePutRequest(targetURL, payload, requestHeaderMap, null, null, null);
	}
	
	public static AdapterRestHttpResponse invokePutRequest(URL targetURL, Object payload, MultivaluedMap<String, Object> requestHeaderMap,
            MediaType acceptMediaType) throws ConnectivityServiceException {
		return invokePutRequest(targetURL, payload, requestHeaderMap, acceptMediaType, null, null);
	}

	public static AdapterRestHttpResponse invokePutRequest(URL targetURL, Object payload, MultivaluedMap<String, Object> requestHeaderMap)
          throws ConnectivityServiceException {
		return invokePutRequest(targetURL, payload, requestHeaderMap, null, null, null);
	}
	
	private static AdapterRestHttpResponse invokePutRequest(URL targetURL, Object payload, MultivaluedMap<String, Object> requestHeaderMap, 
			MediaType acceptMediaType, Properties connProperties, MultivaluedMap<String, Object> queryParameters) throws ConnectivityServiceException {
		// Follows the POST path step for step; only the builder's put verb differs.
		Builder requestBuilder = new AdapterRestHttpRequest.Builder().url(targetURL).put(payload);
		if(acceptMediaType != null) {
			requestBuilder.header(ACCEPT, acceptMediaType.toString());
		}
		if(requestHeaderMap != null) {
			addHeaders(requestBuilder, requestHeaderMap);
		}
		if(queryParameters != null) {
			addQueryParams(requestBuilder, queryParameters);
		}
		AdapterRestHttpRequest request = requestBuilder.build();
		Map<String,Object> connPropertiesMap = null;
		if(connProperties != null) {
			connPropertiesMap = new HashMap<>((Map)connProperties);
		}
		return executeRequest(request, connPropertiesMap);
	}
	 
	/**
	 * Gets a client for this connection map from the shared factory and returns whatever that
	 * client's execute returns. A ConnectivityServiceException from either step propagates to the
	 * caller.
	 */
	protected static AdapterRestHttpResponse executeRequest(AdapterRestHttpRequest request, Map<String,Object> connPropertiesMap) throws ConnectivityServiceException {
		AdapterRestHttpClient client = adapterRestClientFactory.getAdapterRestHttpClient(connPropertiesMap, null);
		return client.execute(request);
    }
	 
	public static AdapterRestHttpResponse invokeDeleteRequest(URL targetURL, MultivaluedMap<String, Object> requestHeaderMap)
			throws ConnectivityServiceException {
		return invokeDeleteRequest(targetURL, requestHeaderMap, null, null);
	}
	
	private static AdapterRestHttpResponse invokeDeleteRequest(URL targetURL, MultivaluedMap<String, Object> requestHeaderMap, Properties connProperties,
			MultivaluedMap<String, Object> queryParameters) throws ConnectivityServiceException {
		// DELETE has no body and no accept header; only caller headers and query parameters are
		// added.
		Builder requestBuilder = new AdapterRestHttpRequest.Builder().url(targetURL).delete();
		if(requestHeaderMap != null) {
			addHeaders(requestBuilder, requestHeaderMap);
		}
		if(queryParameters != null) {
			addQueryParams(requestBuilder, queryParameters);
		}
		AdapterRestHttpRequest request = requestBuilder.build();
		Map<String,Object> connPropertiesMap = null;
		if(connProperties != null) {
			connPropertiesMap = new HashMap<>((Map)connProperties);
		}
		return executeRequest(request, connPropertiesMap);		
	}

}
