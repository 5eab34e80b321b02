/*
 * Shows a reading plan's progress page, with buttons for continuing, info, the day list and
 * today's assignment. The page holds today's date, the plan name, days completed, the start and
 * last-read dates, a projected end date and a percentage bar. The plan and its template are loaded
 * in onCreate from the PlanId argument. onCreateView binds the views, wires the buttons to
 * listener classes and calls updateViews once. updateViews runs again on each onResume, and on
 * onShow after the first load, so returning to the page refreshes its figures.
 */
package quabevio.melvovio.dailyreading;

import android.app.Activity;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import quabevio.melvovio.QuabeVioApplication;
import quabevio.melvovio.R;
import quabevio.melvovio.fragments.OTFragment;
import quabevio.melvovio.util.Localizer;
import quabevio.melvovio.views.FragmentToolBar;
import quabevio.melvovio.views.overlay.PopupFragmentOverlay;
import quabevio.melvovio.views.util.otFragmentViewWrapper;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import unnamed.ReadingPlan2;
import unnamed.ReadingTemplate;

public class ReadingPlanFragment extends OTFragment 
{	
	/**
	 * Points at this fragment from onCreate and each onResume until onPause clears it.
	 */
	private static ReadingPlanFragment current = null;
	long planId = -1L;
	ReadingPlan2 plan;
	/**
	 * Read from the TemplateId argument, but the template object itself is taken from the plan
	 * found by planId.
	 */
	long templateId;
	private ReadingTemplate template;
	private RelativeLayout layout;
	private TextView dateValue;
	private TextView theDate;
	private TextView planTitle;
	private TextView daysCompleted;
	private TextView dateStarted;
	private TextView lastRead;
	private TextView projectedEnd;
	private Button continueButton;
	private ProgressBar progressBar;
	/**
	 * Set at the end of updateViews, so onShow does not call it before onCreateView has bound the
	 * views.
	 */
	private boolean loaded = false;

	
	

	/* Life cycle */
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		current = this;
		Bundle args = getArguments();
		planId = args.getLong("PlanId");
		templateId = args.getLong("TemplateId");
		// Both are needed before onCreateView, whose call to updateViews reads the plan.
		plan = ReadingPlan2.findById(planId);
		template = (ReadingTemplate) plan.getTemplate();
		
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) 
	{
		QuabeVioApplication appl = (QuabeVioApplication) getActivity().getApplication();
		if(QuabeVioApplication.isHoneycomb())
		{
			getActivity().setTheme( android.R.style.Theme_Holo_Light);
		}
		layout = (RelativeLayout) inflater.inflate(R.layout.reading_plan, null, false);
		progressBar = (ProgressBar)layout.findViewById(R.id.progressBar1);
		dateValue = (TextView) layout.findViewById(R.id.date_value);
		theDate = (TextView) layout.findViewById(R.id.the_date);
		planTitle = (TextView) layout.findViewById(R.id.the_title);
		daysCompleted = (TextView) layout.findViewById(R.id.num_days_compleated);
		TextView dateStartedTitle = (TextView)layout.findViewById(R.id.date_started_label);
		dateStartedTitle.setText(Localizer.Get("Date Started:"));
		dateStarted = (TextView)layout.findViewById(R.id.date_started);
		TextView lastReadTitle = (TextView)layout.findViewById(R.id.last_read_label);
		lastReadTitle.setText(Localizer.Get("Last Read:"));
		lastRead = (TextView)layout.findViewById(R.id.last_read);
		TextView projectedEndTitle = (TextView)layout.findViewById(R.id.projected_end_date_label);
		projectedEndTitle.setText(Localizer.Get("Projected End Date:"));
		projectedEnd = (TextView)layout.findViewById(R.id.projected_end_date);
		continueButton = (Button)layout.findViewById(R.id.continue_reading_button);
		continueButton.setOnClickListener(new ContinueReadingClickListener(this));
		
		ImageView infoButton = (ImageView)layout.findViewById(R.id.info_button);
		InfoButtonClickListener infoClickListener = new InfoButtonClickListener(this);
		infoButton.setOnClickListener(infoClickListener);
		
		TextView viewListOfDaystitle = (TextView)layout.findViewById(R.id.view_list_of_days_label);
		viewListOfDaystitle.setText(Localizer.Get("View List of Days"));
		ImageButton viewDaysButton = (ImageButton)layout.findViewById(R.id.view_list_of_days_btn);
		viewDaysButton.setOnClickListener(new ViewDaysClickListener(this));
		
		TextView viewTodaysAssignmentTitle = (TextView)layout.findViewById(R.id.view_todays_assignment_label);
		viewTodaysAssignmentTitle.setText(Localizer.Get("View Todays Assignment"));
		ImageButton viewTodaysAssignmentButton = (ImageButton)layout.findViewById(R.id.view_todays_assignment_btn);
		viewTodaysAssignmentButton.setOnClickListener(new ViewTodaysAssignmentClickListener(this));
		// Must follow the findViewById calls above, since updateViews writes into the fields they
		// set.
		updateViews();
		
		View returnView = null;
		// On tablets the toolbar wraps the layout and the MATCH_PARENT wrapper holds the toolbar.
		// Phones put the layout straight into the wrapper.
		if(appl.isTablet())
		{
			FragmentToolBar toolbar = AddToolbarToThisLauout(layout, this);
			setHomeButtonImage( getResources().getDrawable(R.drawable.menu_history_button_states) );
			setTitle(Localizer.Get("Daily Reading"));
			wrapper = new otFragmentViewWrapper( getActivity() , this);
			wrapper.addView(toolbar);
			wrapper.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT));
			returnView = wrapper;
		}else{
			wrapper = new otFragmentViewWrapper(getActivity(), this);
			wrapper.addView(layout);
			returnView = wrapper;
		}
		return returnView;
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		// Reclaims current here because onPause clears it.
		current = this;
		updateViews();
	}

	@Override
	public void onShow() 
	{
		super.onShow();
		// Skips refreshing until updateViews has run once, which means until the views exist.
		if(loaded){
			updateViews();
		}
	}

	@Override
	public void onPause() 
	{
		super.onPause();
		current = null;
	}
	
	@Override
	public void onBackPressed()
	{
		getContainer().pop( this );
	}
	
	
	private void updateViews()
	{
		String dateVal = new String();
		Calendar c = new GregorianCalendar();
		// Appends the day of the month to an empty string, so the 7th gives "7".
		dateVal+=c.get(Calendar.DAY_OF_MONTH);
		dateValue.setText(dateVal);
		// The long date format follows the device's locale settings through
		// android.text.format.DateFormat.
		java.text.DateFormat dateFormat = DateFormat.getLongDateFormat(getActivity().getApplication());
		String theDate = dateFormat.format(c.getTime());
		this.theDate.setText(theDate);
		planTitle.setText(plan.getStringAtColumnNamed(ReadingPlan2.COLUMN_NAME).toString());
		daysCompleted.setText(String.valueOf(plan.getCompletedCount()));
		// The plan stores its dates in seconds.
		dateStarted.setText(dateFormat.format(new Date(plan.getInt64AtColumnNamed(ReadingPlan2.INT_COLUMN_DATE_STARTED) * 1000)));
		
		// A stored last-read value of 0 is shown as the plan not yet started, instead of being
		// formatted as a date.
		if(plan.getInt64AtColumnNamed(ReadingPlan2.INT_COLUMN_DATE_LAST_READ) == 0)
		{
			lastRead.setText(Localizer.Get("Plan Not Started:"));	
		}else
		{
			lastRead.setText(dateFormat.format(new Date(plan.getInt64AtColumnNamed(ReadingPlan2.INT_COLUMN_DATE_LAST_READ) * 1000)));
		}
		// Counts forward from today by the days still left.
		projectedEnd.setText(dateFormat.format(new Date(System.currentTimeMillis() + (plan.getTotalDays() - plan.getCompletedCount()) * 86400000L)));
		// Zero completed days label the button Start Reading, and any other count labels it
		// Continue Reading.
		if(plan.getCompletedCount() == 0)
		{
			continueButton.setText(Localizer.Get("Start Reading"));
		}else{
			continueButton.setText(Localizer.Get("Continue Reading"));
		}
		// The ratio is scaled by 100 and truncated by the int cast, so a ratio of 0.456 gives a
		// progress of 45.
		int progress = (int) (plan.getCompletionRatio()*100);
		progressBar.setProgress(progress);
		loaded = true;
	}
	

	/* Action methods */

	@Override
	public void styleWindowForActivity(Activity act) 
	{
	}


	@Override
	public void reset() 
	{
	}


	@Override
	public RelativeLayout getOverrideToolBar() 
	{

		return null;
	}


	@Override
	public PopupFragmentOverlay getPopupOverlay() 
	{

		return null;
	}
}
