/*
 * Holds pushed objects with a running count and can export them into an array typed as
 * otXmlElement, ordered from the top down.
 */
package unnamed;

import core.otFoundation.xml.sax2.nodes.otXmlElement;

/**
 * Last-in, first-out stack kept as a singly linked chain of StackNode.
 */
public final class ElementStack extends OTBaseObject {
    public final Class elementType = otXmlElement.class;
    public int size = 0;
    public StackNode top = null;

    public final void Clear() {
        this.top = null;
        this.size = 0;
    }

    public final Object peek() {
        StackNode node = this.top;
        if (node == null)
            return null;
        return node.value;
    }

    /**
     * An empty stack returns null and leaves size alone; clearing below detaches the popped node
     * from the rest of the chain.
     */
    public final Object pop() {
        StackNode node = this.top;
        if (node == null)
            return null;
        this.size--;
        Object object = node.value;
        StackNode below = node.below;
        node.below = null;
        this.top = below;
        return object;
    }

    /**
     * Null values are stored like any other, so a null from peek or pop does not by itself mean
     * the stack is empty.
     */
    public final void push(Object object) {
        this.size = this.size + 1;
        StackNode node = new StackNode(object);
        node.below = this.top;
        this.top = node;
    }

    public final ObjectArray build() {
        ItemList itemList = new ItemList(this.elementType);
        // Walks from top to bottom, so index 0 of the result is the most recently pushed value.
        for (StackNode node = this.top; node != null; node = node.below)
            itemList.add(node.value);
        return itemList.toTypedArray();
    }
}
