/*
 * Shows one section listing each day of a reading template. Each row gives the day number, how
 * many assignments the day has, and a check box reflecting completion in the current plan. The
 * fragment is its own sectioned adapter. onCreate loads the template named by the arguments,
 * onCreateView reads the plan's completed count, and onResume scrolls the list to that position.
 * Tapping a row pushes a ReadingPlanAssignment screen for that template day, and onShow posts a
 * refresh message to an AssignedDaysHandler.
 */
package quabevio.melvovio.dailyreading;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;

import quabevio.melvovio.QuabeVioApplication;
import quabevio.melvovio.R;
import quabevio.melvovio.events.Events;
import quabevio.melvovio.sectionedLists.SectionedListAdapter;
import quabevio.melvovio.util.Localizer;

import unnamed.ItemList;
import unnamed.QueryResult2;
import unnamed.ReadingPlan2;
import unnamed.ReadingPlanDay2;
import unnamed.ReadingTemplateEntry;
import unnamed.TemplateDay;

public class ReadingPlanListAssignedDays extends ReadingPlanListBaseFragment implements SectionedListAdapter {
	private AssignedDaysHandler		refreshHandler	= null;
	private ReadingTemplateEntry	readingTemplate;
	/**
	 * Completed-day count of the plan, read in onCreateView and used by onResume as the list
	 * position to select; stays -1 until the view is built. With 5 days completed, row 5, the
	 * sixth day, is selected.
	 */
	private int completedDayCount=-1;
	
	@Override
	public Object getItem(int section, int row) {
		// The single section is ignored; row indexes straight into the template's day list.
		return readingTemplate.getDays().get(row);
	}

	@Override
	public int getItemViewType(int section, int row) {
		return 0;
	}

	@Override
	public int getRowCount(int section) {
		return readingTemplate.getDays().Length();
	}

	@Override
	public int getSectionCount() {
		return 1;
	}

	@Override
	public String getSectionTitle(int section) {
		return Localizer.Get("Assigned Days");
	}

	@Override
	public View getView(int section, int row, View convertView, ViewGroup parent) {
		RelativeLayout lView;
		
		// A recycled row still carries the previous day's listener, so it is removed before
		// setChecked below; otherwise setting the new day's state would fire the old listener.
		if (convertView == null) {
			LayoutInflater inflator = getActivity().getLayoutInflater();
			lView = (RelativeLayout) inflator.inflate(R.layout.reading_plan_list_item, parent, false);
			convertView = lView;
		}
		else {
			lView = (RelativeLayout) convertView;
			CheckBox check = (CheckBox)lView.findViewById(R.id.checkBox1);
			check.setOnCheckedChangeListener(null);
		}
		
		TextView dayText = (TextView) lView.findViewById(R.id.day_num);
		TextView assignmentsText = (TextView) lView.findViewById(R.id.num_assignments);
		CheckBox check = (CheckBox)lView.findViewById(R.id.checkBox1);
		
		TemplateDay day = (TemplateDay)getItem(section,row);
		ReadingPlanDay2 rDay=null;
		
		long dayNum = day.getDayNumber();
		ItemList list = day.loadAssignments();
		long assignmentsNum = list.Length();
		String dayStr = Localizer.Get("Day ") + dayNum;
		dayText.setText(dayStr);
		
		// Example: 3 gives "3 assignments" and 0 gives "0 assignments"; only exactly 1 uses the
		// singular text.
		String assignmentsStr="";
		if (assignmentsNum != 1) {
			assignmentsStr = Long.toString(assignmentsNum) + Localizer.Get(" assignments");
		}
		else{
			assignmentsStr = Localizer.Get("One assignment");
		}
		assignmentsText.setText(assignmentsStr);
		
		
		convertView.setBackgroundResource(R.drawable.verse_list_button);
		// Visibility is reset on every bind because a recycled row may have had its check box
		// hidden for an earlier day.
		check.setVisibility(View.VISIBLE);


		rDay = ReadingPlanDay2.findByPlanDayId(planId, day);
		QueryResult2 cList = null;
		// Any failure while fetching completions is swallowed, leaving cList null so the row falls
		// into the unchecked case below.
		try{
			cList=rDay.fetchDayCompletions();
		}
		catch(Throwable e)
		{}
		// With no plan day or no completion records the box is unchecked; with records, a
		// completed day shows checked and an incomplete day hides the box.
		if(rDay ==null || cList==null || cList.Length()==0)
		{
			check.setChecked(false);
		}
		else{
			check.setChecked(rDay.isCompleted());
			if(!rDay.isCompleted())
				check.setVisibility(View.GONE);
		}
		// Attached only after setChecked so the state set above does not trigger it.
		check.setOnCheckedChangeListener(new DayCheckListener(this,row));
		return convertView;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		setSectionedListAdapter(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Bundle arguments = getArguments();
		planId = arguments.getLong("PlanId");
		templateId = arguments.getLong("TemplateId");
		setSectionedListAdapter(this);
		refreshHandler = new AssignedDaysHandler(this);	
		
		// Loaded once per creation; getItem, getRowCount and getView all read this template.
		readingTemplate = ReadingTemplateEntry.loadById(templateId);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view=super.onCreateView(inflater, container, savedInstanceState);
		ReadingPlan2 plan = ReadingPlan2.findById(planId);
		int totalCompleted = plan.getCompletedCount();
		completedDayCount=totalCompleted;
		return view;
	}

	@Override
	public void onDetach() {
		setSectionedListAdapter(null);
		super.onDetach();
	}

	@Override
	public void onHide() {
		super.onHide();
	}

	@Override
	protected void onListItemClick(ListView l, View v, int section, int row, long id) {
		v.setBackgroundColor(getResources().getColor(R.color.verse_current_bg));
		Bundle args = new Bundle();
		args.putBoolean("popup", isPopup);
		// On tablets the next screen is aimed at window 2.
		if(((QuabeVioApplication)getActivity().getApplication()).isTablet())
			args.putInt("WindowID", 2);
		TemplateDay day = (TemplateDay) getItem(section, row);
		long templateDayId = day.dayId;
		args.putLong("PlanId", planId);
		// The template day's id is passed under the TemplateId key, not the template's own id.
		args.putLong("TemplateId", templateDayId);
		FlurryAgent.logEvent("Daily Reading - Selected Reading Day");
		getContainer().push(ReadingPlanAssignment.class, args, this);
	}
	@Override
	public void onResume() {
		// Runs before super.onResume; readingList is assigned in the base onCreateView, so the
		// view must already exist here.
		readingList.setSelection(completedDayCount);
		super.onResume();
	}
	@Override
	public void onShow() {
		super.onShow();
		// Nothing is posted until the view exists, so showing the fragment before onCreateView
		// sends no refresh.
		if (getView() != null) {
			sendRefreshMessage();
		}
	}

	protected void sendRefreshMessage() {
		// The message is queued on the handler's thread, so the refresh runs after the current
		// callback returns.
		Message m = Message.obtain();
		m.arg1 = Events.MESSAGE_FILTER;
		m.arg2 = Events.MESSAGE_FILTER;
		m.what = 1;
		m.replyTo = null;
		m.obj = null;
		refreshHandler.sendMessage(m);
	}
}
