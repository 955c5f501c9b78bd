// Stand-in for outside code: the archive scanning service of the integration runtime, which cannot be
// had here. Written from its callers only.
package oracle.cloud.scanning.api;

/** Receives what a {@link Scanner} finds, as it finds it. */
public interface ScanListener {

    /** How serious a finding is. */
    enum Severity {
        HINT, WARNING, FAILURE
    }

    /** A scan of the location begins. */
    void scanStarted(String location);

    /**
     * A class refers to a name that a rule lists.
     *
     * @param severity the rule's severity
     * @param entry the class within the location, e.g. "lib/a.jar!/com/x/Foo.class"
     * @param referencedName the name referred to, dotted; a member as "java.lang.System#exit"
     * @param message the rule's message, may be empty
     */
    void finding(Severity severity, String entry, String referencedName, String message);

    /** The scan of the location has ended after looking at this many classes. */
    void scanFinished(String location, int classesScanned);
}
