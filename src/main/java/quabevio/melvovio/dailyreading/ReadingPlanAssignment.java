/*
 * Lists the days of a reading plan's template, one row per assignment, each with a checkbox
 * showing whether the plan has completed that day. The fragment serves as its own
 * SectionedListAdapter: it is attached in onCreate and onAttach and removed in onDetach. Rows come
 * from a TemplateDay built from the template id and the database of the plan's template. A tap
 * marks the plan as current in DailyReadingManager, shows that assignment's reading button, logs
 * an analytics event and pops the fragments in window 2.
 */
package quabevio.melvovio.dailyreading;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;

import quabevio.melvovio.R;
import quabevio.melvovio.sectionedLists.SectionedListAdapter;
import quabevio.melvovio.util.Localizer;

import unnamed.DailyReadingAssignment;
import unnamed.DailyReadingManager;
import unnamed.ReadingPlan2;
import unnamed.ReadingTemplateEntry;
import unnamed.TemplateDay;
import unnamed.WebTextViewProviderHolder;

public class ReadingPlanAssignment extends ReadingPlanListBaseFragment implements SectionedListAdapter
{
	/**
	 * Built lazily from templateId and the database of the plan's template, in onCreate or in
	 * getRowCount if it is still null.
	 */
	private TemplateDay assignments = null;
	
	/* Life cycle */
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		Bundle args = this.getArguments();		
		planId = args.getLong("PlanId");
		templateId = args.getLong("TemplateId");
		setSectionedListAdapter(this);

		
		if(assignments == null)
		{
			assignments = new TemplateDay(templateId, ((ReadingTemplateEntry) ReadingPlan2.findById(planId).getTemplate()).getDatabase());
		}
	}
	
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) 
	{
		return super.onCreateView(inflater, container,  savedInstanceState);
	}
	
	
	
	@Override
	public void onAttach(Activity activity) 
	{
		super.onAttach(activity);
		setSectionedListAdapter(this);
	}



	@Override
	public void onDetach() 
	{
		// Cleared before super.onDetach so the list stops calling into this fragment once it is
		// detached.
		setSectionedListAdapter(null);
		super.onDetach();
	}



	
	@Override
	public int getSectionCount() 
	{
		return 1;
	}

	@Override
	public String getSectionTitle(int section) 
	{
		return  Localizer.Get("Assignement");
	}

	@Override
	public int getRowCount(int section) 
	{
		if(assignments == null)
		{
			assignments = new TemplateDay(templateId, ((ReadingTemplateEntry) ReadingPlan2.findById(planId).getTemplate()).getDatabase());
		}
		// Both the count and the items come from loadAssignments, which is called anew on each
		// request.
		return assignments.loadAssignments().Length();
	}

	@Override
	public Object getItem(int section, int row) 
	{
		// Depends on getRowCount or onCreate having built assignments. The row is passed straight
		// through as the list index.
		return assignments.loadAssignments().get(row);
	}

	@Override
	public int getItemViewType(int section, int row) 
	{		
		return 0;
	}

	@Override
	public int getViewTypeCount() 
	{
		return 1;
	}

	@Override
	public View getView(int section, int row, View convertView, ViewGroup parent) 
	{
		RelativeLayout layout = null;
		
		if( convertView  != null )
		{			
			layout = (RelativeLayout) convertView;
		}
		else
		{
			layout = (RelativeLayout) getActivity().getLayoutInflater().inflate(R.layout.reading_plan_list_item, parent, false);
			convertView =  layout ;
		}
		
		TextView dayNumView = (TextView)layout.findViewById(R.id.day_num);
		TextView numAssignemtsView = (TextView)layout.findViewById(R.id.num_assignments);
		// The per-day count view of the shared row layout is hidden in this list.
		numAssignemtsView.setVisibility(View.GONE);
		CheckBox assignmentCheckBox = (CheckBox)layout.findViewById(R.id.checkBox1);
		
		DailyReadingAssignment assignment = (DailyReadingAssignment) this.getItem(section, row);
		dayNumView.setText(assignment.getTitleText(true).toString());	
		convertView.setBackgroundResource(  R.drawable.verse_list_button );

		unnamed.ReadingPlanAssignment status = assignment.findOrCreateAssignment(planId);
		// A row counts as complete only when a status record exists and its date_completed value
		// is above 0. A null record or a 0 value both show as unchecked.
		boolean complete = (status == null || !(status.getInt64AtColumnNamed("date_completed") > 0L)) ? false : true;
		// The old listener is removed before setChecked, so rebinding a recycled row does not
		// report a change for another row. A new listener tied to this row is attached afterwards.
		assignmentCheckBox.setOnCheckedChangeListener(null);
		assignmentCheckBox.setChecked(complete);
		DayCheckListener listener = new DayCheckListener(this, row);
		assignmentCheckBox.setOnCheckedChangeListener(listener);
		
		return convertView;
	}

	@Override
	protected void onListItemClick(ListView l, View v, int section, int position, long id) 
	{
		// Highlights the tapped row before the reading is shown.
		v.setBackgroundColor(this.getResources().getColor(R.color.verse_current_bg) );
		
		DailyReadingAssignment assignment = (DailyReadingAssignment) this.getItem(section, position );
		// The plan id, not the template id, is what gets stored in currentTemplateId.
		DailyReadingManager.getInstance().currentTemplateId = planId;
		DailyReadingManager.getInstance().showReadingButton(WebTextViewProviderHolder.getInstance(), assignment);
		FlurryAgent.logEvent("Daily Reading - Manually Started Reading Assignment");
		
		getContainer().popAllInWin2();
	}
	
	/* Action methods */

}
