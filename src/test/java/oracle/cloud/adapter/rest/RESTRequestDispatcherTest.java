/*
 * Tests how RESTRequestDispatcher maps a request path and HTTP verb to an operation name. A
 * dispatcher is built either from an operation list plus a map of "/VERB/path" entries, or through
 * fromProperties from flat "op.HttpVerb" and "op.ResourceURI" properties; an optional version
 * string changes how trailing slashes are handled. Literal path segments win over {template}
 * segments. Failures surface as MultiResourceValidationException carrying an HTTP-style error
 * code.
 */
package oracle.cloud.adapter.rest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

class RESTRequestDispatcherTest {

    /**
     * The varargs come in triples of operation, verb and URI; the operation names are joined with
     * commas into the "operations" property.
     */
    private static RESTRequestDispatcher fromProperties(String version, String... opVerbUri) {
        Map<String, String> props = new HashMap<>();
        StringBuilder ops = new StringBuilder();
        for (int i = 0; i < opVerbUri.length; i += 3) {
            ops.append(i == 0 ? "" : ",").append(opVerbUri[i]);
            props.put(opVerbUri[i] + ".HttpVerb", opVerbUri[i + 1]);
            props.put(opVerbUri[i] + ".ResourceURI", opVerbUri[i + 2]);
        }
        props.put("operations", ops.toString());
        return new RESTRequestDispatcher(props, null, version);
    }

    /**
     * The exception is returned so each test can check its error code and allowed methods.
     */
    private static MultiResourceValidationException fail(RESTRequestDispatcher d, String uri, String verb) {
        return assertThrows(MultiResourceValidationException.class, () -> d.getOperationName(uri, verb, true));
    }

    @Test
    void resolvesOperationsExactBeforeTemplate() throws Exception {
        Map<String, String> paths = new HashMap<>(Map.of("list", "/GET/accounts", "one", "/GET/accounts/{id}",
            "me", "/GET/accounts/me", "create", "/POST/accounts", "remove", "/DELETE/accounts/{id}"));
        RESTRequestDispatcher d = new RESTRequestDispatcher("list,one,me,create,remove", paths, null);
        assertEquals("list", d.getOperationName("/accounts", "GET", false));
        assertEquals("one", d.getOperationName("/accounts/7", "GET", false));
        // The literal "me" wins over the {id} template for GET; for DELETE only the template
        // exists, so the same path resolves to remove.
        assertEquals("me", d.getOperationName("/accounts/me", "GET", false));
        assertEquals("create", d.getOperationName("/accounts", "POST", false));
        assertEquals("remove", d.getOperationName("/accounts/me", "DELETE", false));

        RESTRequestDispatcher p = fromProperties(null, "list", "GET", "/orders", "add", "POST", "/orders",
            "lines", "GET", "/orders/{o}/lines/{l}");
        assertEquals("add", p.getOperationName("/orders", "POST", false));
        assertEquals("lines", p.getOperationName("/orders/1/lines/2", "GET", false));

        // A literal path wins even when its operation is listed after the template that would also
        // match it.
        RESTRequestDispatcher u = fromProperties(null, "getUser", "GET", "/users/{id}", "listUsersUsers", "GET", "/users/users");
        assertEquals("getUser", u.getOperationName("/users/42", "GET", false));
        assertEquals("listUsersUsers", u.getOperationName("/users/users", "GET", false));
    }

    @Test
    void reportsNotFoundBadMethodAndBadRequest() throws Exception {
        RESTRequestDispatcher d = fromProperties(null, "one", "GET", "/accounts/{id}", "remove", "DELETE", "/accounts/{id}",
            "deep", "GET", "/a/b");
        // The path exists but not for PUT, so the error is 405, and the allowed verbs are listed
        // in definition order.
        MultiResourceValidationException put = fail(d, "/accounts/7", "PUT");
        assertEquals(405, put.getErrorCode());
        assertEquals("GET,DELETE", put.getAllowedMethods());
        MultiResourceValidationException delete = fail(d, "/a/b", "DELETE");
        assertEquals(405, delete.getErrorCode());
        assertEquals("GET", delete.getAllowedMethods());
        // Verbs are matched case-sensitively, so lowercase "get" is refused with 405.
        assertEquals(405, fail(d, "/accounts/7", "get").getErrorCode());
        assertEquals(404, fail(d, "/nothing", "GET").getErrorCode());
        // An extra segment beyond a defined path gives 404, and so does a path that is only a
        // prefix of a defined one.
        assertEquals(404, fail(d, "/accounts/7/x", "GET").getErrorCode());
        assertEquals(404, fail(d, "/a", "GET").getErrorCode());
        // A path whose last segment is "[END]" is rejected as a bad request (400) rather than not
        // found.
        assertEquals(400, fail(d, "/a/b/[END]", "GET").getErrorCode());
    }

    @Test
    void insertPathAddsAndRefusesADuplicate() throws Exception {
        RESTRequestDispatcher d = fromProperties(null, "one", "GET", "/accounts/{id}");
        d.insertPath("patch", "/PATCH/accounts/{id}");
        assertEquals("patch", d.getOperationName("/accounts/3", "PATCH", false));
        // A GET template on the same path differs only in its variable name, so it is a duplicate
        // and is refused; the original mapping stays in place.
        assertThrows(IllegalArgumentException.class, () -> d.insertPath("again", "/GET/accounts/{key}"));
        assertEquals("one", d.getOperationName("/accounts/3", "GET", false));
    }

    @Test
    void trailingSlashIsItsOwnResourceOnlyWithTheFeature() throws Exception {
        // Without a version, "/docs/" resolves to "/docs", and defining both forms counts as a
        // duplicate.
        RESTRequestDispatcher plain = fromProperties(null, "docs", "GET", "/docs");
        assertEquals("docs", plain.getOperationName("/docs/", "GET", false));
        assertThrows(IllegalArgumentException.class, () -> fromProperties(null, "docs", "GET", "/docs", "slash", "GET", "/docs/"));
        // With no version or with "21.1.1", an operation defined with a trailing slash matches the
        // path both with and without the slash.
        for (String version : new String[] {null, "21.1.1"}) {
            RESTRequestDispatcher items = fromProperties(version, "listItems", "GET", "/items/");
            assertEquals("listItems", items.getOperationName("/items/", "GET", false));
            assertEquals("listItems", items.getOperationName("/items", "GET", false));
        }

        // With "20.4.3", "/docs" and "/docs/" are separate resources, and a deeper path under
        // "/docs/" also resolves to slash.
        RESTRequestDispatcher slash = fromProperties("20.4.3", "docs", "GET", "/docs", "slash", "GET", "/docs/");
        assertEquals("docs", slash.getOperationName("/docs", "GET", false));
        assertEquals("slash", slash.getOperationName("/docs/", "GET", false));
        assertEquals("slash", slash.getOperationName("/docs/index.html", "GET", false));

        // The map-based constructor takes the version too, and paths added later by insertPath
        // follow the same trailing-slash rule.
        RESTRequestDispatcher byMap = new RESTRequestDispatcher("docs,slash",
            new HashMap<>(Map.of("docs", "/GET/docs", "slash", "/GET/docs/")), null, "20.4.3");
        assertEquals("slash", byMap.getOperationName("/docs/", "GET", false));
        byMap.insertPath("put", "/PUT/docs/");
        assertEquals("put", byMap.getOperationName("/docs/", "PUT", false));
    }
}
