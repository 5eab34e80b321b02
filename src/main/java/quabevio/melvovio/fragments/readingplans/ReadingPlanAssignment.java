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

import unnamed.bl;
import unnamed.bn;
import unnamed.bo;
import unnamed.bp;
import unnamed.bs;
import unnamed.bu;
import unnamed.bv;
import unnamed.bw;

/**
 * Lists one day's assignments of a plan. Tapping a row starts that assignment, and its checkbox
 * marks it done or not done.
 */
public class ReadingPlanAssignment extends ReadingPlanListBaseFragment implements SectionedListAdapter {
	private bw mDay = null;
	private bo mPlan = null;
	private SavedListener mListener;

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
		// The day is loaded only once per instance.
		if (mDay == null) {
			mPlan = bo.a_3(mPlanID);
			bs template = mPlan.a();
			// dayNumber is 1-based and the template index is 0-based, so day 1 reads index 0.
			mDay = template.a(dayNumber - 1);
		}
		// Each row is in at most one of these sets, holding the net manual change since the screen
		// opened.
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
		setSectionedListAdapter(this);
	}

	@Override
	public void onDetach() {
		// The adapter is cleared on detach because getView and getSectionTitle call getActivity().
		setSectionedListAdapter(null);
		super.onDetach();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mListener != null)
			mListener.saved();

		// Both sets are empty when every toggle was undone. For example, checking row 2 and then
		// unchecking it posts no event. The event is sticky, so a subscriber registered later
		// still gets it.
		if (!(mManuallyChecked.size() <= 0 && mManuallyUnchecked.size() <= 0)) {
			EventBus.getDefault().postSticky(new ReadingAssignmentChangedEvent());
		}
	}

	@Override
	protected void onListItemClick(ListView l, View v, int section, int pos, long id) {

		v.setBackgroundColor(getResources().getColor(R.color.verse_current_bg));
		bv assignment = (bv)getItem(section, pos);
		bl.a().a(mPlanID, assignment);
		QuabeVioApplication.getInstance().getTracker().trackEvent("DailyReading", "Manually Started", "Reading Assignment", false);
		// getView casts this same item to bu.
		getContainer().popAllInWin2();
		
	}

	@Override
	public int getSectionCount() {
		return 1;
	}

	@Override
	public int getRowCount(int section) {
		return mDay.a_5().a_4();
	}

	@Override
	public Object getItem(int section, int row) {
		return mDay.a_3(row);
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

		bu assignment = (bu)getItem(section, pos);

		title.setText(assignment.a_5().toString());
		bn passage = assignment.a(mPlanID, false);
		// A recycled row still carries the listener of its previous row
		checkbox.setOnCheckedChangeListener(null);
		checkbox.setChecked(passage != null && passage.a());
		checkbox.setOnCheckedChangeListener(new myCheckedChangeListener(pos));
		
		return view;
	}

	public class myCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
		private int row;

		myCheckedChangeListener(int pRow) {
			super();
			row = pRow;
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// There is a single section, so the row index alone finds the item.
			final bv assignment = (bv) ReadingPlanAssignment.this.getItem(0, row);
			if (isChecked) {
				assignment.a(bo.a_3(mPlanID), isChecked);
				QuabeVioApplication.getInstance().getTracker().trackEvent("DailyReading", "Manually Completed", "Assignment", false);

				// Toggling a row back cancels its earlier entry instead of being recorded in the
				// other set.
				if (mManuallyUnchecked.contains(row))
					mManuallyUnchecked.remove(row);
				else
					mManuallyChecked.add(row);

			} else {
				long planID = mPlanID;
				bn daywise = assignment.a(planID, false);
				// The cleared record is saved, and the day status (if any) and the plan are
				// updated before the change notice is posted.
				daywise.a(0L);
				daywise.Save();
				final bp dayStatus = assignment.a_3().a(planID);
				if(dayStatus!=null)
					dayStatus.a();
				bo.a_3(planID).a_4();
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
