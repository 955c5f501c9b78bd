package oracle.cloud.adapter.common.api.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import oracle.cloud.adapter.common.EndpointType;

import org.junit.jupiter.api.Test;

class StringUtilsTest {

    @Test
    void unescapeStringDecodesSimpleOctalAndUnicodeEscapes() {
        assertEquals("a\tb\n\"q\" 'x' \\ \b\f\r", StringUtils.unescapeString("a\\tb\\n\\\"q\\\" \\'x\\' \\\\ \\b\\f\\r"));
        assertEquals("A\u0007\u0000 \u00ff  0", StringUtils.unescapeString("\\101\\7\\0 \\377 \\400"));
        assertEquals("A\u00e9$", StringUtils.unescapeString("\\u0041\\uu00e9$"));
        assertEquals("\\q \\u12", StringUtils.unescapeString("\\q \\u12"));
        assertNull(StringUtils.unescapeString(null));
        assertEquals("", StringUtils.unescapeString(""));
    }

    @Test
    void base64AndCompressionRoundTrip() throws Exception {
        String text = "hello hello hello h\u00e9llo";
        String packed = StringUtils.compressWithBase64Encoding(text);
        assertEquals(text, StringUtils.decompressBase64Encoded(packed, null));
        assertEquals(text, new String(StringUtils.decompress(StringUtils.compress(text.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8));
        assertNull(StringUtils.compressWithBase64Encoding(null));
        assertEquals("", StringUtils.decompressBase64Encoded("", "UTF-8"));
        assertEquals("aGk/", StringUtils.encodeBase64("hi?".getBytes(StandardCharsets.US_ASCII)));
        assertArrayEquals("hi?".getBytes(StandardCharsets.US_ASCII), StringUtils.decodeBase64("aGk/"));
        assertEquals("", StringUtils.encodeBase64(null));
        assertEquals(0, StringUtils.decodeBase64(null).length);
    }

    @Test
    void pathUrlAndXmlTextHelpers() {
        assertEquals("/a/{template}/b/{template}", StringUtils.normalizeTemplateParams("/a/{id}/b/{x}"));
        assertEquals("<a><b> x y</b>\n</a>", StringUtils.stripOffXmlWhitespaces("<a>\n  <b> x y</b>\n</a>\n\t"));
        assertEquals("http://h:1/p#f", StringUtils.getUrlWithoutParameters("http://h:1/p?q=1#f"));
        assertThrows(IllegalStateException.class, () -> StringUtils.getUrlWithoutParameters("http://h/ a"));
        assertEquals(Map.of("a", "x y", "b", ""), StringUtils.getQueryParams("http://h/p?a=1&b&a=x%20y"));
        assertTrue(StringUtils.getQueryParams("http://h/p").isEmpty());
        assertEquals(Map.of("q", "a+b", "c", "x&y", "e", "k=v", "p", "100%", "my%20key", "v"),
            StringUtils.getQueryParams("http://h/p?q=a%2Bb&c=x%26y&e=k%3Dv&p=100%25&my%20key=v"));
        assertTrue(StringUtils.containsAny("abc", "x", "b"));
        assertFalse(StringUtils.containsAny(null, "a"));
        assertTrue(StringUtils.in("A", true, "b", "a"));
        assertFalse(StringUtils.in("A", false, "b", "a"));
        assertTrue(StringUtils.in(null, false, null, "x"));
        assertTrue(StringUtils.compare("a", "a"));
        assertFalse(StringUtils.compare(null, null));
    }

    @Test
    void tokenizerEndpointTypeJsonXmlAndErrors() throws Exception {
        ReverseStringTokenizer tokens = new ReverseStringTokenizer("/a/b/c", "/");
        assertEquals(3, tokens.countTokens());
        List<Object> seen = new ArrayList<>();
        while (tokens.hasMoreTokens()) {
            seen.add(tokens.nextToken());
        }
        assertEquals(List.of("c", "b", "a"), seen);
        assertThrows(IllegalArgumentException.class, () -> new ReverseStringTokenizer("", "/"));

        assertSame(EndpointType.REST, EndpointType.fromValue("rest"));
        assertNull(EndpointType.fromValue("ftp"));

        assertEquals("{\n  \"a\" : [ 1, 2 ]\n}", CommonUtils.prettyJson("{\"a\":[1,2]}").replace("\r", ""));
        assertEquals("{x", CommonUtils.prettyJson("{x"));

        XMLStreamReader reader = CommonUtils.getXmlStreamReader(new ByteArrayInputStream("<r><i>1</i></r>".getBytes(StandardCharsets.UTF_8)));
        reader.nextTag();
        reader.nextTag();
        assertEquals("1", reader.getElementText());
        XMLStreamReader dtd = CommonUtils.getXmlStreamReader(new ByteArrayInputStream(
            "<!DOCTYPE r [<!ENTITY e SYSTEM \"file:///etc/hostname\">]><r>&e;</r>".getBytes(StandardCharsets.UTF_8)));
        assertThrows(XMLStreamException.class, () -> {
            while (dtd.hasNext()) {
                dtd.next();
            }
        });

        IOException root = new IOException("disk gone");
        Exception top = new RuntimeException("outer", new IllegalStateException("middle", root));
        assertSame(root, CommonUtils.getRootCause(top));
        assertEquals("disk gone", CommonUtils.getRootCauseMessage(top));

        int size = CommonUtils.TRUNCATE_ERROR_MESSAGE_SIZE;
        assertEquals(size - 1, CommonUtils.truncateMessage("x".repeat(size + 10)).length());
        assertEquals("short", CommonUtils.truncateMessage("short"));
        assertNull(CommonUtils.truncateMessage(null));
    }
}
