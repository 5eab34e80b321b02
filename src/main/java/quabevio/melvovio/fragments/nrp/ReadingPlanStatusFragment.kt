/*
 * Shows one reading plan's status: a horizontal strip of days, the selected day's assignments, a
 * circular progress ring with a percentage, and a continue button. onCreate hands the template id
 * to the view model and starts loading. Once the view model reports data, onDataLoaded refreshes
 * it with the plan id. Each planLiveData value then goes through populateReadingPlan, which fills
 * both adapters, the ring and the texts, selects a day and starts the hero image load. A
 * successful hero load fetches the blurred background, and its callback reveals the ring. Adapter
 * callbacks for day selection and assignment (un)completion recompute progress, text colour,
 * percent and button text from the plan record.
 */
package quabevio.melvovio.fragments.nrp

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.app.AlertDialog
import android.app.NotificationManager
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.app.NotificationManagerCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import quabevio.melvovio.R
import quabevio.melvovio.activities.QuabeVioMainActivity
import quabevio.melvovio.activities.OTFragmentActivity
import quabevio.melvovio.activities.OTFragmentPopup
import quabevio.melvovio.audio.views.CircularProgressBar
import quabevio.melvovio.audioV2.fragments.AudioPlayerFragment
import quabevio.melvovio.consent.flurry.AnalyticsDelegate
import quabevio.melvovio.fragments.nrp.adapters.AssignmentsAdapter
import quabevio.melvovio.fragments.nrp.adapters.StatusAdapter
import quabevio.melvovio.fragments.nrp.events.EventBusRP
import quabevio.melvovio.fragments.nrp.events.data.TemplateDetailsDataEvent
import quabevio.melvovio.fragments.nrp.util.NrpUtil
import quabevio.melvovio.fragments.nrp.util.ReadingPlanBlurCache
import quabevio.melvovio.fragments.nrp.util.ReadingPlanCompleteDialog
import quabevio.melvovio.util.ActivityManager
import coil.Coil
import coil.request.ImageRequest
import coil.target.Target
import core.otBook.library.otLibrary
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.DailyReadingManager
import unnamed.ReadingDay
import unnamed.ReadingPlan2
import unnamed.ReadingPlanDay2
import unnamed.DailyReadingAssignment
import unnamed.TemplateDay
import unnamed.TextString
import unnamed.WebTextViewProviderHolder

/**
 * The fragment is the callback for both adapters and for the view model. Those callbacks use the
 * lateinit views, so the views must be bound in onViewCreated before any callback reaches them.
 */
class ReadingPlanStatusFragment : Fragment(),
                                  StatusAdapter.Callback,
                                  AssignmentsAdapter.Callback,
                                  ReadingPlanStatusViewModel.FragmentCallback {

// Members

  private lateinit var mAssignmentsRecyclerView: androidx.recyclerview.widget.RecyclerView
  private lateinit var mBack: View
  private lateinit var mBackground: ImageView
  private lateinit var mCircularProgressBackground: ImageView
  private lateinit var mContinue: Button
  /**
   * Kept as a field so the scroll listener can read the first and last visible day positions.
   */
  private lateinit var mDaysLayoutManager: LinearLayoutManager
  private lateinit var mDaysRecylerView: androidx.recyclerview.widget.RecyclerView
  private lateinit var mDirectionBack: View
  private lateinit var mDirectionForward: View
  private lateinit var mHero: ImageView
  private lateinit var mInfo: View
  private lateinit var mPlanProgressText: TextView
  private lateinit var mProgressBackground: CircularProgressBar
  /**
   * mProgressCircular draws actual completion. mProgressBehind draws the estimated-but-unfinished
   * span, starting where the actual arc ends (see setCircularProgress).
   */
  private lateinit var mProgressBehind: CircularProgressBar
  private lateinit var mProgressCircular: CircularProgressBar
  private lateinit var mProgressPercent: TextView
  private lateinit var mReminders: View
  private lateinit var mReturnToToday: TextView
  private lateinit var mReturnToTodayContainer: View
  /**
   * Visible from onViewCreated until populateReadingPlan's coroutine finishes, and again while a
   * restarted plan refreshes.
   */
  private lateinit var mSpinner: View
  private lateinit var mToolbarTitle: TextView
  private lateinit var viewModel: ReadingPlanStatusViewModel

  /**
   * Built at construction with this fragment as callback. The continue button, the button text and
   * the scroll listener all read its selectedDay and nextIndex.
   */
  var mStatusAdapter = StatusAdapter(this)

  /**
   * populateReadingPlan sets its plan before onReadingDaySelected swaps in a day's assignments.
   */
  private var mAssignmentsAdapter = AssignmentsAdapter(this)

// Implementation

  private fun checkCompletedState(planId: Long) {
    // lifecycleScope cancels this job when the fragment is destroyed.
    lifecycleScope.launch(Dispatchers.IO) {
      val plan = ReadingPlan2.findById(planId)
      withContext(Dispatchers.Main) {
        if (plan != null && plan.isCompleted) {
          EventBusRP.getDefault().post(ReadingPlanCompleted(planId))
        }
      }
    }
  }

  /**
   * Finishes the hosting activity first, then takes the main activity from ActivityManager and
   * starts plan playback for this plan and product.
   */
  private fun continueListening(planId: Long, day: ReadingDay, productId: Long) {
    activity?.finish()

    val activity: QuabeVioMainActivity = ActivityManager.Instance().GetAsQuabeVioMainActivity<QuabeVioMainActivity>()
    AudioPlayerFragment.launchPlan(activity, planId, productId, "reading_plan_status_fragment")
  }

  /**
   * Handler for the continue button. Without an activity, plan data or plan record it does
   * nothing. A completed plan asks to start over; otherwise the selected day's first incomplete
   * assignment opens in the audio player or as text.
   */
  private fun continueReading() {

    val activity = this.activity
    if (activity != null) {

      val readingPlanUI = viewModel.planLiveData.value
      if (readingPlanUI != null) {
        val readingPlan = readingPlanUI.readingPlan
        if (readingPlan != null) {
          if (readingPlan.isCompleted) {
            val typedValue = TypedValue()
            activity.theme.resolveAttribute(R.attr.otDialogAlertIcon, typedValue, true)
            // Resolves the theme's alert icon attribute to a resource id for the dialog.
            AlertDialog.Builder(activity).setMessage(R.string.reset_plan_warning).setCancelable(true).setIcon(typedValue.resourceId)
              .setPositiveButton(R.string.about_ok, DialogInterface.OnClickListener { _, _ ->

                val context = this.context
                // On confirm, the old plan goes to handleRecordDeleted and a new plan is created
                // from the same template under the same name. The view model then refreshes with
                // the new plan's id while the spinner shows.
                if (context != null) {
                  val template = readingPlan.template
                  DailyReadingManager.getInstance().handleRecordDeleted(readingPlan)
                  val name = TextString(readingPlan.getStringAtColumnNamed("name"))
                  val createdPlan = ReadingPlan2.createFromTemplate(name, template)
                  spinnerOn()
                  viewModel.refresh(context, createdPlan.GetObjectId())
                }
              })
              .setNegativeButton(R.string.cancel, null).create().show()
          } else {
            // Logged before the day and assignment checks below, so every tap on an unfinished
            // plan is counted even when nothing opens.
            AnalyticsDelegate.logEvent("daily_reading_today_view", "tap_continue_reading")
            val planId = readingPlan.GetObjectId()
            // The day comes from the status adapter's selection. With no selected day or no
            // template day, the tap ends silently.
            val otDay = mStatusAdapter.selectedDay
            if (otDay != null) {
              val day = otDay.day?.templateDay
              if (day != null) {
                // Searched for this plan's id; it can be null once all of the day's assignments
                // are done.
                val assignment = (day as TemplateDay).findIncompleteAssignment(planId)
                // The plan's preferred product decides between the audio and text paths.
                val productId = readingPlan.getInt64AtColumnNamed("preferred_product_id")
                val document = otLibrary.getInstance().getDocument(productId)
                // document type 2 is an audio product
                if (document != null && document.documentType == 2) {
                  continueListening(planId, day, productId)
                } else {
                  val readingManager = DailyReadingManager.getInstance()
                  val provider = WebTextViewProviderHolder.getInstance()
                  // With no incomplete assignment, the text path only finishes the activity and
                  // queues nothing.
                  if (assignment != null) {
                    // currentTemplateId receives the plan id before showReadingButton is given the
                    // shared provider.
                    readingManager.currentTemplateId = planId
                    readingManager.showReadingButton(provider, assignment)
                  }

                  val fragmentActivity = activity
                  fragmentActivity.finish()
                }
              }
            }
          }
        }
      }
    }
  }

  /**
   * Fades the ring in and scrolls the day strip to the selected day index from the view-model
   * data, or to index 0 when no data is held yet. Runs when the blurred background is ready, or at
   * once when no context exists to load it.
   */
  private fun handleCircularProgress() {
    val readingPlanUI = viewModel.planLiveData.value
    val selectedDayIndex: Int

    if (readingPlanUI != null) {
      selectedDayIndex = readingPlanUI.selectedDayIndex
    } else {
      val planUI = viewModel.planLiveData.value
      selectedDayIndex = planUI?.nextIncompleteDayIndex ?: 0
    }

    showProgressCircle()
    mDaysRecylerView.scrollToPosition(selectedDayIndex)
  }

  /**
   * Hides the host's toolbar and shadow; the layout's own title and back view take their place. A
   * popup host is also forced dark and loses its container padding. Any other host is left
   * untouched.
   */
  private fun handleToolbar() {
    when {
      activity is OTFragmentActivity -> {
        (activity as OTFragmentActivity).hideToolbar()
        (activity as OTFragmentActivity).hideToolbarShadow()
      }
      activity is OTFragmentPopup    -> {
        (activity as OTFragmentPopup).hideToolbar()
        (activity as OTFragmentPopup).hideToolbarShadow()
        (activity as OTFragmentPopup).forceDarkTheme()
        (activity as OTFragmentPopup).removeContainerPadding()
      }
    }

    // Falls back to the unknown string when the key is missing or there are no arguments.
    // populateReadingPlan later replaces it with the plan name.
    val title: String = arguments?.getString("Title", getString(R.string.unknown)) ?: getString(R.string.unknown)

    mToolbarTitle.text = title

    // Pops the navigation stack only while the fragment is attached to a context.
    mBack.setOnClickListener {
      if (!isDetached && context != null) {
        findNavController().popBackStack()
      }
    }
  }

  /**
   * Asks ReadingPlanBlurCache for a blurred copy of the hero image; its callback goes through
   * onBlurredImageReady. With no context the ring is revealed straight away instead.
   */
  private fun loadBlurredImage(imageUrl: String) {
    val context = this.context

    if (context == null) {
      handleCircularProgress()
      return
    }

    ReadingPlanBlurCache.getBlurredImageAsync(context, imageUrl) { blurredBitmap -> onBlurredImageReady(this, blurredBitmap) }
  }

  /**
   * Loads the hero URL with Coil into a hand-written target, so placeholder, error and result
   * drawables are each set on mHero directly. Only a successful load goes on to the blurred
   * background. A blank URL or a missing context loads nothing.
   */
  private fun populateHeroImage(heroImageUrl: String) {
    if (heroImageUrl.isNotBlank()) {
      context?.let { ctx ->
        val request =
          ImageRequest.Builder(ctx)
            .data(heroImageUrl)
            .placeholder(R.drawable.ic_rp_status_placeholder)
            .error(R.drawable.ic_rp_status_placeholder)
            .crossfade(false)
            .target(object : Target {
              override fun onStart(placeholder: Drawable?) {
                mHero.setImageDrawable(placeholder)
              }

              override fun onError(error: Drawable?) {
                mHero.setImageDrawable(error)
              }

              override fun onSuccess(result: Drawable) {
                mHero.setImageDrawable(result)
                loadBlurredImage(heroImageUrl)
              }
            }).build()
        context?.let { Coil.imageLoader(it).enqueue(request) }
      }
    }
  }

  /**
   * Runs for every planLiveData value, and once directly from onViewCreated. With no plan record
   * it returns before touching views. With no day to show it returns after setting only the
   * assignments adapter's plan. The day the user last picked wins over the next incomplete day.
   */
  private fun populateReadingPlan(viewModelData: ReadingPlan) {
    val plan = viewModelData.readingPlan ?: return

    mAssignmentsAdapter.plan = plan
    val selectedDay = viewModel.lastSelectedDay ?: viewModelData.nextIncompleteDay ?: return

    mStatusAdapter.swapList(viewModelData.days)
    mStatusAdapter.setPlan(plan)
    mStatusAdapter.updateCurrentDayId()

    // Ring values come from the view-model data. Percent and days text are computed from the plan
    // record itself.
    setCircularProgress(viewModelData.percentComplete, viewModelData.percentEstimated)
    updatePercentText(plan)
    mStatusAdapter.setFeaturedImage(viewModelData.featuredImage)
    updateProgressText(plan)
    setProgressTextColor()
    mToolbarTitle.text = viewModelData.planName

    // Clears the selection on the IO dispatcher, then back on Main re-selects the saved index and
    // loads that day's assignments. The isDetached and context check skips this view work if the
    // fragment has gone meanwhile.
    GlobalScope.launch(Dispatchers.Main) {
      withContext(Dispatchers.IO) {
        mStatusAdapter.clearSelected()
      }
      if (!isDetached && context != null) {
        mStatusAdapter.updateSelectedDay(viewModelData.selectedDayIndex)
        onReadingDaySelected(selectedDay)
        spinnerOff()
        // The hero image starts loading only after the spinner is off.
        viewModel.heroUrl?.let { populateHeroImage(it) }
      }
    }
  }

  /**
   * The behind ring shows only the gap between estimated and actual, starting at the actual value.
   * Example: actual 30, estimated 45 gives a main ring of 30 and a behind ring covering 15 from
   * 30. With estimated 20 the gap of −10 is clamped to 0, so no behind arc shows.
   */
  private fun setCircularProgress(actualProgress: Int, estimatedProgress: Int) {
    var estimated = estimatedProgress

    estimated -= actualProgress

    if (estimated < 0) {
      estimated = 0
    }

    mProgressCircular.setProgress(actualProgress)
    mProgressBehind.setStartPercent(actualProgress)
    mProgressBehind.setProgress(estimated)
  }

  /**
   * Uses the behind-schedule colour when the plan's goal status matches
   * ReadingPlan2.GOAL_PROGRESS_BEHIND in the check below, and white otherwise. Returns without
   * change when there is no plan, no context, or the fragment is detached.
   */
  private fun setProgressTextColor() {
    val readingPlanUI = viewModel.planLiveData.value
    val readingPlan = readingPlanUI?.readingPlan ?: return
    val goalStatus = readingPlan.goalStatus
    val context: Context = context ?: return

    if (isDetached) {
      return
    }

    val color =
      if (goalStatus.length == ReadingPlan2.GOAL_PROGRESS_BEHIND) context.resources.getColor(R.color.dailyreading_behind_schedule, context.theme)
      else Color.WHITE

    mPlanProgressText.setTextColor(color)
  }

  /**
   * Fades the four ring views from alpha 0 to 1 over 200 ms. onViewCreated hid them, so they are
   * made visible in onAnimationStart before the fade shows.
   */
  private fun showProgressCircle() {
    val fadeIn = ValueAnimator.ofFloat(0.0f, 1.0f)
    fadeIn.duration = 200
    fadeIn.addUpdateListener { valueAnimator ->
      val alpha = valueAnimator.animatedValue as Float
      mProgressBackground.alpha = alpha
      mProgressCircular.alpha = alpha
      mProgressPercent.alpha = alpha
      mCircularProgressBackground.alpha = alpha
    }

    val set = AnimatorSet()
    set.playTogether(fadeIn)
    set.addListener(object : Animator.AnimatorListener {
      override fun onAnimationStart(animator: Animator) {
        mProgressBackground.visibility = View.VISIBLE
        mProgressCircular.visibility = View.VISIBLE
        mProgressPercent.visibility = View.VISIBLE
        mCircularProgressBackground.visibility = View.VISIBLE
      }

      override fun onAnimationEnd(animator: Animator) {

      }

      override fun onAnimationCancel(animator: Animator) {
      }

      override fun onAnimationRepeat(animator: Animator) {
      }
    })
    set.start()
  }

  /**
   * Passes template id, plan id and hero URL to the next screen. If the app's notifications are
   * off, it goes to the enable-notifications screen. Otherwise, when a channel with id
   * READING_PLANS_CHANNEL_ID (case-insensitive) exists, enablement is checked again before
   * choosing; without that channel it goes straight to reminders. A missing context, plan,
   * activity or channel list returns without navigating.
   */
  private fun showReminders() {
    val context = this.context ?: return
    val plan = viewModel.planLiveData.value?.readingPlan ?: return
    val bundle = Bundle()

    bundle.putLong("TEMPLATE_ID", viewModel.templateId)
    bundle.putLong("PLAN_ID", plan.GetObjectId())
    bundle.putString("IMAGE_URL", viewModel.heroUrl)

    val notificationManagerCompat = NotificationManagerCompat.from(context)
    val enableNotificationsEnabled = notificationManagerCompat.areNotificationsEnabled()
    val enableNotifications = R.id.status_to_enable_notifications

    if (!enableNotificationsEnabled) {
      findNavController().navigate(R.id.status_to_enable_notifications, bundle)
    } else {
      val currentActivity = activity ?: return
      val notificationManager = currentActivity.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
      val channels = notificationManager.notificationChannels ?: return

      val targetResource =
        channels.any {
          it.id.equals("READING_PLANS_CHANNEL_ID", true)
        }

      if (targetResource) {
        findNavController().navigate(if (notificationManagerCompat.areNotificationsEnabled()) R.id.status_to_reminders else enableNotifications, bundle)
      } else {
        findNavController().navigate(R.id.status_to_reminders, bundle)
      }
    }
  }

  private fun spinnerOff() {
    mSpinner.visibility = View.GONE
  }

  private fun spinnerOn() {
    mSpinner.visibility = View.VISIBLE
  }

  /**
   * Sets the button to start reading first, so that text stays whenever a later lookup returns
   * early. With an incomplete assignment on the selected day, the button shows its name from the
   * view model and is enabled. With none, it is disabled and keeps the start-reading text.
   */
  private fun updateButtonText() {
    if (isDetached) {
      return
    }

    val context = context ?: return
    mContinue.setText(R.string.rp_start_reading)
    val selectedDay = mStatusAdapter.selectedDay ?: return
    val readingPlanUI = viewModel.planLiveData.value ?: return
    val readingPlan = readingPlanUI.readingPlan ?: return
    val templateDay = selectedDay.day?.templateDay ?: return
    val assignment = (templateDay as TemplateDay).findIncompleteAssignment(readingPlan.GetObjectId())

    if (assignment != null) {
      val screenText = viewModel.getNextAssignmentName(context, readingPlan, templateDay)
      mContinue.text = screenText
      mContinue.isEnabled = true
    } else {
      mContinue.isEnabled = false
    }
  }

  /**
   * Computes completedCount × 100 / totalDays in Long arithmetic and truncates. Example: 7 of 30
   * gives 700 / 30 = 23. The estimate passed is 0, so the behind arc collapses.
   */
  private fun updateCircularProgress(plan: ReadingPlan2) {
    setCircularProgress(((plan.completedCount * 100L) / plan.totalDays).toInt(), 0)
  }

  /**
   * The percent comes from NrpUtil, not from the ring value, with a percent sign appended.
   */
  private fun updatePercentText(plan: ReadingPlan2) {
    val percentText = "${NrpUtil.calculatePercentComplete(plan)}%"
    mProgressPercent.text = percentText
  }

  /**
   * The days-complete string is built by the view model and needs a context for resources.
   */
  private fun updateProgressText(plan: ReadingPlan2) {
    val context = context ?: return
    val strProgress = viewModel.getDaysCompleteString(context, plan)
    mPlanProgressText.text = strProgress
  }

  /**
   * Opens a tapped assignment. Audio plans start plan playback in the main activity without
   * finishing this one. Text plans queue the assignment with DailyReadingManager and then finish
   * the host activity. The audio test matches the one in continueReading.
   */
  override fun onAssignmentClick(assignment: DailyReadingAssignment) {
    val readingPlanUI = viewModel.planLiveData.value ?: return
    val readingPlan = readingPlanUI.readingPlan ?: return
    val catalogId = readingPlan.getInt64AtColumnNamed("preferred_product_id")
    val document = otLibrary.getInstance().getDocument(catalogId)
    val isAudio = document != null && (document.documentType == 2)
    val planId = readingPlan.GetObjectId()

    if (isAudio) {
      val activity = ActivityManager.Instance().GetAsQuabeVioMainActivity<QuabeVioMainActivity>()
      AudioPlayerFragment.launchPlan(activity, planId, catalogId, "reading_plan_status_fragment")
    } else {
      val readingManager = DailyReadingManager.getInstance()
      val provider = WebTextViewProviderHolder.getInstance()
      if (assignment != null) {
        readingManager.currentTemplateId = planId
        readingManager.showReadingButton(provider, assignment)
      }

      activity?.finish()
    }
  }

  /**
   * Checks whether the whole plan is now complete. It then refreshes text, colour, ring (actual
   * progress only), percent, the selected day cell and the button, all from the same plan record.
   */
  override fun onAssignmentCompleted(assignment: DailyReadingAssignment) {
    val plan = viewModel.planLiveData.value?.readingPlan ?: return

    checkCompletedState(plan.GetObjectId())
    updateProgressText(plan)
    setProgressTextColor()
    updateCircularProgress(plan)
    updatePercentText(plan)
    mStatusAdapter.updateSelectedDay()
    updateButtonText()
  }

  /**
   * Same refresh as onAssignmentCompleted, but without the plan-complete check.
   */
  override fun onAssignmentUncompleted(assignment: DailyReadingAssignment) {
    val plan = viewModel.planLiveData.value?.readingPlan ?: return

    updateProgressText(plan)
    setProgressTextColor()
    updateCircularProgress(plan)
    updatePercentText(plan)
    mStatusAdapter.updateSelectedDay()
    updateButtonText()
  }

  /**
   * The template id goes to the view model along with this fragment as its callback. It is −1 only
   * when there are no arguments; a missing key inside them gives 0 from Bundle.getLong. load runs
   * in lifecycleScope, so it stops when the fragment is destroyed.
   */
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    val templateId = arguments?.getLong("TEMPLATE_ID") ?: -1L
    viewModel = ViewModelProviders.of(this).get(ReadingPlanStatusViewModel::class.java)
    viewModel.onCreate(this, templateId)

    lifecycleScope.launch {
      viewModel.load()
    }
  }

  override fun onCreateView(inflater: LayoutInflater,
                            container: ViewGroup?,
                            savedInstanceState: Bundle?): View? {
    return inflater.inflate(R.layout.nux_reading_plan_status, container, false)
  }

  /**
   * Refreshes the view model with PLAN_ID from the arguments, following the same −1/0 defaulting
   * as the template id in onCreate.
   */
  override fun onDataLoaded(event: TemplateDetailsDataEvent) {
    val context: Context = context ?: return
    val planId = arguments?.getLong("PLAN_ID") ?: -1L
    viewModel.refresh(context, planId)
  }

  /**
   * The view model is told first, then the framework teardown runs.
   */
  override fun onDestroy() {
    viewModel.onDestroy()
    super.onDestroy()
  }

  /**
   * Shows the return-to-today label supplied by the view model.
   */
  override fun onNewReturnText(text: String) {
    mReturnToToday.text = text
  }

  /**
   * Stores the day in the view model so populateReadingPlan prefers it on later values. Then it
   * copies the template day's assignments by index into a list for the assignments adapter and
   * updates the button. With no template day or no assignments, the list and button keep their
   * previous state.
   */
  override fun onReadingDaySelected(day: ReadingPlanDay2) {
    viewModel.setLastSelectedDay(day)

    val templateDay = day.templateDay
    val list = ArrayList<DailyReadingAssignment?>()

    if (templateDay != null) {
      val assignments = (templateDay as TemplateDay).loadAssignments()

      if (assignments != null) {
        // The loop is bounded by items.size, while get takes a Long index.
        for (idx in 0 until assignments.items.size) {
          list.add(assignments.get(idx.toLong()) as DailyReadingAssignment?)
        }
        mAssignmentsAdapter.swapList(list)
        updateButtonText()
      }
    }
  }

  /**
   * Binds views, the data observer and the click and scroll listeners, then shows the loading
   * state. Nothing is bound when no activity is attached.
   */
  override fun onViewCreated(rootView: View, savedInstanceState: Bundle?) {
    super.onViewCreated(rootView, savedInstanceState)

    val activity = this.activity ?: return

    mBack = rootView.findViewById(R.id.toolbar_back)
    mToolbarTitle = rootView.findViewById(R.id.toolbar_title)
    mReminders = rootView.findViewById(R.id.reminders)
    mInfo = rootView.findViewById(R.id.info)
    mDaysRecylerView = rootView.findViewById(R.id.days_recycler_view)

    mAssignmentsRecyclerView = rootView.findViewById(R.id.assignments_recycler_view)
    mCircularProgressBackground = rootView.findViewById(R.id.circular_progress_background)

    mProgressBackground = rootView.findViewById(R.id.progress_background)
    mProgressCircular = rootView.findViewById(R.id.progress_circular)
    mProgressBehind = rootView.findViewById(R.id.progress_behind)
    mProgressPercent = rootView.findViewById(R.id.percent)
    mPlanProgressText = rootView.findViewById(R.id.plan_progress_text)
    mReturnToToday = rootView.findViewById(R.id.return_to_today)
    mReturnToTodayContainer = rootView.findViewById(R.id.return_to_today_container)
    mDirectionBack = rootView.findViewById(R.id.direction_back)
    mDirectionForward = rootView.findViewById(R.id.direction_forward)
    mHero = rootView.findViewById(R.id.featured_image)
    // Lets the hero view resize to keep the drawable's aspect ratio.
    mHero.adjustViewBounds = true
    mBackground = rootView.findViewById(R.id.background_image)
    mSpinner = rootView.findViewById(R.id.progress)
    mContinue = rootView.findViewById(R.id.continue_reading_button)

    // The view lifecycle is the owner, so this observer stays registered for the view's lifetime.
    viewModel.planLiveData.observe(viewLifecycleOwner) { viewModelData ->
      if (viewModelData != null) {
        populateReadingPlan(viewModelData)
      }
    }

    // If data is already held and its plan is completed, the button reads start over.
    val viewModelData: ReadingPlan? = viewModel.planLiveData.value
    if (viewModelData != null) {
      val plan = viewModelData.readingPlan
      if (plan?.isCompleted == true) {
        mContinue.text = activity.getString(R.string.start_over)
      }
    }

    mContinue.setOnClickListener { continueReading() }

    mDaysRecylerView.adapter = mStatusAdapter
    // The day strip scrolls horizontally.
    mDaysLayoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
    mDaysRecylerView.layoutManager = mDaysLayoutManager
    // Compares the adapter's nextIndex with the visible range to show return-to-today with a back
    // or forward arrow. Example: with positions 5 to 9 visible, nextIndex 2 shows the back arrow,
    // 12 the forward arrow, and 7 hides the container.
    mDaysRecylerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
      override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)

        // First uses completely visible items, while last uses any visible item.
        val firstVisibleItem = mDaysLayoutManager.findFirstCompletelyVisibleItemPosition()
        val lastVisibleItem = mDaysLayoutManager.findLastVisibleItemPosition()
        val nextIndex = mStatusAdapter.nextIndex

        mDirectionBack.visibility = View.INVISIBLE
        mDirectionForward.visibility = View.INVISIBLE
        when {
          nextIndex < firstVisibleItem -> {
            mReturnToTodayContainer.visibility = View.VISIBLE
            mDirectionBack.visibility = View.VISIBLE
          }
          nextIndex > lastVisibleItem  -> {
            mReturnToTodayContainer.visibility = View.VISIBLE
            mDirectionForward.visibility = View.VISIBLE
          }
          else                      -> mReturnToTodayContainer.visibility = View.INVISIBLE
        }
      }
    })
    mAssignmentsRecyclerView.layoutManager = LinearLayoutManager(context)
    mAssignmentsRecyclerView.adapter = mAssignmentsAdapter
    handleToolbar()

    mReminders.setOnClickListener {
      AnalyticsDelegate.logEvent("daily_reading_today_view", "tap_reminders")
      showReminders()
    }
    mInfo.setOnClickListener {
      val params = HashMap<String, String>()
      params["templateId"] = viewModel.templateId.toString()
      AnalyticsDelegate.logEvent("daily_reading_today_view", "tap_plan_info")

      val plan = viewModel.planLiveData.value?.readingPlan ?: return@setOnClickListener
      val bundle = Bundle().apply {
        putLong("TEMPLATE_ID", viewModel.templateId)
        putLong("PLAN_ID", plan.GetObjectId())
      }

      findNavController().navigate(R.id.status_to_info, bundle)
    }

    mReturnToTodayContainer.setOnClickListener {
      // Smooth-scrolls the strip back to the adapter's nextIndex.
      mDaysRecylerView.smoothScrollToPosition(mStatusAdapter.nextIndex)
    }

    // Loading state until data arrives: spinner on and ring hidden, with the background INVISIBLE
    // and the rest GONE, until showProgressCircle runs.
    spinnerOn()
    mProgressBackground.visibility = View.GONE
    mProgressCircular.visibility = View.GONE
    mProgressPercent.visibility = View.GONE
    mCircularProgressBackground.visibility = View.INVISIBLE
    updateButtonText()

    // Applies data the view model already holds directly.
    viewModel.planLiveData.value?.let { populateReadingPlan(it) }
  }

  override fun onViewRelatedPlans() {
    val bundle = Bundle()
    // The related-plans list is keyed by the view model's category title.
    bundle.putString("TEMPLATE_TITLE", viewModel.categoryTitle)
    findNavController().navigate(R.id.status_to_list, bundle)
  }

  override fun pop() {
    findNavController().popBackStack()
  }

  override fun refreshStatus() {
    // Redraws every day cell.
    mStatusAdapter.notifyDataSetChanged()
  }

  override fun showPlanCompleteDialog(planId: Long) {
    val context = context ?: return
    ReadingPlanCompleteDialog.launch(context, planId, false)
  }

  class ViewRelatedPlans

  companion object {
    /** The blurred background arrived: it is shown, and the progress ring is revealed. */
    @JvmStatic
    fun onBlurredImageReady(fragment: ReadingPlanStatusFragment, blurredBitmap: android.graphics.Bitmap?) {
      // A null bitmap leaves the background unchanged, but the ring is revealed either way.
      blurredBitmap?.let {
        fragment.mBackground.setImageBitmap(it)
      }
      fragment.handleCircularProgress()
    }
  }
}
