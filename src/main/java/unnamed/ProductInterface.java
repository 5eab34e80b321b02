/*
 * Joins LibraryItem and Disposable into one type without adding members.
 */
package unnamed;

public interface ProductInterface extends LibraryItem, Disposable {
}
