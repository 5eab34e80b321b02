package unnamed;

/**
 * A loader of the customer's content that CustomerDataStore consults when the data folder changes:
 * it may refuse the new folder (matchesFolder) and drops its state before the change (onReset,
 * which CustomerDataStore calls as clearState).
 */
public interface ContentLoader2 {
    boolean matchesFolder(FileDirectory folder);

    void onReset();

    default void clearState() {
        onReset();
    }
}
