package unnamed;

public class IntComparator extends OTBaseObject implements ObjectComparator2, IntOrdering {
    @Override
    public final int compareItems(Object lhs, Object rhs) {
        // Orders by numeric value, e.g. 3 against 5 gives a negative result.
        return Integer.compare(((Integer) lhs).intValue(), ((Integer) rhs).intValue());
    }

    @Override
    public final int compareInts(int lhs, int rhs) {
        return Integer.compare(lhs, rhs);
    }
}
