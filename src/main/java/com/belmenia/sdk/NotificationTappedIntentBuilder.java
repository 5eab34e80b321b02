/*
 * Chooses and builds the PendingIntent a notification fires when tapped, using the message extras
 * and the NotificationConfig. build tries these in order: a deep-link VIEW intent, the config's
 * ContentIntentBuilder, the configured raw or deprecated content intent, the SDK message activity
 * when a message id is present, and finally the app's launch intent. Deep-link and
 * message-activity intents go through the single TaskStackBuilder created in the constructor,
 * which places the launch intent beneath them. buildPendingIntent chooses getService, getActivity
 * or getBroadcast by checking the target component's class.
 */
package com.belmenia.sdk;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.TaskStackBuilder;

class NotificationTappedIntentBuilder {
	private Context context;
	private IntentProvider intentProvider;
	private TaskStackBuilder taskStackBuilder;
	private NotificationConfig notificationConfig;

	NotificationTappedIntentBuilder(Context context, IntentProvider intentProvider, NotificationConfig notificationConfig) {
		this.context = context;
		this.intentProvider = intentProvider;
		this.taskStackBuilder = TaskStackBuilder.create(context);
		this.notificationConfig = notificationConfig;
	}

	public PendingIntent build(Bundle extras) {
		NotificationBundle notificationBundle = new NotificationBundle(extras);
		// extras must be non-null. The message id is read before any branch and may be null.
		String messageId = extras.getString("com.belmenia.sdk.MESSAGE_ID");

		if(notificationBundle.isDeepLinkNotification()) {
			return buildDeepLinkContentIntent(notificationBundle);
		}

		// If the developer provided a content builder, select and build a PendingIntent
		PendingIntent contentIntent = buildWithContentIntentBuilder(notificationConfig, extras);

		// A non-null result from the app's ContentIntentBuilder wins. A null result falls through
		// to the remaining choices.
		if(contentIntent != null) {
			return contentIntent;
		} else if (notificationConfig.rawContentIntent != null || notificationConfig.contentIntent != null) {
			// This branch is reached when either the raw Intent or the deprecated PendingIntent is
			// configured. It can still return null, for example when the raw intent has no
			// component set.
			return buildConfiguredContentIntent(notificationConfig, extras, messageId);
		} else if (!TextUtils.isEmpty(messageId)) {
			// TextUtils.isEmpty treats a null id and an empty id alike, so either one leads to the
			// launch-intent default.
			return buildMessageContentIntent(extras, messageId);
		} else {
			return buildDefaultContentIntent(extras);
		}
	}

	protected TaskStackBuilder getTaskStackBuilder() {
		return taskStackBuilder;
	}

	private PendingIntent buildWithContentIntentBuilder(NotificationConfig notificationConfig, Bundle extras) {
		ContentIntentBuilder builder = notificationConfig.contentIntentBuilder;

		if(builder == null) {
			return null;
		}

		return builder.build(context, extras);
	}

	private PendingIntent buildDeepLinkContentIntent(NotificationBundle notificationBundle) {
		String deepLink = notificationBundle.getDeepLink();
		// Starts from the provider's blank intent, copies all message extras into it, and points
		// ACTION_VIEW at the parsed deep-link URI. It uses request code 0 with
		// FLAG_UPDATE_CURRENT.
		Intent intent = intentProvider.blank();
		intent.putExtras(notificationBundle.getBundle());
		intent.setAction(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(deepLink));
		intent.addFlags(Intent.FLAG_FROM_BACKGROUND);
		return buildBackStackToMainActivity(context, intent, 0, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	private PendingIntent buildMessageContentIntent(@NonNull Bundle extras, @NonNull String messageId) {
		// This also writes the id into the caller's bundle, because extras is changed in place.
		extras.putString("com.belmenia.sdk.MESSAGE_ID", messageId);
		Intent intent = intentProvider.messageActivity(context, extras, messageId);
		return buildBackStackToMainActivity(context, intent, 0, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	private PendingIntent buildConfiguredContentIntent(@NonNull NotificationConfig notificationConfig, @NonNull Bundle extras, String messageId) {

		if(!TextUtils.isEmpty(messageId)) {
			extras.putString("com.belmenia.sdk.MESSAGE_ID", messageId);
		}

		// The deprecated PendingIntent is only the fallback. When a raw Intent is set, it takes
		// priority and is turned into a PendingIntent with the current extras on every call.
		PendingIntent contentIntent = notificationConfig.contentIntent;

		if (notificationConfig.rawContentIntent != null) {
			contentIntent = buildPendingIntent(this.context, notificationConfig.rawContentIntent, extras);
		}

		if(contentIntent != null) {
			return contentIntent;
		} else {
			return null;
		}
	}

	private PendingIntent buildDefaultContentIntent(@NonNull Bundle extras) {
		PendingIntent contentIntent = null;
		// When the provider has no launch intent, null is returned.
		Intent defaultIntent = intentProvider.launchIntent(context);

		if(defaultIntent != null) {
			defaultIntent.putExtras(extras);
			contentIntent = buildPendingIntent(context, defaultIntent, extras);
		}
		return contentIntent;
	}

	@TargetApi(16)
	@NonNull
	private PendingIntent buildBackStackToMainActivity(@NonNull Context context, @Nullable Intent intent,
	                                                   int requestCode, @NotificationConfig.Flags int flags) {

		// The launch intent, if any, is pushed first, so it sits beneath the target intent in the
		// back stack.
		Intent launcher = intentProvider.launchIntent(context);

		if (launcher != null) {
			taskStackBuilder.addNextIntent(launcher);
		}

		return taskStackBuilder
				.addNextIntent(intent)
				.getPendingIntent(requestCode, flags);
	}

	@Nullable
	private PendingIntent buildPendingIntent(@NonNull Context context, @NonNull Intent intent,
	                                         @Nullable Bundle extras) {

		PendingIntent actionPendingIntent = null;
		intent.addFlags(Intent.FLAG_FROM_BACKGROUND);


		// The fallback request code keeps the low 28 bits of the current time, which keeps the int
		// non-negative. For example, 0x18F3A2B4C5D & 0xfffffff gives 0xA2B4C5D.
		int defaultRequestCode = (int) (System.currentTimeMillis() & 0xfffffff);
		// The flags and request code come from the extras written by setDefaultContentIntent.
		// Without them, FLAG_UPDATE_CURRENT and the time-based code are used.
		int flags = intent.getIntExtra(NotificationConfig.EXTRA_KEY_FLAGS, PendingIntent.FLAG_UPDATE_CURRENT);
		int requestCode = intent.getIntExtra(NotificationConfig.EXTRA_KEY_REQUEST_CODE, defaultRequestCode);

		Class<?> clazz = null;
		// Extras and flags go into the passed Intent object itself, not a copy, so a configured
		// raw intent still holds them after this call.
		intent.putExtras(extras);

		if(intent.getComponent() != null) {
			try {
				clazz = Class.forName(intent.getComponent().getClassName());
			} catch (ClassNotFoundException e) {
				String invalidClassName = intent.getComponent().getClassName();
				Intent launchIntent = intentProvider.launchIntent(context);
				if (launchIntent != null) {
					actionPendingIntent = PendingIntent.getActivity(context, requestCode, launchIntent, flags);
				}
				Carnival.getLogger().e("Carnival", "Failed to find class \"" + invalidClassName + "\" while " +
						"building Notification PendingIntent, reverting to Application's Launcher Activity: " +
						launchIntent);
			}
		}

		if(clazz != null) {
			// MessageActivity is checked before the general Activity case so that it gets the back
			// stack to the launch activity.
			if (MessageActivity.class.isAssignableFrom(clazz)) {
				actionPendingIntent = buildBackStackToMainActivity(context, intent, requestCode, flags);
			} else if (Service.class.isAssignableFrom(clazz)) {
				actionPendingIntent = PendingIntent.getService(context, requestCode, intent, flags);
			} else if (Activity.class.isAssignableFrom(clazz)) {
				actionPendingIntent = PendingIntent.getActivity(context, requestCode, intent, flags);
			} else if (BroadcastReceiver.class.isAssignableFrom(clazz)) {
				actionPendingIntent = PendingIntent.getBroadcast(context, requestCode, intent, flags);
			} else {
				throw new IllegalArgumentException("All Intents used in notification actions should be explicitly "
						+ "defined with a Service, Activity, or BroadcastReceiver class");
			}
		}
		return actionPendingIntent;
	}
}
