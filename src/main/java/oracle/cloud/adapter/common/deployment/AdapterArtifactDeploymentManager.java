package oracle.cloud.adapter.common.deployment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.cloud.connectivity.services.AdapterDeployment;
import oracle.cloud.connectivity.services.ConnectivityServiceException;

/**
 * Manages the deployment of adapter artifacts in the runtime environment.
 */
public interface AdapterArtifactDeploymentManager {

    /**
     * Shared constant visible to every implementation. Nothing in this interface applies it by
     * itself.
     */
    static final String DEFAULT_VERSION = "1.0.0";
    
    /**
     * Identifies the implementation. No uniqueness is enforced here.
     */
    String getManagerName();
    
    /**
     * Deploy the artifact as found in the byte array.
     * 
     * @param artifact byte contents of the adapter artifact
     * @param version the version of the adapter artifact
     * @param force if this adapter artifact is to be deployed, even if it already was deployed
     * 
     * @return AdapterDeployment representing the state of the current adapter deployment
     */
    public AdapterDeployment deployArtifact(byte[] artifact,
                                            String version,
                                            boolean force)
        throws ConnectivityServiceException;
    
    /**
     * Undeploy the artifact from the runtime.
     * 
     * @param name the adapter artifact
     * @param version the version of the adapter artifact
     * 
     * @return AdapterDeployment representing the state of the current adapter deployment
     */
    public AdapterDeployment undeployArtifact(String name,
                                              String version)
        throws ConnectivityServiceException;

    /**
     * Get the deployment states of all deployed adapter artifacts in the runtime environment.
     * 
     * @return List of AdapterDeployment objects representing the state of each adapter deployed
     * in the runtime
     */
    public List<AdapterDeployment> getAllDeployments()
        throws ConnectivityServiceException;
    
    /**
     * Get the deployment states of all deployed instances of the given adapter artifact
     * in the runtime environment.
     * 
     * @param name the name of the adapter artifact
     * 
     * @return List of AdapterDeployment objects representing the state of each adapter deployed
     * in the runtime
     */
    public List<AdapterDeployment> getDeployedArtifacts(String name)
        throws ConnectivityServiceException;
    
    /**
     * Get the active deployment state of the given adapter artifact in the runtime.
     * 
     * @param name the name of the adapter artifact
     * 
     * @return AdapterDeployment object representing the state of the deployed adapter in the
     * runtime
     */
    public AdapterDeployment getActiveDeployment(String name)
        throws ConnectivityServiceException;
    
    /**
     * Get the deployment state of the given adapter artifact in the runtime.
     * 
     * @param name the name of the adapter artifact
     * @param version the version of the adapter artifact
     * 
     * @return AdapterDeployment object representing the state of the deployed adapter in the
     * runtime
     */
    public AdapterDeployment getDeployedArtifact(String name,
                                                 String version)
        throws ConnectivityServiceException;
    
    /**
     * Mutable holder for one named resource. The byte array is stored and returned as given, so
     * changes made by either side are visible to the other.
     */
    public static class Resource {

        private String resourceName;
        private byte[] content;

        public byte[] getContent() {
            return content;
        }

        public void setContent(byte[] content) {
            this.content = content;
        }

        public String getResourceName() {
            return resourceName;
        }

        public void setResourceName(String resourceName) {
            this.resourceName = resourceName;
        }
    }
    
    /**
     * Name and raw bytes of a library bundled with an artifact. The bytes are kept by reference,
     * not copied.
     */
    public static class Dependency {

        private String dependencyName;
        private byte[] dependencyContent;

        public Dependency(String name, byte[] content) {
            dependencyName = name;
            dependencyContent = content;
        }

        public String getDependencyName() {
            return dependencyName;
        }

        public void setDependencyName(String name) {
            dependencyName = name;
        }

        public byte[] getDependencyContent() {

            return dependencyContent;
        }

        public void setDependencyContent(byte[] content) {

            dependencyContent = content;
        }

    }

    /**
     * Parsed adapter bundle: an untyped plugin configuration, optional dependencies, and resources
     * grouped by internal path.
     */
    public static class Artifact {

        private Object pluginConfig;
        private List<Dependency> dependencies;
        /**
         * Created eagerly and never replaced, so getResourceMap never returns null.
         */
        private Map<String, List<Resource>> resourceMap =
            new HashMap<String, List<Resource>>();

        /**
         * Add a resource bundled in this artifact.
         * 
         * @param path identifies internal path where these resources are found in the adapter bundle
         * @param resource details of the resource available in this adapter bundle
         */
        public void addResource(String path, Resource resource) {
            // Resources under one path collect in insertion order. Duplicates are kept.
            List<Resource> resources = resourceMap.get(path);
            if (resources == null) {
                resources = new ArrayList<Resource>();
                resourceMap.put(path, resources);
            }
            resources.add(resource);
        }
        
        /**
         * Add a dependency as part of the adapter artifact.
         *
         * @param dep details of the dependency
         */
        public void addDependency(Dependency dep) {
            // Created lazily, so the list stays null until the first dependency is added or
            // setDependencies supplies one.
            if (dependencies == null) {
                dependencies = new ArrayList<Dependency>();
            }
            dependencies.add(dep);
        }

        /**
         * Get the set of resources that have been bundled in this cloud adapter artifact.
         * 
         * @return Map where the key is a path, and the value is the list of resources
         * found at that path.
         */
        public Map<String, List<Resource>> getResourceMap() {
            // Returns the live map, so changes made through it alter this artifact.
            return resourceMap;
        }

        /**
         * Get all the dependencies bundled in this cloud adapter artifact.
         * 
         * @return List of details of the dependencies, or null if none were added.
         */
        public List<Dependency> getDependencies() {
            return dependencies;
        }
        
        /**
         * Keeps the list as given, so a later addDependency appends to the caller's list. Passing
         * null lets the next addDependency start a fresh list.
         */
        public void setDependencies(List<Dependency> dependencies) {
            this.dependencies = dependencies;
        }

        /**
         * Typed as Object. Callers must know the concrete type before casting.
         */
        public Object getPluginConfig() {
            return pluginConfig;
        }

        public void setPluginConfig(Object pluginConfig) {
            this.pluginConfig = pluginConfig;
        }
    }
}
