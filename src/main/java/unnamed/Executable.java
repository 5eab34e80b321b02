package unnamed;

/**
 * Marker interface that adds no members beyond otObject.
 */
public interface Executable extends otObject {
}
