// Stand-in for outside code: part of the application server, which cannot be had here. It reports
// that no server is present, so callers take their own fallbacks. Written from its callers only.
package weblogic.management.configuration;

/** SSL configuration of one server. */
public interface SSLMBean {

    int getListenPort();
}
