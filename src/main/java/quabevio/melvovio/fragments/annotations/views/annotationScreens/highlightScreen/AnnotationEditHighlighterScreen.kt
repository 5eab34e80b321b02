/*
 * Shows a scrollable list of highlighters in which one can be picked, edited or deleted, with a
 * final entry for adding a new one. Each row passes its highlighter to the state model's callbacks
 * or navigates to the editor screen. Picking a highlighter also closes the screen through onBack.
 */
package quabevio.melvovio.fragments.annotations.views.annotationScreens.highlightScreen

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.navigation3.runtime.NavKey

import quabevio.melvovio.R
import quabevio.melvovio.common.OTHorizontalDivider
import quabevio.melvovio.common.TopBarWithBackArrow
import quabevio.melvovio.fragments.annotations.models.stateModels.AnnotationEditHighlighterStateModel
import quabevio.melvovio.fragments.annotations.views.common.AddHighlighterItem
import quabevio.melvovio.fragments.annotations.views.common.HighlighterItemWithCheckmark
import quabevio.melvovio.fragments.annotations.views.navigation.AnnotationScreenNavKey
import quabevio.melvovio.themes.QuabeVioTheme

@Composable
fun AnnotationEditHighlighterScreen(
    editHighlighterModel: AnnotationEditHighlighterStateModel,
    onNavigate: (NavKey) -> Unit,
    onBack: () -> Unit,
) {
    // Sends the system back gesture to the same onBack that the top bar arrow uses.
    BackHandler(onBack = onBack)

    Scaffold(containerColor = QuabeVioTheme.colors.otLibraryBackground, topBar = {
        TopBarWithBackArrow(
            stringResource(R.string.highlights), onBack
        )
    }) { scaffoldPadding ->
        LazyColumn(
            modifier = Modifier.padding(scaffoldPadding),
        ) {
            // Rows are keyed by GetObjectId, so these ids must be unique, because LazyColumn
            // throws on duplicate keys.
            items(editHighlighterModel.highlighters, key = { highlighter ->
                highlighter.GetObjectId()
            }) {
                Column {
                    // The lambdas passed by position are select, edit and delete, and the
                    // checkmark shows when the row's id equals currentHighlighterId.
                    HighlighterItemWithCheckmark(it, {
                        editHighlighterModel.onHighlighterSelected.invoke(it)
                        // The choice reaches the model before the screen is left.
                        onBack()
                    }, {
                        onNavigate(AnnotationScreenNavKey.HighlighterCreationOrEditorScreen(it.GetObjectId()))
                    }, {
                        editHighlighterModel.deleteHighlighter.invoke(it)
                    }, editHighlighterModel.currentHighlighterId == it.GetObjectId())

                    OTHorizontalDivider()
                }
            }

            // This entry always follows the rows, so it still appears when the list is empty.
            item {
                AddHighlighterItem {
                    // Opens the same screen as editing, but passes -1L in place of an existing
                    // highlighter's id.
                    onNavigate(AnnotationScreenNavKey.HighlighterCreationOrEditorScreen(-1L))
                }
            }
        }
    }
}
