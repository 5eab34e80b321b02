/*
 * Shows the user's unfinished reading plans in a RecyclerView that switches between a horizontal
 * paged layout with a page indicator and a vertical list, and sends each plan card's actions to
 * reading, listening, goal or schedule screens. Data arrives through java.util.Observer:
 * FeaturedTemplatesData calls update(), which calls reloaded(), which builds CurrentPlan rows with
 * getCurrentPlans and then calls refreshMyPlansAdapter to apply the stored layout type and the
 * list. The layout type is saved by NrpUtil as 0 for paging and 1 for list, and it is read back on
 * every refresh. When a plan's template product is missing, its actions offer a download, and the
 * DownloadProgressListener callbacks compare ids with mCurrentDownloadID to show toasts.
 * refreshMyPlansAdapter dereferences the adapter with !!, so it needs onViewCreated to have
 * created the adapter first.
 */
package quabevio.melvovio.fragments.nrp

import quabevio.melvovio.activities.QuabeVioMainActivity
import android.content.Context
import android.content.DialogInterface
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import quabevio.melvovio.R
import quabevio.melvovio.UXControl.events.UXEventBus
import quabevio.melvovio.audioV2.fragments.AudioPlayerFragment
import quabevio.melvovio.consent.flurry.AnalyticsDelegate
import quabevio.melvovio.fragments.library.util.DownloadProgressListener
import quabevio.melvovio.fragments.main.repo.MainToolbarRepo
import quabevio.melvovio.fragments.nrp.adapters.MyPlansAdapter
import quabevio.melvovio.fragments.nrp.data.CurrentPlan
import quabevio.melvovio.fragments.nrp.data.FeaturedTemplatesData
import quabevio.melvovio.fragments.nrp.data.UserReadingPlansData
import quabevio.melvovio.fragments.nrp.events.EventBusRP
import quabevio.melvovio.fragments.nrp.util.NrpUtil
import quabevio.melvovio.util.ActivityManager
import quabevio.melvovio.util.OTBridgeObject
import quabevio.melvovio.util.UIUtils
import quabevio.melvovio.views.infinitePager.InfiniteViewPager

import com.rbrooks.indefinitepagerindicator.IndefinitePagerIndicator

import core.otBook.library.otLibrary
import core.otFoundation.analytics.AnalyticsParam

import java.util.Locale
import java.util.Observable
import java.util.Observer

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import unnamed.DailyReadingAssignment
import unnamed.DailyReadingManager
import unnamed.DownloadManager2
import unnamed.ReadingDay
import unnamed.ReadingPlan2
import unnamed.TemplateDay
import unnamed.TemplateDownloadManager
import unnamed.WebTextViewProviderHolder
import unnamed.DateTimeValue

/**
 * Acts as the adapter's callback for card taps, as an Observer of FeaturedTemplatesData, and as
 * the download listener's callback.
 */
class MyPlansFragment : Fragment(), MyPlansAdapter.Callback,
    Observer, DownloadProgressListener.Callback {
    /**
     * Main-thread handler that reposts mSwipeRunnable every 4000 ms; onDestroy removes the
     * callbacks.
     */
    private val mHandler = Handler(Looper.getMainLooper())
    private lateinit var mIndicator: IndefinitePagerIndicator
    private lateinit var mProgressListener: DownloadProgressListener
    private lateinit var mListToggle: View
    private lateinit var mPagingToggle: View
    private var mViewPager: InfiniteViewPager? = null
    /**
     * -1 until the download dialog stores either a product id or a template id; downloadFailed and
     * downloadFinished show toasts only for this id.
     */
    private var mCurrentDownloadID: Long = -1
    /**
     * Stays -1 until onCreate records the orientation; onConfigurationChanged acts only once a
     * value is recorded and the orientation differs from it.
     */
    private var prevOrientation = -1

    private var mMyPlansAdapter: MyPlansAdapter? = null
    private lateinit var mMyPlansRecyclerView: RecyclerView
    private lateinit var mMyPlansContainer: ViewGroup
    /**
     * Null until the first reloaded(); refreshMyPlansAdapter returns early while it is null.
     */
    private var mCurrentPlans: List<CurrentPlan>? = null
    private var mProgressBridge: OTBridgeObject? = null
    /**
     * Set by newInstance; every navigate call uses ?. so taps do nothing when it is null.
     */
    var navController: NavController? = null

    companion object {
        fun newInstance(navController: NavController): MyPlansFragment {
            val fragment = MyPlansFragment()
            fragment.navController = navController

            return fragment
        }

        /**
         * Lives in the companion, so all instances share it; onViewCreated loads it from
         * R.dimen.my_plans_width, and it narrows the recycler when exactly one plan shows in
         * paging mode.
         */
        private var mPlanItemWidth = 0

        @JvmStatic
        private fun onListToggleClick(context: Context, fragment: MyPlansFragment, v: View) {
            NrpUtil.persistFeaturedListType(context, 1)
            fragment.refreshMyPlansAdapter()
            fragment.mListToggle.visibility = View.GONE
            fragment.mPagingToggle.visibility = View.VISIBLE
            fragment.mIndicator.visibility = View.INVISIBLE
            val layoutParams =
                fragment.mMyPlansRecyclerView.layoutParams as LinearLayout.LayoutParams
            layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT
            fragment.mMyPlansRecyclerView.layoutParams = layoutParams
            AnalyticsDelegate.logEvent(
                "daily_reading",
                "switch_plans_display",
                *arrayOf(AnalyticsParam("new_mode", "list"))
            )
        }

        @JvmStatic
        private fun onPagingToggleClick(context: Context, fragment: MyPlansFragment, v: View) {
            NrpUtil.persistFeaturedListType(context, 0)
            fragment.refreshMyPlansAdapter()
            fragment.mPagingToggle.visibility = View.GONE
            fragment.mListToggle.visibility = View.VISIBLE
            fragment.mIndicator.visibility = View.VISIBLE
            val layoutParams =
                fragment.mMyPlansRecyclerView.layoutParams as LinearLayout.LayoutParams
            // A single card gets the fixed item width, so it is not stretched; any other count
            // gets -1, the value of MATCH_PARENT. Example: 1 plan gives mPlanItemWidth, 3 plans
            // give -1.
            if (fragment.mMyPlansAdapter!!.itemCount == 1) layoutParams.width = mPlanItemWidth else layoutParams.width =
                -1
            fragment.mMyPlansRecyclerView.layoutParams = layoutParams
            AnalyticsDelegate.logEvent(
                "daily_reading",
                "switch_plans_display",
                *arrayOf(AnalyticsParam("new_mode", "grid"))
            )
        }

        @JvmStatic
        private fun dismissDialog(di: DialogInterface, i: Int) {
            di.dismiss()
        }
    }
    /**
     * Plans whose template product is not installed get the download dialog instead. Otherwise the
     * next unread day and its first incomplete assignment are looked up, and the method returns
     * silently if either is missing. Audio products go to the player; all other products open the
     * reading view.
     */
    override fun onContinueReadingClicked(currentPlan: CurrentPlan?) {
        if(currentPlan == null)
            return

        val planId = currentPlan.plan.GetObjectId()
        val plan = ReadingPlan2.findById(planId) ?: return
        // A template_product_id of 0 counts as installed, because of the special case in
        // isInstalled.
        val isInstalled = isInstalled(plan.getInt64AtColumnNamed("template_product_id"))
        if(!isInstalled){
            download(currentPlan.plan)
            return
        }
        val dayObject = plan.getNextUnreadDay() ?: return
        val nextAssignment =
            (dayObject as TemplateDay).findIncompleteAssignment(currentPlan.plan.GetObjectId())
            ?: return
        val productId = currentPlan.plan.getInt64AtColumnNamed("preferred_product_id")
        val product = otLibrary.getInstance().getDocument(productId)
        // Document type 2 is an audio product
        val isAudio = product != null && product.getDocumentType() == 2
        if (isAudio) {
            val fileId = otLibrary.getInstance().openAudioFile(productId)
            // openAudioFile returning null is reported as an unknown error rather than launching
            // the player.
            if (fileId != null) {
                continueListening(planId, dayObject)
            } else
                Toast.makeText(context, R.string.error_an_unknown_err_occurred, Toast.LENGTH_LONG)
                    .show()
        } else {
            // The toolbar is closed and the current template id is set before showReadingButton,
            // and only then does the host activity finish.
            UXEventBus.getDefault().post(MainToolbarRepo.Companion.CloseToolbarAndStudyBar())
            val manager = DailyReadingManager.getInstance()
            manager.currentTemplateId = currentPlan.plan.GetObjectId()
            manager.showReadingButton(
                WebTextViewProviderHolder.getInstance(),
                nextAssignment
            )
            activity?.finish()
        }
    }

    /**
     * Finishes the current activity, then launches the audio player for the plan's preferred
     * product through the main activity that ActivityManager returns; the !! throws if there is
     * none.
     */
    private fun continueListening(planId: Long, day: ReadingDay?) {
        activity?.finish()
        val plan = ReadingPlan2.findById(planId)

        AudioPlayerFragment.launchPlan(
            ActivityManager.Instance().GetAsQuabeVioMainActivity<QuabeVioMainActivity>()!!,
            planId,
            plan.getInt64AtColumnNamed("preferred_product_id"),
            "my_plans"
        )

    }

    /**
     * Opens the goal screen for an existing plan; NEW_PLAN false tells the destination that the
     * plan already exists.
     */
    override fun onCreateGoal(currentPlan: CurrentPlan?) {

        currentPlan?:return

        val bundle = Bundle()
        bundle.putLong("PLAN_ID", currentPlan.plan.GetObjectId())
        bundle.putLong(
            "TEMPLATE_ID",
            currentPlan.plan.getInt64AtColumnNamed("reading_template_id")
        )

        bundle.putString("IMAGE_URL", currentPlan.coverUrl)
        bundle.putBoolean("NEW_PLAN", false)
        navController?.navigate(R.id.featured_to_goal, bundle)

    }



    /**
     * Shows a confirmation dialog. A positive product id downloads that product; otherwise the
     * template itself is requested. Both run on Dispatchers.IO through GlobalScope, so the click
     * handler returns at once and the work is not tied to this fragment's lifecycle.
     */
    private fun download(readingPlan: ReadingPlan2?) {
        // The !! throws a NullPointerException if readingPlan is null.
        val templateId = readingPlan?.getInt64AtColumnNamed("reading_template_id")!!
        val productId = readingPlan?.getInt64AtColumnNamed("template_product_id")!!
        val builder = AlertDialog.Builder(requireContext())
        builder.setMessage(requireContext().resources.getString(R.string.dayr_missing_reading_template_02))
        builder.setPositiveButton(
            requireContext().resources.getString(R.string.download)
        ) { di, i ->
            di.dismiss()
            if (productId > 0) {
                Toast.makeText(
                    requireContext(),
                    requireContext().resources.getString(R.string.downloading),
                    Toast.LENGTH_LONG
                ).show()

                // The tracked id is set before the launch, so the finish or fail callback for this
                // product is recognised.
                mCurrentDownloadID = productId
                GlobalScope.launch(Dispatchers.IO){
                    DownloadManager2.getInstance().downloadProduct(productId, true)
                }

            } else {
                mCurrentDownloadID = templateId
                GlobalScope.launch(Dispatchers.IO){
                    TemplateDownloadManager.getInstance().requestTemplateDownload(templateId)
                }
            }
        }
        builder.setNegativeButton(requireContext().resources.getString(R.string.not_now)) { di, i ->
            dismissDialog(di, i)
        }
        builder.create().show()
    }

    /**
     * Builds one CurrentPlan per input item and skips completed plans, so the result can be
     * shorter than the input. Each cover URL is built from the plan's reading_template_id.
     */
    private fun getCurrentPlans(myPlans: List<UserReadingPlansData>): List<CurrentPlan> {
        val currentPlans: MutableList<CurrentPlan> = ArrayList(myPlans.size)
        for (item in myPlans) {
            val coverUrl = String.format(
                Locale.getDefault(),
                "https://www.melvovio.com/store/images/reading_plans/%d_list.jpg",
                item.plan.getInt64AtColumnNamed("reading_template_id")
            )
            val nextAssignmentName = getNextAssignmentName(item.plan, item.plan.nextUnreadDay)
            val productId = item.plan.getInt64AtColumnNamed("preferred_product_id")
            val product = otLibrary.getInstance().getDocument(productId)
            val isAudio = product != null && product.getDocumentType() == 2
            val state = item.plan
            val percentComplete = NrpUtil.calculatePercentComplete(item.plan)
            // The progress fraction is scaled and truncated to an int: for example, 0.456 gives
            // 45.6f, which becomes 45.
            val percentAhead = (item.plan.getProgressFraction(DateTimeValue()).toFloat() * 100f).toInt()
            val planName = item.plan.getStringAtColumnNamed("name").value

            val daysBehind = NrpUtil.calculateDaysBehind(item.plan)

            // The third constructor argument is always passed as null here.
            val currentPlan =
                CurrentPlan(
                    state,
                    coverUrl,
                    null,
                    percentComplete,
                    percentAhead,
                    planName,
                    nextAssignmentName,
                    daysBehind,
                    isAudio
                )

            if (!item.plan.isCompleted())
                currentPlans.add(currentPlan)

        }
        return currentPlans
    }

    /**
     * Returns "" when the fragment has no context or is detached, because getString needs an
     * attached fragment. It also returns "" when there is no next day or the day has no incomplete
     * assignment.
     */
    private fun getNextAssignmentName(state: ReadingPlan2, nextIncompleteDay: ReadingDay?): String {
        if (context == null || isDetached || nextIncompleteDay == null) return ""
        val planId = state.GetObjectId()
        val assignment = (nextIncompleteDay as TemplateDay).findIncompleteAssignment(planId)
        if(assignment==null) return ""
        val productId = state.getInt64AtColumnNamed("preferred_product_id")
        val product = otLibrary.getInstance().getDocument(productId)
        val nextReading = getString(R.string.next_reading)
        val title = (assignment as DailyReadingAssignment).getTitleText(false)
        return if (product != null && product.getDocumentType() == 2) {
            // The duration in milliseconds is rounded up to whole minutes: 90,000 ms gives 1.5,
            // which becomes 2, so a partial minute never shows as 0.
            val estimatedDuration =
                Math.ceil(
                    NrpUtil.incompleteDayDuration(
                        state,
                        nextIncompleteDay
                    ) / 60_000.0
                ).toLong()
            val minutesFormatted = getString(R.string.minutes_formatted)
            // Audio rows add a bullet and the minutes text after the title; text rows show only
            // the label and the title.
            val bullet = String.format("\u2022 %s", String.format(minutesFormatted, estimatedDuration))
            String.format("%s: %s %s", nextReading, title, bullet)
        } else {
            String.format("%s: %s", nextReading, title)
        }
    }

    /**
     * Shows only the button that switches away from the saved mode: in paging mode (0) the list
     * toggle is visible, and in list mode the paging toggle is visible.
     */
    private fun initToggles() {
        val type = NrpUtil.featuredListType(requireContext())
        if (type == 0) {
            mPagingToggle.visibility = View.GONE
            mListToggle.visibility = View.VISIBLE
        } else {
            mListToggle.visibility = View.GONE
            mPagingToggle.visibility = View.VISIBLE
        }
    }


    /**
     * Linear scan over the library's available document ids; null entries are skipped, and an id
     * of 0 is treated as installed without scanning.
     */
    private fun isInstalled( _id:Long ) : Boolean
    {
        //  special case.. return true
        if ( _id == 0L )
            return true

        val availableDocumentIds = otLibrary.getInstance().getAvailableDocumentIds()
        for (documentId in availableDocumentIds) {
            if (documentId != null && _id == documentId)
                return true
        }

        return false
    }
    /**
     * Moves the pager to item 4 and then reposts itself, so it repeats every 4 s until onDestroy
     * removes it or a scroll restarts the countdown.
     */
    internal val mSwipeRunnable = object : Runnable {
        override fun run() {
            mViewPager!!.setCurrentItem(4)
            mHandler.postDelayed(this, 4_000)
        }
    }

    /**
     * Needs both a context and loaded plans. The saved type picks a vertical list (1) or a
     * horizontal pager with indicator (any other value). The list is swapped into the adapter
     * before the adapter is set, and the indicator is attached again on each refresh.
     */
    private fun refreshMyPlansAdapter() {
        val context: Context
        context = if (getContext() != null) {
            getContext()!!
        } else {
            return
        }
        val currentPlans = mCurrentPlans ?: return
        val type = NrpUtil.featuredListType(context)
        val layoutManager: LinearLayoutManager
        if (type == 1) {
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            mListToggle!!.visibility = View.GONE
            mPagingToggle!!.visibility = View.VISIBLE
            mIndicator.visibility = View.INVISIBLE
        } else {
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            mPagingToggle!!.visibility = View.GONE
            mListToggle!!.visibility = View.VISIBLE
            mIndicator.visibility = View.VISIBLE
        }
        mMyPlansRecyclerView!!.layoutManager = layoutManager
        mMyPlansAdapter!!.setListType(type)
        mMyPlansAdapter!!.swapList(currentPlans)
        mMyPlansRecyclerView!!.adapter = mMyPlansAdapter
        mIndicator.attachToRecyclerView(mMyPlansRecyclerView)
    }

    /**
     * Called from update(). Returns without changes when myPlans is null, and hides the whole
     * container when no unfinished plans remain.
     */
    private fun reloaded(data: FeaturedTemplatesData) {
        val myPlans = data.myPlans ?: return
        // Skip completed plans
        val runningPlans: MutableList<UserReadingPlansData> = ArrayList()
        for (myPlan in myPlans) {
            if (!myPlan.plan.isCompleted()) {
                runningPlans.add(myPlan)
            }
        }
        mCurrentPlans = getCurrentPlans(runningPlans)
        if (mCurrentPlans.isNullOrEmpty()) {
            mMyPlansContainer!!.visibility = View.GONE
        } else {
            mMyPlansContainer!!.visibility = View.VISIBLE
            refreshMyPlansAdapter()

            val layoutParams =
                mMyPlansRecyclerView.layoutParams as LinearLayout.LayoutParams
            // The count is taken from runningPlans, before getCurrentPlans builds the rows; it
            // gives the same single-card width rule as onPagingToggleClick.
            if (runningPlans.size == 1) {
                val type = NrpUtil.featuredListType(requireContext())
                if (type == 0) layoutParams.width =
                    mPlanItemWidth else layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            } else {
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            }
            mMyPlansRecyclerView.layoutParams = layoutParams
        }
    }

    /**
     * requireContext throws if the callback arrives while the fragment is not attached.
     */
    override fun downloadFailed(productId: Long) {
        if (productId == mCurrentDownloadID) {
            Toast.makeText(
                requireContext(),
                requireContext().resources.getString(R.string.download_failed), Toast.LENGTH_LONG
            ).show()
        }
    }

    /**
     * Progress notifications this screen does not display are left as no-ops.
     */
    override fun downloadFilesCountChanged() {}
    override fun downloadFinished(downloadedId: Long) {
        if (downloadedId == mCurrentDownloadID) {
            Toast.makeText(
                requireContext(),
                requireContext().resources.getString(R.string.main_app_downloads_finished),
                Toast.LENGTH_LONG
            ).show()
        }
    }

    override fun downloadStarted(productId: Long) {}
    override fun installFinished(productId: Long) {}

    /**
     * Registers a one-shot layout listener, so the pager padding is recomputed from the new width
     * after relayout and the listener then removes itself.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (prevOrientation != -1 && prevOrientation != newConfig.orientation) {
            prevOrientation = newConfig.orientation
            view?.apply {
                addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(
                        v: View,
                        left: Int,
                        top: Int,
                        right: Int,
                        bottom: Int,
                        oldLeft: Int,
                        oldTop: Int,
                        oldRight: Int,
                        oldBottom: Int
                    ) {
                        // Center a 206dp wide page inside the pager
                        val imageWidth = UIUtils.convertDpToPixels(206F).toInt()
                        // Example: a 1080 px view with 206 dp at 3 px per dp (618 px) gives (1080
                        // - 618) / 2 = 231 px on each side.
                        val sidePadding = ((view?.measuredWidth ?: 0) - imageWidth) / 2
                        mViewPager!!.setPadding(sidePadding, 0, sidePadding, 0)
                        mViewPager!!.invalidate()
                        view?.removeOnLayoutChangeListener(this)
                    }
                })
            }
        }
    }

    /**
     * The observer is registered here and removed in onDestroy, so updates are received for the
     * fragment's whole life, not only while its view exists.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        prevOrientation = resources.configuration.orientation
        FeaturedTemplatesData.addObserver(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ):View? {

        // onCreateView can run more than once for the same instance, so the earlier listener is
        // unregistered before it is replaced.
        if (this::mProgressListener.isInitialized) mProgressListener.unregisterForNotifications()
        mProgressListener = DownloadProgressListener(this)
        // The bridge wraps the listener and is kept in mProgressBridge until onDestroy sets it to
        // null.
        mProgressBridge = OTBridgeObject(mProgressListener)
        mProgressListener.setCoreBridge(mProgressBridge)
        mProgressListener?.registerForNotifications()
        val view = inflater.inflate(R.layout.fragment_my_plans, container, false)
        // The pager layout is inflated on its own with attachToRoot false, separate from the
        // returned view.
        val pagerView = inflater.inflate(R.layout.nux_readingplans_featured_pager, container, false)
        mViewPager = pagerView as InfiniteViewPager
        return view
    }

    /**
     * Removing the runnable stops the self-reposting loop; the listener and observer registrations
     * made in onCreateView and onCreate are undone here.
     */
    override fun onDestroy() {
        mHandler.removeCallbacks(mSwipeRunnable)
        mProgressListener?.unregisterForNotifications()
        mProgressBridge = null
        EventBusRP.getDefault().unregister(this)
        FeaturedTemplatesData.deleteObserver(this)
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Without a context no views are bound, and the lateinit fields stay uninitialised.
        val context = context?:return

        mIndicator = view.findViewById(R.id.recyclerview_pager_indicator)
        mListToggle = view.findViewById(R.id.list_toggle)
        mPagingToggle = view.findViewById(R.id.paging_toggle)
        mMyPlansRecyclerView = view.findViewById(R.id.my_plans_recycler_view)
        mMyPlansContainer = view.findViewById(R.id.current_plans_container)

        // The click handlers capture the context taken at the top of this method.
        mListToggle.setOnClickListener { v ->
            onListToggleClick(context, this, v)
        }
        mPagingToggle.setOnClickListener { v ->
            onPagingToggleClick(context, this, v)
        }

        //Apply pager padding once the view has been measured
        view.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(
                v: View,
                left: Int,
                top: Int,
                right: Int,
                bottom: Int,
                oldLeft: Int,
                oldTop: Int,
                oldRight: Int,
                oldBottom: Int
            ) {
                val imageWidth = UIUtils.convertDpToPixels(206F).toInt()
                // Centres a 206 dp page: the side padding is half of the view's measured width
                // minus the page width.
                val sidePadding = (view.measuredWidth - imageWidth) / 2
                mViewPager!!.setPadding(sidePadding, 0, sidePadding, 0)
                mViewPager!!.invalidate()
                view.removeOnLayoutChangeListener(this)
            }
        })

        // Any scroll cancels and reposts the runnable, so auto-advance happens only after 4 s
        // without scrolling.
        mViewPager!!.setOnInfinitePageChangeListener(object :
            InfiniteViewPager.OnInfinitePageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}
            override fun onPageScrolled(out: Any, positionOffset: Float, positionOffsetPixels: Int) {
                mHandler.removeCallbacks(mSwipeRunnable)
                mHandler.postDelayed(mSwipeRunnable, 4_000)
            }

            override fun onPageSelected(out: Any) {}
        })

        initToggles()

        //Adapters and data
        mPlanItemWidth =
            context!!.resources.getDimensionPixelSize(R.dimen.my_plans_width)
        mMyPlansAdapter = MyPlansAdapter(this)

        // Starts the auto-advance loop; the container stays hidden until reloaded() finds
        // unfinished plans.
        mHandler.postDelayed(mSwipeRunnable, 4000)
        mMyPlansContainer.visibility = View.GONE
    }

    /**
     * Logs the tap before any checks, then returns if there are no recent reading plans.
     * findById!! throws when the plan is missing, and a missing template product leads to the
     * download dialog. On tablets the args also carry WindowID 2.
     */
    override fun onViewScheduleClicked(currentPlan: CurrentPlan?) {
        if(currentPlan==null) return

        AnalyticsDelegate.logEvent(
            "daily_reading",
            "tap_view_plan_schedule",
            *arrayOf(
                AnalyticsParam(
                    "template_id",
                    currentPlan.plan.getInt64AtColumnNamed("reading_template_id")
                )
            )
        )

        val pd = DailyReadingManager.getInstance().getRecentReadingPlans()
        if (pd == null || pd.items.size < 1) return
        val planId = currentPlan.plan.GetObjectId()
        val plan = ReadingPlan2.findById(planId)!!
        val isInstalled = isInstalled(plan.getInt64AtColumnNamed("template_product_id"))
        if(!isInstalled){
            download(currentPlan.plan)
            return
        }
        val args = Bundle()
        if (UIUtils.isTablet()) args.putInt("WindowID", 2)
        args.putLong("PLAN_ID", plan.GetObjectId())
        args.putLong("TEMPLATE_ID", plan.getInt64AtColumnNamed("reading_template_id"))
        args.putString("Title", plan.getStringAtColumnNamed("name").value)
        navController?.navigate(R.id.featured_to_status, args)
    }

    override fun readyToPlay(productId: Long) {}
    override fun removeItem(productId: Long) {}
    /**
     * Notifications from any other Observable are ignored.
     */
    override fun update(o: Observable?, arg: Any?) {
        if (o is FeaturedTemplatesData) {
            reloaded(o)
        }
    }

    /**
     * Per-item download events do not change this screen.
     */
    override fun updateDownloadProgress(productId: Long, progressPercent: Int) {}
    override fun updateItem(productId: Long) {}
}
