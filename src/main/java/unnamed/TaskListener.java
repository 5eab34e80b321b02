/*
 * A LibraryItem that declares no methods of its own.
 */
package unnamed;

public interface TaskListener extends LibraryItem {
}
