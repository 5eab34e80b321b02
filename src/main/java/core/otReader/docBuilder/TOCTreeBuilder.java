/*
 * Builds the table-of-contents forest from entries that arrive in document order, each tagged with
 * a nesting level and a tree id. The AddTOCNode overloads create a node and attach it relative to
 * the deepest, most recent entry of the matching tree, logging an error when levels are out of
 * order. The recursive helpers later patch record and offset values by node id and report nodes
 * that were never resolved. SetPdbDocumentBuild has to run before nodes are created, since each
 * node captures that builder; after all adds, SortTOC orders the forest and BuildDbNavDataRecords
 * counts leaves and drives the navigation record builder.
 */
package core.otReader.docBuilder;

import core.otFoundation.object.otObject;
import core.otFoundation.util.otMutableArray;
import core.otFoundation.util.otString;

public class TOCTreeBuilder extends otObject
{
  static public char[] ClassName() { return "TOCTreeBuilder\0".toCharArray(); }
  public char[] GetClassName() { return "TOCTreeBuilder\0".toCharArray(); }

  /**
   * Roots of the forest, kept in the order they were added until SortTOC runs.
   */
  protected otMutableArray<otObject>  mTopLevelTOC;
  protected DbNavRecordBuilder        mNavRecBuilder;
  protected DictionaryBuilder         mTocLongNameTextDictBuilder;

  public int                          mDebugLevel;

  protected PdbDocumentBuilder        pdbDocumentBuilder;

//------------------------------------------------------------------------------
  public TOCTreeBuilder (DictionaryBuilder tocLongNameDictionaryBuilder)
  {
    mTopLevelTOC                = new otMutableArray<otObject>();

    mNavRecBuilder              = new DbNavRecordBuilder();
    mTocLongNameTextDictBuilder = tocLongNameDictionaryBuilder;
  }

//------------------------------------------------------------------------------
  public void SetPdbDocumentBuild(PdbDocumentBuilder initPdbDocumentBuilder)
  {
    // Only nodes created after this call receive the builder; nodes created earlier keep whatever
    // value was stored then, which starts as null.
    pdbDocumentBuilder = initPdbDocumentBuilder;
  }

//------------------------------------------------------------------------------
  public int GetNumberTopLevelEntries()
  {
    return mTopLevelTOC.Length();
  }

//------------------------------------------------------------------------------
  public TOCNode GetTopLevelEntryAt(int i)
  {
    return (TOCNode) mTopLevelTOC.GetAt(i);
  }

//------------------------------------------------------------------------------
  public int GetFirstTopLevelRecord()
  {
    // Returns 0 when there are no roots, which a caller cannot tell apart from a first root whose
    // navigation record is 0.
    int rtnVal = 0;

    if (mTopLevelTOC.Length() > 0)
    {
      TOCNode node = (TOCNode) mTopLevelTOC.GetAt(0);
      rtnVal = node.dbNavRecord;
    }
    return rtnVal;
  }

//------------------------------------------------------------------------------
  public int GetFirstTopLevelOffset()
  {
    int rtnVal = 0;

    if (mTopLevelTOC.Length() > 0)
    {
      TOCNode node = (TOCNode) mTopLevelTOC.GetAt(0);
      rtnVal = node.dbNavOffset;
    }
    return rtnVal;
  }

//------------------------------------------------------------------------------
// Sorts the top-level TOC entries and, recursively, their children.
//------------------------------------------------------------------------------
  public void SortTOC()
  {
    mTopLevelTOC.Sort();
    for (int i = 0; i < mTopLevelTOC.Length(); i++)
    {
      TOCNode node = (TOCNode) mTopLevelTOC.GetAt(i);
      node.SortChildren();
    }
  }

//------------------------------------------------------------------------------
  public TOCNode AddTOCNode(BuildMessageLog msgLog,
                            TOCNode parent, int level,
                            int record, int offset, 
                            otString longName, otString treeid,
                            otString tocNodeId, int lineNumber)
  {
    // Null strings become empty strings, so later code can read longName, treeid and tocNodeId
    // without null checks. The node is then attached to the given parent, or becomes a root when
    // parent is null, with no automatic placement.
    TOCNode node = new TOCNode(pdbDocumentBuilder);
    if (longName != null) node.longName.Strcpy(longName);
    else node.longName.Clear();
    if (treeid != null) node.treeid.Strcpy(treeid);
    else node.treeid.Clear();
    if (tocNodeId != null) node.tocNodeId.Strcpy(tocNodeId);
    else node.tocNodeId.Clear();
    node.lineNumber = lineNumber;
    node.record = record;
    node.offset = offset;
    node.level  = level;

    AddTOCNode(msgLog, parent, node);
    return node;
  }

//------------------------------------------------------------------------------
  public TOCNode AddTOCNode(BuildMessageLog msgLog,
                            int level, int record, int offset, 
                            otString longName, otString treeid,
                            otString tocNodeId, int lineNumber)
  {
    // Same setup as the overload above, but placement is decided from the tree id and level
    // instead of by the caller.
    TOCNode node = new TOCNode(pdbDocumentBuilder);
    if (longName != null) node.longName.Strcpy(longName);
    else node.longName.Clear();
    if (treeid != null) node.treeid.Strcpy(treeid);
    else node.treeid.Clear();
    if (tocNodeId != null) node.tocNodeId.Strcpy(tocNodeId);
    else node.tocNodeId.Clear();
    node.lineNumber = lineNumber;
    node.record = record;
    node.offset = offset;
    node.level  = level;

    AddTOCNode(msgLog, node);
    return node;
  }

//------------------------------------------------------------------------------
  public void AddTOCNode(BuildMessageLog msgLog, TOCNode node)
  {
    TOCNode leafNode = GetCurrentLeafForTreeid(node.treeid);
    // Three cases: when no tree matches, a level 0 or 1 node becomes a root; a node deeper than
    // the current leaf becomes that leaf's child, however large the level gap; otherwise the node
    // becomes a sibling of the nearest ancestor at its own level.
    if ((leafNode == null) && (node.level <= 1))
    {
      AddTOCNode(msgLog, null, node);
    }
    else if ((leafNode != null) && (leafNode.level < node.level))
    {
      AddTOCNode(msgLog, leafNode, node);
    }
    else
    {
      // Example: the leaf is at level 3 and the new node is level 2, so the loop climbs to the
      // level-2 ancestor and the node is appended to that ancestor's level-1 parent. If no
      // ancestor has the same level, leafNode ends up null and the node becomes a root, which is
      // logged when its level is not 1.
      while ( (leafNode != null) && (leafNode.level != node.level))
      {
        leafNode = leafNode.parent;
      }

      TOCNode parent = null;
      if (leafNode != null) parent = leafNode.parent;
      AddTOCNode(msgLog, parent, node);
    }
  }

//------------------------------------------------------------------------------
  public void AddTOCNode(BuildMessageLog msgLog, TOCNode parent, TOCNode node)
  {
    if (parent == null)
    {
      // The out-of-order entry is still appended as a root after the error is logged, so building
      // continues.
      if (node.level != 1)
      {
        otString errorMsg = new otString();
        errorMsg.Append("The TOC entry \"\0".toCharArray());
        errorMsg.Append(node.longName);
        errorMsg.Append("\" is out of order.\0".toCharArray());
        msgLog.AddErrorMsg(errorMsg.GetWCHARPtr(), node.lineNumber, null);
      }
      mTopLevelTOC.Append(node);
      node.parent = null;
    }
    else
    {
      int requiredLevel = node.level;
      {
        // Siblings are expected to share the first existing child's level; a mismatch is logged,
        // but the node is appended anyway.
        TOCNode parentChild = (TOCNode) parent.children.GetAt(0);
        if ( (parentChild != null) && (parentChild.level != requiredLevel) )
        {
          otString errorMsg = new otString();
          errorMsg.Append("The TOC entry \"\0".toCharArray());
          errorMsg.Append(node.longName);
          errorMsg.Append("\" is out of order.\0".toCharArray());
          msgLog.AddErrorMsg(errorMsg.GetWCHARPtr(), node.lineNumber, null);
        }
      }
      parent.children.Append(node);
      node.parent = parent;
    }
  }

//------------------------------------------------------------------------------
  public TOCNode GetCurrentLeafForTreeid(otString str)
  {
    TOCNode rtnNode;

    // Searches the roots from the last one back, so the most recently added tree with a matching
    // id wins. An empty root tree id matches a null or empty request; any other ids are compared
    // ignoring case.
    for (int i = mTopLevelTOC.Length()-1; i >= 0; i--)
    {
      TOCNode node = (TOCNode) mTopLevelTOC.GetAt(i);
      if (((node.treeid.Length() == 0) && (str == null)) ||
          ((node.treeid.Length() == 0) && (str.Length() == 0)) ||
          (node.treeid.EqualsIgnoreCase(str)))
      {
        rtnNode = GetCurrentLeafForTOCNode(node);
        return rtnNode;
      }
    }

    // With no matching root, this falls back to the deepest last entry of the last root, so an
    // unmatched tree id is placed relative to the most recent tree.
    if (mTopLevelTOC.Length() > 0)
    {
      TOCNode node = (TOCNode) mTopLevelTOC.GetAt(mTopLevelTOC.Length()-1);
      rtnNode = GetCurrentLeafForTOCNode(node);
    }
    else rtnNode = null;
    return rtnNode;
  }

//------------------------------------------------------------------------------
  public TOCNode GetCurrentLeafForTOCNode(TOCNode node)
  {
    // Follows the last child at each depth, returning the most recently attached deepest entry; a
    // node without children is its own leaf.
    if (node.children.Length() > 0)
    {
      TOCNode childNode = (TOCNode) node.children.GetAt(node.children.Length()-1);
      node = GetCurrentLeafForTOCNode(childNode);
    }
    return node;
  }

//------------------------------------------------------------------------------
  public boolean SetRecordOffsetForTocNodesWithId(otString tocNodeId, int record, int offset)
  {
    return SetRecordOffsetForTocNodesWithId(null, tocNodeId, record, offset);
  }

//------------------------------------------------------------------------------
  public boolean SetRecordOffsetForTocNodesWithId(TOCNode parent, otString tocNodeId, int record, int offset)
  {
    // Walks the whole subtree below parent, or the whole forest when parent is null, and updates
    // every node whose id matches ignoring case, not just the first match.
    boolean rtn = false;

    otMutableArray<otObject> nodes = mTopLevelTOC;
    if (parent != null) nodes = parent.children;

    for (int i = 0; i < nodes.Length(); i++)
    {
      TOCNode node = (TOCNode) nodes.GetAt(i);
      if (node.tocNodeId.EqualsIgnoreCase(tocNodeId))
      {
        rtn = true;
        node.record = record;
        node.offset = offset;
      }

      // The non-short-circuit | makes the recursive call run even after a match, so matching
      // descendants are updated too; the result is true if any node in the subtree matched.
      rtn = rtn | SetRecordOffsetForTocNodesWithId(node, tocNodeId, record, offset);
    }

    return rtn;
  }

//------------------------------------------------------------------------------
  public void ErrorCheckForUnsetRecordAndOffset(BuildMessageLog msgLog, TOCNode parent)
  {
    // Visits every node depth-first; pass null to check the whole forest. Each node whose record
    // or offset is still negative is reported with its source line, and the walk continues.
    otMutableArray<otObject> nodes = mTopLevelTOC;
    if (parent != null) nodes = parent.children;

    for (int i = 0; i < nodes.Length(); i++)
    {
      TOCNode node = (TOCNode) nodes.GetAt(i);
      if ( (node.record < 0) || (node.offset < 0) )
      {
        otString errorMsg = new otString();
        errorMsg.Append("The TOC entry with id \"\0".toCharArray());
        errorMsg.Append(node.tocNodeId);
        errorMsg.Append("\" does not have a matching <TOCPoint id=\"\0".toCharArray());
        errorMsg.Append(node.tocNodeId);
        errorMsg.Append("\">.  You need to have a <TOCPoint> tag to link the <TOC> tag to when the <TOC> tag has an \"id\" attribute.\0".toCharArray());
        msgLog.AddErrorMsg(errorMsg.GetWCHARPtr(), node.lineNumber, null);
      }

      ErrorCheckForUnsetRecordAndOffset(msgLog, node);
    }
  }

//------------------------------------------------------------------------------
  public void SetIncludeLeaveCountInTree(boolean bInclude)
  {
    mNavRecBuilder.SetIncludeNumLeaves(bInclude);
  }

//------------------------------------------------------------------------------
  public DbNavRecordBuilder GetNavRecordBuilder()
  {
    return mNavRecBuilder;
  }

//------------------------------------------------------------------------------
  public void BuildDbNavDataRecords()
  {
    // Leaf counts are refreshed for every root before any record is built, so they reflect the
    // final tree shape; call this only after all nodes have been added.
    for (int i = 0; i < GetNumberTopLevelEntries(); i++)
    {
      TOCNode node = GetTopLevelEntryAt(i);
      node.CalculateNumLeaves();
    }

    //--- Create all of the child data records first
    BuildDbNavDataRecords(mTopLevelTOC);

    mNavRecBuilder.CreateRecord();

    //--- Now update the position to all children who have them
    UpdateChildrenLocations(mTopLevelTOC);
  }

//------------------------------------------------------------------------------
  public void UpdateChildrenLocations(otMutableArray<otObject> nodes)
  {
  }

//------------------------------------------------------------------------------
  public void BuildDbNavDataRecords(otMutableArray<otObject> nodes)
  {
  }
}
