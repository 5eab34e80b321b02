/*
 * Builds a LibrarySubscription from a JSON wrapper, or returns null when the record lacks an
 * identity or a required field. Text values for status, source, billing and content are matched
 * case-insensitively to small integer codes, with 0 for anything not recognized. Purchase and
 * expiry timestamps are parsed as ISO strings and product ids are gathered into a set. The
 * previous and current selection lists are deduplicated in their original order, and then every
 * value is copied into a new instance.
 */
package unnamed;

import java.util.HashSet;

import org.apache.commons.lang3.StringUtils;

public final class LibrarySubscription extends OTBaseObject
{
    /**
     * On an object returned by parse this is never null, though it can be empty when the
     * "products" list has no items.
     */
    public JsonSet productIds;
    public String name;
    public long subscriptionProductId;
    public long id;
    public long billingId;
    public DateTimeValue purchasedDate;
    public DateTimeValue expiresDate;
    public boolean willRenew;
    /**
     * Codes for the source, status, billing and content types come from the string matching in
     * parse. Only contentType can still be 0 on a returned object, because a 0 in any of the other
     * three makes parse return null.
     */
    public int sourceType;
    public int statusType;
    public int billingType;
    public int contentType;
    public long selectionSlotCount;
    public DateTimeValue selectionsExpiresDate;
    /**
     * Both selection arrays hold Long ids, each id at most once per array, in the order first seen
     * in the JSON.
     */
    public ObjectArray currentSelections;
    public ObjectArray previousSelections;

    /**
     * Returns null for null input, for a record with no id, billing id or billing type, and for
     * one missing a name, either date, the product list, or a recognized billing, source or status
     * value.
     */
    public static LibrarySubscription parse(JsonObjectWrapper data) {
        JsonObjectWrapper json = data;
        if (json == null)
        {
            return null;
        }

        long id = json.GetLong("id");
        long subscriptionProductId = json.GetLong("subscriptionProductId");
        long billingId = json.GetLong("billingId");
        String name = json.GetString("name");
        String strStatusType = json.GetString("status");
        String strSourceType = json.GetString("source");
        String strBillingType = json.GetString("billingType");
        String strContentType = json.GetString("content_type");
        long selectionSlotCount = json.GetLong("selectionSlotCount");

        // A record is dropped here only when id and billingId are both 0 and billingType is
        // absent. Any one of them being set lets parsing go on to the full check below.
        if (id == 0 && strBillingType == null && billingId == 0)
        {
            return null;
        }

        int statusType = 0;
        if (strStatusType != null)
        {
            // Each comparison ignores case, so "expired" and "EXPIRED" both give statusType 2. A
            // value outside the six listed leaves 0, which later causes a null result.
            if (strStatusType == "Active" || StringUtils.equalsIgnoreCase(strStatusType, "Active"))
            {
                statusType = 1;
            }
            else if (strStatusType == "Expired" || StringUtils.equalsIgnoreCase(strStatusType, "Expired"))
            {
                statusType = 2;
            }
            else if (strStatusType == "Trial" || StringUtils.equalsIgnoreCase(strStatusType, "Trial"))
            {
                statusType = 3;
            }
            else if (strStatusType == "Grace" || StringUtils.equalsIgnoreCase(strStatusType, "Grace"))
            {
                statusType = 4;
            }
            else if (strStatusType == "Canceled" || StringUtils.equalsIgnoreCase(strStatusType, "Canceled"))
            {
                statusType = 5;
            }
            else if (strStatusType == "Paused" || StringUtils.equalsIgnoreCase(strStatusType, "Paused"))
            {
                statusType = 6;
            }
        }

        int sourceType = 0;
        if (strSourceType != null)
        {
            // Source strings map to 1 through 4. "google play" with the space gives 2, while
            // "GooglePlay" without it stays 0 and the record is rejected.
            if (strSourceType == "Apple" || StringUtils.equalsIgnoreCase(strSourceType, "Apple"))
            {
                sourceType = 1;
            }
            else if (strSourceType == "Google Play" || StringUtils.equalsIgnoreCase(strSourceType, "Google Play"))
            {
                sourceType = 2;
            }
            else if (strSourceType == "Microsoft" || StringUtils.equalsIgnoreCase(strSourceType, "Microsoft"))
            {
                sourceType = 3;
            }
            else if (strSourceType == "OTWeb" || StringUtils.equalsIgnoreCase(strSourceType, "OTWeb"))
            {
                sourceType = 4;
            }
        }

        int billingType = 0;
        if (strBillingType != null)
        {
            // Billing periods map to 1 through 3, and the hyphen in "semi-annually" is required to
            // get 2.
            if (strBillingType == "monthly" || StringUtils.equalsIgnoreCase(strBillingType, "monthly"))
            {
                billingType = 1;
            }
            else if (strBillingType == "semi-annually" || StringUtils.equalsIgnoreCase(strBillingType, "semi-annually"))
            {
                billingType = 2;
            }
            else if (strBillingType == "annually" || StringUtils.equalsIgnoreCase(strBillingType, "annually"))
            {
                billingType = 3;
            }
        }

        int contentType = 0;
        if (strContentType != null)
        {
            // contentType is optional: an absent or unknown value stays 0 and is not checked
            // before the result is built.
            if (strContentType == "standard" || StringUtils.equalsIgnoreCase(strContentType, "standard"))
            {
                contentType = 1;
            }
            else if (strContentType == "variable" || StringUtils.equalsIgnoreCase(strContentType, "variable"))
            {
                contentType = 2;
            }
        }

        String strPurchasedDate = json.GetString("purchased");
        // A missing timestamp string leaves the date null, which the required-field check below
        // turns into a null result.
        DateTimeValue purchasedDate = strPurchasedDate == null ? null : DateTimeValue.parseIso(strPurchasedDate);
        String strExpiresDate = json.GetString("expires");
        DateTimeValue expiresDate = strExpiresDate == null ? null : DateTimeValue.parseIso(strExpiresDate);
        boolean willRenew = json.GetBool("willRenew");
        ItemList sources = ProductSubscriptionParser.collectProductIds("products", json);

        JsonSet productIds = null;
        if (sources != null)
        {
            // Each item is cast to Long, so the product list must hold Long values. A present but
            // empty list gives an empty set, which still passes the check below.
            productIds = new JsonSet(new Long[0]);
            for (Object item : sources.items)
            {
                Long v = (Long)item;
                productIds.add(v);
            }
        }

        // selectionSlotCount, willRenew, contentType and the selection data are not checked here,
        // so they may be absent without rejecting the record.
        if (name == null || purchasedDate == null || expiresDate == null || productIds == null || billingType == 0 || sourceType == 0 || statusType == 0)
        {
            return null;
        }

        JsonObjectWrapper currentSelections = json.GetObject("currentSelections");
        DateTimeValue selectionsExpiresDate = null;
        if (currentSelections != null)
        {
            // The selection expiry is read from inside currentSelections, not from the top-level
            // "expires". It stays null when either the object or its expires_datetime key is
            // absent.
            String strExpires = currentSelections.GetString("expires_datetime");
            if (strExpires != null)
            {
                selectionsExpiresDate = DateTimeValue.parseIso(strExpires);
            }
        }

        ItemList currentSelectionList = ProductSubscriptionParser.collectProductIds("selections", currentSelections);
        ItemList prevSelectionList = ProductSubscriptionParser.collectProductIds("selections", json.GetObject("previousSelections"));
        JsonSet processed = new JsonSet(new Long[0]);
        ItemList prevSelections = new ItemList(Long.class);
        // processedItems is the set held by processed. It serves the membership test, while
        // processed.add records each id that is kept.
        HashSet processedItems = processed.items;

        // Skip ids that were already taken into the list
        if (prevSelectionList != null)
        {
            for (Object item : prevSelectionList.items)
            {
                Long v = (Long)item;
                if (processedItems.contains(v))
                {
                    continue;
                }
                processed.add(v);
                prevSelections.add(v);
            }
        }
        // Clearing between the passes removes duplicates within each list but not across them, so
        // previous [5,7,5] and current [7,8] give [5,7] and [7,8].
        processed.Clear();

        ItemList currSelections = new ItemList(Long.class);
        if (currentSelectionList != null)
        {
            for (Object item : currentSelectionList.items)
            {
                Long v = (Long)item;
                if (processedItems.contains(v))
                {
                    continue;
                }
                processed.add(v);
                currSelections.add(v);
            }
        }

        LibrarySubscription result = new LibrarySubscription();
        result.productIds = productIds;
        result.expiresDate = expiresDate;
        result.purchasedDate = purchasedDate;
        result.name = name;
        result.subscriptionProductId = subscriptionProductId;
        result.id = id;
        result.billingId = billingId;
        result.willRenew = willRenew;
        result.sourceType = sourceType;
        result.statusType = statusType;
        result.billingType = billingType;
        result.contentType = contentType;
        result.selectionSlotCount = selectionSlotCount;
        result.selectionsExpiresDate = selectionsExpiresDate;
        // Both lists are created in parse itself, so a record with no selection data still gets
        // both arrays built from empty lists.
        result.previousSelections = prevSelections.toTypedArray();
        result.currentSelections = currSelections.toTypedArray();
        return result;
    } //method parse

}
