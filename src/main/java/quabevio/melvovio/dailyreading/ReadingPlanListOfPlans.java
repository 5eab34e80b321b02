/*
 * Lists reading plans in two sections: plans already started (section 0) and templates a new plan
 * can be started from (section 1). Each section is backed by a lazily built ReadingResultList over
 * a DailyReadingStore table, and getItem turns a row's result id into a ReadingPlan or
 * ReadingTemplate. Tapping a started plan pushes ReadingPlanFragment, and tapping a template
 * pushes NewReadingPlanName. A long press offers Delete, which removes the plan from the store and
 * posts a refresh. The context menu is registered in onShow and unregistered in onHide.
 */
package quabevio.melvovio.dailyreading;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import core.data.dailyreading.DailyReadingStore;
import core.data.dailyreading.ReadingPlan;
import core.data.dailyreading.ReadingTemplate;
import core.ui.lists.ReadingResultList;
import core.util.results.ResultIdEntry;

public class ReadingPlanListOfPlans extends ReadingPlanListBaseFragment implements SectionedListAdapter {
	protected PlanRefreshHandler		refreshHandler	= null;
	private ReadingResultList 			plansAdapter;
	private ReadingResultList 			templatesAdapter;

	/**
	 * Built and loaded on the first call only; later calls return the same instance without
	 * reloading it.
	 */
	private ReadingResultList getPlansAdapter() {
		if (this.plansAdapter == null) {
			this.plansAdapter = new ReadingResultList(DailyReadingStore.Instance(), ReadingPlan.TableName());
			this.plansAdapter.reloadData();
		}
		return this.plansAdapter;
	}

	/**
	 * Same lazy pattern as getPlansAdapter, over the template table.
	 */
	private ReadingResultList getTemplatesAdapter() {
		if (this.templatesAdapter == null) {
			this.templatesAdapter = new ReadingResultList(DailyReadingStore.Instance(), ReadingTemplate.TableName());
			this.templatesAdapter.reloadData();
		}
		return this.templatesAdapter;
	}

	@Override
	public Object getItem(int section, int row) {
		ReadingPlan plan;
		ReadingTemplate template;
		
		// Any section other than 0 is treated as templates, and both result lists keep their rows
		// in their own section 0. Example: getItem(1, 2) reads the third id of the template list
		// and builds a new ReadingTemplate from it on every call.
		if (section == 0) {
			plan = ReadingPlan.CreateExistingReadingPlanFromId(((ResultIdEntry)this.getPlansAdapter().GetResultIdsForSection(0).GetAt(row)).GetValue());
			return plan;
		}
		else {
			template = ReadingTemplate.CreateExistingReadingTemplateFromId(((ResultIdEntry)this.getTemplatesAdapter().GetResultIdsForSection(0).GetAt(row)).GetValue());
			return template;
		}
	}

	@Override
	public int getItemViewType(int section, int row) {
		return 0;
	}

	@Override
	public int getRowCount(int section) {
		if (section == 0) {
			return this.getPlansAdapter().getTotalRowsInSection(0);
		}
		else {
			return this.getTemplatesAdapter().getTotalRowsInSection(0);
		}
	}

	@Override
	public int getSectionCount() {
		return 2;
	}

	@Override
	public String getSectionTitle(int section) {
		if (section == 0) {
			return Localizer.Get("Reading Plans in Progress");
		}
		else {
			return Localizer.Get("Start A Plan.");
		}
	}

	@Override
	public View getView(int section, int row, View convertView, ViewGroup parent) {
		RelativeLayout lView;
		
		if (convertView == null) {
			LayoutInflater inflator = getActivity().getLayoutInflater();
			lView = (RelativeLayout) inflator.inflate(R.layout.reading_plan_list_item, parent, false);
			convertView = lView;
		}
		else {
			lView = (RelativeLayout) convertView;
		}
		
		TextView dayText = (TextView) lView.findViewById(R.id.day_num);
		TextView assignmentsText = (TextView) lView.findViewById(R.id.num_assignments);
		CheckBox check = (CheckBox)lView.findViewById(R.id.checkBox1);
		// Hidden on every row here, recycled ones included, since this list has no completion
		// state.
		check.setVisibility(View.GONE);

		// Plan rows show the name over the days-complete text; template rows show the abbreviated
		// title over the full title.
		if (section == 0) {
			ReadingPlan plan = (ReadingPlan)getItem(section,row);

			dayText.setText(plan.GetName().toString());
			
			assignmentsText.setVisibility(View.VISIBLE);
			assignmentsText.setText(plan.GetDaysCompleteString().toString());
		}
		else {
			ReadingTemplate template = (ReadingTemplate)getItem(section,row);

			dayText.setText(template.GetTitleAbbr().toString());
			assignmentsText.setText(template.GetTitle().toString());
		}
		
		convertView.setBackgroundResource(R.drawable.verse_list_button);
		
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

    /**
     * Item id shared by onCreateContextMenu, which adds Delete, and onContextItemSelected, which
     * matches on it.
     */
    final static int CONTEXT_INPROGRESS_PLAN = 212;
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
	
		switch (item.getItemId()) {
			case CONTEXT_INPROGRESS_PLAN:
				// The list position is shifted down by one before indexing the plan section, so
				// position 1 maps to the first plan.
				ReadingPlan plan = (ReadingPlan) getItem(0, info.position-1);
				DailyReadingStore.Instance().RemoveExistingDailyReadingObject(plan);
				FlurryAgent.logEvent("Daily Reading - Deleted Reading Plan");
				sendRefreshMessage();
				return true;
		}

		return false;
	}
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setSectionedListAdapter(this);
		refreshHandler = new PlanRefreshHandler(this);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)menuInfo;
		
		// TODO: Needs localization
		if (info.position <= getRowCount(0)) {
			menu.setHeaderTitle("Options");
			menu.add(0,CONTEXT_INPROGRESS_PLAN,1,Localizer.Get("Delete"));			
		}
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view=super.onCreateView(inflater, container, savedInstanceState);
		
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
		// Paired with registerForContextMenu in onShow, so the hidden list takes no long-press
		// menu.
		unregisterForContextMenu(this.getListView());
	}

	@Override
	protected void onListItemClick(ListView l, View v, int section, int row, long id) {
		v.setBackgroundColor(getResources().getColor(R.color.verse_current_bg));
		if(section==0){
			ReadingPlan plan = (ReadingPlan) getItem(section,row);
			QuabeVioApplication app = (QuabeVioApplication) getActivity().getApplication();
			
			Bundle args = new Bundle();
			if(app.isTablet())
				args.putInt("WindowID", 2);
			args.putLong("PlanId", plan.getObjectId());
			// Here TemplateId is the plan's template, whereas the assigned-days list passes a
			// template day id under the same key.
			args.putLong("TemplateId", plan.GetReadingTemplate().getObjectId());
			args.putBoolean("popup", popup);
			FlurryAgent.logEvent("Daily Reading - Selected Reading Plan");
			getContainer().push(ReadingPlanFragment.class, args, this);
		}
		else{
			ReadingTemplate template = (ReadingTemplate) getItem(section,row);
			QuabeVioApplication app = (QuabeVioApplication) getActivity().getApplication();
			
			Bundle args = new Bundle();
			if(app.isTablet())
				args.putInt("WindowID", 2);
			
			args.putBoolean("popup", popup);
			// A template row has no plan yet, so PlanId is -1 and only TemplateId identifies what
			// was tapped.
			args.putLong("PlanId", -1);
			args.putLong("TemplateId", template.getObjectId());
			FlurryAgent.logEvent("Daily Reading - Selected Reading Template");
			getContainer().push(NewReadingPlanName.class, args, this);
		}
		
	}
	@Override
	public void onResume() {
		super.onResume();
		// Calling onShow here means the refresh and context-menu registration also run each time
		// the fragment resumes.
		onShow();
	}

	@Override
	public void onShow() {
		super.onShow();
		// contentView is null until the view exists; before then neither the refresh nor the
		// registration happens.
		if (contentView != null) {
			sendRefreshMessage();
			registerForContextMenu(this.getListView());
		}
	}

	protected void sendRefreshMessage() {
		Message m = Message.obtain();
		m.arg1 = Events.MESSAGE_FILTER;
		m.arg2 = Events.MESSAGE_FILTER;
		m.what = 1;
		m.replyTo = null;
		m.obj = null;
		refreshHandler.sendMessage(m);
	}



}
