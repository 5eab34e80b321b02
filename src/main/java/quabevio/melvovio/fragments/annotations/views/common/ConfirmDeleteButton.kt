/*
 * Renders an uppercase destructive-coloured text button that, when tapped, asks the overview state
 * model to delete the given annotations and then hides the delete dialog by setting the shared
 * visibility flag to false.
 */
package quabevio.melvovio.fragments.annotations.views.common

import android.annotation.SuppressLint
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp

import quabevio.melvovio.R
import quabevio.melvovio.common.OTTextOnlyButton
import quabevio.melvovio.fragments.annotations.models.dataModels.AnnotationItem
import quabevio.melvovio.fragments.annotations.models.stateModels.AnnotationOverviewStateModel
import quabevio.melvovio.themes.QuabeVioTheme

@SuppressLint("ComposableNaming")
@Composable
internal fun RowScope.ConfirmDeleteButton(
    overviewModel: AnnotationOverviewStateModel,
    annotationsSelected: Collection<AnnotationItem>,
    showDeleteAnnotationsDialog: MutableState<Boolean>
){
    OTTextOnlyButton(
        text = stringResource(R.string.delete).uppercase(),
        color = QuabeVioTheme.colors.otDestructiveColor,
        onClick = {
            confirmDelete(
                overviewModel = overviewModel,
                annotationsSelected = annotationsSelected,
                showDeleteAnnotationsDialog = showDeleteAnnotationsDialog
            )
        },
        fontSize = 17.sp
    )
}

private fun confirmDelete(
    overviewModel: AnnotationOverviewStateModel,
    annotationsSelected: Collection<AnnotationItem>,
    showDeleteAnnotationsDialog: MutableState<Boolean>
) {
    // The collection is turned into a List because deleteAnnotations takes one, so callers may
    // pass a Set or any other Collection. The flag is cleared only after this call returns, so an
    // exception thrown here leaves the dialog flag set.
    overviewModel.deleteAnnotations(annotationsSelected.toList())
    showDeleteAnnotationsDialog.value = false
}
