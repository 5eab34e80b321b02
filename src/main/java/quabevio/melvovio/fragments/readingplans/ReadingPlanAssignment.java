/*
 * Lists the reading assignments of one day of a plan's template as a single section, with a
 * checkbox on each row showing whether that assignment is completed. onCreate loads the plan and
 * template day from the "PlanId" and "reading-day-number" arguments, and the fragment serves as
 * its own SectionedListAdapter while attached. Checking a row marks its assignment completed;
 * unchecking clears its completion date, refreshes day and plan completion and posts a
 * notification. Two sets record rows changed by hand, and onDestroy posts a sticky
 * ReadingAssignmentChangedEvent only if they show a net change.
 */
package quabevio.melvovio.fragments.readingplans;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import quabevio.melvovio.QuabeVioApplication;
import quabevio.melvovio.R;
import quabevio.melvovio.events.ReadingAssignmentChangedEvent;
import quabevio.melvovio.sectionedLists.SectionedListAdapter;

import com.google.common.collect.Sets;

import core.otFoundation.application.otNotificationCenter;

import de.greenrobot.event.EventBus;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import unnamed.DailyReadingAssignment;
import unnamed.DailyReadingManager;
import unnamed.ReadingPlan2;
import unnamed.ReadingPlanDay2;
import unnamed.ReadingTemplateEntry;
import unnamed.TemplateDay;
import unnamed.WebTextViewProviderHolder;

public class ReadingPlanAssignment extends ReadingPlanListBaseFragment implements SectionedListAdapter {
	private TemplateDay mDay = null;
	private ReadingPlan2 mPlan = null;
	private SavedListener mListener;

	/**
	 * Rows the user toggled on or off here. A toggle that undoes an earlier one removes the row
	 * from the opposite set instead, so a row checked and then unchecked leaves both sets as they
	 * were.
	 */
	private Set<Integer> mManuallyChecked;
	private Set<Integer> mManuallyUnchecked;

	public interface SavedListener {
		public void saved();
	}

	public void setListener(SavedListener listener) {
		mListener = listener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle arguments = getArguments();
		mPlanID = arguments.getLong("PlanId");
		int dayNumber = arguments.getInt("reading-day-number");
		setSectionedListAdapter(this);
		// The plan and day are looked up only while mDay is still unset.
		if (mDay == null) {
			mPlan = ReadingPlan2.findById(mPlanID);
			ReadingTemplateEntry template = (ReadingTemplateEntry) mPlan.getTemplate();
			// The day number is 1-based while dayAt is 0-based: day 1 reads dayAt(0).
			mDay = (TemplateDay) template.dayAt(dayNumber - 1);
		}
		mManuallyChecked = Sets.newSetFromMap(new ConcurrentHashMap<Integer, Boolean>());
		mManuallyUnchecked = Sets.newSetFromMap(new ConcurrentHashMap<Integer, Boolean>());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
		return super.onCreateView(inflater, parent, savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The adapter is set while attached and cleared on detach.
		setSectionedListAdapter(this);
	}

	@Override
	public void onDetach() {
		setSectionedListAdapter(null);
		super.onDetach();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mListener != null)
			mListener.saved();

		// saved() is called regardless, but the event only when either set is non-empty; checking
		// row 2 and then unchecking it leaves both empty, so nothing is posted.
		if (!(mManuallyChecked.size() <= 0 && mManuallyUnchecked.size() <= 0)) {
			EventBus.getDefault().postSticky(new ReadingAssignmentChangedEvent());
		}
	}

	@Override
	protected void onListItemClick(ListView l, View v, int section, int pos, long id) {

		v.setBackgroundColor(getResources().getColor(R.color.verse_current_bg));
		DailyReadingAssignment assignment = (DailyReadingAssignment)getItem(section, pos);
		// The manager's currentTemplateId receives this plan's id before showReadingButton is
		// given the tapped assignment.
		DailyReadingManager.getInstance().currentTemplateId = mPlanID;
		DailyReadingManager.getInstance().showReadingButton(WebTextViewProviderHolder.getInstance(), assignment);
		QuabeVioApplication.getInstance().getTracker().trackEvent("DailyReading", "Manually Started", "Reading Assignment", false);
		// getView casts this same item to DailyReadingAssignment.
		getContainer().popAllInWin2();
		
	}

	@Override
	public int getSectionCount() {
		return 1;
	}

	@Override
	public int getRowCount(int section) {
		// The section argument is ignored because there is one section, and the assignments are
		// reloaded from the day on every call.
		return mDay.loadAssignments().Length();
	}

	@Override
	public Object getItem(int section, int row) {
		// row indexes the day's assignment list directly.
		return mDay.loadAssignments().itemAt(row);
	}

	@Override
	public int getItemViewType(int section, int row) {
		return 0;
	}

	@Override
	public String getSectionTitle(int section) {
		return getActivity().getResources().getString(R.string.dr_assignment);
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public View getView(int section, int pos, View convertView, ViewGroup parent) {
		RelativeLayout view;
		if (convertView == null) {
			view = (RelativeLayout)getActivity().getLayoutInflater().inflate(R.layout.reading_plan_list_item, parent, false);
		} else {
			view = (RelativeLayout)convertView;
		}
		final TextView title = (TextView) view.findViewById(R.id.title);
		TextView subtitle = (TextView) view.findViewById(R.id.sub_title);
		CheckBox checkbox = (CheckBox) view.findViewById(R.id.checkBox);

		subtitle.setVisibility(View.GONE);

		DailyReadingAssignment assignment = (DailyReadingAssignment)getItem(section, pos);

		title.setText(assignment.getTitleText(true));
		// A row is checked only when a plan assignment exists and its date_completed is above 0.
		unnamed.ReadingPlanAssignment passage = assignment.findOrCreateAssignment(mPlanID);
		// A recycled row still carries the listener of its previous row
		checkbox.setOnCheckedChangeListener(null);
		// The state is set while no listener is attached, so refreshing a row is not recorded as a
		// manual change.
		checkbox.setChecked(passage != null && passage.getInt64AtColumnNamed("date_completed") > 0L);
		checkbox.setOnCheckedChangeListener(new myCheckedChangeListener(pos));
		
		return view;
	}

	/**
	 * Holds the row index the checkbox belongs to and resolves its assignment through section 0,
	 * the only section.
	 */
	public class myCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
		private int row;

		myCheckedChangeListener(int pRow) {
			super();
			row = pRow;
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			final DailyReadingAssignment assignment = (DailyReadingAssignment) ReadingPlanAssignment.this.getItem(0, row);
			if (isChecked) {
				// Completion on check is left to markAssignmentCompleted with the freshly loaded
				// plan.
				assignment.markAssignmentCompleted(ReadingPlan2.findById(mPlanID), isChecked);
				QuabeVioApplication.getInstance().getTracker().trackEvent("DailyReading", "Manually Completed", "Assignment", false);

				// Row 3 unchecked and then checked again is removed from mManuallyUnchecked
				// instead of being added to mManuallyChecked.
				if (mManuallyUnchecked.contains(row))
					mManuallyUnchecked.remove(row);
				else
					mManuallyChecked.add(row);

			} else {
				long planID = mPlanID;
				unnamed.ReadingPlanAssignment daywise = assignment.findOrCreateAssignment(planID);
				// Unchecking resets the completion date to 0 and saves it; day completion is then
				// refreshed if the day has a completion record, and plan completion is always
				// refreshed, before the status-change notification.
				daywise.putInt64AtColumnNamed("date_completed", 0L);
				daywise.Save();
				final ReadingPlanDay2 dayStatus = assignment.getTemplateDay().findCompletion(planID);
				if(dayStatus!=null)
					dayStatus.updateCompletion();
				ReadingPlan2.findById(planID).updateCompletion();
				otNotificationCenter.Instance().PostNotification(assignment, "DailyReadingAssignmentStatusChanged", assignment);
				QuabeVioApplication.getInstance().getTracker().trackEvent("DailyReading", "Manually Unfinished", "Assignment", false);

				if (mManuallyChecked.contains(row))
					mManuallyChecked.remove(row);
				else
					mManuallyUnchecked.add(row);
			}
		}
	}
}
