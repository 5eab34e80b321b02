package unnamed;

/**
 * The key one component is known by in a ComponentHolder (ModelFactory kind 26 reads the holder's
 * default key before it builds the holder).
 */
public final class ComponentKey extends OTBaseObject {
}
