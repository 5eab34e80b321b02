/*
 * Lets the user decide whether a reading plan gets a completion goal and, if so, which end date,
 * then saves that choice on the plan and moves the flow on. onCreateView reads the plan, template
 * id and image URL from the arguments and loads the template on an IO coroutine under mLock. It
 * wires each click to a static companion helper that receives the fragment as self. A picked date
 * becomes a day count through setGoal and getDaysRemaining, and that count is stored as the plan's
 * reading_goal. Continue saves the plan off the main thread, then either goes to reminders, opens
 * the plan, or reloads and pops back. The fragment stays registered on EventBusRP from onCreate to
 * onDestroy, so a ReadingPlanStarted event pops it.
 */
package quabevio.melvovio.fragments.nrp

import android.app.DatePickerDialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Bitmap
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.DatePicker
import android.widget.ImageView
import android.widget.TextView

import androidx.core.app.NotificationManagerCompat
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController

import quabevio.melvovio.R
import quabevio.melvovio.activities.OTFragmentActivity
import quabevio.melvovio.activities.OTFragmentPopup
import quabevio.melvovio.consent.firebase.CrashlyticsDelegate
import quabevio.melvovio.fragments.nrp.events.EventBusRP
import quabevio.melvovio.fragments.nrp.events.ReadingPlanCreated
import quabevio.melvovio.fragments.nrp.events.ReadingPlanStarted
import quabevio.melvovio.fragments.nrp.events.ReadingPlansReloadEvent
import quabevio.melvovio.fragments.nrp.loaders.CheckTemplateTask
import quabevio.melvovio.fragments.nrp.util.ImageListener
import quabevio.melvovio.fragments.nrp.util.ReadingPlanBlurCache
import quabevio.melvovio.tasks.AsyncRunnable
import quabevio.melvovio.tasks.GenericAsyncTask
import quabevio.melvovio.tasks.ResultRunnable

import java.lang.ref.WeakReference
import java.util.Calendar
import java.util.GregorianCalendar
import java.util.Locale
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.ReentrantLock

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.Subscribe

import unnamed.ReadingPlan2
import unnamed.ReadingTemplate
import unnamed.VerseRecordMarker

/**
 * Implementing OnDateSetListener lets showDatePicker pass this fragment to DatePickerDialog, so
 * the chosen date arrives in onDateSet.
 */
class ReadingPlanSetGoalFragment : Fragment(), DatePickerDialog.OnDateSetListener {
    /**
     * Only one template check is kept; openPlan cancels the previous task before starting a new
     * one.
     */
    private var mCheckTemplate: CheckTemplateTask? = null
    /**
     * Stays null until the background load in onCreateView finishes, or stays null if no template
     * has the id; openPlan does nothing while it is null.
     */
    private var mTemplate: VerseRecordMarker? = null
    private var mImageUrl: String? = null
    /**
     * Chooses the Continue path: true continues plan creation, false reloads the plan list and
     * pops back.
     */
    private var mNewPlan = true

    /**
     * Looked up from the PLAN_ID argument and may be null, which is why every use goes through a
     * safe call.
     */
    @JvmField
    var mPlan: ReadingPlan2? = null
    private lateinit var mContinueButton: Button
    private lateinit var mButtonNo: View
    private lateinit var mButtonYes: View
    /**
     * Held while the IO coroutine assigns mTemplate.
     */
    private val mLock = ReentrantLock()
    private lateinit var mLabelNo: TextView
    private lateinit var mLabelYes: TextView
    private lateinit var mCheckNo: CheckBox
    private lateinit var mCheckYes: CheckBox
    private lateinit var mEditDate: TextView
    private lateinit var mDaysLabel: TextView
    lateinit var mProgressBar: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        EventBusRP.getDefault().register(this)
    }

    override fun onDestroy() {
        EventBusRP.getDefault().unregister(this)

        super.onDestroy()
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_rp_set_goal, container, false)

        val backgroundView = rootView.findViewById<ImageView>(R.id.image_background)
        val swipeLayout = rootView.findViewById<View>(R.id.back)
        mContinueButton = rootView.findViewById(R.id.continue_button)
        mLabelNo = rootView.findViewById(R.id.label_no)
        mLabelYes = rootView.findViewById(R.id.label_yes)
        mCheckNo = rootView.findViewById(R.id.check_no)
        mCheckYes = rootView.findViewById(R.id.check_yes)
        mButtonNo = rootView.findViewById(R.id.button_no)
        mButtonYes = rootView.findViewById(R.id.button_yes)
        mEditDate = rootView.findViewById(R.id.edit_date)
        mDaysLabel = rootView.findViewById(R.id.days_label)
        mProgressBar = rootView.findViewById(R.id.progress_bar)

        // When arguments exist but lack NEW_PLAN, Bundle.getBoolean returns false; the `?: true`
        // default applies only when there are no arguments at all.
        mImageUrl = arguments?.getString("IMAGE_URL")
        mNewPlan = arguments?.getBoolean("NEW_PLAN") ?: true
        mPlan = ReadingPlan2.findById(arguments?.getLong("PLAN_ID", -1L) ?: -1L)

        // Holds the TEMPLATE_ID argument, with -1 when it is absent, for the template load below.
        val planId = arguments?.getLong("TEMPLATE_ID", -1L) ?: -1L

        // Hide the days label
        mDaysLabel.visibility = View.GONE
        // Both start hidden; initButtonStates shows them again only for a plan with goal type 2.
        mEditDate.visibility = View.GONE

        // Must come after the findViewById calls and the mPlan lookup, because it reads both.
        initButtonStates()

        // The template load runs on the IO dispatcher so view creation is not blocked; mTemplate
        // can still be null if Continue is pressed right away.
        GlobalScope.launch(Dispatchers.IO) {
            synchronized (mLock) {
                mTemplate = ReadingTemplate.loadById(planId)

                // A missing template is logged along with a synthetic exception so it appears in
                // crash reporting; the screen keeps working, but openPlan will skip its work.
                if (mTemplate == null) {
                    CrashlyticsDelegate.log("Couldn't create existing reading template, templateId=$planId")
                    CrashlyticsDelegate.logException(NullPointerException())
                }
            }
        }

        swipeLayout.setOnClickListener { view -> onBackClicked(this, view) }
        mButtonNo.setOnClickListener { view -> selectNoOption(this, view) }
        mButtonYes.setOnClickListener { view -> selectYesOption(this, view) }
        mContinueButton.setOnClickListener { view -> saveAndContinue(this, view) }
        mEditDate.setOnClickListener { view -> openDatePickerOnClick(this, view) }

        val activity = activity
        if (activity is OTFragmentActivity) {
            activity.hideToolbar()
            activity.hideToolbarShadow()
        } else if (activity is OTFragmentPopup) {
            activity.hideToolbar()
            activity.hideToolbarShadow()
            activity.forceDarkTheme()
            activity.removeContainerPadding()
        }

        // Setting a listener makes the root view clickable, so touches on empty areas stop here.
        rootView.setOnClickListener { view -> handleClick(view) }

        // A missing URL becomes a blank string, which loadBackgroundImage skips.
        val backgroundImage = mImageUrl ?: ""

        loadBackgroundImage(backgroundImage, backgroundView)

        mProgressBar.visibility = View.GONE

        return rootView
    }

    private fun initButtonStates() {
        val outValue = TypedValue()
        activity?.theme?.resolveAttribute(R.attr.otAccentColor, outValue, true)

        // Goal type 2 restores the dated-goal (YES) state and type 1 the NO state; any other type,
        // or no plan, leaves the views as inflated.
        if (mPlan != null && mPlan!!.goalType == 2) {
            // Reset the date label and check the "YES" check box
            mLabelNo.setTextColor(-0x1)
            mLabelYes.setTextColor(outValue.data)

            mCheckNo.isChecked = false
            mCheckYes.isChecked = true

            val calendar = Calendar.getInstance()
            // reading_goal holds a day count, so adding it to today rebuilds the end date, e.g. a
            // goal of 30 gives a date 30 days ahead. setGoal then turns it back into 30 and
            // refreshes the label. A missing value falls back to 1.
            calendar.add(Calendar.DAY_OF_YEAR, mPlan?.getInt64AtColumnNamed("reading_goal")?.toInt() ?: 1)

            val year = calendar.get(Calendar.YEAR)
            val monthOfYear = calendar[Calendar.MONTH]
            val dayOfMonth = calendar[Calendar.DAY_OF_MONTH]

            // Show the days label
            mDaysLabel.visibility = View.VISIBLE
            mEditDate.visibility = View.VISIBLE

            setGoal(year, monthOfYear, dayOfMonth)

            mContinueButton.isEnabled = true
        } else if (mPlan != null && mPlan!!.goalType == 1) {
            // Check the "NO" checkbox
            mLabelNo.setTextColor(outValue.data)
            mLabelYes.setTextColor(-0x1)

            mCheckNo.isChecked = true
            mCheckYes.isChecked = false

            // Hide the "days until end of plan" label
            mDaysLabel.visibility = View.GONE
            mEditDate.visibility = View.GONE

            mContinueButton.isEnabled = true
        }
    }

    /**
     * Does nothing for a blank URL; otherwise the blurred image is fetched asynchronously.
     */
    private fun loadBackgroundImage(imageUrl: String, image: ImageView) {
        if (imageUrl.isNotBlank()) {
            // A weak reference lets the ImageView be collected if the view goes away before the
            // image arrives; in that case the result is dropped.
            val imageRef = WeakReference(image)

            // Load background image
            context?.let { context ->
                ReadingPlanBlurCache.getBlurredImageAsync(context, imageUrl, object : ImageListener {
                    override fun onLoadFinished(result: Bitmap?) {
                        val ref = imageRef.get() ?: return

                        ref.setImageBitmap(result)
                    }
                })
            }
        }
    }

    /**
     * Sets the goal back to the plan's full length (0 with no plan), then reads the stored column
     * back so the label shows what was actually saved.
     */
    private fun resetGoal() {
        // Reset the goal, and reset the "days until..." label
        mPlan?.setReadingGoal((mPlan?.totalDays ?: 0).toLong())

        setDaysLabelText(mPlan?.getInt64AtColumnNamed("reading_goal")?.toInt() ?: 0)
    }

    /**
     * Called after the plan has been saved; the reminders step is offered only when the app may
     * post notifications.
     */
    fun continuePlanCreation() {
        context?.let { context ->
            val notificationManager = NotificationManagerCompat.from(context)

            if (notificationManager.areNotificationsEnabled()) {
                // Create a new bundle to send to the next fragment
                val args = Bundle()
                // The reminders screen gets the same keys this fragment reads, with -1 standing in
                // when there is no plan.
                args.putLong("TEMPLATE_ID", mPlan?.getInt64AtColumnNamed("reading_template_id") ?: -1)
                args.putLong("PLAN_ID", mPlan?.GetObjectId() ?: -1)
                args.putString("IMAGE_URL", mImageUrl)

                // Navigate to the reminders fragment
                this.findNavController().navigate(R.id.set_goal_to_reminders, args)
            } else {
                // Without notification permission the reminders step is skipped: the plan is
                // opened and the hosting activity closes.
                openPlan()

                activity?.finish()
            }
        }
    }

    /**
     * Converts a calendar date into days from now, then updates the label first and the plan's
     * reading_goal second.
     */
    private fun setGoal(year: Int, month: Int, date: Int) {
        val today = Calendar.getInstance()
        val goalOnDate = createGoalFromDate(year, month, date)
        // today is created before the goal calendar, so the goal keeps a later time of day and the
        // difference is not pulled below a whole day.
        val daysRemaining = getDaysRemaining(goalOnDate, today as GregorianCalendar)

        setDaysLabelText(daysRemaining.toInt())

        // Set the new plan goal to the days remaining (reading completion date)
        mPlan?.setReadingGoal(daysRemaining)
    }

    /**
     * Starts from the current instant and replaces only year, month and day, so the time of day
     * and time zone stay as now. month is zero-based, as Calendar and DatePicker use it.
     */
    private fun createGoalFromDate(year: Int, month: Int, day: Int): GregorianCalendar {
        val newDate = GregorianCalendar()

        newDate.set(Calendar.YEAR, year)
        newDate[Calendar.MONTH] = month
        newDate[Calendar.DAY_OF_MONTH] = day

        return newDate
    }

    /**
     * The difference is rounded to the nearest whole day, so a daylight saving shift of an hour
     * does not change the count. The goal calendar is built just
     * after today's and keeps the current time of day, so picking a date 30 days ahead gives 30,
     * and picking today gives 0.
     */
    private fun getDaysRemaining(goalDate: GregorianCalendar, todayDate: GregorianCalendar): Long {
        // For a goal 30 days ahead that crosses a lost daylight-saving hour, 29d23h + 12h =
        // 30d11h, and toDays truncates that to 30.
        return TimeUnit.MILLISECONDS.toDays(goalDate.timeInMillis - todayDate.timeInMillis + TimeUnit.HOURS.toMillis(12))
    }

    /**
     * Returns silently when the fragment is detached; uses the singular string only for exactly 1
     * day.
     */
    private fun setDaysLabelText(numberOfDays: Int) {
        val context = context ?: return
        val label =
            if (numberOfDays == 1)
                context.getString(R.string.int_day_plan_in_single_day)
            else
                context.getString(R.string.int_day_plan_in_int_days)
        // Fills the format with the plan's remaining count and the day count, in that order.
        mDaysLabel.text = String.format(Locale.getDefault(), label, mPlan?.remainingCount, numberOfDays)
    }

    /**
     * Opening the picker also switches the view to the YES state and enables Continue, even if the
     * dialog is later dismissed.
     */
    private fun showDatePicker() {
        if (context == null) {
            return
        }

        // Show the Android Date Picker dialog
        val calendar = Calendar.getInstance()
        val outValue = TypedValue()
        activity?.theme?.resolveAttribute(R.attr.otAccentColor, outValue, true)

        // Reset the date label and check the "YES" check box
        mLabelNo.setTextColor(-0x1)
        mLabelYes.setTextColor(outValue.data)

        mCheckNo.isChecked = false
        mCheckYes.isChecked = true

        // The dialog opens on the current goal date for goal type 2, otherwise the full plan
        // length ahead; with no plan it opens one day ahead.
        if (mPlan != null && mPlan!!.goalType == 2) {
            calendar.add(Calendar.DAY_OF_YEAR, mPlan?.getInt64AtColumnNamed("reading_goal")?.toInt() ?: 1)
        } else {
            calendar.add(Calendar.DAY_OF_YEAR, mPlan?.totalDays ?: 1)
        }

        val year = calendar[Calendar.YEAR]
        val monthOfYear = calendar[Calendar.MONTH]
        val dayOfMonth = calendar[Calendar.DAY_OF_MONTH]

        val datePicker = DatePickerDialog(requireContext(), this, year, monthOfYear, dayOfMonth)

        // Sets the earliest selectable day to today so past dates cannot be picked; the limit sits
        // 2000 ms before now.
        datePicker.datePicker.minDate = System.currentTimeMillis() - 2000

        // The neutral Reset button restores the full-length goal through resetGoalOnDialog.
        datePicker.setButton(
            DialogInterface.BUTTON_NEUTRAL,
            context?.getString(R.string.settings_reset),
            DialogInterface.OnClickListener { dialogInterface, which ->
                resetGoalOnDialog(this, datePicker, dialogInterface, which)
            }
        )
        datePicker.show()

        // Show the days label
        mDaysLabel.visibility = View.VISIBLE
        mEditDate.visibility = View.VISIBLE

        mContinueButton.isEnabled = true
    }

    /**
     * Receives the zero-based month from the dialog and recomputes the goal and label for the
     * chosen date.
     */
    override fun onDateSet(view: DatePicker?, year: Int, month: Int, day: Int) {
        setGoal(year, month, day)
        mEditDate.visibility = View.VISIBLE
    }

    /**
     * Runs only once the template has loaded: it announces the new plan, then starts a fresh
     * template check that holds this fragment only weakly.
     */
    private fun openPlan() {
        if (mTemplate != null) {
            // Post the Reading Plan created event
            val event = ReadingPlanCreated()
            EventBusRP.getDefault().post(event)

            // Check the template of the plan
            mCheckTemplate?.cancel(true)
            mCheckTemplate = CheckTemplateTask(WeakReference(this))
            mCheckTemplate?.execute(mPlan)
        }
    }

    /**
     * Posted once a plan has started; this screen removes itself from the navigation stack in
     * response.
     */
    @Subscribe
    fun onEvent(event: ReadingPlanStarted) {
        this.findNavController().popBackStack()
    }

    /**
     * The click helpers are static and take the fragment as self; the view parameter is unused,
     * which explains the suppressions.
     */
    companion object {
        // On Back Clicked
        @JvmStatic
        @Suppress("UNUSED_PARAMETER")
        private fun onBackClicked(self: ReadingPlanSetGoalFragment, view: View) {
            self.findNavController().popBackStack()
        }

        // Selected the "NO" option
        @JvmStatic
        @Suppress("UNUSED_PARAMETER")
        private fun selectNoOption(self: ReadingPlanSetGoalFragment, view: View) {
            val outValue = TypedValue()
            self.activity?.theme?.resolveAttribute(R.attr.otAccentColor, outValue, true)

            // Reset the date label and check the "NO" check box
            self.mLabelNo.setTextColor(outValue.data)
            self.mLabelYes.setTextColor(-0x1)

            self.mCheckNo.isChecked = true
            self.mCheckYes.isChecked = false

            // Hide the days label
            self.mDaysLabel.visibility = View.GONE
            self.mEditDate.visibility = View.GONE

            self.mContinueButton.isEnabled = true

            // Set the goal type
            self.mPlan?.putInt64AtColumnNamed("reading_goal_type", 1)
        }

        // Selected the "YES" option
        @JvmStatic
        @Suppress("UNUSED_PARAMETER")
        private fun selectYesOption(self: ReadingPlanSetGoalFragment, view: View) {
            // Reset the date label and check the "YES" check box
            val outValue = TypedValue()
            self.activity?.theme?.resolveAttribute(R.attr.otAccentColor, outValue, true)

            self.mLabelNo.setTextColor(-0x1)
            self.mLabelYes.setTextColor(outValue.data)

            self.mCheckNo.isChecked = false
            self.mCheckYes.isChecked = true

            val calendar = Calendar.getInstance()
            // YES defaults the end date to the plan's full length, e.g. a 21-day plan gets a date
            // 21 days out and a goal of 21.
            calendar.add(Calendar.DAY_OF_YEAR, self.mPlan?.totalDays ?: 1)

            // Set the new goal
            self.setGoal(
                calendar[Calendar.YEAR],
                calendar[Calendar.MONTH],
                calendar[Calendar.DAY_OF_MONTH]
            )

            // Show the days label
            self.mDaysLabel.visibility = View.VISIBLE
            self.mEditDate.visibility = View.VISIBLE

            // Enable continue button
            self.mContinueButton.isEnabled = true
        }

        // Swallows clicks on the root view
        @JvmStatic
        @Suppress("UNUSED_PARAMETER")
        fun handleClick(view: View?) {}

        // Continue button clicked: save the plan, then continue
        @JvmStatic
        @Suppress("UNUSED_PARAMETER")
        private fun saveAndContinue(self: ReadingPlanSetGoalFragment, view: View) {
            // The progress bar stays visible until the save callback runs.
            self.mProgressBar.visibility = View.VISIBLE

            GenericAsyncTask.runAsync<Void, Void, Boolean>(
                object : AsyncRunnable<Boolean> {
                    override fun run(): Boolean {
                        val qm = self.mPlan

                        // Returns false when there is no plan; the callback below continues the
                        // same way whatever the result.
                        return qm?.Save() ?: false
                    }
                },
                object : ResultRunnable<Boolean> {
                    override fun run(result: Boolean) {
                        self.mProgressBar.visibility = View.GONE

                        val fragment = self

                        // A new plan goes on through creation; an edited plan triggers a list
                        // reload and returns to the previous screen.
                        if (fragment.mNewPlan) {
                            fragment.continuePlanCreation()
                        } else {
                            EventBusRP.getDefault().post(ReadingPlansReloadEvent())

                            fragment.findNavController().popBackStack()
                        }
                    }
                }
            )
        }


        // Clicked the edit date
        @JvmStatic
        @Suppress("UNUSED_PARAMETER")
        private fun openDatePickerOnClick(self: ReadingPlanSetGoalFragment, view: View) {
            self.showDatePicker()
        }

        @JvmStatic
        @Suppress("UNUSED_PARAMETER")
        private fun resetGoalOnDialog(self: ReadingPlanSetGoalFragment, dialog: DatePickerDialog, dialogInterface: DialogInterface, i: Int) {
            // Applies the full-length goal, then closes the dialog.
            self.resetGoal()
            dialog.dismiss()
        }
    }
}
