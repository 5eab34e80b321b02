/*
 * Shows a free giveaway product looked up by a code, lets the user redeem it into their library
 * and then queue it for download. onViewCreated binds the views, observes the view model's live
 * data and starts the load on the IO dispatcher. The observer hands each result to the companion's
 * onPromotionDataLoaded, which either shows an error or fills the views through the main-thread
 * handler. The download button is driven by registerState: the first click posts a redeem request,
 * success starts a library sync, and a positive sync moves the state to Registered so the next
 * click queues the download and leaves the screen two seconds later. For audio products a sample
 * player is built, and onDestroy releases it.
 */
package quabevio.melvovio.store.fragments

import android.app.AlertDialog
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.URLUtil
import android.widget.ImageView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.lifecycleScope
import quabevio.melvovio.QuabeVioApplication
import quabevio.melvovio.R
import quabevio.melvovio.UXControl.BaseButton
import quabevio.melvovio.UXControl.BaseTextView
import quabevio.melvovio.fragments.library.util.LibraryUtil
import quabevio.melvovio.store.data.ProductDetail
import quabevio.melvovio.store.util.StoreUtils
import quabevio.melvovio.store.viewModels.PromotionData
import quabevio.melvovio.store.viewModels.PromotionViewModel
import quabevio.melvovio.util.CoreLongArrayCreator
import quabevio.melvovio.util.url.UrlUtil
import coil.Coil
import coil.request.ImageRequest
import coil.target.Target
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.ui.PlayerControlView
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import core.otBook.library.otLibrary
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import unnamed.CachedHttpResponse
import unnamed.FormPostBody
import unnamed.DownloadManager2
import unnamed.StackLogger
import unnamed.ServiceUrls
import unnamed.MeteredRequestSender
import unnamed.HttpMethod
import unnamed.RequestAuthenticator

/**
 * Screen for one giveaway code; the companion functions take the fragment as an explicit argument
 * and reach its private members, so the result-handling logic lives outside the instance but still
 * changes its views and state.
 */
@StabilityInferred(parameters = 0)
class PromotionFragment : Fragment() {

    /** The bundle param with the promotion code.  */
    private var mGiveawayCode: String = ""

    /** The url params from the bundle  */
    private var urlParams: String? = null

    /** Current registration/download state.  */
    private var registerState = RegisterState.NotRegistered

    /** Handler for posting work to the main thread.  */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Every lateinit view is assigned in onViewCreated; reading any of them earlier throws
     * UninitializedPropertyAccessException, so all callbacks that touch them must run after the
     * view exists.
     */
    private lateinit var back_arrow: View
    private lateinit var cover_image_container: View
    private lateinit var giveaway_text_view: BaseTextView
    private lateinit var  download_button: BaseButton
    private lateinit var  title_text_view: BaseTextView
    private lateinit var  description_text_view: BaseTextView
    private lateinit var audio_cover_image_view: ImageView
    private lateinit var ebook_cover_image_view: ImageView
    private lateinit var audio_icon: View
    private lateinit var  play_pause_container: View
    private lateinit var error_container: View
    private lateinit var  turn_on_network_connection: View
    private lateinit var  retry_button: BaseButton
    private lateinit var unable_to_connect1: BaseTextView
    private lateinit var unable_to_connect2: BaseTextView
    private lateinit var author_text_view: BaseTextView
    private lateinit var disclaimer_explanation: BaseTextView
    private lateinit var progress_view: View
    private lateinit var player_view: PlayerControlView
    /**
     * Null until createPlayer builds a player for an audio sample; onDestroy stops it, releases it
     * and sets it back to null.
     */
    private var mPlayer: ExoPlayer? = null
    /**
     * Scoped to this fragment; downloadProduct reads liveData.value directly instead of keeping
     * its own copy of the loaded data.
     */
    private val viewModel : PromotionViewModel by viewModels()

    companion object {
        /** The promotion observer's body: null data is an error, otherwise the views fill on the main thread. */
        @JvmStatic
        fun onPromotionDataLoaded(fragment: PromotionFragment, promotionData: PromotionData?) {
            // A null result is split by connectivity: offline gives NoNetwork, while a null result
            // with a working connection is taken to mean the code itself was rejected, giving
            // InvalidCode.
            if (promotionData == null && !QuabeVioApplication.getInstance().networkConnected()) {
                fragment.showError(Failure.NoNetwork)
                fragment.spinnerOff()
            } else if (promotionData == null) {
                fragment.showError(Failure.InvalidCode)
                fragment.spinnerOff()
            } else {
                // Only the success branch goes through the handler, so the views are filled on a
                // later pass of the main looper; both error branches update the views immediately.
                fragment.mainHandler.post {
                    updateViewsOnMain(fragment, promotionData)
                }
            }
        }

        @JvmStatic
        fun updateViewsOnMain(fragment: PromotionFragment, promotionData: PromotionData) {
            // updateViews can return early when the activity is gone or the fragment is detached,
            // but the error is still hidden and the spinner still stopped afterwards.
            fragment.updateViews(promotionData)
            fragment.hideError()
            fragment.spinnerOff()
        }

        /** The library sync's answer after a redeem, run on the main thread. */
        @JvmStatic
        fun onRegisteredLibraryResult(fragment: PromotionFragment, isUpdated: Any?) {
            // The library sync may answer after the fragment was removed; calling getString while
            // not attached throws, so the result is dropped instead.
            if (!fragment.isAdded) {
                return
            }
            // isUpdated is untyped, so only a Boolean true counts as success; null or any other
            // value restores NotRegistered, resets the button label and shows the failure dialog
            // so the user can try again.
            if (isUpdated == true) {
                fragment.onLibraryUpdated()
            } else {
                fragment.registerState = RegisterState.NotRegistered
                fragment.download_button.text = fragment.getString(R.string.giveaway_add_to_my_library)
                fragment.download_button.isEnabled = true
                fragment.showErrorDialog()
            }
        }

        /** The redeem callback: its answer is handled on the main thread. */
        @JvmStatic
        fun onRegisterResult(fragment: PromotionFragment, success: Boolean) {
            fragment.mainHandler.post {
                // On success the library sync starts; the failure branch touches the views only
                // while the fragment is attached.
                if (success) {
                    fragment.onProductRegistered()
                } else if (fragment.isAdded) {
                    fragment.registerState = RegisterState.NotRegistered
                    fragment.download_button.text = fragment.getString(R.string.giveaway_add_to_my_library)
                    fragment.download_button.isEnabled = true
                    fragment.showErrorDialog()
                }
            }
        }

        /** An observer standing for a callback passes the value on to it. */
        @JvmStatic
        fun handleSelection(action: (Any?) -> Any?, value: Any?) {
            action(value)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The optional "params" argument stays null when absent and is passed unchanged to the
        // view model's load.
        arguments?.let {
            urlParams = it.getString("params", null)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        val view = inflater.inflate(R.layout.fragment_promotion_controls, container, false)
        return view
    }

    /**
     * Stopping, releasing and dropping the player ends sample playback when the fragment is destroyed.
     */
    override fun onDestroy() {
        // The let block runs only when a player exists, and clearing the field keeps the released
        // instance from being used again.
        mPlayer?.let {
            it.stop()
            it.release()
            mPlayer = null
        }
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        retry_button = view.findViewById(R.id.retry_button)
        cover_image_container = view.findViewById(R.id.cover_image_container)
        turn_on_network_connection = view.findViewById(R.id.turn_on_network_connection)
        back_arrow = view.findViewById(R.id.back_arrow)
        download_button = view.findViewById(R.id.download_button)
        giveaway_text_view = view.findViewById(R.id.giveaway_text_view)
        title_text_view = view.findViewById(R.id.title_text_view)
        description_text_view = view.findViewById(R.id.description_text_view)
        audio_cover_image_view = view.findViewById(R.id.audio_cover_image_view)
        play_pause_container = view.findViewById(R.id.play_pause_container)
        audio_icon = view.findViewById(R.id.audio_icon)
        ebook_cover_image_view = view.findViewById(R.id.ebook_cover_image_view)
        author_text_view = view.findViewById(R.id.author_text_view)
        error_container = view.findViewById(R.id.error_container)
        unable_to_connect1 = view.findViewById(R.id.unable_to_connect1)
        unable_to_connect2 = view.findViewById(R.id.unable_to_connect2)
        disclaimer_explanation = view.findViewById(R.id.disclaimer_explanation)
        player_view = view.findViewById(R.id.player_view)
        progress_view = view.findViewById(R.id.progress_view)

        retry_button.visibility = View.GONE
        cover_image_container.visibility = View.GONE
        // The code is read here rather than in onCreate; a missing argument falls back to an empty
        // code.
        mGiveawayCode = arguments?.getString("KEY_GIVEAWAY_CODE", "") ?: ""
        turn_on_network_connection.visibility = View.GONE

        // The spinner stays visible until onPromotionDataLoaded turns it off, which happens in
        // each of its three branches.
        spinnerOn()
        back_arrow.setOnClickListener {
            activity?.onBackPressedDispatcher?.onBackPressed()
        }
        download_button.setOnClickListener {
            downloadButtonClicked()
        }

        // Bound to the view lifecycle, so the observer is removed with the view, and a recreated
        // view receives the latest value again.
        viewModel.liveData.observe(this.viewLifecycleOwner) { promotionData ->
            onPromotionDataLoaded(this, promotionData)
        }
        // The load runs on the IO dispatcher and is cancelled with the view's scope; if there is
        // no activity, nothing loads and the spinner keeps spinning.
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
            activity?.let {
                viewModel.load(UrlUtil(it), mGiveawayCode, urlParams)
            }
        }
    }

    private fun createPlayer(productDetail: ProductDetail) {
        // Without a context, or for a non-audio product or a null sample URL, no player is built
        // and player_view keeps whatever player it had.
        context?.let { ctx ->
            if (productDetail.isAudio() && productDetail.sampleUrl != null) {
                val mediaItem = MediaItem.fromUri(Uri.parse(productDetail.sampleUrl))
                val dataSourceFactory =
                    DefaultHttpDataSource.Factory().setUserAgent("reader-app")
                val mediaSource = ProgressiveMediaSource.Factory(dataSourceFactory)
                    .createMediaSource(mediaItem)
                val bandwidthMeter = DefaultBandwidthMeter.Builder( ctx).build()

                val videoTrackSelectionFactory = AdaptiveTrackSelection.Factory()
                val trackSelector = DefaultTrackSelector( ctx,videoTrackSelectionFactory)
                val loadControl = DefaultLoadControl()
                val renderersFactory = DefaultRenderersFactory( ctx)
                // Releasing any earlier player first means a repeated updateViews call does not
                // leave a previous sample player alive.
                mPlayer?.release()
                // Seek back and forward each move by 30000 ms, that is 30 seconds, per step.
                mPlayer = ExoPlayer.Builder( ctx,renderersFactory)
                    .setTrackSelector( trackSelector)
                    .setLoadControl( loadControl)
                    .setBandwidthMeter( bandwidthMeter)
                    .setSeekBackIncrementMs(30000)
                    .setSeekForwardIncrementMs(30000)
                    .build()
                mPlayer?.setMediaSource( mediaSource)
                // prepare only starts buffering; playWhenReady is not set here, so playback begins
                // only when the user presses play in the controls.
                mPlayer?.prepare()
                mPlayer?.setRepeatMode( Player.REPEAT_MODE_OFF)

                player_view.setPlayer( mPlayer)
            }
        }
    }

    private fun downloadButtonClicked() {
        if (activity != null) {
            // The connectivity check comes before the state dispatch, so an offline click only
            // shows a toast and leaves registerState unchanged.
            if (!QuabeVioApplication.getInstance().networkConnected()) {
                Toast.makeText(
                    activity,
                    R.string.network_access_is_unavailable,
                    Toast.LENGTH_LONG
                ).show()
                return
            }
            // Only NotRegistered and Registered do anything; clicks in the Downloading or
            // Downloaded states are ignored.
            when (registerState) {
                RegisterState.NotRegistered -> registerProduct()
                RegisterState.Registered -> downloadProduct()
                RegisterState.Downloading -> return
                RegisterState.Downloaded -> return
            }
        }
    }
    private fun downloadProduct() {
        if (activity != null) {
            // The value is null if no load has finished, in which case the click does nothing.
            val promotionData = viewModel.liveData.value
            if (promotionData != null) {
                val productDetail = promotionData.productDetail
                if (productDetail != null) {
                    // The download manager takes an array of ids, so a one-element array holds
                    // just this product's id.
                    val arrLong = CoreLongArrayCreator().create(1)
                    arrLong.setElement(0, productDetail.productId)
                    DownloadManager2.getInstance().downloadProducts(arrLong, true)
                    // The button is disabled with a downloading label, so no second download can
                    // be queued from this screen.
                    download_button.text = getString(R.string.downloading)
                    download_button.isEnabled = false

                    if (activity != null) {
                        Toast.makeText(
                            activity ?: return,
                            R.string.store_queued_for_download_msg, Toast.LENGTH_SHORT
                        ).show()
                    }

                    // go back to the previous screen
                    mainHandler.postDelayed({
                        // After 2000 ms the screen navigates back; the safe calls make this do
                        // nothing if the fragment has lost its activity by then.
                        activity?.onBackPressedDispatcher?.onBackPressed()
                    }, 2000L)
                }
            }
        }
    }

    private fun handleDisclaimer(disclaimer: CharSequence) {
        // LinkMovementMethod lets link spans inside the disclaimer respond to taps.
        disclaimer_explanation.movementMethod = LinkMovementMethod.getInstance()
        disclaimer_explanation.text = disclaimer
        // A blank disclaimer, including one made only of whitespace, hides the view entirely.
        disclaimer_explanation.visibility = if (disclaimer.isNotBlank()) View.VISIBLE else View.GONE
    }

    private fun hideError() {
        error_container.visibility = View.GONE
    }

    private fun loadCoverImage(productDetail: ProductDetail) {
        val imageView: ImageView
        // Only one cover view is used: audio products show the audio cover and hide the ebook one,
        // and every other product does the opposite.
        if (productDetail.isAudio()) {
            ebook_cover_image_view.visibility = View.GONE
            imageView = audio_cover_image_view
        } else {
            audio_cover_image_view.visibility = View.GONE
            imageView = ebook_cover_image_view
        }
        // The cover URL is derived from the product id and product form, so both fields must be
        // set before the cover can load.
        val bitmapUrl = StoreUtils.requestBitmapUrlForProductForm(productDetail.productId, productDetail.productForm)
        val context = this.context ?: return
        val request = ImageRequest.Builder(context)
            .data(bitmapUrl)
            .target(object : Target {

                override fun onStart(placeholder: Drawable?) {
                }

                // The cover container stays hidden until an image actually arrives; on error the
                // container stays hidden and the failure is only logged.
                override fun onSuccess(result: Drawable) {
                    cover_image_container.visibility = View.VISIBLE
                    imageView.setImageDrawable(result)
                }

                override fun onError(error: Drawable?) {
                    StackLogger.getInstance().logCaller()
                }
            })
            .build()
        //ImageLoader is a coil interface
        val imageLoader = Coil.imageLoader(context)
        imageLoader.enqueue(request)
    }

    private fun onLibraryUpdated() {
        // Moving to Registered makes the next button click call downloadProduct instead of
        // redeeming again.
        download_button.isEnabled = true
        registerState = RegisterState.Registered
        download_button.text = getString(R.string.download)
        Toast.makeText(activity, R.string.account_success, Toast.LENGTH_SHORT).show()
    }

    private fun onProductRegistered() {
        // The sync callback is posted to the main handler because the result handler changes views
        // and registerState.
        otLibrary.getInstance().startSync(true) { isUpdated ->
            mainHandler.post {
                onRegisteredLibraryResult(this, isUpdated)
            }
        }
    }

    private fun showError(failureType: Failure) {
        // Without a context, getString would throw, so no error is shown.
        if (context == null) {
            return
        }
        error_container.visibility = View.VISIBLE

        when (failureType) {
            Failure.NoNetwork -> {
                unable_to_connect1.text = getString(R.string.giveaway_unable_to_access_free_gift)
                unable_to_connect2.text = getString(R.string.please_try_again_later)
            }
            Failure.InvalidCode -> {
                unable_to_connect1.text = getString(R.string.store_offer_invalid)
                unable_to_connect2.text = getString(R.string.store_giveaway_maybe_expired)
            }
        }
    }

    private fun showErrorDialog() {
        // Returns without a dialog when there is no context.
        AlertDialog.Builder(context ?: return)
            .setTitle(R.string.store_giveaway_redemption_failed)
            .setMessage(R.string.store_giveaway_could_not_be_redeemed)
            .setPositiveButton(R.string.ok) { dialog, _ -> dialog.dismiss() }
            .create()
            .show()
    }

    private fun spinnerOff() {
        progress_view.visibility = View.GONE
    }

    private fun spinnerOn() {
        progress_view.visibility = View.VISIBLE
    }

    private fun updateAuthorsText(authorList: List<String>) {
        // Authors:
        val preAuthors = getString(R.string.store_authors_colon)
        // The authors prefix is joined to the label with one space, and only the prefix is bolded;
        // for example, a 8-character prefix gets a span over indices 0 to 8, leaving the space and
        // the names in normal weight.
        val s2 = String.format("%s %s", preAuthors, LibraryUtil.createAuthorLabel(authorList))
        val ssb = SpannableStringBuilder(s2)
        // bold the "Authors:" prefix
        ssb.setSpan(
            StyleSpan(Typeface.BOLD),
            0,
            preAuthors.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        author_text_view.text = ssb
        author_text_view.visibility = if (s2.isNotEmpty()) View.VISIBLE else View.GONE
    }

    private fun updateViews(promotionData: PromotionData) {
        // Skips filling the views when the activity is gone or the fragment is detached, because
        // getString and the child views need an attached fragment.
        if (activity == null || isDetached) {
            return
        }
        val productDetail = promotionData.productDetail
        giveaway_text_view.text = getString(R.string.store_free_gift)
        title_text_view.text = productDetail.title
        updateAuthorsText(productDetail.authors)

        description_text_view.text = productDetail.description
        handleDisclaimer(promotionData.disclaimer)
        if (productDetail.isAudio()) {
            createPlayer(productDetail)

            val sampleUrl = promotionData.productDetail.sampleUrl
            // createPlayer builds a player for any non-null sample URL, but a null or malformed
            // one hides the play controls here and shows the static audio icon instead.
            if (sampleUrl == null || !URLUtil.isValidUrl(sampleUrl)) {
                play_pause_container.visibility = View.GONE
                audio_icon.visibility = View.VISIBLE
            }
        }
        loadCoverImage(productDetail)
    }

    private fun registerProduct() {
        if (activity == null) {
            return
        }
        // The button is disabled while the redeem request is pending, which blocks repeat clicks
        // until onRegisterResult re-enables it or sync succeeds.
        download_button.isEnabled = false
        download_button.text = getString(R.string.text_view_loading)

        val registerRedeemCallback: (Boolean) -> Unit = { success ->
            onRegisterResult(this, success)
        }

        // The redeem endpoint is assembled from fixed parts with the giveaway code as the last
        // path segment.
        val serviceUrl = ServiceUrls.buildUrl(
            "www.",
            "store.example",
            "/store/br5/app/json/store/",
            "redeem/",
            mGiveawayCode
        )

        val properties = FormPostBody(true)
        // The request is a POST to the redeem URL carrying the form body set on the next line.
        val globalRequest = RequestAuthenticator(
            HttpMethod.POST,
            serviceUrl,
            1
        )
        globalRequest.setBody(properties)
        val meteredRequestSender = MeteredRequestSender()
        // Only a CachedHttpResponse reporting success counts as a redeem; any other response type
        // or an unsuccessful status is reported as failure.
        meteredRequestSender.executeAsync(globalRequest) { response ->
            registerRedeemCallback((response as? CachedHttpResponse)?.isSuccessful() == true)
        }
    }
}

/** Where the giveaway product stands: not yet registered to the account, registered, downloading, downloaded. */
internal enum class RegisterState {
    /**
     * The initial state; each failed redeem or failed sync returns the fragment to it.
     */
    NotRegistered,
    Registered,
    Downloading,
    Downloaded,
}

/** Why the giveaway could not be shown. */
internal enum class Failure {
    /**
     * Chosen only when no data arrived and the device reports no network connection.
     */
    NoNetwork,
    InvalidCode,
}
