// Stand-in for outside code: part of the application server, which cannot be had here. It reports
// that no server is present, so callers take their own fallbacks. Written from its callers only.
package weblogic.management.provider;

import weblogic.management.configuration.ServerMBean;

/** Runtime view of the running server. */
public interface RuntimeAccess {

    ServerMBean getServer();
}
