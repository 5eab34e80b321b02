/*
 * Shows either the plans of the first featured root or the templates of the featured root whose
 * title matches the TEMPLATE_TITLE argument. onCreate registers the fragment as an observer of
 * FeaturedTemplatesData, and onDestroy removes it. onCreateView starts a background reload, and
 * each notification reaches update, which calls reloaded to build the list and hide the spinner.
 * The adapter callbacks and the toolbar buttons then pass IDs and titles in a Bundle to the
 * details, goal, search or back destinations.
 */
package quabevio.melvovio.fragments.nrp

import android.content.Context
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import quabevio.melvovio.R
import quabevio.melvovio.UXControl.BaseTextView
import quabevio.melvovio.activities.OTFragmentActivity
import quabevio.melvovio.activities.OTFragmentPopup
import quabevio.melvovio.consent.flurry.AnalyticsDelegate
import quabevio.melvovio.fragments.nrp.adapters.MyPlansAdapter
import quabevio.melvovio.fragments.nrp.adapters.MyTemplatesAdapter
import quabevio.melvovio.fragments.nrp.data.CurrentPlan
import quabevio.melvovio.fragments.nrp.data.CurrentTemplate
import quabevio.melvovio.fragments.nrp.data.Element
import quabevio.melvovio.fragments.nrp.data.ElementRoot
import quabevio.melvovio.fragments.nrp.data.FeaturedTemplatesData
import quabevio.melvovio.store.repos.StoreRepo
import core.otBook.library.otLibrary
import core.otFoundation.analytics.AnalyticsParam
import java.util.Observable
import java.util.Observer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.firstOrNull
import unnamed.ReadingPlan2
import unnamed.ReadingTemplate

class ReadingPlanListFragment : Fragment(), MyPlansAdapter.Callback, MyTemplatesAdapter.Callback,
    Observer {
    /**
     * Holds whichever adapter reloaded set last: MyPlansAdapter in the plans branch,
     * MyTemplatesAdapter in the templates branch. Each cast right after an assignment relies on
     * that pairing.
     */
    private var mAdapter: RecyclerView.Adapter<*>? = null
    /**
     * Set in onCreate from the arguments, defaulting to "" when the key is absent. An empty value
     * selects the plans branch of reloaded; any other value is matched against root titles.
     */
    private var mTemplateTitle: String? = null
    private lateinit var mRecyclerView: RecyclerView
    private lateinit var mTitleView: TextView

    private lateinit var mSpinner: ProgressBar

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.readingplans_list_fragment, container, false)
        mRecyclerView = view.findViewById<View>(R.id.recycler_view) as RecyclerView
        mTitleView = view.findViewById<View>(R.id.text_view) as TextView
        mSpinner = view.findViewById(R.id.spinner)
        mRecyclerView.setLayoutManager(LinearLayoutManager(context))

        // The toolbar must be wired before the reload starts, because reloaded later writes into
        // the same view's text and list widgets.
        setupToolbar(view)

        // Start a coroutine managed by the ViewLifecycleOwner.
        // It is bound to the Fragment's View, not the Fragment itself.
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
            // The list is not built here. reloaded builds it when FeaturedTemplatesData notifies
            // this observer through update.
            FeaturedTemplatesData.reload()
        }

        return view
    }

    /**
     * The plans branch runs synchronously on the calling thread. The templates branch does its
     * lookups on an IO coroutine and switches to Main for each view change.
     */
    private fun reloaded() {
        val templates: List<ElementRoot>? = FeaturedTemplatesData.rootElements

        // The plans branch is taken only when the title is empty and at least one root exists. A
        // non-empty title, or an empty title with an empty root list, goes to the templates search
        // below.
        if (mTemplateTitle!!.equals("", ignoreCase = true) && templates != null && templates.size > 0) {
            // No template title: list the plans of the first root
            val elements: List<Element> = templates[0].elements
            val currentPlans: MutableList<CurrentPlan> = ArrayList(elements.size)
            for (element in elements) {
                val localPlan: ReadingPlan2? = ReadingPlan2.findById(element.id)
                // Elements with no locally stored ReadingPlan2 are skipped, so the plan list can
                // be shorter than the root's element list.
                if (localPlan == null) continue

                // The last argument is true only when the library returns a document for the
                // plan's preferred_product_id and its type is 2. A missing document yields null,
                // and null == true is false.
                val plan = CurrentPlan(
                    localPlan,
                    element.getImageURL(4097),
                    null,
                    0,
                    0,
                    element.title,
                    "",
                    0,
                    otLibrary.getInstance().getDocument(localPlan.getInt64AtColumnNamed("preferred_product_id"))
                        ?.let{it.getDocumentType() == 2} == true
                )
                // Set the plan list type before swapping the list in.
                if (plan.plan != null) currentPlans.add(plan)
            }
            mAdapter = MyPlansAdapter(this)
            (mAdapter as MyPlansAdapter).setListType(1)
            mRecyclerView.setAdapter(mAdapter)
            (mAdapter as MyPlansAdapter).swapList(currentPlans)
            mSpinner.setVisibility(View.GONE)
            return
        }

        // Start a new coroutine in the fragment's lifecycle scope
        lifecycleScope.launch(Dispatchers.IO) {
            // Find the root template on a background thread
            val rootTemplate = templates!!.firstOrNull {
                // Compares titles ignoring case, so "Gospels" matches "gospels". If no root
                // matches, the coroutine returns early, no adapter is set and the spinner stays
                // visible.
                it.title != null && mTemplateTitle != null && it.title.equals(mTemplateTitle!!, ignoreCase = true)
            } ?: return@launch

            // Switch to the main thread to update ONLY the title TextView
            withContext(Dispatchers.Main) {
                mTitleView.text = rootTemplate.title
            }

            // Process the child elements in the background
            val elements: List<Element> = rootTemplate.elements
            val allTemplateIds: MutableList<Long> = ArrayList()
            val coreTemplates: MutableList<CurrentTemplate> = ArrayList()

            for (element in elements) {
                // An element with a local ReadingTemplate becomes a CurrentTemplate holding that
                // template. Any other element contributes its productId to a store lookup instead.
                val rt: ReadingTemplate? = ReadingTemplate.loadById(element.getId())

                if (rt != null) {
                    coreTemplates.add(
                        CurrentTemplate(
                            element.getId(), rt, null, element.getImageURL(
                                4097
                            )
                        )
                    )
                } else {
                    allTemplateIds.add(element.productId)
                }
            }

            // Fetch store products for the elements that have no local template.
            if (allTemplateIds.isNotEmpty()) {
                val productListItems =
                    StoreRepo.getProductListItems(allTemplateIds)
                // firstOrNull takes only the first emission of the store result; an empty result
                // adds nothing. Remote entries are appended after all local templates, so local
                // ones are listed first.
                productListItems.firstOrNull()?.forEach { remoteTemplate ->
                    // Find the corresponding element to get the local ID.
                    val correspondingElement = elements.find { it.productId == remoteTemplate.productId }

                    if (correspondingElement != null) {
                        coreTemplates.add(
                            CurrentTemplate(
                                correspondingElement.getId(),
                                null,
                                remoteTemplate,
                                correspondingElement.getImageURL(
                                    4097
                                )
                            )
                        )
                    }
                }
            }

            // Switch to the main thread to update the RecyclerView
            withContext(Dispatchers.Main) {
                mAdapter = MyTemplatesAdapter(this@ReadingPlanListFragment)
                mRecyclerView.setAdapter(mAdapter)
                (mAdapter as MyTemplatesAdapter).swapList(coreTemplates)
                mSpinner.setVisibility(View.GONE)
            }
        }
    }

    override fun templateClicked(template: CurrentTemplate) {
        val bundle = Bundle()
        // PRODUCT_ID is added only for store-backed templates. Locally loaded ones send
        // TEMPLATE_ID alone.
        bundle.putLong("TEMPLATE_ID", template.templateId)
        if (template.productDetail != null) {
            bundle.putLong("PRODUCT_ID", template.productDetail!!.productId)
        }
        // The title falls back from the local template's title, to the store product's title, to
        // an empty string.
        bundle.putString(
            "Title",
            (template.template as ReadingTemplate?)?.title?.value
                ?: template.productDetail?.title ?: ""
        )
        bundle.putString("source", "featured_template_list")
        findNavController().navigate(R.id.list_to_details, bundle)
    }

    override fun onViewScheduleClicked(item: CurrentPlan?) {
        if (item == null) return

        // The analytics event uses the same reading_template_id that is sent as TEMPLATE_ID below,
        // so the logged ID matches the opened details page.
        AnalyticsDelegate.logEvent("daily_reading", "tap_view_plan_schedule", *arrayOf(AnalyticsParam("template_id", item.plan.getInt64AtColumnNamed("reading_template_id"))))
        // Go to the template details
        val bundle: Bundle = Bundle()
        bundle.putLong("TEMPLATE_ID", item.plan.getInt64AtColumnNamed("reading_template_id"))
        bundle.putString("Title", item.title)
        bundle.putString("source", "featured_template_list")
        findNavController().navigate(R.id.list_to_details, bundle)
    }

    override fun onCreateGoal(item: CurrentPlan?) {
        if (item == null) return

        // Go to the goal setup for this plan
        val bundle: Bundle = Bundle()
        bundle.putLong("PLAN_ID", item.plan.GetObjectId())
        bundle.putLong("TEMPLATE_ID", item.plan.getInt64AtColumnNamed("reading_template_id"))
        bundle.putString("IMAGE_URL", item.coverUrl)
        // NEW_PLAN is false because the plan already exists locally; this flow sets a goal on it.
        bundle.putBoolean("NEW_PLAN", false)
        findNavController().navigate(R.id.list_to_set_goal, bundle)
    }

    override fun onContinueReadingClicked(item: CurrentPlan?) {
    }

    private fun setupToolbar(view: View) {
        val context: Context? = context
        // Without a context, none of the toolbar is wired: no back or search click handling, no
        // back icon and no title.
        if (context != null) {
            val backLayout: View = view.findViewById(R.id.back)
            backLayout.setOnClickListener { findNavController().popBackStack() }
            val typedValue: TypedValue = TypedValue()
            // The back icon comes from the theme attribute otBackIcon, so each theme supplies its
            // own drawable.
            context.getTheme().resolveAttribute(R.attr.otBackIcon, typedValue, true)

            val backImageView: ImageView = backLayout.findViewById(R.id.back_icon)
            backImageView.setImageResource(typedValue.resourceId)

            val menuButton: View = view.findViewById(R.id.menu_icon)
            menuButton.setOnClickListener { findNavController().navigate(R.id.list_to_search, Bundle()) }

            val titleView: BaseTextView = view.findViewById(R.id.note_title)!!
            titleView.setText(getString(R.string.reading_plans))
            // Inside OTFragmentActivity the title gets a 16sp SourceSansPro regular style. Inside
            // OTFragmentPopup, the popup's toolbar shadow is hidden instead.
            if (activity is OTFragmentActivity) {
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                titleView.setFamilyAndStyle("SourceSansPro", "regular")
            } else if ((activity is OTFragmentPopup)) (activity as OTFragmentPopup).hideToolbarShadow()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // arguments must be set before onCreate, as newInstance does; otherwise the !! throws.
        mTemplateTitle = arguments!!.getString("TEMPLATE_TITLE", "")

        // Registering here, in onCreate, and removing in onDestroy ties notifications to the
        // fragment's lifetime rather than the view's.
        FeaturedTemplatesData.addObserver(this)
    }

    override fun onDestroy() {
        FeaturedTemplatesData.deleteObserver(this)

        super.onDestroy()
    }

    override fun update(reload: Observable?, arg: Any?) {
        // Ignores both the observable and the argument; every notification rebuilds the list from
        // FeaturedTemplatesData.rootElements.
        reloaded()
    }

    companion object {
        /** A page of the reading plans pager (ReadingPlansMainFragment), with the pager's arguments. */
        @JvmStatic
        fun newInstance(args: Bundle, parent: ReadingPlansMainFragment): ReadingPlanListFragment {
            val fragment = ReadingPlanListFragment()
            // The given Bundle becomes the fragment's arguments, which onCreate reads for
            // TEMPLATE_TITLE.
            fragment.arguments = args
            return fragment
        }
    }
}
