// Stand-in for outside code: part of the application server, which cannot be had here. It reports
// that no server is present, so callers take their own fallbacks. Written from its callers only.
package oracle.jrf;

/** The listen and front-end ports of a server. */
public interface PortConfig {

    Port getHttpPort();

    Port getFrontEndHttpPort();

    Port getFrontEndHttpSslPort();

    /** One port and the base URL that reaches it. */
    interface Port {
        String getURLString();
    }
}
