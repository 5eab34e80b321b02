/*
 * Compares subscription records by status code through ObjectComparator2, where compareItems casts
 * both objects and delegates here.
 */
package unnamed;

public class StatusComparator extends OTBaseObject implements ObjectComparator2 {
    // Orders by status priority: 1, 3, 4, 6, 2, 5; nulls sort last.
    public final int compareByStatus(SubscriptionInfo a, SubscriptionInfo b) {
        if (a == null && b == null) {
            return 0;
        } else {
            if (a == null) {
                return 1;
            }

            if (b == null) {
                return -1;
            }

            // Each status is tested on a and then on b, and the side holding the first status hit
            // sorts after the other. For example, a with 3 against b with 2 returns 1 at the
            // status1 == 3 test, so a follows b. Ascending order is therefore 5, 2, 6, 4, 3, then
            // 1, and any other status sorts before these six.
            int status1 = a.GetStatus();
            int status2 = b.GetStatus();
            if (status1 == status2) {
                return 0;
            } else if (status1 == 1) {
                return 1;
            } else if (status2 == 1) {
                return -1;
            } else if (status1 == 3) {
                return 1;
            } else if (status2 == 3) {
                return -1;
            } else if (status1 == 4) {
                return 1;
            } else if (status2 == 4) {
                return -1;
            } else if (status1 == 6) {
                return 1;
            } else if (status2 == 6) {
                return -1;
            } else if (status1 == 2) {
                return 1;
            } else if (status2 == 2) {
                return -1;
            } else if (status1 == 5) {
                return 1;
            } else {
                return status2 == 5 ? -1 : 1;
            }
        }
    }

    @Override
    public final int compareItems(Object obj1, Object obj2) {
        // A non-SubscriptionInfo argument throws ClassCastException, while nulls pass the cast and
        // reach the null checks.
        return this.compareByStatus((SubscriptionInfo)obj1, (SubscriptionInfo)obj2);
    }
}
