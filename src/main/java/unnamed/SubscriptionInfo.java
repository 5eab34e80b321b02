/*
 * Read-only accessors for one subscription: ids, name, platform, status, billing period, purchase
 * and expiry times, covered product ids, validity and renewal.
 */
package unnamed;

public interface SubscriptionInfo extends TokenSource {
    boolean Contains(long j);

    int GetBillPeriod();

    long GetBillingId();

    ObjectList GetDocumentProductIds();

    DateTimeValue GetExpires();

    String GetName();

    int GetPlatform();

    DateTimeValue GetPurchased();

    int GetStatus();

    long GetSubscriptionId();

    long GetUniqueId();

    boolean IsValid();

    boolean IsWillRenew();
}
