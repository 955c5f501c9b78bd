/*
 * Supplies SSL socket factories and contexts, either default or for a given base URL, and releases
 * per-URL factories through cleanupSocketFactory.
 */
package oracle.cloud.adapter.common.api.util;

import java.io.IOException;
import java.net.URL;
import java.security.GeneralSecurityException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

public interface SSLSocketFactoryDelegate {
	public SSLSocketFactory getFactory() throws GeneralSecurityException, IOException;
	public SSLSocketFactory getFactory(URL baseUrl) throws GeneralSecurityException, IOException;
	public SSLContext getSSLContext() throws GeneralSecurityException, IOException;
	/**
	 * By default there is no per-URL context, so this returns null, and the no-argument cleanup
	 * does nothing.
	 */
	default SSLContext getSSLContext(URL baseUrl) throws GeneralSecurityException, IOException {
		return null;
	}
	public void cleanupSocketFactory(URL baseUrl);
	default void cleanupSocketFactory() {
		
	}
}
