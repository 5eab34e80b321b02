/*
 * Shows the highlight picker as an adaptive grid. It has one cell per highlighter from the state
 * model, then an optional delete cell, then a create cell. Tapping a highlighter runs the chosen
 * action with the model and the onHighlighterChosen callback. The delete cell gets onBackPressed,
 * and the create cell sends the editor screen key through onNavigate.
 */
package quabevio.melvovio.fragments.annotations.views.annotationScreens.highlightScreen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.navigation3.runtime.NavKey
import quabevio.melvovio.R
import quabevio.melvovio.fragments.annotations.models.stateModels.AnnotationCreateHighlightStateModel
import quabevio.melvovio.fragments.annotations.views.navigation.AnnotationScreenNavKey
import quabevio.melvovio.themes.QuabeVioTheme

/**
 * Each callback has only one user in this code: onNavigate is used only by the create cell and
 * onBackPressed only by the delete cell.
 */
@Composable
fun AnnotationCreateHighlightScreenContent(scaffoldPadding: PaddingValues,
                                           highlightStateModel: AnnotationCreateHighlightStateModel,
                                           onHighlighterChosen: () -> Unit,
                                           onBackPressed: () -> Unit,
                                           onNavigate: (key: NavKey) -> Unit) {

    // Cell and icon sizes
    val cellWidth = 70.dp
    // cellWidth is both the grid's minimum column width and the width given to every cell, so
    // cells fill their columns. For example, a 300 dp wide grid fits four 70 dp columns.
    val highlighterIconSize = 40.dp

    // Body content
    LazyVerticalGrid(
        columns = GridCells.Adaptive(cellWidth),
        modifier = Modifier
            .padding(scaffoldPadding)
            .padding(horizontal = 16.dp),
        contentPadding = PaddingValues(4.dp),
        verticalArrangement = Arrangement.spacedBy(5.dp)
    ) {
        // Keys must be unique within a lazy grid, and Compose throws on duplicates, so no two
        // highlighters may share an object id.
        this.items(items = highlightStateModel.highlighters,
            key = {
                it.GetObjectId()
            }) { highlighter ->

            // Highlighter
            Highlighter(highlighter = highlighter,
                width = cellWidth,
                size = highlighterIconSize,
                onClick = {
                    AnnotationCreateHighlighterChosenAction(highlightStateModel = highlightStateModel,
                        highlighter = highlighter,
                        onHighlighterChosen = onHighlighterChosen).invoke()
                })
        }

        // Delete previous highlight
        if (highlightStateModel.showDeletePreviousHighlight) {
            // Emitted only when the model's flag is set, and placed before the create cell so that
            // create always stays last.
            item {
                // Uses the same width and icon size as the highlighters so it lines up with them.
                AnnotationCreateHighlightDeleteItem(cellWidth, highlighterIconSize, highlightStateModel, onBackPressed)
            }
        }

        // Create button
        item {
            // Only navigates. It does not call onHighlighterChosen or change the state model.
            CustomActionHighlightButton(
                title = stringResource(R.string.create),
                icon = Icons.Filled.Add,
                iconColor = QuabeVioTheme.colors.otAccentColor,
                width = cellWidth,
                size = highlighterIconSize,
                onClick = {
                    onNavigate(
                        AnnotationScreenNavKey.HighlighterCreationOrEditorScreen()
                    )
                }
            )
        }
    }
}
