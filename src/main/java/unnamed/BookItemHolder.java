/*
 * Mutable holder for a single DocumentProduct in its public item field.
 */
package unnamed;

public final class BookItemHolder extends OTBaseObject {
    public DocumentProduct item;
}
