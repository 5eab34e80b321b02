package unnamed;

/**
 * Receives one result of type T and returns nothing.
 */
public interface ResultCallback<T> {
    void invoke(T result);
}
