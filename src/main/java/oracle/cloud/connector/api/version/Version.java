package oracle.cloud.connector.api.version;

/**
 * A version of any number of dot-separated numbers, such as "16.3.3.1". Versions compare
 * numerically, component by component; a missing component counts as 0, and every version is
 * greater than null.
 */
public class Version implements Comparable<Version> {

    private final String text;
    private final int[] parts;

    public Version(String version) {
        this.text = version.trim();
        String[] tokens = text.split("\\.");
        parts = new int[tokens.length];
        for (int i = 0; i < tokens.length; i++) {
            parts[i] = Integer.parseInt(tokens[i]);
        }
    }

    @Override
    public int compareTo(Version other) {
        if (other == null) {
            return 1;
        }
        for (int i = 0; i < Math.max(parts.length, other.parts.length); i++) {
            int diff = Integer.compare(part(i), other.part(i));
            if (diff != 0) {
                return diff;
            }
        }
        return 0;
    }

    private int part(int i) {
        return i < parts.length ? parts[i] : 0;
    }

    @Override
    public String toString() {
        return text;
    }
}
