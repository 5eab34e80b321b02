/*
 * Three unrelated callbacks share one holder of two objects and a long, and each role reads the
 * fields with its own meaning. As a synchronization critical section it forwards them to
 * LibraryMemberCalls, naming Uploader and its member lambda$logAndUpdateState$8. As a listener
 * event it reports a first rendered frame, with first as the event time and second as the output.
 * As a plain action it brings a book set's stored components in line with the current products.
 */
package unnamed;

import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.analytics.DefaultAnalyticsCollector;
import com.google.android.exoplayer2.util.ListenerSet;

public final class EventCallback implements ListenerSet.Event, SynchronizationGuard.CriticalSection, VoidAction {
    public final Object first;
    public final Object second;
    public final long time;

    public EventCallback(Object first, Object second, long time) {
        this.first = first;
        this.second = second;
        this.time = time;
    }

    @Override // com.google.android.datatransport.runtime.synchronization.SynchronizationGuard.CriticalSection
    public Object execute() {
        return LibraryMemberCalls.callLibraryMember(this.first, "com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader", "lambda$logAndUpdateState$8", this.second, this.time);
    }

    @Override // com.google.android.exoplayer2.util.ListenerSet.Event
    public void invoke(Object o) {
        // These casts throw ClassCastException if the instance was built for another role.
        AnalyticsListener.EventTime eventTime = (AnalyticsListener.EventTime) this.first;
        long time = this.time;
        AnalyticsListener listener = (AnalyticsListener) o;
        listener.onRenderedFirstFrame(eventTime, this.second, time);
    }

    @Override // unnamed.VoidAction
    public void invoke() {
        BookSetManager source = (BookSetManager) this.first;
        ProductComponentList products = (ProductComponentList) this.second;
        BlockIndexSet docIds = source.collectComponents(products);
        // The database is created only when at least one component exists; otherwise
        // openBookSetDatabase gets false, and a null result ends the sync.
        boolean create = docIds.entries.items.size() > 0;
        SqliteDataContext database = source.openBookSetDatabase(products, create);
        if (database == null) {
            return;
        }
        BlockIndexSet current = BookSetManager.loadBookSet(this.time, database);
        ItemList changes = BookSetManager.computeChanges(current, docIds);
        // Nothing is written and no transaction runs when the stored set already matches.
        if (changes.items.size() > 0) {
            source.applyComponentChanges(changes, this.time, database, false);
            source.executeInTransaction(0L, database, new SqlTableFactory(source, 6));
        }
    }
}
