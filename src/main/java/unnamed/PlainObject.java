/*
 * A final subclass of OTBaseObject that adds no fields or methods.
 */
package unnamed;

public final class PlainObject extends OTBaseObject {}
