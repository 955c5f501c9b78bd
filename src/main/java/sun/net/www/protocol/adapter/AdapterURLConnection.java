/*
 * Opens adapter URLs by treating the host as the plugin id. It asks CloudAdapterRegistry for that
 * adapter's class loader and reads the path, without its leading slash, as a resource of that
 * loader. connect does this work once; getInputStream calls connect itself, so reading works
 * without an explicit connect.
 */
package sun.net.www.protocol.adapter;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import oracle.cloud.adapter.common.CloudAdapterRegistry;

/**
 * Connection for adapter://&lt;pluginID&gt;/&lt;resource&gt; URLs: reads the resource through the class
 * loader of the registered adapter.
 */
public class AdapterURLConnection extends URLConnection {

    private InputStream inputStream;

    public AdapterURLConnection(URL url) {
        super(url);
    }

    @Override
    public void connect() throws IOException {
        if (connected) {
            return;
        }
        // The lookup happens at connect time, not when the URL is created, so a URL made before
        // its adapter registers can be read once the adapter is registered.
        ClassLoader loader = CloudAdapterRegistry.getAdapterClassLoader(url.getHost());
        if (loader == null) {
            throw new FileNotFoundException("Adapter " + url.getHost() + " is not registered: " + url);
        }
        // Class loader resource names carry no leading slash, so "/conf/greeting.txt" becomes
        // "conf/greeting.txt".
        String resource = url.getPath().startsWith("/") ? url.getPath().substring(1) : url.getPath();
        inputStream = loader.getResourceAsStream(resource);
        if (inputStream == null) {
            throw new FileNotFoundException("Resource not found: " + url);
        }
        // Set only after the stream is found, so a failed connect is attempted again on the next
        // call.
        connected = true;
    }

    @Override
    public InputStream getInputStream() throws IOException {
        connect();
        return inputStream;
    }
}
