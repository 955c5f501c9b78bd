package oracle.cloud.connectivity.services;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.SecureClassLoader;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import oracle.cloud.adapter.common.deployment.AdapterArtifactDeploymentManager;
import oracle.cloud.connector.api.version.Version;

/**
 * This class is a value object that encapsulates the metadata of an
 * adapter that is associated with its actual deployable artifacts.
 */
public class AdapterDeployment {
    private static Logger logger = Logger.getLogger("oracle.soa.adapter.cloud");
    private String deploymentStatus;
    private String adapterID;
    private String registrationStatus;
    private Version version;
    private boolean activeDeployment;
    private Object pluginConfig;
    private long lastModified;
    private ClassLoader deploymentClassloader;
    private AdapterArtifactDeploymentManager.Artifact artifact;
    private String signature;
    private String userid;

    public static enum DEPLOYMENT_STATE {
        DEPLOYED, IN_PROGRESS, FAILED, UNDEPLOYED
    }

    public AdapterDeployment() {
        super();
    }

    /**
     * Constructor
     * @param artifact the deployable artifact
     * @param id the adapter ID
     * @param pluginVersion The plugin version
     */
    public AdapterDeployment(AdapterArtifactDeploymentManager.Artifact artifact, String id, String pluginVersion) {
        super();
        this.artifact = artifact;
        // The artifact must not be null. Its plugin configuration is captured once, here.
        this.pluginConfig = artifact.getPluginConfig();
        this.adapterID = id;
        String deployedVersion = pluginVersion;
        // A null plugin version becomes "1.0.0" rather than leaving version unset.
        if (deployedVersion == null) {
            deployedVersion = "1.0.0";
        }
        this.version = new Version(deployedVersion);
        // New deployments start out as the active one.
        this.activeDeployment = true;
    }

    /**
     * Get the user who deployed this adapter
     * @return user
     */
    public String getUserid() {
        return userid;
    }

    /**
     * Set the user who deployed this adapter
     * @param userid
     */
    public void setUserid(String userid) {
        this.userid = userid;
    }

    /**
     * Get the deployment status
     * @return deployment status
     */
    public String getDeploymentStatus() {
        return deploymentStatus;
    }

    /**
     * Set the deployment status
     * @param deploymentStatus status
     */
    public void setDeploymentStatus(String deploymentStatus) {
        this.deploymentStatus = deploymentStatus;
    }

    /**
     * Get the adapter ID
     * @return adapter ID
     */
    public String getAdapterID() {
        return adapterID;
    }

    /**
     * Set the adapter ID
     * @param adapterID ID
     */
    public void setAdapterID(String adapterID) {
        this.adapterID = adapterID;
    }

    /**
     * Get the registration state
     * @return state
     */
    public String getRegistrationStatus() {
        return registrationStatus;
    }

    /**
     * Set the registration state
     * @param registrationStatus state
     */
    public void setRegistrationStatus(String registrationStatus) {
        this.registrationStatus = registrationStatus;
    }

    /**
     * Get the plugin version
     * @return version
     */
    public Version getVersion() {
        return version;
    }

    /**
     * Set the version
     * @param version version
     */
    public void setVersion(Version version) {
        this.version = version;
    }

    /**
     * Is this the active deployment?
     * @return true if active, false otherwise
     */
    public boolean isActiveDeployment() {
        return activeDeployment;
    }

    /**
     * Set if this is the active deployment
     * @param activeDeployment yes or no
     */
    public void setActiveDeployment(boolean activeDeployment) {
        this.activeDeployment = activeDeployment;
    }

    /**
     * Get the plugin configuration
     * @return config
     */
    public Object getPluginConfig() {
        return pluginConfig;
    }

    /**
     * Set the plugin configuration
     * @param pluginConfig config
     */
    public void setPluginConfig(Object pluginConfig) {
        this.pluginConfig = pluginConfig;
    }

    /**
     * Get the last modified time stamp
     * @return long with the timestamp
     */
    public long getLastModified() {
        return lastModified;
    }

    /**
     * Set the last modified time stamp
     * @param lastModified long with the timestamp
     */
    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }

    /**
     * Get the signature that uniquely identifies this deployment
     * @return signature
     */
    public String getSignature() {
        return signature;
    }

    /**
     * Set the signature
     * @param sig signature
     */
    public void setSignature(String sig) {
        this.signature = sig;
    }

    /**
     * Get the classloader for this deployment
     * @return classloader
     * @throws IOException errors
     */
    public ClassLoader getDeploymentClassloader() throws IOException {
        // The loader is built on the first call and reused afterwards. It reads classes and
        // resources from the artifact passed to the constructor; an instance made with the
        // no-argument constructor has none.
        if(this.deploymentClassloader == null) {
            this.deploymentClassloader =
                 new DeploymentClassloader(this.artifact,
                                           this.getClass().getClassLoader());
        }
        return this.deploymentClassloader;
    }

    /**
     * Override of Object's equals()
     * @param other object
     * @return true if this is the same as other, false otherwise
     */
    @Override
    public boolean equals(Object other) {
        // Identity is the signature alone; two deployments that both lack a signature compare
        // equal. Changing the signature of an instance held in a hash-based collection breaks
        // lookups for it.
        if (other == null || !(other instanceof AdapterDeployment))
            return false;
        String otherSignature = ((AdapterDeployment)other).getSignature();
        return otherSignature == null ? signature == null : otherSignature.equals(signature);
    }

    /**
     * Override of Object's hashCode()
     * @return hashcode for this object
     */
    @Override
    public int hashCode() {
        String s = getSignature();
        // A null signature hashes to 0, which keeps this consistent with equals.
        return s != null ? s.hashCode() : 0;
    }

    /**
     * Internal class for calculating the dynamic classloader
     */
    class DeploymentClassloader extends SecureClassLoader {
        // Deployable artifact for this classloader
        private AdapterArtifactDeploymentManager.Artifact artifact;

        /**
         * Constructor
         * @param artifact deployable
         * @param parent parent classloader
         */
        public DeploymentClassloader(AdapterArtifactDeploymentManager.Artifact artifact, ClassLoader parent) {
            super(parent);
            this.artifact = artifact;
        }

        /**
         * Load an artifact
         * @param name resource/artifact name
         * @return class for the artfact
         * @throws ClassNotFoundException if not found
         */
        @Override
        public Class loadClass(String name) throws ClassNotFoundException {
            // Lookup is child-first. Already-defined classes come first, then the artifact, then
            // the parent. A class in the artifact therefore shadows a parent class of the same
            // name.
            Class classToLoad = super.findLoadedClass(name);
            if (classToLoad == null) {
                classToLoad = loadAdapterClass(name);
            }
            if(classToLoad == null) {
                classToLoad = super.loadClass(name);
            }
            return classToLoad;
        }

        /**
         * Get a resource
         * @param resource resource name
         * @return URL for the resurce or null if not found
         */
        @Override
        public URL getResource(String resource) {
            String urlString = "adapter://"+adapterID+"/"+resource;
            try {
                URL resourceURL = new URL(urlString);
                return resourceURL;
            } catch (MalformedURLException e) {
                logger.warning("Unable to create a URL for resource "+
                                  resource+" . URL "+urlString+" is " +
                                  "invalid");
                return null;
            }
        }

        /**
         * Get an artifact/resource as a stream
         * @param resource resource name
         * @return stream for the resource
         */
        @Override
        public InputStream getResourceAsStream(String resource) {
            // The path keeps its trailing slash to match the resource map keys. For example,
            // "META-INF/a.xml" gives path "META-INF/" and name "a.xml"; a name without a slash
            // uses path "".
            int lastSlash = resource.lastIndexOf("/");
            String resourceName = resource;
            String path = "";
            if(lastSlash != -1) {
                resourceName = resource.substring(lastSlash+1);
                path = resource.substring(0,lastSlash+1);
            }
            AdapterArtifactDeploymentManager.Resource deployedResource = findArtifactResource(path,
                                                              resourceName);
            if(deployedResource != null)  {
                return new ByteArrayInputStream(deployedResource.getContent());
            }
          // A resource missing from the artifact is looked up in the system class loader, not in
          // the parent given to the constructor.
          return ClassLoader.getSystemClassLoader().getResourceAsStream(resource);
        }

        /**
         * Find a resource within the deployed artifact
         * @param path resource path
         * @param name resource name
         * @return deployable resource
         */
        private AdapterArtifactDeploymentManager.Resource findArtifactResource(String path, String name) {
            // An unknown path gives null. When a name appears twice under one path, the first
            // entry in the list wins.
            AdapterArtifactDeploymentManager.Resource foundResource = null;
            Map<String, List<AdapterArtifactDeploymentManager.Resource>> resourceMap = artifact.getResourceMap();
            List<AdapterArtifactDeploymentManager.Resource> resources = resourceMap.get(path);
            if(resources != null) {
                for(AdapterArtifactDeploymentManager.Resource res : resources) {
                    if(res.getResourceName().equals(name)) {
                        foundResource = res;
                        break;
                    }
                }
            }
            return foundResource;
        }

        /**
         * Load the adapter class
         * @param name resource name
         * @return class
         */
        private Class loadAdapterClass(String name) {
            // For example, "com.x.Foo" gives path "com/x/" and file "Foo.class", and
            // "com.x.Foo$Bar" gives "Foo$Bar.class". A class in the default package uses path "".
            String nameAsPath = name.replace(".", "/");
            int lastSlash = nameAsPath.lastIndexOf("/");
            String classShortName = nameAsPath;
            String path = "";
            if(lastSlash != -1) {
                classShortName = nameAsPath.substring(lastSlash+1);
                path = nameAsPath.substring(0, lastSlash+1);
            }
            classShortName = classShortName + ".class";
            AdapterArtifactDeploymentManager.Resource resource = findArtifactResource(path, classShortName);
            Class clazz = null;
            if(resource != null) {
                // The class is defined under the requested binary name from the full byte content.
                clazz =
defineClass(name, resource.getContent(), 0, resource.getContent().length);
            }
            return clazz;
        }
    }
}
