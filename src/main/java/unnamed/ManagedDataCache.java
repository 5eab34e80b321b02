/*
 * A hash map with least-recently-used eviction that keeps at most 512 entries. Each entry is a
 * LinkedNode, which is both a hash entry and a link in a doubly linked list that runs from
 * leastRecent along next to mostRecent, and back along prev. A lookup through findEntry moves the
 * found node to the front. The lookingUp flag suppresses that move while containsKey and removeKey
 * handle the node themselves. put links each new node at the front and evicts the oldest node once
 * count passes capacity.
 */
package unnamed;

import core.otFoundation.application.otNotificationCenter;

import org.apache.commons.lang3.StringUtils;

// Least-recently-used map that empties itself on low-memory notifications.
public class ManagedDataCache extends ObjectHashMap
{
    public final int capacity;
    public int count;
    public boolean lookingUp;
    public LinkedNode mostRecent;
    public LinkedNode leastRecent;

    public ManagedDataCache() {
        this(0);
    }

    /**
     * The argument is ignored: 1024 is always passed to the superclass, and capacity is always
     * 512.
     */
    public ManagedDataCache(final int unused) {
            super(1024);
            this.capacity = 512;

            // Registration happens in the constructor, so every instance receives LowMemory
            // notifications, including one made through the no-argument constructor.
            otNotificationCenter.Instance().Register(this, "LowMemory");
    }

    @Override
    public final void HandleNotification(final OTBaseObject baseObject, final String anotherString, final OTBaseObject obj) {
        // The identity test is a fast path. StringUtils.equals also matches an equal string held
        // in another object, and it returns false for null. Any other notification goes to the
        // superclass.
        if (anotherString == "LowMemory" || StringUtils.equals(anotherString, "LowMemory")) {
            this.clear();
            return;
        }
        super.HandleNotification(baseObject, anotherString, obj);
    }
    
    @Override
    public final boolean containsKey(final TextString key) {
        // The flag stops findEntry from moving the node, so the move happens once below, and only
        // if the entry is a LinkedNode.
        this.lookingUp = true;
        final LinkedNode linkedNode = OTBaseObject.asType(this.findEntry(key), LinkedNode.class);
        this.lookingUp = false;
        if (linkedNode != null) {
            this.moveToFront(linkedNode);
            return true;
        }
        return false;
    }
    
    @Override
    public final HashEntry findEntry(final OTBaseObject item) {
        HashEntry s = null;
        if (item != null) {
            s = super.findEntry(item);
            // A plain lookup counts as a use, so the found node becomes the most recent, unless a
            // containsKey or removeKey call is in progress.
            if (this.lookingUp != true) {
                final LinkedNode linkedNode = OTBaseObject.asType(s, LinkedNode.class);
                if (linkedNode != null) {
                    this.moveToFront(linkedNode);
                }
            }
        }
        return s;
    }
    
    @Override
    public final boolean removeKey(final OTBaseObject key) {
        this.lookingUp = true;
        final LinkedNode linkedNode = OTBaseObject.asType(this.findEntry(key), LinkedNode.class);
        this.lookingUp = false;
        if (linkedNode != null) {
            // The end pointers are moved off the node before it is unlinked. mostRecent steps back
            // to its prev, and leastRecent steps forward to its next.
            if (linkedNode == this.mostRecent) {
                this.mostRecent = this.mostRecent.prev;
            }
            if (linkedNode == this.leastRecent) {
                this.leastRecent = this.leastRecent.next;
            }
            final LinkedNode prev = linkedNode.prev;
            final LinkedNode next = linkedNode.next;
            // The two neighbours are joined to each other, and then the node's own links are
            // cleared so that it holds no references into the list.
            if (next != null && prev != next.prev) {
                next.prev = prev;
            }
            if (prev != null && next != prev.next) {
                prev.next = next;
            }
            if (linkedNode.prev != null) {
                linkedNode.prev = null;
            }
            if (linkedNode.next != null) {
                linkedNode.next = null;
            }
            // The count drops before the superclass removes the hash entry. The list, the count
            // and the table stay in step only while every removal goes through here.
            --this.count;
            return super.removeKey(key);
        }
        return false;
    }
    
    @Override
    public final void put(final OTBaseObject item, final OTBaseObject key) {
        if (item != null && key != null) {
            // The new node starts unlinked and is placed at the front before it goes into the hash
            // table.
            final LinkedNode item2 = new LinkedNode(item, key);
            item2.prev = null;
            item2.next = null;
            this.moveToFront(item2);
            // On the first put, leastRecent is still null, so the one node becomes both ends of
            // the list.
            if (this.leastRecent == null) {
                this.leastRecent = item2;
            }
            this.insertEntry(item2);
            ++this.count;
            // Example: the 513th put raises count to 513, which is above 512, so the least recent
            // entry is removed through removeKey and count returns to 512.
            if (this.count > this.capacity) {
                final HashEntry leastRecent = this.leastRecent;
                if (leastRecent != null) {
                    this.removeKey(leastRecent.key);
                }
            }
        }
    }
    
    public final void moveToFront(final LinkedNode linkedNode) {
        // If the node is the oldest and has a successor, that successor becomes the oldest before
        // the node moves away.
        if (linkedNode == this.leastRecent) {
            final LinkedNode next = this.leastRecent.next;
            if (next != null) {
                this.leastRecent = next;
            }
        }
        final LinkedNode mostRecent = this.mostRecent;
        // A node that is already the most recent needs no relinking.
        if (linkedNode == mostRecent) {
            return;
        }
        final LinkedNode prev = linkedNode.prev;
        final LinkedNode next2 = linkedNode.next;
        if (next2 != null && prev != next2.prev) {
            next2.prev = prev;
        }
        if (prev != null && next2 != prev.next) {
            prev.next = next2;
        }
        if (linkedNode.prev != null) {
            linkedNode.prev = null;
        }
        if (linkedNode.next != null) {
            linkedNode.next = null;
        }
        // The detached node is attached after the current mostRecent. Its prev points to that
        // node, and that node's next points back to it.
        if (mostRecent != linkedNode.prev) {
            linkedNode.prev = mostRecent;
        }
        if (mostRecent != null && linkedNode != mostRecent.next) {
            mostRecent.next = linkedNode;
        }
        this.mostRecent = linkedNode;
    }
    
    @Override
    public final void clear() {
        LinkedNode prev;
        // Walks from newest to oldest along prev and cuts each node's links. Then it resets the
        // end pointers and the count, and empties the hash table.
        for (LinkedNode linkedNode = this.mostRecent; linkedNode != null; linkedNode = prev) {
            prev = linkedNode.prev;
            if (prev != null) {
                linkedNode.prev = null;
            }
            if (linkedNode.next != null) {
                linkedNode.next = null;
            }
        }
        this.mostRecent = null;
        this.leastRecent = null;
        this.count = 0;
        super.clear();
    }
}
