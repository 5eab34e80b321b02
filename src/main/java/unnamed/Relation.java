package unnamed;

/**
 * Base of the links between managed tables (JoinTableLink).
 */
public abstract class Relation extends OTBaseObject {
}
