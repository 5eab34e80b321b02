/*
 * Shows the verse chooser inside a Navigation 3 NavDisplay whose back stack the caller owns and
 * changes. Each entry builds its view model through a factory from the route key's fields and a
 * new VerseChooserRepo. It then gives VerseChooser its own inner NavController for the chooser's
 * sub-screens. The first callback passed to VerseChooser pops that inner controller and leaves
 * only when nothing could be popped. The second leaves straight away.
 */
package quabevio.melvovio.common.verseChooser.views.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.navigation3.rememberViewModelStoreNavEntryDecorator
import androidx.navigation.compose.rememberNavController
import androidx.navigation3.runtime.EntryProviderScope
import androidx.navigation3.runtime.NavKey
import androidx.navigation3.runtime.entryProvider
import androidx.navigation3.runtime.rememberSaveableStateHolderNavEntryDecorator
import androidx.navigation3.ui.NavDisplay

import quabevio.melvovio.common.coreExtensions.getVerseLocation
import quabevio.melvovio.audio.util.AudioUtil
import quabevio.melvovio.audioV2.viewModel.AudioPlayerViewModel
import quabevio.melvovio.common.verseChooser.repos.VerseChooserRepo
import quabevio.melvovio.common.verseChooser.viewmodels.AudioVerseChooserViewModel
import quabevio.melvovio.common.verseChooser.viewmodels.AudioVerseChooserViewModelFactory
import quabevio.melvovio.common.verseChooser.viewmodels.VerseChooserViewModel
import quabevio.melvovio.common.verseChooser.viewmodels.VerseChooserViewModelFactory
import quabevio.melvovio.common.verseChooser.views.VerseChooser

import unnamed.AudioLocation
import unnamed.StoreProvider
import unnamed.VerseChooserDataSource

@Composable
fun VerseChooserNavigation(backStack: SnapshotStateList<NavKey>, onFinish: () -> Unit) {
    // The two decorators give each entry its own saved state and ViewModelStore, so a view model
    // made inside an entry belongs to that back stack entry.
    NavDisplay(
        backStack = backStack,
        onBack = { },
        entryDecorators = listOf(
            rememberSaveableStateHolderNavEntryDecorator<NavKey>(),
            rememberViewModelStoreNavEntryDecorator<NavKey>()
        ),
        entryProvider = entryProvider {
            // Only the non-audio picker is registered in this display.
            verseChooserPickerScreen(onFinish = onFinish)
        }
    )
}

fun EntryProviderScope<NavKey>.verseChooserPickerScreen(onFinish: () -> Unit) {
    entry<VerseChooserNavKey.VerseChooserPickerRoute> { verseChooser ->
        val viewModel: VerseChooserViewModel = viewModel(
            factory = VerseChooserViewModelFactory(
                verseChooser.windowId,
                verseChooser.productId,
                VerseChooserRepo()
            )
        )
        // This controller is separate from the outer back stack. Its popBackStack returns false
        // when there was nothing to pop.
        val navController = rememberNavController()
        VerseChooser(
            navController,
            viewModel,
            {
                // Leave the chooser once there is nothing left to pop.
                if (!navController.popBackStack()) {
                    onFinish()
                }
            },
            { onFinish() }
        )
    }
}

/**
 * The verse chooser over an audio product, opened from the player: choosing a verse (or a
 * track) plays it from there and goes back to the player.
 */
fun EntryProviderScope<NavKey>.verseChooserAudioPickerScreen(onBack: () -> Unit, audioPlayerVM: AudioPlayerViewModel) {
    entry<VerseChooserNavKey.VerseChooserPickerAudioRoute> { route ->
        val viewModel: AudioVerseChooserViewModel = viewModel(
            factory = AudioVerseChooserViewModelFactory(1, route.productId, VerseChooserRepo())
        )
        // The callback is set again on each recomposition, so it captures the current route and
        // callbacks. onBack runs whether or not an audio book was found.
        viewModel.onStartPlaying = { item ->
            val audioBook = AudioUtil.GetAudioBook(route.productId)
            if (audioBook != null) {
                val verseLocation = item.getVerseLocation()
                // A verse location is looked up as a track in the audio book. Without one, the
                // item's stored location is used if it is an AudioLocation. If neither applies,
                // start is null.
                val start = verseLocation?.let { VerseChooserDataSource(audioBook).findVerseTrack(it) }
                    ?: (item.GetLocation() as? StoreProvider)?.store as? AudioLocation
                audioPlayerVM.playFrom(route.productId, start)
            }
            onBack()
        }
        val navController = rememberNavController()
        VerseChooser(
            navController,
            viewModel,
            {
                // This uses the same rule as the picker: pop inside the chooser first, and leave
                // only when the inner stack is empty.
                if (!navController.popBackStack()) {
                    onBack()
                }
            },
            { onBack() }
        )
    }
}
