/*
 * Shows a reading plan's days as a list, each row with a checkbox for whether the day is done and
 * a count of its completed assignments. A background loader builds the day list and the per-day
 * counts from the plan's template and the plan's completed day ids. The loader reruns on every
 * resume and on each ReadingAssignmentChangedEvent. Checkbox toggles are not written at once: they
 * wait in two sets of day numbers until writeDays applies them. writeDays runs before a row click
 * opens that day's assignments and again in onDestroy.
 */
package quabevio.melvovio.fragments.readingplans;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;
import androidx.core.util.Pair;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import quabevio.melvovio.QuabeVioApplication;
import quabevio.melvovio.R;
import quabevio.melvovio.events.ReadingAssignmentChangedEvent;
import quabevio.melvovio.fragments.OTFragment;
import quabevio.melvovio.util.UIUtils;
import quabevio.melvovio.views.FragmentToolBar;
import quabevio.melvovio.views.overlay.PopupFragmentOverlay;
import quabevio.melvovio.views.util.otFragmentViewWrapper;

import butterknife.InjectView;
import butterknife.Views;

import com.google.common.collect.Sets;
import com.melvovio.bible.adapters.OTArrayAdapter;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import unnamed.DailyReadingManager;
import unnamed.ItemList;
import unnamed.JsonArray;
import unnamed.ObjectList;
import unnamed.ReadingPlan2;
import unnamed.ReadingTemplateEntry;
import unnamed.TemplateDay;
import unnamed.TextString;
import unnamed.TimestampId;

public class ReadingPlanDaysFragment extends OTFragment implements AdapterView.OnItemClickListener {

    private final static String TAG = ReadingPlanDaysFragment.class.getSimpleName();
    private long mPlanId;
    /**
     * Static, so all instances share it and each onCreate overwrites it with its own plan.
     */
    static ReadingPlan2 mPlan;
    ReadingTemplateEntry mReadingTemplate;
    private SavedListener mListener;
    OTArrayAdapter<TemplateDay> mAdapter;
    ListView mListView;
    /**
     * Completed-assignment counts indexed by list position, filled by the loader; bindView reads
     * it, so it must be set before rows with data are bound.
     */
    int[] mAssignmentsCompleted;
    /**
     * Zero-based list position of the day to scroll to once the load finishes; -1 until
     * onCreateView sets it.
     */
    int mCurrentDayIndex = -1;
    /**
     * One-based day numbers toggled on or off but not yet written; the toggle listener keeps a day
     * in at most one of the two sets.
     */
    Set<Integer> manuallyMarked;
    Set<Integer> manuallyUnmarked;

    @InjectView(R.id.progressSpinner)
    ProgressBar spinner = null;

    public void setListener(final SavedListener listener) {
        mListener = listener;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Backed by ConcurrentHashMap, so iterating a set while it is modified does not throw
        // ConcurrentModificationException.
        manuallyMarked = Sets.newSetFromMap(new ConcurrentHashMap<Integer, Boolean>());
        manuallyUnmarked = Sets.newSetFromMap(new ConcurrentHashMap<Integer, Boolean>());

        final Bundle arguments = getArguments();
        // The arguments bundle must be present and carry the plan id; a missing bundle makes
        // getArguments return null and this line throw.
        mPlanId = arguments.getLong("PlanId");

        mPlan = ReadingPlan2.findById(mPlanId);
        mReadingTemplate = (ReadingTemplateEntry) mPlan.getTemplate();
        final TextString readingPlanId = mReadingTemplate.getDatabase().getTemplateName();
        // Attaches the database named by this plan's template; onDestroy detaches it again.
        DailyReadingManager.getInstance().attachTemplateDatabase(readingPlanId);

        // Built here, before onResume calls reloadList, which passes these callbacks to
        // restartLoader.
        mTemplateDaysCallbacks = new LoaderManager.LoaderCallbacks<Pair<ObjectList, int[]>>() {
            @Override
            public Loader<Pair<ObjectList, int[]>> onCreateLoader(final int id, final Bundle args) {
                // Each new loader shows the spinner; onLoadFinished hides it.
                spinnerOn();
                return new TemplateDaysLoader(getActivity(), mReadingTemplate, mPlan);
            }

            @Override
            public void onLoadFinished(final Loader<Pair<ObjectList, int[]>> loader, final Pair<ObjectList, int[]> data) {
                mAdapter.swapArray(data.first);
                mAssignmentsCompleted = data.second;
                spinnerOff();
                // Scrolls to the first unread day once the rows exist.
                mListView.setSelection(mCurrentDayIndex);
            }

            @Override
            public void onLoaderReset(final Loader<Pair<ObjectList, int[]>> loader) {
                // Drops the loaded days so the adapter holds no data from the reset loader.
                mAdapter.swapArray(null);
            }
        };

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.reading_plan_list_days, container, false);
        Views.inject(this, v);

        final ReadingPlan2 plan = ReadingPlan2.findById(mPlanId);
        DailyReadingManager.getInstance().detachTemplateDatabase();
        // A next unread day of 5 gives index 4; when every day is read (null), the last day is
        // chosen, so a 30-day plan gives 29.
        final TemplateDay currentDay = (TemplateDay) plan.getNextUnreadDay();
        if(currentDay!=null)
            mCurrentDayIndex = (int)currentDay.getDayNumber()-1;
        else
            mCurrentDayIndex = plan.getTotalDays()-1;

        mListView = (ListView) v.findViewById(android.R.id.list);
        mListView.setOnItemClickListener(this);

        initAdapter();

        // On tablets a toolbar titled "Days" is added to the wrapper; on other devices the
        // inflated layout is wrapped as is.
        if (QuabeVioApplication.isTablet()) {
            final FragmentToolBar bar = AddToolbarToThisLauout((ViewGroup) v, this);
            setHomeButtonImage(getResources().getDrawable(R.drawable.reading_plans_list_icon_small));
            setTitle("Days");
            wrapper = new otFragmentViewWrapper(getActivity(), this);
            wrapper.addView(bar);
            wrapper.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        } else {
            wrapper = new otFragmentViewWrapper(getActivity(), this);
            wrapper.addView(v);
        }

        return wrapper;
    }

    /**
     * Applies the pending toggles to the template's days for this plan and logs one tracker event
     * per day changed.
     */
    private void writeDays() {
        final ReadingTemplateEntry template = (ReadingTemplateEntry) ReadingPlan2.findById(mPlanId).getTemplate();
        // The set holds day numbers, so subtracting 1 gives the template index: day 3 is
        // template.dayAt(2).
        for (Integer markedComplete : manuallyMarked){
            ((TemplateDay) template.dayAt(markedComplete - 1)).markCompleted(mPlanId);
            QuabeVioApplication.getInstance().getTracker().trackEvent("DailyReading", "Manually Completed", "Reading Day", false);
        }
        for (Integer markedIncomplete : manuallyUnmarked) {
            ((TemplateDay) template.dayAt(markedIncomplete - 1)).markIncomplete(mPlanId);
            QuabeVioApplication.getInstance().getTracker().trackEvent("DailyReading", "Manually Cleared", "Reading Day", false);
        }
        // Clearing prevents a later call from applying the same changes again, and lets bindView
        // fall back to the loaded counts.
        manuallyMarked.clear();
        manuallyUnmarked.clear();
    }

    @Override
    public void onDestroy() {
        // Pending toggles are written before the listener hears saved().
        writeDays();
        if(mListener != null)
            mListener.saved();
        DailyReadingManager.getInstance().detachTemplateDatabase();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reruns the loader on every resume so the counts reflect changes made while the fragment
        // was in the background.
        reloadList();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the register call in onResume, so events arrive only while the fragment is
        // resumed.
        EventBus.getDefault().unregister(this);
    }

    public void onEvent(final ReadingAssignmentChangedEvent event) {
        // Removes the event from the bus's sticky store so it is not delivered again on a later
        // sticky registration.
        EventBus.getDefault().removeStickyEvent(event);
        reloadList();
    }

    private void reloadList() {
        // Restarting with id 0 drops any load in progress and calls onCreateLoader again, turning
        // the spinner back on.
        getLoaderManager().restartLoader(0, null, mTemplateDaysCallbacks);
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        // Pending toggles are written first so the assignment screen sees the current completion
        // state.
        writeDays();
        final Bundle bundle = new Bundle();
        bundle.putBoolean("popup", isPopup);
        if (QuabeVioApplication.isTablet()) {
            bundle.putInt("WindowID", 2);
        }
        bundle.putLong("PlanId", mPlanId);
        // Converts the zero-based position to a one-based day number: position 0 is day 1.
        bundle.putInt("reading-day-number", position + 1);
        QuabeVioApplication.getInstance().getTracker().trackEvent("DailyReading", "Selected", "Reading Day", false);

        getContainer().push(ReadingPlanAssignment.class, bundle, this);
    }

    @Deprecated
    @Override
    public void onBackPressed() {
        getContainer().pop(this);
    }

    @Deprecated
    @Override
    public RelativeLayout getOverrideToolBar() {
        return null;
    }

    @Deprecated
    @Override
    public void reset() {

    }

    @Deprecated
    @Override
    public PopupFragmentOverlay getPopupOverlay() {
        return null;
    }

    /**
     * The adapter starts with an empty list; onLoadFinished swaps in the loaded days.
     */
    private void initAdapter() {
        mAdapter = new OTArrayAdapter<TemplateDay>(this.getActivity(), R.layout.reading_plan_list_item,
                new ItemList(TemplateDay.class)) {
            @Override
            public void bindView(final View v, final Context context, final int position) {
                final CheckBox cb = (CheckBox) UIUtils.findView(v, R.id.checkBox);

                // Grow the checkbox's touch area to the height of the row
                // Posted so the checkbox has been laid out and its hit rect is valid. For example,
                // a 96px row with a 48px checkbox gives an offset of 24, which grows the hit rect
                // by 24px on every side.
                v.post(new Runnable() {
                    @Override
                    public void run() {
                        final int offset = (v.getHeight() - cb.getHeight()) / 2;
                        final Rect hitBox = new Rect();
                        cb.getHitRect(hitBox);
                        hitBox.top -= offset;
                        hitBox.bottom += offset;
                        hitBox.left -= offset;
                        hitBox.right += offset;
                        ((View)cb.getParent()).setTouchDelegate(new TouchDelegate(hitBox, cb));
                    }
                });

                // A null item leaves the row's text and checkbox unchanged.
                final TemplateDay day = getItem(position);
                if(day != null) {
                    final ItemList assignmentsForDay = day.loadAssignments();

                    final TextView tvTitle = (TextView) UIUtils.findView(v, R.id.title);
                    final TextView tvSubtitle = (TextView) UIUtils.findView(v, R.id.sub_title);
                    final int dayNumber = (int) day.getDayNumber();
                    // Loader counts follow template order, so the list position indexes them
                    // directly.
                    final int completed = mAssignmentsCompleted[position];
                    final int total;
                    // A day with no assignments has a total of 0, so completed >= total shows it
                    // as done.
                    if(assignmentsForDay != null) {
                        total = assignmentsForDay.Length();
                    } else {
                        total = 0;
                    }
                    final TextString readingText = day.getDescription();
                    final String description;
                    if(readingText != null) {
                        description = readingText.toString();
                    } else {
                        description = null;
                    }
                    // Falls back to the formatted day number when the description is null or
                    // empty; either text is parsed as HTML.
                    tvTitle.setText(
            Html.fromHtml(description == null || description.length() == 0 ? String.format(getString(R.string.dr_day_number), dayNumber) : description));
                    final Resources res = getActivity().getResources();
                    // For example, 2 of 3 assignments done gives completed 2, total 3 and the
                    // plural form for 3.
                    tvSubtitle.setText(String.format( getString(R.string.assignments_complete), completed, total, res.getQuantityString(R.plurals.assignment, total)));
                    // A pending mark wins over a pending unmark, which wins over the loaded
                    // counts. Day 4 with 1 of 3 done but in manuallyMarked shows checked.
                    final boolean completeForView = manuallyMarked.contains(dayNumber) ? true : manuallyUnmarked.contains(dayNumber) ? false : completed >= total;
                    // Recycled rows still carry the old listener; removing it stops setChecked
                    // from being recorded as a user toggle.
                    cb.setOnCheckedChangeListener(null);
                    cb.setChecked(completeForView);
                    cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                            // Toggling back cancels the opposite pending change instead of adding
                            // to the other set, so unchecking a day that was just checked leaves
                            // both sets without it.
                            if (isChecked) {
                                if (manuallyUnmarked.contains(dayNumber))
                                    manuallyUnmarked.remove(dayNumber);
                                else
                                    manuallyMarked.add(dayNumber);
                            } else {
                                if (manuallyMarked.contains(dayNumber))
                                    manuallyMarked.remove(dayNumber);
                                else
                                    manuallyUnmarked.add(dayNumber);
                            }
                        }
                    });
                }
            }
        };
        mListView.setAdapter(mAdapter);

    }

    /**
     * Requires onCreateView to have injected the spinner.
     */
    final void spinnerOn() {
        spinner.setVisibility(View.VISIBLE);
    }

    final void spinnerOff() {
        spinner.setVisibility(View.GONE);
    }

    /**
     * Loads the template's days and, for each day, how many of the plan's completed day ids match
     * that day's id.
     */
    static class TemplateDaysLoader extends AsyncTaskLoader<Pair<ObjectList, int[]>> {

        ReadingTemplateEntry nReadingTemplate;
        ReadingPlan2 nPlan;

        public TemplateDaysLoader(final Context context, final ReadingTemplateEntry nReadingTemplate,
                final ReadingPlan2 nPlan) {
            super(context);
            this.nReadingTemplate = nReadingTemplate;
            this.nPlan = nPlan;
        }

        @Override
        protected void onStartLoading() {
            // Forces a fresh load on every start; no result is cached between starts.
            forceLoad();
        }
        @Override
        public Pair<ObjectList, int[]> loadInBackground() {
            final String originalName = Thread.currentThread().getName();
            Thread.currentThread().setName(getClass().getName() + " id=" + Thread.currentThread().getId());
            final ItemList days = nReadingTemplate.getDays();
            // Day ids in template order, so index i in the result array matches list position i.
            final long[] dayIds = new long[days.Length()];
            for (int i = 0; i < days.Length(); i++) {
                dayIds[i] = ((TemplateDay) days.get(i)).dayId;
            }
            final int[] completedPerDay = new int[days.Length()];
            final JsonArray completedAssignments = nPlan.getDayIds();

            // Holds the template day id of each completed assignment, which is compared against day ids.
            final List<Long> ids = new ArrayList<Long>(completedAssignments.size());
            for (int i = 0; i < completedAssignments.size(); i++) {
                ids.add(i, ((TimestampId) completedAssignments.get((long) i)).value);
            }
            // Sorting is required for the binary search in findMatches.
            Collections.sort(ids);

            // With sorted ids [4, 4, 7] and day ids [4, 5, 7], the counts become [2, 0, 1] and the
            // id list ends up empty.
            for (int i = 0; i < dayIds.length; i++) {
                findMatches(ids, dayIds[i], i, completedPerDay);
            }

            return new Pair<ObjectList, int[]>(days, completedPerDay);
        }

        // Counts and removes every completed assignment id matching the given day id
        private void findMatches(List<Long> completedAssignmentIds, long dayId, int dayIndex, int[] completedPerDay) {
            int index;
            // Copies the list to an array on each pass. Removing the found entry keeps the list
            // sorted, and the loop ends when no entry equals dayId.
            while((index = Arrays.binarySearch(completedAssignmentIds.toArray(), dayId)) >= 0) {
                completedPerDay[dayIndex] ++;
                completedAssignmentIds.remove(index);
            }
        }
    }

    /**
     * Assigned in onCreate.
     */
    LoaderManager.LoaderCallbacks<Pair<ObjectList, int[]>> mTemplateDaysCallbacks;

    /**
     * The fragment calls saved() from onDestroy after writing pending toggles; cancelled() is not
     * called in this fragment.
     */
    public static interface SavedListener{
        public void saved();
        public void cancelled();
    }
}
