/*
 * Supplies the SSL socket factory from the HTTPClient library's HTTPClientSSLSocketFactory for
 * runs outside next-gen mode. Only getFactory does any work: the URL overload returns the same
 * factory for every URL, getSSLContext returns null, and the cleanup methods do nothing.
 */
package oracle.cloud.adapter.common.api.util;

import HTTPClient.ssl.HTTPClientSSLSocketFactory;

import java.io.IOException;
import java.net.URL;
import java.security.AccessController;
import java.security.GeneralSecurityException;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

public class JRFHTTPSSLSocketFactoryDelegate implements SSLSocketFactoryDelegate {
    @Override
    public SSLSocketFactory getFactory() throws GeneralSecurityException, IOException {
        SSLSocketFactory factory = null;
        try {
            // The factory is fetched inside AccessController.doPrivileged, so the lookup runs with
            // this code's own permissions when a security manager is active.
            factory = (SSLSocketFactory) AccessController.doPrivileged(new PrivilegedExceptionAction() {
                public SSLSocketFactory run() throws IOException, GeneralSecurityException {
                    return HTTPClientSSLSocketFactory.getInstance();
                }
            });
        } catch (PrivilegedActionException e) {
            // The checked exception thrown by run is unwrapped and rethrown as its original
            // GeneralSecurityException or IOException type.
            if (e.getException() instanceof GeneralSecurityException) {
                throw (GeneralSecurityException) e.getException();
            } else if (e.getException() instanceof IOException) {
                throw (IOException) e.getException();
            }
        }
        return factory;
    }

    @Override
    public SSLSocketFactory getFactory(URL baseUrl) throws GeneralSecurityException, IOException {
        return  getFactory();
    }

    @Override
    public SSLContext getSSLContext() throws GeneralSecurityException, IOException {
        return null;
    }

    @Override
    public SSLContext getSSLContext(URL baseUrl) throws GeneralSecurityException, IOException {
        return null;
    }

    @Override
    public void cleanupSocketFactory(URL httpsUrl) {

    }

    @Override
    public void cleanupSocketFactory() {

    }
}
