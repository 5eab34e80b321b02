package quabevio.melvovio.fragments.compareBibles.views

import android.content.Context
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.navigation3.runtime.NavKey
import quabevio.melvovio.fragments.compareBibles.stateModels.CompareBiblesStateModel

// The slot contents the compare-bibles screen hands to its top bar and to each Bible's menu: each
// wraps its content class in the composable lambda the slot takes.

internal fun compareBiblesTopBarActions(
    onNavigate: (NavKey) -> Unit,
    stateModel: CompareBiblesStateModel,
    context: Context,
): @Composable RowScope.() -> Unit {
    val content = CompareBiblesRowContent(onNavigate, stateModel, context)
    return { with(content) { Content() } }
}

/** The menu of one Bible: the first action copies its text, the second opens the verse. */
internal fun bibleItemMenuContent(
    isDropdownShown: MutableState<Boolean>,
    onMenuAction1: () -> Unit,
    onMenuAction2: () -> Unit,
): @Composable ColumnScope.() -> Unit {
    val content = BibleItemDropdownContent(onMenuAction1, onMenuAction2, isDropdownShown)
    return { with(content) { Content() } }
}
