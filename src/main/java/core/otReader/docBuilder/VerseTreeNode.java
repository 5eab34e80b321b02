/*
 * Data record for one verse-tree entry: a fixed array of level values, a content position, a
 * navigation-record position, a word id for non-versified text and a child list. The constructor
 * zeroes every numeric field.
 */
package core.otReader.docBuilder;

import core.otFoundation.object.otObject;
import core.otFoundation.util.otMutableArray;

public class VerseTreeNode extends otObject
{
  static public char[] ClassName() { return "VerseTreeNode\0".toCharArray(); }
  public char[] GetClassName() { return "VerseTreeNode\0".toCharArray(); }

  static public final int           MAX_LEVELS_VerseTreeNode = 40;

  /**
   * Sized to MAX_LEVELS_VerseTreeNode, 40 entries; indexes 0 through 39 are valid, and 40 or more
   * throws ArrayIndexOutOfBoundsException.
   */
  public int[]                      level = new int[MAX_LEVELS_VerseTreeNode];
  public int                        record;
  public int                        offset;
  public int                        dbNavRecord;
  public int                        dbNavOffset;
  public int                        wordId_ForNonVersified;

  public otMutableArray<otObject>   children;

//------------------------------------------------------------------------------
  public VerseTreeNode()
  {
    int i;

    for (i = 0; i < MAX_LEVELS_VerseTreeNode; i++) level[i] = 0;
    record                 = 0;
    offset                 = 0;
    dbNavRecord            = 0;
    dbNavOffset            = 0;
    wordId_ForNonVersified = 0;
  }
}
