/*
 * Exercises the adapter deployment manager, each deployment's class loader, adapter URLs,
 * CloudAdapterRegistry and CloudAdapterLocator against jars built in memory. Every jar carries the
 * Adapter-Id manifest attribute, the compiled Greeter class and a greeting resource. A class
 * loaded from a deployment can therefore be told from the test's own copy by its loader and by
 * what it returns. The registry is reached through static methods, so restore undeploys every
 * version and unregisters the adapter after each test to leave the next one starting clean.
 */
package oracle.cloud.adapter.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Supplier;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import oracle.cloud.adapter.common.deployment.AdapterArtifactDeploymentManager;
import oracle.cloud.adapter.common.deployment.AdapterDeploymentManagerFactory;
import oracle.cloud.connectivity.services.AdapterDeployment;
import oracle.cloud.connectivity.services.ConnectivityServiceException;

/** Jobs 5-7: adapter deployment, its class loading and adapter: resources, the registry and locator. */
class AdapterDeploymentTest {

    /**
     * Single adapter id for all test jars; the tests also look it up as "TestAdapter" and in upper
     * case, checking that lookups ignore case.
     */
    private static final String ID = "testadapter";

    /** Deployed inside the test jars: says the jar's greeting and which instance of its class it is. */
    public static class Greeter implements Supplier<String>, Runnable {
        /**
         * Static fields belong to one loaded copy of a class, so each class loader that defines
         * Greeter has its own counter. A number of 1 after a redeploy therefore shows that a fresh
         * copy was loaded.
         */
        private static int made;
        private final int number = ++made;

        @Override
        public String get() {
            // Reads through its own class's loader, so a copy defined by a deployment returns that
            // jar's greeting rather than anything on the test class path.
            try (InputStream in = getClass().getClassLoader().getResourceAsStream("conf/greeting.txt")) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8) + number;
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }

        /**
         * Deliberately empty; it makes Greeter implement Runnable so the proxy test can check
         * which extra interfaces are kept.
         */
        @Override
        public void run() {
        }
    }

    private final AdapterArtifactDeploymentManager manager;

    AdapterDeploymentTest() throws ConnectivityServiceException {
        manager = new AdapterDeploymentManagerFactory().createCloudAdapterDeploymentManager();
    }

    @AfterEach
    void restore() throws Exception {
        // Undeploys each remaining version by its version string before unregistering, so no
        // deployment survives into the next test.
        for (AdapterDeployment d : manager.getDeployedArtifacts(ID)) {
            manager.undeployArtifact(ID, d.getVersion().toString());
        }
        CloudAdapterRegistry.unregisterAdapter(ID);
    }

    /**
     * Builds a deployable jar entirely in memory. It writes a manifest with Adapter-Id, then
     * copies Greeter's class file from the test class path, then adds conf/greeting.txt holding
     * the given greeting.
     */
    static byte[] jar(String adapterId, String greeting) throws IOException {
        Manifest mf = new Manifest();
        mf.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
        mf.getMainAttributes().putValue("Adapter-Id", adapterId);
        // The nested class name keeps its dollar sign:
        // "oracle.cloud.adapter.common.AdapterDeploymentTest$Greeter" becomes
        // "oracle/cloud/adapter/common/AdapterDeploymentTest$Greeter.class".
        String cls = Greeter.class.getName().replace('.', '/') + ".class";
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (JarOutputStream out = new JarOutputStream(bytes, mf);
             InputStream in = Greeter.class.getClassLoader().getResourceAsStream(cls)) {
            out.putNextEntry(new JarEntry(cls));
            in.transferTo(out);
            out.putNextEntry(new JarEntry("conf/greeting.txt"));
            out.write(greeting.getBytes(StandardCharsets.UTF_8));
        }
        return bytes.toByteArray();
    }

    /**
     * Opens the URL through its protocol handler and reads the whole content as UTF-8.
     */
    private static String read(URL url) throws IOException {
        try (InputStream in = url.openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    void deploysListsFindsAndUndeploys() throws Exception {
        AdapterDeployment first = manager.deployArtifact(jar(ID, "hello"), "1.0", false);
        AdapterDeployment second = manager.deployArtifact(jar(ID, "bonjour"), "2.0.0.1", false);
        assertEquals(ID, first.getAdapterID());
        // Deployments are listed newest version first, and the mixed-case id still finds them.
        assertEquals(List.of(second, first), manager.getDeployedArtifacts("TestAdapter"));
        assertSame(second, manager.getActiveDeployment(ID));
        // Looking up "1.0.0" finds the deployment made as "1.0", so versions are matched
        // numerically with missing components counted as 0.
        assertSame(first, manager.getDeployedArtifact(ID, "1.0.0"));
        assertTrue(second.getLastModified() > first.getLastModified());

        // Undeploy returns the removed deployment, and the newer version stays active.
        assertSame(first, manager.undeployArtifact(ID, "1.0"));
        assertSame(second, manager.getActiveDeployment(ID));
        assertNull(manager.getDeployedArtifact(ID, "1.0"));
    }

    @Test
    void deploymentLoaderLoadsChildFirstAndServesAdapterUrls() throws Exception {
        // A null version is accepted.
        AdapterDeployment deployment = manager.deployArtifact(jar(ID, "hello"), null, false);
        ClassLoader loader = deployment.getDeploymentClassloader();
        // Child-first loading: the deployment loader defines Greeter itself even though its parent
        // could load it, so the class differs from the test's Greeter.class.
        Class<?> c = loader.loadClass(Greeter.class.getName());
        assertSame(loader, c.getClassLoader());
        assertNotSame(Greeter.class, c);
        // java.lang classes still come from the parent, so String is the same class on both sides.
        assertSame(String.class, loader.loadClass("java.lang.String"));
        assertThrows(ClassNotFoundException.class, () -> loader.loadClass("no.such.Clazz"));

        URL url = loader.getResource("conf/greeting.txt");
        // getResource answers with an adapter URL whose host is the adapter id, not a jar or file
        // URL.
        assertEquals("adapter://" + ID + "/conf/greeting.txt", url.toString());
        assertThrows(FileNotFoundException.class, () -> read(url)); // not registered yet
        // Checked straight after the failed read; from here on the same URL reads the jar's
        // greeting.
        assertTrue(CloudAdapterRegistry.isRegistered(ID));
        assertEquals("hello", read(url));
        // The loader returns a URL even for a resource absent from the jar; the failure only
        // appears on reading, as FileNotFoundException from the connection.
        assertThrows(FileNotFoundException.class, () -> read(loader.getResource("conf/missing.txt")));

        // Resources missing from the jar still resolve through the parent class path, both for
        // plain files and for class files.
        for (String onClassPath : new String[] {"schemas/ws-addressing.xsd", "org/apache/commons/lang/StringUtils.class"}) {
            try (InputStream in = loader.getResourceAsStream(onClassPath)) {
                assertTrue(in.readAllBytes().length > 0, onClassPath);
            }
        }
        // When neither the jar nor the parent has the resource, the stream is null rather than an
        // exception.
        assertNull(loader.getResourceAsStream("no/such/resource.txt"));
    }

    @Test
    void locatorLoadsFromTheDeploymentAndProxyFollowsNewerDeployment() throws Exception {
        // Relies on restore having unregistered the adapter after earlier tests.
        assertFalse(CloudAdapterRegistry.isRegistered(ID));
        manager.deployArtifact(jar(ID, "hello"), "1.0", false);
        assertTrue(CloudAdapterRegistry.isRegistered(ID.toUpperCase()));
        CloudAdapterInfo info = CloudAdapterRegistry.getRegisteredAdapter(ID);
        // A deployed adapter has its own class loader, so it is not a system adapter.
        assertFalse(info.isSystemCloudAdapter());

        Class<?> located = CloudAdapterLocator.locateClass(ID, Greeter.class.getName());
        assertSame(info.getClassLoader(), located.getClassLoader());
        assertThrows(ClassNotFoundException.class, () -> CloudAdapterLocator.locateClass(ID, "no.such.Clazz"));

        @SuppressWarnings("unchecked")
        Supplier<String> greeter = CloudAdapterLocator.getDynamicInstance(Supplier.class, ID, Greeter.class.getName());
        // The suffix is 1 because this is the first Greeter created in the deployment's loader;
        // the repeated call shows that the same delegate is reused.
        assertEquals("hello1", greeter.get());
        assertEquals("hello1", greeter.get());

        manager.deployArtifact(jar(ID, "bonjour"), "2.0", false);
        // After version 2.0 is deployed, the existing proxy answers from the new jar, and the
        // counter restarting at 1 shows that a new loader defined a new Greeter class.
        assertEquals("bonjour1", greeter.get());
        assertEquals("bonjour1", greeter.get()); // reloaded once only
        assertTrue(CloudAdapterRegistry.getRegisteredAdapter(ID).getLastModified() > info.getLastModified());
        // unregisterAdapter returns the info it removed, which is the current registration.
        assertSame(CloudAdapterRegistry.getRegisteredAdapter(ID), CloudAdapterRegistry.unregisterAdapter(ID));
        assertNull(CloudAdapterRegistry.getRegisteredAdapter(ID));
    }

    @Test
    void locatorGivesPlainInstancesAndConditionalInterfaces() throws Exception {
        // For an adapter id that is not registered, the result is a plain ArrayList from the
        // normal class path, not a proxy.
        Object plain = CloudAdapterLocator.getDynamicInstance(List.class, "noadapter", ArrayList.class.getName());
        assertEquals(ArrayList.class, plain.getClass());
        // The five-argument form with no creator fails for an unregistered adapter, even though
        // Greeter is on the test class path.
        assertThrows(ClassNotFoundException.class, () -> CloudAdapterLocator.getDynamicInstance(Supplier.class,
            "noadapter", Greeter.class.getName(), null, null));

        manager.deployArtifact(jar(ID, "hello"), "1.0", false);
        @SuppressWarnings("rawtypes")
        CloudAdapterLocator.ProxyDelegateCreator<Supplier> creator = new CloudAdapterLocator.ProxyDelegateCreator<Supplier>() {
            @Override
            @SuppressWarnings("unchecked")
            public <T> T createDelegate() throws Exception {
                return (T) CloudAdapterLocator.locateClass(ID, Greeter.class.getName()).newInstance();
            }
        };
        @SuppressWarnings("unchecked")
        Supplier<String> proxy = CloudAdapterLocator.getDynamicInstance(Supplier.class, ID,
            Greeter.class.getName(), creator, new Class[] {Runnable.class, Callable.class});
        assertTrue(proxy.get().startsWith("hello"));
        assertTrue(proxy instanceof Runnable);
        assertFalse(proxy instanceof Callable);
        // An unregistered id counts as a system adapter; a deployed one does not.
        assertTrue(CloudAdapterLocator.isSystemAdapter("noadapter"));
        assertFalse(CloudAdapterLocator.isSystemAdapter(ID));
    }
}
