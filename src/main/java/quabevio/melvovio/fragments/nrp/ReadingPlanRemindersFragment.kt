/*
 * Lets the user review and edit the reminders of a reading plan, then continue, either opening
 * that plan or first downloading its template. onCreateView reads the template id, title, image
 * URL and plan id from the arguments, then loads the plan's reminders asynchronously into a
 * RemindersAdapter. While the view exists, EventBusRP events add, remove or retime rows. If the
 * template is not installed, continuing makes a DownloadNotificationsListener that subscribes to
 * the notification center, shows the spinner and requests the download. On install it opens a new
 * plan, and on failure or cancel it unsubscribes and hides the spinner.
 */
package quabevio.melvovio.fragments.nrp

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import quabevio.melvovio.R
import quabevio.melvovio.activities.OTFragmentActivity
import quabevio.melvovio.activities.OTFragmentPopup
import quabevio.melvovio.consent.flurry.AnalyticsDelegate
import quabevio.melvovio.fragments.nrp.adapters.RemindersAdapter
import quabevio.melvovio.fragments.nrp.data.Reminder
import quabevio.melvovio.fragments.nrp.events.EventBusRP
import quabevio.melvovio.fragments.nrp.events.ReadingPlanCreated
import quabevio.melvovio.fragments.nrp.events.ReminderAdded
import quabevio.melvovio.fragments.nrp.events.ReminderRemoved
import quabevio.melvovio.fragments.nrp.events.TimePickedEvent
import quabevio.melvovio.fragments.nrp.loaders.CheckTemplateTask
import quabevio.melvovio.fragments.nrp.util.ImageListener
import quabevio.melvovio.fragments.nrp.util.ReadingPlanBlurCache
import quabevio.melvovio.fragments.nrp.views.ReadingPlanDaySelector
import quabevio.melvovio.tasks.AsyncRunnable
import quabevio.melvovio.tasks.GenericAsyncTask
import quabevio.melvovio.tasks.ResultRunnable
import core.otFoundation.analytics.AnalyticsParam
import core.otFoundation.application.otNotificationCenter
import org.greenrobot.eventbus.Subscribe
import java.lang.ref.WeakReference
import unnamed.OTBaseObject
import unnamed.ReadingPlan2
import unnamed.ReadingPlanReminder
import unnamed.ReadingTemplate
import unnamed.TemplateDownloadManager
import unnamed.TextString
import unnamed.TimestampId
import unnamed.VerseRecordMarker

class ReadingPlanRemindersFragment : Fragment(), ReadingPlanDaySelector.Callback {

    /**
     * Holds the latest CheckTemplateTask; openPlan cancels it before starting another, so this
     * fragment keeps one running at most.
     */
    private var checkTemplate: CheckTemplateTask? = null

    private lateinit var mSpinner: ProgressBar
    private lateinit var mImageBackgound: ImageView
    private lateinit var mRecyclerView: RecyclerView

    private lateinit var mLayoutManager: LinearLayoutManager
    private var mAdapter: RemindersAdapter? = null

    /**
     * Null when no installed template matches mTemplateID; continueReadingPlanCreation uses this
     * to choose between opening the plan and downloading the template.
     */
    private var mTemplate: VerseRecordMarker? = null
    private var mTemplateID: Long = -1
    /**
     * Set when a download is requested; onDestroy cancels and clears it.
     */
    private var mListener: DownloadNotificationsListener? = null
    private lateinit var mImageUrl: String

    private lateinit var mPlanName: String
    private lateinit var mPlan: ReadingPlan2

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_rp_create_reminders, container, false)
        val navigationButton = view.findViewById<View>(R.id.continue_button)
        val backButton = view.findViewById<View>(R.id.back)
        mImageBackgound = view.findViewById(R.id.image_background)
        mSpinner = view.findViewById(R.id.progress_bar)
        mRecyclerView = view.findViewById(R.id.recycler_view)
        // Bundle.getLong yields 0 for a missing key, so -1 is used only when there are no
        // arguments at all.
        mTemplateID = arguments?.getLong("TEMPLATE_ID")?: -1L
        mTemplate = ReadingTemplate.loadById(mTemplateID)

        // Must follow the template load above, because getTemplateTitle reads mTemplate.
        mPlanName = arguments?.getString("TITLE_ID") ?: getTemplateTitle()
        mImageUrl = arguments?.getString("IMAGE_URL")?: ""

        // As with the template id, a missing key gives 0 here; -1 only when arguments are null.
        val _mPlanID = arguments?.getLong("PLAN_ID")?: -1L
        mPlan = ReadingPlan2.findById(_mPlanID)

        navigationButton.setOnClickListener { continueReadingPlanCreation() }
        backButton.setOnClickListener { findNavController().popBackStack() }

        mLayoutManager = LinearLayoutManager(context)
        mRecyclerView.layoutManager = mLayoutManager

        // The result arrives later through the callback, so the list has no adapter until then and
        // event handlers must check mAdapter for null.
        loadReminders(object : ResultRunnable<ArrayList<Reminder>>{
            override fun run(items: ArrayList<Reminder>) {
                mAdapter =  RemindersAdapter(items,mPlan,this@ReadingPlanRemindersFragment)
                mRecyclerView.adapter = mAdapter
            }
        })
        loadBackgroundImage()

        // Hides the host's toolbar; a popup host is also forced to the dark theme and loses its
        // container padding.
        if (activity is OTFragmentActivity) {
            val activity = activity as OTFragmentActivity
            activity.hideToolbar()
            activity.hideToolbarShadow()
        } else if (activity is OTFragmentPopup) {
            val activity = activity as OTFragmentPopup
            activity.hideToolbar()
            activity.hideToolbarShadow()
            activity.forceDarkTheme()
            activity.removeContainerPadding()
        }

        // empty listener: clicks on the root view are consumed here
        view.setOnClickListener { handleClick(it) }
        // Paired with unregister in onDestroyView, so bus events reach this fragment only while
        // its view exists.
        EventBusRP.getDefault().register(this)
        return view
    }


    override fun onDestroyView() {
        EventBusRP.getDefault().unregister(this)
        super.onDestroyView()
    }

    override fun onDestroy() {
        // Drops the notification-center registrations of a pending download so they do not outlive
        // the fragment.
        mListener?.cancel()
        mListener = null
        super.onDestroy()
    }


    private fun getTemplateTitle() : String{
        // A missing template or one of another type falls back to the default title.
        val _readingTemplate = mTemplate as? ReadingTemplate ?: return "Reading Plan"
        return _readingTemplate.getTitle().value?: "Reading Plan"
    }

    private fun loadBackgroundImage() {
        // The callback holds only a weak reference, so it cannot keep the image view alive once
        // the view is gone.
        val weakView = WeakReference(mImageBackgound)
        context?.let {
            ReadingPlanBlurCache.getBlurredImageAsync(it,mImageUrl,object : ImageListener {
                override fun onLoadFinished(bitmap: Bitmap?) {
                    val imageView = weakView.get() ?: return
                    imageView.setImageBitmap(bitmap)
                }
            })
        }
    }

    private fun loadReminders(resultRunnable: ResultRunnable<ArrayList<Reminder>>) {
        GenericAsyncTask.runAsync<Void, Void, ArrayList<Reminder>>(object : AsyncRunnable<ArrayList<Reminder>>{
            override fun run(): ArrayList<Reminder> {
                // For a plan with 3 sessions this returns 4 items: three type-0 entries, one per
                // reminder, then one type-1 entry with no reminder. The capacity of size + 1
                // matches that exactly.
                val _sessions = mPlan.getSessions()
                val _mReminders = ArrayList<Reminder>(_sessions.items.size +1)
                for (reminder in _sessions.items as List<ReadingPlanReminder> ){
                    _mReminders.add(Reminder(0,reminder))
                }
                _mReminders.add(Reminder(1,null))
                return  _mReminders
            }
        },resultRunnable)
    }

    private fun continueReadingPlanCreation() {
        // Logged on every press, before either branch runs.
        AnalyticsDelegate.logEvent("daily_reading","started_new_plan", *arrayOf(AnalyticsParam("template_id",mTemplateID)))
        if (mTemplate != null) {
            EventBusRP.getDefault().post(ReadingPlanCreated())
            openPlan(mPlan)
            return
        }
        // Cancelling the old listener first keeps repeated taps from leaving duplicate
        // notification registrations.
        if (mListener != null) {
            mListener!!.cancel()
        }
        // The constructor registers for the notifications, and this happens before the download
        // request is issued.
        mListener = DownloadNotificationsListener()
        mSpinner.visibility = View.VISIBLE
        TemplateDownloadManager.getInstance().requestTemplateDownload(mTemplateID)
    }

    private fun openPlan(plan: ReadingPlan2) {
        // cancel(true) also asks a running earlier check to be interrupted.
        if (checkTemplate != null) {
            checkTemplate!!.cancel(true)
        }
        checkTemplate = CheckTemplateTask(WeakReference<ReadingPlanRemindersFragment>(this))
        checkTemplate!!.execute(plan)
    }

    @Subscribe
    fun onEvent(event: ReminderAdded) {
        // Reloads the whole list from the plan rather than inserting one row; if the adapter does
        // not exist yet, the result is dropped.
        loadReminders(object : ResultRunnable<ArrayList<Reminder>>{
            override fun run(items: ArrayList<Reminder>) {
                if (mAdapter != null) {
                    mAdapter!!.swapList(items)
                }
            }
        })
    }

    override fun showTimepicker(timePickerFragment: TimePickerFragment) {
        // Without a fragment manager the picker is not shown at all.
        val manager = fragmentManager ?: return
        timePickerFragment.show(manager, "timepicker")
    }

    @Subscribe
    fun onEvent(event: TimePickedEvent) {
        // This is -1 when there is no adapter or the id is not in the list. findViewByPosition
        // returns null for a row that is not laid out, so the event is then ignored.
        val index = if (mAdapter != null) mAdapter!!.findItemByReminderId(event.reminderId) else -1
        if (index != -1) {
            val view = mLayoutManager.findViewByPosition(index)
            (view as? ReadingPlanDaySelector)?.handleTimePicked(event)
        }
    }

    @Subscribe
    fun onEvent(event: ReminderRemoved) {
        if (mAdapter != null) {
            mAdapter!!.removeItem(event.reminderId)
        }
    }


    /**
     * An inner class, so it reads the fragment's template fields and spinner and calls openPlan
     * directly.
     */
    inner class DownloadNotificationsListener : OTBaseObject() {
        init {
            register()
        }

        private fun register() {
            otNotificationCenter.Instance().RegisterObjectForNotification(
                this,
                "TEMPLATE_INSTALL_COMPLETE_NOTIFICATION"
            )
            otNotificationCenter.Instance().RegisterObjectForNotification(
                this,
                "TEMPLATE_DOWNLOAD_FAILED_NOTIFICATION"
            )
        }

        private fun unregister() {
            otNotificationCenter.Instance().UnregisterObjectForNotification(
                this,
                "TEMPLATE_INSTALL_COMPLETE_NOTIFICATION"
            )
            otNotificationCenter.Instance().UnregisterObjectForNotification(
                this,
                "TEMPLATE_DOWNLOAD_FAILED_NOTIFICATION"
            )
            // Hiding the spinner here means completion, failure and cancel all clear it.
            mSpinner.visibility = View.INVISIBLE
        }

        override fun HandleNotification(
            sender: OTBaseObject,
            notificationName: String,
            notificationData: OTBaseObject
        ) {
            // The work is posted to the UI thread; if the fragment has no activity, the
            // notification is ignored.
            val activity = activity
            if (activity != null) {
                activity.runOnUiThread {
                    // Acts only when the data is a TimestampId equal to mTemplateID. For example,
                    // while waiting for 42, a completion for 7 is ignored and the listener stays
                    // registered.
                    if (notificationName.compareTo("TEMPLATE_INSTALL_COMPLETE_NOTIFICATION") == 0) {
                        val downloadIdBox =
                            OTBaseObject.asType(notificationData, TimestampId::class.java)
                        if (downloadIdBox != null) {
                            if (downloadIdBox.value == mTemplateID) {
                                // If the template still fails to load, no plan is opened, but the
                                // listener unregisters anyway.
                                mTemplate = ReadingTemplate.loadById(mTemplateID)
                                if (mTemplate != null) {
                                    // This path builds a new plan from the template and mPlanName
                                    // instead of opening mPlan, and it posts no ReadingPlanCreated
                                    // event.
                                    openPlan(ReadingPlan2.createFromTemplate(TextString(
                                        mPlanName
                                    ), mTemplate)!!)
                                }
                                unregister()
                            }
                        }
                    } else if (notificationName.compareTo("TEMPLATE_DOWNLOAD_FAILED_NOTIFICATION") == 0) {
                        // On failure the only visible effect is the spinner being hidden.
                        unregister()
                    }
                    // The base handler runs for every notification, on the UI thread.
                    super.HandleNotification(sender, notificationName, notificationData)
                }
            }
        }

        fun cancel() {
            unregister()
        }
    }

    companion object {
        /** Taps on the view do nothing of their own (they stop at it). */
        @JvmStatic
        fun handleClick(view: View) {}
    }
}
