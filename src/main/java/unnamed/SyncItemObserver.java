package unnamed;

/**
 * Sees each item a sync pulls from the server before the sync client applies it.
 */
public interface SyncItemObserver {
    void handleIncomingItem(AttributeSet2 item);
}
