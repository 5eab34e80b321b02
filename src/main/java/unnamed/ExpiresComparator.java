/*
 * Orders SubscriptionInfo objects by expiry time in epoch seconds, earliest first. A null
 * subscription, a null expiry and a zero time are treated alike and placed last.
 */
package unnamed;

public class ExpiresComparator extends OTBaseObject implements ObjectComparator2 {
    public final int compareExpires(SubscriptionInfo subscription1, SubscriptionInfo subscription2) {
        DateTimeValue expiration1 = subscription1 == null ? null : subscription1.GetExpires();
        DateTimeValue expiration2 = subscription2 == null ? null : subscription2.GetExpires();

        long expiresTime1 = expiration1 == null ? 0 : (long) expiration1.epochSeconds();
        long expiresTime2 = expiration2 == null ? 0 : (long) expiration2.epochSeconds();

        // Two subscriptions without a usable expiry compare equal.
        if (expiresTime1 == 0 && expiresTime2 == 0)
            return 0;

        // A missing or zero expiry sorts after any set one
        if (expiresTime1 == 0)
            return 1; // sub1 sorts after sub2
        if (expiresTime2 == 0)
            return -1; // sub2 sorts after sub1

        // Example: expiries 100 and 250 give -150, so the first sorts earlier; callers should read
        // only the sign.
        return (int) (expiresTime1 - expiresTime2);
    }

    @Override
    public final int compareItems(Object obj1, Object obj2) {
        // Both arguments must be SubscriptionInfo or null; other types throw ClassCastException.
        return compareExpires((SubscriptionInfo) obj1, (SubscriptionInfo) obj2);
    }
}
