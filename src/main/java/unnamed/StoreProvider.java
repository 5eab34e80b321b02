/*
 * Library item interface that exposes a LexemeSource through getStore.
 */
package unnamed;

public interface StoreProvider extends LibraryItem {
    LexemeSource getStore();
}
