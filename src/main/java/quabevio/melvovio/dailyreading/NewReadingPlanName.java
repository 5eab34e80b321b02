/*
 * Fills a form that describes a reading-plan template and holds the plan's name and default flag.
 * onCreate reads PlanId, TemplateId and PlanName from the arguments and loads the template by id.
 * onCreateView fills the title, description, name field and default checkbox from these values. It
 * then hands the checkbox and the Done button to listener classes that receive this fragment. A
 * static field tracks the live instance from onCreate until its own onDestroy.
 */
package quabevio.melvovio.dailyreading;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import quabevio.melvovio.QuabeVioApplication;
import quabevio.melvovio.R;
import quabevio.melvovio.fragments.OTFragment;
import quabevio.melvovio.util.Localizer;
import quabevio.melvovio.views.FragmentToolBar;
import quabevio.melvovio.views.overlay.PopupFragmentOverlay;
import quabevio.melvovio.views.util.otFragmentViewWrapper;

import unnamed.DailyReadingManager;
import unnamed.ReadingTemplateEntry;

public class NewReadingPlanName extends OTFragment
{	
	/**
	 * Set in onCreate, and cleared in onDestroy only when it still points here, so a newer
	 * instance that has replaced it is kept.
	 */
	private static NewReadingPlanName current;
	/**
	 * -1 marks a new plan with an empty name. onCreate overwrites it, and getLong yields 0 rather
	 * than -1 when PlanId is absent.
	 */
	long planId = -1L;
	private long templateId;
	String planName;
	ReadingTemplateEntry template;
	RelativeLayout layout;

	/* Life cycle */
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		current = this;
		Bundle args = getArguments();
		planId = args.getLong("PlanId");
		templateId = args.getLong("TemplateId");
		planName = (String) args.getCharSequence("PlanName");
		// Loaded here because onCreateView reads its title abbreviation and description.
		template = ReadingTemplateEntry.loadById(templateId);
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
		layout = (RelativeLayout) inflater.inflate(R.layout.new_reading_plan, null, false);
		TextView tx = (TextView)layout.findViewById(R.id.plan_type_title);
		tx.setText(template.getTitleAbbr().toString());
		
		TextView descriptionTitle = (TextView)layout.findViewById(R.id.description_label);
		descriptionTitle.setText(Localizer.Get("Description:"));
		
		TextView descriptionText = (TextView)layout.findViewById(R.id.description_text);
		descriptionText.setText(template.getDescription().toString());
		
		TextView planNameLabel = (TextView)layout.findViewById(R.id.plan_name_label);
		planNameLabel.setText(Localizer.Get("Plan Name"));
		
		// This local shadows the planName field, so the field is reached as this.planName below.
		EditText planName = (EditText)layout.findViewById(R.id.plan_name);
		// Only a plan id of exactly -1 counts as new and leaves the field empty. Any other id
		// prefills it from the PlanName argument.
		if(planId == -1L)
		{
			planName.setText("");
		}
		else{
			planName.setText(
				this.planName);
		}
		
		CheckBox defaultCheckBox = (CheckBox)layout.findViewById(R.id.default_plan_checkBox);
		defaultCheckBox.setText(Localizer.Get("Set As Default Plan"));
		//check the box if this plan is the default plan
		defaultCheckBox.setChecked(planId == DailyReadingManager.getInstance().getDefaultPlanId() ? true : false);
		DefaultPlanCheckedListener listener = new DefaultPlanCheckedListener(this);
		defaultCheckBox.setOnCheckedChangeListener(listener);
		
		Button doneButton = (Button)layout.findViewById(R.id.done_button);
		doneButton.setOnClickListener(new DoneButtonClickListener(this));
		
		View returnView = null;
		// On tablets the toolbar is built around the layout, and the wrapper, sized MATCH_PARENT
		// both ways, holds the toolbar. Phones get the layout directly inside the wrapper.
		if(appl.isTablet())
		{
			FragmentToolBar toolbar = AddToolbarToThisLauout(layout, this);
			setHomeButtonImage( getResources().getDrawable(R.drawable.menu_history_button_states) );
			setTitle(Localizer.Get("Title"));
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
		onShow();
	}

	@Override
	public void onShow() 
	{
		super.onShow();
	}

	@Override
	public void onPause() 
	{
		super.onPause();
	}

	@Override
	public void onDestroy()
	{
		if(current == this)
		{
			current = null;
		}
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed()
	{
		getContainer().pop( this );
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
	public RelativeLayout getOverrideToolBar() {
		
		return null;
	}



	@Override
	public PopupFragmentOverlay getPopupOverlay() {
		
		return null;
	}
}
