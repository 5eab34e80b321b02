/*
 * Supplies the delete cell for a lazy grid of highlight actions, drawn as a destructive-coloured
 * button sized by the caller's cell width and icon size. Tapping it asks the state model to delete
 * the previous highlight and then runs onBackPressed, in that order.
 */
package quabevio.melvovio.fragments.annotations.views.annotationScreens.highlightScreen

import androidx.compose.ui.unit.Dp
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource

import quabevio.melvovio.R
import quabevio.melvovio.fragments.annotations.models.stateModels.AnnotationCreateHighlightStateModel
import quabevio.melvovio.themes.QuabeVioTheme

@Composable
fun LazyGridItemScope.AnnotationCreateHighlightDeleteItem(
    cellWidth: Dp,
    highlighterIconSize: Dp,
    highlightStateModel: AnnotationCreateHighlightStateModel,
    onBackPressed: () -> Unit
){
    // The click lambda is remembered, keyed on both arguments, so recompositions reuse it until
    // the state model or the callback changes.
    CustomActionHighlightButton(
        stringResource(R.string.delete),
        Icons.Filled.Delete,
        QuabeVioTheme.colors.otDestructiveColor,
        cellWidth,
        highlighterIconSize,
        remember(highlightStateModel, onBackPressed) {
            { onDeleteHighlight(highlightStateModel, onBackPressed) }
        }
    )
}

private fun onDeleteHighlight(highlightStateModel: AnnotationCreateHighlightStateModel, onBackPressed: () -> Unit){
    highlightStateModel.onDeletePreviousHighlight()
    onBackPressed()
}
