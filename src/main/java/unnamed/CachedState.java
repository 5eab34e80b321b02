/*
 * Mutable holder pairing an int version with an AttributeSet2 value.
 */
package unnamed;

public final class CachedState extends OTBaseObject {
    public int version;
    public AttributeSet2 value;
}
