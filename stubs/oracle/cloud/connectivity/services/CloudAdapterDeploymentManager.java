// Stand-in for outside code: the adapter deployment service of the integration runtime, which cannot
// be had here. Written from its callers only; it keeps deployments in memory.
package oracle.cloud.connectivity.services;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import oracle.cloud.adapter.common.deployment.AdapterArtifactDeploymentManager;
import oracle.cloud.connector.api.version.Version;

/**
 * An in-memory deployment manager. Every instance sees the same deployments (they are kept in one
 * static list for the life of the class). Adapter names are matched without regard to case, as the
 * adapter registry does.
 *
 * <p>An adapter jar names its adapter in the manifest main attribute {@code Adapter-Id}. Deploying
 * a name and version that is already deployed fails unless forced; forced, it replaces the earlier
 * deployment. The deployment just made is the active one of its name; undeploying the active one
 * makes the most recently deployed of the rest active.
 */
public class CloudAdapterDeploymentManager implements AdapterArtifactDeploymentManager {

    public static final String ADAPTER_ID_ATTRIBUTE = "Adapter-Id";

    /** All deployments, oldest first. Guarded by itself. */
    private static final List<AdapterDeployment> DEPLOYMENTS = new ArrayList<AdapterDeployment>();

    private static long lastStamp;

    public CloudAdapterDeploymentManager() {
    }

    @Override
    public String getManagerName() {
        return getClass().getSimpleName();
    }

    /**
     * Reads the jar: every file entry becomes a Resource under its folder path ("META-INF/",
     * "com/x/", "" at the root) with its file name, nested jars become Dependencies (named by
     * their path in the jar), and the manifest is the plugin
     * configuration. The deployment is signed with the SHA-256 of the bytes (hex) and stamped with
     * a modification time later than any earlier deployment's.
     *
     * @param version the adapter version; null means {@value AdapterArtifactDeploymentManager#DEFAULT_VERSION}
     * @throws ConnectivityServiceException when the bytes are not a jar with an Adapter-Id, the
     *         version cannot be read, or the version is deployed already and force is false
     */
    @Override
    public AdapterDeployment deployArtifact(byte[] artifactBytes, String version, boolean force)
            throws ConnectivityServiceException {
        if (artifactBytes == null || artifactBytes.length == 0) {
            throw new ConnectivityServiceException("No adapter artifact given", null);
        }
        Artifact artifact = new Artifact();
        Manifest manifest = null;
        try (ZipInputStream jar = new ZipInputStream(new ByteArrayInputStream(artifactBytes))) {
            ZipEntry entry;
            boolean anyEntry = false;
            while ((entry = jar.getNextEntry()) != null) {
                anyEntry = true;
                if (entry.isDirectory()) {
                    continue;
                }
                String name = entry.getName();
                byte[] content = jar.readAllBytes();
                if (name.toLowerCase(Locale.ROOT).endsWith(".jar")) {
                    artifact.addDependency(new Dependency(name, content));
                    continue;
                }
                if (name.equalsIgnoreCase(JarFile.MANIFEST_NAME)) {
                    manifest = new Manifest(new ByteArrayInputStream(content));
                }
                int slash = name.lastIndexOf('/');
                Resource resource = new Resource();
                resource.setResourceName(name.substring(slash + 1));
                resource.setContent(content);
                artifact.addResource(name.substring(0, slash + 1), resource);
            }
            if (!anyEntry) {
                throw new ConnectivityServiceException("The adapter artifact is not a jar", null);
            }
        } catch (IOException e) {
            throw new ConnectivityServiceException("Unable to read the adapter artifact: " + e.getMessage(), e);
        }
        String adapterId = manifest == null ? null
                : manifest.getMainAttributes().getValue(new Attributes.Name(ADAPTER_ID_ATTRIBUTE));
        if (adapterId == null || adapterId.trim().isEmpty()) {
            throw new ConnectivityServiceException(
                    "The adapter artifact has no " + ADAPTER_ID_ATTRIBUTE + " in its manifest", null);
        }
        adapterId = adapterId.trim();
        artifact.setPluginConfig(manifest);

        AdapterDeployment deployment;
        try {
            deployment = new AdapterDeployment(artifact, adapterId, version == null ? DEFAULT_VERSION : version);
        } catch (RuntimeException e) {
            throw new ConnectivityServiceException("Invalid adapter version " + version + ": " + e.getMessage(), e);
        }
        deployment.setSignature(sha256(artifactBytes));
        deployment.setDeploymentStatus(AdapterDeployment.DEPLOYMENT_STATE.DEPLOYED.name());

        synchronized (DEPLOYMENTS) {
            AdapterDeployment existing = find(adapterId, deployment.getVersion());
            if (existing != null) {
                if (!force) {
                    throw new ConnectivityServiceException("Adapter " + adapterId + " version "
                            + deployment.getVersion() + " is already deployed; deploy with force to replace it", null);
                }
                DEPLOYMENTS.remove(existing);
                existing.setActiveDeployment(false);
                existing.setDeploymentStatus(AdapterDeployment.DEPLOYMENT_STATE.UNDEPLOYED.name());
            }
            for (AdapterDeployment other : DEPLOYMENTS) {
                if (sameName(other, adapterId)) {
                    other.setActiveDeployment(false);
                }
            }
            long now = System.currentTimeMillis();
            lastStamp = Math.max(now, lastStamp + 1);
            deployment.setLastModified(lastStamp);
            deployment.setActiveDeployment(true);
            DEPLOYMENTS.add(deployment);
        }
        return deployment;
    }

    /**
     * Removes the deployment of the name and version (the active one when version is null).
     *
     * @return the removed deployment, now UNDEPLOYED and inactive, or null when there was none
     */
    @Override
    public AdapterDeployment undeployArtifact(String name, String version) throws ConnectivityServiceException {
        synchronized (DEPLOYMENTS) {
            AdapterDeployment removed = version == null ? getActiveDeployment(name) : getDeployedArtifact(name, version);
            if (removed == null) {
                return null;
            }
            DEPLOYMENTS.remove(removed);
            if (removed.isActiveDeployment()) {
                for (int i = DEPLOYMENTS.size() - 1; i >= 0; i--) {
                    if (sameName(DEPLOYMENTS.get(i), name)) {
                        DEPLOYMENTS.get(i).setActiveDeployment(true);
                        break;
                    }
                }
            }
            removed.setActiveDeployment(false);
            removed.setDeploymentStatus(AdapterDeployment.DEPLOYMENT_STATE.UNDEPLOYED.name());
            return removed;
        }
    }

    /** Every deployment, oldest first. */
    @Override
    public List<AdapterDeployment> getAllDeployments() throws ConnectivityServiceException {
        synchronized (DEPLOYMENTS) {
            return new ArrayList<AdapterDeployment>(DEPLOYMENTS);
        }
    }

    /** Every deployment of the name: the active one first, then the others newest first. */
    @Override
    public List<AdapterDeployment> getDeployedArtifacts(String name) throws ConnectivityServiceException {
        List<AdapterDeployment> result = new ArrayList<AdapterDeployment>();
        synchronized (DEPLOYMENTS) {
            for (int i = DEPLOYMENTS.size() - 1; i >= 0; i--) {
                AdapterDeployment d = DEPLOYMENTS.get(i);
                if (sameName(d, name)) {
                    if (d.isActiveDeployment()) {
                        result.add(0, d);
                    } else {
                        result.add(d);
                    }
                }
            }
        }
        return result;
    }

    /** The active deployment of the name, or null. */
    @Override
    public AdapterDeployment getActiveDeployment(String name) throws ConnectivityServiceException {
        synchronized (DEPLOYMENTS) {
            for (AdapterDeployment d : DEPLOYMENTS) {
                if (sameName(d, name) && d.isActiveDeployment()) {
                    return d;
                }
            }
        }
        return null;
    }

    /**
     * The deployment of the name and version (versions compare by number, "1.0" = "1.0.0"; null
     * means {@value AdapterArtifactDeploymentManager#DEFAULT_VERSION}), or null.
     */
    @Override
    public AdapterDeployment getDeployedArtifact(String name, String version) throws ConnectivityServiceException {
        Version wanted;
        try {
            wanted = new Version(version == null ? DEFAULT_VERSION : version);
        } catch (RuntimeException e) {
            throw new ConnectivityServiceException("Invalid adapter version " + version + ": " + e.getMessage(), e);
        }
        synchronized (DEPLOYMENTS) {
            return find(name, wanted);
        }
    }

    private static AdapterDeployment find(String name, Version version) {
        for (AdapterDeployment d : DEPLOYMENTS) {
            if (sameName(d, name) && d.getVersion() != null && d.getVersion().compareTo(version) == 0) {
                return d;
            }
        }
        return null;
    }

    private static boolean sameName(AdapterDeployment d, String name) {
        return name != null && name.equalsIgnoreCase(d.getAdapterID());
    }

    private static String sha256(byte[] bytes) throws ConnectivityServiceException {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(bytes);
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new ConnectivityServiceException("SHA-256 is not available", e);
        }
    }
}
