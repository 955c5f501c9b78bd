// Stand-in for outside code: the credentials callback of the middleware's HTTP client, which cannot
// be had here. Written from its callers only.
package HTTPClient;

/** Supplies user name and password for an authentication challenge. */
public interface AuthorizationPrompter {

    /**
     * @param challenge what the server asked for
     * @param forceRetry true when an earlier answer was refused and the prompter is asked again
     * @return the user name (name) and password (value), or null to give up
     */
    NVPair getUsernamePassword(AuthorizationInfo challenge, boolean forceRetry);
}
