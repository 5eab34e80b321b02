/*
 * Builds the state for a list of a Strong's number's usages and keeps it current as translations
 * are switched on and off. The constructor resolves the number from the product's StrongsIndex and
 * translationId, then initTranslations fills the per-translation usage counts and reloadData
 * starts an IO coroutine. That coroutine filters usages by the enabled translation ids, renders
 * and caches each verse's text, and groups entries by book. Toggling a translation reruns
 * reloadData, which cancels the previous job and its token. The state model also holds callbacks
 * bound to this view model for copying a verse and for opening it in the current, main (1) or
 * split (2) window with its words flashed.
 */
package quabevio.melvovio.fragments.strongs.viewModels

import android.content.Context
import android.text.Spanned
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import quabevio.melvovio.QuabeVioApplication
import quabevio.melvovio.fragments.copy.repo.CopyRepo
import quabevio.melvovio.fragments.main.repo.MainToolbarRepo
import quabevio.melvovio.fragments.main.repo.MainViewPopupRepo
import quabevio.melvovio.fragments.reader.repo.BibleWebViewRepo
import quabevio.melvovio.fragments.strongs.stateModels.StrongsUsageStateModel
import quabevio.melvovio.fragments.study.views.loadHtmlTextFragment
import quabevio.melvovio.util.TextUtils
import core.otBook.library.otLibrary
import core.otBook.location.otEPubWordLocation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import java.util.concurrent.ConcurrentHashMap
import unnamed.CancellationToken
import unnamed.StrongsIndex
import unnamed.StrongsNumber
import unnamed.StrongsTranslation
import unnamed.StrongsUsageEntry
import unnamed.VerseLocationSet
import unnamed.WordLocationList
import unnamed.XmlStringBuilder

class StrongsUsageViewModel(
    val translationId: Long,
    val productId: Long,
    val windowId: Int,
) : ViewModel() {

    /**
     * Null when the product has no document or context, has no index, or has no translation with
     * this id; the reload then publishes empty sections.
     */
    private val strongsNum: StrongsNumber?
    private var cancellationToken = CancellationToken()
    /**
     * Rendered verse text keyed by usage entry object id, kept across reloads so re-enabling a
     * translation does not render verses again. This same map instance is handed to the state
     * model, and the IO coroutine writes to it.
     */
    private val existingFragments: MutableMap<Long, Spanned>
    private val strongsIndex: StrongsIndex?
    val stateModel: StateFlow<StrongsUsageStateModel>
    private val _stateModel: MutableStateFlow<StrongsUsageStateModel>
    private var reloadJob: Job? = null

    init {
        val documentId = productId
        val otLib = otLibrary.getInstance()
        val bookContent = otLib.getDocument(documentId)
        val bookResource = bookContent?.getProductContext()
        strongsIndex = if (bookResource != null)
            StrongsIndex.forProduct(bookResource)
        else null
        var num: StrongsNumber? = null
        if (strongsIndex != null) {
            val transEntry = strongsIndex.getTranslation(translationId)
            if (transEntry != null) {
                num = transEntry.getStrongsNumber()
            }
        }
        strongsNum = num
        existingFragments = ConcurrentHashMap()

        // The enabled set starts with only the constructor's translationId. The lambda parameter
        // named translationId shadows that property.
        _stateModel = MutableStateFlow(
            StrongsUsageStateModel(
                loading             = true,
                strongsNum         = strongsNum,
                existingFragments     = existingFragments,
                enabledTranslationIds = setOf(translationId),
                onToggleTranslationEnabled = { translationId -> onToggleTranslationEnabled(translationId) },
                onCopyVerse           = { context, entry -> onCopyVerse(context, entry) },
                onOpenResultInCurrentWindow  = { entry -> onOpenResultInWindow(windowId, entry) },
                onOpenResultInMainWindow = { entry -> onOpenResultInWindow(1, entry) },
                onOpenResultInSplitWindow = { entry -> onOpenResultInWindow(2, entry) },
            )
        )
        stateModel = _stateModel.asStateFlow()

        // Runs synchronously before the first reload, and both calls depend on strongsNum being
        // assigned above.
        initTranslations()
        reloadData()
    }

    private fun initTranslations() {
        if (strongsNum != null) {
            // Holds the (translation, usage_count) pairs in the order the index returns them.
            val occurrenceMap = mutableListOf<Pair<StrongsTranslation, Long>>()
            if (strongsIndex != null) {
                val trans = strongsIndex.getTranslations(strongsNum)
                for (obj in trans) {
                    val entry = obj as StrongsTranslation
                    occurrenceMap.add(Pair(entry, entry.GetInt64("usage_count")))
                }
            }
            _stateModel.update { it.copy(translations = occurrenceMap) }
        }
    }

    private fun onToggleTranslationEnabled(translationId: Long) {
        _stateModel.update { current ->
            val newEnabled = current.enabledTranslationIds.toMutableSet()
            // For example, if {5} is enabled, toggling 5 gives an empty set and the reload yields
            // no sections, while toggling 7 gives {5, 7}.
            if (newEnabled.contains(translationId)) {
                newEnabled.remove(translationId)
            } else {
                newEnabled.add(translationId)
            }
            current.copy(enabledTranslationIds = newEnabled)
        }
        reloadData()
    }

    private fun reloadData() {
        // Both the coroutine and the token are cancelled, because the rendering steps check the
        // token's cancelRequested flag rather than coroutine cancellation.
        reloadJob?.cancel()
        cancellationToken.RequestCancel()
        cancellationToken = CancellationToken()
        // Captured locally so this job keeps checking its own token after the field is replaced by
        // a later reload.
        val reloadToken = cancellationToken

        reloadJob = viewModelScope.launch(Dispatchers.IO) {
            _stateModel.update { it.copy(loading = true) }
            // A snapshot taken once, so toggles made during this job take effect only through the
            // next reload.
            val enabledTranslations = _stateModel.value.enabledTranslationIds

            // An entry is skipped if its object id or its verse location was already seen. Each
            // verse is therefore listed once, under the first usage found.
            val seenObjects        = mutableSetOf<Long>()
            val seenVerseLocations = VerseLocationSet()
            val entriesByBook      = mutableMapOf<Long, MutableList<StrongsUsageEntry>>()
            val orderedBookIds     = mutableSetOf<Long>()

            if (strongsNum != null) {
                for (obj in strongsNum.getUsages()) {
                    val entry = obj as StrongsUsageEntry
                    if (entry.GetInt64("translation_id") !in enabledTranslations) continue
                    if (entry.GetObjectId() in seenObjects) continue
                    val loc = entry.getVerseLocation()
                    if (seenVerseLocations.contains(loc)) continue

                    seenVerseLocations.add(loc)
                    seenObjects.add(entry.GetObjectId())

                    // Render the verse text once per usage entry and cache it
                    if (existingFragments[entry.GetObjectId()] == null) {
                        val otLib2       = otLibrary.getInstance()
                        // Re-resolves the product context and index on each cache miss. Text is
                        // built only when the product has the "bible" flag and this reload is not
                        // cancelled.
                        val bookContent2 = otLib2.findProductContext(productId)
                        val strongsIdx2  = if (bookContent2 != null)
                            StrongsIndex.forProduct(bookContent2)
                        else null

                        var verseContent = ""
                        if (bookContent2 != null && strongsIdx2 != null
                            && bookContent2.hasFlag("bible")
                            && !reloadToken.cancelRequested.get()
                        ) {
                            val transId = entry.GetInt64("translation_id")
                            val transl2 = strongsIdx2.getTranslation(transId)
                            val strongsNum2 = transl2?.getStrongsNumber()

                            if (!reloadToken.cancelRequested.get() && strongsNum2 != null) {
                                // The entry's verse as the reader's markup, read from this product.
                                val loc2 = entry.getVerseLocation()
                                loc2.SetProductId(productId)
                                verseContent = XmlStringBuilder.build(loc2, loc2) ?: ""
                            }
                        }

                        val context      = QuabeVioApplication.getInstance()
                        val htmlFragment: Spanned? = loadHtmlTextFragment(verseContent, context)
                        // A null or cancelled result is not cached, so a later reload tries that
                        // entry again.
                        if (htmlFragment != null && !reloadToken.cancelRequested.get()) {
                            existingFragments[entry.GetObjectId()] = htmlFragment
                        }
                    }

                    // Groups entries by their "book" field and records each book id on first
                    // sight.
                    var bookEntries = entriesByBook[entry.GetInt64("book")]
                    if (bookEntries == null) {
                        bookEntries = mutableListOf()
                        entriesByBook[entry.GetInt64("book")] = bookEntries
                        orderedBookIds.add(entry.GetInt64("book"))
                    }
                    bookEntries.add(entry)
                }
            }

            // Sorted numerically, not by order of appearance. For example, books met as 40, 1, 19
            // give [1, 19, 40].
            val sortedBookIds = orderedBookIds.sorted()
            _stateModel.update {
                // A cancelled job leaves the state untouched, so the newer job sets loading,
                // sections and sectionIds.
                if (reloadToken.cancelRequested.get()) it
                else it.copy(loading = false, sections = entriesByBook, sectionIds = sortedBookIds)
            }
        }
    }

    private fun onCopyVerse(context: Context, entry: StrongsUsageEntry) {
        val loc = entry.getVerseLocation()
        loc.SetProductId(productId)
        val copyRepo = CopyRepo()
        // The verse location is first bound to this product, and the text is trimmed by trimIndent
        // before it is copied.
        TextUtils.copyToClipboard(context, copyRepo.getVerseContentText(productId, loc, null, false).trimIndent())
    }

    private fun onOpenResultInWindow(windowId: Int, entry: StrongsUsageEntry) {
        // Highlighting is requested before the document is opened, then the popup is closed and
        // the toolbar is hidden on an IO coroutine.
        flashSearchHitsToHighlight(entry, windowId)
        val loc = entry.getVerseLocation()
        loc.SetProductId(productId)
        val otLib      = otLibrary.getInstance()
        val bookContent = otLib.getDocument(productId)
        BibleWebViewRepo.openDocumentForWindowId(bookContent, loc, windowId)
        MainViewPopupRepo.closeMainViewPopup()
        viewModelScope.launch(Dispatchers.IO) {
            MainToolbarRepo().setToolbarVisibility(false)
        }
    }

    private fun flashSearchHitsToHighlight(entry: StrongsUsageEntry, windowId: Int) {
        val dataModelFlow   = BibleWebViewRepo.getWebViewDataForWindowId(windowId)
        // Does nothing if the target window has no web view data.
        val currentDataModel = dataModelFlow?.value ?: return
        val loc = entry.getVerseLocation()
        loc.SetProductId(productId)

        // Collect every word of all entries in the same verse
        val wordLocations = WordLocationList()
        // Collects words from every listed entry in the same book, chapter and verse as the chosen
        // entry, not only from that entry. Each matching entry adds word_count consecutive word
        // ids in its block_id, so word_id 12 with word_count 3 gives words 12, 13 and 14.
        for (pair in stateModel.value.sections) {
            for (existingEntry in pair.value) {
                val bookNum       = existingEntry.GetInt64("book").toInt()
                val chapterNum    = existingEntry.GetInt64("chapter").toInt()
                val verseNum      = existingEntry.GetInt64("verse").toInt()
                // Matches the entry's book, chapter and verse against loc's.
                val match = (loc.book == bookNum && loc.chapter == chapterNum && loc.verse == verseNum)
                if (!match) continue

                val wordCount = existingEntry.GetInt64("word_count")
                var w = 0L
                while (w < wordCount) {
                    wordLocations.add(otEPubWordLocation.create(productId, existingEntry.GetInt64("block_id"), existingEntry.GetInt64("word_id") + w))
                    w++
                }
            }
        }

        // Nothing is flashed when the window has no reader core interface.
        currentDataModel.readerCoreInterface?.FlashSearchHits(wordLocations)
    }
}
