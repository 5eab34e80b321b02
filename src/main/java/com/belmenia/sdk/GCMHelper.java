/*
 * Registers the device for push messages through the Carnival backend once a Google project id is
 * known. init stores a single shared helper that getInstance hands out. Each new, non-empty
 * project id is stored and triggers refreshGcmToken. That method submits a RefreshGcmTokenRunnable
 * to the executor given to init, and on failure reschedules the same runnable after its back-off
 * delay until the back-off reports no further retries.
 */
package com.belmenia.sdk;

import android.content.Context;
import android.text.TextUtils;

import java.util.concurrent.TimeUnit;

/**
 * Handles the communication with the Carnival backend for registering devices with Google's GCM service
 */
public class GCMHelper implements CarnivalGoogleProjectIdListener {

    private Context context;
    /**
     * Stays null until the first non-empty project id arrives, and refreshGcmToken does nothing
     * while it is null.
     */
    private String gcmProjectId;
    private final RunnableExecutor executor;

    /**
     * Each call to init replaces this with a new helper, so references obtained earlier keep
     * pointing at the old instance.
     */
    private static GCMHelper singleton;

    public static GCMHelper init(Context context, RunnableExecutor executorService) {
        singleton = new GCMHelper(context, executorService);
        return singleton;
    }

    public static GCMHelper getInstance() {
        if (singleton == null) {
            // No helper can be built here, because the context and executor are supplied only
            // through init.
            throw new NullPointerException("You should call the method GCMHelper.init before getInstance");
        }

        return singleton;
    }

    protected GCMHelper(Context context, RunnableExecutor executorService) {
        this.context = context;
        executor = executorService;
    }

    public String getGcmProjectId() {
        return gcmProjectId;
    }

    @Override
    public void onGoogleProjectIdReceived(String googleProjectId) {

        // A null or empty id is ignored and the previously stored id is kept.
        if (TextUtils.isEmpty(googleProjectId)) {
            return;
        }

        // A repeated id starts no new registration: receiving the same id twice refreshes only
        // once.
        if (googleProjectId.equals(this.gcmProjectId)) {
            return;
        }

        this.gcmProjectId = googleProjectId;
        this.refreshGcmToken();
    }

    /**
     * Handles registering device with GCM service by Carnival to allow notifications to device.
     */
    public void refreshGcmToken() {
        if (gcmProjectId == null) {
            return;
        }

        // The runnable captures the current project id, so a later id change does not alter a
        // registration already in flight.
        final RequestRunnable.RefreshGcmTokenRunnable gcmRunnable = new RequestRunnable.RefreshGcmTokenRunnable(context, gcmProjectId);
        gcmRunnable.setResponseHandler(new RequestRunnable.ResponseHandler<Device>() {

            @Override
            public void onSuccess(int responseCode, Device model) {
                Carnival.getLogger().d("Carnival", "Device registered with GCM");
            }

            @Override
            public void onFailure(int responseCode, Error error) {
                Carnival.getLogger().e("Carnival", "GCM Registration Error " + error.getMessage());
                long backOff = gcmRunnable.nextBackOffMillis();
                // -1 means no further retries
                if (backOff != -1L) {
                    // Retries go to Carnival's executor queue rather than the executor passed to
                    // init. The same runnable object is rescheduled, so each failure asks it for
                    // its next back-off.
                    Carnival.getInstance().getExecutorQueue().schedule(gcmRunnable, backOff, TimeUnit.MILLISECONDS);
                }
            }
        });

        // The first attempt runs on the executor supplied to init.
        executor.submit(gcmRunnable);
    }
}
