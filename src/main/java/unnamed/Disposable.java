/*
 * A library item type that adds one parameterless Dispose method.
 */
package unnamed;

public interface Disposable extends LibraryItem {
    void Dispose();
}
