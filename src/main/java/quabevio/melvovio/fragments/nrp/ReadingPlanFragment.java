/*
 * Provides the form for naming a reading plan: it creates a new plan from a template or renames an
 * existing one, and it can mark the plan as the default or start it over. The plan id, template
 * id, current name and new-plan flag all come from the fragment arguments in onCreate.
 * onCreateView fills the template title and description, wires the name field, default checkbox,
 * Done and Start Over buttons, builds the toolbar, and wraps the content view. Done saves the plan
 * and pops the fragment, while Start Over replaces the plan with a fresh copy of the same template
 * and reports the new id.
 */
package quabevio.melvovio.fragments.nrp;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources.Theme;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import quabevio.melvovio.R;
import quabevio.melvovio.UXControl.BaseTextView;
import quabevio.melvovio.fragments.OTFragment;
import quabevio.melvovio.util.UIUtils;
import quabevio.melvovio.views.util.otFragmentViewWrapper;

import unnamed.DailyReadingManager;
import unnamed.ReadingPlan2;
import unnamed.ReadingTemplate;
import unnamed.TextString;

public class ReadingPlanFragment extends OTFragment
{
    // Private members
	private long mTemplateID;
	/**
	 * A value of -1 means the form creates a new plan; onCreate overwrites this initial value with
	 * the PlanId argument, which is 0 when the key is absent, so -1 must be passed in explicitly.
	 */
	private long mPlanID = -1;
	private String mPlanName;
	private ReadingTemplate mTemplate;
	private ReadingPlan2 mPlan;
	private SavedListener mListener;
	/**
	 * Hides the default-plan checkbox; it is read separately from the mPlanID == -1 test that
	 * decides between create and rename.
	 */
	private boolean mNewPlan;
	private StartOverListener mStartOverListener;
	
	public interface SavedListener
	{
		void saved();
		void cancelled();
	}
	
	public void setListener(SavedListener listener)
	{
		mListener = listener;
	}
	
	public interface StartOverListener
	{
		void startPlanOver(long planID);
	}

	public void setStartOverListener(StartOverListener listener)
	{
		mStartOverListener = listener;
	}


    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );

        Bundle args = getArguments();
        mPlanID = args.getLong("PlanId");
        mTemplateID = args.getLong("TemplateId");
        // The name arrives as a CharSequence and is cast to String, so the argument has to hold a
        // String or be absent.
        mPlanName = (String) args.getCharSequence("PlanName");
        mNewPlan = args.getBoolean("isNewPlan");

		mTemplate = ReadingTemplate.loadById( mTemplateID );
		mPlan = ReadingPlan2.findById(mPlanID);
    }

    
    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
    {
        mRootView = inflater.inflate( R.layout.new_reading_plan, container, false );
		
		TextView plan_type_title =  (TextView) mRootView.findViewById(R.id.plan_type_title);
		plan_type_title.setText(mTemplate.getTitle().toString());
			
		TextView description_text = (TextView) mRootView.findViewById(R.id.description_text);
		description_text.setText(mTemplate.getDescription().toString());
	
		EditText plan_name = (EditText)mRootView.findViewById(R.id.plan_name);
		// Only an existing plan pre-fills its name; a new plan starts with an empty field.
		if (mPlanID != -1)
			plan_name.setText(mPlanName);
		
		plan_name.setOnFocusChangeListener(new View.OnFocusChangeListener() 
		{
			// Hide the soft keyboard when done editing
			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				// Losing focus hides the soft keyboard, so leaving the name field closes it.
				if (!hasFocus)
				{
					UIUtils.hideSoftKeyboard(v);
				}		
			}} 
		);
		
		// Checkbox
		if (mNewPlan)
			mRootView.findViewById(R.id.default_plan_checkBox).setVisibility(View.GONE);
		else
		{
			CheckBox defaultPlan = (CheckBox)mRootView.findViewById(R.id.default_plan_checkBox);
			// Starts ticked only when this plan is the one the manager currently holds as default.
			defaultPlan.setChecked( mPlanID == DailyReadingManager.getInstance().getDefaultPlanId() );
			defaultPlan.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() 
			{
			    @Override
			    public void onCheckedChanged( CompoundButton buttonView, boolean isChecked ) 
			    {
			        // Unticking stores 0 rather than keeping the old id, so after that no plan is
			        // the default.
			        if (isChecked)
			        	DailyReadingManager.getInstance().setDefaultPlanId(mPlanID);
			        else
			        	DailyReadingManager.getInstance().setDefaultPlanId(0L);
			    }
			});
		}
	
		Button doneButton = (Button)mRootView.findViewById(R.id.done_button);	
		doneButton.setOnClickListener(new View.OnClickListener() 
		{ 
			@Override
			public void onClick(View v) 
			{
				// save the name and plan
				EditText pName = (EditText)mRootView.findViewById(R.id.plan_name);
				// The name is read from the field at tap time and is stored in mPlanName, which
				// Start Over later reuses.
				mPlanName = pName.getText().toString();
				TextString planName = new TextString(mPlanName);
				
				// An empty name saves nothing and shows a toast, leaving the form open for another
				// try.
				if (mPlanName.length() > 0)
				{
					if (mPlanID == -1)
					{
						//create plan
						ReadingPlan2.createFromTemplate(planName.ToOTString(), mTemplate);
					}
					else
					{
						ReadingPlan2 plan = ReadingPlan2.findById(mPlanID);
						// Renaming writes only the name column and then saves the record.
						plan.putStringAtColumnNamed(ReadingPlan2.COLUMN_NAME, planName);
						plan.Save();
					}
					// pop
					getContainer().pop(ReadingPlanFragment.this);
					// The listener is told after the fragment has been popped, so it runs when
					// this form is no longer on the stack.
					if (mListener != null)
						mListener.saved();
					// hide keyboard
		        	UIUtils.hideSoftKeyboard(v);
				}
				else
				{
					Context context = getActivity().getApplicationContext();
					CharSequence text = getString(R.string.please_type_in_a_plan_name);
					int duration = Toast.LENGTH_LONG;
					Toast toast = Toast.makeText(context, text, duration);
					toast.show();
				}
			}
		});
		
		Button startOverButton = (Button)mRootView.findViewById(R.id.start_over);
		startOverButton.setOnClickListener(new View.OnClickListener() 
		{ 
			@Override
			public void onClick(View v) 
			{				
	    		TypedValue tv = new TypedValue();
	    		Theme theme = getActivity().getTheme();
	    		// Resolves the theme's alert icon attribute into a resource id to show on the
	    		// dialog.
	    		theme.resolveAttribute(R.attr.otDialogAlertIcon, tv, true);
	    		
	    		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
	    		builder.setMessage("This will clear your reading plan allowing you to start over.")
	    		       .setCancelable(true)
	    		       .setIcon(tv.resourceId);
	    		
	    		builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener()
				{ 	
	    			// Positive button
					@Override
					public void onClick(DialogInterface dialog, int id) 
					{
						// new plan
						DailyReadingManager.getInstance().handleRecordDeleted(mPlan);
						// The old plan is passed to the manager as deleted, and a new plan is then
						// created from the same template under the current name, so start-over
						// keeps the name but drops all progress.
						mPlan = ReadingPlan2.createFromTemplate(new TextString(mPlanName), mTemplate);
						// get id
						mPlanID = mPlan.GetObjectId();
						// The new plan's id is handed to the start-over listener before this
						// fragment is popped.
						mStartOverListener.startPlanOver(mPlanID);
						// pop off this one
						getContainer().pop(ReadingPlanFragment.this);
					}
				});
	    		
	    		// Negative button
	    		builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int id) 
					{
						//do nothing
					}
				});
	    		
	    		AlertDialog alert = builder.create();
	    		alert.show();
			}
		});
		
		// A plan that does not exist yet has nothing to start over, so the button is hidden.
		if (mPlanID == -1)
			// hide start over button always at first
			startOverButton.setVisibility(View.GONE);
    	   	
		/*************************** Toolbar ********************************/
		mToolbarID = mToolbarID == 0 ? R.layout.nux_toolbar_generic1 : mToolbarID;
		mToolbarView = inflater.inflate(mToolbarID, null);
		mToolbarBack = mToolbarView.findViewById(R.id.back);
		mToolbarBack.setOnClickListener(new View.OnClickListener() {
			public void onClick( View v ) {
				onBackPressed();
			}
		});
		
		
		BaseTextView title = (BaseTextView)mToolbarView.findViewById(R.id.note_title);
		
		String templateTitle = mTemplate.getTitle().toString();
		// Title priority is the plan name, then the template title, then the generic string; for
		// example, a new plan with an empty name and a template titled "Psalms" shows "Psalms".
		if (mPlanName != null && mPlanName.length() > 0)
			title.setText(mPlanName);
		else if (templateTitle != null && templateTitle.length() > 0)
			title.setText(templateTitle);
		else
			title.setText(getString(R.string.start_a_plan));
			
		mToolbarOptions = mToolbarView.findViewById(R.id.menu_icon);
		mToolbarOptions.setVisibility(View.GONE);
		 
        /*********************************************************************/
		if(UIUtils.isTablet())
        {
			// Both branches wrap the root view; only the tablet branch also gives the wrapper
			// match-parent layout params.
			wrapper = new otFragmentViewWrapper(getActivity(), this);
            wrapper.addView(mRootView);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            wrapper.setLayoutParams(params);
            return wrapper;
        }
		else
        {
    		wrapper = new otFragmentViewWrapper(getActivity(), this);
    		wrapper.addView(mRootView);
            return wrapper;
        }
	}
		
	@Override
    public void onBackPressed()
    {
        getContainer().pop(this);
    }

	@Override
    public RelativeLayout getOverrideToolBar()
    {
        return null;
    }

    @Override
    public void reset()
    {
    }
}
