/*
 * Helpers for REST responses and query strings. decodeContentIfRequired swaps a gzip or deflate
 * response body for a decompressing stream, toMap parses a query string into an ordered map, and
 * toQueryString joins a map back into one. The three methods keep no state and do not call each
 * other.
 */
package oracle.cloud.adapter.rest;

import com.sun.jersey.api.client.ClientResponse;

import java.io.InputStream;
import java.net.URLDecoder;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

import oracle.cloud.connector.api.CloudAdapterLoggingService;
import oracle.cloud.connector.impl.DefaultLoggingServiceImpl;

public class RESTCommonUtil {

    /**
     * Helper method for uncompressing the encoded response when it is using
     * gzip or deflate encoding.
     */
    public static void decodeContentIfRequired(ClientResponse response) throws Exception {

        // Only the first Content-Encoding value is checked. When the header is missing, the method
        // logs and returns, leaving the response untouched.
        String contentEncoding = response.getHeaders().getFirst(RESTConstants.HEADER.CONTENT_ENCODING);

        // Log the content encoding.
        CloudAdapterLoggingService clas = new DefaultLoggingServiceImpl();
        if(clas!=null){
            
            clas.logDebug("[RESTCommonUtil] content encoding is [" + contentEncoding + "].");
        }


        if (contentEncoding == null) {
            return;
        }

        InputStream contentStream = null;
        try {
            // Both comparisons ignore case. Any other encoding leaves contentStream null and the
            // body as received.
            if (contentEncoding.equalsIgnoreCase(RESTConstants.CONTENT_ENCODING_GZIP)) {

                // GZIPInputStream reads the gzip header in its constructor, so a body that is not
                // gzip fails here; the error is logged, then rethrown.
                contentStream = new GZIPInputStream(response.getEntityInputStream());
            } else if (contentEncoding.equalsIgnoreCase(RESTConstants.CONTENT_ENCODING_DEFLATE)) {

                contentStream = new InflaterInputStream(response.getEntityInputStream());
            }
        } catch (Exception exp) {

            if (clas != null) {
                clas.logError("[RESTComonUtil] error while decoding the content with encoding[" + contentEncoding + "].", exp);
            }
            throw exp;
        }

        // The entity stream is replaced only once a decompressing wrapper was built.
        if (contentStream != null) {
            response.setEntityInputStream(contentStream);
        }
    }

    /**
     * Helper method for converting the query string into Map.
     */
    public static Map<String, String> toMap(String queryString) throws Exception {

        CloudAdapterLoggingService clas = new DefaultLoggingServiceImpl();
        // LinkedHashMap keeps parameters in query order; a repeated name keeps its first position
        // but takes the later value.
        Map<String, String> map = new LinkedHashMap<String, String>();

        if (queryString == null || queryString.trim().length() == 0) {
            return map;
        }

        StringTokenizer st = null;
        st = new StringTokenizer(queryString, "&");

        String str = null;
        String[] nvpair = null;
        String value = null;
        while (st.hasMoreTokens()) {
            str = st.nextToken();
            nvpair = str.split("="); // <name>=<value>
            // "==" alone splits into no parts at all, and is logged as incorrect.
            if (nvpair.length > 0) {
                if (nvpair.length >= 2) {
                    // Only the value is URL-decoded as UTF-8, and the name is stored as written.
                    // Example: a=1&b&c=x%20y gives {a=1, b=, c=x y}.
                    value = URLDecoder.decode(nvpair[1], "UTF-8");
                } else {
                    value = "";
                }
                map.put(nvpair[0], value);
            } else {
                if (clas != null) {
                    clas.logError("[RESTComonUtil] Incorrect query::" + queryString);
                }

            }
        }

        return map;
    }

    /**
     * Helper utility function for request uri that contains query params
     */
    public static String toQueryString(Map<String, String> mapData) {
        // Keys and values are written as stored, with no URL encoding, and a null value appears as
        // the text null. An empty map gives an empty string.
        StringBuilder bldr = new StringBuilder();

        Iterator<String> i = mapData.keySet().iterator();
        String nextKey = null;
        while (i.hasNext()) {

            nextKey = i.next();
            bldr.append(nextKey).append("=").append(mapData.get(nextKey));
            if (i.hasNext()) {
                bldr.append("&");
            }
        }
        return bldr.toString();
    }
}
