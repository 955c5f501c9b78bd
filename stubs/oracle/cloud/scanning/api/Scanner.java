// Stand-in for outside code: the archive scanning service of the integration runtime, which cannot be
// had here. Written from its callers only; class files are read with a small constant-pool parser.
package oracle.cloud.scanning.api;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Scans an archive (jar, war, ear, zip; nested archives too) or a single class file and reports,
 * for each class, every name it refers to that a rule lists.
 *
 * <p>Rules are text, one a line; blank lines and lines starting with '#' are skipped:
 * <pre>
 * SEVERITY NAME [message]
 * </pre>
 * SEVERITY is FAILURE, WARNING or HINT (any case). NAME, dotted or with slashes, is
 * <ul>
 * <li>a class, e.g. {@code java.lang.ProcessBuilder}: matches classes a class refers to
 * (including the types in the descriptors of the members it uses);</li>
 * <li>a package prefix ending in {@code .*}, e.g. {@code sun.misc.*}: matches those classes and the
 * classes of sub-packages;</li>
 * <li>a member, e.g. {@code java.lang.System#exit}: matches field and method references.</li>
 * </ul>
 * A referenced name matched by several rules is reported once, with the most severe of them.
 */
public class Scanner {

    private static final Pattern TYPE_IN_DESCRIPTOR = Pattern.compile("L([^;]+);");

    private final List<Rule> rules;

    public Scanner(List<Rule> rules) {
        this.rules = Collections.unmodifiableList(new ArrayList<Rule>(rules));
    }

    /** Parses rules in the format above. */
    public static Scanner parse(Reader text) throws IOException {
        List<Rule> rules = new ArrayList<Rule>();
        BufferedReader reader = new BufferedReader(text);
        String line;
        int number = 0;
        while ((line = reader.readLine()) != null) {
            number++;
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] parts = line.split("\\s+", 3);
            if (parts.length < 2) {
                throw new IOException("Scanner rules line " + number + ": expected SEVERITY NAME [message]: " + line);
            }
            ScanListener.Severity severity;
            try {
                severity = ScanListener.Severity.valueOf(parts[0].toUpperCase(Locale.ROOT));
            } catch (IllegalArgumentException e) {
                throw new IOException("Scanner rules line " + number + ": unknown severity " + parts[0]);
            }
            rules.add(new Rule(severity, parts[1], parts.length > 2 ? parts[2] : ""));
        }
        return new Scanner(rules);
    }

    /**
     * Scans the archive or class file at the location ("file:&lt;path&gt;" or a plain path). A file
     * that is neither an archive nor a class file has no classes, so nothing is reported.
     *
     * @throws FileNotFoundException when there is no such file
     * @throws IOException when the file cannot be read
     */
    public void scan(String location, ScanListener listener) throws IOException {
        String path = location;
        if (path.startsWith("file:")) {
            path = path.substring("file:".length());
            if (path.startsWith("//")) {
                path = path.substring(2);
            }
        }
        File file = new File(path);
        if (!file.isFile()) {
            throw new FileNotFoundException(path);
        }
        listener.scanStarted(location);
        int[] classes = new int[1];
        byte[] head = new byte[4];
        int read;
        try (InputStream in = new FileInputStream(file)) {
            read = in.readNBytes(head, 0, 4);
        }
        if (read == 4 && isClassFile(head)) {
            scanClass(Files.readAllBytes(file.toPath()), file.getName(), listener, classes);
        } else if (read >= 2 && head[0] == 'P' && head[1] == 'K') {
            try (InputStream in = new FileInputStream(file)) {
                scanArchive(in, "", listener, classes);
            }
        }
        listener.scanFinished(location, classes[0]);
    }

    private void scanArchive(InputStream in, String prefix, ScanListener listener, int[] classes) throws IOException {
        ZipInputStream zip = new ZipInputStream(in);
        ZipEntry entry;
        while ((entry = zip.getNextEntry()) != null) {
            String name = entry.getName();
            String lower = name.toLowerCase(Locale.ROOT);
            if (entry.isDirectory()) {
                continue;
            }
            if (lower.endsWith(".class")) {
                scanClass(zip.readAllBytes(), prefix + name, listener, classes);
            } else if (lower.endsWith(".jar") || lower.endsWith(".war") || lower.endsWith(".ear")
                    || lower.endsWith(".zip")) {
                scanArchive(new ByteArrayInputStream(zip.readAllBytes()), prefix + name + "!/", listener, classes);
            }
        }
    }

    private void scanClass(byte[] bytes, String entry, ScanListener listener, int[] classes) {
        Set<String> names;
        try {
            names = referencedNames(bytes);
        } catch (IOException e) {
            // Not a readable class file: it refers to nothing that can be checked.
            return;
        }
        classes[0]++;
        for (String name : names) {
            Rule match = null;
            for (Rule rule : rules) {
                if (rule.matches(name) && (match == null || rule.severity.compareTo(match.severity) > 0)) {
                    match = rule;
                }
            }
            if (match != null) {
                listener.finding(match.severity, entry, name.replace('/', '.'), match.message);
            }
        }
    }

    private static boolean isClassFile(byte[] head) {
        return (head[0] & 0xff) == 0xCA && (head[1] & 0xff) == 0xFE && (head[2] & 0xff) == 0xBA
                && (head[3] & 0xff) == 0xBE;
    }

    /**
     * The classes (internal form, "a/b/C") and members ("a/b/C#name") a class file refers to
     * through its constant pool, its own name left out.
     */
    static Set<String> referencedNames(byte[] bytes) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes));
        if (in.readInt() != 0xCAFEBABE) {
            throw new IOException("Not a class file");
        }
        in.readUnsignedShort(); // minor version
        in.readUnsignedShort(); // major version
        int count = in.readUnsignedShort();
        int[] tags = new int[count];
        int[] first = new int[count];
        int[] second = new int[count];
        String[] utf8 = new String[count];
        for (int i = 1; i < count; i++) {
            int tag = in.readUnsignedByte();
            tags[i] = tag;
            switch (tag) {
            case 1: // Utf8
                utf8[i] = in.readUTF();
                break;
            case 3: // Integer
            case 4: // Float
                in.readInt();
                break;
            case 5: // Long
            case 6: // Double
                in.readLong();
                i++;
                break;
            case 7: // Class
            case 8: // String
            case 16: // MethodType
            case 19: // Module
            case 20: // Package
                first[i] = in.readUnsignedShort();
                break;
            case 9: // Fieldref
            case 10: // Methodref
            case 11: // InterfaceMethodref
            case 12: // NameAndType
            case 17: // Dynamic
            case 18: // InvokeDynamic
                first[i] = in.readUnsignedShort();
                second[i] = in.readUnsignedShort();
                break;
            case 15: // MethodHandle
                in.readUnsignedByte();
                first[i] = in.readUnsignedShort();
                break;
            default:
                throw new IOException("Bad constant pool tag " + tag + " at " + i);
            }
        }
        in.readUnsignedShort(); // access flags
        int thisClass = in.readUnsignedShort();

        Set<String> names = new TreeSet<String>();
        for (int i = 1; i < count; i++) {
            switch (tags[i]) {
            case 7:
                if (i != thisClass) {
                    addClassName(utf8(utf8, first[i]), names);
                }
                break;
            case 9:
            case 10:
            case 11: {
                String owner = utf8(utf8, first[first[i]]);
                int nameAndType = second[i];
                if (owner != null && !owner.startsWith("[")) {
                    names.add(owner + "#" + utf8(utf8, first[nameAndType]));
                }
                break;
            }
            case 12:
                addDescriptorTypes(utf8(utf8, second[i]), names);
                break;
            case 16:
                addDescriptorTypes(utf8(utf8, first[i]), names);
                break;
            default:
                break;
            }
        }
        if (thisClass > 0 && thisClass < count) {
            names.remove(utf8(utf8, first[thisClass]));
        }
        return names;
    }

    private static String utf8(String[] pool, int index) throws IOException {
        if (index <= 0 || index >= pool.length || pool[index] == null) {
            throw new IOException("Bad constant pool reference " + index);
        }
        return pool[index];
    }

    private static void addClassName(String name, Set<String> names) {
        if (name.startsWith("[")) {
            addDescriptorTypes(name, names);
        } else {
            names.add(name);
        }
    }

    private static void addDescriptorTypes(String descriptor, Set<String> names) {
        Matcher m = TYPE_IN_DESCRIPTOR.matcher(descriptor);
        while (m.find()) {
            names.add(m.group(1));
        }
    }

    /** One line of the rules. */
    public static final class Rule {
        private final ScanListener.Severity severity;
        private final String target;
        private final String message;
        private final boolean packagePrefix;
        private final boolean member;

        public Rule(ScanListener.Severity severity, String name, String message) {
            this.severity = severity;
            this.message = message == null ? "" : message;
            String t = name.replace('.', '/');
            packagePrefix = t.endsWith("/*");
            member = t.indexOf('#') >= 0;
            this.target = packagePrefix ? t.substring(0, t.length() - 1) : t;
        }

        /** @param name a class "a/b/C" or a member "a/b/C#name" */
        boolean matches(String name) {
            boolean isMember = name.indexOf('#') >= 0;
            if (member) {
                return isMember && name.equals(target);
            }
            if (isMember) {
                return false;
            }
            return packagePrefix ? name.startsWith(target) : name.equals(target);
        }
    }
}
