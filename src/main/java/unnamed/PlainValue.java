/*
 * Empty OTBaseObject subclass that adds no fields or behavior.
 */
package unnamed;

public class PlainValue extends OTBaseObject {
}
