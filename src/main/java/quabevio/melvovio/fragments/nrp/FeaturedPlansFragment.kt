/*
 * Builds the featured reading plan screen from the shared FeaturedTemplatesData observable. After
 * register(), each update() calls reloaded(), which clears the container and refills it with a
 * header and one ReadingTemplatesView per qualifying root element. Those views call back through
 * the ReadingTemplatesCallback methods, which log an event and navigate with a bundle.
 * viewAllClicked requests downloads of templates that DailyReadingManager does not yet know and
 * keeps a TemplatesDownloadCollector. Notifications forwarded to that collector lead to
 * allProductsInstalled, which opens the list screen. If navController or progressCallback is null,
 * navigation and progress calls do nothing.
 */
package quabevio.melvovio.fragments.nrp

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.compose.runtime.internal.StabilityInferred
import androidx.fragment.app.Fragment
import androidx.navigation.NavController

import quabevio.melvovio.QuabeVioApplication
import quabevio.melvovio.R
import quabevio.melvovio.consent.flurry.AnalyticsDelegate
import quabevio.melvovio.fragments.nrp.adapters.ReadingTemplatesAdapter
import quabevio.melvovio.fragments.nrp.data.Element
import quabevio.melvovio.fragments.nrp.data.ElementRoot
import quabevio.melvovio.fragments.nrp.data.FeaturedTemplatesData
import quabevio.melvovio.fragments.nrp.util.TemplatesDownloadCollector
import quabevio.melvovio.util.NetworkUtils
import quabevio.melvovio.util.OTBridgeObject
import quabevio.melvovio.util.UIUtils

import core.otFoundation.analytics.AnalyticsParam

import java.util.ArrayList
import java.util.HashSet
import java.util.Observable
import java.util.Observer

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import unnamed.DailyReadingManager
import unnamed.OTBaseObject
import unnamed.TemplateDownloadManager

/**
 * shows the featured reading plan templates.
 */
@StabilityInferred(parameters = 0)
class FeaturedPlansFragment : Fragment(), TemplatesDownloadCollector.Callback, ReadingTemplatesCallback,
    Observer {

    private lateinit var mNetworkNotification: RelativeLayout
    private lateinit var mInflater: LayoutInflater
    private lateinit var mTemplateContainer: LinearLayout
    private lateinit var mUnavailable: RelativeLayout
    /**
     * Holds at most one download group at a time; it is replaced in viewAllClicked and cleared in
     * allProductsInstalled and onDestroy.
     */
    private var mCollector: TemplatesDownloadCollector? = null
    var navController: NavController? = null
    var progressCallback: IShowsProgress? = null
    var logSource: String? = null

    /**
     * adds a templates view for the given root element.
     */

    private fun addTemplateFragment(type: ReadingTemplatesAdapter.Type, root: ElementRoot) {
        // Adds nothing when the fragment has no context, for example after it is detached.
        val context = context ?: return
        val inflater = LayoutInflater.from(context)
        val featuredTemplates =
            inflater.inflate(R.layout.reading_templates_view, mTemplateContainer, false) as ReadingTemplatesView
        mTemplateContainer.addView(featuredTemplates)
        featuredTemplates.init(this, type, root)
    }

    /**
     * inits a download of a template.
     * @param template
     */
    private fun download(template: Long) {
        // GlobalScope is not tied to the fragment, so the request keeps running after the fragment
        // is destroyed; completion reaches the collector only as notifications.
        GlobalScope.launch(Dispatchers.IO) {
            TemplateDownloadManager.getInstance().requestTemplateDownload(template)
        }
    }

    /**
     * rebuilds the template list from the featured data.
     */
    private fun reloaded(data: FeaturedTemplatesData) {
        // Shown here because onViewCreated hides the view until the first data arrives; this
        // happens even when the checks below return early.
        view?.visibility = View.VISIBLE
        val context = context
        if (isDetached || context == null) {
            return
        }
        // A network type of -1 is treated as offline and shows the banner.
        val notificationStatus = NetworkUtils.getNetworkType(context)
        if (notificationStatus == -1) {
            mNetworkNotification.visibility = View.VISIBLE
        } else {
            mNetworkNotification.visibility = View.GONE
        }

        //FIRST CLEAR ALL OUT
        mTemplateContainer.removeAllViews()


        //ADD ORDER
        val view =
            mInflater.inflate(R.layout.discover_plans_text_view, null, false) as TextView
        // Added first, so the header stays above all template views.
        mTemplateContainer.addView(view)

        // With no root elements, only the header remains and the visibility toggling below is
        // skipped.
        val addableRoots = data.rootElements ?: return
        for (i in addableRoots.indices) {
            val addableRoot = addableRoots[i]
            // Only these two types produce views; roots typed 4096, 5 and 4098 yield a Hero view,
            // then a Portrait view, and the 5 is skipped.
            if (addableRoot.getiType() == 4098 || addableRoot.getiType() == 4096) {
                addTemplateFragment(
                    if (addableRoot.getiType() == 4098) ReadingTemplatesAdapter.Type.Portrait else ReadingTemplatesAdapter.Type.Hero,
                    addableRoot
                )
            }
        }
        // Uses the application's connectivity flag rather than NetworkUtils; when offline the
        // built views stay in the container but are hidden behind the unavailable panel.
        if (!QuabeVioApplication.getInstance().networkConnected()) {
            mTemplateContainer.visibility = View.GONE
            mUnavailable.visibility = View.VISIBLE
        } else {
            mTemplateContainer.visibility = View.VISIBLE
            mUnavailable.visibility = View.GONE
        }
    }

    /**
     * shows view all.
     * @param title
     */
    private fun showViewAll(title: String) {
        AnalyticsDelegate.logEvent(
            "daily_reading",
            "tap_see_all"
        )
        // Hides the progress that viewAllClicked showed while the downloads ran.
        progressCallback?.hideProgress()
        val bundle = Bundle()
        bundle.putString("TEMPLATE_TITLE", title)
        navController?.navigate(R.id.featured_to_list, bundle)
    }

    /**
     * forwards notifications to the active download collector.
     */
    override fun HandleNotification(
        sender: OTBaseObject,
        notificationName: String,
        notificationData: OTBaseObject
    ) {
        // Notifications are dropped when no download group is active.
        mCollector?.HandleNotification(sender, notificationName, notificationData)
    }

    /**
     * invoked if all of the requested templates
     * become products.
     * @param title
     */
    override fun allProductsInstalled(title: String) {
        // Reached from the collector once every requested id is installed; it navigates first,
        // then unregisters, so the discarded collector gets no further notifications.
        showViewAll(title)
        //clean up event registration
        mCollector!!.unRegisterForNotifications()
        mCollector = null
    }

    /**
     * provides host bridge for core object
     */
    override fun getCoreBridge(): OTBridgeObject? {
        // Returns null whenever no download group is active.
        return mCollector
    }

    /**
     * logs open of featured reading entry.
     * @param templateId
     * @param isStarted
     */
    fun logPlanOpen(templateId: Long, isStarted: Boolean) {
        val id = "daily_reading"
        AnalyticsDelegate.logEvent(
            id, "open_reading_template",
            AnalyticsParam("template_id", templateId),
            AnalyticsParam("result_action", if (isStarted) "plan" else "template"),
            AnalyticsParam("screen_type", "root")
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Kept for reloaded, which inflates its header with it; reloaded therefore must not run
        // before this and onViewCreated have set the lateinit fields.
        mInflater = inflater
        return inflater.inflate(R.layout.fragment_featured_plans, container, false)
    }

    override fun onDestroy() {
        // Releases only the collector; the FeaturedTemplatesData observer is removed solely by
        // unregister().
        if (mCollector != null) {
            mCollector!!.unRegisterForNotifications()
            mCollector = null
        }
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        mTemplateContainer = view.findViewById(R.id.container)
        mUnavailable = view.findViewById(R.id.unavailable)
        mNetworkNotification = view.findViewById(R.id.network)

        //initial notification status.
        if (NetworkUtils.getNetworkType(context) == -1) {
            mNetworkNotification.visibility = View.VISIBLE
        }
        // Stays hidden until reloaded first runs.
        view.visibility = View.GONE
    }

    /**
     * registration
     */
    fun register() {
        // Once added, every notifyObservers on FeaturedTemplatesData rebuilds this screen, so call
        // this only after the view exists.
        FeaturedTemplatesData.addObserver(this)
    }

    /**
     * unregister
     */
    fun unregister() {
        FeaturedTemplatesData.deleteObserver(this)
    }

    //
    // === ReadingTemplatesCallback
    //
    override fun showCreatePlan(element: Element) {
        logPlanOpen(element.id, false)
        val bundle = Bundle()
        bundle.putLong("TEMPLATE_ID", element.id)
        // Only type 4 elements carry a product id into the details screen.
        if (element.type == 4) {
            bundle.putLong("PRODUCT_ID", element.productId)
        }
        bundle.putString("Title", element.title)
        bundle.putString("source", "featured_template_list")
        navController?.navigate(R.id.featured_to_details, bundle)
    }

    override fun showPlan(plan: Long, element: Element) {
        logPlanOpen(plan, true)
        val bundle = Bundle()
        // On tablets the bundle also gets WindowID 2.
        if (UIUtils.isTablet()) {
            bundle.putInt("WindowID", 2)
        }
        bundle.putLong("PLAN_ID", plan)
        bundle.putLong("TEMPLATE_ID", element.id)
        if (element.type == 4) {
            bundle.putLong("PRODUCT_ID", element.productId)
        }
        bundle.putString("Title", element.title)
        navController?.navigate(R.id.featured_to_status, bundle)
    }

    /**
     * The arg value is ignored; the data is read from the observable itself.
     */
    override fun update(o: Observable?, arg: Any?) {
        if (o is FeaturedTemplatesData) {
            reloaded(o)
        }
    }

    /**
     * provides set of products to dl.
     * @param group
     * @param title
     */
    override fun viewAllClicked(group: ElementRoot, title: String) {
        val templates = group.elements
        // A type 4 group needs no downloads and goes straight to the list.
        if (group.type == 4) {
            //already a product.
        } else if (templates!!.isNotEmpty()) {
            val ids = ArrayList<Long>(templates.size)
            for (element in templates) {
                // For a group with ids 10, 11 and 12 where only 11 is found locally, ids becomes
                // [10, 12], the collector waits on {10, 12} and two downloads start; if all are
                // found, ids is empty and the list opens at once.
                if (DailyReadingManager.getInstance().findTemplateById(element.id) == null) {
                    ids.add(element.id) //not currently a product.
                }
            }
            if (ids.size > 0) {
                // The collector gets its own set, separate from the list iterated below; duplicate
                // ids collapse in the set but are still each downloaded.
                val copy: MutableSet<Long> = HashSet(ids)
                // The previous group is unregistered first, so only one collector receives
                // notifications.
                mCollector?.unRegisterForNotifications()
                mCollector = TemplatesDownloadCollector(title, copy, this)
                // Registered before any download starts, so no completion notification reaches the
                // fragment without a collector.
                mCollector!!.registerForNotifications()
                for (id in ids) {
                    download(id)
                }
                progressCallback?.showProgress()
                return
            }
        }
        showViewAll(title)
    }

    companion object {
        /**
         * The values are stored as plain properties, not as arguments, so they are not restored if
         * the system recreates the fragment.
         */
        fun newInstance(
            navController: NavController,
            progressCallback: IShowsProgress,
            logSource: String
        ): FeaturedPlansFragment {
            val fragment = FeaturedPlansFragment()
            fragment.navController = navController
            fragment.progressCallback = progressCallback
            fragment.logSource = logSource
            return fragment
        }
    }
}
