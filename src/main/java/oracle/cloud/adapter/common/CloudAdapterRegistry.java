package oracle.cloud.adapter.common;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.cloud.adapter.common.api.util.CommonUtils;
import oracle.cloud.adapter.common.deployment.AdapterArtifactDeploymentManager;
import oracle.cloud.adapter.common.deployment.AdapterDeploymentManagerFactory;
import oracle.cloud.connectivity.services.AdapterDeployment;
import oracle.cloud.connectivity.services.ConnectivityServiceException;

/**
 * Process-wide registry of cloud adapters. Lookups are case-insensitive because every plugin id is
 * lower-cased.
 */
public class CloudAdapterRegistry {

    private static final Logger logger = Logger.getLogger("oracle.soa.adapter.cloud");

    /**
     * Cache of registered adapters, keyed by the lower-case plugin id.
     */
    private static Map<String, CloudAdapterInfo> registeredAdapters = new ConcurrentHashMap<String, CloudAdapterInfo>();


    /**
     * A null id is ignored. ConcurrentHashMap rejects a null adapter with NullPointerException.
     */
    public static void registerAdapter(String pluginID, CloudAdapterInfo adapter) {
        if (pluginID == null) {
            return;
        }

        registeredAdapters.put(pluginID.toLowerCase(), adapter);
    }

    /**
     * Registering replaces any earlier entry with the same id, so the newest deployment's loader
     * and timestamp win.
     */
    public static CloudAdapterInfo registerDeployment(AdapterDeployment deployment) throws IOException {
        CloudAdapterInfo newInfo = new CloudAdapterInfo(deployment.getAdapterID(), deployment.getLastModified(),
                deployment.getDeploymentClassloader());
        //register the new one now.
        registerAdapter(deployment.getAdapterID(), newInfo);
        return newInfo;
    }


    /**
     * Always returns null in an on-premises context. Lookup errors are logged and yield null. When
     * several deployments exist, only the first is registered.
     */
    public static CloudAdapterInfo findAndRegisterDeployedAdapter(String pluginID) {
        CloudAdapterInfo cloudAdapterInfo = null;
        if (CommonUtils.isOnPremContext()) {
            return null;
        }
        //look up the deployed artifacts through the deployment manager.
        AdapterDeploymentManagerFactory deploymentManagerFactory = new AdapterDeploymentManagerFactory();
        try {
            AdapterArtifactDeploymentManager artifactDeploymentManager = deploymentManagerFactory.createCloudAdapterDeploymentManager();
            List<AdapterDeployment> adapterDeploymentList = artifactDeploymentManager.getDeployedArtifacts(pluginID);
            if (adapterDeploymentList != null && adapterDeploymentList.size() > 0) {
                // pick the first deployment in the returned list.
                AdapterDeployment deployment = adapterDeploymentList.get(0);
                //register the newly added one.
                cloudAdapterInfo = registerDeployment(deployment);
            }
        } catch (ConnectivityServiceException e) {
            logger.log(Level.SEVERE, "Failed to locate adapter " + pluginID + " using deployment manager.", e);
        } catch (IOException e) {
            logger.log(Level.SEVERE, "Failed loading adapter " + pluginID, e);
        }
        return cloudAdapterInfo;
    }

    public static CloudAdapterInfo getRegisteredAdapter(String pluginId) {
        return pluginId != null ? registeredAdapters.get(pluginId.toLowerCase()) : null;
    }


    /**
     * Unregisters the adapter with the given plugin id.
     * @param pluginID The plugin id that was used to register the adapter.
     * @return The removed adapter info, or null if the adapter was not registered.
     */
    public static CloudAdapterInfo unregisterAdapter(String pluginID) {
        return pluginID != null ? registeredAdapters.remove(pluginID.toLowerCase()) : null;
    }

    /**
     * Returns the adapter Class Loader to load class definitions from the adapter archive.
     * @param pluginID The plugin id that was used to register the adapter.
     * @return The adapter class loader, or null if the adapter is not registered.
     */
    public static ClassLoader getAdapterClassLoader(String pluginID) {
        if (pluginID == null) {
            return null;
        }
        ClassLoader loader = null;
        CloudAdapterInfo info = registeredAdapters.get(pluginID.toLowerCase());
        if (info != null) {
            loader = info.getClassLoader();
        }
        return loader;
    }

    /**
     * The deployment lookup on a cache miss means this check can add an entry to the registry.
     */
    public static boolean isRegistered(String pluginID) {
        CloudAdapterInfo cloudAdapterInfo = null;
        if (pluginID != null) {
            cloudAdapterInfo = registeredAdapters.get(pluginID.toLowerCase());
            if (cloudAdapterInfo == null) {
                //look for the adapter and add to registry.
                cloudAdapterInfo = findAndRegisterDeployedAdapter(pluginID);
            }
        }
        return cloudAdapterInfo != null;
    }
}
