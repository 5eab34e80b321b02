package com.belmenia.sdk;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.app.RemoteInput;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Config class for handling notification appearance/settings
 */

public final class NotificationConfig {

	/**
	 * Kept only for the deprecated setter. When rawContentIntent is also set, the raw intent wins
	 * and this PendingIntent is ignored.
	 */
	@Deprecated
	protected PendingIntent contentIntent;
	protected Intent rawContentIntent;
	protected Uri sound;
	/**
	 * Maps a category to its action buttons, in the order they were added. Adding to an existing
	 * category appends; it never replaces.
	 */
	protected HashMap<String, List<ActionWrapper>> actionCategories = new HashMap<>();
	/**
	 * Because this is a set, adding the same extender instance twice has no effect, and the order
	 * extenders are applied in is not fixed. Once any extender is present, the built-in Carnival
	 * extender is skipped when publishing.
	 */
	protected Set<NotificationCompat.Extender> extenders = new HashSet<>();
	protected NotificationChannel notificationChannel;
	protected int color = 0;
	protected int defaults = 0;
	protected int smallIcon = 0;
	protected int largeIcon = 0;
	protected int lightsArgb = 0;
	protected int lightsOnMs = 0;
	protected int lightsOffMs = 0;
	protected long[] vibrate = {};
	/**
	 * This key and the one below are stored in the caller's Intent by setDefaultContentIntent.
	 * NotificationTappedIntentBuilder reads them back when it makes the PendingIntent.
	 */
	protected static final String EXTRA_KEY_FLAGS = "com.belmenia.sdk.EXTRA_KEY_FLAGS";
	protected static final String EXTRA_KEY_REQUEST_CODE = "com.belmenia.sdk.EXTRA_KEY_REQUEST_CODE";
	protected ContentIntentBuilder contentIntentBuilder;
	protected NotificationSilencer silencer;

	/**
	 * Whether or not to silence a displaying of a notification on the device
	 * @return instance of NotificationConfig (builder pattern)
	 */
	public final NotificationConfig setSilencer(NotificationSilencer silencer) {
		this.silencer = silencer;
		return this;
	}

	/**
	 * custom notification extenders to apply additional styling/action modifications to the notifcation
	 * @param extender A Notification extender
	 * @return instance of NotificationConfig (builder pattern)
	 */
	public final NotificationConfig addNotificationExtender(NotificationCompat.Extender extender) {
		extenders.add(extender);
		return this;
	}

	/**
	 * @return Whether the config has notification extenders declared
	 */
	protected final boolean hasNotificationExtenders() {
		// The publishing code uses this check to choose between the custom extenders and the
		// built-in extender. The two are never combined.
		return extenders.size() > 0;
	}

	/**
	 * @see android.app.Notification.Builder#setColor(int)
	 */
	public final NotificationConfig setColor(int color) {
		this.color = color;
		return this;
	}

	/**
	 * @see android.app.Notification.Builder#setDefaults(int)
	 */
	public final NotificationConfig setDefaults(int defaults) {
		this.defaults = defaults;
		return this;
	}

	/**
	 * @see android.app.Notification.Builder#setSmallIcon(int)
	 */
	public final NotificationConfig setSmallIcon(int smallIcon) {
		this.smallIcon = smallIcon;
		return this;
	}

	/**
	 * @see android.app.Notification.Builder#setLargeIcon(Bitmap)
	 */
	public final NotificationConfig setLargeIcon(@DrawableRes int largeIcon) {
		this.largeIcon = largeIcon;
		return this;
	}

	/**
	 * Set the default notification channel, this will be used only if the message hasn't defined it's channel
	 * @return instance of NotificationConfig (builder pattern)
	 */
	@TargetApi(26)
	public final NotificationConfig setDefaultNotificationChannel(NotificationChannel notificationChannel) {
		this.notificationChannel = notificationChannel;
		return this;
	}

	/**
	 * Sets the default notification channel with default settings, this will be used only if the message hasn't defined it's channel
	 * @return instance of NotificationChannel
	 */
	@TargetApi(26)
	protected final NotificationChannel getDefaultNotificationChannel() {
		// The default channel is created lazily on the first call on Android O or later, then
		// cached. Later calls return the same instance. Below O it returns whatever was set, which
		// may be null.
		if (isOreoOrLater() && notificationChannel == null) {
			String id = "channel_default";
			CharSequence channelName = "Notifications";
			int importance = NotificationManager.IMPORTANCE_DEFAULT;

			notificationChannel = new NotificationChannel(id, channelName, importance);
		}

		return notificationChannel;
	}

	/**
	 * Sets the notification light color and its on/off durations
	 * @return instance of NotificationConfig (builder pattern)
	 */
	public final NotificationConfig setLights(int lightsArgb, int lightsOnMs, int lightsOffMs) {
		this.lightsArgb = lightsArgb;
		this.lightsOnMs = lightsOnMs;
		this.lightsOffMs = lightsOffMs;
		return this;
	}

	/**
	 * @see android.app.Notification.Builder#setSound(Uri)
	 */
	public final NotificationConfig setSound(Uri sound) {
		this.sound = sound;
		return this;
	}

	/**
	 * @see android.app.Notification.Builder#setVibrate(long[])
	 */
	public final NotificationConfig setVibrate(long[] vibrate) {
		this.vibrate = vibrate;
		return this;
	}

	/**
	 * @see android.app.Notification.Builder#setContentIntent(PendingIntent)
	 * @deprecated use setDefaultContentIntent(Intent, int, Flags) instead
	 */
	@Deprecated
	public final NotificationConfig setDefaultContentIntent(PendingIntent contentIntent) {
		this.contentIntent = contentIntent;
		return this;
	}

	/**
	 * Sets the default intent to use for opening a notification. The provided intent and flags will be used to create a
	 * PendingIntent as needed for the notification.
	 *
	 * @param flags - Determines how the PendingIntent is handled.
	 * @see android.app.Notification.Builder#setContentIntent(PendingIntent)
	 */
	public final NotificationConfig setDefaultContentIntent(@NonNull Intent contentIntent, int requestCode,
	                                                        @NotificationConfig.Flags int flags) {
		// This mutates the caller's Intent. The request code and flags travel as extras until the
		// PendingIntent is built, and a supplied request code replaces the time-based default.
		contentIntent.putExtra(EXTRA_KEY_REQUEST_CODE, requestCode);
		contentIntent.putExtra(EXTRA_KEY_FLAGS, flags);
		this.rawContentIntent = contentIntent;
		return this;
	}

	/**
	 * Set the ContentIntentBuilder on a NotificationConfig object
	 *
	 * @param contentIntentBuilder contentIntentBuilder
	 */
	public final NotificationConfig setContentIntentBuilder(@NonNull ContentIntentBuilder contentIntentBuilder) {
		this.contentIntentBuilder = contentIntentBuilder;
		return this;
	}


	/**
	 * Adds additional button actions to a notification (only visible when the notification/message shade is expanded)
	 * @param category The category to display the additional options for
	 * @param icon The icon to display on the action button
	 * @param title The title to display on the action button
	 */
	public final NotificationConfig addAction(@NonNull String category, @DrawableRes int icon, @NonNull CharSequence title,
	                                    @Nullable Intent actionIntent, @Flags int flags) {
		return addAction(category, icon, title, actionIntent, null, flags);
	}

	/**
	 * Adds additional button actions to a notification (only visible when the notification/message shade is expanded)
	 * @param category The category to display the additional options for
	 * @param icon The icon to display on the action button
	 * @param title The title to display on the action button
	 * @param remoteInput RemoteInput instance for allowing a user to input words from a notification
	 */
	public final NotificationConfig addAction(@NonNull String category, @DrawableRes int icon, @NonNull CharSequence title,
	                                          @Nullable Intent actionIntent, @Nullable RemoteInput remoteInput, @Flags int flags) {
		// A new list is made when the category has no entry yet, so the put below is needed to
		// store it. For an existing list, the put simply stores the same list again.
		List<ActionWrapper> actions = actionCategories.get(category);
		if(actions == null) {
			actions = new ArrayList<>();
		}

		ActionWrapper actionWrapper = new ActionWrapper();
		actionWrapper.title = title;
		actionWrapper.icon = icon;
		actionWrapper.actionIntent = actionIntent;
		actionWrapper.flags = flags;
		actionWrapper.remoteInput = remoteInput;

		actions.add(actionWrapper);
		actionCategories.put(category, actions);

		return this;
	}


	private static Boolean isOreoOrLater() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
	}


	@Retention(RetentionPolicy.CLASS)
	public @interface Flags {}

	/**
	 * Non-static inner class, so every wrapper keeps a reference to the config that created it.
	 */
	public class ActionWrapper {
		@Nullable
		public CharSequence title;
		public int icon;
		@Nullable
		public Intent actionIntent;
		public int flags;
		@Nullable
		public RemoteInput remoteInput;

		protected ActionWrapper() {
		}

		/**
		 * Builds the action button. With no intent, or an intent without an explicit component,
		 * the button gets a null PendingIntent. A component class that cannot be loaded makes this
		 * throw ClassNotFoundException.
		 */
		public NotificationCompat.Action getAction(Context context, int requestCode, Bundle extras) throws
				ClassNotFoundException {
			Class<?> clazz = null;
			PendingIntent intent = null;
			Intent filledIntent = actionIntent;

			// Add the extras bundle to the Intent
			if(actionIntent != null && actionIntent.getComponent() != null) {
				// The extras are written into a copy of the stored Intent, so each call starts from
				// the original extras.
				filledIntent = new Intent(actionIntent);
				filledIntent.putExtras(extras);
				clazz = Class.forName(actionIntent.getComponent().getClassName());
			}

			if(clazz != null) {
				// Service is tested first, then Activity, then BroadcastReceiver. Any other
				// component class throws.
				if(Service.class.isAssignableFrom(clazz)) {
					intent = PendingIntent.getService(context, requestCode, filledIntent, flags);
				} else if(Activity.class.isAssignableFrom(clazz)) {
					intent = PendingIntent.getActivity(context, requestCode, filledIntent, flags);
				} else if(BroadcastReceiver.class.isAssignableFrom(clazz)) {
					intent = PendingIntent.getBroadcast(context, requestCode, filledIntent, flags);
				} else {
					throw new IllegalArgumentException("All Intents used in notification actions should be explicitly " +
							"defined with a Service, Activity, or BroadcastReceiver class");
				}
			}

			NotificationCompat.Action.Builder actionBuilder = new NotificationCompat.Action.Builder(icon, title,
					intent);

			// Update the intent for RemoteInput if necessary
			if(remoteInput != null) {
				actionBuilder.addRemoteInput(remoteInput);
			}

			return actionBuilder.build();
		}
	}
}
