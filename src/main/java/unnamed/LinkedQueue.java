/*
 * Singly linked FIFO queue: push appends a node at the tail, and poll unlinks the head and returns
 * its value, or null when the queue is empty. size counts the nodes.
 */
package unnamed;

public final class LinkedQueue extends OTBaseObject
{
    public final Class elementType;
    public int size;
    public LinkedNode head;
    public LinkedNode tail;
    
    public LinkedQueue(final Class elementType) {
        this.elementType = elementType;
        this.size = 0;
        this.head = null;
        this.tail = null;
    }
    
    public final Object poll() {
        final LinkedNode head = this.head;
        if (head == null) {
            return null;
        }
        --this.size;
        final Object value = head.value;
        final LinkedNode next = head.next;
        // Clearing next detaches the removed node from the chain.
        head.next = null;
        this.head = next;
        // When the last node leaves, tail is reset as well, so the next push starts a fresh chain
        // from head.
        if (next == null) {
            this.tail = null;
        }
        return value;
    }
    
    public final void push(final OTBaseObject otBaseObject) {
        ++this.size;
        final LinkedNode linkedNode = new LinkedNode(null, otBaseObject);
        // On an empty queue the new node becomes both head and tail.
        if (this.head == null) {
            this.head = linkedNode;
        }
        final LinkedNode tail = this.tail;
        if (tail != null) {
            tail.next = linkedNode;
        }
        this.tail = linkedNode;
    }
}
