/*
 * Turns the stored link and lock settings of one split window (parallel or resource guide) into a
 * three-way link mode and publishes it to the UI in a state model. The model also carries a flag
 * for whether both windows show verse data, and two tutorial flags. Tapping the link button cycles
 * the mode through the repo and logs an analytics event. Scrolling the split window while it is
 * LINKED unlinks it. Relinking moves the split window to the main window's first verse. The
 * tutorial flags are raised only when the repo says they have not been shown, and are cleared
 * through the model's callbacks.
 */
package quabevio.melvovio.fragments.split.viewModels

import android.widget.Toast
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import quabevio.melvovio.QuabeVioApplication
import quabevio.melvovio.R
import quabevio.melvovio.consent.flurry.AnalyticsDelegate
import quabevio.melvovio.fragments.reader.models.dataModels.WebViewScrolled
import quabevio.melvovio.fragments.reader.repo.BibleWebViewRepo
import quabevio.melvovio.fragments.split.models.SplitWindowTabsEnum
import quabevio.melvovio.fragments.split.models.WindowLinkEnum
import quabevio.melvovio.fragments.split.models.WindowLinkStateModel
import quabevio.melvovio.fragments.split.repo.WindowLinkRepo
import core.otBook.location.otVerseLocation
import core.otFoundation.analytics.AnalyticsParam
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import unnamed.BookLocation

class WindowLinkViewModel(private val splitTab: SplitWindowTabsEnum) : ViewModel() {

    private val windowLinkRepo = WindowLinkRepo()
    /**
     * Linked and locked gives LOCKED, and linked alone gives LINKED. Not linked gives UNLINKED
     * even if a lock is stored. The value reads LINKED until the repo flows emit. Eager sharing
     * keeps value current for the toggle and scroll handlers even when nothing collects.
     */
    private val windowLinkState = combine(windowLinkRepo.getWindowLinkSettings(splitTab),
        windowLinkRepo.isWindowLocked(splitTab)) { isLinked, isLocked ->
        if (isLinked && isLocked) {
            WindowLinkEnum.LOCKED
        } else if (isLinked && !isLocked) {
            WindowLinkEnum.LINKED
        } else {
            WindowLinkEnum.UNLINKED
        }
    }.stateIn(viewModelScope, SharingStarted.Eagerly, WindowLinkEnum.LINKED)

    /**
     * Only RESOURCE_GUIDE reads related-content data; every other tab, PARALLEL included, reads
     * the split data.
     */
    private val webViewData = when (splitTab) {
        SplitWindowTabsEnum.RESOURCE_GUIDE -> BibleWebViewRepo.relatedContentWebViewData
        else -> BibleWebViewRepo.splitWebViewData
    }

    /**
     * True only when both windows have a document and both documents report verse data; a missing
     * document on either side gives false.
     */
    private val bothHaveVerseData = combine(
        webViewData,
        BibleWebViewRepo.mainWebViewData
    ) { windowWebViewData, mainWebViewData ->
        windowWebViewData.verseLocationWebViewData?.doc?.let {
            if (!it.HasVerseData()) {
                false
            } else {
                mainWebViewData.verseLocationWebViewData?.doc?.let { mainDoc ->
                    mainDoc.HasVerseData()
                } ?: false
            }
        } ?: false
    }

    /**
     * The model holds the live flows, not snapshots, so only the tutorial flags are ever changed
     * here. Which link-enabled value goes in is fixed once, at construction.
     */
    private val _windowLinkStateModel = MutableStateFlow(
        WindowLinkStateModel(
            windowLinkState,
            bothHaveVerseData,
            if (splitTab == SplitWindowTabsEnum.RESOURCE_GUIDE) windowLinkRepo.rgLinkEnabled() else windowLinkRepo.parallelLinkEnabled(),
            showBreakLinkTutorial = false,
            showRelinkTutorial = false,
            onWindowLinkToggled = ::onWindowLinkToggled,
            onBreakLinkTutorialShown = {
                viewModelScope.launch {
                    // The shown mark is saved in the background, but the UI flag is cleared at
                    // once without waiting for the save.
                    windowLinkRepo.breakLinkTutorialShown()
                }
                updateStateModel(showBreakLinkTutorial = false)
            },
            onRelinkTutorialShown = {
                viewModelScope.launch {
                    windowLinkRepo.relinkTutorialShown()
                }
                updateStateModel(showRelinkTutorial = false)
            },
        )
    )

    val windowLinkStateModel = _windowLinkStateModel.asStateFlow()



    init {
        onWindowScrolled()
    }

    private fun onWindowLinkToggled() {
        val previousState = windowLinkState.value.analyticsName
        // The button never leads to UNLINKED: LINKED goes to LOCKED, LOCKED goes back to LINKED,
        // and UNLINKED becomes LINKED. Only a scroll unlinks. newState comes from this when, not
        // from re-reading windowLinkState after the repo writes.
        val newState = when (windowLinkState.value) {
            WindowLinkEnum.LINKED -> {
                setLocked()
                WindowLinkEnum.LOCKED
            }

            WindowLinkEnum.LOCKED -> {
                setUnlocked()
                WindowLinkEnum.LINKED
            }

            WindowLinkEnum.UNLINKED -> {
                setLinked()
                WindowLinkEnum.LINKED
            }
        }.analyticsName

        // RESOURCE_GUIDE uses window id 7; every other tab uses 2.
        val windowId = if (splitTab == SplitWindowTabsEnum.RESOURCE_GUIDE) 7 else 2

        val bibleWebViewData = BibleWebViewRepo.getWebViewDataForWindowId(windowId)
        val currDoc = bibleWebViewData?.value?.verseLocationWebViewData?.doc
        val docIsBible: Boolean
        val docIsCommentary: Boolean
        val docHasVerses: Boolean
        val docId: Long
        // With no document loaded, the event still fires, with all flags false and product id -1.
        if (currDoc == null) {
            docIsBible = false
            docIsCommentary = false
            docHasVerses = false
            docId = -1L
        } else {
            docIsBible = currDoc.isBible()
            docIsCommentary = currDoc.getContent()?.hasFlag("commentary") ?: false
            docHasVerses = currDoc.HasVerseData()
            docId = currDoc.GetObjectId()
        }
        AnalyticsDelegate.logEvent(
            "text_view",
            "tap_window_link_button",
            AnalyticsParam("old_state", previousState), //old state
            AnalyticsParam("new_state", newState),
            AnalyticsParam("window_type", splitTab.analyticsName),
            AnalyticsParam("is_bible", docIsBible), //current window content
            AnalyticsParam("is_commentary", docIsCommentary), //current window content
            AnalyticsParam("has_verses", docHasVerses), //current window content
            AnalyticsParam("product_id", docId) //current window content

        )
    }

    /**
     * when this split window is scrolled while linked, unlink it from the main window
     */
    private fun onWindowScrolled() {
        // Only PARALLEL and RESOURCE_GUIDE have an event bus. Other tabs get null, and the
        // coroutine ends without collecting.
        viewModelScope.launch(Dispatchers.IO) {
            when (splitTab) {
                SplitWindowTabsEnum.PARALLEL -> BibleWebViewRepo.splitWebViewEventBus
                SplitWindowTabsEnum.RESOURCE_GUIDE -> BibleWebViewRepo.relatedContentEventBus
                else -> null
            }?.filter { event ->
                event is WebViewScrolled
            }?.collectLatest {
                // A LOCKED window ignores scrolls, and an UNLINKED one has nothing to break.
                if (windowLinkState.value == WindowLinkEnum.LINKED) {
                    setUnlinked()
                }
            }
        }
    }

    private fun setLinked() {
        windowLinkRepo.setWindowLinkSetting(splitTab, true)
        // The link setting is already saved at this point. If the main window has no range, or its
        // start does not convert to a verse, the split window stays where it is and no relink
        // tutorial is raised.
        BibleWebViewRepo.mainWebViewData.value.verseLocationWebViewData.let { currLocation ->
            currLocation?.locationRange?.let { range ->
                val main = BookLocation.convertLocation(range.start)
                main?.getVerseLocation2()?.let { verseStart ->
                    val parallelLocation = otVerseLocation(
                        verseStart.book, verseStart.chapter, verseStart.verse
                    )
                    if (splitTab == SplitWindowTabsEnum.RESOURCE_GUIDE) {
                        BibleWebViewRepo.relatedContentWebViewData.value.readerCoreInterface?.ChangeLocation(
                            parallelLocation
                        )
                    } else if (splitTab == SplitWindowTabsEnum.PARALLEL) {
                        BibleWebViewRepo.splitWebViewData.value.readerCoreInterface?.ChangeLocation(
                            parallelLocation
                        )
                    }

                    viewModelScope.launch {
                        // The check runs in a coroutine, so the flag may appear slightly after the
                        // location change.
                        if (!windowLinkRepo.hasShownRelinkTutorial()) {
                            updateStateModel(showRelinkTutorial = true)
                        }
                    }
                }
            }
        }
    }

    private fun setLocked() {
        windowLinkRepo.setWindowLocked(splitTab, true)
        // Locking only writes the lock flag. The link setting stays true, so the combined state
        // becomes LOCKED.
        Toast.makeText(QuabeVioApplication.getInstance(), R.string.window_link_is_locked, Toast.LENGTH_SHORT).show()
    }

    private fun setUnlocked() {
        windowLinkRepo.setWindowLocked(splitTab, false)
        Toast.makeText(
            QuabeVioApplication.getInstance(), R.string.window_link_scrolling_will_unlink, Toast.LENGTH_SHORT
        ).show()
    }

    private fun setUnlinked() {
        // Clearing the link setting turns the combined state to UNLINKED whatever the lock flag
        // holds.
        windowLinkRepo.setWindowLinkSetting(splitTab, false)
        viewModelScope.launch {
            if (!windowLinkRepo.hasShownBreakLinkTutorial()) {
                updateStateModel(showBreakLinkTutorial = true)
            }
        }
    }

    private fun updateStateModel(
        showBreakLinkTutorial: Boolean? = null,
        showRelinkTutorial: Boolean? = null,
    ) {
        // A null argument keeps the current value. For example,
        // updateStateModel(showRelinkTutorial = true) leaves showBreakLinkTutorial as it was.
        _windowLinkStateModel.update {
            it.copy(
                showBreakLinkTutorial = showBreakLinkTutorial ?: it.showBreakLinkTutorial,
                showRelinkTutorial = showRelinkTutorial ?: it.showRelinkTutorial,
            )
        }
    }
}
