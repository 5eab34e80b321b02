/*
 * Plain holder with public long and double fields, both zero until assigned.
 */
package unnamed;

public final class NumberValue extends OTBaseObject {
    public long longValue;
    public double doubleValue;
}
