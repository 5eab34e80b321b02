/*
 * One entry in a table-of-contents tree: it holds a title, a tree id, its own id, a content
 * position (record and offset), a navigation-record position and a nesting level, plus a parent
 * link and an ordered child list. CalculateNumLeaves and SortChildren recurse down the child list.
 * Compare orders two entries by title and falls back to child count when titles are equal. Every
 * node keeps the document builder it was created with, because Compare reads that builder's
 * category flags on each call.
 */
package core.otReader.docBuilder;

import core.otFoundation.object.otObject;
import core.otFoundation.util.otMutableArray;
import core.otFoundation.util.otString;

public class TOCNode extends otObject
{
  static public char[] ClassName() { return "TOCNode\0".toCharArray(); }
  public char[] GetClassName() { return "TOCNode\0".toCharArray(); }

  /**
   * Compare dereferences this on every call, so it must be non-null by the time any sorting
   * happens.
   */
  public PdbDocumentBuilder             pPdbDocumentBuilder;
  public int                        record;
  public int                        offset;
  public int                        dbNavRecord;
  public int                        dbNavOffset;
  public int                        wordId_ForString;
  public int                        level;
  public int                        numLeaves;
  public int                        lineNumber;
  public TOCNode                    parent;
  public otMutableArray<otObject>   children;
  public otString                   longName;
  public otString                   treeid;
  public otString 									tocNodeId;

//------------------------------------------------------------------------------
  public TOCNode (PdbDocumentBuilder initPdbDocumentBuilder)
  {
    pPdbDocumentBuilder = initPdbDocumentBuilder;
    record              = 0;
    offset              = 0;
    dbNavRecord         = 0;
    dbNavOffset         = 0;
    wordId_ForString    = 0;
    level               = 0;
    numLeaves           = 0;
    lineNumber          = -1;
    parent              = null;
    children            = new otMutableArray<otObject>();
    longName            = new otString();
    treeid              = new otString();
    tocNodeId						= new otString();
  }

//------------------------------------------------------------------------------
  public int CalculateNumLeaves()
  {
    // Recomputes and caches the count: a childless node counts as one leaf, and an inner node sums
    // its children's counts. For a node whose two children are a leaf and a node with three leaf
    // children, the result is 1 + 3 = 4.
    numLeaves = 0;
    for (int i = 0; i < children.Length(); i++)
    {
      TOCNode node = (TOCNode) children.GetAt(i);
      numLeaves += node.CalculateNumLeaves();
    }
    if (children.Length() <= 0) numLeaves = 1;

    return numLeaves;
  }

//------------------------------------------------------------------------------
  public void SortChildren()
  {
    children.Sort();
    for (int i = 0; i < children.Length(); i++)
    {
      TOCNode node = (TOCNode) children.GetAt(i);
      node.SortChildren();
    }
  }

//------------------------------------------------------------------------------
  public int Compare(Object o2)
  {
    TOCNode node2 = (TOCNode) o2;
    int rtnVal;

    // Plain string comparison only when all three category flags are set
    if (((pPdbDocumentBuilder.UserCategory01 & 0x4) != 0) &&
        ((pPdbDocumentBuilder.UserCategory01 & 0x800) != 0) &&
        ((pPdbDocumentBuilder.UserCategory01 & 0x400) != 0))
    {
      rtnVal = longName.Strcmp(node2.longName);
    }
    else
    {
      rtnVal = longName.Compare(node2.longName);
    }
    // Equal titles are broken by child count, so the node with more children compares greater;
    // equal titles with equal child counts still return 0.
    if (rtnVal == 0)
    {
      if (children.Length() > node2.children.Length())      rtnVal = 1;
      else if (children.Length() < node2.children.Length()) rtnVal = -1;
    }
    return rtnVal;
  }
}
