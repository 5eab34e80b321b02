/*
 * Declares a subclass of OTBaseObject that adds no members of its own.
 */
package unnamed;

public class NoOpMigration extends OTBaseObject {
}
