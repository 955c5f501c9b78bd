/*
 * Creates the adapter artifact deployment manager by loading a class named by a fixed string
 * through reflection and calling its no-argument constructor, so the implementation is bound only
 * at run time.
 */
package oracle.cloud.adapter.common.deployment;

import oracle.cloud.connectivity.services.ConnectivityServiceException;

public class AdapterDeploymentManagerFactory {
    
    public static final String CLOUD_ADAPTER_DEPLOYMENT_MANAGER =
        "oracle.cloud.connectivity.services.CloudAdapterDeploymentManager";

    /**
     * Each call loads the class and builds a new instance; a missing class, an abstract class or
     * one without a no-argument constructor, and an inaccessible class or constructor all become a
     * ConnectivityServiceException that carries the cause.
     */
    public AdapterArtifactDeploymentManager createCloudAdapterDeploymentManager() throws ConnectivityServiceException {
        try {
            Class managerClass =
                Class.forName(CLOUD_ADAPTER_DEPLOYMENT_MANAGER);
            // If the loaded class does not implement AdapterArtifactDeploymentManager, this cast
            // throws ClassCastException, which is not wrapped.
            return (AdapterArtifactDeploymentManager)managerClass.newInstance();
        } catch (ClassNotFoundException e) {
            throw new ConnectivityServiceException("Unable to create an " +
                "instance of the deployment manager " +
                CLOUD_ADAPTER_DEPLOYMENT_MANAGER, e);
        } catch (InstantiationException e) {
            throw new ConnectivityServiceException("Unable to create an " +
                "instance of the deployment manager " +
                CLOUD_ADAPTER_DEPLOYMENT_MANAGER, e);
        } catch (IllegalAccessException e) {
            throw new ConnectivityServiceException("Unable to create an " +
                "instance of the deployment manager " +
                CLOUD_ADAPTER_DEPLOYMENT_MANAGER, e);
        }
    }
}
