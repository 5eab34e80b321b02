/*
 * Abstract subclass of OTBaseObject that declares no members of its own.
 */
package unnamed;

public abstract class BaseDataEntity extends OTBaseObject {
}
