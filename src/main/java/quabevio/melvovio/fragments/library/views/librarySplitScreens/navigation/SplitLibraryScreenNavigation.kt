/*
 * Hosts the split-window library flow in a Navigation3 NavDisplay, which maps each key on the
 * caller-owned back stack to a screen. SplitLibraryNavigation adds the library view model as a
 * lifecycle observer while it is composed. It then builds one entry provider from the three
 * library entry builders and the reader window with id 2. Each library entry reports the one
 * shared LibrarySplitViewModel through onViewModelChanged and sets the split state model's reading
 * flag to false. The reader entry instead reports its own view model and sets that flag to true.
 */
package quabevio.melvovio.fragments.library.views.librarySplitScreens.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.viewmodel.navigation3.rememberViewModelStoreNavEntryDecorator
import androidx.navigation3.runtime.EntryProviderScope
import androidx.navigation3.runtime.NavKey
import androidx.navigation3.runtime.entryProvider
import androidx.navigation3.runtime.rememberSaveableStateHolderNavEntryDecorator
import androidx.navigation3.ui.NavDisplay
import quabevio.melvovio.fragments.library.viewModels.LibrarySplitViewModel
import quabevio.melvovio.fragments.library.views.librarySplitScreens.mainLibrarySplitScreen.LibrarySplitMainScreen
import quabevio.melvovio.fragments.library.views.librarySplitScreens.splitLibraryBookSetScreen.splitLibraryBookSetMainScreen.SplitLibraryBookSetMainScreen
import quabevio.melvovio.fragments.library.views.librarySplitScreens.splitLibraryBookSetScreen.splitLibraryBookSetSearchScreen.SplitLibraryBookSetSearchScreen
import quabevio.melvovio.fragments.reader.view.navigation.bibleWebViewSplitWindow
import quabevio.melvovio.fragments.split.models.SplitWindowStateModel
import core.otBook.library.otLibrary
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Main navigation composable for Split Library screens using Navigation3.
 */
@Composable
fun SplitLibraryNavigation(
    splitStateModel: SplitWindowStateModel,
    libraryViewModel: LibrarySplitViewModel,
    onViewModelChanged: (ViewModel) -> Unit,
    isSplitWindowOpen: Boolean,
    backStack: SnapshotStateList<NavKey>,
    onBack: () -> Unit,
    onNavigate: (NavKey) -> Unit
) {
    // Lifecycle observer for LibrarySplitViewModel
    val lifecycleOwner = LocalLifecycleOwner.current
    // Keyed on lifecycleOwner, so if the owner changes, the observer is removed from the old
    // lifecycle before it is added to the new one.
    DisposableEffect(lifecycleOwner) { observeSplitLibraryLifecycle(lifecycleOwner, libraryViewModel, this) }

    // The first decorator keeps each entry's saveable state, and the second gives each entry its
    // own ViewModelStore; both are remembered across recompositions.
    val entryDecorators =
        listOf(rememberSaveableStateHolderNavEntryDecorator<NavKey>(), rememberViewModelStoreNavEntryDecorator<NavKey>())

    // Group EntryProviderScope and entry markers inside EntryProvider-friendly param:
    val entryProviderFactory: EntryProviderScope<NavKey>.() -> Unit = {
        // main screen
        splitLibraryMainScreen(
            splitStateModel = splitStateModel,
            libraryViewModel = libraryViewModel,
            onViewModelChanged = onViewModelChanged,
            onNavigate = onNavigate
        )
        // book set search screen
        splitLibraryBookSetSearchScreen(
            splitStateModel, libraryViewModel, onViewModelChanged = onViewModelChanged, onBack
        )
        // book set screen
        splitLibraryBookSetScreen(
            splitStateModel = splitStateModel,
            libraryViewModel = libraryViewModel,
            onViewModelChanged = onViewModelChanged
        )
        // reader screen
        bibleWebViewSplitWindow(
            windowId = 2,
            splitWindowDragResizing = isSplitWindowOpen,
            onViewModelChanged = { bindSplitWindowViewModel(onViewModelChanged, splitStateModel, it) },
        )

    }

    // Any key with no registered entry reaches the fallback and throws, so a new NavKey needs a
    // matching entry builder before it is pushed.
    NavDisplay(
        backStack = backStack,
        onBack = onBack,
        entryDecorators = entryDecorators,
        entryProvider = entryProvider(fallback = {
            throw IllegalStateException("Unknown screen $it")
        }, builder = entryProviderFactory)
    )
}

fun EntryProviderScope<NavKey>.splitLibraryBookSetScreen(
    splitStateModel: SplitWindowStateModel,
    libraryViewModel: LibrarySplitViewModel,
    onViewModelChanged: (ViewModel) -> Unit,
) {
    // The productId comes from the key pushed by the main screen's drill-in callback and selects
    // which book set is shown.
    entry<SplitLibraryScreenNavKey.SplitLibraryBookSetScreen> { bookSetScreen ->
        onViewModelChanged(libraryViewModel)

        // The Unit key runs this once each time the entry enters composition, and it clears the
        // search state whenever the entry leaves.
        DisposableEffect(Unit) {
            onDispose { libraryViewModel.cleanupBookSetSearchScreen() }
        }

        SplitLibraryBookSetMainScreen(
            libraryViewModel = libraryViewModel, productId = bookSetScreen.productId
        )
        // Any() makes a new key on every recomposition, so this effect is relaunched each time and
        // resets the reading flag to false again.
        LaunchedEffect(Any()) { splitStateModel.isUserReading(false) }

    }
}

fun EntryProviderScope<NavKey>.splitLibraryBookSetSearchScreen(
    splitStateModel: SplitWindowStateModel,
    libraryViewModel: LibrarySplitViewModel,
    onViewModelChanged: (ViewModel) -> Unit,
    onBack: () -> Unit,
) {
    // Shares the library view model with the other library entries, so its search state must be
    // cleared explicitly.
    entry<SplitLibraryScreenNavKey.SplitLibraryBookSetSearchScreen> {
        onViewModelChanged(libraryViewModel)

        // Cleanup search state when screen is disposed
        DisposableEffect(Unit) {
            onDispose { libraryViewModel.cleanupBookSetSearchScreen() }
        }

        // Back pops the entry first and then clears the search state; the onDispose above clears
        // it again once the entry leaves composition.
        SplitLibraryBookSetSearchScreen(
            splitViewModel = libraryViewModel, onBackPressed = {
                onBack()
                libraryViewModel.cleanupBookSetSearchScreen()
            })

        LaunchedEffect(Any()) { splitStateModel.isUserReading(false) }
    }
}

fun EntryProviderScope<NavKey>.splitLibraryMainScreen(
    splitStateModel: SplitWindowStateModel,
    libraryViewModel: LibrarySplitViewModel,
    onViewModelChanged: (ViewModel) -> Unit,
    onNavigate: (NavKey) -> Unit,
) {
    entry<SplitLibraryScreenNavKey.SplitLibraryMainScreen> {

        // Start a library sync in the background
        LaunchedEffect(Unit) {
            // This is a child of the effect's scope, so the sync runs off the main thread once per
            // entry composition and is cancelled if the entry leaves.
            launch(Dispatchers.IO) { otLibrary.getInstance().startSync(false, null) }
        }

        onViewModelChanged(libraryViewModel)

        // Drilling into a book set pushes a key that carries its id; for example, product 42
        // pushes SplitLibraryBookSetScreen(42).
        LibrarySplitMainScreen(splitViewModel = libraryViewModel, onDrillIntoBookSet = { productId: Long ->
            onNavigate(
                SplitLibraryScreenNavKey.SplitLibraryBookSetScreen(
                    productId = productId
                )
            )
        })
        // onParallelLoaded runs before the check, so the last-reading check sees the loaded state.
        // Both calls run once per entry composition.
        LaunchedEffect(Unit) {
            splitStateModel.onParallelLoaded()
            splitStateModel.checkIfUserWasReadingLastAndNavigateIfSo()
        }
        LaunchedEffect(Any()) {
            splitStateModel.isUserReading(false)
        }
    }
}

/**
 * Returns the onDispose result, so this call must be the last expression of the DisposableEffect
 * block that supplies the scope.
 */
fun observeSplitLibraryLifecycle(lifecycleOwner: LifecycleOwner, libraryViewModel: LibrarySplitViewModel, scope: DisposableEffectScope): DisposableEffectResult {
    lifecycleOwner.lifecycle.addObserver(libraryViewModel)
    return scope.onDispose {
        lifecycleOwner.lifecycle.removeObserver(libraryViewModel)
    }
}

/**
 * Reports the reader's view model before setting the reading flag, the reverse of what the library
 * entries set.
 */
fun bindSplitWindowViewModel(onViewModelChanged: (ViewModel) -> Unit, splitStateModel: SplitWindowStateModel, viewModel: ViewModel) {
    onViewModelChanged(viewModel)
    splitStateModel.isUserReading(true)
}
