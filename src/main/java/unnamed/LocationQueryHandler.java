/*
 * One handler class serves several callback interfaces, and the kind passed at construction picks
 * what each entry point does with the stored key and holder. invoke either deletes a collection's
 * product file under the store lock or syncs the single key and reports whether it came back.
 * invoke_4 reads at most one SQLite row into an EPUB word location, a verse location or a
 * timestamp holder. invoke_3 and the billing callback forward the key to analytics, telemetry or
 * the billing manager.
 */
package unnamed;

import quabevio.melvovio.iap.GooglePlayBillingManager;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchasesResponseListener;

import core.otBook.library.otLibrary;
import core.otBook.location.otEPubWordLocation;
import core.otBook.location.otVerseLocation;
import core.otData.sql.Sqlite3;
import core.otFoundation.analytics.AnalyticsParam;
import core.otFoundation.application.otTelemetry;

import java.util.List;

import kotlin.jvm.functions.Function1;

public final class LocationQueryHandler implements ValueCallback2, PurchasesResponseListener, Invoker4, VoidAction {
    public final int kind;
    public final long locationKey;
    /**
     * Its type depends on kind and entry point: BookSetManager for invoke kind 3 and
     * ValueCallback2 for other invoke kinds. For invoke_4 it is a TextString, otVerseLocation or
     * TimestampId, for invoke_3 a String or otTelemetry, and for the billing callback a Function1.
     * A mismatch throws ClassCastException.
     */
    public final Object holder;

    public LocationQueryHandler(long locationKey, Object holder, int kind) {
        this.kind = kind;
        this.locationKey = locationKey;
        this.holder = holder;
    }

    /**
     * Sets the same fields as the other constructor with the first two arguments swapped, so
     * callers may pass either order.
     */
    public LocationQueryHandler(Object holder, long locationKey, int kind) {
        this.kind = kind;
        this.holder = holder;
        this.locationKey = locationKey;
    }

    @Override
    public final void invoke() {
        switch (this.kind) {
            case 3:
                BookSetManager bookSetStore = (BookSetManager) this.holder;
                long j = this.locationKey;
                ProductComponentList collection = otLibrary.getInstance().getCollection(j);
                // A collection id the library cannot find leaves nothing to delete, and the
                // handler returns without touching the store.
                if (collection != null) {
                    // Run for a removed book set (DocumentProduct.removeFiles): the lookup of its
                    // combined database file and the file's deletion run while holding the store's
                    // lock. Other code synchronizing on that lock cannot interleave.
                    synchronized (bookSetStore.lock) {
                        FileEntry orCreateProductFile = bookSetStore.getOrCreateProductFile(collection, false);
                        // A null result means no file came back, so the delete is skipped.
                        if (orCreateProductFile != null) {
                            orCreateProductFile.delete();
                        }
                    }
                    return;
                }
                return;
            default:
                ((ValueCallback2) this.holder).invoke_3(new QueryProcessor(otLibrary.getInstance()).syncProducts(new ObjectArray(Long.class, new Long[]{Long.valueOf(this.locationKey)}, 1, false), true).items.contains(Long.valueOf(this.locationKey)));
                return;
        }
    }

    @Override
    public final Object invoke_4(Object obj, Object obj2) {
        switch (this.kind) {
            case 2:
                TextString anchor2 = (TextString) this.holder;
                RowCursor dbRow = (RowCursor) obj2;
                // Each branch reads at most one row. A null cursor, or a step that finds no row,
                // gives the fallback result instead.
                if (dbRow != null) {
                    SqliteStatement sqliteCursor = (SqliteStatement) dbRow;
                    if (sqliteCursor.step()) {
                        long documentId = Sqlite3.sqlite3_column_int64(sqliteCursor.handle, 0);
                        long spineItemId = Sqlite3.sqlite3_column_int64(sqliteCursor.handle, 1);
                        TextString hash = new TextString(Sqlite3.sqlite3_column_text16(sqliteCursor.handle, 2));
                        otEPubWordLocation otepubwordlocation = new otEPubWordLocation(documentId);
                        // The word offset is not read from the row: it is the key this handler was
                        // built with. Columns 0, 1 and 2 give the document id, spine item id and
                        // hash.
                        otepubwordlocation.wordOffset = this.locationKey;
                        otepubwordlocation.hashValue = hash;
                        otepubwordlocation.spineItemId = spineItemId;
                        otepubwordlocation.setAnchor(anchor2);
                        return otepubwordlocation;
                    }
                }
                return null;
            case 4:
                otVerseLocation otverselocation = (otVerseLocation) this.holder;
                RowCursor dbRow2 = (RowCursor) obj2;
                if (dbRow2 != null) {
                    SqliteStatement sqliteCursor2 = (SqliteStatement) dbRow2;
                    if (sqliteCursor2.step()) {
                        // Column 4 must equal the key. A row for a different key leaves the
                        // location untouched and returns false.
                        if (Sqlite3.sqlite3_column_int64(sqliteCursor2.handle, 4) != this.locationKey) {
                            return Boolean.FALSE;
                        }
                        long rowId = Sqlite3.sqlite3_column_int64(sqliteCursor2.handle, 0);
                        int book = (int) Sqlite3.sqlite3_column_int64(sqliteCursor2.handle, 1);
                        int chapter = (int) Sqlite3.sqlite3_column_int64(sqliteCursor2.handle, 2);
                        // Passes the location's current book field first, then columns 1 and 2, a
                        // zero, and column 3 narrowed to int.
                        otverselocation.setLocation(otverselocation.book, book, chapter, 0L, (int) Sqlite3.sqlite3_column_int64(sqliteCursor2.handle, 3));
                        otverselocation.rowId = rowId;
                        return Boolean.TRUE;
                    }
                }
                return Boolean.FALSE;
            default:
                TimestampId contentCollector = (TimestampId) this.holder;
                RowCursor dbRow3 = (RowCursor) obj2;
                if (dbRow3 != null) {
                    SqliteStatement sqliteCursor3 = (SqliteStatement) dbRow3;
                    if (sqliteCursor3.step()) {
                        // Column 1 goes into the holder and column 0 is returned. With no row the
                        // holder is unchanged and the key is returned, so key 42 with an empty
                        // result gives 42.
                        contentCollector.setValue(Sqlite3.sqlite3_column_int64(sqliteCursor3.handle, 1));
                        return Long.valueOf(Sqlite3.sqlite3_column_int64(sqliteCursor3.handle, 0));
                    }
                }
                return Long.valueOf(this.locationKey);
        }
    }

    @Override // com.android.billingclient.api.PurchasesResponseListener
    public final void onQueryPurchasesResponse(BillingResult billingResult, List list) {
        // Forwards the billing result and purchase list along with the stored callback and key;
        // kind is not checked here.
        GooglePlayBillingManager.onSubscriptionExpiryChecked((Function1) this.holder, this.locationKey, billingResult, list);
    }

    @Override
    public final void invoke_3(Object obj) {
        // Kind 0 passes holder as a String to AnalyticsParam.applyLong. Every other kind passes it
        // as an otTelemetry to recordValue, and the argument is cast to match each target.
        switch (this.kind) {
            case 0:
                AnalyticsParam.applyLong((String) this.holder, this.locationKey, (JsonObjectWrapper) obj);
                return;
            default:
                otTelemetry.recordValue((otTelemetry) this.holder, this.locationKey, (VolumeSelection) obj);
                return;
        }
    }
}
