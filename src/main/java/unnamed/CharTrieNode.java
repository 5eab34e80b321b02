/*
 * A node keyed by one character that holds a mutable flag, an int value and a list of child nodes,
 * which allows lookup one character at a time. find locates a child by binary search with
 * compareKey, which folds the probe character's case. The CompareToObject overloads order nodes by
 * their raw key, with no folding.
 */
package unnamed;

public final class CharTrieNode extends OTBaseObject
{
    public final char key;
    public final JsonArray children;
    public boolean enabled;
    public int value;
    
    public CharTrieNode(final char c, final boolean enabled, final int value) {
        this.key = c;
        this.enabled = enabled;
        this.value = value;
        this.children = new JsonArray();
    }
    
    // Binary search over the children, which are sorted by key.
    public final CharTrieNode find(final char c) {
        // The JsonArray field is read through its QueryResult2 type so that the items list and the
        // bounds-checked get can be used directly.
        final QueryResult2 children = this.children;
        if (children.items.size() == 0) {
            return null;
        }
        // The first and last children are tested before the loop. A character below the first key
        // or above the last returns null at once, and the loop searches only strictly between
        // those two ends.
        final int compareKey = compareKey(c, children.get(0L));
        if (compareKey == -1) {
            return null;
        }
        if (compareKey == 0) {
            return (CharTrieNode)children.get(0L);
        }
        final int compareLast = compareKey(c, children.get(children.items.size() - 1));
        if (compareLast == 1) {
            return null;
        }
        if (compareLast == 0) {
            return (CharTrieNode)children.get(children.items.size() - 1);
        }
        // i and size are exclusive bounds already known not to match, and each step halves the gap
        // until the bounds are adjacent. Example: with 5 children and the match at index 3, size
        // starts at 4 and i at 0. n is 2, the key is greater, so i becomes 2. Then n is 3 and it
        // matches.
        int size = children.items.size() - 1;
        int i = 0;
        while (size - i > 1) {
            final int n = size + i >> 1;
            final int compareKey2 = compareKey(c, children.get(n));
            if (compareKey2 == 0) {
                return (CharTrieNode)children.get(n);
            }
            if (compareKey2 > 0) {
                i = n;
            }
            else {
                size = n;
            }
        }
        return null;
    }
    
    // Upper-case ASCII letters are compared as their lower-case form.
    public static int compareKey(final char c, final OTBaseObject other) {
        final CharTrieNode node = (CharTrieNode)other;
        char c2 = c;
        // Only the probe is changed, by adding the code of the space character (32). Example: 'Q'
        // (81) becomes 'q' (113). The node's stored key is compared as it is.
        if (c >= 'A' && c <= 'Z') {
            c2 += ' ';
        }
        final char key = node.key;
        if (c2 > key) {
            return 1;
        }
        if (c2 < key) {
            return -1;
        }
        return 0;
    }
    
    @Override
    public final boolean CanCompare(final ComparableItem comparableItem, final String s) {
        // Comparison is offered only against another CharTrieNode, and only when no extra string
        // argument is given.
        return comparableItem instanceof CharTrieNode && s == null;
    }
    
    @Override
    public final long CompareToObject(final ComparableItem comparableItem) {
        return this.CompareToObject(comparableItem, null);
    }
    
    @Override
    public final long CompareToObject(final ComparableItem comparableItem, final String s) {
        // No case folding happens here, unlike compareKey, so 'A' sorts before 'a'.
        final char key = OTBaseObject.asType(comparableItem, CharTrieNode.class).key;
        final char key2 = this.key;
        if (key2 > key) {
            return 1L;
        }
        return (key2 < key) ? -1 : 0;
    }
}
