/*
 * Shows one reading-plan template and lets the user either start it as a new plan or open its
 * product page in the store. onCreate copies the TEMPLATE_ID and PRODUCT_ID arguments into the
 * view model and hands the fragment to it. Each onResume shows the spinner and asks for a reload,
 * and the view model's Callback delivers a TemplateDetails to loadFinished. loadFinished fills the
 * views, chooses between the owned and not-owned layouts, binds the start button and starts the
 * hero image load. The image is fetched with Coil, blurred off the main thread, cached by URL and
 * cross-faded in over the placeholder. The views are lateinit and are assigned in onCreateView, so
 * loadFinished and the image callbacks must not run before that.
 */
package quabevio.melvovio.fragments.nrp

import android.animation.Animator
import android.animation.ValueAnimator
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.core.graphics.drawable.toBitmap
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import quabevio.melvovio.R
import quabevio.melvovio.activities.OTFragmentActivity
import quabevio.melvovio.activities.OTFragmentPopup
import quabevio.melvovio.fragments.nrp.adapters.DetailAssignmentsAdapter
import quabevio.melvovio.fragments.nrp.data.TemplateDetails
import quabevio.melvovio.fragments.nrp.data.TemplateDetailsTypeEnum
import quabevio.melvovio.fragments.nrp.util.ReadingPlanBlurCache
import quabevio.melvovio.fragments.nrp.viewmodels.ReadingPlanDetailsViewModel
import quabevio.melvovio.store.StoreLauncher
import quabevio.melvovio.store.data.ProductDetailSourceEnum
import quabevio.melvovio.store.data.ProductFormEnum
import quabevio.melvovio.store.data.ProductPageTypeEnum
import quabevio.melvovio.store.views.navigation.StoreScreenRoutes
import quabevio.melvovio.util.BlurUtils

import coil.Coil
import coil.request.ImageRequest
import coil.target.Target

import java.text.DecimalFormat

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import unnamed.ReadingPlan2
import unnamed.ReadingTemplate
import unnamed.TextString

/**
 * Implements the view model's Callback so loaded template details arrive in loadFinished; the view
 * model is given this fragment in onCreate and told in onDestroy that the fragment is going away.
 */
class ReadingPlanDetailsFragment : Fragment(), ReadingPlanDetailsViewModel.Callback {
    
    /**
     * Public because the companion's onStartClick reads it through the fragment; it is assigned
     * once in onCreate.
     */
    lateinit var viewModel: ReadingPlanDetailsViewModel
    
    private lateinit var mTitleView: TextView
    private lateinit var heroPlaceholder: ImageView
    private lateinit var hero: ImageView
    private lateinit var mBackground: ImageView
    private lateinit var planName: TextView
    private lateinit var mRibbon: View
    private lateinit var mRibbonIcon: ImageView
    private lateinit var mCompleted: TextView
    private lateinit var mNumberDays: TextView
    private lateinit var publishedBy: TextView
    private lateinit var description: TextView
    private lateinit var mDayOneReadings: TextView
    private lateinit var mSpinner: View
    private lateinit var mReadingsRecyclerView: RecyclerView
    private lateinit var mStartButton: Button
    private lateinit var mBack: View
    
    /**
     * Replaced with a fresh adapter on every owned load, so a reload never adds to an old list.
     */
    private var mAssignmentsAdapter = DetailAssignmentsAdapter()
    /**
     * Only a default; onCreateView overwrites it with R.string.number_days, and loadFinished fills
     * in the formatted day count with TextString.formatToText.
     */
    private var mNumberDaysLabel = "%1\$@ Days"
    /**
     * -1 marks an absent id; onStartClick sends a null template id to the store route when this is
     * still -1.
     */
    private var mTemplateId = -1L
    private var mProductId = -1L
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        viewModel = ViewModelProviders.of(this).get(ReadingPlanDetailsViewModel::class.java)
        // Both a missing bundle and a missing key give -1.
        viewModel.templateId = arguments?.getLong("TEMPLATE_ID", -1L) ?: -1L
        mTemplateId = viewModel.templateId
        viewModel.productId = arguments?.getLong("PRODUCT_ID", -1L) ?: -1L
        // The view model's productId can be null, so -1 stands in for it here too.
        mProductId = viewModel.productId ?: -1L
        viewModel.fragmentOnCreate(this)
    }
    
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.nux_readingplans_details_scrolling, container, false)
        mTitleView = view.findViewById(R.id.title)
        heroPlaceholder = view.findViewById(R.id.hero_placeholder)
        hero = view.findViewById(R.id.hero)
        // Lets the hero ImageView resize its bounds to keep the loaded image's aspect ratio.
        hero.adjustViewBounds = true
        mRibbon = view.findViewById(R.id.ribbon)
        mRibbonIcon = view.findViewById(R.id.ribbon_icon)
        mCompleted = view.findViewById(R.id.completed)
        mBackground = view.findViewById(R.id.blurred_background)
        planName = view.findViewById(R.id.plan_name)
        mNumberDays = view.findViewById(R.id.number_of_days)
        publishedBy = view.findViewById(R.id.published_by)
        description = view.findViewById(R.id.description)
        mDayOneReadings = view.findViewById(R.id.day_one_readings)
        mSpinner = view.findViewById(R.id.spinner)
        mReadingsRecyclerView = view.findViewById(R.id.readings_recycler_view)
        mStartButton = view.findViewById(R.id.start)
        // Stays hidden until loadFinished finds an owned template that has been completed at least
        // once.
        mRibbon.visibility = View.GONE
        mBack = view.findViewById(R.id.back)
        mBack.setOnClickListener {
            findNavController().popBackStack()
        }
        
        // Only these two host types have their toolbar hidden; a popup host also gets a forced
        // dark theme and loses its container padding, and any other host is left as it is.
        if (activity is OTFragmentActivity) {
            val activity = activity as OTFragmentActivity
            activity.hideToolbar()
            activity.hideToolbarShadow()
        } else if (activity is OTFragmentPopup) {
            val popup = activity as OTFragmentPopup
            popup.hideToolbar()
            popup.hideToolbarShadow()
            popup.forceDarkTheme()
            popup.removeContainerPadding()
        }
        
        // Resources need an attached context, which is why the label is read here and not when the
        // field is initialised.
        mNumberDaysLabel = getString(R.string.number_days)
        return view
    }
    
    /**
     * Builds the arguments for the next setup screen from the freshly created plan, then picks one
     * of three destinations. Example: a plan whose preferred_product_id is 0, on a template with
     * location assignments, goes to preferred translations. The same plan on a template without
     * them goes to reminders if it is locked to the calendar, and otherwise to goal.
     */
    suspend fun navToNewPlan(readingPlan: ReadingPlan2) {
        val templateId = readingPlan.getInt64AtColumnNamed("reading_template_id")
        val args = Bundle().apply {
            putLong("TEMPLATE_ID", templateId)
            putLong("PLAN_ID", readingPlan.`GetObjectId`())
            putString("TITLE_ID", readingPlan.getStringAtColumnNamed("name").value)
            putString("IMAGE_URL", viewModel.imageUrl)
            putBoolean("NEW_PLAN", true)
            putBoolean("IS_CALENDAR_LOCKED", readingPlan.isLockedToCalendar)
        }
        
        // The template is loaded on the IO dispatcher; if it is not found, hasPreferredTranslation
        // is false, so that branch is skipped.
        val templateTemp = withContext(Dispatchers.IO) { ReadingTemplate.loadById(templateId) }
        val hasPreferredTranslation = templateTemp?.hasLocationAssignments() ?: false
        
        // redirect to preferred translations fragment if plan has not yet associated with product & template
        // has preferred translation location
        if (readingPlan.getInt64AtColumnNamed("preferred_product_id") <= 0 && hasPreferredTranslation) {
            findNavController().navigate(R.id.details_to_preferred_translations, args)
        } else if (readingPlan.isLockedToCalendar) {
            findNavController().navigate(R.id.details_to_reminders, args)
        } else {
            findNavController().navigate(R.id.details_to_goal, args)
        }
    }
    
    /**
     * Runs on each reload, because onResume asks for one every time, so every view is set again
     * from the latest result.
     */
    override fun loadFinished(result: TemplateDetails) {
        viewModel.imageUrl = result.imageUrl
        mTitleView.text = result.title
        planName.text = result.title
        
        if (planName.text.isEmpty()) {
            planName.text = result.title
        }
        
        publishedBy.text = result.publisher
        description.text = result.description
        
        // The ribbon shows only for owned templates completed at least once. Completed 1 or 2
        // times uses the default icon, and 3 or more uses the blue icon; for example, 3
        // completions shows "3x" with the blue ribbon.
        if (result.templateType == TemplateDetailsTypeEnum.OWNED && result.completed > 0) {
            mRibbon.visibility = View.VISIBLE
            mCompleted.text = result.completed.toString() + "x"
            
            if (result.completed > 2) {
                mRibbonIcon.setImageResource(R.drawable.ic_completion_ribbon_blue)
            } else {
                mRibbonIcon.setImageResource(R.drawable.ic_completion_ribbon)
            }
        } else {
            mRibbon.visibility = View.GONE
        }
        
        if (result.templateType == TemplateDetailsTypeEnum.OWNED) {
            // The pattern groups thousands, so 1200 days becomes "1,200" before it is put into the
            // label.
            val numberDays = DecimalFormat("#,###,###").format(result.totalDays)
            val numberDaysFormatted = TextString.formatToText(mNumberDaysLabel, numberDays)
            mNumberDays.text = numberDaysFormatted.value
        } else {
            // Templates that are not owned hide the day count, the assignment list and the day-one
            // header, and their button reads "get now" instead of start.
            mNumberDays.visibility = View.GONE
        }
        
        if (result.templateType == TemplateDetailsTypeEnum.OWNED) {
            mAssignmentsAdapter = DetailAssignmentsAdapter()
            mAssignmentsAdapter.swapList(result.assignments)
            mReadingsRecyclerView.layoutManager = LinearLayoutManager(context)
            mReadingsRecyclerView.adapter = mAssignmentsAdapter
        } else {
            mReadingsRecyclerView.visibility = View.GONE
        }
    
        if (result.templateType == TemplateDetailsTypeEnum.OWNED) {
            mDayOneReadings.text = getString(R.string.day_one_readings)
            mDayOneReadings.visibility = View.VISIBLE
            mStartButton.text = getString(R.string.rp_start_reading_plan)
        } else {
            mDayOneReadings.visibility = View.GONE
            mStartButton.text = getString(R.string.get_now)
        }
        
        // The listener captures this result, so the most recent load decides what a tap does.
        mStartButton.setOnClickListener { onStartClick(result, this, it) }
        // The content is ready, so the spinner is hidden; onResume shows it again before the next
        // reload.
        mSpinner.visibility = View.GONE
        loadImages(result.imageUrl)
    }
    
    /**
     * Returns at once if the fragment has no context. On success the hero gets the raw drawable,
     * and the blur then runs in lifecycleScope, so it is tied to the fragment's lifecycle. Errors
     * are ignored, which leaves the placeholder on screen.
     */
    private fun loadImages(url: String) {
        val context = context ?: return
        val request = ImageRequest
            .Builder(context)
            .data(url)
            .target(object : Target {
                override fun onStart(placeholder: Drawable?) {
                    // nothing to do
                }
                
                override fun onSuccess(result: Drawable) {
                    hero.setImageDrawable(result)
                    
                    lifecycleScope.launch {
                        loadBlurredImage(result.toBitmap(), url)
                    }
                }
                
                override fun onError(error: Drawable?) {
                    // fail silently
                }
            })
            .build()
        Coil.imageLoader(context).enqueue(request)
    }
    
    /**
     * The bitmap is copied into a mutable ARGB_8888 bitmap and blurred on the Default dispatcher,
     * away from the main thread. A blurred result is shown and stored in ReadingPlanBlurCache
     * under the image URL. If the blur returns null, the background and the cache are left
     * untouched, but the cross-fade still runs.
     */
    suspend fun loadBlurredImage(unBlurred: Bitmap, url: String) {
        val context = context ?: return
        
        val backgroundBitmap = withContext(Dispatchers.Default) {
            BlurUtils.getBlurredBitmap5x(context, unBlurred.copy(Bitmap.Config.ARGB_8888, true))
        }
        
        if (backgroundBitmap != null) {
            hero.setImageBitmap(unBlurred)
            mBackground.setImageBitmap(backgroundBitmap)
            ReadingPlanBlurCache.setBlurredImage(url, backgroundBitmap)
        }
        
        crossFadeImages()
    }
    
    /**
     * Reloads every time the fragment resumes, for example after coming back from the store or
     * from plan setup, so ownership and completion counts stay current.
     */
    override fun onResume() {
        super.onResume()
        mSpinner.visibility = View.VISIBLE
        viewModel.reload(true)
    }
    
    override fun onDestroy() {
        viewModel.fragmentOnDestroy()
        super.onDestroy()
    }
    
    /**
     * Runs over 400 ms with progress going from 0 to 1. The placeholder's alpha is 1 minus
     * progress, while the hero and background alphas equal progress; at 0.25 the placeholder is at
     * 0.75 and the others at 0.25. The start listener makes the hero and background visible at
     * alpha 0, and the end listener hides the placeholder.
     */
    private fun crossFadeImages() {
        ValueAnimator.ofFloat(0F, 1F).apply {
            duration = 400
            addUpdateListener { animation ->
                if (context == null || isDetached) {
                    return@addUpdateListener
                }
                
                val progress = animation.animatedValue as Float
                heroPlaceholder.alpha = 1 - progress
                hero.alpha = progress
                mBackground.alpha = progress
            }
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    mBackground.visibility = View.VISIBLE
                    mBackground.alpha = 0F
                    hero.visibility = View.VISIBLE
                    hero.alpha = 0F
                }
                
                override fun onAnimationEnd(animation: Animator) {
                    heroPlaceholder.visibility = View.GONE
                }
                
                override fun onAnimationCancel(animation: Animator) {
                }
                
                override fun onAnimationRepeat(animation: Animator) {
                }
            })
            start()
        }
    }
    
    companion object {
        /**
         * Start: an owned template gets a new plan under the typed name and the screen moves on
         * to it; any other opens the template's product page in the store.
         */
        @JvmStatic
        fun onStartClick(result: TemplateDetails, fragment: ReadingPlanDetailsFragment, view: View): Unit = with(fragment) {
            if (result.templateType == TemplateDetailsTypeEnum.OWNED) {
                // Runs on the main thread and takes the plan name from the planName view. If
                // createReadingPlan returns null, nothing else happens.
                lifecycleScope.launch(Dispatchers.Main) {
                    val newPlanTitle = planName.text.toString()
                    val readingPlan = viewModel.createReadingPlan(newPlanTitle)
                    
                    if (readingPlan != null) {
                        navToNewPlan(readingPlan)
                    }
                }
            } else { // NOT OWNED
                val context = context
                if (context != null) {
                    // The store route gets a null template id when none was passed in the
                    // arguments.
                    val templateId = if (mTemplateId != -1L) mTemplateId.toString() else null
                    val route = StoreScreenRoutes.StoreProductPage.withArgs(
                        mProductId,
                        ProductFormEnum.UNKNOWN,
                        ProductPageTypeEnum.DEFAULT,
                        ProductDetailSourceEnum.READING_PLAN_TEMPLATE_DEVOTIONAL.analyticName,
                        templateId)
                    StoreLauncher.launchStore(
                        context,
                        route,
                        hideNavigationTabs = true,
                        storeButtonSource = "reading_template_devotional")
                }
            }
        }

        /**
         * onCreate reads TEMPLATE_ID and PRODUCT_ID from the bundle passed here.
         */
        fun newInstance(args: Bundle): ReadingPlanDetailsFragment {
            return ReadingPlanDetailsFragment().apply { arguments = args }
        }
    }
}
