/*
 * Serves four unrelated callbacks from one class. The constructor chosen decides what first,
 * second, third and value hold, and only the matching interface method may then be called, since
 * each method casts the fields to its own types. execute forwards to an Uploader lambda through
 * LibraryMemberCalls, invoke adds related book-set components, handle prepares a Crashlytics
 * native session, and invoke_3 handles the response to adding products to a subscription.
 */
package unnamed;

import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
import com.google.firebase.crashlytics.internal.CrashlyticsNativeComponent;
import com.google.firebase.crashlytics.internal.model.StaticSessionData;
import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;

import core.otBook.library.drm.DRMManager;
import core.otFoundation.logging.otLogger;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

public final class UploadTask implements Deferred.DeferredHandler, SynchronizationGuard.CriticalSection, VoidAction, ValueCallback2 {
    public final Object first;
    public final Object second;
    public final Object third;
    public final long value;


    @Override // com.google.android.datatransport.runtime.synchronization.SynchronizationGuard.CriticalSection
    public Object execute() {
        // Passes the Uploader, the Iterable, the TransportContext and value, in that order, to the
        // member named by the two strings, and returns its result unchanged.
        return LibraryMemberCalls.callLibraryMember(this.first, "com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader", "lambda$logAndUpdateState$4", this.second, this.third, this.value);
    }

    @Override // unnamed.VoidAction
    public void invoke() {
        BookSetManager bookSetManager = (BookSetManager) this.first;
        ProductComponentList bookSetRef = (ProductComponentList) this.second;
        ItemList itemList = (ItemList) this.third;
        SqliteDataContext database = bookSetManager.openBookSetDatabase(bookSetRef, false);
        // Without a database nothing changes: itemList is left as given and there is nothing to
        // close.
        if (database == null) {
            return;
        }
        BlockIndexSet blockIndexSet = BookSetManager.loadBookSet(this.value, database);
        // Related components go into a separate list and are appended only after the loop, so
        // itemList is not modified while it is walked.
        ItemList relatedItems = new ItemList(ValueHolder.class);
        ArrayList items = itemList.items;
        int size = items.size();
        int i = 0;
        while (i < size) {
            Object item = items.get(i);
            i++;
            long itemId = ((ValueHolder) item).id;
            ComponentRecord recordByProductID = blockIndexSet.findById(itemId);
            // Only products whose record exists and is a default volume are queried. Unknown ids are
            // skipped without error.
            if (recordByProductID != null && recordByProductID.isDefaultVolume) {
                LazyValue bookQueries = TableBase.lazyTable;
                LazyValue componentQueries = ComponentQueryStrings.lazyModel;
                // Other components that share a book and chapter with this product
                String format = String.format("select distinct %1$s from %2$s cb                                                         left join %3$s on %3$s.%4$s = cb.%1$s                                                         where exists (select id from %2$s where %1$s = %5$d and %6$s = cb.%6$s and %7$s = cb.%7$s)                                                         and %1$s <> %5$d order by %3$s.%8$s desc, %3$s.%9$s asc",
                        "component_product_id", "component_books", "components", "product_id", Long.valueOf(itemId), "book",
                        "chapter", "default_volume", "component_order");
                // Results are ordered by default_volume descending, then component_order
                // ascending, and a RecordLoader over blockIndexSet turns each row into a
                // ValueHolder.
                ArrayList related = ((ItemList) database.Query(format, (Invoker4) new RecordLoader(blockIndexSet))).items;
                int relatedSize = related.size();
                int j = 0;
                while (j < relatedSize) {
                    Object relatedItem = related.get(j);
                    j++;
                    relatedItems.add((ValueHolder) relatedItem);
                }
            }
        }
        ArrayList relatedList = relatedItems.items;
        // Measured before the append. Nothing here drops duplicates, so a component found for two
        // inputs, or already in itemList, is added again.
        boolean hasRelated = relatedList.size() > 0;
        int relatedCount = relatedList.size();
        int k = 0;
        while (k < relatedCount) {
            Object relatedItem = relatedList.get(k);
            k++;
            itemList.add((ValueHolder) relatedItem);
        }
        // Receives the expanded itemList, the product id of bookSetRef and the still-open
        // database; Close follows once that call returns.
        bookSetManager.applyComponentChanges(itemList, bookSetRef.productRef.GetObjectId(), database, hasRelated);
        database.Close();
    }

    @Override // com.google.firebase.inject.Deferred.DeferredHandler
    public void handle(Provider provider) {
        // Here first and second are the two strings and third is the StaticSessionData, passed
        // with value to the provider's CrashlyticsNativeComponent.
        String str = (String) this.first;
        String str2 = (String) this.second;
        StaticSessionData staticSessionData = (StaticSessionData) this.third;
        ((CrashlyticsNativeComponent) provider.get()).prepareNativeSession(str, str2, this.value, staticSessionData);
    }

    @Override // unnamed.ValueCallback2
    public void invoke_3(Object obj) {
        boolean z;
        String str;
        // The subscription constructor stores productIds in first and the subscription in second,
        // the reverse of its parameter order.
        Subscription2 subscription2 = (Subscription2) this.second;
        String str2 = (String) this.first;
        ValueCallback2 callback = (ValueCallback2) this.third;
        JsonObjectWrapper optJSONObject = OTBaseObject.asType(((CachedHttpResponse) obj).getJson(), JsonObjectWrapper.class);
        int result = 0;
        // A null JSON object counts as failure, with no reason.
        if (optJSONObject == null) {
            z = false;
        } else {
            z = optJSONObject.getBoolean("success");
        }
        if (optJSONObject == null) {
            str = null;
        } else {
            str = optJSONObject.getString("reason");
        }
        // A missing or empty reason becomes <no reason given> before logging and before the expiry
        // check.
        if (str == null || str.length() == 0) {
            str = "<no reason given>";
        }
        if (!z) {
            // For example, ids "12,13", subscription 5 and reason Subscription expired log Failed
            // to add product IDs 12,13 to subscription 5: Subscription expired.
            otLogger.Instance().LogError(String.format("Failed to add product IDs %1$s to subscription %2$d: %3$s", str2, Long.valueOf(this.value), str));
        } else {
            // On success, subscriptions are re-synced with true and null, then DRMManager is asked
            // to register products.
            subscription2.library.syncSubscriptions(true, null);
            DRMManager.getInstance().registerProducts(null, null);
        }
        // 2 = subscription expired, 1 = other failure, 0 = success
        if (!z && (str == "Subscription expired" || StringUtils.equals(str, "Subscription expired"))) {
            // Reached only on an exact, case-sensitive match of the reason text.
            result = 2;
        } else if (!z) {
            result = 1;
        }
        // The callback runs on success and failure alike, with the code boxed as an Integer.
        callback.invoke_3(result);
    }

    /**
     * Uploader constructor: the fields line up with the parameters in order.
     */
    public UploadTask(Uploader uploader, Iterable iterable, TransportContext transportContext, long j) {
        this.first = uploader;
        this.second = iterable;
        this.third = transportContext;
        this.value = j;
    }

    /**
     * General constructor; value comes before third in the parameters.
     */
    public UploadTask(Object first, Object second, long value, Object third) {
        this.first = first;
        this.second = second;
        this.value = value;
        this.third = third;
    }

    public UploadTask(Subscription2 subscription, String productIds, long subscriptionId, ValueCallback2 callback) {
        this.second = subscription;
        this.first = productIds;
        this.value = subscriptionId;
        this.third = callback;
    }
}
