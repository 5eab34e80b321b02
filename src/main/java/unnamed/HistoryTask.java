/*
 * A deferred action on history events, owned by a HistoryEventManager and given an id whose
 * meaning depends on kind. Kind 0 reads the id as a product id and deletes every matching event in
 * one transaction. Kind 1 climbs from an event to its topmost ancestor by getParent, clears that
 * ancestor's parent link and queues a kind-2 task for it through otTask.Run. Kind 2, like any
 * other unlisted value, walks upward by query from the given event and clears the parentid column
 * on each ancestor it finds.
 */
package unnamed;

import core.otFoundation.tasks.otTask;

import java.util.ArrayList;

public final class HistoryTask implements VoidAction
{
    public final HistoryEventManager owner;
    public final long objectId;
    public final int kind;
    
    public HistoryTask(final HistoryEventManager owner, final long objectId, final int kind) {
        this.kind = kind;
        this.owner = owner;
        this.objectId = objectId;
    }
    
    @Override
    public final void invoke() {
        switch (this.kind) {
            default: {
                // The starting event itself is left unchanged. Only the events returned by
                // getParentByQuery get a parentid of 0 and are saved.
                HistoryEvent historyEvent = this.owner.getEvent(this.objectId);
                while (historyEvent != null) {
                    historyEvent = historyEvent.getParentByQuery();
                    if (historyEvent != null) {
                        historyEvent.putInt64AtColumnNamed("parentid", 0L);
                        historyEvent.Save();
                    }
                }
                return;
            }
            case 1: {
                final long objectId = this.objectId;
                final HistoryEventManager owner = this.owner;
                HistoryEvent historyEvent2 = owner.getEvent(objectId);
                // Climb to the top event, detach it, then detach the rest in a follow-up task.
                while (historyEvent2 != null) {
                    // While a parent exists, the walk moves up to it. Nothing is written until the
                    // top is reached.
                    final HistoryEvent parent = historyEvent2.getParent();
                    if (parent != null) {
                        historyEvent2 = parent;
                        continue;
                    }
                    historyEvent2.putInt64AtColumnNamed("parentid", 0L);
                    historyEvent2.Save();
                    final long topEventId = historyEvent2.GetObjectId();
                    // The follow-up task carries the top event's id with kind 2, which is handled
                    // by the default branch.
                    otTask.Run(new HistoryTask(owner, topEventId, 2));
                    // break ends the loop once the top event is handled. An id with no stored
                    // event skips the loop entirely and does nothing.
                    break;
                }
                return;
            }
            case 0: {
                final QueryBuilder dataQuery = new QueryBuilder();
                dataQuery.setTableName(HistoryEvent.TableName());
                // Example: an objectId of 42 gives the filter text "productId = 42".
                final TextString format = TextString.format("%1$s = %2$d", "productId", this.objectId);
                dataQuery.whereClause = null;
                dataQuery.whereClause = new WhereClauseBuilder(format, null);
                final HistoryEventManager owner2 = this.owner;
                // The query and all deletes run inside one transaction, which is committed after
                // the loop.
                owner2.mManagedDataContext.beginTransaction();
                final ArrayList results = owner2.mManagedDataContext.query(dataQuery, false).items;
                final int size = results.size();
                for (int i = 0; i < size; i++) {
                    // Each result row is read as a TimestampId, and its value is used as the event
                    // id. Rows whose event cannot be loaded are skipped.
                    final HistoryEvent event = owner2.getEvent(((TimestampId) results.get(i)).value);
                    if (event != null) {
                        owner2.mManagedDataContext.deleteObject(event);
                    }
                }
                owner2.mManagedDataContext.commitTransaction();
                return;
            }
        }
    }
}
