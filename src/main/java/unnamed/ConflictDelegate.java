package unnamed;

/**
 * Told by the sync client when an item changed both here and on the server; it may keep copies
 * of both sides before the server's version wins.
 */
public interface ConflictDelegate extends LibraryItem {
    void recoverConflictAnnotations(AttributeSet2 incomingChanges, AttributeSet2 localChanges, Database database);
}
