/*
 * Holds the copy-verse screen's display values and the callbacks the UI invokes for each control.
 * Settings arrive as a Flow that consumers collect.
 */
package quabevio.melvovio.fragments.copy.stateModels

import quabevio.melvovio.settings.repo.CopyVerseSettingsData

import kotlinx.coroutines.flow.Flow

data class CopyVerseStateModel(
    val isSharingVerse: Boolean,
    val verseRange: String,
    val verseContent: String,
    val copyVerseSettings: Flow<CopyVerseSettingsData>,
    val decreaseVerseRangeEnabled: Boolean,
    val onToggleVerseNumbersIncluded: (state: Boolean) -> Unit,
    val onToggleTranslationIncluded: (state: Boolean) -> Unit,
    val onToggleVerseReferenceIncluded: (state: Boolean) -> Unit,
    val onIncreaseVerseRange: () -> Unit,
    val onDecreaseVerseRange: () -> Unit,
    val onCopyOrShare: () -> Unit,
)
