/*
 * Marker interface extending Location2 that declares no members of its own.
 */
package unnamed;

public interface LexemeSource extends Location2 {
}
