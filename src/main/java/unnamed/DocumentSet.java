package unnamed;

import java.util.LinkedHashSet;

/**
 * A set of library documents: adding a document that is already in it does nothing, and iteration
 * keeps the order of first addition.
 */
public class DocumentSet<T> extends LinkedHashSet<T> {
}
