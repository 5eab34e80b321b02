package quabevio.melvovio.fragments.compareBibles.views

import android.content.Context
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.navigation3.runtime.NavKey
import quabevio.melvovio.common.LoadingSpinner
import quabevio.melvovio.fragments.compareBibles.data.CompareBibleData
import quabevio.melvovio.fragments.compareBibles.stateModels.CompareBiblesStateModel
import quabevio.melvovio.fragments.displaySettings.repos.DisplaySettingsRepo
import quabevio.melvovio.themes.QuabeVioTheme
import quabevio.melvovio.themes.typographyData.QuabeVioFontEnum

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

/**
 * The screen body: a spinner while loading, else one row per enabled Bible. A Bible whose verse
 * text is not in existingFragments yet shows a loading row and asks for its text once.
 */
internal fun compareBiblesContent(
    stateModel: CompareBiblesStateModel,
    context: Context,
): @Composable (PaddingValues) -> Unit = { padding ->
    if (stateModel.isLoading) {
        Box(modifier = Modifier.fillMaxSize().padding(padding), contentAlignment = Alignment.Center) {
            LoadingSpinner(QuabeVioTheme.colors.otAccentColor)
        }
    } else {
        val displaySettingsRepo = remember { DisplaySettingsRepo() }
        val fontFace by displaySettingsRepo.activeFont.collectAsState(QuabeVioFontEnum.SOURCE_SANS_PRO)
        val bibles = stateModel.biblesToShow.filter { it.enabledValue.value }
        LazyColumn(modifier = Modifier.fillMaxSize().padding(padding)) {
            items(
                count = bibles.size,
                key = IndexedItemKey({ _, item -> (item as CompareBibleData).productId }, bibles),
            ) { index ->
                val item = bibles[index]
                val product = item.loadOtDoc()
                val text = stateModel.existingFragments[item.productId]
                if (product != null) {
                    if (text == null) {
                        LaunchedEffect(item.productId) { stateModel.runRequestVerseContent(item) }
                        BibleItemLoading(product)
                    } else {
                        BibleItem(
                            product = product,
                            subtitle = text,
                            fontFamily = fontFace.fontFamily,
                            fontSize = 14,
                            onClick = OpenVerseAction(stateModel, item),
                            onMenuAction1 = CopyVerseAction(stateModel, context, item),
                            onMenuAction2 = GoToVerseInWindowAction(stateModel, item),
                        )
                    }
                }
            }
        }
    }
}
