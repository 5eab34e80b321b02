/*
 * Library item that exposes a size, a JSON value, a node and its text.
 */
package unnamed;

public interface ValueNode extends LibraryItem {
    int getSize();

    Object ToJsonValue();

    OTBaseObject getNode();

    String getText();
}
