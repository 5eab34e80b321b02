/*
 * Marks a library item that can turn itself into a JSON value node.
 */
package unnamed;

public interface JsonConvertible
extends LibraryItem {

    public ValueNode ToJsonValue();
}
