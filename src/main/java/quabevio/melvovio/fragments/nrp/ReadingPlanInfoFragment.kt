/*
 * Shows the details of one reading plan and the template it was built from, and lets the user
 * rename the plan, set or clear a completion goal, open the preferred-translation flow and delete
 * the plan. onCreate reads the two IDs from the arguments, and the first layout pass calls reload.
 * reload loads the blurred background and runs loadData on an IO coroutine, which fills a
 * ReadingPlanInfo of display strings that is then applied to the views on the main thread. mPlan
 * is set by loadData and read by the UI handlers afterwards. Title edits are saved after a
 * one-second pause in typing, and changes are announced as EventBusRP events.
 */
package quabevio.melvovio.fragments.nrp

import android.app.DatePickerDialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.text.format.DateFormat
import android.text.format.DateUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.DatePicker
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.WorkerThread
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import quabevio.melvovio.QuabeVioApplication
import quabevio.melvovio.R
import quabevio.melvovio.UXControl.events.UXEventBus
import quabevio.melvovio.activities.OTFragmentActivity
import quabevio.melvovio.activities.OTFragmentPopup
import quabevio.melvovio.audio.readingplans.AudioHeaderCacheManager
import quabevio.melvovio.consent.flurry.AnalyticsDelegate
import quabevio.melvovio.fragments.nrp.events.EventBusRP
import quabevio.melvovio.fragments.nrp.events.GoalSet
import quabevio.melvovio.fragments.nrp.events.RPTitleChanged
import quabevio.melvovio.fragments.nrp.util.ReadingPlanBlurCache
import quabevio.melvovio.util.UIUtils
import core.otBook.library.otLibrary
import core.otFoundation.analytics.AnalyticsParam
import core.otFoundation.application.otApplication
import core.otFoundation.application.otNotificationCenter
import java.lang.ref.WeakReference
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import org.greenrobot.eventbus.Subscribe
import unnamed.DailyReadingManager
import unnamed.DailyReadingTemplates
import unnamed.LocalizerHolder
import unnamed.ReadingPlan2
import unnamed.ReadingTemplate
import unnamed.ServiceUrls
import unnamed.BuilderUtils
import unnamed.TextString
import unnamed.concatStrings

class ReadingPlanInfoFragment : Fragment(), DatePickerDialog.OnDateSetListener {

    /**
     * Filled from the arguments in onCreate. The template ID drives the image URL, the details
     * fetch and the template lookup, and the plan ID drives the ReadingPlan2 lookup in loadData.
     */
    private var mTemplateID: Long = 0
    private var mPlanID: Long = 0
    /**
     * Assigned by loadData on an IO thread and read afterwards by the UI handlers. It is null
     * until then, which updateGoalText, updateGoalVisibility and updatePreferredTranslationName
     * check for.
     */
    var mPlan: ReadingPlan2? = null

    /**
     * Shown in onCreateView and hidden only at the end of reload's main-thread update.
     * mTransparentSpinner covers the screen while removePlan deletes the plan.
     */
    internal lateinit var mSpinner: View
    internal lateinit var mTransparentSpinner: View

    private lateinit var mBackgroundImage: ImageView

    private lateinit var mRPToolbarBack: View
    private lateinit var mToolbarRemovePlan: View

    lateinit var mTitleEdit: EditText
    lateinit var mTitleView: TextView
    private lateinit var mTitleContainer: View

    lateinit var mNumberOfDays: TextView
    lateinit var mPublishedBy: TextView
    lateinit var mCompiledBy: TextView
    lateinit var mDescription: TextView
    lateinit var mStarted: TextView
    lateinit var mEnd: TextView
    lateinit var mLastRead: TextView

    /**
     * Set by reload and passed on in the bundle to the screens that showPreferredTranslations
     * opens.
     */
    private var mImageUrl: String? = null

    lateinit var mPreferredTranslation: View
    private lateinit var mPreferredTranslationLabel: TextView
    private lateinit var mNameOfTranslation: TextView

    private lateinit var mSetGoal: View
    private lateinit var mCompletionText: TextView

    /**
     * True once the title text changes during an edit. It is reset when editing begins and after
     * reload sets the text, and its value goes into the end_edit_title analytics event.
     */
    private var mtitleChanged = false

    /**
     * Marker event posted on EventBusRP after a successful delete, once this screen has popped
     * itself.
     */
    class ReadingPlanRemoved

    /**
     * Plain holder of ready-to-show strings. loadData builds it off the main thread so that reload
     * only has to copy it into the views.
     */
    class ReadingPlanInfo {
        var title: String? = null
        var numberOfDays: String? = null
        var publishedBy: String? = null
        var compiledBy: String? = null
        var description: String? = null
        var started: String? = null
        var endDate: String? = null
        var lastReadDate: String? = null
    }

    /**
     * Undoes the title-container click handler in onCreateView: the read-only title comes back and
     * the editor hides.
     */
    private fun blurEditTitleView() {
        mTitleContainer.visibility = View.VISIBLE
        mTitleEdit.visibility = View.GONE
    }

    /**
     * Assumes one day of reading per remaining day, starting from now. For example, totalDays 30
     * and completedCount 10 give an end 20 days after the current time.
     */
    private val projectedEndDate: String
        get() {
            val endTime = (mPlan!!.totalDays - mPlan!!.completedCount) * DateUtils.DAY_IN_MILLIS + System.currentTimeMillis()
            return getEndDate(endTime)
        }

    private fun getEndDate(endTime: Long): String {
        // These helpers run on the IO thread inside loadData, so the fragment may already be gone.
        // In that case they return an empty string instead of touching resources.
        if (isDetached || context == null) return ""
        val endDate = Date(endTime)
        val date = DateFormat.getDateFormat(context).format(endDate)
        return BuilderUtils.concat3(getString(R.string.rp_projected_end_date), ": ", date)
    }

    private fun getLastReadDate(plan: ReadingPlan2): String {
        if (isDetached || context == null) return ""

        val timestamp = plan.getInt64AtColumnNamed("date_last_read")
        // A zero or negative stored timestamp means the plan was never read, and the localized
        // "never" string is shown instead of a date.
        val textDate = if (timestamp <= 0)
            TextString(LocalizerHolder.localizer.getStringResource("never"))
        else
            otApplication.Instance().GetLocalizedDateStringFromUTCTimestamp(plan.getInt64AtColumnNamed("date_last_read"), true)

        val lastRead = textDate.value
        return BuilderUtils.concat3(getString(R.string.last_read_colon), " ", lastRead)
    }

    private fun getNumberOfDays(plan: ReadingTemplate): String {
        if (isDetached || context == null) return ""

        // The grouping pattern inserts separators every three digits, so 1234 days becomes "1,234"
        // where the locale groups with commas.
        return TextString.formatToText(getString(R.string.number_days), DecimalFormat("#,###,###").format(plan.dayCount.toLong())).value
    }

    private fun getStartedDate(plan: ReadingPlan2): String {
        if (isDetached || context == null) return ""

        val date = otApplication.Instance().GetLocalizedDateStringFromUTCTimestamp(plan.getInt64AtColumnNamed("date_started"), true).value
        return BuilderUtils.concat3(getString(R.string.rp_date_started), ": ", date)
    }

    private fun goalRemoved() {
        EventBusRP.getDefault().post(GoalSet())
    }

    @WorkerThread
    private suspend fun loadData(): ReadingPlanInfo? {
        val manager = DailyReadingManager.getInstance()
        val plan = manager.findTemplateById(mTemplateID)
        mPlan = ReadingPlan2.findById(mPlanID)

        if (plan == null || mPlan == null) return null

        // Offline, an empty details object is used, so the publisher lookup finds nothing and
        // falls back below.
        val readingPlanDetails = if (!QuabeVioApplication.getInstance().networkConnected()) {
            DailyReadingTemplates(null)
        } else {
            // Turns the callback-based fetch into a suspension. The coroutine resumes with
            // whatever templates object the callback delivers.
            suspendCancellableCoroutine<DailyReadingTemplates> { continuation ->
                DailyReadingTemplates.fetchTemplateDetails(0, mTemplateID) { templates ->
                    continuation.resume(templates as DailyReadingTemplates)
                }
            }
        }

        val item = ReadingPlanInfo()
        item.title = mPlan!!.getStringAtColumnNamed("name").value
        item.numberOfDays = getNumberOfDays(plan as ReadingTemplate)
        // Fallback chain: the fetched publisher, then the localized "unknown" string, then a
        // literal when the fragment has no context any more.
        item.publishedBy = readingPlanDetails.getStringValue("publisher") ?: context?.getString(R.string.unknown) ?: "Unknown"
        item.compiledBy = if (plan.author != null) plan.author.value else ""
        item.description = if (plan.description != null) plan.description.value else ""
        item.started = getStartedDate(mPlan!!)
        item.lastReadDate = getLastReadDate(mPlan!!)

        // Goal type 2 is what this class treats as an active goal, so the end is the goal's date.
        // Any other type shows the projection from the remaining days.
        if (mPlan!!.getGoalType() == 2) {
            item.endDate = getEndDate(goalEndDate(mPlan!!).timeInMillis)
        } else {
            item.endDate = projectedEndDate
        }

        return item
    }

    /**
     * Loads the background image, then the plan data off the main thread, then fills the views. It
     * is called after the first layout and again whenever a preferred translation is saved.
     */
    private fun reload() {

        val context = context

        mImageUrl = ServiceUrls.getPlanImageUrl(0, mTemplateID)
        if (context != null) {
            ReadingPlanBlurCache.getBlurredImageAsync(context, mImageUrl!!) { bitmap -> setBackgroundBitmap(this, bitmap) }
        }

        // The coroutine keeps only a weak reference and gives up before loading if the context has
        // already been collected.
        val weakContext = WeakReference(context)

        GlobalScope.launch(Dispatchers.IO) {

            if (weakContext.get() == null) {
                return@launch
            }

            val item = loadData()

            GlobalScope.launch(Dispatchers.Main) {
                // With the text watcher attached after onStart, setText fires onTextChanged, which
                // schedules a save and sets the flag. The next two lines cancel that save and
                // clear the flag, so reloading does not write the title back.
                mTitleEdit.setText(item?.title)
                mHandler.removeCallbacks(mSaveTitle)
                mtitleChanged = false
                mTitleView.text = item?.title

                mNumberOfDays.text = item?.numberOfDays
                mPublishedBy.text = item?.publishedBy
                mCompiledBy.text = item?.compiledBy
                mDescription.text = item?.description
                mStarted.text = item?.started
                mEnd.text = item?.endDate
                mLastRead.text = item?.lastReadDate

                updateGoalText()
                updateGoalVisibility()
                updatePreferredTranslationName()

                // The preferred-translation row stays hidden for templates without location
                // assignments.
                if (mPlan != null) {

                    val template = mPlan!!.getTemplate()

                    if (template != null && !(template as ReadingTemplate).hasLocationAssignments()) {
                        mPreferredTranslation.visibility = View.GONE
                    }
                }

                mSpinner.visibility = View.GONE
            }
        }
    }

    /**
     * Deletes the plan on an IO coroutine and then updates the UI on the main thread.
     */
    private fun removePlan() {

        mTransparentSpinner.visibility = View.VISIBLE

        GlobalScope.launch(Dispatchers.IO) {
            val manager = DailyReadingManager.getInstance()
            val plan = mPlan

            val defaultPlanMetaData = manager.findMetaDataById(101L)

            // Metadata record 101 holds the default plan's object ID. If it names this plan, its
            // value is zeroed before the delete. With no record, 0 is compared instead.
            if ((defaultPlanMetaData?.getInt64AtColumnNamed("meta_data_value") ?: 0L) == plan!!.GetObjectId()) {

                // The removed plan is the default plan, so clear the default
                var metaData = manager.findMetaDataById(101L)
                if (metaData == null) {
                    metaData = manager.findOrCreateMetaData(101L, "default_plan")
                }
                metaData.putInt64AtColumnNamed("meta_data_value", 0L)
                metaData.Save()
            }

            // The deleted-plan notification goes out only when the manager reports success.
            // Otherwise the spinner just hides and the screen stays.
            val success = manager.handleRecordDeleted(plan)

            if (success) {
                otNotificationCenter.Instance().PostNotification(manager, "NotifDeletedReadingPlan")
            }

            launch(Dispatchers.Main) {
                mTransparentSpinner.visibility = View.GONE
                // The remaining UI work runs only if the fragment is still attached, because the
                // delete may finish after the user has left the screen.
                if (success && context != null && !isDetached) {
                    val text = "Reading plan removed"
                    Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
                    findNavController().popBackStack()
                    EventBusRP.getDefault().post(ReadingPlanRemoved())
                }
            }
        }
    }

    private fun showGoalFragment() {

        val context = context ?: return

        // Type 2 counts as having a goal here and in updateGoalText and loadData.
        val hasGoal = mPlan?.getGoalType() == 2
        AnalyticsDelegate.logEvent("daily_reading_plan_info", "tap_completion_goal", AnalyticsParam("has_goal", hasGoal))

        val calendar = Calendar.getInstance()

        val plan = mPlan!!

        // Sets the date the picker opens on. An existing goal opens on its end date, type 1 opens
        // on today plus the remaining count, and other types open on today plus the stored
        // reading_goal days.
        if (plan.getGoalType() == 2) {
            calendar.timeInMillis = goalEndDate(plan).timeInMillis
        } else if (plan.getGoalType() == 1) {
            calendar.add(Calendar.DAY_OF_YEAR, plan.remainingCount)
        } else {
            calendar.add(Calendar.DAY_OF_YEAR, plan.getInt64AtColumnNamed("reading_goal").toInt())
        }

        val year = calendar.get(Calendar.YEAR)
        val month = calendar.get(Calendar.MONTH)
        val day = calendar.get(Calendar.DAY_OF_MONTH)

        val datePickerDialog = DatePickerDialog(context, this, year, month, day)
        val datePicker = datePickerDialog.datePicker
        // The earliest selectable moment is two seconds before the current time.
        datePicker.minDate = System.currentTimeMillis() - 2000

        // The neutral button clears the goal by switching the plan to goal type 1. It then saves,
        // shows the projected end again and posts GoalSet through goalRemoved.
        datePickerDialog.setButton(DialogInterface.BUTTON_NEUTRAL, context.getString(R.string.remove)) { dialog, _ ->
            val plan = mPlan!!
            plan.putInt64AtColumnNamed("reading_goal_type", 1L)
            plan.Save()

            mEnd.text = projectedEndDate
            updateGoalText()
            goalRemoved()
            dialog.dismiss()
        }

        datePickerDialog.show()
    }

    private fun showPreferredTranslations() {

        if (isDetached || context == null) {
            return
        }

        var title: String? = getString(R.string.unknown)
        var isCalendarLocked = false
        var hasLocationAssignments = false
        var hasPreferredProduct = false

        if (mPlan != null) {
            isCalendarLocked = mPlan!!.isLockedToCalendar()
            title = mPlan!!.getStringAtColumnNamed("name").value

            val template = mPlan!!.getTemplate()

            hasLocationAssignments = (template as ReadingTemplate?)?.hasLocationAssignments() ?: false
            // A preferred_product_id of -1 is taken to mean that no preferred translation is set.
            hasPreferredProduct = mPlan!!.getInt64AtColumnNamed("preferred_product_id") != -1L
        }

        AnalyticsDelegate.logEvent("daily_reading_plan_info", "tap_preffered_translation", AnalyticsParam("has_preferred_translation", hasPreferredProduct))

        val bundle = Bundle()
        bundle.putLong("TEMPLATE_ID", mTemplateID)
        bundle.putString("IMAGE_URL", mImageUrl)
        bundle.putLong("PLAN_ID", mPlanID)
        bundle.putBoolean("IS_CALENDAR_LOCKED", isCalendarLocked)
        bundle.putString("TITLE_ID", title)
        bundle.putBoolean("PREFERRED_TRANSLATIONS_IS_EDITING", true)

        // Chooses the destination. Templates with location assignments go to preferred
        // translations. The others go to reminders if the plan is locked to the calendar, and to
        // the goal screen if not.
        if (!hasLocationAssignments) {
            if (isCalendarLocked) {
                findNavController().navigate(R.id.info_to_reminders, bundle)
            } else {
                findNavController().navigate(R.id.info_to_set_goal, bundle)
            }
        } else {
            findNavController().navigate(R.id.info_to_preferred_translations, bundle)
        }
    }

    private fun showRemovalDialog() {
        val context = context ?: return

        // Built with a custom layout. Remove goes through onRemovalConfirmClicked, and Cancel only
        // dismisses and logs a non-confirmed delete.
        val dialog = AlertDialog.Builder(context).create()

        val view = layoutInflater.inflate(R.layout.dialog_remove_plan, null)
        view.findViewById<View>(R.id.remove).setOnClickListener { onRemovalConfirmClicked(dialog, this, it) }

        view.findViewById<View>(R.id.cancel).setOnClickListener { dialog.dismiss()
            AnalyticsDelegate.logEvent("daily_reading_plan_info", "delete_plan", AnalyticsParam("confirmed", false))
        }

        dialog.setView(view)
        dialog.show()
    }

    /**
     * Shows the goal end as "MMM d, yyyy" in the default locale, or the "none" string when there
     * is no type-2 goal or the plan is not loaded yet.
     */
    internal fun updateGoalText() {
        if (mPlan != null && mPlan!!.getGoalType() == 2) {
            val end = goalEndDate(mPlan!!).time
            val df = SimpleDateFormat("MMM d, yyyy")
            val displayEnd = df.format(end)
            mCompletionText.text = displayEnd
        } else {
            mCompletionText.setText(R.string.setting_none)
        }
    }

    /**
     * The goal's end: reading_goal days after goal_start_date, which is stored in seconds and so
     * scaled to milliseconds before Calendar uses it.
     */
    private fun goalEndDate(plan: ReadingPlan2): Calendar {
        val date = Calendar.getInstance()
        date.timeInMillis = plan.getInt64AtColumnNamed("goal_start_date") * 1000
        // For example, a reading_goal of 30 puts the end 30 calendar days after the start instant.
        date.add(Calendar.DAY_OF_YEAR, plan.getInt64AtColumnNamed("reading_goal").toInt())
        return date
    }

    internal fun updateGoalVisibility() {
        // The row is hidden while mPlan is not loaded. A plan locked to the calendar cannot have a
        // completion goal, so the row is hidden.
        mSetGoal.visibility = if (mPlan?.isLockedToCalendar() != false) View.GONE else View.VISIBLE
    }

    /**
     * Falls back to the "recently opened bible" label when the library has no document for the
     * stored product ID.
     */
    internal fun updatePreferredTranslationName() {
        if (mPlan == null || context == null) {
            return
        }

        var bibleName = getString(R.string.recently_opened_bible)

        val productID = mPlan!!.getInt64AtColumnNamed("preferred_product_id")
        val doc = otLibrary.getInstance().getDocument(productID)

        if (doc != null) {
            bibleName = doc.getAbbreviatedTitle()
        }

        mNameOfTranslation.text = bibleName
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The -1 default applies only when there are no arguments at all. A missing key yields
        // getLong's default of 0.
        mTemplateID = arguments?.getLong("TEMPLATE_ID") ?: -1
        mPlanID = arguments?.getLong("PLAN_ID") ?: -1

        // Registered for the whole fragment lifetime so onEvent can call reload. It is
        // unregistered in onDestroy.
        UXEventBus.getDefault().register(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.nux_reading_plan_info, container, false)

        mSpinner = view.findViewById(R.id.spinner)
        mTransparentSpinner = view.findViewById(R.id.spinner_transparent)
        mBackgroundImage = view.findViewById(R.id.background_image)

        mRPToolbarBack = view.findViewById(R.id.toolbar_back)
        mToolbarRemovePlan = view.findViewById(R.id.toolbar_remove_plan)

        mTitleEdit = view.findViewById(R.id.title_edit_text)
        mTitleView = view.findViewById(R.id.title_text_view)
        mTitleContainer = view.findViewById(R.id.title_container)

        mNumberOfDays = view.findViewById(R.id.number_of_days)
        mPublishedBy = view.findViewById(R.id.published_by)
        mCompiledBy = view.findViewById(R.id.compiled_by)
        mDescription = view.findViewById(R.id.description)
        mStarted = view.findViewById(R.id.started)
        mEnd = view.findViewById(R.id.end)
        mLastRead = view.findViewById(R.id.last_read)

        mPreferredTranslation = view.findViewById(R.id.preferred_translation)
        mPreferredTranslationLabel = view.findViewById(R.id.preferred_translation_label)
        mNameOfTranslation = view.findViewById(R.id.name_of_translation)

        mSetGoal = view.findViewById(R.id.completion_goal)
        mCompletionText = view.findViewById(R.id.completion_goal_text)

        // Stays visible until reload finishes filling the views.
        mSpinner.visibility = View.VISIBLE

        mRPToolbarBack.setOnClickListener { findNavController().popBackStack() }
        val activity = activity

        // The chrome is adjusted to suit the host activity, and the popup host also gets a dark
        // theme and no container padding.
        if (activity is OTFragmentActivity) {
            activity.hideToolbarShadow()
            activity.hideToolbar()
        } else if (activity is OTFragmentPopup) {
            activity.hideToolbarShadow()
            activity.hideToolbar()
            activity.forceDarkTheme()
            activity.removeContainerPadding()
        }

        // Loading waits for the first layout. The listener removes itself first, so later layout
        // passes do not reload again.
        view.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                view.removeOnLayoutChangeListener(this)
                reload()
            }
        })

        mTitleEdit.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(view: TextView, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    blurEditTitleView()
                    AnalyticsDelegate.logEvent("daily_reading_plan_info", "end_edit_title", AnalyticsParam("changed", mtitleChanged))
                }
                // Returning false leaves the action unconsumed, so the keyboard's default handling
                // for it still runs.
                return false
            }
        })

        mTitleEdit.visibility = View.GONE
        // Tapping the title swaps in the editor, focuses it, asks for the soft keyboard and starts
        // a fresh edit session.
        mTitleContainer.setOnClickListener {
            mTitleContainer.visibility = View.GONE
            mTitleEdit.visibility = View.VISIBLE
            mTitleEdit.requestFocus()
            (mTitleEdit.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)?.showSoftInput(mTitleEdit, InputMethodManager.SHOW_IMPLICIT)

            AnalyticsDelegate.logEvent("daily_reading_plan_info", "begin_edit_title")
            mtitleChanged = false
        }

        view.setOnClickListener { handleClick(it) }

        mToolbarRemovePlan.setOnClickListener { showRemovalDialog() }
        mPreferredTranslation.setOnClickListener { showPreferredTranslations() }
        mSetGoal.setOnClickListener { showGoalFragment() }

        val tp = concatStrings(getString(R.string.votd_preferred_translation), ":")
        mPreferredTranslationLabel.text = tp

        // mPlan is still null at this point, so this shows "none" until reload runs updateGoalText
        // again.
        updateGoalText()

        return view
    }

    override fun onDateSet(view: DatePicker, year: Int, month: Int, dayOfMonth: Int) {
        val today = Calendar.getInstance()
        val calendar = Calendar.getInstance()
        calendar.set(Calendar.YEAR, year)
        calendar.set(Calendar.MONTH, month)
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)

        // Converts the picked date into a whole number of days from now. Because both calendars
        // share the current time of day, picking three days ahead gives 72 hours, plus 12 makes
        // 84, and toDays yields 3. With a one-hour daylight saving shift, 71 hours plus 12 still
        // yields 3, and picking today yields 0.
        val milliseconds = calendar.timeInMillis - today.timeInMillis
        // Rounded to the nearest whole day, so a daylight saving shift of an hour does not change
        // the count.
        val days = TimeUnit.MILLISECONDS.toDays(milliseconds + TimeUnit.HOURS.toMillis(12)).toInt()

        // The day count is stored through setReadingGoal. The end text then uses the picked
        // calendar directly instead of recomputing it from the plan.
        mPlan!!.setReadingGoal(days.toLong())

        updateGoalText()
        mEnd.text = getEndDate(calendar.timeInMillis)

        mPlan?.Save()

        // Posted after the save, so listeners see the new goal in storage.
        EventBusRP.getDefault().post(GoalSet())
    }

    override fun onDestroy() {
        UXEventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    @Subscribe
    fun onEvent(event: ReadingPlanPreferredTranslations.PreferredTranslationSaved) {
        reload()
    }

    override fun onStart() {
        super.onStart()
        // The watcher is attached only while started, so text set during onCreateView and earlier
        // does not schedule saves.
        mTitleEdit.addTextChangedListener(mTextChangeListener)
    }

    override fun onStop() {
        mTitleEdit.removeTextChangedListener(mTextChangeListener)
        super.onStop()
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the fragment.
     * mSaveTitle runs there and touches views.
     */
    private var mHandler: Handler = Handler()

    /**
     * Copies the text to the read-only title at once, writes the plan on an IO coroutine, and then
     * posts RPTitleChanged back on the main thread.
     */
    private val mSaveTitle = Runnable {
        val title = mTitleEdit.text.toString()
        mTitleView.text = title

        GlobalScope.launch(Dispatchers.IO) {
            mPlan?.putStringAtColumnNamed("name", TextString(title))
            mPlan?.Save()

            launch(Dispatchers.Main) {
                EventBusRP.getDefault().post(RPTitleChanged())
            }
        }
    }

    private val mTextChangeListener = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

        // Debounce: each change cancels the pending save and re-posts it one second later. Typing
        // "abc" quickly therefore saves once, a second after the last key.
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            mHandler.removeCallbacks(mSaveTitle)
            mHandler.postDelayed(mSaveTitle, 1000)
            mtitleChanged = true
        }

        override fun afterTextChanged(s: Editable) {

        }
    }

    companion object {
        /** Taps on the view do nothing of their own (they stop at it). */
        @JvmStatic
        fun handleClick(view: View) {}

        /** The blurred plan image arrived: it becomes the screen's background. */
        @JvmStatic
        fun setBackgroundBitmap(fragment: ReadingPlanInfoFragment, bitmap: android.graphics.Bitmap?) {
            fragment.mBackgroundImage.setImageBitmap(bitmap)
        }

        /** Remove in the removal dialog: closes it, clears the plan's audio cache and removes the plan. */
        @JvmStatic
        fun onRemovalConfirmClicked(dialog: AlertDialog, fragment: ReadingPlanInfoFragment, view: View): Unit = with(fragment) {
            dialog.dismiss()

            // This runs before removePlan, while mPlan still refers to the plan being deleted.
            AudioHeaderCacheManager.getInstance().removeCacheFor(mPlan)

            removePlan()
            AnalyticsDelegate.logEvent("daily_reading_plan_info", "delete_plan", AnalyticsParam("confirmed", true))
        }
    }
}
