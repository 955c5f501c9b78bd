// Stand-in for the outside XML parser's DOM element: a DOM element that can print itself.
// XMLDocument.importNode hands out instances.
package oracle.xml.parser.v2;

import java.io.IOException;
import java.io.OutputStream;

import org.w3c.dom.Element;

public interface XMLElement extends Element {

    /** Writes the element and its content to the stream in the given encoding, without XML declaration. */
    void print(OutputStream out, String encoding) throws IOException;
}
