/*
 * Calls the static RestInvokeHelper methods against a per-test EchoServer and checks the request
 * the server recorded: verb, URI with query, headers, body and Accept. Connection properties must
 * become a basic Authorization header. A 404 must come back as a response, while a closed server
 * must raise ConnectivityServiceException.
 */
package oracle.cloud.adapter.rest.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.Properties;

import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.MultivaluedHashMap;
import javax.ws.rs.core.MultivaluedMap;

import oracle.cloud.adapter.rest.client.AdapterRestHttpResponse;
import oracle.cloud.adapter.rest.client.EchoServer;
import oracle.cloud.connectivity.services.ConnectivityServiceException;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class RestInvokeHelperTest {

    private final EchoServer server = new EchoServer();

    /**
     * Declares throws Exception only because the EchoServer field initializer can throw
     * IOException.
     */
    RestInvokeHelperTest() throws Exception {
    }

    @AfterEach
    void stop() {
        server.close();
    }

    /**
     * Builds a one-key multivalued map whose values become repeated headers or query params.
     * List.of rejects null values.
     */
    private static MultivaluedMap<String, Object> map(String key, Object... values) {
        MultivaluedMap<String, Object> map = new MultivaluedHashMap<>();
        map.put(key, List.of(values));
        return map;
    }

    @Test
    void invokesEachVerbAgainstALocalServer() throws Exception {
        // GET with headers, query params and an Accept type; the server echoes "GET /r?q=1&q=2".
        AdapterRestHttpResponse got = RestInvokeHelper.invokeGet(new URL(server.url("/r")), map("X-Tag", "a", "b"),
            map("q", "1", "2"), MediaType.APPLICATION_JSON_TYPE);
        assertEquals("GET /r?q=1&q=2", got.readEntity(String.class));
        assertEquals("application/json", server.headers.getFirst("Accept"));
        assertEquals("a,b", String.join(",", server.headers.get("X-Tag")));

        // The POST body is given as bytes, and the server decodes them as UTF-8 to "one".
        RestInvokeHelper.invokePostRequest(new URL(server.url("/r")), "one".getBytes(StandardCharsets.UTF_8),
            map("Content-Type", "text/plain"));
        assertEquals("POST", server.method);
        assertEquals("one", server.body);
        assertEquals("text/plain", server.headers.getFirst("Content-Type"));

        // PUT with a String body; its last argument reaches the server as the Accept header.
        RestInvokeHelper.invokePutRequest(new URL(server.url("/r/1")), "{\"n\":2}", map("Content-Type", "application/json"),
            MediaType.TEXT_PLAIN_TYPE);
        assertEquals("PUT", server.method);
        assertEquals("{\"n\":2}", server.body);
        assertEquals("text/plain", server.headers.getFirst("Accept"));

        // DELETE takes only headers, and the echo confirms the verb and path.
        AdapterRestHttpResponse deleted = RestInvokeHelper.invokeDeleteRequest(new URL(server.url("/r/1")), map("X-Id", "9"));
        assertEquals("DELETE /r/1", deleted.readEntity(String.class));
        assertEquals("9", server.headers.getFirst("X-Id"));
    }

    @Test
    void connectionPropertiesAndErrorsReachTheCaller() throws Exception {
        Properties props = new Properties();
        props.put("username", "ann");
        props.put("password", "pw");
        // Properties with username and password turn into Basic auth for "ann:pw".
        RestInvokeHelper.invokeGet(new URL(server.url("/secure")), MediaType.TEXT_PLAIN_TYPE, props);
        assertEquals("Basic " + Base64.getEncoder().encodeToString("ann:pw".getBytes(StandardCharsets.UTF_8)),
            server.headers.getFirst("Authorization"));

        // A null header map is accepted. The 404 comes back as a response, and with no properties
        // no Authorization is sent.
        AdapterRestHttpResponse missing = RestInvokeHelper.invokeGet(new URL(server.url("/missing")), null,
            MediaType.WILDCARD_TYPE);
        assertEquals(404, missing.getStatus());
        assertFalse(missing.isSuccessful());
        assertNull(server.headers.getFirst("Authorization"));

        String closed = server.url("/gone");
        // The URL is taken before closing, so the POST targets a port with no server. The Object
        // cast fixes which invokePostRequest overload is used.
        server.close();
        assertThrows(ConnectivityServiceException.class,
            () -> RestInvokeHelper.invokePostRequest(new URL(closed), (Object)"x", null));
    }
}
