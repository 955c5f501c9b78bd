/*
 * Runs the factory-made REST client against a fresh EchoServer for each test. Each test builds a
 * request with AdapterRestHttpRequest.Builder, runs it synchronously or through a callback, and
 * compares what the server recorded with the response it got back. Requests go out one at a time,
 * and the server keeps only the last one, so each check must follow its own call. JUnit creates a
 * new instance per test method, so both fields are new every time, and stop() closes the server
 * afterwards.
 */
package oracle.cloud.adapter.rest.client.jersey;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.ws.rs.core.MediaType;

import oracle.cloud.adapter.rest.client.AdapterRestFormDataBodyPart;
import oracle.cloud.adapter.rest.client.AdapterRestFormDataContentDisposition;
import oracle.cloud.adapter.rest.client.AdapterRestFormDataMultiPart;
import oracle.cloud.adapter.rest.client.AdapterRestHttpClient;
import oracle.cloud.adapter.rest.client.AdapterRestHttpClientFactory;
import oracle.cloud.adapter.rest.client.AdapterRestHttpHeaderReader;
import oracle.cloud.adapter.rest.client.AdapterRestHttpRequest;
import oracle.cloud.adapter.rest.client.AdapterRestHttpResponse;
import oracle.cloud.adapter.rest.client.AdapterRestInvocationCallback;
import oracle.cloud.adapter.rest.client.AdapterRestStreamDataBodyPart;
import oracle.cloud.adapter.rest.client.EchoServer;
import oracle.cloud.connectivity.services.ConnectivityServiceException;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class AdapterRestJersey2ClientTest {

    /**
     * JUnit creates a new test instance per method, so each test gets its own server on its own
     * port.
     */
    private final EchoServer server = new EchoServer();
    private final AdapterRestHttpClient client = new AdapterRestHttpClientFactory().getAdapterRestHttpClient();

    /**
     * Empty body: it exists only to declare throws Exception, because the EchoServer field
     * initializer can throw IOException.
     */
    AdapterRestJersey2ClientTest() throws Exception {
    }

    @AfterEach
    void stop() {
        server.close();
    }

    /**
     * Returns a builder already aimed at the echo server; callers add the verb, headers and
     * params, then build.
     */
    private AdapterRestHttpRequest.Builder at(String path) throws Exception {
        return new AdapterRestHttpRequest.Builder().url(new URL(server.url(path)));
    }

    @Test
    void getSendsHeadersQueryAndPathParamsAndGivesTheResponse() throws Exception {
        // A list-valued header or query param becomes repeated values, and pathParam fills {id}.
        // The expected URI /items/42?q=1&q=2&page=3 keeps the params in the order they were added.
        AdapterRestHttpResponse response = client.execute(at("/items/{id}").header("X-Tag", List.of("a", "b"))
            .header("X-One", "v").queryParam("q", List.of("1", "2")).queryParam("page", 3).pathParam("id", 42).get().build());

        assertEquals("GET", server.method);
        assertEquals("/items/42?q=1&q=2&page=3", server.uri);
        assertEquals("v", server.headers.getFirst("X-One"));
        assertEquals("a,b", String.join(",", server.headers.get("X-Tag")));
        assertTrue(response.isSuccessful());
        // The server added X-Echo twice, so the values are compared as sets and their order does
        // not matter.
        assertEquals(java.util.Set.of("a", "b"), java.util.Set.copyOf(response.headers("X-Echo")));
        // A header the response lacks gives null, not an empty list.
        assertNull(response.headers("X-None"));
        // bufferEntity returns true here, and the two readEntity calls below each get the full
        // text.
        assertTrue(response.bufferEntity());
        assertEquals("GET /items/42?q=1&q=2&page=3", response.readEntity(String.class));
        assertEquals("GET /items/42?q=1&q=2&page=3", response.readEntity(String.class));
        // entity(...) gives a response whose entity is the object passed in.
        assertEquals("replaced", response.entity("replaced").getEntity());
        assertEquals(200, response.getStatus());
    }

    @Test
    void postPutAndDeleteCarryTheirBodyAndContentType() throws Exception {
        // Content-Type is given as a plain string here and as a one-item list for the PUT below;
        // the server sees the same value both ways.
        client.execute(at("/orders").header("Content-Type", "application/json").post("{\"a\":1}").build());
        assertEquals("POST", server.method);
        assertEquals("{\"a\":1}", server.body);
        assertEquals("application/json", server.headers.getFirst("Content-Type"));

        client.execute(at("/orders/7").header("Content-Type", List.of("text/plain")).put("x=1").build());
        assertEquals("PUT", server.method);
        assertEquals("x=1", server.body);
        assertEquals("text/plain", server.headers.getFirst("Content-Type"));

        AdapterRestHttpResponse deleted = client.execute(at("/orders/7").delete().build());
        assertEquals("DELETE", server.method);
        // DELETE carries no body, so the server reads zero bytes.
        assertEquals("", server.body);
        assertEquals(200, deleted.getStatus());

        // /missing makes the server answer 404. execute still returns a response instead of
        // throwing, and isSuccessful is false.
        AdapterRestHttpResponse missing = client.execute(at("/missing").get().build());
        assertEquals(404, missing.getStatus());
        assertFalse(missing.isSuccessful());
    }

    @Test
    void basicAuthIsSentUnlessDisabled() throws Exception {
        // A mutable copy, so disable.basic.auth can be added between the calls.
        Map<String, Object> props = new HashMap<>(Map.of("username", "ann", "password", "pw"));
        AdapterRestHttpClientFactory factory = new AdapterRestHttpClientFactory();
        // The header is "Basic " plus the Base64 of "ann:pw" in UTF-8.
        String expected = "Basic " + Base64.getEncoder().encodeToString("ann:pw".getBytes(StandardCharsets.UTF_8));

        factory.getAdapterRestHttpClient(props, null).execute(at("/a").get().build());
        assertEquals(expected, server.headers.getFirst("Authorization"));

        // "FALSE" still sends the header; of the values tried, only "true" suppresses it.
        props.put("disable.basic.auth", "FALSE");
        factory.getAdapterRestHttpClient(props, null).execute(at("/b").get().build());
        assertEquals(expected, server.headers.getFirst("Authorization"));

        props.put("disable.basic.auth", "true");
        factory.getAdapterRestHttpClient(props, null).execute(at("/c").get().build());
        // getFirst gives null because the server's headers belong to this last request, which had
        // no Authorization.
        assertNull(server.headers.getFirst("Authorization"));
    }

    @Test
    void executeAsyncReachesTheCallback() throws Exception {
        // Holds either the "status body" text or the Throwable, so the test thread can wait with a
        // timeout.
        CompletableFuture<Object> outcome = new CompletableFuture<>();
        AdapterRestInvocationCallback callback = new AdapterRestInvocationCallback() {
            public void completed(AdapterRestHttpResponse response) {
                outcome.complete(response.getStatus() + " " + response.readEntity(String.class));
            }

            public void failed(Throwable throwable) {
                outcome.complete(throwable);
            }
        };
        client.executeAsync(at("/async").header("Content-Type", "text/plain").post("hi").build(), callback);
        // Waits at most 10 seconds. The expected text is built in completed() from status 200 and
        // the echoed "POST /async".
        assertEquals("200 POST /async", outcome.get(10, TimeUnit.SECONDS));
        assertEquals("hi", server.body);
    }

    @Test
    void failuresComeAsConnectivityServiceException() throws Exception {
        int closedPort;
        // Binds a free port and releases it at once, which leaves a port that nothing listens on.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        AdapterRestHttpRequest refused = new AdapterRestHttpRequest.Builder()
            .url(new URL("http://127.0.0.1:" + closedPort + "/x")).get().build();
        assertThrows(ConnectivityServiceException.class, () -> client.execute(refused));
        // A null request is rejected with IllegalArgumentException, not wrapped in
        // ConnectivityServiceException.
        assertThrows(IllegalArgumentException.class, () -> client.execute(null));
        AdapterRestHttpClient impatient = new AdapterRestHttpClientFactory().getAdapterRestHttpClient(
            Map.of("read.timeout", 200, "connection.timeout", 2000), null);
        assertThrows(ConnectivityServiceException.class, () -> impatient.execute(at("/slow").get().build()));

        CompletableFuture<Object> outcome = new CompletableFuture<>();
        client.executeAsync(refused, new AdapterRestInvocationCallback() {
            public void completed(AdapterRestHttpResponse response) {
                outcome.complete(response);
            }

            public void failed(Throwable throwable) {
                outcome.complete(throwable);
            }
        });
        // Expects the refused connection to reach failed(), which stores the Throwable.
        assertInstanceOf(Throwable.class, outcome.get(10, TimeUnit.SECONDS));
    }

    @Test
    void multipartPostDeliversEveryPart() throws Exception {
        // Three kinds of part: a plain field, a JSON body part, and a stream part that carries a
        // file name.
        AdapterRestFormDataMultiPart multiPart = new AdapterRestFormDataMultiPart();
        multiPart.field("note", "hello");
        multiPart.bodyPart(new AdapterRestFormDataBodyPart("kind", "{\"k\":2}", MediaType.APPLICATION_JSON_TYPE));
        multiPart.bodyPart(new AdapterRestStreamDataBodyPart("file",
            new ByteArrayInputStream("DATA-BYTES".getBytes(StandardCharsets.UTF_8)), "a.txt"));

        // Content-Type has no boundary here; the server-side check below shows that one was added.
        AdapterRestHttpResponse response = client.execute(
            at("/upload").header("Content-Type", MediaType.MULTIPART_FORM_DATA).post(multiPart).build());

        assertTrue(response.isSuccessful());
        assertTrue(server.headers.getFirst("Content-Type").startsWith("multipart/form-data;boundary="),
            server.headers.getFirst("Content-Type"));
        String body = server.body;
        assertTrue(body.contains("Content-Disposition: form-data; name=\"note\"") && body.contains("hello"), body);
        assertTrue(body.contains("name=\"kind\"") && body.contains("{\"k\":2}"), body);
        // Either order of the name and filename parameters is accepted.
        assertTrue(body.contains("filename=\"a.txt\"; name=\"file\"") || body.contains("name=\"file\"; filename=\"a.txt\""), body);
        assertTrue(body.contains("DATA-BYTES"), body);
    }

    @Test
    void contentDispositionHeaderIsParsed() throws Exception {
        // The quoted filename contains a space and size is unquoted, so the parser must handle
        // both forms.
        String header = "form-data; name=\"file\"; filename=\"a b.txt\"; size=10";
        AdapterRestFormDataContentDisposition direct = new AdapterRestFormDataContentDisposition(header);
        // Parses the same text through a header reader, with the flag true; both routes must give
        // the same fields.
        AdapterRestFormDataContentDisposition viaReader = new AdapterRestFormDataContentDisposition(
            new AdapterRestHttpHeaderReader(header).newHttpHeaderReaderInstance(), true);
        for (AdapterRestFormDataContentDisposition d : List.of(direct, viaReader)) {
            assertEquals("form-data", d.getType());
            assertEquals("file", d.getName());
            assertEquals("a b.txt", d.getFileName());
            assertEquals(10, d.getSize());
        }
        // A quoted value with no closing quote makes the constructor throw ParseException.
        assertThrows(ParseException.class, () -> new AdapterRestFormDataContentDisposition("form-data; name=\"open"));
    }
}
