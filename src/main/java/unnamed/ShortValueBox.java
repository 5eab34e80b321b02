/*
 * Mutable holder for one short value, which starts at 0.
 */
package unnamed;

public class ShortValueBox extends OTBaseObject {
    public short shortValue;
}
