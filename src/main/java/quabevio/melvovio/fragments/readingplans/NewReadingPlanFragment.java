/*
 * Lets the user name a reading plan built from a template, either creating a new plan or renaming
 * an existing one, and for existing plans also mark it as the default or restart it. onCreate
 * reads the plan id, template id, name and new-plan flag from the arguments and loads the template
 * and plan; onCreateView fills the form from these fields and wires its controls. Saving pops the
 * fragment from its container and then calls SavedListener.saved(). Start over asks for
 * confirmation, then reports the new plan's id to StartOverListener.
 */
package quabevio.melvovio.fragments.readingplans;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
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

import quabevio.melvovio.QuabeVioApplication;
import quabevio.melvovio.R;
import quabevio.melvovio.fragments.OTFragment;
import quabevio.melvovio.views.FragmentToolBar;
import quabevio.melvovio.views.overlay.PopupFragmentOverlay;
import quabevio.melvovio.views.util.otFragmentViewWrapper;
import quabevio.melvovio.util.UIUtils;

import unnamed.DailyReadingManager;
import unnamed.ReadingPlan2;
import unnamed.ReadingTemplate;
import unnamed.TextString;

public class NewReadingPlanFragment extends OTFragment
{
	/**
	 * Given saved() after the done button stores the plan; may stay null, which the done handler
	 * allows.
	 */
	SavedListener mListener;
	StartOverListener mStartOverListener;
	private boolean mNewPlan;

	public interface SavedListener
	{
		public void saved();
		public void cancelled();
	}

	public interface StartOverListener
	{
		public void startPlanOver(long planID);
	}

	public void setListener(SavedListener listener)
	{
		mListener = listener;
	}

	public void setStartOverListener(StartOverListener listener)
	{
		mStartOverListener = listener;
	}

	ReadingPlan2 mPlan;
	ReadingTemplate mTemplate;
	String mPlanName;
	private long mTemplateID;
	/**
	 * -1 means no plan exists yet: the done button then creates one and the start-over button is
	 * hidden. It is replaced in onCreate from the arguments and again when the plan is restarted.
	 */
	long mPlanID = -1;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Arguments must be supplied before onCreate, since every key is read from args without a
		// null check.
		Bundle args = getArguments();
		mPlanID = args.getLong("PlanId");
		mTemplateID = args.getLong("TemplateId");
		mPlanName = (String) args.getCharSequence("PlanName");
		mNewPlan = args.getBoolean("isNewPlan");
		mTemplate = ReadingTemplate.loadById(mTemplateID);
		// The loaded plan is what start over hands to DailyReadingManager before building its
		// replacement.
		mPlan = ReadingPlan2.findById(mPlanID);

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
	public void onBackPressed()
	{
		// Going back only pops this fragment; neither listener is told.
		getContainer().pop(NewReadingPlanFragment.this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState)
	{
		final View view = inflater.inflate(R.layout.new_reading_plan, parent, false);

		TextView titleTextView = (TextView) view.findViewById(R.id.plan_type_title);
		titleTextView.setText(mTemplate.getTitle().toString());
		TextView descriptionTextView = (TextView) view.findViewById(R.id.description_text);
		descriptionTextView.setText(mTemplate.getDescription().toString());

		EditText planName = (EditText) view.findViewById(R.id.plan_name);
		// Existing plans show their stored name, while a new plan starts with an empty field.
		if(mPlanID!=-1)
		{
			planName.setText(mPlanName);
		}
		planName.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{

			@Override
			public void onFocusChange(View view, boolean hasFocus)
			{
				if (!hasFocus)
				{
					UIUtils.hideSoftKeyboard(view);

				}
			}
		});

		// The default-plan checkbox is only offered when editing an existing plan.
		if(mNewPlan)
		{
			view.findViewById(R.id.default_plan_checkBox).setVisibility(View.GONE);
		}
		else
		{
			CheckBox checkBox = (CheckBox) view.findViewById(R.id.default_plan_checkBox);
			// Checked when this plan's id matches the one stored through DailyReadingManager.getInstance().getDefaultPlanId().
			checkBox.setChecked(mPlanID == DailyReadingManager.getInstance().getDefaultPlanId());
			// Unchecking stores 0 as the default id instead of this plan's id, so the default is
			// cleared.
			checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if(isChecked)
					{
						DailyReadingManager.getInstance().setDefaultPlanId(mPlanID);
					}
					else
					{
						DailyReadingManager.getInstance().setDefaultPlanId(0L);
					}
				}
			});
		}

		Button doneButton = (Button) view.findViewById(R.id.done_button);
		doneButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View clickedView) {
				// The name is read at click time, so edits made after the view was built are
				// included.
				EditText planName = (EditText) view.findViewById(R.id.plan_name);
				mPlanName = planName.getText().toString();
				TextString planNameNG = new TextString(mPlanName);

				// Only length is checked, so an empty name gets the toast while a name of spaces
				// is accepted.
				if (mPlanName.length() > 0) {
					// With no plan id a new plan is created from the template; otherwise only the
					// existing plan's name column is rewritten and saved.
					if(mPlanID == -1)
					{
						ReadingPlan2.createFromTemplate(planNameNG.ToOTString(), mTemplate);
						QuabeVioApplication.getInstance().getTracker().trackEvent("DailyReading", "Started", "New Reading Plan", false);
					}
					else
					{
						ReadingPlan2 assignment = ReadingPlan2.findById(mPlanID);
						assignment.putStringAtColumnNamed(ReadingPlan2.COLUMN_NAME, planNameNG);
						assignment.Save();
					}

					// The fragment is popped before saved() runs, and the keyboard is hidden last.
					getContainer().pop(NewReadingPlanFragment.this);
					if (mListener != null) {
						mListener.saved();
					}
					UIUtils.hideSoftKeyboard(clickedView);
				} else {
					Toast.makeText(getActivity().getApplicationContext(), getString(R.string.please_type_in_a_plan_name), Toast.LENGTH_LONG).show();
				}
			}
		});
		Button startOverButton = (Button) view.findViewById(R.id.start_over);
		startOverButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TypedValue typedValue = new TypedValue();
				Resources.Theme theme = getActivity().getTheme();

				// The theme attribute is resolved to a drawable resource id for the dialog icon;
				// passing true follows references to the final resource.
				theme.resolveAttribute(R.attr.otDialogAlertIcon, typedValue, true);
				int iconId = typedValue.resourceId;

				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setMessage("This will clear your reading plan allowing you to start over.")
						.setCancelable(true)
						.setIcon(iconId);
				builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// The old plan goes to DailyReadingManager.handleRecordDeleted first. A new plan is then built with the
						// same name and template, and its id replaces mPlanID. mStartOverListener
						// must be set, because it is called without a null check.
						DailyReadingManager.getInstance().handleRecordDeleted(mPlan);
						mPlan = ReadingPlan2.createFromTemplate(new TextString(mPlanName), mTemplate);
						mPlanID = mPlan.GetObjectId();
						mStartOverListener.startPlanOver(mPlanID);
						// The fragment is popped only after the listener has the new plan id.
						getContainer().pop(NewReadingPlanFragment.this);
					}
				});
				builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int id) {
					}
				});
				AlertDialog alert = builder.create();
				alert.show();
			}
		});

		// Start over is hidden when there is no plan to clear yet.
		if(mPlanID == -1)
			startOverButton.setVisibility(View.GONE);

		// On tablets the wrapper holds the toolbar that AddToolbarToThisLauout builds from the
		// inflated form, sized to match its parent; otherwise it holds the form itself.
		if(QuabeVioApplication.isTablet())
		{
			FragmentToolBar toolBar = AddToolbarToThisLauout(view, this);
			setHomeButtonImage(getResources().getDrawable(R.drawable.menu_history_button_states));
			setTitle(mTemplate.getTitle().toString());
			wrapper = new otFragmentViewWrapper(getActivity(), this);
			wrapper.addView(toolBar);
			wrapper.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT));

			return wrapper;
		}
		else
		{
			wrapper = new otFragmentViewWrapper(getActivity(), this);
			wrapper.addView(view);
			return wrapper;

		}
	}

	@Override
	public PopupFragmentOverlay getPopupOverlay()
	{
		return null;
	}
}
