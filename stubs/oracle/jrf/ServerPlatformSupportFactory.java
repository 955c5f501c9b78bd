// Stand-in for outside code: part of the application server, which cannot be had here. It reports
// that no server is present, so callers take their own fallbacks. Written from its callers only.
package oracle.jrf;

/** Gives the platform support of the running server; there is none here, so it always throws. */
public final class ServerPlatformSupportFactory {

    private ServerPlatformSupportFactory() {
    }

    /**
     * @throws IllegalStateException always: no application server platform is running here
     */
    public static ServerPlatformSupport getInstance() {
        throw new IllegalStateException("No application server platform is available in this runtime");
    }
}
