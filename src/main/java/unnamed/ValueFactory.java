package unnamed;

/**
 * The name the dispatchers give to Transform: produces an object from the given context through invoke.
 */
public interface ValueFactory extends Transform {
}
