// Stand-in for outside code: the authentication challenge of the middleware's HTTP client, which
// cannot be had here. Written from its callers only.
package HTTPClient;

/** What a server asked for when it challenged a request: host, port, scheme and realm. */
public class AuthorizationInfo {

    private final String host;
    private final int port;
    private final String scheme;
    private final String realm;

    public AuthorizationInfo(String host, int port, String scheme, String realm) {
        this.host = host;
        this.port = port;
        this.scheme = scheme;
        this.realm = realm;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public String getScheme() {
        return scheme;
    }

    public String getRealm() {
        return realm;
    }
}
