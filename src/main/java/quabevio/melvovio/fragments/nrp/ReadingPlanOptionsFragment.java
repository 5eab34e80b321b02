/*
 * Shows and edits the settings of one saved reading plan. onCreate loads the plan from the PLAN_ID
 * argument and makes sure its reminder records exist. onCreateView builds the screen and fills it
 * from the plan through populateUI. The two switches write straight to DailyReadingManager's
 * default plan id and to the plan's locked column. After the first layout, a loader is restarted
 * for the template; related plans arrive as TemplateDetailsDataEvent on EventBusRP, which the
 * fragment only receives between onResume and onPause. The edited name is saved, and
 * RPTitleChanged posted, on both onPause and onStop.
 */
package quabevio.melvovio.fragments.nrp;

import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.SwitchCompat;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import quabevio.melvovio.R;
import quabevio.melvovio.UXControl.BaseEditText;
import quabevio.melvovio.UXControl.BaseTextView;
import quabevio.melvovio.fragments.OTFragment;
import quabevio.melvovio.fragments.nrp.adapters.ReadingTemplatesAdapter;
import quabevio.melvovio.fragments.nrp.callbacks.TemplateDetailsDataCallback;
import quabevio.melvovio.fragments.nrp.data.Element;
import quabevio.melvovio.fragments.nrp.events.EventBusRP;
import quabevio.melvovio.fragments.nrp.events.RPTitleChanged;
import quabevio.melvovio.fragments.nrp.events.data.TemplateDetailsDataEvent;
import quabevio.melvovio.fragments.nrp.views.ReadingPlanDaySelector;
import quabevio.melvovio.util.UIUtils;
import quabevio.melvovio.util.events.EventBus2;
import quabevio.melvovio.views.util.otFragmentViewWrapper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import unnamed.ReadingPlan2;
import unnamed.DailyReadingManager;
import unnamed.ReadingPlanReminder;
import unnamed.ReadingTemplate;
import unnamed.StringUtils;

public class ReadingPlanOptionsFragment extends OTFragment {
    private BaseTextView mCompiledByText;
    private BaseTextView mDateStartedText;
    private BaseTextView mLastReadText;
    private LinearLayout mContainer;
    private FrameLayout mMultipleReminders;
    private LinearLayout mSingleReminder;
    private ReadingPlanDaySelector mPlanDaySelector;
    private SwitchCompat mDefaultSwitch;
    private SwitchCompat mLockToDateSwitch;
    /**
     * Wraps the lock-to-date switch and is hidden entirely when the plan is not lockable.
     */
    FrameLayout mLockToDateFrame;
    private BaseEditText mPlanNameEditText;
    private BaseTextView mProjectedEndDateText;
    private BaseTextView mPublishedByText;
    private SimpleDateFormat mDateFormat;

    /**
     * Loader callback for this template; its thread id doubles as the loader id passed to
     * restartLoader.
     */
    private TemplateDetailsDataCallback data;

    private LayoutInflater mInflater;
    private long mPlanID;
    private long mTemplateID;
    private ReadingPlan2 mPlan;
    /**
     * Only assigned in the single-reminder branch of onCreate, so it stays null when the plan has
     * several reminders.
     */
    private ReadingPlanReminder mReminder;
    private int mNumberReminders;

    public ReadingPlanOptionsFragment() {
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTemplateID = getArguments().getLong("TEMPLATE_ID");
        // -1 is used when no plan id was passed; findById receives it as is.
        mPlanID = getArguments().getLong("PLAN_ID", -1);

        mPlan = ReadingPlan2.findById(mPlanID);

        mNumberReminders = mPlan.getTemplate().getReminderCount();
        // Several reminders are only kept when the plan can also be locked. With a count of 3 on a
        // lockable plan, records 0 to 2 are ensured; with 3 on an unlockable plan, one reminder is
        // used instead. onCreateView repeats this exact test to pick the reminder UI, so the two
        // must change together.
        if(mNumberReminders > 1 && mPlan.isLockable()) {
            for(int i = 0; i < mNumberReminders; i++) {
                ReadingPlanReminder.ensureReminder(mPlan, i);
            }
        } else {
            mReminder = ReadingPlanReminder.ensureReminder(mPlan);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = inflater;
        mRootView = mInflater.inflate(R.layout.nux_reading_plan_options, container, false);

        mDefaultSwitch = (SwitchCompat) mRootView.findViewById(R.id.default_switch);
        mLockToDateSwitch = (SwitchCompat) mRootView.findViewById(R.id.lock_to_date_switch);
        mLockToDateFrame = (FrameLayout) mRootView.findViewById(R.id.lock_to_date);
        if (!mPlan.isLockable()) {
            mLockToDateFrame.setVisibility(View.GONE);
        }

        mSingleReminder = (LinearLayout) mRootView.findViewById(R.id.reminder);
        mMultipleReminders = (FrameLayout) mRootView.findViewById(R.id.plan_reminders);

        // The reminders list gets this fragment's own arguments, so it sees the same PLAN_ID and
        // TEMPLATE_ID.
        mMultipleReminders.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getContainer().push(ReadingPlanRemindersFragment.class, getArguments(), ReadingPlanOptionsFragment.this);
            }
        });

        if (mNumberReminders > 1 && mPlan.isLockable()) {
            mSingleReminder.setVisibility(View.GONE);
        } else {
            mMultipleReminders.setVisibility(View.GONE);
            // The day selector is only looked up here, so it stays null in the multi-reminder
            // case; onResume and onPause check for that.
            mPlanDaySelector = (ReadingPlanDaySelector) mRootView.findViewById(R.id.reading_plan_selector);
            mPlanDaySelector.configure(getActivity(), mPlan, mReminder, 0);
        }

        mContainer = (LinearLayout) mRootView.findViewById(R.id.container);
        mPlanNameEditText = (BaseEditText) mRootView.findViewById(R.id.plan_name_edit_text);
        mPublishedByText = (BaseTextView) mRootView.findViewById(R.id.published_by_text);
        mCompiledByText = (BaseTextView) mRootView.findViewById(R.id.compiled_by_text);
        mDateStartedText = (BaseTextView) mRootView.findViewById(R.id.date_started_text);
        mLastReadText = (BaseTextView) mRootView.findViewById(R.id.last_read_text);
        mProjectedEndDateText = (BaseTextView) mRootView.findViewById(R.id.projected_end_date_text);

        // A click listener makes the root clickable, so taps stop here instead of reaching views
        // behind this fragment.
        mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Do nothing
            }
        });

        data = new TemplateDetailsDataCallback(getContext(), mTemplateID, 10);

        // The listener removes itself on its first call, so the loader restarts once per created
        // view, after the first layout pass.
        mRootView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int i, int i1, int i2, int i3, int i4, int i5, int i6, int i7) {
                getLoaderManager().restartLoader(data.getThreadID(), null, data);
                mRootView.removeOnLayoutChangeListener(this);
            }
        });

        // Date pattern with full month name, day and four-digit year, in the device's configured
        // locale; every date on the screen uses it.
        mDateFormat = new SimpleDateFormat("MMMM d, yyyy", this.getActivity().getResources().getConfiguration().locale);

        // Runs before the switch listeners are attached, so its setChecked calls do not fire them
        // and do not rewrite the default id or the lock column.
        populateUI();

        mDefaultSwitch.setOnCheckedChangeListener(new SwitchCompat.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if(isChecked) {
                    DailyReadingManager.getInstance().setDefaultPlanId(mPlanID);
                } else {
                    // Unchecking clears the default by storing 0 rather than another plan's id.
                    DailyReadingManager.getInstance().setDefaultPlanId(0);
                }
            }
        });

        mLockToDateSwitch.setOnCheckedChangeListener(new SwitchCompat.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                mPlan.putInt64AtColumnNamed(ReadingPlan2.INT_COLUMN_LOCKED_TO_CALENDAR, isChecked ? 1L : 0L);
            }
        });

        // We need to generate a toolbar
        mToolbarID = mToolbarID != 0 ? mToolbarID : R.layout.nux_toolbar_generic1;
        // Keeps a toolbar layout already set on the fragment and falls back to the generic one
        // only when none is set.
        mToolbarView = inflater.inflate( mToolbarID, null );

        mToolbarBack = mToolbarView.findViewById(R.id.back);
        mToolbarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReadingPlanOptionsFragment.this.onBackPressed();
            }
        });

        BaseTextView title = (BaseTextView)mToolbarView.findViewById(R.id.note_title);
        title.setText(getString(R.string.dr_plan_details_and_options));
        if(inActivity()) {
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            title.setFamilyAndStyle("SourceSansPro", "regular");
        }
        //no options at this point
        mToolbarOptions = mToolbarView.findViewById(R.id.menu_icon);
        mToolbarOptions.setVisibility(View.GONE);

        // The wrapper, with mRootView as its child, is what the framework receives as this
        // fragment's view.
        wrapper = new otFragmentViewWrapper(getActivity(), this);
        wrapper.addView(mRootView);

        return wrapper;
    }

    @SuppressWarnings("unused")
    public void onEvent(TemplateDetailsDataEvent event){
        // Builds the related-plans section at most once: when the container already has children,
        // later events with data change nothing. When it is built, the children are added in the
        // order title, horizontal list, divider. An empty or null list adds nothing.
        List<Element> relatedList = event.getData().getRelatedList();
        if(relatedList != null && relatedList.size() > 0) {
            if(mContainer.getChildCount() == 0) {
                View view = mInflater.inflate(R.layout.readingplans_template_title, null, false);
                BaseTextView label = (BaseTextView)view.findViewById(R.id.text_view);
                label.setText(getString(R.string.dr_related_reading_plans ));

                mContainer.addView(view);

                RecyclerView recyclerView = (RecyclerView)mInflater.inflate(R.layout.recycler_view, null, false);
                LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL,
                        false);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                // 10 dp converted to pixels, applied as a left margin only.
                int margin = (int)UIUtils.convertDpToPixels(10f);
                layoutParams.setMargins(margin, 0, 0, 0);
                recyclerView.setLayoutManager(mLayoutManager);
                recyclerView.setLayoutParams(layoutParams);

                mContainer.addView(recyclerView);

                ReadingTemplatesAdapter adapter = new ReadingTemplatesAdapter(ReadingPlanOptionsFragment.this,
                        "plan_options_related");
                adapter.swapArray(relatedList);
                recyclerView.setAdapter(adapter);

                View divider = mInflater.inflate(R.layout.readingplans_template_divider, null, false);
                mContainer.addView(divider);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering in onResume and unregistering in onPause limits event delivery to while the
        // fragment is resumed. The day selector gets the same treatment when it exists.
        EventBusRP.getDefault().register(this);
        if(mPlanDaySelector != null) {
            EventBusRP.getDefault().register(mPlanDaySelector);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBusRP.getDefault().unregister(this);
        if(mPlanDaySelector != null) {
            EventBusRP.getDefault().unregister(mPlanDaySelector);
        }
        // The name is saved here and again in onStop; each call writes the sanitized text, saves
        // the plan and posts RPTitleChanged.
        saveTitle();
    }

    @Override
    public void onStop() {
        super.onStop();
        saveTitle();
    }

    private void populateUI() {
        if (mPlan != null) {
            ReadingPlan2 defaultPlan = ReadingPlan2.findById(DailyReadingManager.getInstance().getDefaultPlanId());

            // Checked only when a default plan exists and its object id equals this plan's id.
            mDefaultSwitch.setChecked(defaultPlan == null ? false : defaultPlan.GetObjectId() == mPlanID);
            mLockToDateSwitch.setChecked(mPlan.isLockedToCalendar());
            mPlanNameEditText.setText(mPlan.getStringAtColumnNamed(ReadingPlan2.COLUMN_NAME).toString());
            mPublishedByText.setText(mPlan.getTemplate().getPublisher().getName());
            mCompiledByText.setText(((ReadingTemplate) mPlan.getTemplate()).getAuthor().toString());

            // The column holds seconds, and Date wants milliseconds; for example 1,000,000 stored
            // becomes 1,000,000,000 ms.
            Date date = new Date(mPlan.getInt64AtColumnNamed(ReadingPlan2.INT_COLUMN_DATE_STARTED) * 1000l);
            String startDate = mDateFormat.format(date);
            mDateStartedText.setText(startDate);

            date = new Date(mPlan.getInt64AtColumnNamed(ReadingPlan2.INT_COLUMN_DATE_LAST_READ) * 1000l);
            String lastRead = mDateFormat.format(date);
            mLastReadText.setText(lastRead);

            // The projected end is counted from now, not from the start date. For example, 12
            // remaining readings give the date twelve days after today.
            int duration = mPlan.getRemainingCount();

            Calendar cal = Calendar.getInstance();
            cal.add(Calendar.DATE, duration);

            String projectedEndDate = mDateFormat.format(cal.getTime());
            mProjectedEndDateText.setText(projectedEndDate);
        }
    }

    private void saveTitle() {
        String text = mPlanNameEditText.getText().toString();
        // The name is sanitized before it is stored. The event is posted on EventBus2, a different
        // bus from the EventBusRP one this fragment listens on.
        mPlan.setName(StringUtils.sanitize(text));
        mPlan.Save();

        EventBus2.getDefault().post(new RPTitleChanged());
    }

    @Override
    public RelativeLayout getOverrideToolBar() {
        return null;
    }

    @Override
    public void reset() {

    }

    @Override
    public void onBackPressed() {
        getContainer().pop( this);
    }
}
