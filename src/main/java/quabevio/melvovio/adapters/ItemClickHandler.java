package quabevio.melvovio.adapters;

/**
 * Told which item of an adapter's list was tapped.
 */
public interface ItemClickHandler<T> {
    void onItemClicked(T item);
}
