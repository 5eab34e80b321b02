/*
 * Library item that can report its stored object id and table name.
 */
package unnamed;

public interface DataEntity extends LibraryItem {
    long GetObjectId();

    String GetTableName();
}
