/*
 * Covers helpers from the REST adapter: content decoding of Jersey 1 ClientResponse bodies,
 * conversion between query strings and maps, URL template checks, namespace URIs from
 * RESTNamespaceAdviser, and RestUtilJersey encoding, URL building and Jersey 2 clients. The
 * private helpers work as a chain: response builds a 200 response with an optional
 * Content-Encoding header, packed compresses text with gzip or deflate, and decoded decodes the
 * response and then reads its entity stream. The last test sends real requests to a local
 * EchoServer.
 */
package oracle.cloud.adapter.rest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipException;

import com.sun.jersey.api.client.ClientResponse;
import com.sun.jersey.core.header.InBoundHeaders;

import oracle.cloud.adapter.common.api.util.RESTNamespaceAdviser;
import oracle.cloud.adapter.common.api.util.RestUtilJersey;
import oracle.cloud.adapter.rest.client.EchoServer;
import oracle.cloud.adapter.rest.client.util.AdapterRestUtil;

import org.junit.jupiter.api.Test;

class RESTHelpersTest {

    /**
     * A null encoding leaves the header out entirely, which is the case where the body needs no
     * decoding.
     */
    private static ClientResponse response(String encoding, byte[] body) {
        InBoundHeaders headers = new InBoundHeaders();
        if (encoding != null) {
            headers.add("Content-Encoding", encoding);
        }
        return new ClientResponse(200, headers, new ByteArrayInputStream(body), null);
    }

    private static byte[] packed(boolean gzip, String text) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Closing the compressing stream writes its final block and trailer; reading the bytes
        // before the close would give truncated data.
        try (OutputStream out = gzip ? new GZIPOutputStream(bytes) : new DeflaterOutputStream(bytes)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
        return bytes.toByteArray();
    }

    /**
     * decodeContentIfRequired returns nothing that is used here, so the decoded text is only
     * visible if it replaced the response's entity stream.
     */
    private static String decoded(ClientResponse response) throws Exception {
        RESTCommonUtil.decodeContentIfRequired(response);
        return new String(response.getEntityInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    @Test
    void decodesGzipAndDeflateBodiesOfAJersey1Response() throws Exception {
        assertEquals("zipped body", decoded(response("gzip", packed(true, "zipped body"))));
        // "Deflate" here and "GZIP" below show that encoding names are matched case-insensitively.
        assertEquals("deflated body", decoded(response("Deflate", packed(false, "deflated body"))));
        assertEquals("plain", decoded(response(null, "plain".getBytes(StandardCharsets.UTF_8))));
        // An unrecognised encoding such as "br" leaves the body as it is.
        assertEquals("other", decoded(response("br", "other".getBytes(StandardCharsets.UTF_8))));
        // A gzip label on a body that is not gzip fails with ZipException instead of returning the
        // raw bytes.
        assertThrows(ZipException.class, () -> decoded(response("GZIP", "not gzip".getBytes(StandardCharsets.UTF_8))));
    }

    @Test
    void queryStringsConvertBothWays() throws Exception {
        // Tracing the input: the empty segment is skipped, c without an equals sign maps to "",
        // and the second a=3 replaces 1 while a keeps its first position, giving keys a, b, c.
        Map<String, String> map = RESTCommonUtil.toMap("a=1&b=x%20y&&c&a=3");
        assertEquals(List.of("a", "b", "c"), List.copyOf(map.keySet()));
        assertEquals(List.of("3", "x y", ""), List.copyOf(map.values()));
        assertTrue(RESTCommonUtil.toMap(" ").isEmpty());
        Map<String, String> out = new LinkedHashMap<>();
        out.put("x", "1");
        out.put("y", "2");
        // Pairs are joined in the map's iteration order, which is why a LinkedHashMap is used.
        assertEquals("x=1&y=2", RESTCommonUtil.toQueryString(out));
    }

    @Test
    void templateChecksMatchAndListVariables() throws Exception {
        assertTrue(AdapterRestUtil.validateTemplateParameters("/users/{id}"));
        assertThrows(IllegalArgumentException.class, () -> AdapterRestUtil.validateTemplateParameters("/users/{id"));
        Map<String, String> params = new HashMap<>();
        // The captured path segments are written into the caller's map under the template variable
        // names.
        assertTrue(AdapterRestUtil.matchUrlTemplate("/users/{id}/orders/{o}", "/users/42/orders/7", params));
        assertEquals(Map.of("id", "42", "o", "7"), params);
        assertFalse(AdapterRestUtil.matchUrlTemplate("/users/{id}", "/teams/1", new HashMap<>()));
        assertEquals(List.of("id", "o"), AdapterRestUtil.getTemplateVariables("/users/{id}/orders/{o}"));
    }

    @Test
    void namespaceAdviserBuildsUrisAndFindsTheOperation() {
        // Every URI below combines the instance id "inst", the type "REST" and, where given, the
        // operation name.
        RESTNamespaceAdviser adviser = new RESTNamespaceAdviser("inst", "REST");
        assertEquals("http://xmlns.oracle.com/cloud/adapter/REST/inst_REQUEST/get", adviser.getIntegrationWSDLTargetNamespace("get"));
        assertEquals("http://xml.oracle.com/types/REST/inst_REQUEST", adviser.getParametersNamespaceUri("default"));
        assertEquals("http://xmlns.oracle.com/cloud/adapter/nxsd/surrogate/request/inst/get/", adviser.getRequestSurrogateNS("get"));
        String payload = adviser.getGeneratedPayloadSchemaNSUri("get");
        assertEquals("http://xmlns.oracle.com/cloud/adapter/REST/inst/get/types", payload);
        assertEquals("get", RESTNamespaceAdviser.getOperationNameForPayload(payload));
        // A fault namespace does not have the payload form, so no operation name is extracted and
        // the result is empty.
        assertEquals("", RESTNamespaceAdviser.getOperationNameForPayload(adviser.getFaultNamespaceUri("get")));
        // The third constructor argument replaces the REQUEST suffix, giving inst_KEY.
        assertEquals("http://xmlns.oracle.com/cloud/adapter/REST/inst_KEY/get/response/types",
            new RESTNamespaceAdviser("inst", "REST", "KEY").getHttpResponseHeaderNamespaceUri("get"));
        adviser.setOutboundMode(true);
        assertEquals("http://xmlns.oracle.com/cloud/adapter/REST/inst_REQUEST/types", adviser.getIntegrationTypesNamespaceUri("get"));
    }

    @Test
    void restUtilJerseyEncodesBuildsUrlsAndGivesAWorkingClient() throws Exception {
        // Spaces become %20 and é becomes its UTF-8 bytes %C3%A9, while the query is kept; an
        // existing %20 is not encoded again, and text that is not a URL is returned unchanged.
        assertEquals("http://h:8080/a%20b/c%C3%A9?x=1", RestUtilJersey.encode("http://h:8080/a b/cé?x=1"));
        assertEquals("http://h/a%20b", RestUtilJersey.encode("http://h/a%20b"));
        assertEquals("not a url", RestUtilJersey.encode("not a url"));
        // decode turns a plus sign into a space and %2F into a slash.
        assertEquals("a b/é", RestUtilJersey.decode("a+b%2F%C3%A9"));
        // The builder replaces only protocol, host and path, keeping port 81, the query and the
        // fragment; the path "x" gains a leading slash.
        assertEquals("https://k:81/x?q=1#f", new RestUtilJersey.URLBuilder(new URL("http://h:81/p?q=1#f"))
            .setProtocol("https").setHost("k").setPath("x").build().toString());
        // setRef is given "#g", yet the built URL has a single hash.
        assertEquals("http://h/p?z=2#g", new RestUtilJersey.URLBuilder(new URL("http://h/p"))
            .setQuery("z=2").setRef("#g").build().toString());

        // try-with-resources stops the server after both requests; the server answers with the
        // request's method and path.
        try (EchoServer server = new EchoServer()) {
            // The Properties overload and the Map overload must both return a client that can
            // complete a request.
            assertEquals("GET /ping", RestUtilJersey.getRestClient2(new Properties())
                .target(server.url("/ping")).request().get(String.class));
            assertEquals("GET /pong", RestUtilJersey.getRestClient2(Map.<String, Object>of())
                .target(server.url("/pong")).request().get(String.class));
        }
    }
}
