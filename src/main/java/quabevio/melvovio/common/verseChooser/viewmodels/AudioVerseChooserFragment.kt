/*
 * Shows a verse chooser that, when a node is chosen for playback, starts its audio book at that
 * point in a bound MediaPlayerService and then leaves the screen. The binding follows the visible
 * lifecycle: onStart binds, and onStop or onDestroy unbinds. The service reference is held only
 * while connected. The Compose content builds the view model, gives it onStartPlaying as a
 * callback, and shows the verse chooser inside the table-of-contents scaffold.
 */
package quabevio.melvovio.common.verseChooser.viewmodels

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.viewModels
import androidx.navigation.compose.rememberNavController

import quabevio.melvovio.audio.util.AudioUtil
import quabevio.melvovio.audioV2.services.MediaPlayerService
import quabevio.melvovio.common.coreExtensions.getVerseLocation
import quabevio.melvovio.common.verseChooser.VerseChooserFragment
import quabevio.melvovio.common.verseChooser.repos.VerseChooserRepo
import quabevio.melvovio.common.verseChooser.views.TableOfContentsScreenScaffold
import quabevio.melvovio.common.verseChooser.views.VerseChooserScreen
import quabevio.melvovio.themes.QuabeVioTheme
import quabevio.melvovio.views.util.otFragmentViewWrapper

import unnamed.DatabaseAccess
import unnamed.LexemeSource
import unnamed.LocatedTitledItem
import unnamed.StoreProvider
import unnamed.VerseChooserDataSource

class AudioVerseChooserFragment : VerseChooserFragment() {

    /**
     * Set only while a connection is live. Null means not yet connected, disconnected or already
     * unbound.
     */
    private var mMediaPlayerService: MediaPlayerService? = null

    /**
     * True while the binding is registered, and binding is requested only while it is false.
     */
    private var mIsBound = false

    private fun bindMediaPlayerService() {
        if (!mIsBound) {
            requireContext().bindService(
                Intent(requireContext(), MediaPlayerService::class.java),
                internalServiceConnection,
                Context.BIND_AUTO_CREATE
            )
            // The flag is set right after the request and before onServiceConnected runs, so a
            // second call before connection does not bind again.
            mIsBound = true
        }
    }

    private val internalServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(componentName: ComponentName?, service: IBinder?) {
            // The cast expects the service to return its own binder type, and any other binder
            // throws ClassCastException.
            val binder = service as MediaPlayerService.MediaPlayerServiceBinder
            mMediaPlayerService = binder.service
        }

        override fun onServiceDisconnected(p0: ComponentName?) {
            // Cleared until the still-registered binding connects again.
            mMediaPlayerService = null
        }
    }

    internal fun onStartPlaying(item: LocatedTitledItem) {
        // With no audio book for _productId, the method returns without playing or popping the
        // screen.
        val audioBook = AudioUtil.GetAudioBook(_productId) ?: return

        // get starting lexeme from current verse, else from the node's own location
        val verseLocation = item.getVerseLocation()
        val start: LexemeSource =
            verseLocation?.let {
                // The elvis applies to the whole let result. So if verseLocation is null, or this
                // lookup yields null, the run block supplies the item's store instead.
                VerseChooserDataSource(audioBook as DatabaseAccess).findVerseTrack(it)
            } ?: run {
                (item.GetLocation() as StoreProvider).store
            }

        // If the service has not connected yet, nothing is prepared, but the fragment is still
        // popped from container.
        mMediaPlayerService?.prepareAudioBook(audioBook, start, true)
        container.pop(this)
    }

    private fun unbindMediaPlayerService() {
        // Only unbinds while a binding is registered, so repeated calls from onStop and onDestroy
        // unbind at most once.
        if (mIsBound) {
            requireContext().unbindService(internalServiceConnection)
            mIsBound = false
            mMediaPlayerService = null
        }
    }

    /**
     * inflate
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = ComposeView(requireContext()).apply {
            setContent {
                // The viewModels delegate keeps the view model across recompositions, so the
                // factory does not build a new one each time.
                val viewModel: AudioVerseChooserViewModel by viewModels {
                    AudioVerseChooserViewModelFactory(_windowId, _productId, VerseChooserRepo())
                }
                // Keyed on the view model, this effect sets the callback once per view model
                // instance rather than on every recomposition.
                LaunchedEffect(viewModel) {
                    viewModel.onStartPlaying = ::onStartPlaying
                }
                // rememberNavController returns the same controller across recompositions, and the
                // non-null assertion below depends on this assignment coming first.
                _navController = rememberNavController()
                QuabeVioTheme {
                    Column {
                        TableOfContentsScreenScaffold(
                            viewModel = viewModel as VerseChooserViewModel,
                            onBackPressed = ::onBackPressed,
                            onVerseNodeChosen = ::onVerseNodeChosen
                        ) {
                            VerseChooserScreen(
                                viewModel = viewModel,
                                onBackPressed = ::onBackPressed,
                                onVerseNodeChosen = ::onVerseNodeChosen,
                                navController = _navController!!
                            )
                        }
                    }
                }
            }
        }

        val wrapper = otFragmentViewWrapper(requireActivity(), this)
        wrapper.addView(view)
        // The wrapper fills its parent in both directions and holds the Compose view as its child.
        wrapper.layoutParams = RelativeLayout.LayoutParams(android.widget.RelativeLayout.LayoutParams.MATCH_PARENT, android.widget.RelativeLayout.LayoutParams.MATCH_PARENT)
        return wrapper
    }

    override fun onDestroy() {
        // If onStop already unbound, the mIsBound check makes this call do nothing.
        unbindMediaPlayerService()
        super.onDestroy()
    }

    override fun onStart() {
        super.onStart()
        // A connection made here lasts only until the next onStop.
        bindMediaPlayerService()
    }

    override fun onStop() {
        unbindMediaPlayerService()
        super.onStop()
    }
}
