/*
 * Shows a full-screen playback screen for one audio product, chosen by the ProductId extra. The
 * screen has a title, the cover image with a blurred copy behind it, and a media3 control view
 * whose player comes from MediaPlayerService. The activity binds to that service in onStart and
 * unbinds in onStop, and the ServiceConnection attaches or detaches the player and keeps the
 * service reference that the bookmark button needs. AudioStatus events from the audio event bus
 * rewrite the title, and TrackNotDownloaded events show a playback-problem toast on the main
 * thread; bus registration spans onCreate to onDestroy.
 */
package quabevio.melvovio.activities

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.ComponentName
import android.content.Intent
import android.content.ServiceConnection
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.BitmapFactory
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.FragmentActivity

import quabevio.melvovio.R
import quabevio.melvovio.audio.events.AudioStatus
import quabevio.melvovio.audio.events.EventBusAudio
import quabevio.melvovio.audio.events.TrackNotDownloaded
import quabevio.melvovio.audio.util.AudioUtil
import quabevio.melvovio.audioV2.services.MediaPlayerService
import quabevio.melvovio.util.BlurUtils
import quabevio.melvovio.util.ReadingModeUtils

import androidx.media3.ui.PlayerControlView

import core.otBook.location.otVerseLocation

import java.util.Locale

import org.greenrobot.eventbus.Subscribe

import unnamed.BookNameFormatter
import unnamed.ProductInterface
import unnamed.ProductModel

class DrivingActivity : FragmentActivity() {
    private lateinit var mRootView: View
    private lateinit var mPlayerView: PlayerControlView
    /**
     * Non-null only between onServiceConnected and unbinding or disconnection, so every use must
     * check for null first.
     */
    private var mMediaPlayerService: MediaPlayerService? = null
    private var mProductId: Long = 0
    private lateinit var mCoverImage: ImageView
    private lateinit var mBlurred: ImageView
    private lateinit var mClose: View
    private lateinit var mButtonBar: View
    private lateinit var mReplay: ImageView
    private lateinit var mPlay: View
    private lateinit var mFakePlay: View
    private lateinit var mRewindContainer: View
    private lateinit var mTrackTitle: TextView
    private lateinit var mBookmarkNotification: View
    private lateinit var mBookmarkContainer: View
    /**
     * Null when AudioUtil finds no book for the id; every use casts it to ProductModel.
     */
    private var mAudioBook: ProductInterface? = null
    /**
     * Holds the result of bindService, so unbindService runs only after a bind that succeeded.
     */
    private var mIsBound = false

    override fun onCreate(savedInstanceState: Bundle?) {

        // theme is set before super.onCreate
        setTheme(ReadingModeUtils.getInstance().getThemeResId())
        super.onCreate(savedInstanceState)

        setContentView(R.layout.nux_driving_activity)

        // Paired with unregister in onDestroy, so AudioStatus events keep updating the title while
        // the activity is stopped.
        EventBusAudio.getDefault().register(this)

        // The extras bundle must exist or the !! throws; a missing ProductId key yields -1.
        mProductId = intent.extras!!.getLong("ProductId", -1)
        mAudioBook = AudioUtil.GetAudioBook(
            mProductId
        )

        // enabling edge to edge
        enableEdgeToEdge(
            statusBarStyle = SystemBarStyle.auto(
                Color.Transparent.toArgb(),
                Color.Transparent.toArgb()
            ) { _: Resources ->
                ReadingModeUtils.getInstance().isDarkMode()
            }
        )

        mRootView = findViewById(R.id.root)
        // Pads the root each time the system dispatches insets and consumes them, so child views
        // receive none.
        ViewCompat.setOnApplyWindowInsetsListener(mRootView) { v: View, windowInsets: WindowInsetsCompat ->
            applyDrivingInsets(v, windowInsets)
        }

        mPlayerView = findViewById(R.id.player)
        mCoverImage = findViewById(R.id.cover_image)
        mBlurred = findViewById(R.id.blurred_image)
        mClose = findViewById(R.id.close_view)
        mButtonBar = findViewById(R.id.button_bar)
        mReplay = findViewById(R.id.rewind_icon)
        mPlay = findViewById(R.id.exo_play)
        mFakePlay = findViewById(R.id.fake_play)
        mRewindContainer = findViewById(R.id.exo_rew)
        mTrackTitle = findViewById(R.id.track_title)
        mBookmarkNotification = findViewById(R.id.bookmark_notification)
        mBookmarkContainer = findViewById(R.id.bookmark_container)


        // runs once: the listener removes itself after the first layout
        mRewindContainer.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            // The rewind container has no size before its first layout, so the blur and button bar
            // sizing wait for it. In portrait the bar's height is set to the container's width,
            // and in landscape its width to the container's height; for example, a 300px-wide
            // container in portrait gives a 300px-tall bar.
            override fun onLayoutChange(
                view: View, left: Int, top: Int, right: Int, bottom: Int,
                oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
            ) {
                view.removeOnLayoutChangeListener(this)
                setImageBlurs()

                val orientation = resources.configuration.orientation
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    val width = view.width
                    mButtonBar.layoutParams.height = width
                } else {
                    val height = view.height
                    mButtonBar.layoutParams.width = height
                }

                mButtonBar.invalidate()

            }
        })

        mClose.setOnClickListener { finish() }

        // Does nothing until the service is connected; after that it stores an annotation at the
        // service's current location, labelled Driving Mode, and fades in the confirmation.
        mBookmarkContainer.setOnClickListener { v: View ->
            val service = mMediaPlayerService ?: return@setOnClickListener

            AudioUtil.createAudioAnnotation(
                service.getCurrentLocation(),
                "Driving Mode"
            )
            animateBookmarkNotification(true)
        }

        mFakePlay.visibility = View.GONE
        // Bible products swap the rewind icon for a previous-verse icon; other products keep the
        // layout's icon.
        if (mAudioBook != null && (mAudioBook as ProductModel).asBibleProduct() != null) {
            mReplay.setImageResource(R.drawable.ic_previous_verse_driving_mode)

        }

        if (mAudioBook != null) {
            mTrackTitle.text = (mAudioBook as ProductModel).GetTitle()
            // The cover is decoded here for the sharp image and again in setImageBlurs for the
            // blurred one; a product whose cover has no image throws on the !!.
            val coverImageFile = (mAudioBook as ProductModel).getCoverImage(false).getImage()
            val coverImageData = coverImageFile!!.GetSourceData()
            val bitmap = BitmapFactory.decodeByteArray(coverImageData, 0, coverImageData.size)
            mCoverImage.setImageBitmap(bitmap)
        }

        // go fullscreen, hiding the status bar
        this.window.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
        this.window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

    override fun onDestroy() {
        EventBusAudio.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * Bus handler for playback status; it only refreshes the title.
     */
    @Subscribe
    fun onEvent(event: AudioStatus) {
        updateTitle(event)
    }

    /**
     * For a Bible product whose event carries verse data, the reference is parsed into an
     * otVerseLocation and shown as book name, chapter and verse; chapter 3, verse 16 gives the
     * book name followed by 3:16. In every other case the event's trackTitle is shown, and it must
     * be non-null.
     */
    private fun updateTitle(event: AudioStatus) {
        val trackTitle: String
        if (mAudioBook != null && (mAudioBook as ProductModel).asBibleProduct() != null) {
            val audioVerseData = event.audioVerseData
            if (audioVerseData != null) {
                val location = otVerseLocation()
                location.setReference(audioVerseData.reference)
                trackTitle = String.format(
                    Locale.getDefault(), "%s %d:%d",
                    BookNameFormatter.getBookName(location.book, false),
                    location.chapter,
                    location.verse
                )
            } else {
                trackTitle = event.trackTitle!!
            }
        } else {
            trackTitle = event.trackTitle!!
        }
        mTrackTitle.text = trackTitle
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * Binding follows the started lifecycle, so the control view has a player only between onStart
     * and onStop.
     */
    override fun onStart() {
        super.onStart()
        bindMediaPlayerService()
    }

    override fun onStop() {
        unbindMediaPlayerService()
        super.onStop()
    }

    private fun bindMediaPlayerService() {
        // Skips binding while a service is already held; BIND_AUTO_CREATE creates the service if
        // it is not running.
        if (mMediaPlayerService == null) {
            val intent = Intent(this, MediaPlayerService::class.java)
            mIsBound = bindService(intent, mConnection, BIND_AUTO_CREATE)
        }
    }

    private fun unbindMediaPlayerService() {
        // The reference is cleared here because Android does not call onServiceDisconnected on a
        // normal unbind.
        if (mIsBound) {
            unbindService(mConnection)
            mIsBound = false
            mMediaPlayerService = null
        }
    }

    private val mConnection: ServiceConnection = object : ServiceConnection {
        // The cast only succeeds for the binder type of MediaPlayerService. That binder supplies
        // both the service used for bookmarks and the player shown by the control view.
        override fun onServiceConnected(componentName: ComponentName?, binder: IBinder?) {
            val serviceBinder = binder as MediaPlayerService.MediaPlayerServiceBinder
            mMediaPlayerService = serviceBinder.getService()
            mPlayerView.player = serviceBinder.getPlayer()
        }

        // Called when the service's process is lost; the player is detached from the control view
        // along with the service reference.
        override fun onServiceDisconnected(p0: ComponentName?) {
            mMediaPlayerService = null
            mPlayerView.player = null
        }
    }

    /**
     * Decodes the cover and blurs it with radius 25 into the background view; it runs once, after
     * the first layout, and returns silently when no book was found.
     */
    fun setImageBlurs() {
        if (mAudioBook == null) return
        val coverImageFile = (mAudioBook as ProductModel).getCoverImage(false).getImage()
        val coverImageData = coverImageFile!!.GetSourceData()
        val bitmap = BitmapFactory.decodeByteArray(coverImageData, 0, coverImageData.size)

        val blurredBitmap = BlurUtils.getBlurredBitmap(this, bitmap, 25f)
        mBlurred.setImageBitmap(blurredBitmap)
    }

    @Subscribe()
    fun onEvent(event: TrackNotDownloaded) {
        // Posting to the main looper lets the toast be shown even when the event arrives on
        // another thread.
        val handler = Handler(Looper.getMainLooper())
        handler.post {
            AudioUtil.showProblemWithPlaybackToast(
                mRootView
            )
        }
    }

    /**
     * Fades the bookmark confirmation over 400 ms. Fading in animates alpha from 0 to 1 and makes
     * the view visible at the start. When that finishes, it waits 500 ms and calls itself with
     * false, which animates alpha from 1 back to 0 and leaves visibility unchanged.
     */
    fun animateBookmarkNotification(visible: Boolean) {
        val animator = ValueAnimator.ofFloat(if (visible) 0f else 1f, if (visible) 1f else 0f)
        animator.duration = 400
        animator.addUpdateListener { animation ->
            val alpha = animation.animatedValue as Float
            mBookmarkNotification.alpha = alpha
        }
        val animatorSet = AnimatorSet()
        animatorSet.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animator: Animator) {
                if (visible) {
                    mBookmarkNotification.visibility = View.VISIBLE
                }
            }

            override fun onAnimationEnd(animator: Animator) {
                if (visible) {
                    val handler = Handler()
                    handler.postDelayed({
                        animateBookmarkNotification(false)
                    }, 500)
                }
            }

            override fun onAnimationCancel(animator: Animator) {
            }

            override fun onAnimationRepeat(animator: Animator) {
            }
        })
        animatorSet.play(animator)
        animatorSet.start()
    }

    companion object {
        private val TAG: String = DrivingActivity::class.java.getSimpleName()

        /** The root pads itself by the system bars, navigation bars and cutout, and consumes the insets. */
        @JvmStatic
        fun applyDrivingInsets(v: View, windowInsets: WindowInsetsCompat): WindowInsetsCompat {
            // Combining the three types gives the largest inset on each side; a 24px status bar
            // and a 48px top cutout give 48px of top padding.
            val insets = windowInsets.getInsets(
                WindowInsetsCompat.Type.systemBars() or
                        WindowInsetsCompat.Type.navigationBars() or
                        WindowInsetsCompat.Type.displayCutout()
            )
            v.setPadding(insets.left, insets.top, insets.right, insets.bottom)
            // Consuming stops dispatch, so nested views do not pad themselves a second time.
            return WindowInsetsCompat.CONSUMED
        }
    }
}
