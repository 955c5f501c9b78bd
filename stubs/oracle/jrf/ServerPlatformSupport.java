// Stand-in for outside code: part of the application server, which cannot be had here. It reports
// that no server is present, so callers take their own fallbacks. Written from its callers only.
package oracle.jrf;

/** What the server platform tells about itself: here only its port configuration. */
public interface ServerPlatformSupport {

    PortConfig getPortConfig();
}
