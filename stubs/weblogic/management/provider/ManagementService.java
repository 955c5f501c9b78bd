// Stand-in for outside code: part of the application server, which cannot be had here. It reports
// that no server is present, so callers take their own fallbacks. Written from its callers only.
package weblogic.management.provider;

import weblogic.security.acl.internal.AuthenticatedSubject;

/** Entry to the server's runtime management data. */
public final class ManagementService {

    private ManagementService() {
    }

    /** Without a server there is no runtime to access: always null. */
    public static RuntimeAccess getRuntimeAccess(AuthenticatedSubject kernelId) {
        return null;
    }
}
