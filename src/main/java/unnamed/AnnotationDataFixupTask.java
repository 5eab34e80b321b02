/*
 * Runs one service-loop pass that asks the sync server for annotations whose server-side data may
 * be bad and checks each against the local copy. The loop blocks on the begin condition until
 * cancellation is requested or canContinue allows it. It brackets its work with beginServicing and
 * endServicing and finally wakes every thread waiting on the done condition. The AnnotationManager
 * is reached through a weak reference, so a manager that is gone makes the pass do nothing.
 * Boolean setting 1344 decides whether the server is asked at all.
 */
package unnamed;

import core.otFoundation.logging.otLogger;

public final class AnnotationDataFixupTask extends AnnotationServiceStatus {
    /**
     * Must be assigned before _doServiceLoop reaches its work section, which reads holder.target
     * directly.
     */
    public WeakRefHolder holder;

    @Override
    public final String TaskName() {
        // Returns a constant name, so every instance of this task reports the same one.
        return "com.melvovio.biblestudy.annotations.annotationServerDataFixup";
    }

    @Override
    public final void _doServiceLoop() {
        try {
            Object beginCondition = this.mServiceLoopBeginCondition;
            synchronized (beginCondition) {
                // Wait until the task is cancelled or allowed to run.
                while (!mCancelationToken.cancelRequested.get() && !super.canContinue()) {
                    this.mServiceLoopBeginCondition.wait();
                }
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        // An interrupt while waiting is kept on the thread, and the check below then skips the
        // work as it does on cancellation.
        beginServicing();
        if (!mCancelationToken.cancelRequested.get() && !Thread.currentThread().isInterrupted()) {
            AnnotationManager annotationManager = (AnnotationManager)holder.target.get();
            if (annotationManager != null) {
                SettingsStore settings = SettingsManager.getInstance();
                int i = 0;
                // Setting 1344 marks that the server data check has already been done.
                if (!settings.getBoolean(1344, false)) {
                    otLogger.Instance().LogInfo("Checking for invalid server-side annotation data");
                    String url = ServiceUrls.buildUrl("sync.", "service.example", "/syncables/get_possibly_bad_annotation_data.json");
                    MeteredRequestSender meteredRequestSender = new MeteredRequestSender();
                    RequestAuthenticator requestAuthenticator = new RequestAuthenticator(url, 1);
                    // The request runs synchronously on the calling thread with the shared
                    // cancellation token, not with this task's own mCancelationToken.
                    CachedHttpResponse executeSync = meteredRequestSender.executeSync(requestAuthenticator, CancellationToken.sharedInstance);
                    ValueNode json;
                    // Dispose runs in finally, so the response is released whether or not reading
                    // its JSON throws.
                    try {
                        json = executeSync.getJson();
                    } finally {
                        executeSync.Dispose();
                    }
                    // When asType returns null nothing is checked and setting 1344 stays false, so
                    // a later pass repeats the request.
                    JsonObjectWrapper response = OTBaseObject.asType(json, JsonObjectWrapper.class);
                    if (response != null) {
                        JsonArrayValue annotations = response.GetArray("annotations");
                        // The flag is set as soon as the array exists and before any entry is
                        // examined, so an exception partway through the loop still leaves the
                        // check marked done.
                        if (annotations != null) {
                            SettingsManager.getInstance().setBoolean(1344, true, false);
                        }
                        for (; annotations != null && i < annotations.array.length(); i++) {
                            JsonObjectWrapper entry = annotations.getObject(i);
                            if (entry != null) {
                                long annotationId = entry.GetLong("annotation_id");
                                AnnotationRecord annotation = annotationManager.getAnnotation(annotationId);
                                // Annotations not found locally are skipped. Content is only
                                // verified when the title check passed, because || stops at the
                                // first false result, and the message is logged once per
                                // annotation whichever check failed.
                                if (annotation != null
                                        && (!annotationManager.verifyServerField("title", entry, annotation)
                                                || !annotationManager.verifyServerField("content", entry, annotation))) {
                                    otLogger.Instance()
                                            .LogInfo(String.format("Discovered invalid server data. Marked local data dirty for syncing on next sync with server. %1$d",
                                            Long.valueOf(annotationId)));
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached whether or not the work ran, so waiters on the done condition are also released
        // after cancellation, interruption or a missing manager.
        endServicing();
        synchronized (mServiceLoopDoneCondition) {
            mServiceLoopDoneCondition.notifyAll();
        }
    }
}
