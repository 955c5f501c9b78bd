// Stand-in for outside code: part of the application server, which cannot be had here. It reports
// that no server is present, so callers take their own fallbacks. Written from its callers only.
package weblogic.security.acl.internal;

import javax.security.auth.Subject;

/** An authenticated identity of the server. */
public class AuthenticatedSubject {

    private final Subject subject;

    public AuthenticatedSubject(Subject subject) {
        this.subject = subject;
    }

    public Subject getSubject() {
        return subject;
    }
}
