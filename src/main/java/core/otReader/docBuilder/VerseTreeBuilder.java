/*
 * Holds the state for building a verse navigation tree: a verse list, a navigation record builder
 * of its own created at construction, a debug level starting at 0 and a flag for non-versified
 * word ids starting false.
 */
package core.otReader.docBuilder;

import core.otFoundation.object.otObject;
import core.otFoundation.util.otMutableArray;

public class VerseTreeBuilder extends otObject
{
  static public char[] ClassName() { return "VerseTreeBuilder\0".toCharArray(); }
  public char[] GetClassName() { return "VerseTreeBuilder\0".toCharArray(); }

  protected otMutableArray<otObject>  mVerses;
  protected DbNavRecordBuilder        mNavRecBuilder;

  public int                        mDebugLevel;
  public boolean                    bContainsNonVersifiedWordId;

//------------------------------------------------------------------------------
  public VerseTreeBuilder ()
  {
    mNavRecBuilder              = new DbNavRecordBuilder();
    mDebugLevel                 = 0;
    bContainsNonVersifiedWordId = false;
  }

}
