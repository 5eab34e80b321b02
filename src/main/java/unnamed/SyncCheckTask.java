/*
 * Acts in two roles. As a Transform it wraps a Long id into an AnnotationRecord for the manager.
 * As a VoidAction it compares the manager's sequence number with the database's cached one and,
 * when the database is ahead, schedules a FixOrphanedAnnotationsTask and advances the manager's
 * number.
 */
package unnamed;

import core.otFoundation.tasks.otTask;

public final class SyncCheckTask implements Transform, VoidAction {

    public final AnnotationManager manager;

    public SyncCheckTask(AnnotationManager annotationManager) {
        this.manager = annotationManager;
    }


    @Override
    public final Object invoke(Object obj) {
        Long l = (Long) obj;
        return new AnnotationRecord(l, this.manager);


    }

    @Override
    public final void invoke() {
        AnnotationManager annotationManager = this.manager;
        // Each guard returns without doing anything: when there is no data context, the manager is
        // not the shared instance, the sync client is missing or not up to date, or there is no
        // data access.
        if (annotationManager.mManagedDataContext == null) {
            return;
        }
        if (annotationManager != (AnnotationManager.instance)) {
            return;
        }
        ManagedDataSyncClient syncClient = AnnotationManager.instance.GetSyncClient();
        if (syncClient == null || !syncClient.isUpToDate()) {
            return;
        }
        BaseDatabase tableDataAccess = annotationManager.mManagedDataContext.dataAccess;
        if (tableDataAccess == null) {
            return;
        }
        tableDataAccess.beginRead();
        long cachedSequenceNumber = tableDataAccess.GetCachedSequenceNumber();
        tableDataAccess.endRead();
        // Storing the newer number after scheduling the task means the same gap does not schedule
        // it again.
        if (annotationManager.sequenceNumber < cachedSequenceNumber) {
            otTask.Run(new CallbackDispatcher(new FixOrphanedAnnotationsTask(), 2));
            annotationManager.sequenceNumber = cachedSequenceNumber;
        }
    }
}
