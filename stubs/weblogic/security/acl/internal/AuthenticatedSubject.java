// Stand-in for outside code: part of the application server, which cannot be had here. It reports
// that no server is present, so callers take their own fallbacks. Written from its callers only.
package weblogic.security.acl.internal;

/** An authenticated identity of the server. */
public class AuthenticatedSubject {
}
