/*
 * Lets the user choose a preferred Bible translation for a reading plan, saves it on the plan,
 * then moves on. onCreateView reads the navigation arguments, fills the list through
 * loadPreferredBibles and wires the continue button. loadPreferredBibles builds groups of
 * candidate documents on an IO coroutine, marks the plan's current choice and hands the groups to
 * PreferredParentAdapter on the main thread. Clicks come back through onItemClicked, which records
 * the chosen product id. The list reloads on a "ProductDownloadFinished" core notification, and
 * the screen closes on a ReadingPlanStarted event; onCreate registers both and onDestroy undoes
 * them.
 */
package quabevio.melvovio.fragments.nrp

import quabevio.melvovio.activities.QuabeVioMainActivity
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import quabevio.melvovio.R
import quabevio.melvovio.UXControl.events.UXEventBus
import quabevio.melvovio.activities.OTFragmentActivity
import quabevio.melvovio.activities.OTFragmentPopup
import quabevio.melvovio.audioV2.fragments.AudioPlayerFragment
import quabevio.melvovio.fragments.main.repo.MainToolbarRepo
import quabevio.melvovio.fragments.nrp.adapters.PreferredChildAdapter
import quabevio.melvovio.fragments.nrp.adapters.PreferredParentAdapter
import quabevio.melvovio.fragments.nrp.data.AudioStoreLink
import quabevio.melvovio.fragments.nrp.data.NamedGroup
import quabevio.melvovio.fragments.nrp.data.PreferredBible
import quabevio.melvovio.fragments.nrp.events.EventBusRP
import quabevio.melvovio.fragments.nrp.events.ReadingPlanStarted
import quabevio.melvovio.fragments.nrp.util.ImageListener
import quabevio.melvovio.fragments.nrp.util.ReadingPlanBlurCache
import quabevio.melvovio.util.ActivityManager
import quabevio.melvovio.util.OTBridgeObject
import quabevio.melvovio.util.OTBridgeableObject
import core.otBook.library.otLibrary
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import unnamed.DailyReadingManager
import unnamed.DocumentPageAdapter
import unnamed.DocumentProduct
import unnamed.JsonSet
import unnamed.LocalizerHolder
import unnamed.OTBaseObject
import unnamed.ObjectArray
import unnamed.ObjectFilter
import unnamed.ReadingPlan2
import unnamed.ReadingTemplate
import unnamed.ReadingTemplateEntry
import unnamed.Spine
import unnamed.SpineGroup

/**
 * Acts as the click callback for the child rows and as an OTBridgeableObject, so the core can
 * deliver notifications through getCoreBridge.
 */
class ReadingPlanPreferredTranslations : Fragment(), PreferredChildAdapter.Callback, OTBridgeableObject {
    lateinit var progressBar: ProgressBar
    lateinit var recyclerView: RecyclerView
    private lateinit var continueButton: Button
    /**
     * -1 stands for no template until onCreateView reads TEMPLATE_ID; the value is also passed on
     * in the navigation bundle.
     */
    private var mTemplateID = -1L
    private var mImageUrl: String? = null
    private var mPlan: ReadingPlan2? = null
    private var mPlanName: String? = null
    /**
     * Product id picked in the list; it stays -1 until a row that is not a store link is clicked.
     */
    private var mPreferredBible = -1L
    private var isEditing: Boolean = false
    private var isLockedToCalendar: Boolean = false
    private val mMainHandler = Handler(Looper.getMainLooper())
    /**
     * Bridge that receives core notifications for this fragment; it is registered in onCreate and
     * unregistered in onDestroy.
     */
    private var mDownloadBridge: OTBridgeObject? = OTBridgeObject(this)

    /**
     * Finishes the hosting activity and closes the toolbar and study bar, then starts the plan in
     * the audio player of the main activity, tagged with this screen's source name.
     */
    private fun continueListening(planId: Long, bibleId: Long) {
        this.activity?.finish()
        UXEventBus.getDefault().post(MainToolbarRepo.Companion.CloseToolbarAndStudyBar())
        val activity = ActivityManager.Instance().GetAsQuabeVioMainActivity<QuabeVioMainActivity>()
        AudioPlayerFragment.launchPlan(
            activity,
            planId,
            bibleId,
            "reading_plan_preferred_translations"
        )
    }

    /**
     * Reads preferred_product_id back from the plan, so it depends on the click handler having
     * saved it first. A document of type 2 goes to continueListening; any other type, or no
     * document, starts the plan through DailyReadingManager and closes the activity.
     */
    private fun startFirstAssignment() {
        val plan = mPlan ?: return
        val planId = plan.GetObjectId()
        val bibleId = plan.getInt64AtColumnNamed("preferred_product_id")
        val doc = otLibrary.getInstance().getDocument(bibleId)
        if (doc != null && doc.documentType == 2) {
            continueListening(planId, bibleId)
        } else {
            val readingManager = DailyReadingManager.getInstance()
            readingManager.startReading(plan.GetObjectId())
            this.activity?.finish()
            UXEventBus.getDefault().post(MainToolbarRepo.Companion.CloseToolbarAndStudyBar())
        }
    }

    /**
     * Passes the plan state to the next creation step, with PLAN_ID -1 when there is no plan. The
     * calendar-lock argument chooses the reminders step over the goal step.
     */
    private fun continuePlanCreation() {
        val b = Bundle()
        b.putLong("TEMPLATE_ID", mTemplateID)
        b.putLong("PLAN_ID", mPlan?.GetObjectId() ?: -1)
        b.putString("TITLE_ID", mPlanName)
        b.putString("IMAGE_URL", mImageUrl)
        b.putBoolean("NEW_PLAN", true)
        val navResId = if (isLockedToCalendar) {
            R.id.preferred_translations_to_reminders
        } else {
            R.id.preferred_translations_to_set_goal
        }
        findNavController().navigate(navResId, b)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered here rather than in onCreateView, so it lasts as long as the fragment and not
        // just its view.
        EventBusRP.getDefault().register(this)
        mDownloadBridge?.RegisterForNotification("ProductDownloadFinished")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val v = inflater.inflate(R.layout.fragment_rp_preferred_translations, container, false)

        val imageBackground = v.findViewById<ImageView>(R.id.image_background)
        val backButton = v.findViewById<View>(R.id.back)

        progressBar = v.findViewById(R.id.progress_bar)
        recyclerView = v.findViewById(R.id.recycler_view)
        continueButton = v.findViewById(R.id.continue_button)

        backButton.setOnClickListener {
            findNavController().popBackStack()
        }

        // Missing arguments fall back to -1 or false.
        mTemplateID = arguments?.getLong("TEMPLATE_ID", -1L) ?: -1L
        mImageUrl = arguments?.getString("IMAGE_URL")
        val planId = arguments?.getLong("PLAN_ID", -1L) ?: -1L
        mPlan = ReadingPlan2.findById(planId)
        isLockedToCalendar = arguments?.getBoolean("IS_CALENDAR_LOCKED", false) ?: false
        // getTemplateTitle reads mTemplateID, so it has to run after TEMPLATE_ID is read above.
        mPlanName = arguments?.getString("TITLE_ID") ?: getTemplateTitle()
        isEditing = arguments?.getBoolean("PREFERRED_TRANSLATIONS_IS_EDITING", false) ?: false

        recyclerView.layoutManager = LinearLayoutManager(context)

        if (isEditing) {
            continueButton.text = getString(R.string.ok)
        } else {
            continueButton.text = getString(R.string.settings_continue)
        }

        // Runs after mPlan and mTemplateID are set, because the background work reads both.
        loadPreferredBibles()

        continueButton.setOnClickListener {
            // Writes and saves the choice before the event is posted and before
            // startFirstAssignment reads it back.
            mPlan?.putInt64AtColumnNamed("preferred_product_id", mPreferredBible)
            mPlan?.Save()

            UXEventBus.getDefault().post(PreferredTranslationSaved())

            // Editing takes priority, so an edited calendar-locked plan only pops back. The next
            // branch checks the plan's own lock flag, while continuePlanCreation uses the
            // IS_CALENDAR_LOCKED argument.
            if (isEditing) {
                findNavController().popBackStack()
            } else if (mPlan?.isLockedToCalendar == true) {
                startFirstAssignment()
            } else {
                continuePlanCreation()
            }
        }

        // Each host type hides its chrome differently; a popup is also forced dark and loses its
        // container padding.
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

        // A null URL becomes empty, which loadBackgroundImage treats as blank and skips.
        val mImageUrl = this.mImageUrl ?: ""
        loadBackgroundImage(mImageUrl, imageBackground)

        return v
    }

    override fun onDestroy() {
        EventBusRP.getDefault().unregister(this)

        mDownloadBridge?.UnregisterForNotification("ProductDownloadFinished")

        super.onDestroy()
    }

    override fun getCoreBridge() = mDownloadBridge

    override fun HandleNotification(
        sender: OTBaseObject?, notificationName: String?, notificationData: OTBaseObject?
    ) {
        // Moved to the main thread because loadPreferredBibles changes view visibility before it
        // launches its coroutine.
        mMainHandler.post { updatePreferredTranslation(notificationName, this) }
    }

    private fun loadBackgroundImage(mImageUrl: String, imageBackground: ImageView) {
        val context = context ?: return
        if (mImageUrl.isBlank()) return
        // Holds the view weakly, so a late blur result after the view is gone is simply dropped.
        val ref = WeakReference(imageBackground)
        ReadingPlanBlurCache.getBlurredImageAsync(context, mImageUrl, object : ImageListener {
            override fun onLoadFinished(bitmap: Bitmap?) {
                val i = ref.get() ?: return
                i.setImageBitmap(bitmap)
            }
        })
    }

    private fun loadPreferredBibles() {
        progressBar.visibility = View.VISIBLE
        // Read on the calling thread, before the coroutine starts, as the fallback group title.
        val defaultTitle = context?.getString(R.string.plan_recommended) ?: "Plan Recommended"
        GlobalScope.launch(Dispatchers.IO) {
            // A null template gives an empty array, so the list has no groups, no store link and
            // no default selection.
            val template = ReadingTemplate.loadById(this@ReadingPlanPreferredTranslations.mTemplateID)
            val readingManager = DailyReadingManager.getInstance()
            val data = if (template != null) {
                val lib = otLibrary.getInstance()
                // The filter decides which documents are shown, based on the template's anchor
                // assignments and on whether it has assignments in book ranges 1–39 and 40–66.
                val filter = ObjectFilter(
                    JsonSet(*arrayOf<Long>()), template.hasAnchorAssignments(),
                    lib, template.hasAssignmentsInBookRange(1, 39), template.hasAssignmentsInBookRange(40, 66)
                )
                // Three groups in fixed order: an untitled one holding only the recent Bible item,
                // the recommended group with the template's product ids that pass the filter, and
                // an untitled group of all library documents that pass the filter.
                ObjectArray(SpineGroup::class.java,
                    *arrayOf<Any>(
                        SpineGroup("").apply {
                            add(DailyReadingManager.RecentBibleItem())
                        },
                        SpineGroup(LocalizerHolder.localizer.getStringResource("plan_recommended")).apply {
                            // Each listed product id is looked up in the library and kept only if
                            // the filter accepts it.
                            val productIds = (template as ReadingTemplateEntry).getBibleProductIds().iterator()
                            while (productIds.hasNext()) {
                                val doc = lib.getDocument(productIds.next() as Long)
                                if (filter.invoke(doc) as Boolean) {
                                    add(DocumentPageAdapter(doc))
                                }
                            }
                        },
                        SpineGroup("").apply {
                            val documents = lib.filterDocuments(0, filter).items
                            for (document in documents) {
                                add(DocumentPageAdapter(document as DocumentProduct))
                            }
                        },
                    )
                )
            } else {
                ObjectArray(SpineGroup::class.java, 0)
            }

            var hasDefaultSelection = false
            var hasAudioStoreLink = false
            // -1 when there is no plan, so no row starts out selected.
            val selectedBibleId = mPlan?.getInt64AtColumnNamed("preferred_product_id") ?: -1L

            // Turns each SpineGroup into a NamedGroup of PreferredBible rows, keeping the group
            // order.
            val displayData = ArrayList<NamedGroup>(data.Length())
            val groups = data.iterator()
            while (groups.hasNext()) {
                val recomended = groups.next() as SpineGroup
                val preferredSpines = ArrayList<PreferredBible>(recomended.items.size)
                for (index in 0 until recomended.items.size) {
                    val preferredBible = recomended.get(index) as Spine
                    // A spine with document type 2 counts as an existing store link, so a second one is
                    // not appended below.
                    if (preferredBible.documentType == 2) {
                        hasAudioStoreLink = true
                    }
                    // For example, if the plan's preferred_product_id is 42, the spine with id 42
                    // is marked selected and hasDefaultSelection becomes true.
                    val selected = preferredBible.spineId == selectedBibleId
                    if (selected) hasDefaultSelection = true
                    PreferredBible(
                        preferredBible.getTitle(),
                        preferredBible.spineId,
                        selected
                    ).let { preferredSpines.add(it) }
                }
                displayData.add(
                    NamedGroup(
                        recomended.title ?: defaultTitle,
                        preferredSpines)
                )
            }

            // Adds the store link to the end of the last group, and only when no row of type 2 was
            // found and the context is a FragmentActivity.
            if (!hasAudioStoreLink && displayData.isNotEmpty() && this@ReadingPlanPreferredTranslations.context is FragmentActivity) {
                displayData.last().products.add(AudioStoreLink(requireContext()))
            }

            // If no preselected translation, select the default one
            if (!hasDefaultSelection && displayData.size > 0 && displayData[0].products.isNotEmpty()) {
                // With no match, the first row of the first group is flagged, which is the recent
                // Bible item. This sets only the display flag; mPreferredBible changes only on a
                // click.
                displayData[0].products[0].isSelected = true
            }

            // Views are touched only on the main dispatcher; a reload replaces the adapter as a
            // whole.
            launch(Dispatchers.Main) {
                val adapter = PreferredParentAdapter(displayData, this@ReadingPlanPreferredTranslations)
                recyclerView.adapter = adapter
                progressBar.visibility = View.GONE
            }
        }
    }

    /**
     * A store-link row opens the store, and only while an activity is attached; it never changes
     * the selection. Any other row enables the button, turns its text white and records the
     * product id.
     */
    override fun onItemClicked(adapter: PreferredChildAdapter, preferredBible: PreferredBible) {
        if (preferredBible is AudioStoreLink && activity != null && !isDetached) {
            preferredBible.showAudioStoreLink(requireActivity())
        } else {
            continueButton.isEnabled = true
            continueButton.setTextColor(Color.WHITE)
            mPreferredBible = preferredBible.productId
        }
    }

    /**
     * Expects a template to exist for mTemplateID; if the title text is null it returns "Reading
     * Plan".
     */
    private fun getTemplateTitle(): String {
        val template = ReadingTemplate.loadById(mTemplateID)
        return template!!.title.text ?: "Reading Plan"
    }

    /**
     * Delivered by EventBusRP, which this fragment registers with in onCreate.
     */
    @Subscribe
    fun onEvent(event: ReadingPlanStarted) {
        // Leave this screen once a plan is started
        findNavController().popBackStack()
    }

    /**
     * Posted on UXEventBus after the preferred translation is saved, so other screens can react to
     * it.
     */
    class PreferredTranslationSaved

    companion object {
        /** A finished product download reloads the preferred Bibles (on the main thread). */
        @JvmStatic
        fun updatePreferredTranslation(notificationName: String?, fragment: ReadingPlanPreferredTranslations) {
            // Any other notification name is ignored.
            if (notificationName == "ProductDownloadFinished") {
                fragment.loadPreferredBibles()
            }
        }
    }
}
