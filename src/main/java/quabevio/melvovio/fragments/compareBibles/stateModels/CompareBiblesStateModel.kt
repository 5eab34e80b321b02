/*
 * Carries the comparison screen's state and callbacks; biblesToShow is a Compose
 * SnapshotStateList, so mutating it is observed by composition without replacing this model.
 */
package quabevio.melvovio.fragments.compareBibles.stateModels

import android.content.Context
import androidx.compose.runtime.snapshots.SnapshotStateList
import quabevio.melvovio.fragments.compareBibles.data.CompareBibleData

data class CompareBiblesStateModel(
    val isLoading: Boolean,
    val verseRangeLabel: String,
    val increaseVerseRangeEnabled: Boolean,
    val decreaseVerseRangeEnabled: Boolean,
    val existingFragments: Map<Long, String>,
    val biblesToShow: SnapshotStateList<CompareBibleData>,
    val onIncreaseVerseRange: () -> Unit,
    val onDecreaseVerseRange: () -> Unit,
    val onCopy: (context: Context, compareBibleData: CompareBibleData) -> Unit,
    val onShare: (context: Context) -> Unit,
    val onOpenVerse: (CompareBibleData) -> Unit,
    val onGoToVerseInWindow: (CompareBibleData) -> Unit,
    val requestVerseContent: (CompareBibleData) -> Unit,
    val onScreenVisible: () -> Unit,
)
