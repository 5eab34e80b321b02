/*
 * Answers access questions about one library document: its ownership or licensing state, its
 * current licence, a combined licence status, whether it can be reached and whether it may be
 * opened. getLicenses rebuilds the licences on every call from the ids the library links to the
 * product in the Subscription2 table. The other methods start from that list or from the product's
 * ownership flag. Every method casts item to DocumentProduct, and getLicenses casts library to
 * otLibrary, so the OTBaseObject constructor must still be given those types.
 */
package unnamed;

import core.otBook.library.drm.DRMManager;
import core.otBook.library.otLibrary;

import java.util.ArrayList;

public class LibraryItemAccess extends OTBaseObject
{
    public final OTBaseObject item;
    public final OTBaseObject library;
    /**
     * Null after the OTBaseObject constructor and the SettingsManager instance otherwise; canOpen
     * reads it whenever the product is not owned or is of type 8.
     */
    public OTBaseObject settings;

    public LibraryItemAccess(final OTBaseObject item, final OTBaseObject library) {
        super();
        this.item = item;
        this.library = library;
        this.settings = null;
    }

    public LibraryItemAccess(final DocumentProduct otBaseObject) {
        // Resolves to the DocumentProduct and otLibrary constructor as the more specific overload,
        // so settings is filled here too.
        this(otBaseObject, otLibrary.getInstance());
    }

    public LibraryItemAccess(final DocumentProduct item, final otLibrary library) {
        super();
        this.item = item;
        this.library = library;
        this.settings = SettingsManager.getInstance();
    }

    /**
     * Yields 1 when owned, else 2 when at least one licence exists, else 0. Ownership is checked
     * first, so owned items skip the licence query.
     */
    public int getAccessState() {
        if (((DocumentProduct)this.item).isOwned()) {
            return 1;
        }
        int n = 0;
        if (this.getLicenses().items.size() > 0) {
            n = 2;
        }
        return n;
    }

    /** Its product info can be fetched from the store when it is owned or holds any licence. */
    public boolean isFetchable() {
        return getAccessState() != 0;
    }

    /**
     * Returns the licence that ObjectComparator ranks highest, but only if its status is 1, 3 or
     * 4. A lower-ranked licence is never tried, so the result is null when the top licence has
     * another status or when there are none.
     */
    public Subscription2 findActiveLicense() {
        final ObjectComparator objectComparator = new ObjectComparator();
        final ArrayList licenses = this.getLicenses().items;
        final int size = licenses.size();
        int i = 0;
        Subscription2 value = null;
        while (i < size) {
            final Subscription2 candidate = (Subscription2) licenses.get(i);
            i++;
            // A candidate replaces the pick only when it ranks strictly higher, so among
            // equal-ranked licences the first in list order wins.
            if (value != null && objectComparator.compare(value, candidate) >= 0) {
                continue;
            }
            value = candidate;
        }
        if (value != null) {
            switch (value.GetStatus()) {
                case 1:
                case 3:
                case 4: {
                    return value;
                }
                default: {
                    break;
                }
            }
        }
        return null;
    }

    // Folds the statuses of all licenses into one, by precedence.
    public int getAggregateStatus() {
        final ArrayList licenses = this.getLicenses().items;
        final int size = licenses.size();
        int n = 0;
        int i = 0;
        // The result only rises, by the ranking 1 over 3 over 4 over 2 over 5 over 0, and other
        // statuses are skipped. Status 6 counts as 1, but only when the result so far is 0, 2 or
        // 5, so order matters: statuses 3 then 6 give 3, while 6 then 3 give 1.
        while (i < size) {
            final int getStatus = ((Subscription2) licenses.get(i)).GetStatus();
            i++;
            int n2;
            if (getStatus != 1) {
                if (getStatus != 3) {
                    if (getStatus != 4) {
                        if (getStatus != 6) {
                            if (getStatus != 2) {
                                if (getStatus == 5 && n == 0) {
                                    n2 = 5;
                                }
                                else {
                                    n2 = n;
                                }
                            }
                            else if (n != 0 && n != 5) {
                                n2 = n;
                            }
                            else {
                                n2 = 2;
                            }
                        }
                        else if (n != 2 && n != 5 && n != 0) {
                            n2 = n;
                        }
                        else {
                            n2 = 1;
                        }
                    }
                    else if (n != 1 && n != 3) {
                        n2 = 4;
                    }
                    else {
                        n2 = n;
                    }
                }
                else if (n == 1) {
                    n2 = n;
                }
                else {
                    n2 = 3;
                }
            }
            else {
                n2 = 1;
            }
            n = n2;
        }
        return n;
    }

    /**
     * Builds a new list on each call. When the associated-id query returns null the list is empty
     * rather than null, so callers can read its size directly.
     */
    public ItemList getLicenses() {
        final ItemList list = new ItemList(Subscription2.class);
        final otLibrary lib = (otLibrary) this.library;
        final DocumentProduct product = (DocumentProduct) this.item;
        final TextString tableName = Subscription2.TableName();
        final QueryResult2 getAssociatedObjectIds = lib.GetAssociatedObjectIds(product, tableName, 0);
        if (getAssociatedObjectIds != null) {
            final ArrayList ids = getAssociatedObjectIds.items;
            final int size = ids.size();
            int i = 0;
            while (i < size) {
                final TimestampId id = (TimestampId) ids.get(i);
                i++;
                list.add(new Subscription2(id.value, lib));
            }
        }
        return list;
    }

    public boolean isAccessible() {
        final DocumentProduct product = (DocumentProduct) this.item;
        final long objectId = product.GetObjectId();
        // The DRM block check runs first and short-circuits, so a blocked product is inaccessible
        // even when owned.
        return !DRMManager.getInstance().isProductBlocked(objectId) && (product.isOwned() || this.findActiveLicense() != null);
    }

    /**
     * Owned products not of type 8 open at once. For the rest, a valid licence opens the product;
     * failing that, an expiry under 28 days ago opens it only while setting 1365 is on. For type
     * 8, the subscription found by billing id counts alongside the licences.
     */
    public boolean canOpen() {
        final DocumentProduct product = (DocumentProduct) this.item;
        if (!product.isOwned() || product.getDocumentType() == 8) {
            // Defaults to false, so the grace rule applies only when the setting is stored as
            // true.
            final boolean allowGracePeriod = ((SettingsManager)this.settings).getBoolean(1365, false);
            boolean inGracePeriod;
            boolean hasValid;
            // Seeds the flags from the billing-id subscription: a valid one sets hasValid, one
            // that expired fewer than 28 days ago sets inGracePeriod, and every other case leaves
            // both false.
            initialState: {
                if (product.getDocumentType() == 8) {
                    final Subscription2 subscription = OTBaseObject.asType(Subscription2.findFirstByBillingId(product.GetObjectId()), Subscription2.class);
                    if (subscription != null) {
                        if (subscription.IsValid()) {
                            hasValid = true;
                            inGracePeriod = false;
                            break initialState;
                        }
                        if (new DateTimeValue().daysSince(subscription.GetExpires()) < 28) {
                            hasValid = false;
                            inGracePeriod = true;
                            break initialState;
                        }
                    }
                }
                inGracePeriod = false;
                hasValid = false;
            }
            final ArrayList licenses = this.getLicenses().items;
            final int size = licenses.size();
            int i = 0;
            while (i < size) {
                final Subscription2 subscription2 = (Subscription2) licenses.get(i);
                i++;
                if (subscription2.IsValid()) {
                    hasValid = true;
                    continue;
                }
                if (new DateTimeValue().daysSince(subscription2.GetExpires()) < 28) {
                    inGracePeriod = true;
                }
            }
            // Example: with no valid licence and one that expired 10 days ago, the result is false
            // with the setting off and true with it on.
            if (!hasValid && (!allowGracePeriod || !inGracePeriod)) {
                return false;
            }
        }
        return true;
    }
}
