// Stand-in for outside code: the archive scanning service of the integration runtime, which cannot be
// had here. Written from its callers only.
package oracle.cloud.scanning.spi;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;

import oracle.cloud.scanning.api.Scanner;

/** Makes scanners from rules (format: see {@link Scanner}). */
public final class ScannerFactory {

    /** The rules of the default scanner: what an adapter running inside a shared server must not do. */
    public static final String DEFAULT_RULES =
          "FAILURE java.lang.System#exit Adapters must not stop the virtual machine\n"
        + "FAILURE java.lang.Runtime#exit Adapters must not stop the virtual machine\n"
        + "FAILURE java.lang.Runtime#halt Adapters must not stop the virtual machine\n"
        + "FAILURE java.lang.Runtime#exec Adapters must not start operating system processes\n"
        + "FAILURE java.lang.ProcessBuilder Adapters must not start operating system processes\n"
        + "FAILURE sun.misc.Unsafe Adapters must not use internal unsafe memory access\n"
        + "FAILURE jdk.internal.* Adapters must not use internal classes of the JDK\n"
        + "WARNING java.lang.System#setSecurityManager Adapters must not change the security manager\n"
        + "WARNING java.lang.System#setProperty System properties are shared by every application\n"
        + "WARNING java.lang.Thread#stop Stopping threads leaves shared state inconsistent\n"
        + "WARNING java.net.ServerSocket Adapters should not listen on ports of their own\n"
        + "HINT java.util.concurrent.Executors Threads not managed by the server are not shut down with the adapter\n";

    private ScannerFactory() {
    }

    public static Scanner getDefaultScanner() {
        try {
            return Scanner.parse(new StringReader(DEFAULT_RULES));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Reads the rules (UTF-8) from the stream, which is read to its end but not closed.
     *
     * @throws IOException when the stream cannot be read or a rule is malformed
     */
    public static Scanner createScanner(InputStream rules) throws IOException {
        if (rules == null) {
            throw new IOException("No scanner rules given");
        }
        return Scanner.parse(new InputStreamReader(rules, StandardCharsets.UTF_8));
    }
}
