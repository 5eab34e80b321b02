package quabevio.melvovio.fragments.nrp.receiver;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import quabevio.melvovio.R;
import quabevio.melvovio.consent.firebase.CrashlyticsDelegate;
import quabevio.melvovio.util.calendar.CalendarUtil;
import quabevio.melvovio.util.notification.NotificationInfo;

import com.melvovio.bible.bridge.BibleAppModule;

import core.otFoundation.application.android.IoC;

import java.util.ArrayList;

import unnamed.DailyReadingAssignment;
import unnamed.ReadingDay;
import unnamed.ReadingPlan2;
import unnamed.BuilderUtils;
import unnamed.TemplateDay;

public class ReadingPlansAlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(final Context context, Intent intent) {
		Bundle bundle = intent.getExtras();

		Intent i = new Intent(context, ReadingPlansIntentHandlerActivity.class);
		i.putExtras(bundle);
		// A unique action per alarm stops PendingIntents with request code 0 from matching each
		// other. Otherwise FLAG_UPDATE_CURRENT would overwrite one reminder's extras with
		// another's.
		i.setAction(Long.toString(System.currentTimeMillis()));
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent paintingContextIntent = PendingIntent.getActivity(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		// Builds the IoC graph before any plan lookup below.
		IoC.Graph(new BibleAppModule(context));

		long planId = bundle.getLong("PLAN_ID", 0);
		final long day_of_week_id = bundle.getLong(CalendarUtil.DAY_OF_WEEK_ID, -1);
		// Reads as 0 when the extra is absent.
		final int what = bundle.getInt(CalendarUtil.TRIGGER_REMINDER_ID);

		final ReadingPlan2 plan = ReadingPlan2.findById(planId);
		final String defaultPlanName = context.getString(R.string.dr_reading_reminder);
		String planNameValue = "";
		// If the name lookup fails, the name stays empty and the title is just the default
		// reminder text.
		try {
			planNameValue = plan.getStringAtColumnNamed("name").value;
		} catch (Throwable e) {
		}
		String planName = BuilderUtils.concat3(defaultPlanName, " ", planNameValue);
		final ReadingDay currentDay;
		// A null plan surfaces here as a NullPointerException. It is logged and no notification is
		// shown.
		try {
			currentDay = plan.getNextUnreadDay();
		} catch (NullPointerException e) {
			CrashlyticsDelegate.Companion.log("Reading plan is null, id=" + planId);
			CrashlyticsDelegate.Companion.logException(e);
			e.printStackTrace();
			return;
		}
		StringBuilder sbText = new StringBuilder(bundle.getString(CalendarUtil.DAY_OF_WEEK_STRING, "") + " ");
		// Day number and assignments are best-effort. On failure, the text keeps whatever was
		// appended so far.
		try {

			TemplateDay day = (TemplateDay) currentDay;
			String dayNumber = Long.toString(day.getDayNumber());

			sbText.append(String.format(context.getString(R.string.dr_day_number), dayNumber)).append(" ");

			ArrayList subs = day.loadAssignments().items;


			for (Object sub : subs) {
				sbText.append(((DailyReadingAssignment) sub).getTitleText(false)).append(" ");
			}

		} catch (Throwable e) {
		}

		NotificationInfo notificationInfo = new NotificationInfo(context, 8);
		// Recreating the channel on every alarm is harmless. An existing channel keeps its
		// importance, and only its name and description are updated.
		NotificationChannel mChannel = new NotificationChannel(notificationInfo.getChannelID(),
				notificationInfo.getChannelName(),
				NotificationManager.IMPORTANCE_LOW);
		mChannel.setDescription(notificationInfo.getChannelDescription());
		NotificationManager mNotificationManager =
				(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (mNotificationManager != null) {
			mNotificationManager.createNotificationChannel(mChannel);
		}
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, notificationInfo.getChannelID())
				.setSmallIcon(R.drawable.ic_stat_default)
				.setContentTitle(planName)
				.setContentText(sbText.toString())
				.setAutoCancel(true)
				.setContentIntent(paintingContextIntent);
		NotificationManager mNotifyMgr =
				(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		// notification id derived from the plan, the day of week and the reminder
		int notification_id = (int) (planId / day_of_week_id) + what;
		// Uses integer division. For example, plan 120, day-of-week id 3 and reminder 2 give 40 +
		// 2 = 42. Posting with the same id replaces the earlier notification.
		mNotifyMgr.notify(notification_id, mBuilder.build());
	}
}
