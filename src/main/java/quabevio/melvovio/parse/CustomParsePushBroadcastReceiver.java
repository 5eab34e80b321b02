/*
 * Extends the Parse push receiver to log each callback through StackLogger, gate incoming pushes
 * on the notification setting, and open QuabeVioActivity with the push extras on a tap.
 */
package quabevio.melvovio.parse;

import android.content.Context;
import android.content.Intent;

import quabevio.melvovio.R;
import quabevio.melvovio.activities.QuabeVioActivity;

import com.melvovio.bible.ui.settings.NotificationSettingsFragment;
import com.parse.ParseAnalytics;
import com.parse.ParsePushBroadcastReceiver;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.StackLogger;

/**
 * Drops pushes while all notifications are turned off, and routes opened pushes into
 * QuabeVioActivity.
 */
public class CustomParsePushBroadcastReceiver extends ParsePushBroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		StackLogger.getInstance().logCallerMessage(" " + intent);
		super.onReceive(context, intent);
	}

	@Override
	protected void onPushReceive(Context context, Intent intent) {
		StackLogger.getInstance().logCallerMessage(" " + intent);
		
		if (NotificationSettingsFragment.isAllNotificationsEnabled(context))
		{
			// Skipping super means no notification is built for this push.
			super.onPushReceive(context, intent);
		}
	}
	
	@Override
	protected void onPushDismiss(Context context, Intent intent)
	{
		StackLogger.getInstance().logCallerMessage(" " + intent);
		super.onPushDismiss(context, intent);
	}
	
	@Override
	protected void onPushOpen(Context context, Intent intent) {
		StackLogger.getInstance().logCallerMessage(" " + intent);
		String uri = null;
		try {
			// The push payload arrives as a JSON string under this extra; a malformed payload is
			// swallowed and uri stays null.
			JSONObject extra = new JSONObject(intent.getStringExtra("com.parse.Data"));
			uri = extra.optString("uri", null);
		} catch (JSONException e1) {
			// Ignore
		}
		
		
		ParseAnalytics.trackAppOpenedInBackground(intent);
		
		Intent i = new Intent(context, QuabeVioActivity.class);
		// Copies every extra, payload included, so the activity can read the push data.
		i.putExtras(intent.getExtras());
		// NEW_TASK is needed to start an activity from a receiver's context; REORDER_TO_FRONT
		// brings an existing instance forward instead of stacking another.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		// The custom action marks this launch as coming from a push.
		i.setAction("PARSE_PUSH_ACTION");
		context.startActivity(i);
		
	}

	/*
	 * @see com.parse.ParsePushBroadcastReceiver#getSmallIconId(android.content.Context, android.content.Intent)
	 */
	@Override
	protected int getSmallIconId(Context context, Intent intent) {
		return R.drawable.ic_stat_default;
	}

}
