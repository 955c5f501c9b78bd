package oracle.cloud.adapter.common;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import oracle.cloud.adapter.common.deployment.AdapterArtifactDeploymentManager;
import oracle.cloud.adapter.common.deployment.AdapterDeploymentManagerFactory;
import oracle.cloud.connectivity.services.AdapterDeployment;

/**
 * This class provides functions to locate and instantiate classes within a cloud adapter.
 */
public class CloudAdapterLocator {

    private static Logger logger = Logger.getLogger("oracle.soa.adapter.cloud");

    /**
     * Returns true if this adapter is not registered and hence is not a cloud adapter.
     * @param adapter The plugid for the adapter.
     * @return true if this adapter is not registered and hence is not a cloud adapter.
     */
    public static boolean isSystemAdapter(String adapter) {
        // isRegistered may look up and register a deployed adapter as a side effect. So a deployed
        // but unregistered adapter still counts as a cloud adapter.
        return !CloudAdapterRegistry.isRegistered(adapter);
    }

    /**
     * Locates the class with the given name in the adapter. If the adapter is registered
     * for this environment then a prior registration is not necessary.
     * If a prior registration is needed the it must have been done through this class.
     * @param adapter - This must be the unique adapter pluginid.
     * @param className - The fully qualified name of the class to be located.
     * @return The requested class defined within the adapter, or null if the adapter could not be found.
     * @throws ClassNotFoundException If the class name could not be found.
     */
    public static Class locateClass(String adapter, String className) throws ClassNotFoundException {
        // Resolution order: first the registered adapter's class loader, then the thread context
        // class loader. After a ClassNotFoundException, a freshly registered deployment is tried.
        ClassLoader cl = null;
        if (adapter != null) {
            cl = CloudAdapterRegistry.getAdapterClassLoader(adapter);
        }
        if (cl == null) {
            cl = Thread.currentThread().getContextClassLoader();
        }
        Class c = null;
        try {
            c = Class.forName(className, true, cl);
        } catch (ClassNotFoundException cnf) {
            // Could be a dynamic connection. We will need to register the adapter that uses dynamic classloading and then
            // load the class over the dynamic classloader for this adapter.
            CloudAdapterInfo ci = CloudAdapterRegistry.findAndRegisterDeployedAdapter(adapter);
            // With no deployment found, null is returned. If the deployment's loader also lacks
            // the class, the second ClassNotFoundException propagates.
            if (ci != null) {
                cl = ci.getClassLoader();
                c = Class.forName(className, true, cl);
            }
        }
        return c;
    }

    /**
     * Returns null whenever the adapter is registered or deployed, which tells the caller to build
     * a proxy instead. Otherwise it instantiates the class through the context class loader via
     * its no-arg constructor.
     */
    private static <T> T getSystemClassInstance(String adapter, String className)
            throws ClassNotFoundException, IllegalAccessException, InstantiationException {
        T instance = null;
        if (adapter == null || !CloudAdapterRegistry.isRegistered(adapter)) {
            logger.info("Cannot find adapter " + adapter + " in adapter registry. Using System classloader to locate class " + className);
            Class cls = locateClass(null, className);
            if (cls != null) {
                instance = (T)cls.newInstance();
            }
        }
        return instance;
    }


    /**
     * Invocation handler that forwards calls to a delegate loaded from an adapter. For adapters
     * with their own class loader, it reloads the delegate when the registry or the active
     * deployment is newer than the last load.
     */
    private static class LocatorProxy<T> implements InvocationHandler {
        private volatile CloudAdapterInfo cloudAdapterInfo;
        private volatile Object delegate;
        private String className;
        private ProxyDelegateCreator<T> delegateCreator;
        private boolean isDynamic;
        private volatile long lastModified;

        public LocatorProxy(String adapter, String className)
                throws ClassNotFoundException, InstantiationException, IllegalAccessException {
            this(adapter,className, null);
        }

        public LocatorProxy(String adapter, String className, ProxyDelegateCreator<T> delegateCreator)
                throws ClassNotFoundException, InstantiationException, IllegalAccessException {
            this.className = className;
            // Falls back to a deployment lookup so an adapter need not be registered in advance.
            // With neither, construction fails.
            cloudAdapterInfo = CloudAdapterRegistry.getRegisteredAdapter(adapter);
            if (cloudAdapterInfo == null) {
                cloudAdapterInfo = CloudAdapterRegistry.findAndRegisterDeployedAdapter(adapter);
                if (cloudAdapterInfo == null) {
                    throw new ClassNotFoundException("Unable to find class " + className + " since the adapter " +
                            adapter + " was not found. Please ensure that this adapter is registered.");
                }
            }
            // The timestamp is captured before loading, so later updates are compared against the
            // version this delegate came from.
            lastModified = cloudAdapterInfo.getLastModified();
            this.delegateCreator = delegateCreator;
            logger.info("Found registered adapter " + adapter + " in registry.");
            try {
                loadDelegate(adapter, className, delegateCreator);
            } catch (Exception e) {
                // Any loading problem, including one from the creator, surfaces as
                // ClassNotFoundException with the cause kept.
                throw new ClassNotFoundException(e.getMessage(), e);
            }
            // Only adapters with their own class loader are checked for updates on each call.
            isDynamic = cloudAdapterInfo.getClassLoader() != null;
        }

        private void loadDelegate(String adapter, String className, ProxyDelegateCreator<T> creator) throws Exception {
            // The class is resolved even when a creator supplies the delegate, so a class that
            // cannot be found still fails here.
            Class delegateClass = locateClass(adapter, className);
            if (creator != null) {
                delegate = creator.createDelegate();
            } else {
                if (delegateClass == null) {
                    throw new ClassNotFoundException("Unable to find class " + className + " for the adapter " +
                            adapter + ". Please ensure the class is available within the adapter deployment.");
                }
                // Without a creator the class needs an accessible no-arg constructor.
                delegate = delegateClass.newInstance();
            }
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            if (isDynamic) {
                updateDelegateIfRequired();
            }
            try {
                return method.invoke(delegate, args);
            } catch (InvocationTargetException e) {
                // Unwraps the reflective wrapper so callers see the delegate's own exception.
                throw e.getCause();
            }
        }

        private void updateDelegateIfRequired() throws Exception {
            //check for the registry updates
            CloudAdapterInfo newInfo = CloudAdapterRegistry.getRegisteredAdapter(cloudAdapterInfo.getPluginID());
            // An unregistered or system adapter keeps the current delegate.
            if (newInfo == null || newInfo.isSystemCloudAdapter()) {
                //the adapter is unregistered or a system adapter. Simply return by using the existing delegate.
                return;
            }
            boolean needsUpdate = false;
            needsUpdate = newInfo.getLastModified() > lastModified;
            if (needsUpdate) {
                //The adapter in the registry is more recent. Reload the delegate.
                loadDelegate(newInfo.getPluginID(), className, delegateCreator);
                lastModified = newInfo.getLastModified();
            } else {
                // Check for deployment updates.
                AdapterDeploymentManagerFactory deploymentFactory = new AdapterDeploymentManagerFactory();
                AdapterArtifactDeploymentManager depManager = deploymentFactory.createCloudAdapterDeploymentManager();
                AdapterDeployment deployment = depManager.getActiveDeployment(cloudAdapterInfo.getPluginID());
                if (deployment != null) {
                    needsUpdate = deployment.getLastModified() > lastModified;
                }
                if (needsUpdate) {
                    // Register the new deployment.
                    cloudAdapterInfo = CloudAdapterRegistry.registerDeployment(deployment);
                    // Reload the delegate.
                    loadDelegate(newInfo.getPluginID(), className, delegateCreator);
                    lastModified = cloudAdapterInfo.getLastModified();
                }
            }
        }

        public Object getDelegate() {
            return delegate;
        }
    }

    /**
     * Represents a class that creates the delegate which is invoked by a dynamic proxy.
     * Used to compute the delegate in a custom fashion.
     */
    public static interface ProxyDelegateCreator<T> {
        public <T>T createDelegate() throws Exception;
    }

    /**
     * Returns an instance of the class with the given name from the given adapter.
     * The adapter must have been registered before - and if it is then a dynamic context
     * is returned. Otherwise a System context is returned.
     *
     * @param instanceType The interface type that the instance should be type-casted to.
     *
     *
     * @param adapter - The name of the adapter containing the class to load
     * @param className - The name of the class to load.
     * @return
     * @throws ClassNotFoundException
     * @throws IllegalAccessException
     * @throws InstantiationException
     */
    public static <T>T getDynamicInstance(Class<T>instanceType, String adapter, String className)
            throws ClassNotFoundException, IllegalAccessException, InstantiationException {
        // Adapters that are neither registered nor deployed get a plain instance. All others get a
        // proxy that can follow adapter updates.
        T instance = null;
        //Initialize only if class is to be loaded from system classloader, eg. plugids other than cloud.
        instance = CloudAdapterLocator.getSystemClassInstance(adapter, className);
        if (instance == null) {
            LocatorProxy<T> handler = new LocatorProxy<T>(adapter, className);
            // instanceType must be an interface, as required by java.lang.reflect.Proxy.
            instance = (T)Proxy.newProxyInstance(instanceType.getClassLoader(), new Class[]{instanceType}, handler);
        }
        return instance;
    }

    /**
     * Returns a proxy for the class with the given name from the given adapter.
     * The adapter must have been registered before or be deployed.
     *
     * @param delegateCreator - The object to be used to create the delegate (implementation)
     *  that will be invoked by the proxy.
     * @param conditionalInterfaces The interfaces (typically marker interfaces from extensions)
     *      that will be implemented based on the implementation of the delegates and the delegate creator.
     * @param instanceType The interface type that the delegate is implementing, eg. the extension interface.
     * @param adapter - The adapter name that this proxy is dependent on.
     * @param className - The class name of the implementation.
     * @return The Proxy that implements the given instance but which delegates all calls to the delegate itself.
     * @throws ClassNotFoundException
     * @throws IllegalAccessException
     * @throws InstantiationException
     */
    public static <T>T getDynamicInstance(Class<T> instanceType, String adapter, String className,
                                                   ProxyDelegateCreator<T> delegateCreator, Class[] conditionalInterfaces)
            throws ClassNotFoundException, IllegalAccessException, InstantiationException {

        //Create the proxy implementation.
        LocatorProxy<T> handler = new LocatorProxy<T>(adapter, className, delegateCreator);
        // The delegate created at construction decides which conditional interfaces the proxy
        // exposes. That set is fixed once the proxy exists.
        Object handlerDelegate = handler.getDelegate();

        List<Class> interfaceList = new ArrayList<Class>();
        //add the implementation class inteface as the parent to be proxied.
        interfaceList.add(instanceType);

        //If there are additional capabilities as marker interfaces that need
        // to be supported then add them to the interface list.
        if (conditionalInterfaces != null && conditionalInterfaces.length> 0) {
            for (Class intf : conditionalInterfaces) {
                // Added only when the delegate really implements the marker interface, so
                // instanceof checks on the proxy match the delegate.
                if (intf.isAssignableFrom(handlerDelegate.getClass())) {
                    interfaceList.add(intf);
                }
            }
        }
        //Now create the proxy instance using the handler that delegates the calls to the delegate
        //created through the delegateCreator, or by the handler itself when delegateCreator is null.
        T instance = (T)Proxy.newProxyInstance(instanceType.getClassLoader(),
                interfaceList.toArray(new Class[interfaceList.size()]), handler);
        return instance;
    }
}
