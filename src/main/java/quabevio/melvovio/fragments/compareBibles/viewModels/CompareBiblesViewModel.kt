/*
 * Shows one verse range side by side across several bibles and keeps a single
 * CompareBiblesStateModel in a StateFlow for the UI, whose callbacks all point back into this
 * class. The range is fixed at the verse decoded from vLocJson, and only its end moves, by one
 * verse per step, up to five verses. Each move bumps rangeVersion, clears the repo cache and
 * launches an IO prefetch for the first eight enabled bibles. Other bibles are loaded one at a
 * time through requestVerseContent. Every loaded text is merged into existingFragments, keyed by
 * product id. biblesToShow starts empty and is only filled by onScreenVisible, so no prefetch has
 * targets before that call.
 */
package quabevio.melvovio.fragments.compareBibles.viewModels

import android.content.Context

import androidx.compose.runtime.mutableStateListOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import quabevio.melvovio.R
import quabevio.melvovio.fragments.annotations.repo.AnnotationsUtil
import quabevio.melvovio.fragments.compareBibles.data.CompareBibleData
import quabevio.melvovio.fragments.compareBibles.repo.CompareBiblesRepo
import quabevio.melvovio.fragments.compareBibles.stateModels.CompareBiblesStateModel
import quabevio.melvovio.fragments.copy.repo.CopyRepo
import quabevio.melvovio.fragments.main.data.OpenMainViewPopup
import quabevio.melvovio.fragments.main.repo.MainToolbarRepo
import quabevio.melvovio.fragments.main.repo.MainViewPopupRepo
import quabevio.melvovio.fragments.reader.repo.BibleWebViewRepo
import quabevio.melvovio.fragments.reader.view.navigation.BibleWebViewNavKey
import quabevio.melvovio.util.ShareUtils
import quabevio.melvovio.util.TextUtils

import core.otBook.library.otLibrary
import core.otBook.location.otVerseLocation

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

import org.json.JSONObject

import unnamed.DocumentProduct
import unnamed.JsonObjectWrapper
import unnamed.DefaultVersification
import unnamed.BibleVersification

/**
 * windowId is the window that opened the screen, productId the document the verse location belongs
 * to, and vLocJson the serialized start verse.
 */
class CompareBiblesViewModel(
    private val windowId: Int,
    private val productId: Long,
    private val vLocJson: String
    ) : ViewModel() {

    /**
     * Null when the library has no document for productId, which makes startVerseLocation null and
     * disables every range action.
     */
    val doc: DocumentProduct? = otLibrary.Instance().GetDocument(productId)
    private val compareRepo = CompareBiblesRepo()

    /**
     * Falls back to the default verse info when the document is missing or has no book content, so
     * range moves still have a verse info to call.
     */
    private val verseInfo: BibleVersification = doc?.getContent()?.getVerseInfo() ?: DefaultVersification.getDefaultVerseInfo()

    /**
     * Never reassigned, so the range always begins here. It is null when the document is missing
     * or has no verse data, and then the label is empty and both range buttons are off.
     */
    private val startVerseLocation: otVerseLocation? =
        if (doc != null && doc.HasVerseData()) {
            otVerseLocation.CreateFromJson(
                JsonObjectWrapper(
                    JSONObject(vLocJson)
                )
            )?.also { it.SetProductId(productId) }
        } else null


    /**
     * A separate copy of the start, because decrease and increase move the end in place and must
     * not move the start with it.
     */
    private var endVerseLocation: otVerseLocation? = startVerseLocation?.let { cloneVerseLocation(it) }

    /**
     * Number of verses in the range, kept between 1 and MAX_SPAN_ALLOWED. Four increases take it
     * from 1 to 5, after which canIncreaseVerseRange returns false.
     */
    private var verseCount: Int = 1

    /**
     * Product ids with an on-demand load in flight. It is touched from IO coroutines, so every
     * access is synchronized on the set itself.
     */
    private val loadingProductIds = mutableSetOf<Long>()
    /**
     * A Compose snapshot list handed to the state model by reference, so the UI sees changes to it
     * without a new state copy. It is only replaced on the Main dispatcher.
     */
    private val biblesToShow = mutableStateListOf<CompareBibleData>()

    /**
     * Initial state starts with the spinner on. The helper calls here read doc, the verse
     * locations and verseCount, so this declaration must stay below those fields or it would read
     * them before they are set.
     */
    private val _stateModel: MutableStateFlow<CompareBiblesStateModel> = MutableStateFlow(
        CompareBiblesStateModel(
            isLoading = true,
            verseRangeLabel = getVerseRangeLabel(),
            increaseVerseRangeEnabled = canIncreaseVerseRange(),
            decreaseVerseRangeEnabled = canDecreaseVerseRange(),
            existingFragments = emptyMap(),
            biblesToShow = biblesToShow,
            onIncreaseVerseRange = ::increaseVerseRange,
            onDecreaseVerseRange = ::decreaseVerseRange,
            onCopy = ::onCopy,
            onShare = ::onShare,
            onOpenVerse = ::onOpenVerse,
            onGoToVerseInWindow = ::onGoToVerseInWindow,
            requestVerseContent = ::requestVerseContent,
            onScreenVisible = ::onScreenVisible
        )
    )

    /**
     * Handle of the running prefetch, so a range change or list reload can cancel it.
     */
    private var refreshFragmentsJob: Job? = null

    /**
     * Incremented on every range change. Loads capture it before starting and drop their result if
     * it no longer matches. It is volatile because IO threads read it.
     */
    @Volatile
    private var rangeVersion = 0

    val stateModel: StateFlow<CompareBiblesStateModel> = _stateModel.asStateFlow()

    /**
     * Returns null if CreateCopy fails, which callers treat as having no range. The product id is
     * copied explicitly onto the clone.
     */
    private fun cloneVerseLocation(source: otVerseLocation): otVerseLocation? {
        val clone = otVerseLocation.CreateCopy(source) ?: return null
        clone.SetProductId(source.productId)
        return clone
    }

    private fun canIncreaseVerseRange(): Boolean =
        startVerseLocation != null && endVerseLocation != null && verseCount < MAX_SPAN_ALLOWED

    /**
     * Needs at least two counted verses and an end that differs from the start.
     */
    private fun canDecreaseVerseRange(): Boolean {
        val start = startVerseLocation ?: return false
        val end = endVerseLocation ?: return false
        return verseCount > 1 && !start.IsEqual(end)
    }

    /**
     * Pushes the label and both button states together so they never disagree.
     */
    private fun updateVerseRangeUi() {
        updateStateModel(
            verseRangeLabel = getVerseRangeLabel(),
            decreaseVerseRangeEnabled = canDecreaseVerseRange(),
            increaseVerseRangeEnabled = canIncreaseVerseRange()
        )
    }

    /**
     * The doc!! cannot fail here, because startVerseLocation is only non-null when doc is
     * non-null.
     */
    private fun getVerseRangeLabel(): String {
        val start = startVerseLocation ?: return ""
        val end = endVerseLocation ?: return ""
        return AnnotationsUtil.getAnnotationTitleForVerseBased(doc!!, start, end, false)
    }

    /**
     * When shrinking is not allowed, the UI is still refreshed so stale button states get
     * corrected.
     */
    private fun decreaseVerseRange() {
        if (!canDecreaseVerseRange()) {
            updateVerseRangeUi()
            return
        }

        val end = endVerseLocation ?: return

        // Moves the end of the range back by one verse in place
        if (end.moveToPreviousVerse()) {
            verseCount = (verseCount - 1).coerceAtLeast(1)
            updateVerseRangeUi()
            refreshFragments()
        }
    }

    /**
     * If moveToNextVerse reports false, the end stays where it was and the count, UI and fragments
     * are left unchanged.
     */
    private fun increaseVerseRange() {
        if (!canIncreaseVerseRange()) return
        val end = endVerseLocation ?: return
        // Moves the end of the range forward by one verse in place
        if (verseInfo.moveToNextVerse(end)) {
            verseCount = (verseCount + 1).coerceAtMost(MAX_SPAN_ALLOWED)
            updateVerseRangeUi()
            refreshFragments()
        }
    }

    /**
     * A null argument keeps the current value, so callers pass only the fields they change. update
     * retries on contention, so concurrent IO merges are not lost.
     */
    private fun updateStateModel(
        isLoading: Boolean? = null,
        verseRangeLabel: String? = null,
        decreaseVerseRangeEnabled: Boolean? = null,
        increaseVerseRangeEnabled: Boolean? = null,
        existingFragments: Map<Long, String>? = null
    ) {
        _stateModel.update { current ->
            current.copy(
                isLoading = isLoading ?: current.isLoading,
                verseRangeLabel = verseRangeLabel ?: current.verseRangeLabel,
                decreaseVerseRangeEnabled = decreaseVerseRangeEnabled ?: current.decreaseVerseRangeEnabled,
                increaseVerseRangeEnabled = increaseVerseRangeEnabled ?: current.increaseVerseRangeEnabled,
                existingFragments = existingFragments ?: current.existingFragments
            )
        }
    }

    /**
     * Order matters. The old job is cancelled and the version bumped so in-flight results are
     * ignored. The cache and loading set are cleared so each bible can be requested again for the
     * new range. Fragments are then emptied and the spinner turned on before the new prefetch
     * starts.
     */
    private fun refreshFragments() {
        refreshFragmentsJob?.cancel()
        rangeVersion++
        compareRepo.clearCache()
        synchronized(loadingProductIds) { loadingProductIds.clear() }
        updateStateModel(isLoading = true, existingFragments = emptyMap())
        refreshFragmentsJob = viewModelScope.launch(Dispatchers.IO) {
            prefetchInitialVerseContent()
        }
    }

    /**
     * Returns fresh copies, so loaders and SetProductId calls never alter the shared start and
     * end.
     */
    private fun currentVerseRangeCopies(): Pair<otVerseLocation, otVerseLocation>? {
        val start = startVerseLocation?.let { cloneVerseLocation(it) } ?: return null
        val end = endVerseLocation?.let { cloneVerseLocation(it) } ?: return null
        return start to end
    }

    /**
     * Captures the version first, so a range change while loading is detected afterwards.
     */
    private suspend fun prefetchInitialVerseContent() {
        val version = rangeVersion
        updateStateModel(isLoading = true)
        try {
            val (start, end) = currentVerseRangeCopies() ?: return
            // With 12 enabled bibles, 8 are prefetched here and the other 4 arrive through
            // requestVerseContent.
            val initialTargets = biblesToShow
                .filter { it.enabledValue.value }
                .take(INITIAL_PREFETCH_COUNT)
            val loadedFragments = compareRepo.loadContentForBibles(initialTargets, start, end)
            if (currentCoroutineContext().isActive && version == rangeVersion) {
                mergeFragments(loadedFragments)
            }
        } finally {
            // Runs even on early return, so the spinner never stays on; after cancellation the
            // caller that cancelled or changed the range sets the spinner state.
            if (currentCoroutineContext().isActive && version == rangeVersion) {
                updateStateModel(isLoading = false)
            }
        }
    }

    /**
     * Retargets both copies to the chosen bible so the text comes from it. Empty text leaves the
     * clipboard untouched.
     */
    private fun onCopy(context: Context, bible: CompareBibleData) {
        val (start, end) = currentVerseRangeCopies() ?: return
        start.SetProductId(bible.productId)
        end.SetProductId(bible.productId)
        val verseText = CopyRepo().getVerseContentText(bible.productId, start, end, false)
        if (verseText.isNotEmpty()) {
            TextUtils.copyToClipboard(context, verseText)
        }
    }

    /**
     * Opens the bible at the range start in the launching window, closes the popup, then hides the
     * toolbar on IO.
     */
    private fun onGoToVerseInWindow(bible: CompareBibleData) {
        val anchor = startVerseLocation?.let { cloneVerseLocation(it) } ?: return
        anchor.SetProductId(bible.productId)
        BibleWebViewRepo.openDocumentForWindowId(bible.otDoc, anchor, windowId)
        MainViewPopupRepo.closeMainViewPopup()
        viewModelScope.launch(Dispatchers.IO) {
            MainToolbarRepo().setToolbarVisibility(false)
        }
    }

    /**
     * Opens the bible in a main-view popup instead, recording which window launched it.
     */
    private fun onOpenVerse(bible: CompareBibleData) {
        val anchor = startVerseLocation?.let { cloneVerseLocation(it) } ?: return
        anchor.SetProductId(bible.productId)
        val popup = OpenMainViewPopup(
            startNavKey = BibleWebViewNavKey.BibleWebView(
                productId = bible.productId,
                location = anchor
            ),
            launchedFromWindowId = windowId
        )
        MainViewPopupRepo.openMainViewPopup(popup)
    }

    /**
     * Returns at once if the bible already has a fragment, or while a bulk load is running. The
     * request is not queued.
     */
    private fun requestVerseContent(bible: CompareBibleData) {
        val productId = bible.productId
        if (_stateModel.value.existingFragments.containsKey(productId) || _stateModel.value.isLoading) return
        synchronized(loadingProductIds) {
            // add returns false when this bible is already loading, which prevents duplicate
            // loads.
            if (!loadingProductIds.add(productId)) return
        }
        val version = rangeVersion
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val (start, end) = currentVerseRangeCopies() ?: return@launch
                val content = compareRepo.loadCachedContentForProduct(productId, start, end)
                // Drops the result if this coroutine was cancelled or the range changed while loading.
                if (isActive && version == rangeVersion) {
                    mergeFragments(mapOf(productId to content))
                }
            } finally {
                // Removed in finally so a failed or cancelled load can be requested again.
                synchronized(loadingProductIds) { loadingProductIds.remove(productId) }
            }
        }
    }

    /**
     * Loads every enabled bible, not only the first eight, merges the texts into the state, and
     * launches the share sheet on Main. The spinner is reset in finally even if loading fails.
     */
    private fun onShare(context: Context) {
        val biblesToShare = biblesToShow.filter { it.enabledValue.value }
        if (biblesToShare.isEmpty()) return
        updateStateModel(isLoading = true)
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val (start, end) = currentVerseRangeCopies() ?: return@launch
                val loadedFragments = compareRepo.loadContentForBibles(biblesToShare, start, end)
                mergeFragments(loadedFragments)
                val title = compareRepo.getVerseTitle(start, end)
                val shareText = compareRepo.buildShareText(context, title, biblesToShare, loadedFragments)
                withContext(Dispatchers.Main) {
                    ShareUtils.sharePlainText(context, shareText, context.getString(R.string.share), title)
                }
            } finally {
                updateStateModel(isLoading = false)
            }
        }
    }

    /**
     * Later maps win, so a reloaded product id replaces its old text.
     */
    private fun mergeFragments(fragments: Map<Long, String>) {
        if (fragments.isEmpty()) return
        _stateModel.update { current ->
            current.copy(existingFragments = current.existingFragments + fragments)
        }
    }

    /**
     * Cancels any prefetch. If fragments already exist they stay visible without a spinner and no
     * prefetch follows; otherwise the spinner is shown and the first enabled bibles are
     * prefetched.
     */
    private suspend fun refreshBiblesListFromPrefs() {
        refreshFragmentsJob?.cancel()
        val hadExistingData = _stateModel.value.existingFragments.isNotEmpty()
        if (!hadExistingData) {
            updateStateModel(isLoading = true)
        }

        val normalized = compareRepo.loadOrInitializeBiblesList()

        // The snapshot list is replaced on Main because Compose reads it. Fragments of bibles that
        // are no longer enabled are dropped.
        withContext(Dispatchers.Main) {
            biblesToShow.clear()
            biblesToShow.addAll(normalized)

            val enabledIds = normalized.filter { it.enabledValue.value }.map { it.productId }.toSet()
            val currentFragments = _stateModel.value.existingFragments
            val filteredFragments = currentFragments.filterKeys { it in enabledIds }

            updateStateModel(existingFragments = filteredFragments)
        }

        if (hadExistingData) {
            updateStateModel(isLoading = false)
            return
        }

        prefetchInitialVerseContent()
    }


    /**
     * Runs the list reload on IO because it reads stored preferences and may load verse text.
     */
    private fun onScreenVisible() {
        viewModelScope.launch(Dispatchers.IO) {
            refreshBiblesListFromPrefs()
        }
    }

    /**
     * MAX_SPAN_ALLOWED caps the range at five verses, and INITIAL_PREFETCH_COUNT is how many
     * enabled bibles each prefetch loads.
     */
    companion object {
        private const val MAX_SPAN_ALLOWED = 5
        private const val INITIAL_PREFETCH_COUNT = 8
    }
}
