/*
 * Runs the now-playing screen for an audio product on top of MediaPlayerService, which it both
 * starts and binds. onCreate reads the launch bundle and starts the service. onStart binds it and
 * registers for audio events. When the connection arrives, the player view receives the service's
 * player, launchSetMediaInPlayer decides what to load, and updateUiFromPlayer picks verse or ebook
 * skip controls and attaches the info and footer child fragments. onStop unbinds, but the service
 * keeps playing until pop or the close button stops it. Companion launchers build the bundle and
 * open the screen in the tablet or phone activity, or prepare playback without any screen.
 */
package quabevio.melvovio.audioV2.fragments

import android.app.AlertDialog
import android.content.ComponentName
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.PopupMenu
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.fragment.app.Fragment

import quabevio.melvovio.R
import quabevio.melvovio.activities.OTAudioActivity
import quabevio.melvovio.activities.OTAudioTabletActivity
import quabevio.melvovio.audio.events.AudioBookmarkSelected
import quabevio.melvovio.audio.events.AudioStatus
import quabevio.melvovio.audio.events.EventBusAudio
import quabevio.melvovio.audio.util.AudioUtil
import quabevio.melvovio.audio.views.CustomTimeBar
import quabevio.melvovio.audioV2.services.MediaPlayerService
import quabevio.melvovio.common.verseChooser.VerseChooserFragment
import quabevio.melvovio.common.verseChooser.viewmodels.AudioVerseChooserFragment
import quabevio.melvovio.consent.firebase.CrashlyticsDelegate
import quabevio.melvovio.consent.flurry.AnalyticsDelegate
import quabevio.melvovio.fragments.OTFragment
import quabevio.melvovio.fragments.audio.AudioDetailsFragment
import quabevio.melvovio.fragments.audio.BookmarksAndClipsFragment
import quabevio.melvovio.fragments.audio.EbookPlaybackInfoFragment
import quabevio.melvovio.fragments.audio.IAudioDailyReadingFragment
import quabevio.melvovio.fragments.audio.IPlaybackFragment
import quabevio.melvovio.fragments.audio.PlaybackDailyReadingController
import quabevio.melvovio.fragments.audio.PlaybackFooterFragment
import quabevio.melvovio.fragments.audio.SleepTimerFragment
import quabevio.melvovio.fragments.audio.VersifiedPlaybackInfoFragment
import quabevio.melvovio.fragments.library.LibraryFragment2
import quabevio.melvovio.fragments.library.models.ManageAudioLayoutVariantEnum
import quabevio.melvovio.fragments.library.views.navigation.LibraryScreenRoutes
import quabevio.melvovio.fragments.util.FragmentTargetContainers
import quabevio.melvovio.util.UIUtils
import quabevio.melvovio.views.util.otFragmentViewWrapper

import androidx.media3.ui.PlayerControlView

import core.otBook.library.otLibrary
import core.otBook.location.otVerseLocation
import core.otFoundation.analytics.AnalyticsParam

import org.greenrobot.eventbus.Subscribe

import unnamed.AudioLocation
import unnamed.AudioPositionRecord
import unnamed.AudioTrack2
import unnamed.LexemeSource
import unnamed.ManagedTableRecord
import unnamed.ProductModel
import unnamed.BuilderUtils

class AudioPlayerFragment : OTFragment(), IPlaybackFragment {
    /**
     * -1 means no product is known yet; launchSetMediaInPlayer may replace it with the service's
     * active product.
     */
    private var mProductId: Long = -1
    private var mTrackId: Long = -1
    /**
     * Read only together with mTrackId; a start location is built only when both are set.
     */
    private var mTrackOffset: Long = -1
    /**
     * -1 means no reading plan. When set, the plan wins over the product in
     * launchSetMediaInPlayer, and setupInfoFragment creates a daily reading controller.
     */
    private var mAudioReadingPlanId: Long = -1
    private lateinit var mEbookRew: View
    private lateinit var mEbookFwd: View
    private lateinit var mVersifiedRew: View
    private lateinit var mVersifiedFwd: View
    private lateinit var mVerseChooser: Button
    private lateinit var mProgress: ProgressBar
    private lateinit var mPlayProgress: View
    private lateinit var mExoProgress: View
    private lateinit var mFakePlay: View
    /**
     * Set from the product's isBibleResourceType in updateUiFromPlayer; it chooses the skip
     * buttons, the overflow menu and the title format.
     */
    private var mIsVersified = false
    /**
     * Reported as the "source" parameter of the open_now_playing analytics event.
     */
    private lateinit var mLaunchSource: String
    private var mChooserFragment: AudioVerseChooserFragment? = null
    private var mFooterFragment: PlaybackFooterFragment? = null
    private var mInfoFragment: IAudioDailyReadingFragment? = null
    private var mDailyReadingController: PlaybackDailyReadingController? = null

    /**
     * Stays "unknown" until updateUiFromPlayer finds the product, then becomes "bible" or
     * "audiobook".
     */
    private var mAnalyticsProductType = "unknown"
    private var mAutoPlay: Boolean = false

    /**
     * Non-null only between onServiceConnected and unbind or disconnect, so click handlers use
     * safe calls and do nothing before a connection.
     */
    var mediaPlayerService: MediaPlayerService? = null
    /**
     * Holds what bindService returned; it prevents a second bind and guards unbindService against
     * an unheld binding.
     */
    private var mIsBound = false
    /**
     * Assigned in onCreateView; the connection writes its player, which works because binding only
     * starts in onStart, after the view exists.
     */
    lateinit var mPlayerView: PlayerControlView

    /**
     * Runs before the view and the binding exist, so it only copies the launch bundle into fields
     * and starts the service.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = requireArguments()
        // PRODUCT_ID_KEY wins; without it the value under "ProductID" is used, and -1 if neither
        // exists.
        mProductId = args.getLong(PRODUCT_ID_KEY, args.getLong("ProductID", -1L))
        mAudioReadingPlanId = args.getLong(PLAN_ID_KEY, -1L)
        mTrackId = args.getLong(TRACK_ID_KEY, -1L)
        mTrackOffset = args.getLong(TRACK_OFFSET_KEY, -1L)
        // Bundle.getString with a default also returns the default when null was stored, so a
        // launcher's null source becomes "unknown".
        mLaunchSource = args.getString(SOURCE_ARG_KEY, DEFAULT_SOURCE)
        mAutoPlay = args.getBoolean(AUTO_PLAY_PREPARE, false)
        // Starting the service, not just binding it, keeps playback alive after onStop unbinds.
        requireContext().startService(Intent(requireContext(), MediaPlayerService::class.java))
    }

    override fun reset() {}
    /**
     * Pops the screen but leaves the service running, unlike pop() and the close button.
     */
    override fun onBackPressed() {
        val container = container
        container.pop()
    }

    /**
     * If bindService fails, mIsBound stays false and the next onStart tries again.
     */
    private fun bindMediaPlayerService() {
        if (!mIsBound) {
            Intent(requireContext(), MediaPlayerService::class.java).also { intent ->
                mIsBound = requireContext().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)
            }
        }
    }

    /**
     * Shared by the bind and unbind calls, so unbindService receives the same object that
     * bindService got.
     */
    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            val binder = service as MediaPlayerService.MediaPlayerServiceBinder
            mediaPlayerService = binder.getService()
            // The player is attached before media is chosen so the controls show the new media at
            // once.
            mPlayerView.player = binder.getPlayer()
            // Registered before launchSetMediaInPlayer so that errors raised while preparing open
            // the error dialog.
            mediaPlayerService?.setErrorCallback { showPlayerErrorOnConnect(this@AudioPlayerFragment) }
            launchSetMediaInPlayer()
            // Runs after launchSetMediaInPlayer because that call may have filled mProductId from
            // the service's active product.
            updateUiFromPlayer()
        }

        // Reached when the service dies unexpectedly; mIsBound stays true, so onStop still
        // unbinds.
        override fun onServiceDisconnected(name: ComponentName?) {
            mediaPlayerService = null
            mPlayerView.player = null
        }
    }

    /**
     * Chooses the tablet or phone layout; both must contain every view id looked up in
     * onCreateView.
     */
    private fun inflateCorrectXml(inflater: LayoutInflater, container: ViewGroup?) {
        mRootView = if(UIUtils.isTablet()) {
            inflater.inflate(R.layout.nux_playback_fragment_tablet, container, false)
        } else {
            inflater.inflate(R.layout.nux_playback_fragment_phone, container, false)
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Fills mRootView, which every findViewById below depends on.
        inflateCorrectXml(inflater, container)

        mPlayerView = mRootView.findViewById(R.id.player)
        val mOverflowContainer = mRootView.findViewById<View>(R.id.overflow_container)
        mVerseChooser = mRootView.findViewById(R.id.verse_chooser)
        mProgress = mRootView.findViewById(R.id.progress_circular)
        mEbookRew = mRootView.findViewById(R.id.ebook_rew)
        mEbookFwd = mRootView.findViewById(R.id.ebook_ffwd)
        mVersifiedRew = mRootView.findViewById(R.id.versified_rew)
        mVersifiedFwd = mRootView.findViewById(R.id.versified_ffwd)
        mExoProgress = mRootView.findViewById(R.id.exo_progress)
        mFakePlay = mRootView.findViewById(R.id.fake_play)
        mPlayProgress = mRootView.findViewById(R.id.play_progress)
        // The spinner shows until updateUiFromPlayer hides it after the service connects.
        if(null == mediaPlayerService)
            mPlayProgress.visibility = View.VISIBLE

        val dismissContainer = mRootView.findViewById<View>(R.id.dismiss_container)
        val backButton = mRootView.findViewById<View>(R.id.close_player)


        mOverflowContainer.setOnClickListener { onOverflowClick(this, it) }
        mVerseChooser.setOnClickListener { onVerseChooserClick(this, it) }
        mEbookRew.setOnClickListener { onEbookRewindClick(this, it) }
        mEbookFwd.setOnClickListener { onEbookForwardClick(this, it) }
        mVersifiedRew.setOnClickListener { onPreviousVerseClick(this, it) }
        mVersifiedFwd.setOnClickListener { onNextVerseClick(this, it) }
        // Both skip pairs start hidden here or by updateUiFromPlayer, which reveals the pair that
        // matches the product.
        mFakePlay.visibility = View.GONE
        mEbookFwd.visibility = View.GONE
        mEbookRew.visibility = View.GONE
        dismissContainer.setOnClickListener { onBackClick(this, it) }
        backButton.setOnClickListener { onCloseClick(this, it) }

        // The fragment returns this wrapper instead of the inflated layout, which sits inside it
        // at full size.
        wrapper = otFragmentViewWrapper(activity, this)
        wrapper.addView(mRootView)
        wrapper.layoutParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.MATCH_PARENT
        )

        // for phone, need to set footer fragment
        setupFooter()

        return wrapper
    }

    /**
     * Ignored while no service is bound. Otherwise it loads the bookmarked product at the
     * bookmark's position and starts playback; the location must be an AudioLocation or the cast
     * throws.
     */
    @Subscribe
    fun onEvent(event: AudioBookmarkSelected) {
        val ms = mediaPlayerService ?: return
        ms.prepareBook((event.location as AudioLocation).productId, event.location)
        ms.play()
    }

    override fun getOverrideToolBar(): RelativeLayout? {
        return null
    }

    /**
     * Creates a "Player" annotation at the service's current position. It shows a toast if none
     * was created, or else a dialog whose link opens the bookmarks list for that annotation.
     */
    override fun onRibbonClicked() {
        val ms = mediaPlayerService ?: return
        val location = ms.currentLocation
        val ourMarker = AudioUtil.createAudioAnnotation(
            location,
            "Player"
        )
        if (ourMarker == null) {
            Toast.makeText(requireContext(), "Error creating bookmark", Toast.LENGTH_SHORT).show()
            return
        }

        //setup the alert builder
        val builder = AlertDialog.Builder(requireContext())
        // The dialog is created first so its own inflater builds the custom view, which is
        // attached before show().
        val dialog = builder.create()
        val factory = dialog.layoutInflater

        val dialogView = factory.inflate(R.layout.audio_bookmark_created_dialog, null)

        dialogView.findViewById<View>(R.id.view_all_bookmarks)
            .setOnClickListener {
                onBookmarkDialogClick(
                    dialog,
                    location!!,
                    this,
                    ourMarker,
                    it
                )
            }
        dialog.setView(dialogView)
        val window = dialog.window
        if (window != null)
            // Removing the dim flag keeps the player visible, undimmed, behind the confirmation
            // dialog.
            window.clearFlags((WindowManager.LayoutParams.FLAG_DIM_BEHIND))
        dialog.show()
    }

    /**
     * Binding here pairs with unbinding in onStop. The daily reading controller, created once in
     * setupInfoFragment, is registered again because onStop unregistered it.
     */
    override fun onStart() {
        super.onStart()
        bindMediaPlayerService()
        EventBusAudio.getDefault().register(this)
        if (mDailyReadingController != null)
            mDailyReadingController!!.register()
    }

    /**
     * Unbinds and unregisters before super.onStop, so no service or event callback reaches a
     * stopped fragment.
     */
    override fun onStop() {
        unbindMediaPlayerService()
        EventBusAudio.getDefault().unregister(this)
        mDailyReadingController?.unregister()
        super.onStop()
    }


    /**
     * Unbinding happens whenever a bind is held, even before a connection was delivered. The
     * started service keeps playing afterwards.
     */
    private fun unbindMediaPlayerService() {
        if (mIsBound) {
            // Cleared before unbinding so that an error raised later does not try to open a dialog
            // from this fragment.
            mediaPlayerService?.setErrorCallback(null)
            requireContext().unbindService(serviceConnection)
            mIsBound = false
            mediaPlayerService = null
        }
    }

    /**
     * Unlike onBackPressed, this ends playback by stopping the service before removing the screen.
     */
    override fun pop() {
        stopAudioPlayerService()
        val container = container
        container?.pop(this)
    }

    /**
     * On phones the fragment opens in a new OTAudioActivity inside its dialog container. On
     * tablets it is pushed into the current activity only when the container is an
     * OTAudioTabletActivity; otherwise nothing happens.
     */
    override fun pushFragment(
        fragment: OTFragment,
        args: Bundle,
        enterAnimResId: Int,
        exitAnimResId: Int
    ) {
        if (UIUtils.isPhone()) {
            // setup the audio activity
            args.putInt(FragmentTargetContainers.TargetKey, R.id.dialog_fragment_container)
            OTAudioActivity.launch(activity, fragment.javaClass, args, enterAnimResId, exitAnimResId)
        } else {
            // get the parent container
            val container = container
            // The smart cast also lets the pushed fragment share this container, so its own pop()
            // and pushes go to the same activity.
            if (container is OTAudioTabletActivity) {
                args.putInt(FragmentTargetContainers.TargetKey, R.id.activity_fragment_container)
                args.putInt("ENTER_ANIMATION", enterAnimResId)
                args.putInt("EXIT_ANIMATION", exitAnimResId)
                fragment.container = container
                container.push(fragment.javaClass, args, fragment)
            }
        }
    }

    private fun stopAudioPlayerService() {
        // The safe call skips evaluating its argument when detached, so requireContext is never
        // reached without a context.
        context?.stopService(Intent(requireContext(), MediaPlayerService::class.java))
    }

    /**
     * Reports a playback error with an internet-related message; the single OK button just
     * dismisses it.
     */
    internal fun showGenericPlayerError() {
        val errDialogBuilder = AlertDialog.Builder(requireContext())
        errDialogBuilder.setTitle(R.string.audio_playback_error)
        errDialogBuilder.setMessage(R.string.audio_playback_error_internet)
        errDialogBuilder.setPositiveButton(R.string.ok) { dialogInterface, which -> onErrorDialogDismiss(dialogInterface, which) }
        errDialogBuilder.create()
        errDialogBuilder.show()
    }


    /**
     * The versified menu resource is the only one whose manage_storage item gets a listener; the
     * other three items are wired for both menus.
     */
    private fun showMenu(v: View) {
        val popup = PopupMenu(activity, v, Gravity.END)
        if(mIsVersified)
            popup.inflate(R.menu.playbackbible)
        else
            popup.inflate(R.menu.playback)
        val menu = popup.menu
        menu.findItem(R.id.bookmarks_and_clips).setOnMenuItemClickListener { onBookmarksMenuItem(this, it) }
        menu.findItem(R.id.sleep_timer).setOnMenuItemClickListener { onSleepTimerMenuItem(this, it) }
        menu.findItem(R.id.view_details).setOnMenuItemClickListener { onDetailsMenuItem(this, it) }
        if(mIsVersified)
            menu.findItem(R.id.manage_storage).setOnMenuItemClickListener { onDownloadsMenuItem(this, it) }
        popup.show()
    }

    /**
     * Called on each service connection, so it runs after every onStart. If the product is missing
     * it logs, pops the fragment on tablets and finishes the activity, then still applies the
     * ebook control layout. For a Bible product it logs open_now_playing with type "bible" and
     * shows the previous and next verse buttons.
     */
    internal fun updateUiFromPlayer() {
        mIsVersified = false
        val product = AudioUtil.GetAudioBook(mProductId)
        if (product == null) {
            CrashlyticsDelegate.log("No audio book for product id: $mProductId")
            CrashlyticsDelegate.logException(NullPointerException())

            val activity = activity
            if (activity != null) {
                if (activity is OTAudioTabletActivity)
                    activity.pop(this)
                activity.finish()
            }
        } else {
            val productModel = product
            mIsVersified = productModel.isBibleResourceType
            mAnalyticsProductType = if (productModel.isBibleResourceType) "bible" else "audiobook"
            AnalyticsDelegate.logEvent(
                "audio",
                "open_now_playing",
                AnalyticsParam("product_id", mProductId),
                AnalyticsParam("audio_product_type", mAnalyticsProductType),
                AnalyticsParam("source", mLaunchSource)
            )
        }

        if (mIsVersified) {
            mEbookRew.visibility = View.GONE
            mEbookFwd.visibility = View.GONE
            mVersifiedFwd.visibility = View.VISIBLE
            mVersifiedRew.visibility = View.VISIBLE
        } else {
            mVersifiedRew.visibility = View.GONE
            mVersifiedFwd.visibility = View.GONE
            mEbookRew.visibility = View.VISIBLE
            mEbookFwd.visibility = View.VISIBLE
        }
        // Both setup calls create their child fragments only once, so repeated connections do not
        // add duplicates.
        setupInfoFragment()
        setupFooter()
        // Hides the spinner that onCreateView showed while no service was bound.
        mPlayProgress.visibility = View.GONE
    }

    /**
     * Updates the chooser button's label. A versified product with an available text document
     * shows title plus verse, for example a title "Track 3" with reference verse 16 gives "Track
     * 3:16". Otherwise, or when no verse data arrives, the label is just the title.
     */
    @Subscribe
    fun onEvent(event: AudioStatus) {
        if (event.trackTitle != null) {
            if (!mIsVersified || !hasEquivalentEpub(mProductId)) {
                mVerseChooser.text = event.trackTitle
            } else {
                if (event.audioVerseData != null) {
                    val loc = otVerseLocation()
                    loc.setReference(event.audioVerseData!!.reference)
                    val s = event.trackTitle + ":" + loc.verse
                    mVerseChooser.text = s
                } else {
                    mVerseChooser.text = event.trackTitle
                }
            }
        }

    }

    @Subscribe
    fun onEvent(event: CustomTimeBar.PositionChanged) {
        // Percentage of the track played: position 30000 with duration 120000 gives 25. With a
        // zero duration the double division gives NaN or infinity, which toInt turns into 0 or
        // Int.MAX_VALUE.
        val progress = (event.position.toDouble() / event.duration * 100).toInt()
        mProgress.progress = progress
    }

    /**
     * Requires a connected service and is called only from onServiceConnected. A plan that is not
     * already active wins first. Next comes a product that differs from the active one, started at
     * the given track and offset if both are set. Otherwise the screen adopts whatever the service
     * already plays.
     */
    @Suppress("DEPRECATION")
    internal fun launchSetMediaInPlayer() {
        if (mAudioReadingPlanId != -1L && mediaPlayerService!!.getActivePlan() != mAudioReadingPlanId) {
            mediaPlayerService!!.playAudioReadingPlanFromId(mAudioReadingPlanId)
        } else if (mProductId != -1L && mediaPlayerService!!.getActiveProduct() != mProductId) {
            if (mTrackId != -1L && mTrackOffset != -1L) {
                mediaPlayerService!!.prepareBook(
                    mProductId,
                    AudioLocation(mProductId, mTrackId, mTrackOffset),
                    autoPlay = mAutoPlay
                )
            } else {
                mediaPlayerService!!.prepareBook(mProductId, autoPlay = mAutoPlay)
            }
        } else {
            // Example: opened via launchCurrent with no product while the service plays product 7,
            // so mProductId becomes 7 and nothing is reloaded.
            mProductId = mediaPlayerService!!.getActiveProduct()
            if (mProductId == -1L) {
                // With no active product, the service loads its last read location and the screen
                // reads back the product id it chose.
                mediaPlayerService!!.prepareFromLastReadLocation(mAutoPlay)
                mProductId = mediaPlayerService!!.getActiveProduct()
            } else if (mediaPlayerService?.isErrorSet() == true) {
                // Only when reattaching to existing playback; a stored service error is shown
                // instead of preparing again.
                showGenericPlayerError()
            }
        }
    }

    /**
     * Skipped while the product is unknown, for example on the first onCreateView after
     * launchCurrent; updateUiFromPlayer calls it again once mProductId is resolved. Only phones
     * get the footer, and it is created once.
     */
    private fun setupFooter() {
        if (mProductId == -1L) {
            return
        }
        if (mFooterFragment == null) {
            if (UIUtils.isPhone()) {
                val args = Bundle()
                args.putLong("ProductID", mProductId)
                mFooterFragment = PlaybackFooterFragment.newInstance(args)
                childFragmentManager.beginTransaction()
                    .add(R.id.bottom_buttons_container, mFooterFragment!!)
                    .commit()

                // a tap on the root view hides the footer's popup card
                mRootView.setOnClickListener { onFooterClick(this, it) }
            }
        }
    }

    /**
     * Created once. The verse info fragment is chosen when an available text document exists for
     * the product, otherwise the ebook one. The fragment is added to the parent manager's content
     * container without checking saved state, because this can run from a service callback.
     */
    private fun setupInfoFragment() {
        if (mInfoFragment == null) {
            val args = Bundle()
            args.putLong("ProductID", mProductId)
            args.putLong("PlanId", mAudioReadingPlanId)
            if (hasEquivalentEpub(mProductId)) {
                mInfoFragment = VersifiedPlaybackInfoFragment.newInstance(this, args)
            } else {
                mInfoFragment = EbookPlaybackInfoFragment.newInstance(this, args)
            }
            val transaction = parentFragmentManager.beginTransaction()
            transaction.add(R.id.content_container, mInfoFragment as Fragment).commitAllowingStateLoss()
            if (mAudioReadingPlanId != -1L) {
                // Only reading-plan launches get a controller; it is registered at once, then by
                // onStart and onStop afterwards.
                mDailyReadingController = PlaybackDailyReadingController(context, mRootView, mInfoFragment!!)
                mDailyReadingController?.register()
            }
        }
    }

    /**
     * Opens the library fragment with its starting route set to the product's manage-audio screen
     * in the download variant.
     */
    private fun showAudioDownloads(productId: Long) {
        val args = Bundle()
        val libScreen = LibraryScreenRoutes.ManageAudioDataScreen.withArgs(productId, ManageAudioLayoutVariantEnum.DOWNLOAD_DATA)
        args.putString("STARTING_ROUTE", libScreen)
        // push library
        val fragment = LibraryFragment2()
        fragment.arguments = args
        pushFragment(fragment, args, R.anim.slide_left_into_focus, R.anim.slide_right_out_of_focus)
    }


    /**
     * Bundle keys shared by the launchers and onCreate; DEFAULT_SOURCE is the fallback analytics
     * source.
     */
    companion object {
        val SOURCE_ARG_KEY = "SOURCE_ARG_KEY"
        val PRODUCT_ID_KEY: String = "PRODUCT_ID_KEY"
        val PLAN_ID_KEY = "PLAN_ID_KEY"
        val TRACK_ID_KEY: String = "TRACK_ID_KEY"
        val TRACK_OFFSET_KEY: String = "TRACK_OFFSET_KEY"
        val AUTO_PLAY_PREPARE: String = "AUTO_PLAY_PREPARE"
        val DEFAULT_SOURCE = "unknown"

        /**
         * Tablets open the fragment in the tablet activity's main container; phones open it in the
         * audio activity's dialog container with slide-up and slide-down animations.
         */
        private fun baseLauncher(activity: Context, args: Bundle, source: String? = DEFAULT_SOURCE, autoPlay: Boolean = false) {
            args.putString(SOURCE_ARG_KEY, source)
            args.putBoolean(AUTO_PLAY_PREPARE, autoPlay)
            if (UIUtils.isTablet()) {
                args.putInt(FragmentTargetContainers.TargetKey, R.id.activity_fragment_container)
                OTAudioTabletActivity.launch(activity, AudioPlayerFragment::class.java, args)
            } else {
                args.putInt(FragmentTargetContainers.TargetKey, R.id.dialog_fragment_container)
                OTAudioActivity.launch(
                    activity,
                    AudioPlayerFragment::class.java,
                    args,
                    R.anim.slide_up_into_focus,
                    R.anim.slide_down_out_of_focus
                )
            }
        }

        /**
         * A location, when given, must be an AudioLocation; its track id and offset become the
         * starting point used by launchSetMediaInPlayer.
         */
        fun launchProduct(activity: Context, productId: Long, location: LexemeSource? = null, source: String? = null, autoPlay: Boolean = false) {
            val args = Bundle()
            args.putLong(PRODUCT_ID_KEY, productId)
            if (location != null) {
                val audioLocation = location as AudioLocation
                args.putLong(TRACK_ID_KEY, audioLocation.trackId)
                args.putLong(TRACK_OFFSET_KEY, audioLocation.trackOffset)
            }
            baseLauncher(activity, args, source, autoPlay)
        }

        /**
         * Always opens without autoplay; the plan id makes launchSetMediaInPlayer start the plan
         * rather than the product.
         */
        fun launchPlan(activity: Context, planId: Long, productId: Long, source: String = DEFAULT_SOURCE) {
            val args = Bundle()
            args.putLong(PRODUCT_ID_KEY, productId)
            args.putLong(PLAN_ID_KEY, planId)
            baseLauncher(activity, args, source)
        }

        /**
         * The empty bundle leaves the product at -1, so the screen adopts the service's active
         * product or its last read location.
         */
        fun launchCurrent(activity: Context, source: String? = null, autoPlay: Boolean = false) {
            baseLauncher(activity, Bundle(), source, autoPlay)
        }

        /**
         * Prepares playback without opening the screen and shows a "now playing" toast. It returns
         * silently when the id has no audio book. The fallback location, saved position or track 1
         * at offset 0, only chooses the track named in the toast; prepareBook still receives the
         * caller's possibly null location.
         */
        fun launchPlayerInBackground(
            activity: Context,
            productId: Long,
            location: LexemeSource? = null,
            verse: Int? =  null,
            autoPlay: Boolean
        ) {
            val otobj = AudioUtil.GetAudioBook(productId) ?: return
            val loc = location ?: run {
                val p = otobj
                AudioPositionRecord.getPosition(p.GetProductId()) ?: AudioLocation(p.GetProductId(), 1, 0)
            }
            val trackId = (loc as AudioLocation).trackId
            val product = otobj
            val track = product.getTrack(trackId)
            val toast = Toast.makeText(
                    activity,
                    if (product.isBibleResourceType) {
                        val trackTitle = (track as AudioTrack2).GetString("Title")
                        if(null != verse)
                            "${activity.getString(R.string.audio_now_playing)} $trackTitle:$verse"
                        else
                            BuilderUtils.concat3(
                                activity.getString(R.string.audio_now_playing),
                                " ",
                                trackTitle
                            )
                    } else {
                        "${activity.getString(R.string.audio_now_playing)} ${(track as AudioTrack2).GetObjectId()}"
                    },
                    Toast.LENGTH_SHORT
                )
            toast.show()
            // Started first so playback survives the unbind that ends this one-off connection.
            activity.startService(Intent(activity, MediaPlayerService::class.java))
            activity.bindService(Intent(activity, MediaPlayerService::class.java), object : ServiceConnection {
                    override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
                        val binder = service as MediaPlayerService.MediaPlayerServiceBinder
                        binder.getService().let {
                            // No screen owns this connection, so any previous error callback is
                            // cleared and errors open no dialog.
                            it.setErrorCallback(null)
                            it.prepareBook(productId, location as AudioLocation?, autoPlay)
                        }
                        // The connection unbinds itself once preparation is requested; the started
                        // service keeps running.
                        activity.unbindService(this)
                    }
                    override fun onServiceDisconnected(name: ComponentName?) {}
                }, Context.BIND_AUTO_CREATE
            )
        }

        // click, menu and dialog handlers of the player screen

        private fun onErrorDialogDismiss(i: DialogInterface, v: Int) {
            i.dismiss()
        }
        private fun onFooterClick(aSender: AudioPlayerFragment, view: View) {
            // Hides the footer's popup card only when a footer fragment exists, which is only on
            // phones with a known product.
            if (aSender.mFooterFragment != null)
                aSender.mFooterFragment?.hidePopupCard()
        }
        /**
         * Does nothing until a product is known; otherwise it opens the verse chooser, keeps it in
         * mChooserFragment and logs an open_go_to event.
         */
        private fun onVerseChooserClick(aSender: AudioPlayerFragment, view: View) {
            if (aSender.mProductId == -1L)
                return
            val args = Bundle()
            args.putLong(VerseChooserFragment.PRODUCT_ID_KEY, aSender.mProductId)
            aSender.mChooserFragment = AudioVerseChooserFragment().also {
                it.arguments = args
                aSender.pushFragment(it, args, R.anim.slide_down_into_focus, R.anim.slide_up_out_of_focus)
            }
            AnalyticsDelegate.logEvent(
                "audio",
                "open_go_to",
                AnalyticsParam("product_id", aSender.mProductId),
                AnalyticsParam("audio_product_type", aSender.mAnalyticsProductType)
            )
        }
        private fun onEbookRewindClick(aSender: AudioPlayerFragment, view: View) {
            aSender.mediaPlayerService?.ebookRwd()
        }
        private fun onEbookForwardClick(aSender: AudioPlayerFragment, view: View) {
            aSender.mediaPlayerService?.ebookFwd()
        }
        /**
         * Skips by verse through the service, which is absent before connection, then logs the tap
         * even when no service was called.
         */
        private fun onPreviousVerseClick(aSender: AudioPlayerFragment, view: View) {
            aSender.mediaPlayerService?.versifiedRwd()
            AnalyticsDelegate.logEvent("audio", "previous_verse",
                AnalyticsParam("prdouct_id", aSender.mProductId),
                AnalyticsParam("source", "now_playing")
            )
        }
        private fun onNextVerseClick(aSender: AudioPlayerFragment, view: View) {
            aSender.mediaPlayerService?.versifiedFwd()
            AnalyticsDelegate.logEvent("audio", "next_verse",
                AnalyticsParam("prdouct_id", aSender.mProductId),
                AnalyticsParam("source", "now_playing")
            )
        }
        private fun onBackClick(aSender: AudioPlayerFragment, view: View) {
            aSender.onBackPressed()
        }
        /**
         * Stops playback first, then leaves the screen the same way the back tap does.
         */
        private fun onCloseClick(aSender: AudioPlayerFragment, view: View) {
            aSender.stopAudioPlayerService()
            aSender.onBackPressed()
        }
        private fun onOverflowClick(aSender: AudioPlayerFragment, view: View) {
            aSender.showMenu(view)
        }
        /**
         * Dismisses the confirmation, then opens the bookmarks list for the bookmark's product,
         * passing the new annotation's id, and logs view_bookmarks. The location must be an
         * AudioLocation.
         */
        private fun onBookmarkDialogClick(
            dialog: AlertDialog,
            location: LexemeSource,
            aSender: AudioPlayerFragment,
            marker: ManagedTableRecord,
            view: View,
        ) {
            dialog.dismiss()
            val args = Bundle()
            args.putInt(FragmentTargetContainers.TargetKey, R.id.dialog_fragment_container)
            args.putLong("ProductID", (location as AudioLocation).productId)
            args.putLong("AnnotationID", marker.GetObjectId())
            val fragment = BookmarksAndClipsFragment.newInstance(args)
            aSender.pushFragment(fragment!!, args, R.anim.slide_left_into_focus, R.anim.slide_right_out_of_focus)
            AnalyticsDelegate.logEvent(
                "audio",
                "view_bookmarks",
                AnalyticsParam("product_id", location.productId),
                AnalyticsParam("audio_product_type", aSender.mAnalyticsProductType)
            )
        }
        /**
         * Returning false leaves the menu click unconsumed; every menu handler here does the same
         * after pushing its screen.
         */
        private fun onBookmarksMenuItem(aSender: AudioPlayerFragment, item: MenuItem): Boolean {
            val args = Bundle()
            args.putLong("ProductID", aSender.mProductId)
            val fragment = BookmarksAndClipsFragment.newInstance(args)
            aSender.pushFragment(fragment!!, args, R.anim.slide_left_into_focus, R.anim.slide_right_out_of_focus)
            return false
        }
        private fun onDownloadsMenuItem(aSender: AudioPlayerFragment, item: MenuItem): Boolean {
            aSender.showAudioDownloads(aSender.mProductId)
            return false
        }
        private fun onDetailsMenuItem(aSender: AudioPlayerFragment, item: MenuItem): Boolean {
            val args = Bundle()
            args.putLong("ProductID", aSender.mProductId)
            val fragment = AudioDetailsFragment.newInstance(args)
            aSender.pushFragment(fragment!!, args, R.anim.slide_left_into_focus, R.anim.slide_right_out_of_focus)
            return false
        }
        /**
         * The sleep timer reads the product id under its own key, "PRODUCT_ID_ARG_KEY", not
         * "ProductID".
         */
        private fun onSleepTimerMenuItem(aSender: AudioPlayerFragment, item: MenuItem): Boolean {
            val args = Bundle()
            args.putLong("PRODUCT_ID_ARG_KEY", aSender.mProductId)
            val fragment = SleepTimerFragment.newInstance(args)
            aSender.pushFragment(fragment!!, args, R.anim.slide_left_into_focus, R.anim.slide_right_out_of_focus)
            return false
        }
        private fun showPlayerErrorOnConnect(aSender: AudioPlayerFragment) {
            aSender.showGenericPlayerError()
        }
        /**
         * True when any text product linked to the audio product resolves to an available library
         * document. Example: ids [10, 11], where 10 is missing and 11 is available, returns true
         * on the second pass. A missing or non-ProductModel product gives false.
         */
        private fun hasEquivalentEpub(productId: Long): Boolean {
            val product = AudioUtil.GetAudioBook(productId)
            if (product == null || product !is ProductModel)
                return false

            val docIds = product.getTextProductIdList()
            for (i in 0 until docIds.count) {
                val document = otLibrary.getInstance().getDocument(docIds.values[i])
                if (document != null && document.isAvailable) {
                    return true
                }
            }

            return false
        }
    }

}
