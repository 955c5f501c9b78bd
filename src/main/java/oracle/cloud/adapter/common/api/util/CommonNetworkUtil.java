/*
 * Opens URL connections set up with proxy, TLS and timeout values taken from JVM system properties
 * and environment variables. updateConnectionProperties copies the proxy system properties into a
 * Properties object. createConnection then either forces a direct connection for hosts listed in
 * http.nonProxyHosts or lets setupProxy build an HTTP proxy from those properties. HTTPS
 * connections also get a socket factory from HTTPSSLSocketFactoryGetter. The SYSTEM_* fields are
 * shared state that initProperties refreshes, and the non-proxy check reads whatever they held at
 * the last refresh.
 */
package oracle.cloud.adapter.common.api.util;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

public class CommonNetworkUtil {

    /**
     * Copies of the proxy system properties, null when a property is unset, refreshed at class
     * load and on every updateConnectionProperties call.
     */
    public static String SYSTEM_HTTP_PROXY_HOST = null, SYSTEM_HTTP_PROXY_PORT = null, SYSTEM_HTTPS_PROXY_HOST = null, SYSTEM_HTTPS_PROXY_PORT = null, SYSTEM_NON_PROXY_HOSTS = null;
    public static String USE_PROXY = "useProxy";
    public static String PROXY_HOST = "proxyHost";
    public static String PROXY_PORT = "proxyPort";
    public static String HTTPS_PROXY_HOST = "httpsProxyHost";
    public static String HTTPS_PROXY_PORT = "httpsProxyPort";
    public static String DEFAULT_HTTP_PROXY_PORT = "80";
    public static String DEFAULT_HTTPS_PROXY_PORT = "443";

    /**
     * 300 * 1000 ms is 300000 ms, five minutes, which is the fallback when no valid environment
     * override exists.
     */
    private static final int URL_CONNECT_TIMEOUT_DEFAULT_VALUE = 300 * 1000;
    private static final int URL_READ_TIMEOUT_DEFAULT_VALUE = 300 * 1000;
    /**
     * These are environment variables, read with System.getenv, that override the timeouts in
     * milliseconds.
     */
    private static final String URL_CONNECT_TIMEOUT_PROPERTY = "URL_CONNECT_TIMEOUT";
    private static final String URL_READ_TIMEOUT_PROPERTY = "URL_READ_TIMEOUT";

    /**
     * Fixed at class load, so changing the environment later has no effect in this JVM.
     */
    public final static int DEFAULT_URL_CONNECT_TIMEOUT;
    public final static int DEFAULT_URL_READ_TIMEOUT;


    static {
        CommonNetworkUtil.initProperties();
        DEFAULT_URL_CONNECT_TIMEOUT = getIntegerEnv(URL_CONNECT_TIMEOUT_PROPERTY, URL_CONNECT_TIMEOUT_DEFAULT_VALUE);
        DEFAULT_URL_READ_TIMEOUT = getIntegerEnv(URL_READ_TIMEOUT_PROPERTY, URL_READ_TIMEOUT_DEFAULT_VALUE);

    }


    public static URLConnection createConnectionWithSunHandler(URL url) throws IOException {
        return createConnection(getUrlWithHandler(url));
    }

    public static URLConnection createConnectionWithSunHandler(URL url, Properties props) throws IOException {
        if (props == null) {
            return createConnectionWithSunHandler(url);
        }
        // System proxy values overwrite the caller's values for the same keys, so a set
        // http.proxyHost replaces a caller-supplied proxyHost.
        updateConnectionProperties(props);
        return createConnection(getUrlWithHandler(url), props);
    }

    /**
     * Unless CommonUtils.isNextGen() is true, http and https URLs are rebuilt with the JDK's own
     * sun.net.www protocol handlers, which bypasses any handler lookup. https is tested first
     * because https URLs also start with http.
     */
    private static URL getUrlWithHandler(URL url) throws MalformedURLException {
        if(CommonUtils.isNextGen()){
            return url;
        }
        if (url.toString().startsWith("https")) {
            url = new URL(url.getProtocol(), url.getHost(), url.getPort(), url.getFile(),
                    new sun.net.www.protocol.https.Handler());
        } else if (url.toString().startsWith("http")) {
            url = new URL(url.getProtocol(), url.getHost(), url.getPort(), url.getFile(),
                    new sun.net.www.protocol.http.Handler());
        }
        return url;
    }

    public static URLConnection createConnection(URL url) throws IOException {
        Properties props = new Properties();
        CommonNetworkUtil.updateConnectionProperties(props);
        return createConnection(url, props);
    }

    public static URLConnection createConnection(URL url, Properties connectionProperties) throws IOException {
        String host = url.getHost();
        Proxy proxy = null;
        URLConnection connection = null;
        // Hosts matching http.nonProxyHosts always connect directly, even when proxy properties
        // are set.
        if (isNonProxyHost(host, parseDontProxy()))
            proxy = Proxy.NO_PROXY;
        else {
            proxy = setupProxy(url, connectionProperties);
        }
        // A null proxy calls openConnection() without arguments, which leaves the choice of proxy
        // to the JVM's defaults.
        connection = (proxy != null) ? url.openConnection(proxy) : url.openConnection();

        String urlStr = url.toExternalForm();
        // The prefix test also covers https, and other schemes get neither the TLS setup nor the
        // timeouts.
        if (urlStr.startsWith("http")) {
            if (connection instanceof HttpsURLConnection) {
                try {
                    CommonUtils.setupTlsProtocolVersion(connectionProperties);
                    CommonUtils.setupCertificateAliasForTwoWaySSL(connectionProperties);
                    ((HttpsURLConnection) connection).setSSLSocketFactory(getSslSocketFactory(url));
                } catch (GeneralSecurityException e) {
                    // A security failure is only printed, and the connection is still returned
                    // without the custom socket factory.
                    e.printStackTrace();
                }
            }
            connection.setConnectTimeout(DEFAULT_URL_CONNECT_TIMEOUT);
            connection.setReadTimeout(DEFAULT_URL_READ_TIMEOUT);
        }

        return connection;
    }

    private static SSLSocketFactory getSslSocketFactory(URL url) throws GeneralSecurityException, IOException {
        return HTTPSSLSocketFactoryGetter.getInstance().getFactory(url);
    }

    /**
     * Returns true once any trimmed entry's pattern matches the whole host, and entries that yield
     * a null pattern are skipped.
     */
    private static boolean isNonProxyHost(String host, List<String> noProxyHosts) {
        String nph = null;
        Pattern pat = null;
        Matcher mat = null;
        for (int i = 0; noProxyHosts != null && i < noProxyHosts.size(); i++) {
            nph = noProxyHosts.get(i).trim();
            pat = createPattern(nph);
            if (pat != null) {
                mat = pat.matcher(host);
                if (mat.matches())
                    return true;
            }
        }
        return false;
    }

    /**
     * Builds a regex from one nonProxyHosts entry: dots are escaped, each * becomes a non-greedy
     * .*?, and | splits alternatives into groups. For example, *.example.com becomes
     * (.*?\.example\.com), which matches api.example.com but not example.com. Empty input, or a
     * pattern that fails to compile, gives null.
     */
    private static Pattern createPattern(String nonProxyHost) {
        if (nonProxyHost == null || nonProxyHost.equals(""))
            return (null);
        nonProxyHost = nonProxyHost.replaceAll("\\.", "\\\\."); // '.' --> '\.'
        nonProxyHost = nonProxyHost.replaceAll("\\*", ".*?");   // '*' --> '.*?' (nongreedy)
        nonProxyHost = "(" + nonProxyHost.replaceAll("\\|", ")|(") + ")";
        try {
            return (Pattern.compile(nonProxyHost));
        } catch (Exception e) {
            return (null);
        }
    }

    /**
     * Null, meaning no explicit proxy, results when the properties are null, useProxy is not true,
     * or no proxy host exists for the URL's scheme.
     */
    private static Proxy setupProxy(URL url, Properties connectionProperties) {
        if (connectionProperties == null) {
            return null;
        }
        String useProxy = connectionProperties.getProperty(USE_PROXY);
        if (useProxy == null || Boolean.parseBoolean(useProxy) == false) {
            return null;
        }
        String host = CommonNetworkUtil.getProxyHost(url.toExternalForm(), connectionProperties);
        if (host == null) {
            return null;
        }

        // A missing port defaults to 443 for https URLs and 80 otherwise, and a non-numeric port
        // makes Integer.parseInt throw NumberFormatException.
        String port = CommonNetworkUtil.getProxyPort(url.toExternalForm(), connectionProperties);
        if (port == null) {
            port = url.toExternalForm().startsWith("https") ? DEFAULT_HTTPS_PROXY_PORT : DEFAULT_HTTP_PROXY_PORT;
        }
        return new Proxy(Proxy.Type.HTTP, new InetSocketAddress(host, Integer.parseInt(port)));

    }

    /**
     * https URLs prefer httpsProxyHost and fall back to proxyHost, http URLs use the reverse
     * order, and other schemes get null. getProxyPort follows the same order for ports.
     */
    public static String getProxyHost(String hostURL, Properties connectionProperties) {
        String proxyHost = null;
        if (hostURL.startsWith("https")) {
            proxyHost = connectionProperties.getProperty(HTTPS_PROXY_HOST);
            proxyHost = ((proxyHost == null) ? connectionProperties.getProperty(PROXY_HOST) : proxyHost);
        } else if (hostURL.startsWith("http")) {
            proxyHost = connectionProperties.getProperty(PROXY_HOST);
            proxyHost = ((proxyHost == null) ? connectionProperties.getProperty(HTTPS_PROXY_HOST) : proxyHost);
        }
        return proxyHost;
    }

    public static String getProxyPort(String hostURL, Properties connectionProperties) {
        String proxyPort = null;
        if (hostURL.startsWith("https")) {
            proxyPort = connectionProperties.getProperty(HTTPS_PROXY_PORT);
            proxyPort = ((proxyPort == null) ? connectionProperties.getProperty(PROXY_PORT) : proxyPort);
        } else if (hostURL.startsWith("http")) {
            proxyPort = connectionProperties.getProperty(PROXY_PORT);
            proxyPort = ((proxyPort == null) ? connectionProperties.getProperty(HTTPS_PROXY_PORT) : proxyPort);
        }
        return proxyPort;
    }

    /**
     * Keys are only set, never removed, so existing values stay when the matching system property
     * is unset, and either proxy host switches useProxy on.
     */
    public static void updateConnectionProperties(Properties properties) {
        initProperties();
        if (SYSTEM_HTTP_PROXY_HOST != null || SYSTEM_HTTPS_PROXY_HOST != null)
            properties.setProperty(USE_PROXY, "true");
        //if httpproxyhost != null --> then set http properties
        if (SYSTEM_HTTP_PROXY_HOST != null) {
            properties.setProperty(PROXY_HOST, SYSTEM_HTTP_PROXY_HOST);
            properties.setProperty(PROXY_PORT, ((SYSTEM_HTTP_PROXY_PORT != null) ? SYSTEM_HTTP_PROXY_PORT : DEFAULT_HTTP_PROXY_PORT));
        }
        if (SYSTEM_HTTPS_PROXY_HOST != null) {
            properties.setProperty(HTTPS_PROXY_HOST, SYSTEM_HTTPS_PROXY_HOST);
            properties.setProperty(HTTPS_PROXY_PORT, ((SYSTEM_HTTPS_PROXY_PORT != null) ? SYSTEM_HTTPS_PROXY_PORT : DEFAULT_HTTPS_PROXY_PORT));
        }
    }

    private static void initProperties() {
        SYSTEM_HTTP_PROXY_HOST = System.getProperty("http.proxyHost");
        SYSTEM_HTTP_PROXY_PORT = System.getProperty("http.proxyPort");
        SYSTEM_HTTPS_PROXY_HOST = System.getProperty("https.proxyHost");
        SYSTEM_HTTPS_PROXY_PORT = System.getProperty("https.proxyPort");
        SYSTEM_NON_PROXY_HOSTS = System.getProperty("http.nonProxyHosts");
    }

    /**
     * Any failure, such as a non-integer value, yields the default, so URL_READ_TIMEOUT=abc gives
     * 300000.
     */
    private static int getIntegerEnv(String propertyName, int defaultValue) {
        int value;

        try {
            value =  null != System.getenv(propertyName) ? Integer.parseInt(System.getenv(propertyName)) : defaultValue;
        } catch (Throwable t) {
            value = defaultValue;
        }

        return value;
    }

    /**
     * Splits http.nonProxyHosts on | and drops blank entries, so 'localhost| *.internal | ' yields
     * [localhost, *.internal], and an unset or blank property yields an empty list.
     */
    private static List<String> parseDontProxy() {
        List<String> excludeList = new ArrayList<String>();
        if (SYSTEM_NON_PROXY_HOSTS == null || SYSTEM_NON_PROXY_HOSTS.trim().equals(""))
            return excludeList;
        String host = null, exHosts = SYSTEM_NON_PROXY_HOSTS;

        List<String> hosts = Arrays.asList(exHosts.split("\\|"));
        if (hosts != null && hosts.size() > 0) {
            Iterator itr = hosts.iterator();
            while (itr.hasNext()) {
                host = (String) itr.next();
                if (host != null && host.trim().length() > 0)
                    excludeList.add(host.trim());
            }
        }
        return excludeList;
    }
}
