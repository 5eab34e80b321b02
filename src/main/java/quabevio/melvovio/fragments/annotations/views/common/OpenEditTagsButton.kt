/*
 * Renders an uppercase accent-coloured text button that hides the delete dialog, collects the
 * annotations the overview model reports as selected for editing, and navigates to the edit-tags
 * screen in multiple-add mode with their object ids. Navigation goes through the caller's
 * onNavigate callback, so this code only chooses which key to pass.
 */
package quabevio.melvovio.fragments.annotations.views.common

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import androidx.navigation3.runtime.NavKey

import quabevio.melvovio.R
import quabevio.melvovio.common.OTTextOnlyButton
import quabevio.melvovio.fragments.annotations.models.dataModels.AnnotationEditTagsEnum
import quabevio.melvovio.fragments.annotations.models.stateModels.AnnotationOverviewStateModel
import quabevio.melvovio.fragments.annotations.views.navigation.AnnotationScreenNavKey
import quabevio.melvovio.themes.QuabeVioTheme

@Composable
internal fun RowScope.OpenEditTagsButton(
    overviewModel: AnnotationOverviewStateModel,
    onNavigate: (NavKey) -> Unit,
    showDeleteAnnotationsDialog: MutableState<Boolean>
){
    OTTextOnlyButton(
        text = stringResource(R.string.bible_abbr_add).uppercase(),
        color = QuabeVioTheme.colors.otAccentColor,
        onClick = {
            openEditTags(
                showDeleteAnnotationsDialog = showDeleteAnnotationsDialog,
                overviewModel = overviewModel,
                onNavigate = onNavigate
            )
        },
        fontSize = 17.sp
    )
}

private fun openEditTags(
    showDeleteAnnotationsDialog: MutableState<Boolean>,
    overviewModel: AnnotationOverviewStateModel,
    onNavigate: (NavKey) -> Unit
) {
    // The dialog flag is cleared before the selection is read and before navigating, so it is
    // already false when the new key is handed over.
    showDeleteAnnotationsDialog.value = false
    val annotationItems = overviewModel.getAnnotationItemsSelectedForEditing()
    // Only the ids go into the key. An empty selection produces an empty id list, and navigation
    // still happens.
    val annotationIds = annotationItems.map {
        it.otAnnotation.GetObjectId()
    }
    onNavigate(
        AnnotationScreenNavKey.AnnotationEditTagsScreen(
            editTagsEnum = AnnotationEditTagsEnum.MULTIPLE_ADD_TAGS,
            annotationIds = annotationIds
        )
    )
}
