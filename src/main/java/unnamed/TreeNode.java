/*
 * Tree of nodes kept as two index-aligned lists, children and their child ids, with a parent link
 * per node. addChild first detaches the incoming node if it is an ancestor of this one. It then
 * replaces any entry with the same node id and child id, appends the node, and updates parent
 * links only under a root. removeChild and detach keep both lists in step.
 */
package unnamed;

public class TreeNode extends OTBaseObject
{
    public final ItemList children;
    public final ItemList childIds;
    public TextString nodeId;
    public TreeNode parent;
    public boolean isRoot;
    {
        this.children = new ItemList(TreeNode.class);
        this.childIds = new ItemList(TextString.class);
    }
    
    /**
     * A null node or null id is ignored.
     */
    public final void addChild(final TreeNode treeNode, final TextString textString) {
        if (treeNode == null || textString == null) {
            return;
        }
        // Detaching first keeps the tree free of cycles when treeNode is already an ancestor of
        // this node.
        this.detach(treeNode);
        final int size = this.children.items.size();
        for (int i = 0; i < size; ++i) {
            final TreeNode child = (TreeNode)this.children.get(i);
            final TextString childId = (TextString)this.childIds.get(i);
            // An entry is replaced only when both node id and child id match. Re-adding node a
            // under id x leaves one entry, while id y adds a second.
            if (child != null && treeNode.nodeId != null && treeNode.nodeId.equalsValue(child.nodeId) && childId != null && childId.equalsValue(textString)) {
                this.children.removeAt(i);
                this.childIds.removeAt(i);
                break;
            }
        }
        this.children.add(treeNode);
        final TreeNode parent = this.parent;
        // Parent links change only when this node is a root or is a direct child of a root.
        if (parent == null ? this.isRoot : parent.isRoot) {
            final TreeNode oldParent = treeNode.parent;
            if (oldParent != null && oldParent != this) {
                boolean b = false;
                final int oldSize = oldParent.children.items.size();
                for (int j = 0; j < oldSize; ++j) {
                    final TreeNode sibling = (TreeNode)oldParent.children.get(j);
                    if (sibling != null && treeNode.nodeId != null && treeNode.nodeId.equalsValue(sibling.nodeId)) {
                        b = true;
                        break;
                    }
                }
                // A node still listed under another parent is removed there first, so it is not
                // listed under two parents.
                if (b) {
                    treeNode.parent.removeChild(treeNode);
                }
            }
            treeNode.parent = this;
        }
        // The id is appended after the node, so index i of both lists refers to the same child;
        // the id is copied into a new TextString.
        this.childIds.add(new TextString(textString));
    }
    
    public final void removeChild(final TreeNode treeNode) {
        final int size = this.children.items.size();
        for (int i = 0; i < size; ++i) {
            final TreeNode child = (TreeNode)this.children.get(i);
            // Matching is by node id, not identity. Only the first match is removed, and the
            // parent link is cleared only if it points here.
            if (child != null && treeNode.nodeId != null && child.nodeId != null && treeNode.nodeId.equalsValue(child.nodeId)) {
                if (child.parent == this) {
                    child.parent = null;
                }
                this.children.removeAt(i);
                this.childIds.removeAt(i);
                return;
            }
        }
    }
    
    /**
     * Walks up from this node. When it finds an ancestor whose parent is treeNode, that ancestor
     * is removed from treeNode and its children are re-added to treeNode's parent.
     */
    public final void detach(final TreeNode treeNode) {
        if (this.parent == null) {
            return;
        }
        if (this.parent == treeNode) {
            final TreeNode parent = this.parent.parent;
            this.parent.removeChild(this);
            final int size = this.children.items.size();
            for (int i = 0; i < size; ++i) {
                parent.addChild((TreeNode)this.children.get(i), (TextString)this.childIds.get(i));
            }
            this.parent = null;
            return;
        }
        this.parent.detach(treeNode);
    }
}
