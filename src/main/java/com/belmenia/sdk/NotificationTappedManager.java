/*
 * Handles a notification tap delivered as a broadcast Intent. The Intent's extras go to every
 * registered NotificationTappedListener, and then the PendingIntent from
 * IntentProvider.afterNotificationTapped, if any, is sent. Action taps only notify the listeners.
 * Listener calls run between lockThread and unlockThread on the shared LockingExecutorService for
 * the calling thread's id.
 */
package com.belmenia.sdk;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

class NotificationTappedManager {

	private static final String TAG = com.belmenia.sdk.IntentProvider.class.getSimpleName();

	private IntentProvider intentProvider;
	private Set<NotificationTappedListener> listeners;
	private LockingExecutorService executorService;

	/**
	 * Creates a NotificationTappedManager with an intentProvider and an executor service.
	 * @param intentProvider - Provider of the intents used after a notification is tapped.
	 */
	public NotificationTappedManager(IntentProvider intentProvider, LockingExecutorService lockingExecutorService) {
		this.intentProvider = intentProvider;
		this.listeners = new HashSet<>();
		this.executorService = lockingExecutorService;
	}

	public void tapped(Context context, Intent broadcastIntent) {
		try {
			Bundle messageBundle = broadcastIntent.getExtras();

			callListeners(context, messageBundle);

			PendingIntent afterTapped = intentProvider.afterNotificationTapped(context, messageBundle);
			if (afterTapped != null) {
				// A cancelled PendingIntent is logged rather than thrown, and the listeners have
				// already run by then.
				afterTapped.send();
			}
		} catch(PendingIntent.CanceledException e) {
			Log.e(TAG, "PendingIntent cancelled", e);
		}
	}

	public void actionTapped(Context context, Intent broadcastIntent) {
		callListeners(context, broadcastIntent.getExtras());
	}

	public void addListener(NotificationTappedListener listener) {
		listeners.add(listener);
	}

	private void callListeners(Context context, Bundle messageBundle) {
		// With no extras the listeners are skipped, but tapped still asks for the after-tap
		// intent, passing a null bundle.
		if (messageBundle == null) {
			return;
		}

		long threadId = Thread.currentThread().getId();
		try {
			executorService.lockThread(threadId);

			for (NotificationTappedListener listener : listeners) {
				listener.onNotificationTapped(context, messageBundle);
			}
		} finally {
			executorService.unlockThread(threadId);
		}
	}
}
