/*
 * Builds JAX-RS clients on Jersey and rewrites flow REST URLs. The getRestClient2 overloads put
 * the optional SSL context and hostname verifier from the connection properties on a
 * ClientBuilder. They route every HTTP connection through
 * CommonNetworkUtil.createConnectionWithSunHandler, passing those same properties. convertVersion
 * changes the version segment of a matching flow URL, and encode re-encodes a URL's path. encode
 * first decodes the URL and then rebuilds it with URLBuilder, so the other parts of the URL keep
 * their original text.
 */
package oracle.cloud.adapter.common.api.util;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.ws.rs.client.Client;
import javax.ws.rs.client.ClientBuilder;

import org.glassfish.jersey.client.ClientConfig;
import org.glassfish.jersey.client.HttpUrlConnectorProvider;
import org.glassfish.jersey.client.RequestEntityProcessing;
import org.glassfish.jersey.media.multipart.MultiPartFeature;

public class RestUtilJersey {

  private static Logger logger = Logger.getLogger("oracle.soa.adapter.cloud");

  private static final Pattern OIC_URI_PATTERN =
                          Pattern.compile("([Hh][Tt][Tt][Pp][Ss]?:\\/\\/.*?\\/ic\\/api\\/integration\\/v1\\/flows\\/rest)\\/(.*?)\\/(.*?)\\/(.*)", Pattern.DOTALL);


  /**
   * A null config falls back to the one-argument overload, which builds a default config and calls
   * back here with it, so the two calls do not loop. The values under "ssl.context" and
   * "host.name.vertifier" must be an SSLContext and a HostnameVerifier, or the casts throw
   * ClassCastException.
   */
  public static Client getRestClient2(final Properties connectionProperties, ClientConfig config) {
    if (config == null) {
      return getRestClient2(connectionProperties);
    }
    ClientBuilder clientBuilder = ClientBuilder.newBuilder();
    if (connectionProperties.containsKey("ssl.context")) {
      clientBuilder.sslContext((SSLContext) connectionProperties.get("ssl.context"));
    }
    if (connectionProperties.containsKey("host.name.vertifier")) {
      clientBuilder.hostnameVerifier((HostnameVerifier) connectionProperties.get("host.name.vertifier"));
    }
    // The factory closes over this same Properties object, so connections opened later see any
    // changes made to it after the client is built. The returned connection must be an
    // HttpURLConnection for the cast to hold.
    config.connectorProvider(new HttpUrlConnectorProvider().connectionFactory(new HttpUrlConnectorProvider.ConnectionFactory() {
        @Override
        public HttpURLConnection getConnection(URL url) throws IOException {
          return (HttpURLConnection) CommonNetworkUtil.createConnectionWithSunHandler(url, connectionProperties);
        }
      }));
    return clientBuilder.withConfig(config).build();
  }

  public static Client getRestClient2(final Properties connectionProperties) {
    ClientConfig config = new ClientConfig();
    // The method workaround lets the HttpURLConnection connector send methods that class does not
    // accept directly, such as PATCH. Buffered entity processing sends a Content-Length instead of
    // chunking, and the multipart feature enables form-data bodies.
    config.property(HttpUrlConnectorProvider.SET_METHOD_WORKAROUND, true);
    config.property("jersey.config.client.request.entity.processing", RequestEntityProcessing.BUFFERED);
    config.register(MultiPartFeature.class);
    return getRestClient2(connectionProperties, config);
  }

  /**
   * Copies the map into a Properties object. Properties is a Hashtable, so a null key or value in
   * the map makes putAll throw.
   */
  public static Client getRestClient2(Map<String, Object> connectionProperties) {
    Properties props = new Properties();
    props.putAll(connectionProperties);
    return getRestClient2(props);
  }

  /**
   * Works the same way as the Properties overload. The connection factory captures the copy, so
   * changes made to the map after the call do not reach the connections, while the SSL entries are
   * read from the map itself.
   */
  public static Client getRestClient2(final Map<String, Object> connectionProperties, ClientConfig config) {
    final Properties props = new Properties();
    props.putAll(connectionProperties);
    if (config == null) {
      return getRestClient2(props);
    }
    ClientBuilder clientBuilder = ClientBuilder.newBuilder();
    if (connectionProperties.containsKey("ssl.context")) {
      clientBuilder.sslContext((SSLContext) connectionProperties.get("ssl.context"));
    }
    if (connectionProperties.containsKey("host.name.vertifier")) {
      clientBuilder.hostnameVerifier((HostnameVerifier) connectionProperties.get("host.name.vertifier"));
    }
    config.connectorProvider(new HttpUrlConnectorProvider().connectionFactory(new HttpUrlConnectorProvider.ConnectionFactory() {
        @Override
        public HttpURLConnection getConnection(URL url) throws IOException {
          return (HttpURLConnection) CommonNetworkUtil.createConnectionWithSunHandler(url, props);
        }
      }));
    return clientBuilder.withConfig(config).build();
  }


  /**
   * Converts an ICS style flow version (starting with "v") in an OIC flow REST URL
   * to the OIC format. Returns the URL unchanged if it does not match or conversion fails.
   * @param targetUrl the flow REST URL
   * @return the converted URL
   */
  public static String convertVersion(String targetUrl) {
    String origUrl = targetUrl;
    try {
      Matcher m = OIC_URI_PATTERN.matcher(targetUrl);
      boolean found = m.find();
      StringBuilder sb = null;
      // The URL is rebuilt only when it matches and its version segment starts with "v". In every
      // other case the input is returned unchanged.
      if (found) {
        logger.log(Level.INFO, "An OIC style URL pattern is detected " + targetUrl);
        String version = m.group(3);
        if (version.startsWith("v")) {
          logger.log(Level.INFO, "ICS style URL version detected in OIC. Updating the context root version to OIC format");
          version = CommonUtils.getFormattedFlowVersion(version);
          sb = new StringBuilder();
          sb.append(m.group(1)).append("/").append(m.group(2)).append("/").append(version).append("/").append(m.group(4));
          targetUrl = sb.toString();
          logger.log(Level.INFO, "Updated targetURL from  " + origUrl + " to " + targetUrl);
        }
      }
    } catch (Exception e) {
      logger.log(Level.WARNING, "Could not convert IC URL", e);
      // Any failure, including a null input reaching the matcher, is logged and the original
      // string is returned.
      targetUrl = origUrl;
    }
    return targetUrl;
  }

  /**
   * Convenience method to URL-encode the path of a URL
   */
  public static String encode(String arg) {
    String decoded = null;
    URL url;
    URL decodedUrl;
    String path = "";
    try {
      // A '+' in a path is a plus, not a form-encoded space, so it is kept through the decoding.
      decoded = RestUtilJersey.decode(arg.replace("+", "%2B"));
      decodedUrl = new URL(decoded);
      // The original URL supplies protocol, host, port, query and ref to URLBuilder, so only the
      // path is re-encoded.
      url = new URL(arg);
      // Validates the decoded URL components
      new URI(decodedUrl.getProtocol(), decodedUrl.getUserInfo(), decodedUrl.getHost(), decodedUrl.getPort(), decodedUrl.getPath(),
                        decodedUrl.getQuery(), decodedUrl.getRef());
      // A URI with only a path quotes characters that are illegal in a path, and toASCIIString
      // also escapes non-ASCII ones. For example, "/a b+c" becomes "/a%20b+c", because '+' is
      // legal in a path.
      URI asciiUri = new URI(null, null, null, -1, decodedUrl.getPath(), null, null);
      path = asciiUri.toASCIIString();
    } catch (Exception e) {
      e.printStackTrace();
      //If encoding fails, just return the original URL as is.
      return arg;
    }
    // An empty path makes URLBuilder fall back to the original URL's path.
    RestUtilJersey.URLBuilder urlBuilder = new RestUtilJersey.URLBuilder(url);
    urlBuilder.setPath(path);
    try {
      return urlBuilder.build().toString();
    } catch (MalformedURLException e) {
      e.printStackTrace();
      //If building the URL fails, just return the original URL as is.
      return arg;
    }

  }

  /**
   * Convenience method to decode a URL-encoded String
   */
  public static String decode(String arg) {
    try {
      // Form decoding also turns '+' into a space, which is why encode protects '+' beforehand.
      return URLDecoder.decode(arg, "UTF-8");
    } catch (Exception e) {
      e.printStackTrace();
      //If decoding fails, just return the original URL as is.
      return arg;
    }
  }

  /**
   * Overrides parts of a base URL. A null or blank string, or a port of -1, means "unset", and an
   * unset part is taken from the base URL when build runs.
   */
  public static class URLBuilder {
    private URL baseUrl;
    private String protocol;
    private String host;
    private int port = -1;
    private String path;
    private String ref;
    private String query;
    /**
     * build appends to this shared buffer and also writes the resolved values back into the
     * fields.
     */
    final StringBuilder s = new StringBuilder();

    public URLBuilder(URL url) {
      baseUrl = url;
    }

    public RestUtilJersey.URLBuilder setProtocol(String protocol) {
      this.protocol = protocol;
      return this;
    }

    public RestUtilJersey.URLBuilder setHost(String host) {
      this.host = host;
      return this;
    }

    public RestUtilJersey.URLBuilder setPort(int port) {
      this.port = port;
      return this;
    }

    public RestUtilJersey.URLBuilder setPath(String path) {
      this.path = path;
      return this;
    }

    public RestUtilJersey.URLBuilder setRef(String ref) {
      this.ref = ref;
      return this;
    }

    public RestUtilJersey.URLBuilder setQuery(String query) {
      this.query = query;
      return this;
    }

    private boolean isNull(final String s) {
      return s == null || s.trim().length() == 0;
    }

    public URL build() throws MalformedURLException {
      protocol = isNull(protocol) ? baseUrl.getProtocol() : protocol;
      s.append(protocol);
      s.append("://");

      host = isNull(host) ? baseUrl.getHost() : host;
      s.append(host);

      if (port != -1) {
        s.append(":").append(port);
      } else if (baseUrl.getPort() != -1) {
        port = baseUrl.getPort();
        s.append(":").append(port);
      }

      path = isNull(path) ? baseUrl.getPath() : path;
      if (path != null) {
        if (path.length() > 0 && !path.startsWith("/")) {
          s.append("/");
        }
      }
      s.append(path);

      query = isNull(query) ? baseUrl.getQuery() : query;
      if (query != null) {
        s.append("?").append(query);
      }

      ref = isNull(ref) ? baseUrl.getRef() : ref;
      if (ref != null) {
        if (!ref.startsWith("#")) {
          s.append("#");
        }
        s.append(ref);
      }
      URL url = new URL(s.toString());
      return url;
    }
  }

}
