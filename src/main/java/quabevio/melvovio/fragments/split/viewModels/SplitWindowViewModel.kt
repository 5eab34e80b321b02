/*
 * Coordinates the split window beside the reader: it holds the window's UI state flow and the nav
 * controllers of its parallel, notes, rg and lookup panes, and it reacts to bus events that open a
 * document, open a note or pop every pane to its root. Requests to open a document or note first
 * open the window on the right tab. They then wait on a semaphore that the target pane releases
 * once it has loaded, and only after that navigate on the main thread. A flag in SplitWindowRepo
 * makes the restore of last-session parallel reading run once; an explicit open also marks it
 * done.
 */
package quabevio.melvovio.fragments.split.viewModels

import androidx.compose.ui.geometry.Rect
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import quabevio.melvovio.UXControl.events.UXEventBus
import quabevio.melvovio.common.navigation.Nav3Controller
import quabevio.melvovio.fragments.drawer.CloseDrawerEvent
import quabevio.melvovio.fragments.main.repo.MainToolbarRepo
import quabevio.melvovio.fragments.reader.models.dataModels.OpenDocumentInWebView
import quabevio.melvovio.fragments.reader.repo.BibleWebViewRepo
import quabevio.melvovio.fragments.reader.view.navigation.BibleWebViewNavKey
import quabevio.melvovio.fragments.split.events.OpenNoteInSplit
import quabevio.melvovio.fragments.split.events.PopToRootEvent
import quabevio.melvovio.fragments.split.models.SplitWindowStateModel
import quabevio.melvovio.fragments.split.models.SplitWindowTabsEnum
import quabevio.melvovio.fragments.split.repo.SplitWindowRepo

import core.otBook.library.otLibrary

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.withContext

import unnamed.HistoryEventManager

/**
 * onUpdateBottomBarPosition is passed unchanged into the state model; this class never calls it.
 */
class SplitWindowViewModel(
    onUpdateBottomBarPosition: (Rect) -> Unit
) : ViewModel() {
    val repo = SplitWindowRepo()
    val splitWindowData = repo.getSplitWindowData()
    /**
     * Each flag lets only the first loaded callback of its pane release that pane's semaphore;
     * setNotesNavController clears the notes flag when a new notes pane appears.
     */
    private var notesHasBeenLoadedOnce: Boolean = false
    private var parallelHasBeenLoadedOnce: Boolean = false
    // Both start without a free permit; the first load of each panel releases it
    private val parallelLoadedSemaphore = Semaphore(1, 1)
    private val notesLoadedSemaphore = Semaphore(1, 1)
    /**
     * The state model is built once, and its callbacks point back at this view model.
     */
    private val _splitStateModel = MutableStateFlow(
        SplitWindowStateModel(
            toolbarVisible = MainToolbarRepo().toolbarVisibility,
            splitWindowData = splitWindowData,
            onDragHandleClicked = ::onDragHandleClicked,
            onTabChanged = { tab ->
                viewModelScope.launch(Dispatchers.IO) {
                    // Tab changes run on the IO dispatcher; the other launches here use
                    // viewModelScope's default main dispatcher.
                    SplitStateUpdateTab(this@SplitWindowViewModel, tab).invoke()
                }
            },
            onUpdateSplitWindowOpen = { open, source ->
                viewModelScope.launch {
                    SplitStateOnSplitWindowOpenChanged(
                        this@SplitWindowViewModel,
                        open,
                        source,
                    ).invoke()
                }
            },
            onUpdateLastPositionPortrait = { position ->
                viewModelScope.launch {
                    SplitStateUpdatePortraitPosition(this@SplitWindowViewModel, position).invoke()
                }
            },
            onUpdateLastPositionLandscape = { position ->
                viewModelScope.launch {
                    SplitStateUpdateLandscapePosition(this@SplitWindowViewModel, position).invoke()
                }
            },
            onUpdateBottomBarPosition = onUpdateBottomBarPosition,
            checkIfUserWasReadingLastAndNavigateIfSo = ::checkIfUserWasReadingLastAndNavigateIfSo,
            isUserReading = ::isUserReading,
            onNotesLoaded = ::onNotesLoaded,
            onParallelLoaded = ::onParallelLoaded,
            setNotesNavController = ::setNotesNavController,
            setParallelNavController = ::setParallelNavController,
            setRgNavController = { rgNav3Controller = it },
            setLookupNavController = { lookupNav3Controller = it }
        ))
    /**
     * The panes set these through the state model's setters, and each stays null until its pane
     * provides one.
     */
    var parNav3Controller: Nav3Controller? = null
    var notesNav3Controller: Nav3Controller? = null
    var rgNav3Controller: Nav3Controller? = null
    var lookupNav3Controller: Nav3Controller? = null

    val splitStateModel = _splitStateModel.asStateFlow()
    init{
        listenForOpenDocumentForSplitEvents()
        listenForOpenNoteInSplitEvents()

        listenForPopToRootEvents()
    }
    private fun listenForOpenDocumentForSplitEvents() {
        viewModelScope.launch(Dispatchers.IO) {
            BibleWebViewRepo.splitWebViewEventBus
                .filter { it is OpenDocumentInWebView }
                .collectLatest {
                    // collectLatest cancels a handler still waiting for the parallel pane when a
                    // newer event arrives, so only the latest document is navigated to. The cast
                    // holds because of the filter.
                    onOpenDocInSplit(it as OpenDocumentInWebView)
                }
        }
    }
    private fun listenForOpenNoteInSplitEvents() {
        viewModelScope.launch(Dispatchers.IO) {
            SplitWindowRepo.splitEventBus
                .filter { it is OpenNoteInSplit }
                .collectLatest {

                    // As with documents, a newer note event cancels a pending one, including one
                    // suspended on the notes semaphore.
                    onOpenNoteInSplit(it as OpenNoteInSplit)
                }
        }
    }
    private fun listenForPopToRootEvents() {
        viewModelScope.launch(Dispatchers.IO) {
            SplitWindowRepo.splitEventBus
                .filter { it is PopToRootEvent }
                .collectLatest {

                    // Back stacks are changed on the main thread. Each non-null controller is
                    // trimmed to its first entry, so a stack of 4 loses 3, while an empty or
                    // one-entry stack is left as is.
                    withContext(Dispatchers.Main) {
                        listOf(parNav3Controller, notesNav3Controller, rgNav3Controller, lookupNav3Controller)
                            .forEach { controller ->
                                val backStack = controller?.backStack ?: return@forEach
                                while (backStack.size > 1) {
                                    backStack.removeAt(backStack.lastIndex)
                                }
                            }
                    }
                }
        }

    }

    /**
     * The first load of the current notes pane releases its permit; later calls do nothing until
     * the flag is cleared. kotlinx Semaphore throws IllegalStateException when a release would
     * exceed its single permit, and ignoring it keeps the count at one.
     */
    internal fun onNotesLoaded() {
        if (!notesHasBeenLoadedOnce) {
            try {
                notesLoadedSemaphore.release()
            } catch (e: IllegalStateException) {
            }
            notesHasBeenLoadedOnce = true
        }

    }
    internal fun setNotesNavController(navController: Nav3Controller) {
        // A new back stack means a new notes pane: its free permit is taken without suspending,
        // and that pane's next onNotesLoaded call releases it again. The controller rebuilt on each
        // recomposition keeps its back stack and takes nothing.
        if (navController.backStack !== notesNav3Controller?.backStack && notesLoadedSemaphore.tryAcquire()) {
            notesHasBeenLoadedOnce = false
        }
        notesNav3Controller = navController
    }

    /**
     * Saving starts only after checkIfUserWasReadingLastAndNavigateIfSo has read the previous
     * session's value, so that value is not overwritten before it is read.
     */
    internal fun isUserReading(isReading: Boolean) {
        if (SplitWindowRepo.haveCheckedUserPreviousParallelReading) {
            viewModelScope.launch {
                repo.setParallelUserWasReadingLast(isReading)
            }
        }
    }

    internal fun checkIfUserWasReadingLastAndNavigateIfSo() {
        if (!SplitWindowRepo.haveCheckedUserPreviousParallelReading) {
            // The flag is set before launching, so a second call while the read is pending starts
            // no second restore.
            SplitWindowRepo.haveCheckedUserPreviousParallelReading = true
            viewModelScope.launch {
                val wasReading = repo.getParallelUserWasReadingLast()
                if (wasReading) {

                    // Only the event stored for window 2 is used. A missing event, location or
                    // document ends the restore quietly, and a null productId is looked up as -1.
                    val lastEvent = HistoryEventManager.getInstance().getEventForWindow(2)
                    if(lastEvent != null) {
                        val location = lastEvent.GetLocation()
                        val document =
                            otLibrary.getInstance().getDocument(location?.productId ?: -1L)
                        if (location != null && document != null) {
                            BibleWebViewRepo.openDocumentInSplitWebView(
                                document,
                                location
                            )
                        }
                    }


                }
            }
        }
    }

    /**
     * Closes the split window with a null source.
     */
    internal fun onDragHandleClicked() {
        viewModelScope.launch {
            repo.updateSplitWindowOpen(false, null)
        }
    }

    internal suspend fun onOpenDocInSplit(openDoc: OpenDocumentInWebView) {
        // Only check parNav3Controller if it exists
        val backStack = parNav3Controller?.backStack
        // top is null when there is no parallel controller or its back stack is empty, and that
        // case takes the full open path below.
        val top = if (parNav3Controller == null || backStack == null) null else backStack.lastOrNull()


        // When the parallel pane already shows a web view, the drawer closes and the window opens
        // on the parallel tab. There is no navigation, no semaphore wait, and consumed is left
        // unset.
        if (top is BibleWebViewNavKey.BibleWebView) {

            UXEventBus.getDefault().post(CloseDrawerEvent())
            _splitStateModel.value.onUpdateSplitWindowOpen(true, "other_user_action")
            repo.updateSplitWindowTab(SplitWindowTabsEnum.PARALLEL)
            return
        }
        // An explicit open stores "not reading last" and marks the check done, so
        // checkIfUserWasReadingLastAndNavigateIfSo will not later reopen the old document.
        if (!SplitWindowRepo.haveCheckedUserPreviousParallelReading) {
            repo.setParallelUserWasReadingLast(false)
            SplitWindowRepo.haveCheckedUserPreviousParallelReading = true
        }

        // Update state first, then acquire semaphore, then switch context
        _splitStateModel.value.onUpdateSplitWindowOpen(true, "other_user_action")
        repo.updateSplitWindowTab(SplitWindowTabsEnum.PARALLEL)

        // This suspends until the parallel pane has loaded. The semaphore starts with 0 free
        // permits, onParallelLoaded raises it to 1, this takes it to 0, and finally returns it to
        // 1 for the next open. Because the acquire sits outside the try, cancellation while
        // waiting releases nothing.
        parallelLoadedSemaphore.acquire()

        try {
            // Switch to Main dispatcher only for UI operations
            withContext(Dispatchers.Main) {
                navigateToOpenedDoc(openDoc)
            }

            openDoc.consumed = true
        } finally {
            parallelLoadedSemaphore.release()
        }
    }

    internal suspend fun onOpenNoteInSplit(openNote: OpenNoteInSplit) {
        // An annotationId of -1 is ignored before any state changes.
        if (openNote.annotationId == -1L) return

        UXEventBus.getDefault().post(CloseDrawerEvent())

        // Unlike the full document path, this path also closes the drawer.
        repo.updateSplitWindowTab(SplitWindowTabsEnum.NOTES)
        _splitStateModel.value.onUpdateSplitWindowOpen(true, "other_user_action")


        // The permit comes from onNotesLoaded, or is returned by an earlier note open's finally
        // block.
        notesLoadedSemaphore.acquire()

        try {
            withContext(Dispatchers.Main) {
                navigateToOpenedNote(openNote)
            }
        } finally {
            notesLoadedSemaphore.release()
        }

    }
    /**
     * This is the same once-only release as onNotesLoaded, for the parallel pane. Here the flag is
     * never cleared, so only the first load during this view model's life releases a permit.
     */
    internal fun onParallelLoaded() {
        if (!parallelHasBeenLoadedOnce) {
            try {
                parallelLoadedSemaphore.release()
            } catch (e: IllegalStateException) {
            }
            parallelHasBeenLoadedOnce = true
        }
    }
    /**
     * Unlike setNotesNavController, replacing this controller takes no permit and resets no flag.
     */
    internal fun setParallelNavController(navController: Nav3Controller) {
        parNav3Controller = navController

    }
}
