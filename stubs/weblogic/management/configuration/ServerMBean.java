// Stand-in for outside code: part of the application server, which cannot be had here. It reports
// that no server is present, so callers take their own fallbacks. Written from its callers only.
package weblogic.management.configuration;

/** Configuration of one server. */
public interface ServerMBean {

    ClusterMBean getCluster();

    WebServerMBean getWebServer();

    SSLMBean getSSL();

    int getListenPort();
}
