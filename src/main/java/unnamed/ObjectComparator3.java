package unnamed;

import java.util.Comparator;

public class ObjectComparator3 implements Comparator
{
    public final static ObjectComparator3 INSTANCE = new ObjectComparator3();

    public OTObject customComparer = null;

    public ObjectComparator3()
    {

    }

    @Override
    public final int compare(Object first, Object second)
    {
        OTObject lhs = (OTObject) first;
        OTObject rhs = (OTObject) second;

        // When customComparer is set it must be a StatusComparator, or the cast throws
        // ClassCastException.
        if (customComparer != null)
        {
            StatusComparator statusComparator = (StatusComparator) customComparer;
            return statusComparator.compareItems(lhs, rhs);
        }

        // The long result of CompareToObject is narrowed to int.
        return (int) lhs.CompareToObject(rhs);
    }

    /**
     * The argument is ignored; this behaves like the no-argument constructor.
     */
    public ObjectComparator3(int unused)
    {

    }
}
