/*
 * Mutable framework object carrying a single long id.
 */
package unnamed;

public final class IdHolder extends OTBaseObject {
    public long id;
}
