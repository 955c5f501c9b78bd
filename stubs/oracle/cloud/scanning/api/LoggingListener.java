// Stand-in for outside code: the archive scanning service of the integration runtime, which cannot be
// had here. Written from its callers only.
package oracle.cloud.scanning.api;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * Writes every finding to a report as soon as it is made (flushing each time, as the writer may
 * never be closed) and counts hints, warnings and failures.
 */
public class LoggingListener implements ScanListener {

    private final PrintWriter out;
    private final boolean grid;
    private final int width;
    private int hints;
    private int warnings;
    private int failures;

    /**
     * @param out the report
     * @param grid true to frame each finding in a box, false for one line a finding
     * @param width the width of the box; longer text is wrapped within it
     */
    public LoggingListener(PrintWriter out, boolean grid, int width) {
        this.out = out;
        this.grid = grid;
        this.width = Math.max(width, 20);
    }

    @Override
    public synchronized void scanStarted(String location) {
        out.println("Scanning " + location);
        out.flush();
    }

    @Override
    public synchronized void finding(Severity severity, String entry, String referencedName, String message) {
        switch (severity) {
        case HINT:
            hints++;
            break;
        case WARNING:
            warnings++;
            break;
        default:
            failures++;
            break;
        }
        String use = "uses " + referencedName + (message == null || message.isEmpty() ? "" : ": " + message);
        if (grid) {
            String rule = "+" + repeat('-', width - 2) + "+";
            out.println(rule);
            for (String line : wrap(severity + " " + entry, width - 4)) {
                out.println("| " + pad(line, width - 4) + " |");
            }
            for (String line : wrap(use, width - 6)) {
                out.println("|   " + pad(line, width - 6) + " |");
            }
            out.println(rule);
        } else {
            out.println(severity + " " + entry + " " + use);
        }
        out.flush();
    }

    @Override
    public synchronized void scanFinished(String location, int classesScanned) {
        out.println("Scanned " + classesScanned + " class(es) in " + location + ": " + failures
                + " failure(s), " + warnings + " warning(s), " + hints + " hint(s)");
        out.flush();
    }

    public synchronized int getTotalHints() {
        return hints;
    }

    public synchronized int getTotalWarnings() {
        return warnings;
    }

    public synchronized int getTotalFailures() {
        return failures;
    }

    private static List<String> wrap(String text, int max) {
        List<String> lines = new ArrayList<String>();
        String rest = text;
        while (rest.length() > max) {
            int cut = rest.lastIndexOf(' ', max);
            if (cut <= 0) {
                cut = max;
            }
            lines.add(rest.substring(0, cut));
            rest = rest.substring(cut).trim();
        }
        lines.add(rest);
        return lines;
    }

    private static String pad(String s, int len) {
        return s + repeat(' ', len - s.length());
    }

    private static String repeat(char c, int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(c);
        }
        return sb.toString();
    }
}
