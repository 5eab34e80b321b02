/*
 * Orders subscriptions by status first and by expiry second, placing null entries after all
 * non-null ones.
 */
package unnamed;

public class ObjectComparator extends OTBaseObject implements ObjectComparator2
{
    /**
     * Decides the order first; the expiry comparator is consulted only on a status tie.
     */
    public final StatusComparator primaryComparator;
    public final ExpiresComparator secondaryComparator;
    {
        this.primaryComparator = new StatusComparator();
        this.secondaryComparator = new ExpiresComparator();
    }
    
    @Override
    public final int compareItems(final Object o, final Object o2) {
        final Subscription2 subscription2 = (Subscription2)o;
        final Subscription2 subscription3 = (Subscription2)o2;
        int n;
        // Identity equality, including both being null, gives 0. A single null argument sorts
        // last: 1 when the first is null, -1 when the second is.
        if (subscription2 == subscription3) {
            n = 0;
        }
        else if (subscription2 == null) {
            n = 1;
        }
        else if (subscription3 == null) {
            n = -1;
        }
        else {
            final int compareByStatus = this.primaryComparator.compareByStatus(subscription2, subscription3);
            int n2 = 0;
            // Whichever branch runs, the result is the status comparison or, on a tie, the expiry
            // comparison. Two items with equal status and equal expiry therefore give 0.
            Label_0067: {
                if (compareByStatus != 0) {
                    n2 = compareByStatus;
                }
                else {
                    n2 = this.secondaryComparator.compareExpires(subscription2, subscription3);
                    if (n2 == 0) {
                        n2 = 0;
                        break Label_0067;
                    }
                }
                n = n2;
            }
            n = n2;
        }
        return n;
    }
}
