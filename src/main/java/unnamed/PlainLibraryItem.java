/*
 * Adds nothing to OTBaseObject, so it behaves exactly as its base class.
 */
package unnamed;

public class PlainLibraryItem extends OTBaseObject {
}
