/*
 * Shows the days of a reading plan as a checkable list, lets the user mark days complete or
 * incomplete, and opens a day's assignments on tap. onCreate resolves the plan and its template
 * and prepares the loader callbacks. onCreateView works out which day to scroll to and builds the
 * row adapter, and each onResume restarts a background loader whose result fills the list.
 * Checkbox changes are only held in two pending sets; writeDays writes them to the days on pause,
 * on destroy and before a day is opened, and a ReadingAssignmentChangedEvent reloads the list.
 */
package quabevio.melvovio.fragments.nrp;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;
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

import quabevio.melvovio.R;
import quabevio.melvovio.UXControl.BaseTextView;
import quabevio.melvovio.events.ReadingAssignmentChangedEvent;
import quabevio.melvovio.fragments.OTFragment;
import quabevio.melvovio.fragments.nrp.events.EventBusRP;
import quabevio.melvovio.fragments.nrp.util.NrpUtil;
import quabevio.melvovio.fragments.util.FragmentTargetContainers;
import quabevio.melvovio.util.UIUtils;
import quabevio.melvovio.views.util.otFragmentViewWrapper;

import butterknife.InjectView;
import butterknife.Views;

import com.flurry.android.FlurryAgent;
import com.google.common.collect.Sets;
import com.melvovio.bible.adapters.BetterArrayAdapter;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import unnamed.DailyReadingManager;
import unnamed.DateTimeValue;
import unnamed.ItemList;
import unnamed.ObjectList;
import unnamed.QueryBuilder;
import unnamed.QueryResult2;
import unnamed.ReadingPlan2;
import unnamed.ReadingPlanDay2;
import unnamed.ReadingTemplateEntry;
import unnamed.TemplateDay;
import unnamed.TextString;
import unnamed.TimestampId;
import unnamed.WhereClauseBuilder;

public class ReadingPlanDaysFragment extends OTFragment implements AdapterView.OnItemClickListener {
    private ListView mListView;
    private BetterArrayAdapter adapter;
    /**
     * Static so the static TemplateDaysLoader can read it; each onCreate overwrites it for every
     * instance.
     */
    private static ReadingPlan2 mPlan;
    private List<TemplateDay> mList;
    private long mPlanId;
    /**
     * Zero-based list position to scroll to; it stays -1 until onCreateView derives it from a day
     * number.
     */
    private int mCurrentDayIndex = -1;
    private static final String TAG = ReadingPlanDaysFragment.class.getSimpleName();


    /**
     * Pending edits keyed by 1-based day number and not yet written to storage. The checkbox
     * listener keeps a day in at most one of the two sets, and writeDays empties both.
     */
    private Set<Integer> manuallyMarked;
    private Set<Integer> manuallyUnmarked;

    /**
     * Callback for a host; in this class only saved() is called, from onDestroy after pending
     * edits are written.
     */
    public interface SavedListener{
        void saved();
        void cancelled();
    }

    public void setListener(SavedListener listener) {
        mListener = listener;
    }

    private SavedListener mListener;

    private ReadingTemplateEntry mReadingTemplate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here on the default bus and, while resumed, also on EventBusRP; both deliver
        // ReadingAssignmentChangedEvent to onEvent.
        EventBus.getDefault().register(this);

        // Backed by ConcurrentHashMap, so the sets can be changed while writeDays iterates them
        // without a ConcurrentModificationException.
        manuallyMarked = Sets.newSetFromMap(new ConcurrentHashMap<Integer, Boolean>());
        manuallyUnmarked = Sets.newSetFromMap(new ConcurrentHashMap<Integer, Boolean>());

        Bundle b = this.getArguments();
        // getArguments() must be non-null here; a missing PLAN_ID key yields 0.
        mPlanId = b.getLong("PLAN_ID");

        // Static like mPlan; when set, the loader lists the plan's own days instead of the
        // template's, and onEvent does not re-scroll.
        mWorkAround = b.getBoolean(NrpUtil.WACKY_WORK_AROUND, false);
        mPlan = ReadingPlan2.findById(mPlanId);
        mReadingTemplate = (ReadingTemplateEntry) mPlan.getTemplate();

        TextString networkReadingTemplateKey = mReadingTemplate.getDatabase().getTemplateName();
        // The template database is attached by name here and detached again in onCreateView and
        // onDestroy.
        DailyReadingManager.getInstance().attachTemplateDatabase(networkReadingTemplateKey);

        mTemplateDaysCallbacks = new LoaderManager.LoaderCallbacks<ObjectList>() {
            @Override
            public Loader<ObjectList> onCreateLoader(int i, Bundle bundle) {
                return new TemplateDaysLoader(getActivity(), mReadingTemplate);
            }
            @Override
            public void onLoadFinished(Loader<ObjectList> loader, ObjectList bks) {

                // Copies the loaded ObjectList into a typed list, which onItemClick indexes by the
                // clicked position.
                mList = new ArrayList<TemplateDay>(bks.Length());
                for (int i = 0; i < bks.Length(); i++) {
                    mList.add((TemplateDay) bks.get(i));
                }

                adapter.swapArray(mList);

                // Scrolls to the day chosen in onCreateView after every load, not only the first.
                mListView.setSelection(mCurrentDayIndex);

                // The spinner is set by Views.inject in onCreateView, which runs before any load
                // finishes.
                spinner.setVisibility(View.GONE);
            }

            @Override
            public void onLoaderReset(Loader<ObjectList> loader) { adapter.swapArray(null) ; }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.reading_plan_list_days, container, false);

        Views.inject(this, mRootView);

        ReadingPlan2 plan = ReadingPlan2.findById(mPlanId);
        DailyReadingManager.getInstance().detachTemplateDatabase();

        // The fetch is filtered on this plan's object id and sorted on date_completed in descending order,
        // so element 0 is the row with the highest value.
        QueryBuilder request = new QueryBuilder(ReadingPlanDay2.TableName());
        WhereClauseBuilder predicate = new WhereClauseBuilder();
        predicate.whereEquals(plan.GetObjectId(), "reading_plan_id");
        request.whereClause = predicate;
        // The format yields "date_completed DESC".
        request.setOrderBy(String.format("%1$s DESC", new Object[]{"date_completed"}));
        request.limit = 1;

        QueryResult2 reading = DailyReadingManager.getInstance().PerformFetchRequest(request);
        ReadingPlanDay2 assignedReading = null;
        ReadingTemplateEntry templ = (ReadingTemplateEntry) plan.getTemplate();

        if (reading != null && reading.items.size() > 0 && templ != null) {
            // The first row's TimestampId value is the key passed to ReadingPlanDay2.find.
            assignedReading = ReadingPlanDay2.find(((TimestampId) reading.get(0L)).value, null);
        }
        // Day fallback order: the assigned reading's day, then the plan's default day, then
        // the plan's total days.
        int dayNo = 1;
        if(assignedReading != null){
            dayNo = (int)(assignedReading.getTemplateDay().getDayNumber());
        }else {
            TemplateDay defaultDay = (TemplateDay) plan.getNextUnreadDay();
            if(defaultDay == null){
                dayNo = plan.getTotalDays();
            }else {
                dayNo = (int) defaultDay.getDayNumber();
            }
        }
        // Day numbers are 1-based and list positions 0-based; for example, day 5 gives position 4.
        mCurrentDayIndex = dayNo - 1;
        mListView = (ListView) mRootView.findViewById(android.R.id.list);
        mListView.setOnItemClickListener(this);
        // Rows are rebound as they scroll, so each bind replaces the checkbox listener and the
        // captured dayNumber always matches the row's current day.
        adapter = new BetterArrayAdapter<TemplateDay>(getContext(), R.layout.reading_plan_list_item) {
            @Override
            public void bindView(final View v, Context context, int position) {

                final CheckBox checkBox = (CheckBox) UIUtils.findView(v, R.id.checkBox);
                // widen the checkbox touch area to the full row height
                // The work is posted so that it runs after layout, when the row and checkbox
                // heights are known. Example: a 96px row with a 48px
                // checkbox gives a 24px margin on all four sides.
                v.post(new Runnable() {
                    @Override
                    public void run() {
                        final int viewHeight = v.getHeight();
                        int vmargin = (viewHeight - checkBox.getHeight()) / 2;
                        Rect r = new Rect();
                        CheckBox checkBoxLocal = checkBox;

                        checkBoxLocal.getHitRect(r);
                        r.top -= vmargin;
                        r.bottom += vmargin;
                        r.left -= vmargin;
                        r.right += vmargin;
                        View p = (View) checkBoxLocal.getParent();
                        // The delegate goes on the checkbox's parent because getHitRect gives the
                        // rectangle in that parent's coordinates.
                        p.setTouchDelegate(new TouchDelegate(r, checkBox));
                    }
                });

                TemplateDay day = getItem(position);

                // Nothing below runs for a null item, so the row keeps its previous texts and
                // checkbox state.
                if (day == null) {
                	return;
                }

                ItemList assignments = day.loadAssignments();
                final TextView title = (TextView) UIUtils.findView(v, R.id.title);
                TextView subTitle = (TextView) UIUtils.findView(v, R.id.sub_title);
                final int dayNumber = (int) day.getDayNumber();
                // A day with no assignment list counts as zero assignments.
                int assignmentCount = assignments != null ? assignments.Length() : 0;

                TextString labelText = day.getDescription();
                String text = labelText != null ? labelText.toString() : null;

                // A missing or empty description falls back to the formatted day-number string;
                // either text is parsed as HTML.
                title.setText(Html.fromHtml(text == null || text.length() == 0 ? String.format(getString(R.string.dr_day_number), dayNumber) : text));
                subTitle.setText(TextString.formatToText(getString(R.string.rp_XldX_assignments), new Object[]{assignmentCount}));

                // A pending manual change overrides the stored state for both the checkbox and the
                // strike-through.
                boolean isChecked = manuallyMarked.contains(dayNumber)
                        || (day.isCompleted(mPlanId) && !manuallyUnmarked.contains(dayNumber));

                if(isChecked) {
                    strikeThrough(title, true);
                } else {
                    strikeThrough(title, false);
                }

                // detach the listener so restoring the state isn't recorded as a user change
                checkBox.setOnCheckedChangeListener(null);
                checkBox.setChecked(isChecked);

                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                        // Checking first cancels a pending uncheck of the same day and queues a
                        // mark only if no uncheck is pending. Example: a stored-complete day 4
                        // that is unchecked puts 4 in manuallyUnmarked; checking it again removes
                        // it, leaving both sets empty, so writeDays writes nothing for day 4.
                        if(b) {
                            if(!manuallyUnmarked.contains(dayNumber)){
                                manuallyMarked.add(dayNumber);
                            }else{
                                manuallyUnmarked.remove(dayNumber);
                            }
                        } else {
                            // Unchecking mirrors this: it cancels a pending mark, or else queues
                            // an unmark.
                            if(!manuallyMarked.contains(dayNumber)) {
                                manuallyUnmarked.add(dayNumber);
                            }else{
                                manuallyMarked.remove(dayNumber);
                            }
                        }

                        strikeThrough(title, b);
                        if(b){
                            // Only the analytics event is logged here; storage is updated later by
                            // writeDays.
                            FlurryAgent.logEvent("Daily Reading - Manually Completed Reading Day");
                        }else{
                            FlurryAgent.logEvent("Daily Reading - Manually Cleared Reading Day");
                        }
                    }
                });
            }
        };
        mListView.setAdapter(adapter);
        // Toolbar
        mToolbarID = mToolbarID == 0 ? R.layout.nux_toolbar_generic1 : mToolbarID;
        // Inflated with a null parent, so the toolbar view is not attached to any container here.
        mToolbarView = inflater.inflate(mToolbarID, null);
        mToolbarBack = mToolbarView.findViewById(R.id.back);
        mToolbarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ((BaseTextView)mToolbarView.findViewById(R.id.note_title)).setText(mTitle);
        mToolbarOptions = mToolbarView.findViewById(R.id.menu_icon);
        // The options menu icon is hidden on this screen.
        mToolbarOptions.setVisibility(View.GONE);
        // Both branches wrap the root view the same way; on tablets the wrapper also gets
        // match-parent layout params.
        if (UIUtils.isTablet()) {
            wrapper = new otFragmentViewWrapper(getActivity(), this);
            wrapper.addView(mRootView);
            wrapper.setLayoutParams(new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return wrapper;
        }

        wrapper = new otFragmentViewWrapper(getActivity(), this);
        wrapper.addView(mRootView);
        return wrapper;
    }

    /**
     * Applies the pending sets to the plan's template days, then clears them so a repeated call
     * writes nothing again. Each pending day number must map to a day that dayAt can return for
     * dayNo - 1.
     */
    private void writeDays(){
        // reminder: day-ids are 1-based, not array-based, so appropriately accommodate
        ReadingTemplateEntry t = (ReadingTemplateEntry) ReadingPlan2.findById(mPlanId).getTemplate();

        for(Integer dayNo : manuallyMarked){
            // Example: day 3 maps to dayAt(2).
            TemplateDay day = (TemplateDay) t.dayAt(dayNo - 1 );     // see note above
            day.markCompleted(mPlanId);
        }

        for(Integer dayNo : manuallyUnmarked){
            TemplateDay day = (TemplateDay) t.dayAt(dayNo - 1 );
            day.markIncomplete(mPlanId);
        }

        manuallyMarked.clear();
        manuallyUnmarked.clear();
    }

    private void strikeThrough(TextView title, boolean on) {
        // Sets or clears only the strike-through bit and leaves the other paint flags as they
        // were.
        int paintflags = on ? title.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG : title.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG;
        title.setPaintFlags(paintflags);
    }

    @Override
    public void onDestroy() {
        // Pending edits are written before the listener is told they were saved.
        writeDays();

        if(mListener != null){
            mListener.saved();
        }

        DailyReadingManager.getInstance().detachTemplateDatabase();
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered only while resumed, so events posted on EventBusRP while paused do not reach
        // onEvent through it.
        EventBusRP.getDefault().register(this);
        // Each resume reloads the days, which picks up changes made on the assignment screen.
        reloadList();
    }

    @Override
    public void onPause(){
        // Written on every pause, so edits persist when the screen is left without the fragment
        // being destroyed.
        writeDays();
        super.onPause();
        EventBusRP.getDefault().unregister(this);
    }

    public void onEvent(ReadingAssignmentChangedEvent event) {
        // Removes the event from the default bus's sticky store so it is not delivered again on a
        // later registration.
        EventBus.getDefault().removeStickyEvent(event);
        reloadList();

        if(!mWorkAround) {
            mListView.setSelection(mCurrentDayIndex);
        }
    }

    /**
     * Created in onCreate, so reloadList must not run before onCreate.
     */
    LoaderManager.LoaderCallbacks<ObjectList> mTemplateDaysCallbacks;

    private static boolean mWorkAround;
    private void reloadList() {
        // restartLoader with id 0 drops any running load and starts a new one; its result arrives
        // in onLoadFinished.
        getLoaderManager().restartLoader(0, null, mTemplateDaysCallbacks);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

        // make sure assignments are persisted before opening the day
        writeDays();

        // Position i indexes mList, which holds the same days the adapter shows.
        TemplateDay day = mList.get(i);
        Bundle bundle = new Bundle();
        bundle.putInt(FragmentTargetContainers.TargetKey, getTargetContainer());
        // On tablets the day opens in the split-window container instead of this fragment's own
        // target container.
        if (UIUtils.isTablet()) {
            bundle.putInt("WindowID", 2);
            bundle.putInt(FragmentTargetContainers.TargetKey, R.id.split_window_fragment_container);
        }

        bundle.putLong("PlanId", mPlanId);
        bundle.putInt("reading-day-number", (int)day.getDayNumber());
        // Example: day 7 with no description gets the title "Day 7".
        String dayTitle = "Day " + day.getDayNumber();
        TextString description = day.getDescription();
        String title = description != null ? description.toString() : null;
        if(title != null && title.length() > 0){
            dayTitle = title;
        }
		bundle.putString("Title", dayTitle);
        FlurryAgent.logEvent("Daily Reading - Selected Reading Day");
        getContainer().push(ReadingPlanAssignment.class, bundle, this);
    }

    @Override
    public void onBackPressed() {
        getContainer().pop(this);
    }

    @Override
    public RelativeLayout getOverrideToolBar() {
        return null;
    }

    @Override
    public void reset() {}

    @InjectView(R.id.progressSpinner)
    ProgressBar spinner = null;


    /**
     * Loads the day list off the main thread for the fragment's loader callbacks.
     */
    static class TemplateDaysLoader extends AsyncTaskLoader<ObjectList> {
        ReadingTemplateEntry mReadingTemplate;

        public TemplateDaysLoader(Context context, ReadingTemplateEntry readingTemplate) {
            super(context);
            mReadingTemplate = readingTemplate;
        }

        @Override
        protected void onStartLoading() {
            // Keeps no cached result, so every start of the loader queries again.
            forceLoad();
        }

        @Override
        public ObjectList loadInBackground() {
            // Reads the static fields set by the most recent onCreate; this method runs on a
            // background thread.
            if(mWorkAround){
                return mPlan.getPlanDays();

            }

            return mReadingTemplate.getDays();
        }

    }
}
