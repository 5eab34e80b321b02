/*
 * Shows what is playing in a versified audio book: its cover, title, authors and current verse
 * text, its download state, and the daily reading plan controls around them. onCreate reads the
 * product and plan ids from the arguments, and onCreateView binds the views, sets their first
 * state, wires the clicks, and fills in the cover and text on the first layout pass. Download
 * progress comes in two ways: core notifications through an OTBridgeObject, which are moved onto
 * the UI thread, and event bus events. The host IPlaybackFragment drives the reading plan screens
 * through the interface methods and handles navigation. onDestroy undoes everything that
 * onCreateView registers.
 */
package quabevio.melvovio.fragments.audio

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.graphics.BitmapFactory
import android.os.Bundle
import android.os.Handler
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment

import quabevio.melvovio.R
import quabevio.melvovio.UXControl.BaseTextView
import quabevio.melvovio.UXControl.events.UXEventBus
import quabevio.melvovio.audio.dash.downloaders.service.downloaders.ProductDownloadStatus
import quabevio.melvovio.audio.dash.downloaders.service.downloaders.events.AudioPubDownloadStatusEvent
import quabevio.melvovio.audio.dash.downloaders.service.downloaders.events.ProductDownloadStatusEvent
import quabevio.melvovio.audio.dash.downloaders.service.util.ProcessStatusUtil
import quabevio.melvovio.audio.events.AudioStatus
import quabevio.melvovio.audio.events.EventBusAudio
import quabevio.melvovio.audio.util.AudioStatusPersistor
import quabevio.melvovio.audio.util.AudioUtil
import quabevio.melvovio.audio.util.DownloadProductUtils
import quabevio.melvovio.fragments.library.LibraryFragment2
import quabevio.melvovio.fragments.library.models.ManageAudioLayoutVariantEnum
import quabevio.melvovio.fragments.library.util.LibraryUtil
import quabevio.melvovio.fragments.library.views.DownloadProgressView
import quabevio.melvovio.fragments.library.views.navigation.LibraryScreenRoutes
import quabevio.melvovio.fragments.nrp.events.AudioVerseChosen
import quabevio.melvovio.util.OTBridgeObject
import quabevio.melvovio.util.OTBridgeableObject

import core.otFoundation.image.otImage

import org.greenrobot.eventbus.Subscribe

import unnamed.SchemaProvider
import unnamed.LibraryDownload
import unnamed.Nameable
import unnamed.OTBaseObject
import unnamed.ProductModel
import unnamed.ReadingDay
import unnamed.ReadingPlan2
import unnamed.SettingsManager
import unnamed.TextListener

/**
 * Instances are made through newInstance so that the host and the arguments are set before the
 * fragment is attached.
 */
open class VersifiedPlaybackInfoFragment : Fragment(), IAudioDailyReadingFragment
{

    // -1 means no product. The "> -1" checks in onCreateView gate the download listener and the
    // library navigation on a real id.
    internal var mProductId: Long = -1
    // Every call on the host is a safe call, so while this is null, navigation and ribbon clicks
    // do nothing.
    var playbackFragment: IPlaybackFragment? = null

    // Resolved once in onCreate. Wherever it is used it is cast to ProductModel?, and when it is
    // null, those steps are skipped.
    private var mAudioBook: TextListener? = null
    private lateinit var mVersifiedCover: ImageView
    private lateinit var mVersifiedTitle: BaseTextView
    private lateinit var mVersifiedSubtitle: BaseTextView
    private lateinit var mVerseViewDetails: BaseTextView
    // The lateinit views are only valid once onCreateView has run. The animations, listeners and
    // event handlers all depend on that.
    internal lateinit var mVersifiedContent: BaseTextView
    private lateinit var mVersifiedRibbon: ImageView
    private lateinit var mVersifiedDownloadArrow: ImageView
    internal lateinit var mVersifiedCancelDownload: View
    internal lateinit var mVersifiedProgress: DownloadProgressView
    private lateinit var mVersifiedDivider: View
    private lateinit var mVersifiedRPProgress: ProgressBar
    internal lateinit var mVersifiedToastBackground: View
    internal lateinit var mVersifiedToastTextContainer: View
    private lateinit var mVersifiedContinuingToVerse: TextView
    private lateinit var mVersifiedRPName: TextView
    private lateinit var mVersifiedReadingComplete: TextView
    private lateinit var mVersifiedNextReading: TextView
    internal lateinit var mVersifiedNextReadingContainer: View
    private lateinit var mVersifiedDoneReading: TextView
    private lateinit var mVersifiedCompletePlan: Button
    private lateinit var mVersifiedButtonBar: View

    // Set by Done Reading, so onDestroy calls pop() on the host again after the fragment is torn
    // down.
    private var stopPlaybackOnDestroy: Boolean = false
    // Holds the delayed hide of the continuing toast. onDestroy clears all of its callbacks so the
    // hide can't run after the views are gone.
    private val mHandler: Handler = Handler()
    // True when the arguments carry a PlanId other than -1. Done Reading and AudioVerseChosen turn
    // it off. While it is false, the toast and the reading complete animations are skipped.
    private var isDailyReading: Boolean = false
    // Filled by showReadingComplete. Next Reading does nothing until both the plan and the day are
    // set.
    private var mPlan: ReadingPlan2? = null
    private var mDay: ReadingDay? = null
    // A non-null bridge means the notifications are registered. unregisterForCoreNotifications
    // nulls it, so a second unregister does nothing.
    private var mBridge: OTBridgeObject? = null
    private var mBridgableObject: OTBridgeableObject? = null


    //Animate between showing the reading complete view and returning to the content
    private fun animateComplete(showComplete: Boolean) {
        //animate to show the bottom of plan or day complete
        val anim = ValueAnimator.ofFloat(if (showComplete) 0f else 1f, if (showComplete) 1f else 0f)
        // Both animators last 300 ms and run together. When showing at the halfway point, the
        // value is 0.5, so the container and the content are each at alpha 0.5. At the end the
        // container is at 1 and the content at 0.
        anim.setDuration(300)
        anim.addUpdateListener { animation ->
            val `val` = animation.animatedValue as Float
            mVersifiedNextReadingContainer.setAlpha(`val`)
            // anim2 sets the content alpha in the same direction as this line. Since the durations
            // match, both write the same value each frame.
            mVersifiedContent.setAlpha(1 - `val`)
        }

        val anim2 = ValueAnimator.ofFloat(if (showComplete) 1f else 0f, if (showComplete) 0f else 1f)
        anim2.setDuration(300)
        anim2.addUpdateListener { animation ->
            val `val` = animation.animatedValue as Float
            mVersifiedContent.setAlpha(`val`)
        }
        val set = AnimatorSet()
        set.addListener(object : Animator.AnimatorListener {
            override fun onAnimationCancel(animation: Animator) {

            }

            // On hiding, the container is removed from layout and the content made visible again.
            // On showing, the content stays VISIBLE at alpha 0.
            override fun onAnimationEnd(animation: Animator) {
                if (!showComplete) {
                    mVersifiedNextReadingContainer.setVisibility(View.GONE)
                    mVersifiedContent.setVisibility(View.VISIBLE)
                }
            }

            override fun onAnimationRepeat(animation: Animator) {

            }

            // The container is made visible at alpha 0 before the first update, so it fades in
            // from transparent rather than flashing at full alpha.
            override fun onAnimationStart(animation: Animator) {
                if (showComplete) {
                    mVersifiedNextReadingContainer.setVisibility(View.VISIBLE)
                    mVersifiedNextReadingContainer.setAlpha(0f)
                }
            }
        })
        set.playTogether(anim, anim2)
        set.start()
    }

    // Reading complete variant: the next and done buttons are shown and the complete plan button
    // is hidden, then the cross-fade runs.
    private fun animateReadingComplete(showComplete: Boolean) {
        mVersifiedButtonBar.setVisibility(View.VISIBLE)
        mVersifiedCompletePlan.setVisibility(View.GONE)
        animateComplete(showComplete)
    }

    // Reading plan complete variant: the button bar is hidden and only the complete plan button is
    // shown during the cross-fade.
    private fun animateReadingPlanComplete(showComplete: Boolean) {
        mVersifiedButtonBar.setVisibility(View.GONE)
        mVersifiedCompletePlan.setVisibility(View.VISIBLE)
        animateComplete(showComplete)
    }

    // Fades the toast background and text together over 1500 ms. On hiding, the background ends
    // INVISIBLE, keeping its space, and the text container ends GONE.
    private fun animateToast(showComplete: Boolean) {
        val anim = ValueAnimator.ofFloat(if (showComplete) 0f else 1f, if (showComplete) 1f else 0f)
        anim.setDuration(1500)
        anim.addUpdateListener { animation ->
            val `val` = animation.animatedValue as Float
            mVersifiedToastBackground.setAlpha(`val`)
            mVersifiedToastTextContainer.setAlpha(`val`)
        }

        anim.addListener(object : Animator.AnimatorListener {
            override fun onAnimationCancel(animation: Animator) {

            }

            override fun onAnimationEnd(animation: Animator) {
                if (!showComplete) {
                    mVersifiedToastBackground.setVisibility(View.INVISIBLE)
                    mVersifiedToastTextContainer.setVisibility(View.GONE)
                }
            }

            override fun onAnimationRepeat(animation: Animator) {

            }

            override fun onAnimationStart(animation: Animator) {
                if (showComplete) {
                    mVersifiedToastBackground.setVisibility(View.VISIBLE)
                    mVersifiedToastTextContainer.setVisibility(View.VISIBLE)
                    mVersifiedToastBackground.setAlpha(0f)
                    mVersifiedToastTextContainer.setAlpha(0f)
                }
            }
        })
        val set = AnimatorSet()
        set.playTogether(anim)
        set.start()
    }

    //Register and Unregister from core notifications
    private fun registerForCoreNotifications() {
        // Does nothing unless setupDownloadListener has created the bridge first. It registers
        // each name in NOTIFICATIONS.
        if (mBridge != null) {
            for (notificationName in NOTIFICATIONS) {
                mBridge?.RegisterForNotification(notificationName)
            }
        }
    }

    private fun setBibleTextSize() {
        //use the user chosen bible text font size plus one, or 14 if there is none
        var f = SettingsManager.getInstance().getFont(110)
        var size = 14f
        // If the stored font has size 16, the verse text becomes 17sp. With no stored font it
        // stays at 14sp.
        if (f != null) {
            size = (f.size + 1).toFloat()
        }
        mVersifiedContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, size)
    }

    // Runs on the UI thread, posted from the bridge callback. Only a LibraryDownload for this
    // fragment's product is acted on. Other data types, other products and other notification
    // names are ignored.
    fun handleDownloadNotification(notificationName: String, data: OTBaseObject) {
        when (notificationName) {
            "FileDownloadProgress" ->
                if (data is LibraryDownload && data.GetProductId() == mProductId) {
                    mVersifiedProgress.setProgress(data.progressPercent)
                }
            "ProductDownloadFinished" -> {
                //download complete - remove the progress view and cancel button
                if (data is LibraryDownload && data.GetProductId() == mProductId) {
                    mVersifiedProgress.setVisibility(View.GONE)
                    mVersifiedCancelDownload.setVisibility(View.GONE)
                }
            }
        }
    }

    private fun setupDownloadListener() {
        //listen for core notifications about product download progress and completion
        mBridgableObject = object : OTBridgeableObject {
            // The core may call this off the main thread, so the work is posted to the activity's
            // UI thread. Once the fragment is detached, activity is null and the notification is
            // dropped.
            override fun HandleNotification(notifier: OTBaseObject, notificationName: String, data: OTBaseObject) {
                activity?.run {
                    runOnUiThread(Runnable { handleDownloadNotification(notificationName, data) })
                }
            }

            override fun getCoreBridge(): OTBridgeObject? {
                return null
            }
        }
        // Creating the bridge does not register anything. registerForCoreNotifications must be
        // called afterwards.
        mBridge = OTBridgeObject(mBridgableObject)
    }

    // The arrow is only ever hidden here; otherwise it keeps its layout state. With 12 tracks and
    // 12 downloaded, it hides. With 5 of 12 downloaded, it hides only if the product appears in
    // the current download queue.
    private fun setupDownloadStatus() {
        //hide the download arrow if all tracks are downloaded or the product is in the current downloads
        val currentDownloaded = ProductDownloadStatus(mProductId).tracksDownloaded()
        val productModel = mAudioBook as ProductModel?
        if (productModel != null) {
            val tracks = productModel.tracks
            if (tracks != null) {
                if (currentDownloaded == tracks.length.toLong())
                {
                    //Since all the tracks are downloaded hide the download_arrow icon
                    mVersifiedDownloadArrow.setVisibility(View.GONE)
                }

                // The queue check is inside the null check on tracks, so a product without a track
                // list never checks the queue.
                for (info in ProcessStatusUtil(activity).currentDownloadState) {
                    if (info.product == mProductId) {
                        //This product is queued so hide the download_arrow Icon
                        mVersifiedDownloadArrow.setVisibility(View.GONE)
                        break
                    }
                }
            }
        }
    }

    // The same bundle with ProductID goes both into the details fragment and into the host's push.
    internal fun showProductDetails() {
        //open up the Product Details screen
        val args = Bundle()
        args.putLong("ProductID", mProductId)
        val detailsFragment = AudioDetailsFragment.newInstance(args)
        playbackFragment?.pushFragment(detailsFragment, args, R.anim.slide_left_into_focus, R.anim.slide_right_out_of_focus)
    }

    // Nulling the bridge here makes the call idempotent, so onDestroy can call it whether or not
    // registration happened.
    private fun unregisterForCoreNotifications() {
        if (mBridge != null) {
            for (notificationName in NOTIFICATIONS) {
                mBridge?.UnregisterForNotification(notificationName)
            }
            mBridge = null
        }
    }

    // In daily reading mode the plan progress and name are shown and the divider is hidden.
    // Otherwise the name turns INVISIBLE, keeping its space, while the progress turns GONE.
    private fun updateDailyReadingVisibility() {
        if (isDailyReading) {
            mVersifiedRPProgress.visibility = View.VISIBLE
            mVersifiedRPName.visibility = View.VISIBLE
            mVersifiedDivider.visibility = View.GONE
        } else {
            mVersifiedRPProgress.visibility = View.GONE
            mVersifiedRPName.visibility = View.INVISIBLE
            mVersifiedDivider.visibility = View.VISIBLE
        }
    }

    // Always uses the reading complete variant, so the button bar ends visible even after a plan
    // complete view.
    override fun hideReadingComplete() {
        animateReadingComplete(false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // With no arguments at all, the product id falls back to -1 and daily reading is off.
        mProductId = arguments?.getLong("ProductID") ?: -1
        isDailyReading = (arguments?.getLong("PlanId") ?: -1) != -1L
        mAudioBook = AudioUtil.GetAudioBook(mProductId)
    }

    // The helper calls below must come after all the findViewById assignments, because each of
    // them touches lateinit views.
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.nux_playback_versified, container, false)

        mVersifiedCover = view.findViewById(R.id.versified_cover)
        mVersifiedTitle = view.findViewById(R.id.versified_title)
        mVersifiedSubtitle = view.findViewById(R.id.versified_subtitle)

        mVersifiedContent = view.findViewById(R.id.verse_content)
        mVerseViewDetails = view.findViewById(R.id.versified_view_details)
        mVersifiedRibbon = view.findViewById(R.id.versified_ribbon)
        mVersifiedDownloadArrow = view.findViewById(R.id.versified_download_arrow)
        mVersifiedProgress = view.findViewById(R.id.versified_download_progress)
        mVersifiedCancelDownload = view.findViewById(R.id.versified_cancel_download)
        mVersifiedDivider = view.findViewById(R.id.versified_divider)
        mVersifiedRPProgress = view.findViewById(R.id.versified_rp_progress)
        mVersifiedToastBackground = view.findViewById(R.id.versified_toast_background)
        mVersifiedToastTextContainer = view.findViewById(R.id.versified_toast_text_container)
        mVersifiedContinuingToVerse = view.findViewById(R.id.versified_continuing_to_verse)
        mVersifiedRPName = view.findViewById(R.id.versified_rp_name)

        mVersifiedReadingComplete = view.findViewById(R.id.reading_complete)
        mVersifiedDoneReading = view.findViewById(R.id.done_reading)
        mVersifiedNextReading = view.findViewById(R.id.next_reading)
        mVersifiedNextReadingContainer = view.findViewById(R.id.reading_complete_button_bar)
        mVersifiedCompletePlan = view.findViewById(R.id.complete_plan)
        mVersifiedButtonBar = view.findViewById(R.id.versified_next_reading_buttons)

        setBibleTextSize()
        setupDownloadStatus()
        updateDailyReadingVisibility()

        // Sets the image drawn over the download progress view.
        mVersifiedProgress.setImageResource(R.drawable.ic_audio_book_download_overlay_nox)

        //add click listeners
        //click View details icon, show product details
        mVerseViewDetails.setOnClickListener {
            //open up the Product Details screen
            showProductDetails()
        }
        //click download_arrow icon, jump to library and open the manage audio data screen
        mVersifiedDownloadArrow.setOnClickListener {
            //send the user to the library with a starting route for this product's download data
            if (mProductId > -1) {
                // Opens the library directly at the manage audio data screen for this product, in
                // its download data variant.
                val args = Bundle()
                args.putString("STARTING_ROUTE", LibraryScreenRoutes.ManageAudioDataScreen.withArgs(mProductId, ManageAudioLayoutVariantEnum.DOWNLOAD_DATA))
                val libraryFragment = LibraryFragment2()
                libraryFragment.arguments = args
                playbackFragment?.pushFragment(libraryFragment, args, R.anim.slide_left_into_focus, R.anim.slide_right_out_of_focus)
            }
        }
        //click cancel download
        mVersifiedCancelDownload.setOnClickListener{
            // cancel current product download
            DownloadProductUtils.cancelDownloadProduct(requireContext(), mProductId)

            // hide the progress and only show the download arrow for now
            mVersifiedProgress.visibility = View.GONE
            mVersifiedCancelDownload.visibility = View.GONE
            mVersifiedDownloadArrow.visibility = View.VISIBLE
        }
        //click ribbon, let the playback fragment handle it
        mVersifiedRibbon.setOnClickListener { playbackFragment?.onRibbonClicked() }

        // Pops now and also sets the flag so onDestroy pops again. Clearing daily reading stops
        // later toasts and reading complete animations.
        mVersifiedDoneReading.setOnClickListener {
            stopPlaybackOnDestroy = true
            isDailyReading = false
            playbackFragment?.pop()
        }
        // For a completed plan, fades back to the player and closes the audio screens. Otherwise
        // the host launches the next plan reading with the plan's object id and its
        // preferred_product_id column.
        mVersifiedNextReading.setOnClickListener {
            if (mPlan != null && mDay != null) {
                val currentPlan = mPlan as ReadingPlan2
                if (currentPlan.isCompleted) {
                    //animate swapping back to player view
                    animateReadingComplete(false)

                    //close the audio screens
                    playbackFragment?.pop()
                } else {
                    playbackFragment?.launchNextPlan(currentPlan.GetObjectId(), currentPlan.getInt64AtColumnNamed("preferred_product_id"))
                }
            }
        }
        mVersifiedCompletePlan.setOnClickListener { playbackFragment?.pop() }

        // The listener removes itself on its first call, so the cover and text are filled exactly
        // once, after the view has its first layout.
        view.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                v.removeOnLayoutChangeListener(this)

                val image: otImage? = (mAudioBook as ProductModel?)?.getCoverImage(false)?.getImage()
                val sourceData = image?.GetSourceData()
                // The title, authors and persisted verse text are only set when the cover image
                // has source bytes. With no cover, all of them keep their layout defaults.
                if (sourceData != null) {
                    mVersifiedCover.setImageBitmap(BitmapFactory.decodeByteArray(sourceData, 0, sourceData.size))
                    mVersifiedTitle.setText((mAudioBook as ProductModel?)?.GetTitle())
                    val authors = (mAudioBook as ProductModel?)?.let { it.GetEntities<Nameable>(Nameable::class.java, it.Query("Authors", "Name"), SchemaProvider(2)) }
                    mVersifiedSubtitle.setText(LibraryUtil.createAuthorLabel(authors))

                    //set persisted AudioStatus
                    val audioStatus = AudioStatusPersistor.getInstance().get(mProductId)
                    if (audioStatus != null) {
                        if (audioStatus.verseText != null) {
                            mVersifiedContent.setText(audioStatus.verseText)
                        }
                    }
                }
            }
        })

        // Without a valid product id there is nothing to match notifications against, so no bridge
        // is created.
        if (mProductId > -1) {
            setupDownloadListener()
            registerForCoreNotifications()
        }

        // The buses are registered last, because the handlers write to views that must already be
        // bound.
        UXEventBus.getDefault().register(this)
        EventBusAudio.getDefault().register(this)
        return view
    }

    override fun onDestroy() {
        // Removes the pending toast hide so animateToast never runs after the views are destroyed.
        mHandler.removeCallbacksAndMessages(null)
        UXEventBus.getDefault().unregister(this)
        EventBusAudio.getDefault().unregister(this)
        unregisterForCoreNotifications()
        super.onDestroy()
        // This runs after super.onDestroy, so the host pops the audio screens once this fragment
        // is gone.
        if (stopPlaybackOnDestroy) {
            //close the audio screen
            playbackFragment?.pop()
        }
    }

    // Under EventBus's default posting thread mode, this runs on the poster's thread and writes
    // views directly.
    @Subscribe
    fun onEvent(event: AudioPubDownloadStatusEvent) {
        // While a download is running, the progress view is shown and the cancel button is kept
        // hidden. At 100 percent or on cancel, the progress is hidden, and a cancel also brings
        // the arrow back.
        if (event.product == mProductId) {
            //show the progress and don't show the cancel button right now
            mVersifiedProgress.visibility = View.VISIBLE
            mVersifiedCancelDownload.visibility = View.GONE
            mVersifiedProgress.setProgress(event.percent)

            //remove the progress view once complete
            if (event.percent == 100) {
                mVersifiedProgress.visibility = View.GONE
            }

            //check if cancelled - reset back to download_arrow state
            if (event.isCanceled) {
                mVersifiedProgress.visibility = View.GONE
                mVersifiedCancelDownload.visibility = View.GONE
                mVersifiedDownloadArrow.visibility = View.VISIBLE
            }
        }
    }

    // The toast fades in over 1.5 s, and the hide is posted 5 s after this call. So it is fully
    // shown from about 1.5 s to 5 s, then fades out until about 6.5 s.
    override fun showContinuingToast() {
        if (isDailyReading) {
            animateToast(true)
            //hide the toast again after 5 seconds
            mHandler.postDelayed({ animateToast(false) }, 5000)
        }
    }

    // The plan and day are stored even outside daily reading mode, so Next Reading can still act.
    // Only the animation is gated.
    override fun showReadingComplete(plan: ReadingPlan2, day: ReadingDay) {
        mPlan = plan
        mDay = day

        // When the fragment has no context, fixed English fallbacks are used instead of the string
        // resources.
        mVersifiedReadingComplete.setText(context?.getString(R.string.dr_reading_complete) ?: "Reading Complete")
        mVersifiedNextReading.setText(context?.getString(R.string.dr_continue_to_next_reading) ?: "Continue to Next Reading")

        //animate swapping to reading complete view
        if (isDailyReading) {
            animateReadingComplete(true)
        }
    }

    // Runs only in daily reading mode. The texts are changed first, then the view cross-fades to
    // the complete plan button.
    override fun showReadingPlanComplete() {
        if (isDailyReading) {
            mVersifiedReadingComplete.setText(context?.getString(R.string.dr_reading_plan_is_complete) ?: "Reading Plan is complete!")
            mVersifiedNextReading.setText(context?.getString(R.string.ok) ?: "OK")
            //the button bar is hidden and the complete plan button is shown
            animateReadingPlanComplete(true)
        }
    }

    override fun updateContinuingTo(readingName: String) {
        //this updates the Continuing to: text
        mVersifiedContinuingToVerse.setText(readingName)
    }

    override fun updatePlanTitleAndReading(title: String, reading: String) {
        // A title of "Plan" and a reading of "John 3" show as "Plan: John 3".
        mVersifiedRPName.setText(title + ": " + reading)
    }

    override fun updateProgress(percent: Float) {
        // The percent is a fraction. For example, 0.375 becomes 37, because toInt truncates the
        // value.
        val prog = (percent * 100).toInt()
        mVersifiedRPProgress.setProgress(prog)
    }

    @Subscribe
    fun onEvent(event: ProductDownloadStatusEvent) {
        //track the percentage of the current download
        if (event.product == mProductId) {
            // This follows the same rules as the AudioPubDownloadStatusEvent handler. The cancel
            // and 100 percent checks come in the other order here, but both hide the progress
            // view, so the result is the same.
            var percentDownloaded = event.percentDownloaded

            //show the progress and don't show the cancel button right now
            mVersifiedProgress.visibility = View.VISIBLE
            mVersifiedProgress.setProgress(percentDownloaded)
            mVersifiedCancelDownload.visibility = View.GONE

            //check if cancelled - reset back to download_arrow state
            if (event.isCanceled) {
                mVersifiedProgress.visibility = View.GONE
                mVersifiedCancelDownload.visibility = View.GONE
                mVersifiedDownloadArrow.visibility = View.VISIBLE
            }

            //remove the progress view once complete
            if (percentDownloaded == 100) {
                mVersifiedProgress.visibility = View.GONE
            }
        }
    }

    // Open so that subclasses can change how verse text is shown. A null verse text leaves the
    // current text in place.
    @Subscribe
    open fun onEvent(event: AudioStatus) {
        if (event.verseText != null) {
            mVersifiedContent.setText(event.verseText)
        }
    }

    @Subscribe
    fun onEvent(event: AudioVerseChosen) {
        // Choosing a verse leaves daily reading mode for good, so later toasts and reading
        // complete animations are skipped and the plan views are hidden.
        if (isDailyReading) {
            //user selected a new verse, so they are no longer in the daily reading

            //show a toast that the user has exited the assignment
            Toast.makeText(context, R.string.dr_exited_assignment, Toast.LENGTH_SHORT).show()
            isDailyReading = false
            updateDailyReadingVisibility()
        }

    }

    // NOTIFICATIONS is shared by register and unregister. Its names match the branches in
    // handleDownloadNotification.
    companion object {
        /** The core notifications the download listener handles. */
        private val NOTIFICATIONS = arrayOf("FileDownloadProgress", "ProductDownloadFinished")

        /**
         * Factory method to create an instance of this [VersifiedPlaybackInfoFragment] given the needed arguments.
         *
         * @param args containing all the necessary arguments for this fragment to run properly.
         */

        fun newInstance(playbackFragment: IPlaybackFragment,
                        args: Bundle
        ): VersifiedPlaybackInfoFragment {
            // The host is set only as a field and is not kept in the arguments, so the arguments
            // carry the ids only.
            return VersifiedPlaybackInfoFragment().apply {
                this.playbackFragment = playbackFragment
                arguments = args
            }
        }
    }
}
