/*
 * Empty subclass of OTBaseObject that adds no fields or methods.
 */
package unnamed;

public class DataObjectBase extends OTBaseObject {
}
