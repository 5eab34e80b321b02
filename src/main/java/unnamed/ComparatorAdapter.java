/*
 * Orders two objects by passing them to the comparator's invoke_4 and unboxing its Integer result.
 */
package unnamed;

public final class ComparatorAdapter extends OTBaseObject implements ObjectComparator2 {
    public SchemaBuilder comparator;

    @Override
    public final int compareItems(final Object a, final Object b) {
        return (Integer) comparator.invoke_4(a, b);
    }
}
