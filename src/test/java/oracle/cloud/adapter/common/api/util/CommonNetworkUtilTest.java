/*
 * Tests how connections are opened directly or through a proxy, how proxy settings fall back
 * between the http and https keys, and how TLS properties reach the shared HTTP client
 * configuration and socket factory delegate. Two loopback servers stand for the target and the
 * proxy; each echoes its label and the request path, so the body shows which one answered. The SSL
 * algorithm, identity alias and utilities class name are static settings. The fields capture them
 * when the test instance is built, and stop() puts them back, clears the proxy exclusion list and
 * resets both delegate settings.
 */
package oracle.cloud.adapter.common.api.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.util.Properties;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import com.sun.net.httpserver.HttpServer;

import HTTPClient.HttpClientConfiguration;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class CommonNetworkUtilTest {

    private HttpServer target;
    private HttpServer proxy;
    private final String algorithm = HttpClientConfiguration.getSSLCtxAlgorithm();
    private final String alias = HttpClientConfiguration.getSSLIdentityAlias();
    private final String utilsClass = CommonUtils.getICSCommonUtilsClass();

    private static HttpServer serve(String answer) throws Exception {
        // Port 0 lets the system pick a free port; callers read it back with
        // getAddress().getPort().
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // A request sent through a proxy carries the full URL, yet getPath still yields
            // /orders, so the target and proxy bodies differ only by their label.
            byte[] body = (answer + " " + exchange.getRequestURI().getPath()).getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    @BeforeEach
    void start() throws Exception {
        target = serve("direct");
        proxy = serve("proxied");
    }

    @AfterEach
    void stop() {
        target.stop(0);
        proxy.stop(0);
        System.clearProperty("http.nonProxyHosts");
        HttpClientConfiguration.setSSLCtxAlgorithm(algorithm);
        HttpClientConfiguration.setSSLIdentityAlias(alias);
        CommonUtils.setICSCommonUtilsClass(utilsClass);
        HTTPSSLSocketFactoryGetter.setDelegateClass((String) null);
        HTTPSSLSocketFactoryGetter.setDelegateClass((SSLSocketFactoryDelegate) null);
    }

    private static String read(URLConnection c) throws Exception {
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    @Test
    void connectsDirectlyOrThroughTheProxyUnlessTheHostIsExcluded() throws Exception {
        URL url = new URL("http://127.0.0.1:" + target.getAddress().getPort() + "/orders");
        URLConnection direct = CommonNetworkUtil.createConnectionWithSunHandler(url);
        assertEquals(CommonNetworkUtil.DEFAULT_URL_CONNECT_TIMEOUT, direct.getConnectTimeout());
        // The read timeout is 300000 ms, five minutes.
        assertEquals(300000, direct.getReadTimeout());
        assertEquals("direct /orders", read(direct));

        Properties props = new Properties();
        props.setProperty(CommonNetworkUtil.USE_PROXY, "true");
        // Only the https host key is set while the URL is http, so the proxy here is found by
        // falling back across schemes.
        props.setProperty(CommonNetworkUtil.HTTPS_PROXY_HOST, "127.0.0.1");
        props.setProperty(CommonNetworkUtil.PROXY_PORT, String.valueOf(proxy.getAddress().getPort()));
        assertEquals("proxied /orders", read(CommonNetworkUtil.createConnectionWithSunHandler(url, props)));

        System.setProperty("http.nonProxyHosts", "localhost|127.0.0.*");
        assertEquals("direct /orders", read(CommonNetworkUtil.createConnectionWithSunHandler(url, props)));
        System.setProperty("http.nonProxyHosts", "*.example.com| |127.0.0.2");
        assertEquals("proxied /orders", read(CommonNetworkUtil.createConnectionWithSunHandler(url, props)));
    }

    @Test
    void proxySettingsFallBackAcrossSchemes() {
        Properties props = new Properties();
        props.setProperty(CommonNetworkUtil.PROXY_HOST, "h");
        props.setProperty(CommonNetworkUtil.HTTPS_PROXY_PORT, "8443");
        assertEquals("h", CommonNetworkUtil.getProxyHost("https://x", props));
        assertEquals("8443", CommonNetworkUtil.getProxyPort("http://x", props));
        assertNull(CommonNetworkUtil.getProxyHost("ftp://x", props));
    }

    @Test
    void tlsSettingsReachTheClientConfiguration() throws Exception {
        Properties props = new Properties();
        props.setProperty("tlsVersion", "TLSv1.2");
        // Upper-case TRUE still enables two-way SSL.
        props.setProperty("enableTwoWaySSL", "TRUE");
        props.setProperty("sslCertificateAlias", "client-key");
        // No request is sent to port 1; only the returned connection type and the static TLS
        // settings are checked.
        URLConnection c = CommonNetworkUtil.createConnection(new URL("https://127.0.0.1:1/"), props);
        assertTrue(c instanceof HttpsURLConnection);
        assertEquals("TLSv1.2", HttpClientConfiguration.getSSLCtxAlgorithm());
        assertEquals("client-key", HttpClientConfiguration.getSSLIdentityAlias());
        assertTrue(HTTPSSLSocketFactoryGetter.getInstance() instanceof JRFHTTPSSLSocketFactoryDelegate);

        props.setProperty("enableTwoWaySSL", "no");
        props.setProperty("sslCertificateAlias", "other");
        CommonNetworkUtil.createConnection(new URL("https://127.0.0.1:1/"), props);
        // With two-way SSL off, the alias from the earlier call is left as it was. An empty
        // property set passed straight to setupCertificateAliasForTwoWaySSL clears it.
        assertEquals("client-key", HttpClientConfiguration.getSSLIdentityAlias());
        CommonUtils.setupCertificateAliasForTwoWaySSL(new Properties());
        assertNull(HttpClientConfiguration.getSSLIdentityAlias());
    }

    /** Stands in for the runtime's utilities class: reports a next-gen setup. */
    public static class NextGen {
        /**
         * Named through setICSCommonUtilsClass; the test relies on this static method reporting
         * true.
         */
        public static Boolean isNextGenSetup() {
            return Boolean.TRUE;
        }
    }

    /** A named delegate, as a next-gen runtime names one. */
    public static class NamedDelegate implements SSLSocketFactoryDelegate {
        public SSLSocketFactory getFactory() throws java.security.GeneralSecurityException {
            return SSLContext.getDefault().getSocketFactory();
        }
        public SSLSocketFactory getFactory(URL url) throws java.security.GeneralSecurityException {
            return getFactory();
        }
        /**
         * Returns null, and cleanupSocketFactory does nothing; the test only checks which delegate
         * type is chosen.
         */
        public SSLContext getSSLContext() {
            return null;
        }
        public void cleanupSocketFactory(URL url) {
        }
    }

    @Test
    void nextGenUsesTheNamedDelegate() {
        CommonUtils.setICSCommonUtilsClass(NextGen.class.getName());
        // Clearing the cached instance first makes getInstance resolve the class name again
        // instead of returning an earlier delegate.
        HTTPSSLSocketFactoryGetter.setDelegateClass((SSLSocketFactoryDelegate) null);
        HTTPSSLSocketFactoryGetter.setDelegateClass("no.such.Delegate");
        // A name that cannot be loaded fails with a RuntimeException instead of falling back.
        assertThrows(RuntimeException.class, HTTPSSLSocketFactoryGetter::getInstance);
        HTTPSSLSocketFactoryGetter.setDelegateClass(NamedDelegate.class.getName());
        SSLSocketFactoryDelegate named = HTTPSSLSocketFactoryGetter.getInstance();
        assertTrue(named instanceof NamedDelegate);
        // Once built, the named delegate is kept and returned on later calls.
        assertSame(named, HTTPSSLSocketFactoryGetter.getInstance());
    }
}
