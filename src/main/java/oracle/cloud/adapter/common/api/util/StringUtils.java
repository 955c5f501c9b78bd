/*
 * Collects static string helpers used across the adapter. They decode Java-style escapes, test
 * membership, normalize REST template paths, round-trip text through Deflate and Base64, strip XML
 * whitespace, and split URLs into path and query parameters. Most methods return null or empty
 * input unchanged, while URL parsing failures surface as IllegalStateException.
 */
package oracle.cloud.adapter.common.api.util;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

import javax.xml.bind.DatatypeConverter;

import org.apache.commons.codec.binary.Base64;

public class StringUtils
{
  private static Logger LOGGER = Logger.getLogger("oracle.soa.adapter");
  
  /**
   * Must stay sorted by character code, because unescapeString finds a letter with binarySearch.
   * DECODED_ESCAPES holds the decoded character at the same index.
   */
  static final char[] ENCODED_ESCAPES = { '"', '\'', '\\', 'b', 'f', 'n', 'r', 't' };
  
  static final char[] DECODED_ESCAPES = { '"', '\'', '\\', '\b', '\f', '\n', '\r', '\t' };
  /**
   * Group 1 is a one-letter escape, group 2 an octal value up to 377, and group 3 four hex digits
   * after one or more u.
   */
  static final Pattern PATTERN = Pattern.compile("\\\\(?:(b|t|n|f|r|\\\"|\\'|\\\\)|((?:[0-3]?[0-7])?[0-7])|u+(\\p{XDigit}{4}))");
  
  /**
   * Example: a backslash followed by t becomes a tab, and a backslash followed by u0041 becomes A.
   * Text outside escapes is copied unchanged.
   */
  public static String unescapeString(CharSequence encodedString)
  {
    if (encodedString == null) {
      return null;
    }
    if ("".equals(encodedString)) {
      return encodedString.toString();
    }
    Matcher matcher = PATTERN.matcher(encodedString);
    StringBuffer decodedString = new StringBuffer();
    while (matcher.find()) {
      char ch;
      if (matcher.start(1) >= 0) {
        ch = DECODED_ESCAPES[Arrays.binarySearch(ENCODED_ESCAPES, matcher.group(1).charAt(0))];
      } else {
        if (matcher.start(2) >= 0) {
          ch = (char)Integer.parseInt(matcher.group(2), 8);
        } else {
          ch = (char)Integer.parseInt(matcher.group(3), 16);
        }
      }
      // quoteReplacement is needed because a decoded $ or backslash would otherwise be read as a
      // group reference or an escape.
      matcher.appendReplacement(decodedString, Matcher.quoteReplacement(String.valueOf(ch)));
    }
    matcher.appendTail(decodedString);
    return decodedString.toString();
  }
  
  /**
   * A null source gives false. An empty entry matches any non-null source, and a null entry makes
   * contains throw.
   */
  public static boolean containsAny(String sourceString, String... strings)
  {
    if (sourceString == null) {
      return false;
    }
    for (String string : strings) {
      if (sourceString.contains(string)) {
        return true;
      }
    }
    return false;
  }
  
  /**
   * The identity check lets a null source match a null entry, but a null source reaching equals or
   * equalsIgnoreCase throws.
   */
  public static boolean in(String sourceString, boolean ignoreCase, String... strings)
  {
    if (ignoreCase)
    {
      for (String string : strings) {
        if (sourceString == string)
          return true;
        if (sourceString.equalsIgnoreCase(string)) {
          return true;
        }
      }
    } else {
      for (String string : strings) {
        if (sourceString == string)
          return true;
        if (sourceString.equals(string)) {
          return true;
        }
      }
    }
    return false;
  }
  
  public static boolean compare(String str1, String str2)
  {
    // A null on either side gives false, even when both are null.
    if ((str1 == null) || (str2 == null)) {
      return false;
    }
    return str1.equals(str2);
  }
  
  public static boolean isEmptyOrNull(String string)
  {
    // A string of only whitespace also counts as empty.
    return (string == null) || (string.trim().equals(""));
  }
  
  public static boolean isTemplateParameter(String name)
  {
    if (CommonUtils.isNull(name)) {
      return false;
    }
    return (name.startsWith("{")) && (name.endsWith("}"));
  }
  
  public static String normalizeTemplateParams(String path)
  {
    if (CommonUtils.isNull(path)) {
      return path;
    }
    // Returning the delimiters as tokens keeps every slash. Example: /users/{id}/x becomes
    // /users/{template}/x.
    StringTokenizer pathTokenizer = new StringTokenizer(path, "/", true);
    

    StringBuilder normalizedPathBuilder = new StringBuilder();
    String pathElem = null;
    while (pathTokenizer.hasMoreTokens())
    {
      pathElem = pathTokenizer.nextToken();
      if (isTemplateParameter(pathElem)) {
        pathElem = "{template}";
      }
      normalizedPathBuilder.append(pathElem);
    }
    return normalizedPathBuilder.toString();
  }
  
  public static String compressWithBase64Encoding(String str)
  {
    LOGGER.log(Level.INFO, "Calling StringUtils::_encodeBase64");
    if ((str == null) || (str.isEmpty())) {
      return str;
    }
    // getBytes uses the platform default charset. To read the result back, call
    // decompressBase64Encoded with that charset or a null encoding.
    return _encodeBase64(compress(str.getBytes()));
  }
  
  public static String decompressBase64Encoded(String b64str, String encoding)
    throws DataFormatException, UnsupportedEncodingException
  {
    if ((b64str == null) || (b64str.isEmpty())) {
      return b64str;
    }
    byte[] bytes = decompress(_decodeBase64(b64str));
    if ((encoding == null) || (encoding.isEmpty())) {
      return new String(bytes);
    }
    return new String(bytes, encoding);
  }
  
  public static byte[] compress(byte[] bytes)
  {
    if ((bytes == null) || (bytes.length == 0)) {
      return bytes;
    }
    Deflater compresser = new Deflater();
    compresser.setInput(bytes);
    // finish is needed so deflate flushes all output and finally returns 0, which ends the loop.
    // end then frees the native resources.
    compresser.finish();
    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    byte[] buf = new byte[1024];
    int len = 0;
    do {
      len = compresser.deflate(buf);
      if (len > 0) {
        bos.write(buf, 0, len);
      }
    } while (len > 0);
    compresser.end();
    
    return bos.toByteArray();
  }
  
  public static byte[] decompress(byte[] compressed)
    throws DataFormatException
  {
    if ((compressed == null) || (compressed.length == 0)) {
      return compressed;
    }
    Inflater decompressor = new Inflater();
    decompressor.setInput(compressed);
    
    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    byte[] buf = new byte[1024];
    int len = 0;
    do {
      // The loop stops as soon as inflate produces no bytes. A malformed stream throws
      // DataFormatException.
      len = decompressor.inflate(buf);
      if (len > 0) {
        bos.write(buf, 0, len);
      }
    } while (len > 0);
    decompressor.end();
    
    return bos.toByteArray();
  }
  
  /**
   * This uses commons-codec and turns null or empty input into an empty string, whereas the
   * private pair below uses DatatypeConverter.
   */
  public static String encodeBase64(byte[] bytes)
  {
    if ((bytes == null) || (bytes.length == 0)) {
      return new String();
    }
    return new String(Base64.encodeBase64(bytes), Charset.forName("US-ASCII"));
  }
  
  public static byte[] decodeBase64(String b64str)
  {
    if ((b64str == null) || (b64str.isEmpty())) {
      return new byte[0];
    }
    return Base64.decodeBase64(b64str.getBytes());
  }
  
  public static String stripOffXmlWhitespaces(String xmlStr)
  {
    if ((xmlStr == null) || (xmlStr.isEmpty())) {
      return xmlStr;
    }
    // Only runs of two or more whitespace characters are removed, so "<a>\n  <b/>" becomes
    // "<a><b/>", while single spaces stay.
    return xmlStr.replaceAll("\\s{2,}", "");
  }
  
  private static String _encodeBase64(byte[] bytes)
  {
    LOGGER.log(Level.INFO, "StringUtils::_encodeBase64 using DataTypeConverter ");
    return DatatypeConverter.printBase64Binary(bytes);
  }
  
  private static byte[] _decodeBase64(String str)
  {
    return DatatypeConverter.parseBase64Binary(str);
  }
  
  public static String getUrlWithoutParameters(String url)
  {
    if (isEmptyOrNull(url)) {
      return url;
    }
    try
    {
      URI uri = new URI(url);
      
      return new URI(uri.getScheme(), uri.getAuthority(), uri.getPath(), null, uri.getFragment()).toString();
    }
    catch (Exception e)
    {
      throw new IllegalStateException(e);
    }
  }
  
  public static Map<String, String> getQueryParams(String url)
  {
    Map<String, String> map = new HashMap();
    if (!isEmptyOrNull(url)) {
      try
      {
        URI uri = new URI(url);
        String query = uri.getRawQuery();
        String val = null;
        if (!isEmptyOrNull(query))
        {
          StringTokenizer tokenizer = new StringTokenizer(query, "&");
          while (tokenizer.hasMoreTokens())
          {
            String str = tokenizer.nextToken();
            // Example: a=1&b gives a=1 and b="". For a=1=2 the value is 1, because parts after the
            // second = are dropped. Only values are URL-decoded, not keys, and a repeated key
            // keeps its last value.
            String[] keyVal = str.split("=");
            if (keyVal != null) {
              if (keyVal.length > 1) {
                val = URLDecoder.decode(keyVal[1], "UTF-8");
              } else {
                val = "";
              }
              map.put(keyVal[0], val);
            }
          }
        }
      }
      catch (Exception e)
      {
        throw new IllegalStateException(e);
      }
    }
    return map;
  }
}
