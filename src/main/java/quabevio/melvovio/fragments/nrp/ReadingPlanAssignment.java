/*
 * Shows the assignments of one day of a reading plan as a single-section checkable list, with this
 * fragment acting as its own sectioned list adapter. onCreate reads the plan id and the day number
 * from the arguments and resolves the plan and its template day, and the adapter methods then draw
 * one row per assignment. Ticking or unticking a row writes the completion straight to the
 * assignment, and two sets record the net change per row for this visit. Tapping a row starts that
 * reading and pops the window stack. onDestroy notifies the saved listener and posts a sticky
 * change event when any net change remains.
 */
package quabevio.melvovio.fragments.nrp;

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

import quabevio.melvovio.R;
import quabevio.melvovio.UXControl.BaseTextView;
import quabevio.melvovio.UXControl.events.UXEventBus;
import quabevio.melvovio.UXControl.util.StudyBarUIUtil;
import quabevio.melvovio.consent.firebase.CrashlyticsDelegate;
import quabevio.melvovio.consent.flurry.FlurryDelegate;
import quabevio.melvovio.events.ReadingAssignmentChangedEvent;
import quabevio.melvovio.fragments.main.repo.MainToolbarRepo;
import quabevio.melvovio.sectionedLists.SectionedListAdapter;

import com.google.common.collect.Sets;

import core.otFoundation.util.otArrayIndexOutOfBoundsException;

import de.greenrobot.event.EventBus;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import unnamed.DailyReadingAssignment;
import unnamed.DailyReadingManager;
import unnamed.ReadingPlan2;
import unnamed.ReadingTemplate;
import unnamed.ReadingTemplateEntry;
import unnamed.TemplateDay;
import unnamed.WebTextViewProviderHolder;

public class ReadingPlanAssignment extends ReadingPlanListBaseFragment implements SectionedListAdapter
{
	/**
	 * Rows checked during this visit and not unchecked since; together with mManuallyUnchecked
	 * this holds the net change per row, and a row is never in both sets because each toggle first
	 * cancels an entry in the opposite set.
	 */
	private Set<Integer> mManuallyChecked;
	private Set<Integer> mManuallyUnchecked;
	/**
	 * Stays null when the requested day is outside the template, in which case getRowCount reports
	 * no rows.
	 */
	private TemplateDay mDay = null;
	private ReadingPlan2 mPlan = null;
	private SavedListener mListener;
	
	public interface SavedListener
	{
		void saved();
	}
	public void setListener(SavedListener listener) {mListener = listener;}

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        // mPlanID is inherited from the base fragment; Bundle.getLong yields 0 when the key is
        // missing.
        mPlanID = getArguments().getLong("PlanId");
        setSectionedListAdapter(this);
        
        // The plan must be loaded before createDay runs, because createDay reads its template from
        // mPlan.
        mPlan = ReadingPlan2.findById( mPlanID );
        
        if (mDay == null)
        	mDay = createDay();
        
        // Both sets are backed by ConcurrentHashMap keys and start empty each time the fragment is
        // created.
        mManuallyChecked = Sets.newSetFromMap(new ConcurrentHashMap<Integer, Boolean>());
        mManuallyUnchecked = Sets.newSetFromMap(new ConcurrentHashMap<Integer, Boolean>());
    }

	@Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
    {
        mRootView = super.onCreateView( inflater, container, savedInstanceState);
        
        // Falls back to the generic toolbar layout when no toolbar layout id was set.
        mToolbarID = mToolbarID == 0 ? R.layout.nux_toolbar_generic1 : mToolbarID;
		mToolbarView = inflater.inflate(mToolbarID, null);
		mToolbarBack = mToolbarView.findViewById(R.id.back);
		mToolbarBack.setOnClickListener(new View.OnClickListener() {
			public void onClick( View v ) {
				onBackPressed();
			}
		});
		
		BaseTextView title = (BaseTextView)mToolbarView.findViewById(R.id.note_title);
		title.setText(mTitle);
		
		mToolbarOptions = mToolbarView.findViewById(R.id.menu_icon);
		mToolbarOptions.setVisibility(View.GONE);
    		

        return mRootView;
    }

	
	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		
 		// Registers the adapter again on every attach because onDetach clears it.
 		setSectionedListAdapter(this);
	}

	
	@Override
	public void onDetach()
	{
		setSectionedListAdapter(null);

		super.onDetach();
	}

	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		if (mListener != null)
			mListener.saved();
		
		// Toggling a row on and then off again leaves both sets empty, so no event is posted when
		// nothing really changed.
		if (mManuallyChecked.size() > 0 || mManuallyUnchecked.size() > 0)
			EventBus.getDefault().postSticky(new ReadingAssignmentChangedEvent());
	}
	
	@Override
	public Object getItem(int section, int row)
	{
		// The section is ignored because getSectionCount reports exactly one section.
		return mDay.loadAssignments().itemAt(row);
	}

	
	@Override
	public View getView(int section, int row, View convertView, ViewGroup parent)
	{
		View view = convertView;
		RelativeLayout listItem;
		
		if (view == null) 
		{
			listItem = (RelativeLayout) getActivity().getLayoutInflater().inflate(R.layout.reading_plan_list_item, parent, false);
			view = listItem;
		} 
		else 
		{
			listItem = (RelativeLayout) convertView;
		}
		
		TextView title = ((TextView) listItem.findViewById(R.id.title));
		TextView subTitle = ((TextView) listItem.findViewById(R.id.sub_title));
		CheckBox checkBox = (CheckBox) listItem.findViewById(R.id.checkBox);
		
		subTitle.setVisibility(View.GONE);
		
		DailyReadingAssignment item = (DailyReadingAssignment) getItem(section, row);
		
		title.setText(item.getTitleText(true));
		
		unnamed.ReadingPlanAssignment completion = item.findOrCreateAssignment(mPlanID);
		// A recycled view still carries the listener of its previous row, so it is removed before
		// setChecked; otherwise drawing the row would fire it and record a change for the wrong
		// row.
		checkBox.setOnCheckedChangeListener(null);
		// A row counts as done when its completion record has a positive date_completed value; a
		// null record shows as unchecked.
		checkBox.setChecked((completion != null && completion.getInt64AtColumnNamed("date_completed") > 0L));
		checkBox.setOnCheckedChangeListener(new myCheckedChangeListener(row));
		
		return view;
	}

	public class myCheckedChangeListener implements CompoundButton.OnCheckedChangeListener
	{
		private int row;
		myCheckedChangeListener(int row) {this.row = row;}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
		{
			// Looks the row up in section 0, the only section there is.
			DailyReadingAssignment item = (DailyReadingAssignment) getItem(0, row);
			
			if (isChecked)
			{
				FlurryDelegate.Companion.logEvent("Daily Reading - Manually Completed Assignment");
				item.markAssignmentCompleted(ReadingPlan2.findById(mPlanID), isChecked);
				
				// Example: row 3 unchecked (now in mManuallyUnchecked) and then checked again is
				// simply removed, so the net change for row 3 becomes none.
				if (mManuallyUnchecked.contains(row))
					mManuallyUnchecked.remove(row);
				else
					mManuallyChecked.add(row);
			}
			else
			{
				FlurryDelegate.Companion.logEvent("Daily Reading - Manually Unfinished Assignment");
				item.markIncomplete(mPlanID);
				if (mManuallyChecked.contains(row))
					mManuallyChecked.remove(row);
				else
					mManuallyUnchecked.add(row);
			}
		}
	}
	
	@Override
    public void onListItemClick(ListView l, View v, int section, int row, long id)
	{
		UXEventBus.getDefault().post(new MainToolbarRepo.Companion.CloseToolbar());
		StudyBarUIUtil.getInstance().animateCollapseFull();
		final DailyReadingAssignment item = (DailyReadingAssignment) getItem(section, row );
		// The manager must know which plan the reading belongs to before the reading button is
		// shown.
		DailyReadingManager.getInstance().currentTemplateId = mPlanID;
		DailyReadingManager.getInstance().showReadingButton(WebTextViewProviderHolder.getInstance(), item);
		FlurryDelegate.Companion.logEvent("Daily Reading - Manually Started Reading Assignment");
		getContainer().popAllInWin2();
    }

	@Override
	public int getRowCount(int section)
	{
		// Retries building the day lazily, since the list can ask for rows before onCreate has set
		// mDay.
		if (mDay == null)
			mDay = createDay();
		
		return mDay == null ? 0 : mDay.loadAssignments().items.size();
	}

	@Override
	public String getSectionTitle(int section)
	{
		return getActivity().getResources().getString(R.string.dr_assignment);
	}
	

	private TemplateDay createDay()
	{
		// day
		int dayNumber = getArguments().getInt("reading-day-number");
		TemplateDay day = null;
		
		try
		{
			// The day argument is 1-based and dayAt is 0-based, so day 1 reads index 0; if the
			// index is out of range the exception leaves day null.
			day = (TemplateDay) ((ReadingTemplateEntry) mPlan.getTemplate()).dayAt(dayNumber - 1);
		}
		catch (otArrayIndexOutOfBoundsException e)
		{
			// Used in the crash log when the plan has no template.
			String templateName = "NULL";
			ReadingTemplate planTemplate = (ReadingTemplate) mPlan.getTemplate(); 
			if (planTemplate != null)
				templateName = planTemplate.getTitle().toString();

			CrashlyticsDelegate.Companion.log( "Looking for day number: " + dayNumber + " from plan: " + templateName );
			CrashlyticsDelegate.Companion.logException(e);
		}
		
		return day;
	}

	/**
	 * Every row uses the same layout, so there is exactly one view type, numbered 0.
	 */
	@Override
	public int getViewTypeCount()
	{
		return 1;
	}
	@Override	
	public int getItemViewType(int section, int row)
	{
		return 0;
	}
	@Override
	public int getSectionCount()
	{
		return 1;
	}
}
