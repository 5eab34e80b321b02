/*
 * Hosts the audio player screen and provides static entry points that either open it or start
 * playback with no screen. onCreate reads the product, auto-play and plan extras, posts
 * AudioPlaybackStarted and builds a Compose tree: a blurred cover backdrop, a dim layer, and
 * AudioNavigation driven by a back stack that starts at the AudioPlayer key. The view model
 * created during composition is kept in a field so onKeyDown can route volume keys to it.
 * launchPlayerInBackground skips the activity, binds to MediaPlayerService, asks it to prepare the
 * book, then unbinds.
 */
package quabevio.melvovio.audioV2

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.os.IBinder
import android.view.KeyEvent
import android.widget.Toast

import androidx.activity.compose.LocalActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation3.runtime.NavKey

import quabevio.melvovio.R
import quabevio.melvovio.audio.events.AudioPlaybackStarted
import quabevio.melvovio.audio.events.EventBusAudio
import quabevio.melvovio.audio.util.AudioUtil
import quabevio.melvovio.audio.util.LastAudioProduct
import quabevio.melvovio.audioV2.navigation.AudioNavKey
import quabevio.melvovio.audioV2.navigation.AudioNavigation
import quabevio.melvovio.audioV2.services.MediaPlayerService
import quabevio.melvovio.audioV2.viewModel.AudioPlayerViewModel
import quabevio.melvovio.audioV2.viewModel.AudioPlayerViewModelFactory
import quabevio.melvovio.themes.QuabeVioTheme
import quabevio.melvovio.util.BlurUtils
import quabevio.melvovio.util.UIUtils

import coil.compose.AsyncImage
import coil.request.ImageRequest

import com.melvovio.bible.BaseActivity

import unnamed.AudioBook
import unnamed.AudioBookProduct
import unnamed.AudioLocation
import unnamed.AudioPositionRecord
import unnamed.AudioTrack2

class AudioActivity : BaseActivity() {

    /**
     * Stays null until setContent has first composed, so before that onKeyDown uses the default
     * key handling.
     */
    private var audioPlayerVM: AudioPlayerViewModel? = null

    /**
     * Blurs the cover's source bytes with radius 25f, or returns null when the book has no cover
     * or the cover has no source data. The cast expects the book to be an AudioBookProduct.
     */
    private fun getBlurImageData(context: Context, iAudioBook: AudioBook): Bitmap? {
        val cover = (iAudioBook as AudioBookProduct).getCoverArt(false)
        val bs = cover?.getImage()?.GetSourceData()
        return if (bs != null) {
            BlurUtils.getBlurredBitmap(
                context,
                BitmapFactory.decodeByteArray(bs, 0, bs.size),
                25f
            )
        } else {
            null
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Missing extras fall back to -1 for ids and false for auto-play. Only launchPlan sets
        // PLAN_ID_KEY, so the other launchers always yield a planId of -1.
        val productId = intent.getLongExtra(PRODUCT_ID_KEY, -1)
        val autoPlay = intent.getBooleanExtra(AUTO_PLAY_KEY, false)
        val planId = intent.getLongExtra(PLAN_ID_KEY, -1)

        // onCreate also runs when the activity is recreated, so the event is posted again each
        // time.
        EventBusAudio.getDefault().post(AudioPlaybackStarted())

        setContent {
            QuabeVioTheme {
                // remember keeps the stack across recompositions but not across activity
                // recreation, which resets it to the single AudioPlayer key.
                val backStack = remember { mutableStateListOf<NavKey>(AudioNavKey.AudioPlayer(productId, autoPlay)) }
                // Popping the last screen closes the activity
                val back: () -> Unit = { if (backStack.size <= 1) finish() else backStack.removeLastOrNull() }
                // viewModel() returns the instance already held for this activity, so the
                // factory's arguments only matter on the first request.
                val factory = AudioPlayerViewModelFactory(LocalActivity.current?.application!!, productId, autoPlay, planId)
                val playerViewModel: AudioPlayerViewModel = viewModel(factory = factory)
                // Reassigned on every composition of this block; after the first one it points to
                // the same view model.
                audioPlayerVM = playerViewModel

                Box(modifier = Modifier
                    .background(color = QuabeVioTheme.colors.otTertiaryBackground)
                    .fillMaxSize()) {
                    // When no audio book is found for the id, the backdrop is skipped and only the
                    // dim layer shows over the theme background.
                    val iAudioBook = AudioUtil.GetAudioBook(productId)
                    iAudioBook?.also {
                        val imageContext = LocalContext.current
                        // The memory cache key is scoped to the product, so each product's blurred
                        // cover gets its own cache entry.
                        val coverImage = ImageRequest.Builder(context = imageContext)
                            .data(getBlurImageData(LocalContext.current, it))
                            .memoryCacheKey("$productId-blur-image")
                            .build()

                        AsyncImage(
                            model = coverImage,
                            contentDescription = null,
                            modifier = Modifier.fillMaxSize(),
                            contentScale = ContentScale.Crop,
                        )
                    }

                    // Box draws its children in order, so this layer sits above the cover image
                    // and below the player.
                    Box(modifier = Modifier
                        .background(color = QuabeVioTheme.colors.otDimBackground)
                        .fillMaxSize())

                    // Tablets get a centred panel capped at 500 by 800 dp, while phones fill the
                    // screen. Both variants pad for the safe drawing area.
                    Box(
                        modifier = if (UIUtils.isTablet()) {
                            Modifier
                                .sizeIn(
                                    maxWidth = 500.dp,
                                    maxHeight = 800.dp
                                )
                                .safeDrawingPadding()
                                .align(Alignment.Center)
                        } else {
                            Modifier
                                .fillMaxSize()
                                .safeDrawingPadding()
                        }
                    ) {
                        // Navigating pushes a key and back pops one. For example, with the stack
                        // at [player, X], back leaves [player], and pressing back again finishes
                        // the activity.
                        AudioNavigation(backStack, { key -> backStack.add(key) }, back, playerViewModel)
                    }
                }
            }
        }
    }

    /**
     * Once a view model exists, volume up and down return the view model's own result for whether
     * the key was consumed. Every other key goes to the default handler.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        audioPlayerVM?.also {
            when (keyCode) {
                KeyEvent.KEYCODE_VOLUME_UP -> return audioPlayerVM?.handleVolumeUpKey() ?: false
                KeyEvent.KEYCODE_VOLUME_DOWN -> return audioPlayerVM?.handleVolumeDownKey() ?: false
                else -> return super.onKeyDown(keyCode, event)
            }
        }

        return super.onKeyDown(keyCode, event)
    }

    /**
     * These extra keys are shared by the launchers below and by onCreate.
     */
    companion object {
        const val PRODUCT_ID_KEY = "product_id"
        const val AUTO_PLAY_KEY = "auto_play"
        const val PLAN_ID_KEY = "plan_id"
        const val SOURCE_KEY = "source"

        @JvmStatic
        @JvmOverloads
        fun launch(context: Context, productId: Long, autoPlay: Boolean = false) {
            val intent = Intent(context, AudioActivity::class.java).apply {
                putExtra(PRODUCT_ID_KEY, productId)
                putExtra(AUTO_PLAY_KEY, autoPlay)
            }

            context.startActivity(intent)
        }

        @JvmStatic
        @JvmOverloads
        fun launchCurrent(context: Context, autoPlay: Boolean = false, source: String = "unknown") {
            val product = LastAudioProduct.getInstance().product

            // A stored product id of zero or less means there is nothing to resume, so the method
            // returns without starting anything.
            if(product <= 0) {
                return
            }

            val intent = Intent(context, AudioActivity::class.java).apply {
                putExtra(PRODUCT_ID_KEY, product)
                putExtra(AUTO_PLAY_KEY, autoPlay)
                putExtra(SOURCE_KEY, source)
            }

            context.startActivity(intent)
        }

        /**
         * Always requests auto-play, whatever the caller's context.
         */
        @JvmStatic
        @JvmOverloads
        fun launchPlan(context: Context, planId: Long, productId: Long, source: String = "unknown"){
            val intent = Intent(context, AudioActivity::class.java).apply {
                putExtra(PRODUCT_ID_KEY, productId)
                putExtra(PLAN_ID_KEY, planId)
                putExtra(AUTO_PLAY_KEY, true)
                putExtra(SOURCE_KEY, source)
            }

            context.startActivity(intent)
        }

        /**
         * Starts playback without opening the activity. Nothing happens, not even a toast, when
         * GetAudioBook returns null for the id.
         */
        @JvmStatic
        @JvmOverloads
        fun launchPlayerInBackground(context: Context, productId: Long, location: AudioLocation? = null, verse: Int? = null, autoPlay: Boolean = true) {
            AudioUtil.GetAudioBook(productId)?.also {
                val book = it as AudioBookProduct
                // Resolution order is the explicit location, then the product's saved location,
                // then a new AudioLocation at the product's first track.
                val audioLocation = location ?: AudioPositionRecord.getPosition(book.GetProductId()) ?: AudioLocation(book.GetProductId(), 1L, 0L)

                // The track comes from the resolved location. With no explicit or saved location,
                // that is track 1.
                val chapter = it.getTrack(audioLocation.trackId)
                chapter as AudioTrack2

                // With titles and a verse, the message ends in the title, a colon and the verse;
                // for example, a title of "John 3" with verse 16 gives "John 3:16". Without a
                // verse the colon part is dropped, and books without titles show the track's
                // object id instead.
                Toast.makeText(context, if (it.hasTitles()) {
                    verse?.let {
                        context.getString(R.string.audio_now_playing) + " " + chapter.GetString("Title") + ":" + it
                    } ?: (context.getString(R.string.audio_now_playing) + " " + chapter.GetString("Title"))
                } else {
                    context.getString(R.string.audio_now_playing) + " " + chapter.GetObjectId()
                }, Toast.LENGTH_SHORT).show()

                val intent = Intent(context, MediaPlayerService::class.java)
                // Starting the service before binding keeps it alive after the unbind below, and
                // BIND_AUTO_CREATE creates it if it is not yet running.
                context.startService(intent)
                context.bindService(intent, object : ServiceConnection {
                    override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
                        val binder = service as MediaPlayerService.MediaPlayerServiceBinder
                        // Clears any error callback left on the service, so this background start
                        // registers none.
                        binder.service.errorCallback = null
                        // prepareBook receives the caller's location, which may be null. The
                        // fallback resolution above only feeds the toast.
                        binder.service.prepareBook(productId, location, autoPlay)
                        EventBusAudio.getDefault().post(
                            AudioPlaybackStarted()
                        )
                        // Unbinds as soon as the request is handed off, because this connection
                        // holds no further state.
                        context.unbindService(this)
                    }

                    override fun onServiceDisconnected(name: ComponentName?) {
                    }
                }, BIND_AUTO_CREATE)
            }
        }
    }
}
