/*
 * Builds the edit bar's remove button and, on click, closes the delete dialog and opens the edit
 * tags screen in multiple-remove mode. The composable only draws the button. The companion
 * function does the work: it reads the current selection from the overview model at click time and
 * puts the selected items' object ids into the navigation key.
 */
package quabevio.melvovio.fragments.annotations.views.common

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import androidx.navigation3.runtime.NavKey

import quabevio.melvovio.R
import quabevio.melvovio.common.OTTextOnlyButton
import quabevio.melvovio.fragments.annotations.models.dataModels.AnnotationEditTagsEnum
import quabevio.melvovio.fragments.annotations.models.stateModels.AnnotationOverviewStateModel
import quabevio.melvovio.fragments.annotations.views.navigation.AnnotationScreenNavKey
import quabevio.melvovio.themes.QuabeVioTheme

import java.util.Locale

internal class BottomEditBarRowContent(
    private val overviewModel: AnnotationOverviewStateModel,
    private val onNavigate: (NavKey) -> Unit,
    private val showDeleteAnnotationsDialog: MutableState<Boolean>
) {
    @Composable
    fun RowScope.Content() {
        // Upper-cased using the casing rules of the device's default locale.
        val removeText = stringResource(R.string.remove).uppercase(Locale.getDefault())
        val destructiveColor = QuabeVioTheme.colors.otDestructiveColor
        // Cached so the button gets the same lambda on each recomposition until the model or the
        // navigate callback changes.
        val onClick = remember(overviewModel, onNavigate) {
            { removeTagsFromSelection(showDeleteAnnotationsDialog, overviewModel, onNavigate) }
        }

        OTTextOnlyButton(
            text = removeText,
            color = destructiveColor,
            onClick = onClick,
            fontSize = 17.sp
        )
    }

    private companion object {
        fun removeTagsFromSelection(
            showDeleteAnnotationsDialog: MutableState<Boolean>,
            overviewModel: AnnotationOverviewStateModel,
            onNavigate: (NavKey) -> Unit
        ) {
            showDeleteAnnotationsDialog.value = false

            //Navigate to edit tag screen
            val annotationItemIdsToEdit = overviewModel.getAnnotationItemsSelectedForEditing().map {
                // Ids keep the order of the selection list, so two selected items give a
                // two-element list. With nothing selected the list is empty and navigation still
                // happens.
                it.otAnnotation.GetObjectId()
            }
            onNavigate(
                AnnotationScreenNavKey.AnnotationEditTagsScreen(
                    editTagsEnum = AnnotationEditTagsEnum.MULTIPLE_REMOVE_TAGS,
                    annotationIds = annotationItemIdsToEdit
                )
            )
        }
    }
}
