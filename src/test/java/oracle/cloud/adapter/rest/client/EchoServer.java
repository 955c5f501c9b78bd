/*
 * Starts a JDK HttpServer on a free loopback port in the constructor, and one root handler records
 * each request's method, URI, headers and UTF-8 body before replying. Tests read the public fields
 * after a synchronous call returns, so they see only the latest request. close() must be called to
 * stop the server.
 */
package oracle.cloud.adapter.rest.client;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

/** Test server on 127.0.0.1: keeps the last request and answers 200 with "METHOD URI", 404 under /missing, late under /slow. */
public class EchoServer implements AutoCloseable {
    private final HttpServer server;
    /**
     * Volatile because the handler writes these on a server thread while the test thread reads
     * them.
     */
    public volatile String method, uri, body;
    public volatile Headers headers;

    public EchoServer() throws IOException {
        // Port 0 lets the OS choose a free port, which url() reads back. A backlog of 0 means the
        // system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            method = ex.getRequestMethod();
            uri = ex.getRequestURI().toString();
            headers = ex.getRequestHeaders();
            body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            if (uri.startsWith("/slow")) {
                try {
                    // The one-second pause lets a client with a shorter read timeout fail on /slow
                    // paths.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag that sleep cleared, then carries on and still
                    // answers.
                    Thread.currentThread().interrupt();
                }
            }
            byte[] out = (method + " " + uri).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().add("X-Echo", "a");
            ex.getResponseHeaders().add("X-Echo", "b");
            // A positive length sends a fixed-length response of exactly the echo bytes, so the
            // response is not chunked.
            ex.sendResponseHeaders(uri.startsWith("/missing") ? 404 : 200, out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        server.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    @Override
    public void close() {
        // Waits zero seconds for open exchanges before stopping.
        server.stop(0);
    }
}
