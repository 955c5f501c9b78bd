package oracle.cloud.adapter.common;

/**
 * A registered cloud adapter: its plugin id, the last-modified time of its deployment and the
 * class loader of its archive. A system adapter has no class loader of its own.
 */
public class CloudAdapterInfo {

    private final String pluginID;
    private final long lastModified;
    private final ClassLoader classLoader;

    public CloudAdapterInfo(String pluginID, long lastModified, ClassLoader classLoader) {
        this.pluginID = pluginID;
        this.lastModified = lastModified;
        this.classLoader = classLoader;
    }

    public String getPluginID() {
        return pluginID;
    }

    public long getLastModified() {
        return lastModified;
    }

    public ClassLoader getClassLoader() {
        return classLoader;
    }

    public boolean isSystemCloudAdapter() {
        return classLoader == null;
    }
}
