/*
 * Represents an HTTP request method by its name, with shared constants for seven standard methods
 * and value equality through IsEqual.
 */
package unnamed;

import org.apache.commons.lang3.StringUtils;

public final class HttpMethod extends OTBaseObject
{
  public static final HttpMethod DELETE = new HttpMethod("DELETE");
  public static final HttpMethod GET = new HttpMethod("GET");
  public static final HttpMethod HEAD = new HttpMethod("HEAD");
  public static final HttpMethod OPTIONS = new HttpMethod("OPTIONS");
  public static final HttpMethod POST = new HttpMethod("POST");
  public static final HttpMethod PUT = new HttpMethod("PUT");
  public static final HttpMethod TRACE = new HttpMethod("TRACE");
  public final String name;

  public HttpMethod(String name)
  {
    this.name = name;
  }

  /**
   * Two methods are equal when they are the same object or their names match exactly and
   * case-sensitively. For example, new HttpMethod("POST") equals POST while "post" does not. A
   * null from asType compares unequal.
   */
  @Override
  public final boolean IsEqual(OTBaseObject other)
  {
    boolean equal;
    if(this == other)
    {
      equal = true;
    }
    else
    {
      HttpMethod otherMethod = OTBaseObject.asType(other, HttpMethod.class);
      if(otherMethod == null)
      {
        equal = false;
      }
      else
      {
        String otherName = otherMethod.name;
        String ownName = this.name;
        equal = false;
        // The reference check is only a shortcut; StringUtils.equals also counts two null names as
        // equal.
        if(ownName == otherName)
        {
          equal = true;
        }
        else
        {
          boolean sameText = StringUtils.equals(ownName, otherName);
          if(sameText)
          {
            equal = true;
          }
        }
      }
    }

    return equal;
  }
}
