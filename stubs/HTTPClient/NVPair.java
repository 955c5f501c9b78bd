// Stand-in for outside code: a name/value pair of the middleware's HTTP client, which cannot be had
// here. Written from its callers only.
package HTTPClient;

/** An immutable name/value pair, such as a user name and its password. */
public class NVPair {

    private final String name;
    private final String value;

    public NVPair(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return name + "=" + value;
    }
}
