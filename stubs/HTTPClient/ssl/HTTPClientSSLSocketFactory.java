// Stand-in for outside code: the SSL socket factory of the middleware's HTTP client, which cannot be
// had here. Written from its callers only; the work is handed on to javax.net.ssl.
package HTTPClient.ssl;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509ExtendedKeyManager;
import javax.net.ssl.X509KeyManager;

import HTTPClient.HttpClientConfiguration;

/**
 * Builds SSL socket factories from the settings in {@link HttpClientConfiguration} and the
 * standard javax.net.ssl system properties.
 */
public final class HTTPClientSSLSocketFactory {

    public static final String DEFAULT_PROTOCOL = "TLS";

    private HTTPClientSSLSocketFactory() {
    }

    /**
     * Returns the socket factory of a new SSLContext of the configured protocol (default "TLS").
     * When a trust store type is configured and javax.net.ssl.trustStore names a file, that store
     * (of that type) is trusted; otherwise the JDK's default trust applies. When an identity alias
     * is configured and javax.net.ssl.keyStore names a file, the key of that alias is presented
     * for client authentication.
     *
     * @throws java.security.NoSuchAlgorithmException for an unknown protocol
     */
    public static SSLSocketFactory getInstance() throws GeneralSecurityException, IOException {
        String protocol = HttpClientConfiguration.getSSLCtxAlgorithm();
        if (protocol == null || protocol.trim().isEmpty()) {
            protocol = DEFAULT_PROTOCOL;
        }
        SSLContext context = SSLContext.getInstance(protocol.trim());
        context.init(keyManagers(), trustManagers(), null);
        return context.getSocketFactory();
    }

    private static TrustManager[] trustManagers() throws GeneralSecurityException, IOException {
        String type = HttpClientConfiguration.getJSSETrustStoreType();
        String path = System.getProperty("javax.net.ssl.trustStore");
        if (type == null || type.isEmpty() || path == null || path.isEmpty()) {
            return null;
        }
        KeyStore store = load(type, path, System.getProperty("javax.net.ssl.trustStorePassword"));
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(store);
        return tmf.getTrustManagers();
    }

    private static KeyManager[] keyManagers() throws GeneralSecurityException, IOException {
        String alias = HttpClientConfiguration.getSSLIdentityAlias();
        String path = System.getProperty("javax.net.ssl.keyStore");
        if (alias == null || alias.isEmpty() || path == null || path.isEmpty()) {
            return null;
        }
        String type = System.getProperty("javax.net.ssl.keyStoreType", KeyStore.getDefaultType());
        String password = System.getProperty("javax.net.ssl.keyStorePassword");
        KeyStore store = load(type, path, password);
        if (!store.isKeyEntry(alias)) {
            throw new java.security.KeyStoreException("No key with alias " + alias + " in " + path);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(store, password == null ? new char[0] : password.toCharArray());
        KeyManager[] managers = kmf.getKeyManagers();
        for (int i = 0; i < managers.length; i++) {
            if (managers[i] instanceof X509KeyManager) {
                managers[i] = new AliasKeyManager((X509KeyManager) managers[i], alias);
            }
        }
        return managers;
    }

    private static KeyStore load(String type, String path, String password)
            throws GeneralSecurityException, IOException {
        KeyStore store = KeyStore.getInstance(type);
        try (InputStream in = new FileInputStream(path)) {
            store.load(in, password == null ? null : password.toCharArray());
        }
        return store;
    }

    /** Presents the key of one alias as the client identity. */
    private static final class AliasKeyManager extends X509ExtendedKeyManager {
        private final X509KeyManager delegate;
        private final String alias;

        AliasKeyManager(X509KeyManager delegate, String alias) {
            this.delegate = delegate;
            this.alias = alias;
        }

        @Override
        public String chooseClientAlias(String[] keyType, Principal[] issuers, Socket socket) {
            return alias;
        }

        @Override
        public String chooseEngineClientAlias(String[] keyType, Principal[] issuers, SSLEngine engine) {
            return alias;
        }

        @Override
        public String[] getClientAliases(String keyType, Principal[] issuers) {
            return delegate.getClientAliases(keyType, issuers);
        }

        @Override
        public String[] getServerAliases(String keyType, Principal[] issuers) {
            return delegate.getServerAliases(keyType, issuers);
        }

        @Override
        public String chooseServerAlias(String keyType, Principal[] issuers, Socket socket) {
            return delegate.chooseServerAlias(keyType, issuers, socket);
        }

        @Override
        public X509Certificate[] getCertificateChain(String name) {
            return delegate.getCertificateChain(name);
        }

        @Override
        public PrivateKey getPrivateKey(String name) {
            return delegate.getPrivateKey(name);
        }
    }
}
