/*
 * Builds the audio section's navigation host. A NavDisplay shows the top key of a back stack that
 * the caller owns, and one entry provider maps each audio key type to its screen. Every screen
 * reads the uiState of the single AudioPlayerViewModel passed in. Screens navigate only through
 * onNavigate and onBack, so all back-stack changes happen in the caller. Entry-specific view
 * models live in each entry's own store, supplied by the view model store decorator.
 */
package quabevio.melvovio.audioV2.navigation

import android.app.Application
import androidx.activity.compose.LocalActivity
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.togetherWith
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.navigation3.rememberViewModelStoreNavEntryDecorator
import androidx.navigation3.runtime.EntryProviderScope
import androidx.navigation3.runtime.NavKey
import androidx.navigation3.runtime.entryProvider
import androidx.navigation3.runtime.rememberSaveableStateHolderNavEntryDecorator
import androidx.navigation3.ui.NavDisplay

import quabevio.melvovio.audioV2.viewModel.AudioPlayerViewModel
import quabevio.melvovio.settings.SettingsLauncher
import quabevio.melvovio.settings.views.navigation.SettingsNavKey
import quabevio.melvovio.audioV2.viewModel.BookmarksAudioViewModel
import quabevio.melvovio.audioV2.viewModel.BookmarksAudioViewModelFactory
import quabevio.melvovio.audioV2.viewModel.SleepTimerViewModel
import quabevio.melvovio.audioV2.viewModel.SleepTimerViewModelFactory
import quabevio.melvovio.audioV2.views.AudioDetails
import quabevio.melvovio.audioV2.views.AudioPlayerView
import quabevio.melvovio.audioV2.views.BookmarksAudio
import quabevio.melvovio.audioV2.views.DrivingView
import quabevio.melvovio.audioV2.views.SleepTimer
import quabevio.melvovio.common.verseChooser.views.navigation.verseChooserAudioPickerScreen
import quabevio.melvovio.fragments.library.models.ManageAudioLayoutVariantEnum
import quabevio.melvovio.fragments.library.viewModels.LibraryViewModel
import quabevio.melvovio.fragments.library.viewModels.LibraryViewModelFactory
import quabevio.melvovio.fragments.library.views.libraryScreens.manageAudioDownloadsScreen.ManageAudioDownloadsScreen

@Composable
fun AudioNavigation(
    backStack: SnapshotStateList<NavKey>,
    onNavigate: (NavKey) -> Unit,
    onBack: () -> Unit,
    audioPlayerVM: AudioPlayerViewModel
) {

    // Both decorators wrap every entry. The saveable state holder keeps rememberSaveable state per
    // key. The view model store decorator gives each entry its own ViewModelStore, so the
    // viewModel calls inside the entries below are scoped to that entry rather than to the
    // activity.
    NavDisplay(
        backStack = backStack,
        onBack = onBack,
        entryDecorators = listOf(
            rememberSaveableStateHolderNavEntryDecorator(),
            rememberViewModelStoreNavEntryDecorator()
        ),
        entryProvider = entryProvider {
            // All audio entries are registered in this one scope, and the type of the key on top
            // of the back stack picks which one renders.
            AudioGrouping(onNavigate, onBack, audioPlayerVM)
        }
    )

}

/**
 * Only registers entries and draws nothing itself, so the order of these calls does not decide
 * which screen appears. The verse chooser picker is registered with the same onBack and shared
 * player view model.
 */
@Composable
fun EntryProviderScope<NavKey>.AudioGrouping(onNavigate: (NavKey) -> Unit, onBack: () -> Unit, audioPlayerVM: AudioPlayerViewModel) {
    audioPlayer(onNavigate, onBack, audioPlayerVM)
    viewDetails(audioPlayerVM, onBack)
    bookmarksAudio(audioPlayerVM, onBack)
    sleepTimer(audioPlayerVM, onBack)
    drivingView(audioPlayerVM, onBack)
    manageAudioDownloads(onBack)
    verseChooserAudioPickerScreen(onBack, audioPlayerVM)
}

@Composable
fun EntryProviderScope<NavKey>.audioPlayer(onNavigate: (NavKey) -> Unit, onBack: () -> Unit, audioPlayerVM: AudioPlayerViewModel) {
    // Only this entry defines transitions, so the others use NavDisplay's defaults. Here the
    // lambda gets the full width: going forward, the new screen enters from the right edge while
    // the old one leaves to the left. Pop and predictive back reverse this.
    entry<AudioNavKey.AudioPlayer>(
        metadata = NavDisplay.transitionSpec {
            slideInHorizontally(initialOffsetX = { it }) togetherWith
                    slideOutHorizontally(targetOffsetX = { -it })
        } + NavDisplay.popTransitionSpec {
            slideInHorizontally(initialOffsetX = { -it }) togetherWith
                    slideOutHorizontally(targetOffsetX = { it })
        } + NavDisplay.predictivePopTransitionSpec {
            slideInHorizontally(initialOffsetX = { -it }) togetherWith
                    slideOutHorizontally(targetOffsetX = { it })
        }
    ) {
        // Connect the player view model once this entry is shown
        LaunchedEffect(Unit){
            // Keyed on Unit, it runs when the entry enters composition, not on each recomposition.
            // If the entry leaves composition and comes back, it runs again.
            audioPlayerVM.connect()
        }

        // Reading value here makes the screen recompose on each new player state. Collection
        // pauses while the lifecycle is below STARTED.
        AudioPlayerView(
            audioUiState = audioPlayerVM.uiState.collectAsStateWithLifecycle().value,
            onBack = onBack,
            onNavigate = onNavigate
        )
    }
}

@Composable
fun EntryProviderScope<NavKey>.viewDetails(audioPlayerVM: AudioPlayerViewModel, onBack: () -> Unit) {
    // Shows the same shared player state as the player screen, with no other state of its own.
    entry<AudioNavKey.ViewDetails> {
        AudioDetails(
            audioPlayerUiState = audioPlayerVM.uiState.collectAsStateWithLifecycle().value,
            onBack = onBack
        )
    }
}

@Composable
fun EntryProviderScope<NavKey>.bookmarksAudio(audioPlayerVM: AudioPlayerViewModel, onBack: () -> Unit) {
    entry<AudioNavKey.Bookmarks>(metadata = emptyMap()) {
        // Read before the view model lookup because its audioProductId feeds the factory.
        val uiState = audioPlayerVM.uiState.collectAsStateWithLifecycle().value
        // The factory is used only when this entry's store has no BookmarksAudioViewModel yet. A
        // later change to audioProductId does not rebuild it, so it keeps the id from its first
        // creation.
        BookmarksAudio(
            stateModel = viewModel<BookmarksAudioViewModel>(
                factory = BookmarksAudioViewModelFactory(uiState.audioProductId)
            ).stateModel.collectAsStateWithLifecycle().value,
            audioStateModel = uiState,
            onBack = onBack
        )
    }
}

@Composable
fun EntryProviderScope<NavKey>.sleepTimer(audioPlayerVM: AudioPlayerViewModel, onBack: () -> Unit) {
    entry<AudioNavKey.SleepTimer>(metadata = emptyMap()) { sleepTimer ->
        val context = LocalContext.current
        val uiState = audioPlayerVM.uiState.collectAsStateWithLifecycle().value
        // A key productId of -1 falls back to the player's current product. For example, key 42
        // gives 42, while key -1 with the player on product 7 gives 7. As with bookmarks, only the
        // first value reaches the view model.
        SleepTimer(
            stateModel = viewModel<SleepTimerViewModel>(
                factory = SleepTimerViewModelFactory(
                    application = context.applicationContext as Application,
                    productId = if (sleepTimer.productId != -1L) sleepTimer.productId else uiState.audioProductId
                )
            ).stateModel.collectAsStateWithLifecycle().value,
            onBack = onBack
        )
    }
}

@Composable
fun EntryProviderScope<NavKey>.drivingView(audioPlayerVM: AudioPlayerViewModel, onBack: () -> Unit) {
    // Reads only the shared player state.
    entry<AudioNavKey.DrivingView>(metadata = emptyMap()) {
        DrivingView(
            audioUiState = audioPlayerVM.uiState.collectAsStateWithLifecycle().value,
            onBack = onBack
        )
    }
}

@Composable
fun EntryProviderScope<NavKey>.manageAudioDownloads(onBack: () -> Unit) {
    entry<AudioNavKey.ManageAudioDownloads>(metadata = emptyMap()) {
        val context = LocalContext.current
        // The LibraryViewModel's application comes from the current activity through !!, so this
        // entry needs an activity host. The factory and the screen get the same onBack. The
        // settings callback captures this entry's context to open the library settings page.
        ManageAudioDownloadsScreen(
            libraryViewModel = viewModel<LibraryViewModel>(
                factory = LibraryViewModelFactory(
                    application = LocalActivity.current!!.application,
                    onBack = onBack
                )
            ),
            productId = it.productId,
            variant = ManageAudioLayoutVariantEnum.DOWNLOAD_DATA,
            onNavToLibrarySettings = { SettingsLauncher.launchAdvancedSettings(context, SettingsNavKey.LibrarySettings) },
            onBackPressed = onBack
        )
    }
}
