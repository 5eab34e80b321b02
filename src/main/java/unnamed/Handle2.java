/*
 * Library item that exposes a ReaderView through getResult.
 */
package unnamed;

public interface Handle2 extends LibraryItem {
    ReaderView getResult();
}
