/*
 * Builds a reading plans screen that holds two child fragments, one for the user's plans and one
 * for featured plans, under a toolbar with back and search buttons. A transparent progress overlay
 * stays visible until the shared FeaturedTemplatesData notifies this fragment as its
 * java.util.Observer. Registration with EventBusRP and with FeaturedTemplatesData lasts from
 * onCreate to onDestroy. Reload events and every onResume run FeaturedTemplatesData.reload on the
 * IO dispatcher. The featured child receives this fragment as IShowsProgress, so it can show or
 * hide the same overlay.
 */
package quabevio.melvovio.fragments.nrp

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import quabevio.melvovio.R
import quabevio.melvovio.UXControl.BaseTextView
import quabevio.melvovio.consent.flurry.AnalyticsDelegate
import quabevio.melvovio.fragments.nrp.data.FeaturedTemplatesData
import quabevio.melvovio.fragments.nrp.events.EventBusRP
import quabevio.melvovio.fragments.nrp.events.ReadingPlansReloadEvent
import quabevio.melvovio.util.UIUtils
import java.util.Observable
import java.util.Observer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe

class ReadingPlanFeaturedFragment : Fragment(), Observer,
        IShowsProgress {

    private lateinit var mTransparentProgress: View
    /**
     * Assigned in onCreateView and used in onPause and onResume, so those callbacks rely on the
     * view having been created first.
     */
    private lateinit var featuredPlansFragment: FeaturedPlansFragment
    private lateinit var myPlansFragment: MyPlansFragment

    /**
     * Read from the "source" argument, and passed both to the featured child and into the details
     * navigation arguments.
     */
    private lateinit var mSource: String


    private fun addFeaturedPlansFragment () {
        val navController = findNavController()
        // Passing this fragment as IShowsProgress lets the child drive the overlay that this
        // fragment owns.
        this.featuredPlansFragment = FeaturedPlansFragment.newInstance(navController, this as IShowsProgress, mSource)
        // The child is attached through this fragment's own child fragment manager.
        val fragmentManager = childFragmentManager
        fragmentManager
                .beginTransaction()
                .replace(R.id.fragment_featured_plans, this.featuredPlansFragment)
                .commit()
    }

    private fun addMyPlansFragment () {
        val navController = findNavController()
        this.myPlansFragment = MyPlansFragment.newInstance(navController)
        val fragmentManager = childFragmentManager
        fragmentManager
                .beginTransaction()
                .replace(R.id.my_plans_fragment, this.myPlansFragment)
                .commit()
    }

    private fun handleToolbar (rootView: View) {
        val back: View = rootView.findViewById(R.id.back)
        back.setOnClickListener {
            // popBackStack returns false when there is nothing to pop, and in that case the whole
            // activity is closed.
            if (!findNavController().popBackStack()) {
                activity?.finish()
            }
        }

        val searchMenuItem: View = rootView.findViewById(R.id.menu_icon)
        searchMenuItem.setOnClickListener {
            val action = R.id.featured_to_search
            findNavController().navigate(action, Bundle())
        }

        val textView: BaseTextView = rootView.findViewById(R.id.note_title)
        textView.text = getString(R.string.reading_plans)
    }

    private fun reload() {
        // Event bus callbacks can arrive while no view exists, and viewLifecycleOwner would then
        // throw. The launched coroutine is tied to the view's lifecycle.
        if (view == null) return
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO){
            FeaturedTemplatesData.reload()
        }
    }

    /**
     * Both event types lead to the same reload.
     */
    @Subscribe
    fun onEvent(event: ReadingPlansReloadEvent) {
        reload()
    }

    @Subscribe
    fun onEvent(event: ReadingPlanCompleted) {
        reload()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // These registrations follow the fragment's lifetime, not its view's, which is why reload
        // checks for a view.
        EventBusRP.getDefault().register(this)
        FeaturedTemplatesData.addObserver(this)

        AnalyticsDelegate.logEvent("daily_reading", "open")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.nux_readingplans_featured, container, false)
        mTransparentProgress = rootView.findViewById(R.id.transparent_progress)
        val topDivider = rootView.findViewById<View>(R.id.top_divider)

        handleToolbar(rootView)

        // Falls back to "unknown" when there are no arguments or no source value.
        mSource = arguments?.getString("source", "unknown") ?: "unknown"
        addMyPlansFragment()
        addFeaturedPlansFragment()

        // The overlay starts out visible and is hidden only by update or by hideProgress.
        mTransparentProgress.visibility = View.VISIBLE

        topDivider.visibility = if (UIUtils.isTablet()) {
            View.VISIBLE
        } else {
            View.GONE
        }

        return rootView
    }

    override fun onDestroy() {
        EventBusRP.getDefault().unregister(this)
        FeaturedTemplatesData.clear()
        FeaturedTemplatesData.deleteObserver(this)
        super.onDestroy()
    }

    override fun onPause() {
        // Pairs with register in onResume, so the child listens only while this fragment is
        // resumed.
        featuredPlansFragment.unregister()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        val args = arguments
        if (args != null) { // open the plan details once when a template id was passed in
            val templateId = args.getLong("TEMPLATE_ID", 0)
            // For example, with TEMPLATE_ID 42 this opens the details screen once and then stores
            // 0, so a later resume does not navigate again.
            if (templateId != 0L) {
                args.putString("source", mSource)
                val action = R.id.featured_to_details
                findNavController().navigate(action, args)
                args.putLong("TEMPLATE_ID", 0)
            }
        }
        featuredPlansFragment.register()
        reload()
    }

    override fun showProgress() {
        // Skips the change once the fragment is detached or has no context.
        if (!isDetached && context != null) {
            mTransparentProgress.visibility = View.VISIBLE
        }
    }

    /**
     * Runs when FeaturedTemplatesData notifies its observers. Both the observable and arg are
     * ignored.
     */
    override fun update(o: Observable?, arg: Any?) {
        reloaded()
    }

    private fun reloaded() {
        if (!isDetached && context != null){
            mTransparentProgress.visibility = View.GONE
        }
    }

    override fun hideProgress() {
        if (!isDetached && context != null){
            mTransparentProgress.visibility = View.GONE
        }
    }

    companion object {
        /** A page of the reading plans pager (ReadingPlansMainFragment), with the pager's arguments. */
        @JvmStatic
        fun newInstance(args: Bundle, parent: ReadingPlansMainFragment): ReadingPlanFeaturedFragment {
            // The given Bundle becomes the fragment's arguments, where the source and TEMPLATE_ID
            // are read later.
            val fragment = ReadingPlanFeaturedFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
