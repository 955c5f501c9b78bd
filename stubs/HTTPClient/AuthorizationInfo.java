// Stand-in for outside code: the authentication challenge of the middleware's HTTP client, which
// cannot be had here. Written from its callers only.
package HTTPClient;

/** What a server asked for when it challenged a request. */
public class AuthorizationInfo {
}
