/*
 * Loads on a background thread the reminder list for the plan whose id is in the PLAN_ID bundle
 * entry. A plan whose template type is missing or is not "locked" gets a single reminder at index
 * 0. For a locked template, the loader counts the distinct month/day dates its days use, ensures
 * that many reminders exist by index, and then returns every session of the plan. onStartLoading
 * always calls forceLoad, so each start runs a fresh load.
 */
package quabevio.melvovio.fragments.nrp.loaders;

import android.content.Context;
import android.os.Bundle;

import androidx.loader.content.AsyncTaskLoader;

import java.util.ArrayList;
import java.util.List;

import unnamed.DatabaseRowHandler;
import unnamed.QueryResult2;
import unnamed.ReadingPlan2;
import unnamed.ReadingPlanReminder;
import unnamed.ReadingTemplate;
import unnamed.ReadingTemplateEntry;
import unnamed.TemplateDay;
import unnamed.TimestampId;
import unnamed.TextString;
import unnamed.VerseRecordMarker;

/**
 * Loads reminders for a reading plan
 */
public class RemindersDataLoader extends AsyncTaskLoader<List<ReadingPlanReminder>> {
	private final Bundle bundle;

	public RemindersDataLoader(Context context, Bundle bundle) {
		super(context);
		this.bundle = bundle;
	}

	@Override
	public void onStartLoading() {
		forceLoad();
	}

	@Override
	public List<ReadingPlanReminder> loadInBackground() {
		// A missing PLAN_ID key yields -1, which is passed to findById as is.
		final long PlanId = bundle.getLong("PLAN_ID", -1);
		final ReadingPlan2 plan = ReadingPlan2.findById(PlanId);
		final List<ReadingPlanReminder> data = new ArrayList<>();
		final VerseRecordMarker reading_plan = plan.getTemplate();
		final TextString templateType = reading_plan == null ? null : ((ReadingTemplate) reading_plan).getTemplateType();

		// With no template, or any template type other than "locked", only the reminder at index 0
		// is found or created and returned.
		if (templateType == null || !templateType.equalsString("locked", true)) {
			data.add(ReadingPlanReminder.findOrCreateReminder(plan, 0));
			return data;
		}

		// Fetches the template again, this time as ReadingTemplateEntry, to read its validity
		// flag, id and database.
		ReadingTemplateEntry template = (ReadingTemplateEntry) plan.getTemplate();
		int countReminderNeeded;
		if (!template.valid) {
			countReminderNeeded = 1;
		} else {
			// count the distinct month/day pairs used by the template's days
			final String sql = String.format("SELECT %1$s, %2$s, count(*)" +
							"                                                        FROM %3$s WHERE %4$s = %5$d AND %1$s IS NOT NULL AND %2$s IS NOT NULL" +
							"                                                        GROUP BY %1$s, %2$s ORDER BY count(*) DESC",
					"month", "day_of_month", TemplateDay.TableName().value, "reading_template_id", template.id);
			// The holder starts at 1 and keeps whatever the row handler writes into it. Its value
			// is truncated to int and used as the reminder count; for example, if it ends as 3,
			// reminders 0, 1 and 2 are ensured.
			TimestampId countDifferentDates = new TimestampId(1);
			template.getDatabase().Query(sql, new DatabaseRowHandler(countDifferentDates, 5));
			countReminderNeeded = (int) countDifferentDates.value;
		}

		// Ensures reminders exist for indices 0 to n-1 before sessions are read. With a single
		// date, one is created here.
		if (countReminderNeeded > 0) {
			for (int i = 0; i < countReminderNeeded; i++) {
				ReadingPlanReminder.findOrCreateReminder(plan, i);
			}
		}

		// The result comes from plan.getSessions() after the creation loop, not from that loop's
		// return values, and each item is cast to ReadingPlanReminder.
		QueryResult2 reminders = plan.getSessions();
		for (int i = 0; i < reminders.items.size(); i++) {
			data.add((ReadingPlanReminder) reminders.get(i));
		}

		return data;
	}
}
