/*
 * Pairs an annotation with an int x value, both set by the constructor; LineInfo's highlight
 * copies build new instances from these two values.
 */
package core.otReader.textRendering;

import core.otBook.annotations.otManagedAnnotation;
import core.otFoundation.object.otObject;

// stores an annotation active on a line and its x position
//
public class SingleLineHighlight extends otObject
{
  public static char[] ClassName() {return "SingleLineHighlight\0".toCharArray();}
  public char[] GetClassName(){return "SingleLineHighlight\0".toCharArray();}

  public SingleLineHighlight(otManagedAnnotation h, int x)
  {
    mHighlight = h;
    mX = x;
  }

  /**
   * Whatever the comparison finds, the field ends up holding a, including when a is null.
   */
  public void SetAnnotation(otManagedAnnotation a) {if (mHighlight != a) mHighlight = null; mHighlight = a;};
  public otManagedAnnotation GetAnnotation() {return mHighlight;}
   
  protected otManagedAnnotation mHighlight = null;
  public int mX = 0;
}
