// Stand-in for outside code: part of the application server, which cannot be had here. It reports
// that no server is present, so callers take their own fallbacks. Written from its callers only.
package weblogic.security.service;

import java.security.PrivilegedAction;

import weblogic.security.acl.internal.AuthenticatedSubject;

/** Privileged actions of the server's security service. */
public final class PrivilegedActions {

    private PrivilegedActions() {
    }

    /**
     * The action that gives the server's kernel identity. Without a server there is none, so the
     * action gives null.
     */
    public static PrivilegedAction<AuthenticatedSubject> getKernelIdentityAction() {
        return () -> null;
    }
}
