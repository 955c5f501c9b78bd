/*
 * Opens each URL of the adapter protocol as an AdapterURLConnection, found through the JDK's
 * default handler package lookup.
 */
package sun.net.www.protocol.adapter;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

public class Handler extends URLStreamHandler {
   
    @Override
    protected URLConnection openConnection(URL u) throws IOException {
        return new AdapterURLConnection(u);
    }
}
