/*
 * Concrete subclass of VariantValue that adds no members of its own.
 */
package unnamed;

public class PlainBaseModel extends VariantValue {
}
