/*
 * Marker interface: a JsonConvertible that adds no members of its own.
 */
package unnamed;

public interface ValueProvider extends JsonConvertible
{
}
