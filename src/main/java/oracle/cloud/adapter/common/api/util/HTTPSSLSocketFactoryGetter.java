/*
 * Supplies the SSLSocketFactoryDelegate that CommonNetworkUtil uses for HTTPS connections, chosen
 * on first use and cached in a static field. In next-gen mode the delegate class is loaded by name
 * through reflection, and otherwise a JRFHTTPSSLSocketFactoryDelegate is created.
 */
package oracle.cloud.adapter.common.api.util;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.logging.Logger;

public class HTTPSSLSocketFactoryGetter {
    private static SSLSocketFactoryDelegate delegate = null;
    private static final Logger logger = Logger.getLogger(HTTPSSLSocketFactoryGetter.class.getCanonicalName());
    private static String delegateClassName;

    /**
     * Later calls return the cached delegate even if the mode or the class name has changed since.
     */
    public static SSLSocketFactoryDelegate getInstance() {
        if (delegate == null) {
            if (CommonUtils.isNextGen()) {
                delegate = getMicroServicesBasedSSLFactoryDelegate();
            } else {
                delegate = getJRFBasedSSLFactoryDelegate();
            }
        }
        return delegate;
    }

    @SuppressWarnings({"unchecked"})
    private static SSLSocketFactoryDelegate getMicroServicesBasedSSLFactoryDelegate() {
        logger.fine("HTTPSSLSocketFactoryGetter - getting microservice based delegate");
        try {
            // The class needs a no-argument constructor, which is made accessible so non-public
            // ones work, and any reflection failure becomes a RuntimeException naming the class.
            Class clazz = Class.forName(getDelegateClass());
            Constructor declaredConstructor = clazz.getDeclaredConstructor(new Class[0]);
            declaredConstructor.setAccessible(true);
            return (SSLSocketFactoryDelegate) declaredConstructor.newInstance();
        } catch (ClassNotFoundException | NoSuchMethodException | InvocationTargetException | InstantiationException | IllegalAccessException e) {
            throw new RuntimeException("Fail to instantiate class: " + getDelegateClass(), e);
        }

    }

    private static SSLSocketFactoryDelegate getJRFBasedSSLFactoryDelegate() {
        return new JRFHTTPSSLSocketFactoryDelegate();
    }

    private static String getDelegateClass() {
       if (delegateClassName != null) {
        return delegateClassName;
       }
        return "oracle.cloud.adapter.httpclient.sockets.MicroSrvcsHTTPSSLSocketFactoryDelegate";
    }

    /**
     * This only affects a delegate not yet created, so it must run before the first getInstance.
     */
    public static void setDelegateClass(String className){
        delegateClassName =  className;
    }

    /**
     * Replaces the cached delegate directly and bypasses mode selection.
     */
    public static void setDelegateClass(SSLSocketFactoryDelegate dummyDelegate){
        delegate =  dummyDelegate;
    }

}
