/*
 * Carries one rendered line's data as public fields with no behaviour: geometry, end record and
 * offset, rendering flags, start-of-line location and tag stack, collected word contexts and its
 * own LineInfo. Each instance allocates fresh location, stack, array and LineInfo objects, so none
 * are shared between instances.
 */
package core.otReader.textRendering;

import core.otBook.util.otBookLocation;
import core.otFoundation.image.otImage;
import core.otFoundation.object.otObject;
import core.otFoundation.util.otMutableArray;

public class LineBufferInfo extends otObject
{
  public static char[] ClassName() {return "LineBufferInfo\0".toCharArray();}
  public char[] GetClassName(){return "LineBufferInfo\0".toCharArray();}

  public otImage bufferToCommitToNewLine = null;

  public int mLineTop = 0;
  public int mLineHeight = 0;

  public int mWidth = 0;

  public int endOfLineRecord = 0;
  public int endOfLineOffset = 0;

  public boolean mDoFalseRender = false;
  public boolean mCenter = false;
  public boolean mRenderRightToLeft = false;

  public int mLineShiftAmount = 0;
  public otBookLocation mStartOfLineLocation = new otBookLocation();

  public otBookLocation mCurrentLocationForOkPortionOfLine = new otBookLocation();

  public TagStack mStartOfLineTagStack = new TagStack(8);

  public otMutableArray<otObject> mLineWordContext = new otMutableArray<otObject>(10,10);

  public int mPageInset = 10;

  public LineInfo mLineInfo = new LineInfo();
}
