package quabevio.melvovio.settings.viewModels

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import quabevio.melvovio.consent.flurry.AnalyticsDelegate
import quabevio.melvovio.settings.data.RCBookWrapper
import quabevio.melvovio.settings.repo.RCSettingsRepo

import core.otRelatedContent.query.IRCQueryBook
import core.otBook.library.otLibrary
import core.otFoundation.analytics.AnalyticsParam
import core.otFoundation.application.otNotificationCenter
import core.otRelatedContent.config.RCBookConfig
import core.otRelatedContent.config.RCSectionConfig
import core.otRelatedContent.config.RCUserQueryProvider
import core.otRelatedContent.query.IRCQuerySection

import unnamed.DocumentProduct

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * ViewModel for the related content sub-settings screen.
 * Handles:
 * - Loading books associated with a specific section (an IRCQuerySection).
 * - Tracking visibility state for each book.
 * - Storing and managing the UI state for the sub-setting screen.
 * - Providing functions to toggle book visibility and adjust sub-section settings.
 */
class RCSubSettingViewModel(val subSettingTitle: String?, val isLookup: Boolean) : ViewModel() {

    //ot section (data) and corresponding model (iRCQuerySection)
    private val _subSection = MutableStateFlow<IRCQuerySection?>(null)
    val subSection: StateFlow<IRCQuerySection?> = _subSection.asStateFlow()
    val subSectionBooks: SnapshotStateList<RCBookWrapper> = mutableStateListOf()

    // UI visible states (reactive)
    private val _showSubSectionInRC = MutableStateFlow(false)
    val showSubSectionInRC: StateFlow<Boolean> =
        _showSubSectionInRC.asStateFlow()

    private val _hideSubSectionWith0Hits = MutableStateFlow(false)
    val hideSubSectionWith0Hits: StateFlow<Boolean> = _hideSubSectionWith0Hits.asStateFlow()

    init {
        viewModelScope.launch(Dispatchers.IO) {
            //load up the data and model for the section
            val section = if (!isLookup) //lookups use the provider's lookup section
                // Title match ignores case and takes the first hit. If nothing matches, all flows
                // stay null or false and the book list stays empty.
                RCSettingsRepo.getRCContentSections().find { sec ->
                    sec.GetTitle().equals(subSettingTitle, ignoreCase = true)
                }
            else
                RCUserQueryProvider.Instance().GetLookupSection()

            section?.let { sec ->
                _subSection.value = sec

                // Set initial UI states
                _showSubSectionInRC.value = if (isLookup) true else sec.IsEnabled()
                // adjust logic since 'hide' means 'show if empty' is disabled
                _hideSubSectionWith0Hits.value = if (isLookup) true else !sec.IsShowEmptyHits()

                // Load and prepare books
                val booksToLoad = mutableListOf<RCBookWrapper>()

                for (book in sec.GetBooks()) {
                    val rcBook = book as IRCQueryBook

                    //document for the book's product id
                    val docInfo: DocumentProduct =
                        otLibrary.getInstance().GetDocumentFromProductId(rcBook.GetProductId())

                    // initial enabled state taken from the book
                    val initiallyEnabled = mutableStateOf(rcBook.IsEnabled())

                    booksToLoad.add(
                        RCBookWrapper(
                            rcBook,
                            docInfo,
                            initiallyEnabled
                        )
                    )
                }

                // Post to main thread
                withContext(Dispatchers.Main) {
                    // The snapshot list is filled on the main thread in one batch, after every
                    // document lookup on IO has finished.
                    subSectionBooks.addAll(booksToLoad)
                }

            }
        }
    }

    /**
     * Serializes book toggles so the UI state, saved config and notification for one book happen
     * together.
     */
    private val bookLock = Any()


    fun onHideSubSectionWith0HitsToggled(newValue: Boolean) {

        _hideSubSectionWith0Hits.update {
            _subSection.value?.let { sectionBase ->
                // cast to sectionConfig to change user config
                if (sectionBase is RCSectionConfig) {
                    // Stored inverted: hiding empty sections means show-empty-hits is false.
                    sectionBase.SetShowEmptyHits(!newValue) // newValue is true if we want to hide
                    sectionBase.Save()
                    otNotificationCenter.Instance().PostNotification(
                        null,
                        "RelatedContentConfigurationChangedEvent"
                    )
                    // Only a config section accepts the change. Otherwise the old value is kept,
                    // so the switch falls back.
                    newValue
                } else it
            } ?: it
        }
    }

    /**
     * Reorders the UI list only. Nothing is saved until onFinalizeOrder. fromIndex must be a valid
     * index, or removeAt throws.
     */
    fun onBookMoved(fromIndex: Int, toIndex: Int) {

        // 1. normalize the target index
        val normalizedTo = toIndex.coerceIn(0, subSectionBooks.lastIndex)

        // 2. perform the maneuver (move to correct position in list)
        val element = subSectionBooks.removeAt(fromIndex)
        // The clamp uses the size before removal, which is still valid afterwards. With 3 books
        // and toIndex 5, the target becomes 2 and the moved book is appended after the other two.
        subSectionBooks.add(normalizedTo, element)
    }

    fun onFinalizeOrder() {
        //persist the final order through each book's sort index
        subSectionBooks.forEachIndexed { index, uiBook ->
            val config = uiBook.rcBook as? RCBookConfig // only config allows order update
            if (config != null) {
                // Each sort index becomes the book's list position. Books that are not configs
                // keep their old index but still take up a position.
                config.SetSortIndex(index.toLong())// set and save the new order
                config.Save()
            }
        }
        // A single notification is posted after all books are saved.
        otNotificationCenter.Instance()
            .PostNotification(null, "RelatedContentConfigurationChangedEvent")
    }

    fun onShowBookToggled(book: RCBookWrapper, newValue: Boolean) {

        synchronized(bookLock) {
            // Books that are not configs return before the UI state changes, so their switch does
            // not move.
            val config = book.rcBook as? RCBookConfig ?: return
            // The switch changes before the save, so the UI responds immediately.
            book.enabled.value = newValue // direct UI change (instant)
            config.SetEnabled(newValue)
            config.Save()
            otNotificationCenter.Instance()
                .PostNotification(null, "RelatedContentConfigurationChangedEvent")
            // Log event when a document is enabled/disabled
            val sectionTitle = _subSection.value?.GetTitle() ?: "unknown"
            AnalyticsDelegate.logEvent(
                "rg_section_settings",
                "toggle_document_enabled",
                *arrayOf(
                    AnalyticsParam("section", sectionTitle),
                    AnalyticsParam("product_id", config.GetProductId())
                )
            )
        }
    }

    fun onShowSubSectionInRCToggled(newValue: Boolean) {
        _showSubSectionInRC.update {
            _subSection.value?.let { sectionBase ->
                // cast to sectionConfig to change user config
                if (sectionBase is RCSectionConfig) {
                    sectionBase.SetEnabled(newValue)
                    sectionBase.Save()
                    otNotificationCenter.Instance().PostNotification(
                        null,
                        "RelatedContentConfigurationChangedEvent"
                    )
                    // Log section enable/disable toggle
                    AnalyticsDelegate.logEvent(
                        "rg_section_settings",
                        "toggle_enabled",
                        *arrayOf(AnalyticsParam("section", sectionBase.GetTitle() ?: "unknown"))
                    )
                    // Same pattern as above: only a config section takes the new value.
                    newValue
                } else it
            } ?: it
        }

    }

}
