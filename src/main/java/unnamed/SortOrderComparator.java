/*
 * Orders DocumentProduct items by a key fixed at construction: 1 compares first author names, 2
 * compares publisher names, and 3 compares last_opened values with the larger value first. Any
 * other key, and any tie, falls back to comparing titles.
 */
package unnamed;

public final class SortOrderComparator extends OTBaseObject implements ObjectComparator2 {
    
    public final int sortKey;
    
    public SortOrderComparator(int sortKey) {
        this.sortKey = sortKey;
    }

    @Override
    public final int compareItems(Object a, Object b) {
        DocumentProduct prodA = (DocumentProduct)a;
        DocumentProduct prodB = (DocumentProduct)b;
        int retval = 0;
        switch (sortKey) {
            case 1:
            {
                QueryResult2 authorsA = prodA.getAuthorNames();
                QueryResult2 authorsB = prodB.getAuthorNames();
                // A product with no authors sorts before one that has authors; when both have
                // none, retval stays 0 and the title decides.
                if (authorsA.items.size() == 0 && authorsB.items.size() > 0) {
                    retval = -1;
                }
                else if (authorsB.items.size() == 0 && authorsA.items.size() > 0) {
                    retval = 1;
                }
                else if (!(authorsA.items.size() == 0 && authorsB.items.size() == 0)) {
                    TextString a0 = (TextString)authorsA.get(0L);
                    // Only the first author in each list is compared.
                    retval = (int) a0.CompareToObject(authorsB.get(0L), null);
                }
                break;
            }
            case 2:
            {
                TextString seriesA = prodA.getPublisherName();
                TextString seriesB = prodB.getPublisherName();
                retval = (int) seriesA.CompareToObject(seriesB, null);
                break;
            }
            case 3:
            {
                long a0 = prodA.getInt64AtColumnNamed("last_opened");
                long b0 = prodB.getInt64AtColumnNamed("last_opened");
                // The arguments are swapped, so the larger value comes first: with A=200 and B=100
                // this gives -1 and A sorts ahead.
                retval = Long.compare(b0, a0);
                break;
            }
        }
        // Breaks ties and handles unknown keys by comparing titles wrapped as TextString.
        if (retval == 0) {
            TextString titleA = new TextString(prodA.GetTitle());
            TextString titleB = new TextString(prodB.GetTitle());
            retval = (int) titleA.CompareToObject(titleB, null);
        }
        return retval;
    }
}
