/*
 * Holds one immutable snapshot of a Strong's usage view: loading flag, number, rendered fragments,
 * translation choices and grouped entries, plus callbacks the UI invokes for user actions.
 */
package quabevio.melvovio.fragments.strongs.stateModels

import android.content.Context
import android.text.Spanned
import unnamed.StrongsNumber
import unnamed.StrongsTranslation
import unnamed.StrongsUsageEntry

/**
 * As a data class, equality also compares the function fields by reference, so passing new lambda
 * instances makes otherwise identical states unequal.
 */
data class StrongsUsageStateModel(
    val loading: Boolean,
    val strongsNum: StrongsNumber?,
    val existingFragments: Map<Long, Spanned>,
    val enabledTranslationIds: Set<Long>,
    val translations: List<Pair<StrongsTranslation, Long>> = emptyList(),
    val sections: Map<Long, List<StrongsUsageEntry>> = emptyMap(),
    val sectionIds: List<Long> = emptyList(),
    val onToggleTranslationEnabled: (translationId: Long) -> Unit,
    val onCopyVerse: (context: Context, entry: StrongsUsageEntry) -> Unit,
    val onOpenResultInCurrentWindow: (StrongsUsageEntry) -> Unit,
    val onOpenResultInMainWindow: (StrongsUsageEntry) -> Unit,
    val onOpenResultInSplitWindow: (StrongsUsageEntry) -> Unit,
)
