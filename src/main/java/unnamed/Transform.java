package unnamed;

/**
 * Turns one value into another: a row reader, a predicate or a factory called with its input.
 */
public interface Transform extends LibraryItem {
    Object invoke(Object value);
}
