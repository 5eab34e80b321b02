/*
 * Represents one subscription row in the library's managed store, reading its fields by column
 * name and exposing them through the subscription interface. Static lookups scan the library's
 * in-memory subscription list by billing id. queryActiveRows joins the mapping table to document
 * products for this row's object id. Both getSource and Contains walk that cursor and dispose it
 * afterwards. refreshSelections sends the chosen product ids to the store service for content type
 * 2.
 */
package unnamed;

import core.otBook.library.otLibrary;

import java.util.ArrayList;

public final class Subscription2 extends ManagedObject implements SourceProvider, SubscriptionInfo {
    /**
     * Schema for the subscription table, built on first use and shared by every instance through
     * TableName().
     */
    public static final LazyValue tableInfo = new LazyValue(new SchemaProvider2(21));
    public final otLibrary library;

    public Subscription2(long objectId, otLibrary library) {
        super(objectId, TableName(), library.GetManagedDataContext());
        this.library = library;
    }

    /**
     * Linear scan that keeps library order. Every subscription with the billing id is returned,
     * and no match gives an empty list.
     */
    public static ItemList findByBillingId(long j, otLibrary otlibrary) {
        ItemList itemList = new ItemList(SubscriptionInfo.class);
        ArrayList subscriptions = otlibrary.getSubscriptions().items;
        int size = subscriptions.size();
        for (int i = 0; i < size; i++) {
            SubscriptionInfo subscriptionInfo = (SubscriptionInfo) subscriptions.get(i);
            if (subscriptionInfo.GetBillingId() == j) {
                itemList.add(subscriptionInfo);
            }
        }
        return itemList;
    }

    public static SubscriptionInfo findFirstByBillingId(long billingId) {
        ItemList findByBillingId = findByBillingId(billingId, otLibrary.getInstance());
        // With several matches, the first in library order wins.
        if (findByBillingId.items.size() == 0) {
            return null;
        }
        return (SubscriptionInfo) findByBillingId.get(0L);
    }

    /** The subscription whose billing id is this base plan id (the store's plan), or null. */
    public static SubscriptionInfo FindByBasePlanId(long basePlanId) {
        return findFirstByBillingId(basePlanId);
    }

    public static TextString TableName() {
        return ((TableModel) tableInfo.getValue()).GetTableName();
    }

    /** Visible document products of this subscription, skipping those of kind 3. */
    @Override
    public final JsonArray getSource() {
        JsonArray jsonArray = new JsonArray();
        SqliteRowCursor queryActiveRows = queryActiveRows();
        try {
            while (queryActiveRows != null && queryActiveRows.hasRow()) {
                DocumentProduct document = this.library.getDocument(queryActiveRows.readLong(0));
                // Missing documents and documents of kind 3 are left out of the result.
                if (document == null || document.getProductKind() == 3) {
                    continue;
                }
                jsonArray.addItem(document);
            }
        } catch (Throwable th) {
            queryActiveRows.Dispose();
            throw th;
        }
        if (queryActiveRows != null) {
            queryActiveRows.Dispose();
        }
        return jsonArray;
    }

    @Override
    public final boolean Contains(long productId) {
        // Scans the same filtered, title-ordered rows as getSource, so a product mapped here but
        // filtered out by that query is reported as absent.
        SqliteRowCursor queryActiveRows = queryActiveRows();
        if (queryActiveRows == null) {
            if (queryActiveRows != null) {
                queryActiveRows.Dispose();
            }
            return false;
        }
        try {
            // Loops until a row's first column equals productId, which returns true after the
            // finally block disposes the cursor. Running out of rows returns false.
            do {
                if (!queryActiveRows.hasRow()) {
                    return false;
                }
            } while (productId != queryActiveRows.readLong(0));
        } finally {
            queryActiveRows.Dispose();
        }
        return true;
    }

    /** Posts the chosen product ids for a variable subscription; otherwise reports 1 at once. */
    public final void refreshSelections(ItemList itemList, ValueCallback2 actionInvoker) {
        // A request is sent only for content type 2 with at least one chosen id; any other case
        // calls back with 1 straight away.
        if (contentType() == 2 && itemList != null && itemList.items.size() != 0) {
            long objectId = GetObjectId();
            // The URL path ends with this subscription's object id, printed as a decimal number.
            String[] urlParts = {"www.", "store-host.example", "/store/br5/app/json/account", "/add_variable_subscription_selections/", String.format("%1$d", Long.valueOf(objectId))};
            String url = ServiceUrls.buildUrl(urlParts);
            FormPostBody formPostBody = new FormPostBody(true);
            formPostBody.addParam("current", "period");
            // The chosen ids are joined into one string, which is sent as a form parameter and
            // also handed to the UploadTask along with the object id and callback.
            String joinLongs = TextString.joinLongs(itemList);
            formPostBody.addParam(joinLongs, "productIds");
            // The POST is wrapped in a RequestAuthenticator with the form body and sent
            // asynchronously, so this method returns before any answer arrives.
            RequestAuthenticator requestAuthenticator = new RequestAuthenticator(HttpMethod.POST, url, 1);
            requestAuthenticator.setBody(formPostBody);
            new MeteredRequestSender().executeAsync(requestAuthenticator, new UploadTask(this, joinLongs, objectId, actionInvoker));
            return;
        }
        actionInvoker.invoke_3(1);
    }

    public final int contentType() {
        return (int) getInt64AtColumnNamed("content_type");
    }

    public final DateTimeValue expireSubscriptionSelections() {
        long int64AtColumnNamed = getInt64AtColumnNamed("selection_slot_expiration");
        // The column holds epoch seconds and is read as a GMT value; a zero column gives the
        // epoch.
        return new DateTimeValue(int64AtColumnNamed, 1);
    }

    @Override
    public final int GetBillPeriod() {
        return (int) getInt64AtColumnNamed("billing_period");
    }

    @Override
    public final long GetBillingId() {
        return getInt64AtColumnNamed("billing_id");
    }

    @Override
    public final ObjectList GetDocumentProductIds() {
        ItemList itemList = new ItemList(Long.class);
        QueryResult2 GetAssociatedObjectIds = this.library.GetAssociatedObjectIds(this, DocumentProduct.TableName(), 0);
        if (GetAssociatedObjectIds != null) {
            ArrayList ids = GetAssociatedObjectIds.items;
            int size = ids.size();
            for (int i = 0; i < size; i++) {
                // Each associated id entry contributes its value; a null query result gives an
                // empty list.
                itemList.add(((TimestampId) ids.get(i)).value);
            }
        }
        return itemList;
    }

    @Override
    public final DateTimeValue GetExpires() {
        long int64AtColumnNamed = getInt64AtColumnNamed("expire_date");
        // Same epoch-seconds GMT reading as the selection expiry.
        return new DateTimeValue(int64AtColumnNamed, 1);
    }

    @Override
    public final String GetName() {
        TextString stringAtColumnNamed = getStringAtColumnNamed("name");
        if (stringAtColumnNamed == null) {
            return null;
        }
        return stringAtColumnNamed.value;
    }

    @Override
    public final int GetPlatform() {
        return (int) getInt64AtColumnNamed("platform");
    }

    @Override
    public final DateTimeValue GetPurchased() {
        long int64AtColumnNamed = getInt64AtColumnNamed("purchase_date");
        return new DateTimeValue(int64AtColumnNamed, 1);
    }

    @Override
    public final int GetStatus() {
        return (int) getInt64AtColumnNamed("status");
    }

    @Override
    public final long GetSubscriptionId() {
        return getInt64AtColumnNamed("subscription_id");
    }

    @Override
    public final TextString GetTableName() {
        return TableName();
    }

    @Override
    public final boolean IsValid() {
        int GetStatus = GetStatus();
        // Statuses 1, 3 and 4 count as valid; every other status does not.
        return GetStatus == 1 || GetStatus == 3 || GetStatus == 4;
    }

    @Override
    public final boolean IsWillRenew() {
        // Any nonzero value counts as renewing.
        return getInt64AtColumnNamed("will_renew") != 0;
    }

    /** Cursor over the visible document products mapped to this subscription, ordered by title. */
    public final SqliteRowCursor queryActiveRows() {
        SortableColumn mappingStrings = this.library.GetMappingTableStringsForTables(TableName(), DocumentProduct.TableName());
        // Keeps rows where the product is not user-hidden, is shown in the library, and has store
        // info of 1 or more or local file info equal to 1. The single parameter binds this
        // subscription's object id to its mapping column, and titles sort case-insensitively.
        String query = String.format("        SELECT %1$s.rowid         FROM %2$s             LEFT JOIN %1$s ON %2$s.%3$s = %1$s.rowid         WHERE %1$s.%5$s = 0             AND %1$s.%6$s = 1             AND (%1$s.%7$s >= 1 OR %1$s.%8$s = 1)             AND %9$s = ?         ORDER BY %1$s.%4$s COLLATE NOCASE", DocumentProduct.TableName().value, mappingStrings.columnName, mappingStrings.getSortColumnFor(DocumentProduct.TableName()), "title", "user_hidden", "display_in_library", "store_info_set", "local_file_info_set", mappingStrings.getSortColumnFor(TableName()));
        DataContext managedDataContext = this.library.GetManagedDataContext();
        BaseDatabase tableDataAccess;
        if (managedDataContext == null) {
            tableDataAccess = null;
        } else {
            tableDataAccess = managedDataContext.dataAccess;
        }
        // With no managed data context or database, the caller gets a null cursor, which getSource
        // and Contains treat as having no rows.
        if (tableDataAccess == null) {
            return null;
        }
        return (SqliteRowCursor) tableDataAccess.queryCursor(query, ValueArray.fromLong(GetObjectId()));
    }
}
