/*
 * Shows one reading plan's progress screen. A background fetch loads the plan by id and syncs its
 * template when the stored revision differs. It then builds a ReadingPlan of ready-made display
 * strings, which populateUI copies into the views. The fetch runs on every resume and again when a
 * child screen reports a save or a restart. It also sets mIsPlanComplete, mNextDayId and
 * mNextDayIndex, which the button handlers read later to open the days list, today's assignment or
 * the plan info, to continue reading, or to restart a finished plan from its template.
 */
package quabevio.melvovio.fragments.readingplans;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import quabevio.melvovio.QuabeVioApplication;
import quabevio.melvovio.R;
import quabevio.melvovio.fragments.OTFragment;
import quabevio.melvovio.util.images.AsyncTask;
import quabevio.melvovio.views.FragmentToolBar;
import quabevio.melvovio.views.overlay.PopupFragmentOverlay;
import quabevio.melvovio.views.util.otFragmentViewWrapper;

import java.text.SimpleDateFormat;

import unnamed.DailyReadingManager;
import unnamed.DateTimeValue;
import unnamed.ReadingPlan2;
import unnamed.ReadingTemplate;
import unnamed.TemplateDay;
import unnamed.TextString;

public class ReadingPlanFragment extends OTFragment implements
		View.OnClickListener, NewReadingPlanFragment.SavedListener,
		NewReadingPlanFragment.StartOverListener,
		ReadingPlanAssignment.SavedListener,
		ReadingPlanDaysFragment.SavedListener {
	private FinishedListener mListener;
	private static final String TAG = ReadingPlanFragment.class.getSimpleName();
	/**
	 * Shared by every instance and rebuilt in each onCreate with the current configuration's
	 * locale; both the fetch and populateUI format millisecond times with it.
	 */
	static SimpleDateFormat sDateFormat;

	/**
	 * 1000 × 60 × 60 × 24 = 86,400,000, which stays below Integer.MAX_VALUE, so the int product is
	 * exact before it widens to long.
	 */
	private static final long MILLIS_PER_DAY = 1000 * 60 * 60 * 24;
	/**
	 * Value stored in mNextDayId when the plan has no unread day; viewAssignment checks for it and
	 * shows the completion message instead of opening a day.
	 */
	private static final long END_OF_PLAN = -1000;

	View mRoot;
	View mLoader;

	/**
	 * Replaced by startPlanOver and by the restart dialog, so later fetches and pushed screens use
	 * the new plan.
	 */
	long mPlanID = -1;
	private long mTemplateID;
	boolean mIsPlanComplete = false;
	/**
	 * Written by the background fetch; until the first fetch finishes, these keep their defaults.
	 */
	long mNextDayId = 0;
	int mNextDayIndex = 0;
	String mNoteStarted;

	private TextView mTitle;
	private TextView mDate;
	private TextView mDaysCompleted;
	private TextView mDateStarted;
	private TextView mLastRead;
	private TextView mEndDate;
	private ProgressBar mProgress;
	private Button mContinue;
	/**
	 * Button text taken from the layout, kept so populateUI can restore it when the plan is not
	 * complete.
	 */
	private CharSequence mContinueLabel;
	private AsyncTask<Long, Void, ReadingPlan> initTask;
	/**
	 * Last fetched view model; it stays null until populateUI first runs, and editPlan and the
	 * restart dialog read its planName.
	 */
	ReadingPlan mPlan;

	/**
	 * Holds display values already formatted on the background thread, so populateUI only has to
	 * assign them.
	 */
	class ReadingPlan {
		public String planName;
		public String daysCompleted;
		public String dateStarted;
		public String lastRead;
		public String projectedEnd;
		public int percentComplete;

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		sDateFormat = new SimpleDateFormat("MMMM d, yyyy", getActivity()
				.getResources().getConfiguration().locale);

		// Requires an arguments Bundle; a missing PlanId or TemplateId key reads as 0.
		Bundle thisIntent = getArguments();
		mPlanID = thisIntent.getLong("PlanId");
		mTemplateID = thisIntent.getLong("TemplateId");
		mNoteStarted = getActivity().getString(R.string.dr_not_started);
	}

	private void stopFetch() {
	}

	/**
	 * Asks any earlier fetch to cancel, then starts a new one that keeps the content hidden behind
	 * the loader until populateUI shows the result.
	 */
	final void refresh() {
		if (initTask != null) {
			initTask.cancel(true);
		}
		initTask = new AsyncTask<Long, Void, ReadingPlan>() {
			@Override
			protected void onPreExecute() {
				mLoader.setVisibility(View.VISIBLE);
				mRoot.setVisibility(View.INVISIBLE);
			}

			@Override
			protected void onPostExecute(ReadingPlan result) {
				populateUI(result);
			}

			@Override
			protected ReadingPlan doInBackground(Long... params) {
				ReadingPlan2 planData = ReadingPlan2.findById(mPlanID);

				// Make sure we sync the template
				DailyReadingManager dailyReadingManager = DailyReadingManager.getInstance();
				// If the revision recorded on the plan differs from the template's current
				// revision, plans are flagged for update and assignments are synced before the
				// counts are read.
				long nextTemplateVersion = planData
						.getInt64AtColumnNamed(ReadingPlan2.INT_COLUMN_TEMPLATE_REVISION_NUMBER);
				if (nextTemplateVersion != ((ReadingTemplate) dailyReadingManager
						.findTemplateById(planData.getInt64AtColumnNamed(ReadingPlan2.INT_COLUMN_READING_TEMPLATE_ID))).getRevisionNumber()) {
					dailyReadingManager.setPlansNeedUpdating(true);
					dailyReadingManager.syncTemplateAssignments();
				}

				// Stored values are multiplied by 1000 to give milliseconds for sDateFormat; a
				// last-read value of 0 means the plan was never read, which shows the not-started
				// text.
				long dateStarted = planData
						.getInt64AtColumnNamed(ReadingPlan2.INT_COLUMN_DATE_STARTED) * 1000;
				long lastRead = planData
						.getInt64AtColumnNamed(ReadingPlan2.INT_COLUMN_DATE_LAST_READ) * 1000;
				long totalDays = 0;
				long daysCompleted = 0;
				long projectedEnd = 0;
				// Get the projected end date
				for (int i = 0; i < 5; i++) {
					totalDays = planData.getTotalDays();
					daysCompleted = planData.getCompletedCount();
					// Projected end is now plus the remaining days: with 365 total and 10
					// completed, it is now + 355 × MILLIS_PER_DAY.
					projectedEnd = System.currentTimeMillis()
							- (daysCompleted * MILLIS_PER_DAY)
							+ (totalDays * MILLIS_PER_DAY);
				}
				// These fields are written here on the worker and read later by populateUI and the
				// click handlers.
				mIsPlanComplete = planData.isCompleted();
				TemplateDay day = (TemplateDay) planData.getNextUnreadDay();

				mNextDayId = day == null ? END_OF_PLAN : day.dayId;
				// With no unread day, the id becomes END_OF_PLAN and the index becomes 0.
				mNextDayIndex = day == null ? 0 : (int) day.getDayNumber();

				ReadingPlan ret = new ReadingPlan();
				ret.planName = planData
						.getStringAtColumnNamed(ReadingPlan2.COLUMN_NAME)
						.toString();
				ret.daysCompleted = String.valueOf(planData.getCompletedCount());

				ret.dateStarted = sDateFormat.format(dateStarted);
				ret.lastRead = lastRead == 0 ? mNoteStarted : sDateFormat
						.format(lastRead);
				ret.projectedEnd = sDateFormat.format(projectedEnd);
				// Integer arithmetic truncates: 10 of 365 days gives 1000 / 365 = 2 percent.
				ret.percentComplete = (int) (100 * daysCompleted / totalDays);

				return ret;
			}
		};
		initTask.execute(mPlanID);
	}

	/**
	 * Runs with each fetch result; the date line always shows today, and the continue button shows
	 * the start-over label only when the fetch found the plan complete.
	 */
	final void populateUI(ReadingPlan plan) {
		mPlan = plan;

		mDate.setText(sDateFormat.format(System.currentTimeMillis()));
		mTitle.setText(plan.planName);
		mDaysCompleted.setText(plan.daysCompleted);
		mDateStarted.setText(plan.dateStarted);
		mLastRead.setText(plan.lastRead);
		mEndDate.setText(plan.projectedEnd);
		mProgress.setProgress(plan.percentComplete);
		mContinue.setText(mIsPlanComplete ? getActivity().getString(
				R.string.start_over) : mContinueLabel);
		mLoader.setVisibility(View.GONE);
		mRoot.setVisibility(View.VISIBLE);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Every resume reloads the plan, so changes made in pushed screens appear on return.
		refresh();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.continue_reading_button:
			continueReading();
			break;
		case R.id.view_todays_assignment_btn:
			viewAssignment();
			break;
		case R.id.view_list_of_days_btn:
			viewListOfDays();
			break;
		case R.id.info_button:
			editPlan();
			break;
		default:
			break;
		}
	}

	@Override
	public void saved() {
		// Called by a child screen after it saves; reloads the same plan.
		refresh();
	}

	@Override
	public void startPlanOver(long planId) {
		mPlanID = planId;
		refresh();
	}

	@Override
	public void cancelled() {
	}

	/**
	 * Pushes the days list with the plan and template ids, then attaches this fragment as its
	 * saved listener. If the focused fragment is not a ReadingPlanDaysFragment, the cast throws
	 * and no listener is attached.
	 */
	private void viewListOfDays() {
		Bundle intent = new Bundle();
		intent.putBoolean("popup", isPopup);
		if (QuabeVioApplication.isTablet())
			intent.putInt("WindowID", 2);

		intent.putLong("PlanId", mPlanID);
		intent.putLong("TemplateId", mTemplateID);

		QuabeVioApplication
				.getInstance()
				.getTracker()
				.trackEvent("DailyReading", "Selected", "View Days List",
						false);

		getContainer().push(ReadingPlanDaysFragment.class, intent, this);

		try {
			ReadingPlanDaysFragment current = (ReadingPlanDaysFragment) getContainer()
					.getFocused();
			current.setListener(this);
		} catch (Exception e) {

		}
	}

	private void viewAssignment() {
		QuabeVioApplication
				.getInstance()
				.getTracker()
				.trackEvent("DailyReading", "Selected",
						"View Today's Assignments", false);

		Bundle intent = new Bundle();
		intent.putBoolean("popup", isPopup);
		if (QuabeVioApplication.isTablet())
			intent.putInt("WindowID", 2);

		// When the fetch found no unread day, only a completion dialog appears; otherwise the next
		// day's number goes to the assignment screen.
		if (mNextDayId == END_OF_PLAN) {
			AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
			dialog.setIcon(android.R.drawable.ic_menu_help)
					.setTitle(R.string.daily_reading)
					.setMessage(R.string.complete_plan_msg)
					.setPositiveButton(R.string.close, null).create().show();
		} else {
			intent.putLong("PlanId", mPlanID);
			intent.putInt("reading-day-number", mNextDayIndex);
			getContainer().push(ReadingPlanAssignment.class, intent, this);

			try {
				ReadingPlanAssignment current = (ReadingPlanAssignment) getContainer()
						.getFocused();
				current.setListener(this);
			} catch (Exception e) {

			}
		}
	}

	/**
	 * Opens the plan info screen in edit mode with the name from mPlan, so a fetch must have
	 * completed first; this fragment listens for both saves and a start-over.
	 */
	private void editPlan() {
		Bundle intent = new Bundle();
		intent.putBoolean("popup", isPopup);
		if (QuabeVioApplication.isTablet())
			intent.putInt("WindowID", 2);

		intent.putLong("PlanId", mPlanID);
		intent.putLong("TemplateId", mTemplateID);
		intent.putCharSequence("PlanName", mPlan.planName);
		intent.putBoolean("isNewPlan", false);
		QuabeVioApplication.getInstance().getTracker()
				.trackEvent("DailyReading", "Selected", "Plan Info", false);
		getContainer().push(NewReadingPlanFragment.class, intent, this);

		try {
			NewReadingPlanFragment current = (NewReadingPlanFragment) getContainer()
					.getFocused();
			current.setListener(this);
			current.setStartOverListener(this);
		} catch (Exception e) {

		}
	}

	private void continueReading() {

		// A finished plan asks for confirmation before restarting; otherwise reading starts for
		// this plan and popAllInWin2 is called on the container.
		if (mIsPlanComplete) {
			TypedValue alertIcon = new TypedValue();
			getActivity().getTheme().resolveAttribute(
					R.attr.otDialogAlertIcon, alertIcon, true);
			AlertDialog.Builder builder = new AlertDialog.Builder(
					getActivity());
			builder.setMessage(R.string.reset_plan_warning)
					.setCancelable(true)
					.setIcon(alertIcon.resourceId)
					.setPositiveButton(R.string.about_ok,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(
										DialogInterface dialog, int id) {
									ReadingPlan2 oldPlan = ReadingPlan2
											.findById(mPlanID);
									// The old plan is removed through the manager and a new one is
									// created from the same template under the same name; mPlanID
									// then points at the new plan.
									if (oldPlan != null) {
										// creates a new plan copy and delete
										// the old plan
										ReadingTemplate planProperties = (ReadingTemplate) oldPlan
												.getTemplate();
										DailyReadingManager.getInstance().handleRecordDeleted(oldPlan);
										ReadingPlan2 newPlan = ReadingPlan2
												.createFromTemplate(
														new TextString(mPlan.planName),
														planProperties);

										mPlanID = newPlan
												.GetObjectId();
										// Update its values in our VM
										mPlan.dateStarted = sDateFormat
												.format(newPlan
														.getInt64AtColumnNamed(ReadingPlan2.INT_COLUMN_DATE_STARTED));
										mPlan.daysCompleted = String.valueOf(newPlan
												.getCompletedCount());
										mPlan.lastRead = mNoteStarted;
										mPlan.percentComplete = 0;
										// The new end is today plus the remaining days, as in the
										// fetch; the refresh that follows reloads every field from
										// storage.
										DateTimeValue finishDate = new DateTimeValue()
												.plusDays(newPlan
												.getTotalDays()
												- newPlan.getCompletedCount());
										mPlan.projectedEnd = sDateFormat
												.format(finishDate.calendar.getTime());
										refresh();
									}
								}
							})
					.setNegativeButton(R.string.cancel, null).create()
					.show();
		} else {
			DailyReadingManager.getInstance().startReading(mPlanID);

			QuabeVioApplication.getInstance().getTracker()
					.trackEvent("DailyReading", "Selected", "Continue Reading",
							false);

			getContainer().popAllInWin2();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.reading_plan, container, false);

		mRoot = view.findViewById(R.id.root);
		mLoader = view.findViewById(R.id.progress);
		mDate = (TextView) view.findViewById(R.id.date);
		mTitle = (TextView) view.findViewById(R.id.title);
		mDaysCompleted = (TextView) view.findViewById(R.id.days_complete_label);
		mDateStarted = (TextView) view.findViewById(R.id.date_started);
		mLastRead = (TextView) view.findViewById(R.id.last_read);
		mEndDate = (TextView) view.findViewById(R.id.projected_end_date);
		mProgress = (ProgressBar) view.findViewById(R.id.plan_progress);

		mContinue = (Button) view.findViewById(R.id.continue_reading_button);
		// Captured here before any start-over text is set, so it holds the layout's own label.
		mContinueLabel = mContinue.getText();

		view.findViewById(R.id.view_list_of_days_btn).setOnClickListener(this);
		view.findViewById(R.id.view_todays_assignment_btn).setOnClickListener(
				this);
		view.findViewById(R.id.info_button).setOnClickListener(this);

		// Uses the value from a fetch finished before the view was created; populateUI updates
		// this text after each fetch.
		if (mIsPlanComplete) {
			mContinue.setText(getActivity().getString(R.string.start_over));
		}

		mContinue.setOnClickListener(this);
		
		// On tablets, the layout goes inside a toolbar built around it and the wrapper holds that
		// toolbar; on phones, the wrapper holds the layout directly.
		if (QuabeVioApplication.isTablet()) {
			FragmentToolBar ftb = AddToolbarToThisLauout((ViewGroup) view, this);

			setHomeButtonImage(getResources().getDrawable(
					R.drawable.menu_history_button_states));
			setTitle(getString(R.string.daily_reading));
			
			wrapper = new otFragmentViewWrapper(getActivity(), this);
			wrapper.addView( ftb );
			wrapper.setLayoutParams(new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT,
					RelativeLayout.LayoutParams.FILL_PARENT));
			return wrapper;
		}
		
		else {
			wrapper = new otFragmentViewWrapper(getActivity(), this);
			wrapper.addView(view);
			return wrapper;
		}
	}

	public void setListener(FinishedListener listener) {
		mListener = listener;
	}

	public interface FinishedListener {
		public void finished();
	}

	@Override
	public void onBackPressed() {
		// Pops itself first, then tells the listener given to setListener, if any, that it
		// finished.
		getContainer().pop( this );
		Log.d(TAG, "onBackPressed");
		if (mListener != null) {
			Log.d(TAG, "calling callback");
			mListener.finished();
		}
	}

	@Override
	public RelativeLayout getOverrideToolBar() {
		return null;
	}

	@Override
	public PopupFragmentOverlay getPopupOverlay() {
		return null;
	}

	@Override
	public void reset() {
	}
}
