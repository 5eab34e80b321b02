/*
 * Subclass of BitBuffer that adds no members of its own.
 */
package unnamed;

public class DefaultRecord extends BitBuffer {
}
