/*
 * Renders one row of a lazy annotation list by index. It looks up the lazy entry, observes its
 * annotation flow, and draws either the full annotation item or, while the value is null, a blank
 * row of fixed height. Each callback passed to the item is an action object that pairs the current
 * annotation with the overview model or with the edit or move lambda. An effect calls
 * clearEditSelection for this annotation whenever the model's edit-mode value changes.
 */
package quabevio.melvovio.fragments.annotations.views.common

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import quabevio.melvovio.fragments.annotations.models.dataModels.AnnotationItem
import quabevio.melvovio.fragments.annotations.models.dataModels.AnnotationItemLazy
import quabevio.melvovio.fragments.annotations.models.dataModels.ContainingWindowEnum
import quabevio.melvovio.fragments.annotations.models.stateModels.AnnotationOverviewStateModel

internal class NotesHighlightsItemContent(
    private val items: List<AnnotationItemLazy>,
    private val containingWindowEnum: ContainingWindowEnum,
    private val overviewModel: AnnotationOverviewStateModel,
    private val currentLevel: Int,
    private val editAnnotation: (AnnotationItem) -> Unit,
    private val moveAnnotation: (AnnotationItem) -> Unit
) {

    @Composable
    fun LazyItemScope.invoke(index: Int) {
        // Throws IndexOutOfBoundsException when index is outside items, so the caller's item count
        // must match this list.
        val passage = items[index]
        // Collection is active only while the lifecycle is at least STARTED, and a null value
        // sends the row to the placeholder branch below.
        val annotationItemState = passage.annotationItem.collectAsStateWithLifecycle()
        annotationItemState.value?.let { annotationItem ->
            AnnotationItem(
                annotationItem,
                containingWindowEnum,
                overviewModel.filterByTag,
                currentLevel,
                remember(overviewModel, annotationItem) {
                    GoToAnnotationReferenceAction(overviewModel, annotationItem)
                },
                remember(overviewModel, annotationItem) {
                    DownloadAnnotationDocAction(overviewModel, annotationItem)
                },
                remember(editAnnotation, annotationItem) {
                    EditAnnotationAction(editAnnotation, annotationItem)
                },
                remember(moveAnnotation, annotationItem) {
                    MoveAnnotationAction(moveAnnotation, annotationItem)
                },
                remember(overviewModel, annotationItem) {
                    DeleteAnnotationAction(overviewModel, annotationItem)
                },
                overviewModel.inEditMode,
                remember(overviewModel, annotationItem) {
                    EditSelectedAction(overviewModel, annotationItem)
                }
            )
            val editMode = overviewModel.inEditMode
            // Runs on first composition and again whenever editMode differs from the previous
            // composition, cancelling the earlier run; it fires on entry as well as on toggles.
            LaunchedEffect(editMode) {
                clearEditSelection(overviewModel, annotationItem)
            }
        } ?: run {
            // Empty placeholder row while the item is still loading
            Row(
                modifier = Modifier
                    .height(54.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
                content = {

                }
            )
        }
    }
}
