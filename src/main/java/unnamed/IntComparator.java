package unnamed;

public class IntComparator extends OTBaseObject implements ObjectComparator2, IntCombiner {
    @Override
    public final int compareItems(Object lhs, Object rhs) {
        // Orders by the sign of the difference, e.g. 3 against 5 gives -2.
        return ((Integer) lhs).intValue() - ((Integer) rhs).intValue();
    }

    @Override
    public final int combine(int lhs, int rhs) {
        return lhs - rhs;
    }
}
