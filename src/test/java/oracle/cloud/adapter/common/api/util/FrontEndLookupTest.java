/*
 * Checks how the front-end host, port and base URL are found. They come from a domain runtime
 * MBean server reached through JNDI when one is present, and otherwise from fallbacks driven by
 * system properties. The constructor saves the three properties the tests touch and restore() puts
 * them back; JUnit builds a new instance per test method, so each test gets its own snapshot. The
 * second test installs a JNDI factory and an in-memory MBean server that mimic the lookup chain of
 * a WebLogic domain runtime.
 */
package oracle.cloud.adapter.common.api.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import javax.management.Attribute;
import javax.management.AttributeList;
import javax.management.DynamicMBean;
import javax.management.MBeanInfo;
import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.ObjectName;
import javax.naming.Context;
import javax.naming.NameNotFoundException;
import javax.naming.spi.InitialContextFactory;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class FrontEndLookupTest {

    private static final String[] PROPS = { "force.externalCompute", "cloud.sdk.frontend.url", Context.INITIAL_CONTEXT_FACTORY };
    private final Map<String, String> saved = new HashMap<>();

    FrontEndLookupTest() {
        for (String p : PROPS) {
            saved.put(p, System.getProperty(p));
        }
    }

    @AfterEach
    void restore() {
        saved.forEach((k, v) -> {
            if (v == null) {
                System.clearProperty(k);
            } else {
                System.setProperty(k, v);
            }
        });
    }

    @Test
    void withoutAServerTheLookupsFallBack() throws Exception {
        assertNull(CommonUtils.getUrlFromServerPlatformSupport(true, false));
        assertNull(CommonUtils.getUrlFromServerPlatformSupport(false, true));
        assertNull(FrontEndURLMbeanHelper.getFrontendHost());
        // Without a server, the port lookup yields 0 and the host and URLs are null.
        assertEquals(0, FrontEndURLMbeanHelper.getFrontendPort(true));
        assertNull(CommonUtils.getURLFromClusterMBean(false));

        System.setProperty("force.externalCompute", "true");
        String host = InetAddress.getLocalHost().getCanonicalHostName();
        // In external compute mode the fallback uses the local canonical host name, with port 7001
        // for http and 443 for https.
        assertEquals("http://" + host + ":7001/", CommonUtils.getURLFromClusterMBean(false));
        assertEquals("https://" + host + ":443/", CommonUtils.getURLFromClusterMBean(true));

        System.setProperty("cloud.sdk.frontend.url", "http://localhost:8089");
        // The front-end URL property is returned with a trailing slash added.
        assertEquals("http://localhost:8089/", CommonUtils.getBaseURLs(true));
    }

    /** A JNDI context whose only binding is the domain runtime MBean server under the second name. */
    public static class DomainRuntimeContextFactory implements InitialContextFactory {
        /**
         * Static because JNDI builds the factory from its class name, so the test hands it the
         * server through this field.
         */
        static MBeanServer server;

        @Override
        public Context getInitialContext(Hashtable<?, ?> environment) {
            // A dynamic proxy answers every Context method. A lookup of the domain runtime name
            // returns the server, other lookups throw NameNotFoundException, and all other calls
            // return null.
            return (Context)Proxy.newProxyInstance(Context.class.getClassLoader(), new Class<?>[] { Context.class },
                (proxy, method, args) -> {
                    if (method.getName().equals("lookup") && "java:comp/jmx/domainRuntime".equals(args[0])) {
                        return server;
                    }
                    if (method.getName().equals("lookup")) {
                        throw new NameNotFoundException(String.valueOf(args[0]));
                    }
                    return null;
                });
        }
    }

    /**
     * A minimal MBean whose attributes come from the map. Registration needs a non-null MBeanInfo,
     * so getMBeanInfo builds one, while the write and invoke operations do nothing.
     */
    private static DynamicMBean bean(Map<String, Object> attributes) {
        return new DynamicMBean() {
            public Object getAttribute(String name) {
                return attributes.get(name);
            }

            public void setAttribute(Attribute attribute) {
            }

            public AttributeList getAttributes(String[] names) {
                return new AttributeList();
            }

            public AttributeList setAttributes(AttributeList list) {
                return list;
            }

            public Object invoke(String action, Object[] params, String[] signature) {
                return null;
            }

            public MBeanInfo getMBeanInfo() {
                return new MBeanInfo(getClass().getName(), "", null, null, null, null);
            }
        };
    }

    @Test
    void internalComputeReadsTheFirstClusterOfTheDomainRuntime() throws Exception {
        MBeanServer server = MBeanServerFactory.newMBeanServer();
        ObjectName domain = new ObjectName("test:Name=domain");
        ObjectName c1 = new ObjectName("test:Name=c1");
        // The chain runs from DomainRuntimeService to its DomainConfiguration, then to the
        // domain's Clusters array, then to the first cluster's front-end attributes.
        server.registerMBean(bean(Map.of("DomainConfiguration", domain)), new ObjectName(
            "com.bea:Name=DomainRuntimeService,Type=weblogic.management.mbeanservers.domainruntime.DomainRuntimeServiceMBean"));
        // c2 is never registered, so the expected values show that only the first cluster is read.
        server.registerMBean(bean(Map.of("Clusters", new ObjectName[] { c1, new ObjectName("test:Name=c2") })), domain);
        server.registerMBean(bean(Map.of("FrontendHost", "front.local", "FrontendHTTPPort", 8080, "FrontendHTTPSPort", 8443)), c1);
        DomainRuntimeContextFactory.server = server;
        // Setting this property makes new InitialContext calls use the factory above.
        System.setProperty(Context.INITIAL_CONTEXT_FACTORY, DomainRuntimeContextFactory.class.getName());

        assertEquals("front.local", FrontEndURLMbeanHelper.getFrontendHost());
        assertEquals(8443, FrontEndURLMbeanHelper.getFrontendPort(true));
        assertEquals("http://front.local:8080/", CommonUtils.getURLFromClusterMBean(false));
        assertEquals("https://front.local:8443/", CommonUtils.getURLFromClusterMBean(true));
    }
}
