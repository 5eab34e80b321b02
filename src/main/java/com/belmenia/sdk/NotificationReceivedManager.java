/*
 * Turns an incoming Firebase data message into listener callbacks, an optional posted notification
 * and a local broadcast of the message id. onMessageReceived wraps the message in a
 * NotificationBundle and gives its bundle to the registered NotificationReceivedListeners. It then
 * either publishes a deep-link notification at once, or first asks the CarnivalMessageListener and
 * the config's NotificationSilencer whether to hold it back. Every call into listener, silencer or
 * extender code runs between lockThread and unlockThread on the shared LockingExecutorService,
 * keyed by the current thread id. The builder, manager, message-listener and config fields are
 * test overrides; when null, the getters fall back to a new builder, the system service, a
 * listener created by reflection and the Carnival singleton's config.
 */
package com.belmenia.sdk;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.RemoteMessage;

import java.util.HashSet;
import java.util.Set;

class NotificationReceivedManager {
	/**
	 * Filled through addListener. Because this is a HashSet, adding the same listener twice keeps
	 * one entry, and the order in which listeners are called is not fixed.
	 */
	private Set<NotificationReceivedListener> listeners;
	private IntentProvider intentProvider;
	/**
	 * When injected, this one builder is reused for every published notification. When null, each
	 * publish gets a new one.
	 */
	private NotificationCompat.Builder builder;
	private CarnivalMessageListener carnivalMessageListener;
	private LockingExecutorService executorService;
	private NotificationManager notificationManager;
	private NotificationConfig notificationConfig;

	NotificationReceivedManager(IntentProvider intentProvider, LockingExecutorService lockingExecutorService) {
		listeners = new HashSet<>();
		this.intentProvider = intentProvider;
		this.executorService = lockingExecutorService;
	}

	@VisibleForTesting
	protected void setNotificationManager(NotificationManager notificationManager) {
		this.notificationManager = notificationManager;
	}

	@VisibleForTesting
	protected void setCarnivalMessageListener(CarnivalMessageListener carnivalMessageListener) {
		this.carnivalMessageListener = carnivalMessageListener;
	}

	@VisibleForTesting
	protected void setBuilder(NotificationCompat.Builder builder) {
		this.builder = builder;
	}

	@VisibleForTesting
	protected void setNotificationConfig(@Nullable NotificationConfig notificationConfig) {
		this.notificationConfig = notificationConfig;
	}

	@NonNull
	protected NotificationConfig getNotificationConfig() {
		// A config injected for tests takes priority. Otherwise the Carnival singleton's config is
		// fetched again on every call.
		return notificationConfig == null ? Carnival.getInstance().getNotificationConfig() : notificationConfig;
	}

	private NotificationManager getNotificationManager(Context context) {
		return (notificationManager == null) ?
				(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE) :
				notificationManager;
	}

	private CarnivalMessageListener getCarnivalMessageListener() {
		// Without an injected listener, a new instance is built by reflection on every call. The
		// result is null if no listener class is registered or if construction fails.
		return carnivalMessageListener != null ? carnivalMessageListener : instantiateCarnivalMessageListener();
	}

	private NotificationCompat.Builder getBuilder(Context context) {
		return (builder == null) ? new NotificationCompat.Builder(context) : builder;
	}

	public void addListener(NotificationReceivedListener listener) {
		listeners.add(listener);
	}

	public void onMessageReceived(Context context, RemoteMessage message) {
		// Messages without a data payload are dropped before any listener sees them.
		if (message == null || message.getData() == null || message.getData().isEmpty()) {
			return;
		}

		CarnivalNotificationExtender carnivalNotificationExtender = getCarnivalNotificationExtender(context);
		NotificationBundle notificationBundle = new NotificationBundle(message);

		// Listeners are told before any display decision is made, so they also see messages that
		// end up silenced or ignored.
		sendNotificationToListeners(context, notificationBundle.getBundle());

		// Deep-link messages are published at once. They skip the message listener, the silencer
		// and the message-id broadcast.
		if (notificationBundle.isDeepLinkNotification()) {
			publishCarnivalMessage(context, notificationBundle, carnivalNotificationExtender);
			return;
		}

		String messageId = notificationBundle.getMessageIdFromPayload();
		// A true result from the message listener stops the SDK from publishing. The result is
		// false when no listener exists.
		boolean shouldIgnoreNotification = sendNotificationToDeprecatedMessageListener(context, notificationBundle
				.getBundle());

		// The silencer is consulted even when the listener has already asked to ignore the
		// message, so both callbacks always run for non-deep-link messages.
		final boolean silenceNotification = isSilentNotification(context, notificationBundle.getBundle(),
				getNotificationConfig());

		if (!shouldIgnoreNotification && !silenceNotification) {
			publishCarnivalMessage(context, notificationBundle, carnivalNotificationExtender);
		}

		// The id is broadcast locally whether or not a notification was shown, for example when
		// the silencer held it back.
		if (messageId != null) {
			Intent intent  = new Intent("com.belmenia.MessageIntent");
			intent.putExtra("com.belmenia.sdk.MESSAGE_ID", messageId);
			LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
		}
	}

	private boolean sendNotificationToDeprecatedMessageListener(Context context, @NonNull Bundle messageBundle) {
		CarnivalMessageListener localCarnivalMessageListener = getCarnivalMessageListener();
		if(localCarnivalMessageListener == null) return false;

		long threadId = Thread.currentThread().getId();
		try {
			// The lock is taken before app code runs and released in finally, so the thread id is
			// unlocked even if the callback throws.
			executorService.lockThread(threadId);
			return localCarnivalMessageListener.onMessageReceived(context, messageBundle, null);
		} finally {
			executorService.unlockThread(threadId);
		}
	}

	private boolean isSilentNotification(Context context, @NonNull Bundle messageBundle, NotificationConfig notificationConfig) {
		final NotificationSilencer silencer = notificationConfig.silencer;

		if (silencer == null) return false;

		long threadId = Thread.currentThread().getId();
		try {
			executorService.lockThread(threadId);
			return silencer.isSilent(context, messageBundle);
		} finally {
			executorService.unlockThread(threadId);
		}
	}


	private void sendNotificationToListeners(Context context, @NonNull Bundle notificationBundle) {
		if(listeners.size() == 0) return;

		long threadId = Thread.currentThread().getId();
		try {
			executorService.lockThread(threadId);

			for(NotificationReceivedListener listener : listeners) {
				listener.onNotificationReceived(context, notificationBundle);
			}
		} finally {
			executorService.unlockThread(threadId);
		}
	}


	@Nullable
	private CarnivalMessageListener instantiateCarnivalMessageListener() {
		Class<?> clazz = Carnival.getInstance().getMessageReceivedListener();
		CarnivalMessageListener listener = null;
		if(clazz != null) {
			try {
				// This needs a public no-argument constructor. Any failure, including a class that
				// does not implement CarnivalMessageListener (a ClassCastException), is logged and
				// leaves the result null.
				listener = (CarnivalMessageListener) clazz.getConstructor().newInstance();
			} catch (Exception e) {
				Carnival.getLogger().e("Carnival", "Failed to instantiate message listener " +
						clazz.getCanonicalName() + ": " +
						e.getLocalizedMessage());
			}
		}
		return listener;
	}

	private void publishCarnivalMessage(Context context, @NonNull NotificationBundle notificationBundle,
	                                    CarnivalNotificationExtender carnivalNotificationExtender) {

		String alert = notificationBundle.getAlert();
		String title = notificationBundle.getTitle();

		// A notification needs an alert or a title. With both empty, nothing is posted, although
		// listeners have already run.
		if (TextUtils.isEmpty(alert) && TextUtils.isEmpty(title)) {
			return;
		}

		int notificationId = notificationBundle.generateAndroidNotificationID();
		Bundle messageBundle = notificationBundle.getBundle();

		NotificationCompat.Builder notificationBuilder = getBuilder(context);

		notificationBuilder.setExtras(messageBundle);

		// Custom extenders replace the CarnivalNotificationExtender entirely. In that branch the
		// content intent comes from intentProvider.notificationTapped and is set first, so an
		// extender may still replace it.
		if (getNotificationConfig().hasNotificationExtenders()) {
			notificationBuilder.setContentIntent(intentProvider.notificationTapped(context, messageBundle, null));
			applyCustomNotificationExtensions(notificationBuilder);
 		} else {
			notificationBuilder.extend(carnivalNotificationExtender);
		}

		NotificationManager manager = getNotificationManager(context);

		// On API 26 and later, the default channel is created before each post. A message whose
		// channel id the manager does not know falls back to the default channel's id.
		if(isOreoOrLater()) {
			NotificationChannel defaultChannel = getNotificationConfig().getDefaultNotificationChannel();

			manager.createNotificationChannel(defaultChannel);
			if(manager.getNotificationChannel(notificationBundle.getChannelId()) == null) {
				notificationBuilder.setChannelId(defaultChannel.getId());
			} else {
				notificationBuilder.setChannelId(notificationBundle.getChannelId());
			}
		}

		// The id from generateAndroidNotificationID decides which posted notification this
		// replaces: a notification already showing with the same id is updated rather than added.
		manager.notify(notificationId, notificationBuilder.build());
	}

	private void applyCustomNotificationExtensions(NotificationCompat.Builder notificationBuilder) {
		long threadId = Thread.currentThread().getId();
		try {
			executorService.lockThread(threadId);

			// Extenders are applied in the HashSet's iteration order, not the order in which they
			// were added.
			for (NotificationCompat.Extender extender : getNotificationConfig().extenders) {
				notificationBuilder.extend(extender);
			}
		} finally {
			executorService.unlockThread(threadId);
		}
	}

	public Boolean isOreoOrLater() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
	}

	private CarnivalNotificationExtender getCarnivalNotificationExtender(Context context) {
		// A new extender is created per message from the receiving context.
		return new CarnivalNotificationExtender(context);
	}
}
