// Stand-in for outside code: the process-wide settings of the middleware's HTTP client, which cannot
// be had here. Written from its callers only; HTTPClient.ssl.HTTPClientSSLSocketFactory reads them.
package HTTPClient;

/** Static TLS settings kept for the SSL socket factory. */
public final class HttpClientConfiguration {

    private static volatile String sslCtxAlgorithm;
    private static volatile String sslIdentityAlias;
    private static volatile String jsseTrustStoreType;

    private HttpClientConfiguration() {
    }

    /** The SSLContext protocol, e.g. "TLSv1.2"; null or empty means the default ("TLS"). */
    public static void setSSLCtxAlgorithm(String algorithm) {
        sslCtxAlgorithm = algorithm;
    }

    public static String getSSLCtxAlgorithm() {
        return sslCtxAlgorithm;
    }

    /** Alias of the key in the key store to present for two-way SSL; null clears it. */
    public static void setSSLIdentityAlias(String alias) {
        sslIdentityAlias = alias;
    }

    public static String getSSLIdentityAlias() {
        return sslIdentityAlias;
    }

    /** Type of the trust store named by javax.net.ssl.trustStore, e.g. "JKS" or "PKCS12". */
    public static void setJSSETrustStoreType(String type) {
        jsseTrustStoreType = type;
    }

    public static String getJSSETrustStoreType() {
        return jsseTrustStoreType;
    }
}
