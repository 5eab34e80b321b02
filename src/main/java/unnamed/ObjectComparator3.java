/*
 * Comparator over OTBaseObject items: when customComparer is set it is cast to ObjectComparator2
 * and its compareItems decides, otherwise the left item's CompareToObject result is narrowed to
 * int.
 */
package unnamed;

import java.util.Comparator;

public class ObjectComparator3 implements Comparator
{
    /**
     * Shared instance; setting customComparer on it changes the order for every caller that uses
     * it.
     */
    public final static ObjectComparator3 INSTANCE = new ObjectComparator3();

    public OTBaseObject customComparer = null;

    public ObjectComparator3()
    {

    }

    @Override
    public final int compare(Object first, Object second)
    {
        OTBaseObject lhs = (OTBaseObject) first;
        OTBaseObject rhs = (OTBaseObject) second;

        // When customComparer is set (JsonArray.sortBy) it is an ObjectComparator2.
        if (customComparer != null)
        {
            ObjectComparator2 comparator = (ObjectComparator2) customComparer;
            return comparator.compareItems(lhs, rhs);
        }

        // The cast keeps only the low 32 bits of the long result.
        return (int) lhs.CompareToObject(rhs);
    }

    public ObjectComparator3(int unused)
    {

    }
}
