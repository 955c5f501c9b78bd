/*
 * Splits a string, minus its first character, on a regular-expression delimiter and enumerates the
 * tokens from last to first.
 */
package oracle.cloud.adapter.common.api.util;

import java.util.Enumeration;

public class ReverseStringTokenizer
  implements Enumeration<Object>
{
  private int index;
  private String[] tokens;
  
  public ReverseStringTokenizer(String str, String delim)
  {
    if (isNull(str) || isNull(delim)) {
      throw new IllegalArgumentException("Illegal parameters.");
    }
    
    // the first character (a leading delimiter) is dropped before splitting
    str = str.substring(1);
    this.tokens = str.split(delim);
    // Example: "/a/b" with "/" yields b, then a. String.split drops trailing empty tokens.
    this.index = (this.tokens.length - 1);
  }
  
  /**
   * Gives the total token count, which does not shrink as tokens are taken.
   */
  public int countTokens()
  {
    return this.tokens.length;
  }
  
  public boolean hasMoreElements()
  {
    return this.index >= 0;
  }
  
  public boolean hasMoreTokens()
  {
    return hasMoreElements();
  }
  
  public Object nextElement()
  {
    return this.tokens[(this.index--)];
  }
  
  public Object nextToken()
  {
    return nextElement();
  }
  
  private boolean isNull(String s)
  {
    return (s == null) || (s.length() == 0);
  }
}
