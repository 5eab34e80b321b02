/*
 * One-method callback producing an object from a given context object.
 */
package unnamed;

public interface ValueFactory {
    Object invoke(Object context);
}
