// Stand-in for the outside web-services stack's XML writer: a PrintWriter that writes elements
// one a line, indented by depth, and content exactly as given.
package oracle.j2ee.ws.wsdl.util;

import java.io.PrintWriter;
import java.io.Writer;

public class XMLWriter extends PrintWriter {

    /** Indentation of the first level, below an extension element of a WSDL definition. */
    private static final int BASE_DEPTH = 2;

    private int depth;

    public XMLWriter(Writer out) {
        super(out);
    }

    /** Starts a new line and writes the start tag of the element. */
    public void startElement(String name) {
        newLine();
        print("<" + name + ">");
        depth++;
    }

    /** Writes the text as given: the caller escapes it or wraps it in CDATA. */
    public void content(String text) {
        print(text);
    }

    /** Writes the end tag on a new line. */
    public void endElement(String name) {
        endElement(name, false);
    }

    /** Writes the end tag, right after what came before when sameLine is true, else on a new line. */
    public void endElement(String name, boolean sameLine) {
        depth--;
        if (!sameLine) {
            newLine();
        }
        print("</" + name + ">");
    }

    private void newLine() {
        println();
        for (int i = 0; i < BASE_DEPTH + depth; i++) {
            print("  ");
        }
    }
}
