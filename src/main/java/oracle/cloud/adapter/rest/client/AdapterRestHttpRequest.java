/*
 * Immutable REST request assembled in two steps. The Builder collects method, URL, headers, query
 * and path parameters, body and the absolute-URI flag in mutable, insertion-ordered maps. build()
 * passes the builder to the private constructor, which copies each map into a new LinkedHashMap
 * and wraps it as unmodifiable. Later changes to the builder therefore never reach a request
 * already built, and one builder can produce several requests. Callers only read the result
 * through the accessors.
 */
package oracle.cloud.adapter.rest.client;

import java.net.URL;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An outbound REST request: method, URL, headers, query and path parameters and body. A header or
 * parameter value may be a List, which the client sends as repeated values. Built with
 * {@link Builder}.
 */
public class AdapterRestHttpRequest
{

  private final String method;
  private final URL url;
  private final Map<String, Object> headers;
  private final Map<String, Object> queryParams;
  private final Map<String, Object> pathParams;
  private final Object body;
  private final boolean enforceAbsoluteEndpointUri;

  private AdapterRestHttpRequest(Builder builder)
  {
    this.method = builder.method;
    this.url = builder.url;
    // The copy keeps insertion order and detaches the request from the builder's map; the wrapper
    // makes any put throw UnsupportedOperationException. Values such as Lists are shared, not
    // copied.
    this.headers = Collections.unmodifiableMap(new LinkedHashMap<String, Object>(builder.headers));
    this.queryParams = Collections.unmodifiableMap(new LinkedHashMap<String, Object>(builder.queryParams));
    this.pathParams = Collections.unmodifiableMap(new LinkedHashMap<String, Object>(builder.pathParams));
    this.body = builder.body;
    this.enforceAbsoluteEndpointUri = builder.enforceAbsoluteEndpointUri;
  }

  public String method()
  {
    return method;
  }

  public URL url()
  {
    return url;
  }

  public Map<String, Object> headers()
  {
    return headers;
  }

  /**
   * Returns null both for an absent header and for one stored with a null value; the plain map
   * lookup is case-sensitive.
   */
  public Object header(String name)
  {
    return headers.get(name);
  }

  public Object body()
  {
    return body;
  }

  public Map<String, Object> getQueryParams()
  {
    return queryParams;
  }

  public Map<String, Object> getPathParams()
  {
    return pathParams;
  }

  public boolean enforceAbsoluteEndpointUri()
  {
    return enforceAbsoluteEndpointUri;
  }

  @Override
  public String toString()
  {
    return "AdapterRestHttpRequest{method=" + method + ", url=" + url + ", headers=" + headers +
      ", queryParams=" + queryParams + ", pathParams=" + pathParams + "}";
  }

  public static class Builder
  {

    /**
     * GET stays the verb unless post, put or delete is called.
     */
    private String method = "GET";
    private URL url;
    private final Map<String, Object> headers = new LinkedHashMap<String, Object>();
    private final Map<String, Object> queryParams = new LinkedHashMap<String, Object>();
    private final Map<String, Object> pathParams = new LinkedHashMap<String, Object>();
    private Object body;
    private boolean enforceAbsoluteEndpointUri;

    public Builder url(URL url)
    {
      this.url = url;
      return this;
    }

    public Builder header(String name, Object value)
    {
      // Calling again with the same name replaces the earlier value; to send a header several
      // times, pass a List as the single value.
      headers.put(name, value);
      return this;
    }

    public Builder queryParam(String name, Object value)
    {
      queryParams.put(name, value);
      return this;
    }

    public Builder pathParam(String name, Object value)
    {
      pathParams.put(name, value);
      return this;
    }

    public Builder enforceAbsoluteEndpointUri(boolean enforce)
    {
      this.enforceAbsoluteEndpointUri = enforce;
      return this;
    }

    public Builder get()
    {
      return method("GET", null);
    }

    public Builder post(Object body)
    {
      return method("POST", body);
    }

    public Builder put(Object body)
    {
      return method("PUT", body);
    }

    public Builder delete()
    {
      return method("DELETE", null);
    }

    /**
     * Setting the verb always sets the body too, so get() and delete() clear a body left by an
     * earlier post() or put(). For example, post(x).get() builds a GET with a null body.
     */
    private Builder method(String method, Object body)
    {
      this.method = method;
      this.body = body;
      return this;
    }

    public AdapterRestHttpRequest build()
    {
      // Each call copies the builder's current state. Building, adding a header and then building
      // again gives two requests, and only the second has that header.
      return new AdapterRestHttpRequest(this);
    }
  }
}
